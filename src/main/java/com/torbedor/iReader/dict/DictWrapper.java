/*
 * Static facade that sends every dictionary call to one shared DictEngineImpl created when the
 * class loads. initDict passes the engine its settings, and the other methods forward translation,
 * pronunciation and search-URL building to it unchanged.
 */
package com.torbedor.iReader.dict;

public class DictWrapper {

	private static DictEngine dictEngine = new DictEngineImpl();
	
	public static void initDict(String iciba, boolean autoSpeak) {
		dictEngine.init(iciba, autoSpeak);
	}
	
	public static void translateWord(String word, TranslateWordListener translateWordListener) {
		dictEngine.translateWord(word, translateWordListener);
	}
	
	public static void pronounceWord(String word) {
		dictEngine.pronounce(word);
	}
	
	public static String generateIcibaSearchUrl(String word) {
		return dictEngine.generateIcibaSearchUrl(word);
	}

	public static String generateBaikeSearchUrl(String word) {
		return dictEngine.generateBaikeSearchUrl(word);
	}
}
