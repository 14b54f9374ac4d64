package app.core;

public class Compressor {

    public static byte[] compress(byte[] bytes) {
        return null;
    }

    public static byte[] decompress(byte[] bytes) {
        return null;
    }

    public boolean extract(String text, String text1, boolean enable) {
        return false;
    }
}
