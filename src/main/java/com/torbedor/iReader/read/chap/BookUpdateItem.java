package com.torbedor.iReader.read.chap;

public class BookUpdateItem {
}
