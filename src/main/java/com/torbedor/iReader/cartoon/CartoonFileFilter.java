package com.torbedor.iReader.cartoon;

import java.util.ArrayList;

public class CartoonFileFilter {

    public CartoonFileFilter(int arg0, ArrayList<String> arg1) {
    }
}
