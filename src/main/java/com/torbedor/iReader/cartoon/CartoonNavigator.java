package com.torbedor.iReader.cartoon;

public class CartoonNavigator {

    public static void open(int value, int value1, int value2) {
    }
}
