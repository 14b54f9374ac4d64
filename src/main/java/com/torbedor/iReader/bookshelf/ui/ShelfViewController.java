package com.torbedor.iReader.bookshelf.ui;

public class ShelfViewController {

    public void updateState(int value) {
    }
}
