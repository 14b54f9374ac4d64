package com.torbedor.iReader.cartoon.download;

public class CartoonHeadResult {
}
