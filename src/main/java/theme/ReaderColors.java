package theme;

/**
 * Colours of the reading page shared with the system bars; 0 means none set.
 */
public class ReaderColors {
    public static int statusBarColor;
}
