package com.torbedor.iReader.operate.view;

/** A button of the floating action menu: its picture's url and what it leads to. */
public class FloatingMenuItem {
    public String imageUrl;
    public String title;
    public String url;
}
