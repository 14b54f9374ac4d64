package app.core;

/** Null-safe text checks. */
public class TextHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
