package com.torbedor.iReader.theme;

/**
 * Reads the resources of a theme.
 */
public class ThemeParser {
}
