package app.core;

/** Left, top, right and bottom padding for views laid over the page, from ReadViewEnv. */
public class PaddingConfig {
    public static int[] getPaddingArray() {
        int pad = ReadViewEnv.enabled ? ReadViewEnv.padUnit : 0;
        return new int[]{pad, 0, pad, 0};
    }
}
