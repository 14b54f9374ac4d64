package app.core;

/** Character classes the encoders choose their mode by. */
public class CharClassifier {

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isExtendedAscii(char c) {
        return c >= 128 && c <= 255;
    }

    /** How many digits follow one another from startPos. */
    public static int determineConsecutiveDigitCount(CharSequence message, int startPos) {
        int count = 0;
        for (int i = startPos; i < message.length() && isDigit(message.charAt(i)); i++) {
            count++;
        }
        return count;
    }

    /**
     * The mode to encode the rest of the message in. Only the ASCII mode (0) has an encoder here,
     * so the text stays in it.
     */
    public static int lookAheadTest(CharSequence message, int startPos, int currentMode) {
        return 0;
    }
}
