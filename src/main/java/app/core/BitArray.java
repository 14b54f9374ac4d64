package app.core;

/** A growable sequence of bits, appended most significant bit first. */
public class BitArray {

    private int[] bits = new int[1];
    private int size;

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 31))) != 0;
    }

    public void appendBit(boolean bit) {
        if (size / 32 >= bits.length) {
            int[] grown = new int[bits.length * 2];
            System.arraycopy(bits, 0, grown, 0, bits.length);
            bits = grown;
        }
        if (bit) {
            bits[size / 32] |= 1 << (size & 31);
        }
        size++;
    }

    /** Appends the lowest numBits of value, highest of them first. */
    public void appendBits(int value, int numBits) {
        for (int i = numBits - 1; i >= 0; i--) {
            appendBit(((value >> i) & 1) == 1);
        }
    }
}
