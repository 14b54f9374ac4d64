package app.core;

public class StringHelper {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
