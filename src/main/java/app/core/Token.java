package app.core;

/**
 * One step of an encoding, linked to the step before it: either a value of some bits, or a run
 * of bytes of the text taken in binary. EMPTY starts every chain.
 */
public class Token {

    public static final Token EMPTY = new Token(null, 0, 0, false);

    private final Token previous;
    private final int value;
    private final int count;
    private final boolean binary;

    private Token(Token previous, int value, int count, boolean binary) {
        this.previous = previous;
        this.value = value;
        this.count = count;
        this.binary = binary;
    }

    public Token getPrevious() {
        return previous;
    }

    /** A value written in bitCount bits. */
    public Token add(int value, int bitCount) {
        return new Token(this, value, bitCount, false);
    }

    /** byteCount bytes of the text from start, written after a binary-shift code. */
    public Token addBinaryShift(int start, int byteCount) {
        return new Token(this, start, byteCount, true);
    }

    public void appendTo(BitArray bits, byte[] text) {
        if (this == EMPTY || previous == null) {
            return;
        }
        if (!binary) {
            bits.appendBits(value, count);
            return;
        }
        // Binary shift code 31, then the length: 5 bits up to 31 bytes, else 0 and 11 bits.
        bits.appendBits(31, 5);
        if (count > 31) {
            bits.appendBits(0, 5);
            bits.appendBits(count - 31, 11);
        } else {
            bits.appendBits(count, 5);
        }
        for (int i = 0; i < count; i++) {
            bits.appendBits(text[value + i], 8);
        }
    }

    @Override
    public String toString() {
        return binary ? "BinaryShift(" + value + "," + count + ")" : "Value(" + value + "/" + count + ")";
    }
}
