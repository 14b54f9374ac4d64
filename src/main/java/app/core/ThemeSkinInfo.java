/*
 * Plain holder pairing a theme item name with its skin folder; the getters and setters only read
 * and write the two public fields.
 */
package app.core;

public final class ThemeSkinInfo {
    public String themeItemName;
    public String themeSkinFolder;

    public String getmThemeItemName() {
        return themeItemName;
    }

    public String getmThemeSkinFolder() {
        return themeSkinFolder;
    }

    public void setmThemeItemName(String themeItemName) {
        this.themeItemName = themeItemName;
    }

    public void setmThemeSkinFolder(String themeSkinFolder) {
        this.themeSkinFolder = themeSkinFolder;
    }
}
