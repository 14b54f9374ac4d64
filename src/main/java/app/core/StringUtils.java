package app.core;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Empty or only white space. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
