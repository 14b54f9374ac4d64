package app.core;

public class SkinFontLoader {
}
