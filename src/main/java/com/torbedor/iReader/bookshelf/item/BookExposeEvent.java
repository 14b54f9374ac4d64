package com.torbedor.iReader.bookshelf.item;

public class BookExposeEvent {
}
