package com.torbedor.iReader.cartoon;

public class CartoonPaintHead {
    public static class CartoonPage {
    }
}
