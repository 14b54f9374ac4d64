package com.torbedor.iReader.cartoon;

public class CartoonStats {

    public static Object report(String text, String text1, String text2, String text3, String text4) {
        return null;
    }
}
