package app.core;

/**
 * Kinds of the resources of a book: 0 is a local file, the others are read online.
 */
public class ResTypeUtil {

    public static boolean isOnline(int resType) {
        return resType != 0;
    }
}
