package com.torbedor.iReader.dict;

/** Gets the meaning of a looked-up word; meaning is null when the dictionary has none. */
public interface TranslateWordListener {
    void onTranslate(String word, String meaning);
}
