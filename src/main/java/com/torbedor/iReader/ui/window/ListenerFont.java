package com.torbedor.iReader.ui.window;

/**
 * Changes made in the font window.
 */
public interface ListenerFont {

    void onChangeFont(String name);

    void onChangeFontSize(int size);

    void tryLoadFont();

    void gotoSettings();

    /** @return true when the layout was switched */
    boolean changeHVLayout(boolean isVertical);

    /** @return true when the text was converted */
    boolean changeLanguage(boolean isCT2CS);
}
