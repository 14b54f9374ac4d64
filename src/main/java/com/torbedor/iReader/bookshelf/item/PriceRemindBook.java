package com.torbedor.iReader.bookshelf.item;

public class PriceRemindBook {
    public int bookId;
    public static int CREATOR;
}
