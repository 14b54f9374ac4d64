package com.torbedor.iReader.dict;

/** A dictionary: looks words up, speaks them, and gives the web pages that explain them. */
public interface DictEngine {
    void init(String dictDir, boolean autoSpeak);

    void translateWord(String word, TranslateWordListener listener);

    void pronounce(String word);

    String generateIcibaSearchUrl(String word);

    String generateBaikeSearchUrl(String word);
}
