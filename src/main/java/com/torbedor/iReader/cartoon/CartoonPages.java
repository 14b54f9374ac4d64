package com.torbedor.iReader.cartoon;

public class CartoonPages {
    public static class PageItem {
    }
}
