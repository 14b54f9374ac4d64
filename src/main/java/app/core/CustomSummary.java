package app.core;

/**
 * One entry of the reader's theme, style or layout lists. name is a string resource name shown to
 * the user, fileName/value/themeKey/styleName the key the setting is stored under.
 */
public class CustomSummary {
    public String name;
    public String fileName;
    public String value;
    public String themeKey;
    public String styleName;
    public String imagePath;

    public static CustomSummary named(String key) {
        CustomSummary summary = new CustomSummary();
        summary.name = key;
        summary.fileName = key;
        summary.value = key;
        summary.themeKey = key;
        summary.styleName = key;
        return summary;
    }

    public static CustomSummary theme(String key) {
        CustomSummary summary = named(key);
        if ("theme_user".equals(key)) {
            summary.imagePath = ThemeSettings.load().dayBgImgPath;
        }
        return summary;
    }
}
