/*
 * Mutable holder pairing a string key with an int code, both set by the constructor.
 */
package app.core;

public class StringIntPair {
    public String key;
    public int code;

    public StringIntPair(String key, int code) {
        this.key = key;
        this.code = code;
    }
}
