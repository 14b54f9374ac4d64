package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.cartoon.CartoonPages.PageItem;

public class CartoonFileUtil {

    public static String readFileText(String text) {
        return null;
    }

    public static CartoonBookInfo parseBookInfo(String text) {
        return null;
    }

    public static boolean isValid(PageItem pageItem) {
        return false;
    }
}
