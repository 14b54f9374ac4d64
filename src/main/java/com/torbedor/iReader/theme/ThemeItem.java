package com.torbedor.iReader.theme;

/**
 * One resource of a theme: its key and the value the theme gives it.
 */
public class ThemeItem {
    public String mKey;
    public String mValue;
}
