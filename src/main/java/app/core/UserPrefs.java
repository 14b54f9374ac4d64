package app.core;

/**
 * The reading preferences the user picked (the labels of the preference dialog).
 */
public class UserPrefs {
    public static String[] prefs = new String[0];
}
