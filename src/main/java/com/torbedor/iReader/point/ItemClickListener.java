package com.torbedor.iReader.point;

public class ItemClickListener {
}
