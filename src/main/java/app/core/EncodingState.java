/*
 * Immutable step in a search over ways to encode a byte sequence. Each state holds the tail of a
 * backward-linked Token chain, the current mode, the length of any open binary-shift run and the
 * bit cost so far. Each method returns a new state that appends latches, shifts or values to the
 * chain. isCheaperThan compares costs across modes, and encode closes any open run and walks the
 * chain back to emit the bits in order.
 */
package app.core;

import java.util.Deque;
import java.util.LinkedList;

public final class EncodingState {

    /**
     * Starting point: an empty chain in mode 0, with no open run and zero bits.
     */
    public static final EncodingState INITIAL_STATE = new EncodingState(Token.EMPTY, 0, 0, 0);

    private final Token token;
    private final int mode;
    private final int binaryShiftBytes;
    private final int bitCount;

    public EncodingState(Token token, int mode, int binaryBytes, int bitCount) {
        this.token = token;
        this.mode = mode;
        this.binaryShiftBytes = binaryBytes;
        this.bitCount = bitCount;
    }

    /**
     * Adds one byte at index to the open binary-shift run, or opens a run; before that it latches
     * modes 2 and 4 back to mode 0.
     */
    public EncodingState addBinaryShiftChar(int index) {
        Token token = this.token;
        int mode = this.mode;
        int bitCount = this.bitCount;
        if (mode == 4 || mode == 2) {
            // latch back to mode 0 before starting the binary shift
            int latch = HighLevelEncoder.LATCH_TABLE[mode][0];
            int latchBits = latch >> 16;
            token = token.add(latch & 0xFFFF, latchBits);
            bitCount += latchBits;
            mode = 0;
        }
        // Cost of one more byte depends on the current run length. The first byte, and the byte
        // after 31, cost 18 bits; the byte after 62 costs 9; any other byte costs 8. For example,
        // the third byte of a run adds 8.
        int deltaBitCount = (binaryShiftBytes == 0 || binaryShiftBytes == 31) ? 18
                : (binaryShiftBytes == 62) ? 9 : 8;
        EncodingState result = new EncodingState(token, mode, binaryShiftBytes + 1, bitCount + deltaBitCount);
        // the binary shift has reached its maximum length, close it
        if (result.binaryShiftBytes == 2078) {
            result = result.endBinaryShift(index + 1);
        }
        return result;
    }

    /**
     * Returns this unchanged when no run is open; otherwise it records the run on the chain and
     * resets the byte count while keeping mode and bits.
     */
    public EncodingState endBinaryShift(int firstImgEnd) {
        if (binaryShiftBytes == 0) {
            return this;
        }
        // The run ends just before firstImgEnd, so it starts binaryShiftBytes earlier; an end of
        // 10 with 3 bytes starts at 7.
        Token t =
                token.addBinaryShift(firstImgEnd - binaryShiftBytes, binaryShiftBytes);
        return new EncodingState(t, mode, 0, bitCount);
    }

    public boolean isCheaperThan(EncodingState other) {
        // Prices this state as if it latched into other's mode. For example, 20 bits plus a 5-bit
        // latch gives 25, which counts as cheaper than another state at 25 bits.
        int newModeBitCount =
                bitCount + (HighLevelEncoder.LATCH_TABLE[mode][other.mode] >> 16);
        // Adds 10 bits when other has an open run and this one has none or a longer one.
        if (other.binaryShiftBytes > 0
                && (binaryShiftBytes == 0 || binaryShiftBytes > other.binaryShiftBytes)) {
            newModeBitCount += 10;
        }
        return newModeBitCount <= other.bitCount;
    }

    public EncodingState switchMode(int newMode, int string) {
        int bitCount = this.bitCount;
        Token t = token;
        // No latch is written when already in the target mode; the new state never carries an open
        // run.
        if (newMode != mode) {
            int modeLatch = HighLevelEncoder.LATCH_TABLE[mode][newMode];
            // encode the latch
            t = t.add(modeLatch & 0xFFFF, modeLatch >> 16);
            bitCount += modeLatch >> 16;
        }

        // values in mode 2 take 4 bits, all others 5
        int bitsNeeded = newMode == 2 ? 4 : 5;
        t = t.add(string, bitsNeeded);
        return new EncodingState(t, newMode, 0, bitCount + bitsNeeded);
    }

    public EncodingState shiftMode(int idx, int string) {
        Token token = this.token;
        // The shift code's width follows the current mode, but the shifted value always takes 5
        // bits; the mode stays the same afterwards.
        int shiftBits = mode == 2 ? 4 : 5;
        // shift to the new state
        token = token.add(HighLevelEncoder.SHIFT_TABLE[mode][idx], shiftBits);
        token = token.add(string, 5);

        return new EncodingState(token, mode, 0, bitCount + shiftBits + 5);
    }

    /**
     * @return the number of bits needed to encode for all involved tokens
     */
    public int getBitCount() {
        return bitCount;
    }

    /**
     * @return the number of bytes needed in binary shift
     */
    public int getBinaryShiftByteCount() {
        return binaryShiftBytes;
    }

    /**
     * @return the current mode of the encoder.
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return the tokens in the current encoding state.
     */
    public Token getToken() {
        return token;
    }

    public BitArray encode(byte[] text) {
        // Closing at text.length makes any open run end at the last byte. Links point backward, so
        // addFirst rebuilds first-to-last order.
        Token token = endBinaryShift(text.length).token;
        Deque<Token> tokenList = new LinkedList<>();
        while (token != null) {
            tokenList.addFirst(token);
            token = token.getPrevious();
        }
        BitArray encodes = new BitArray();
        for (Token t : tokenList) {
            t.appendTo(encodes, text);
        }
        return encodes;
    }

    @Override
    public String toString() {
        return String.format(
                "%s bits=%d bytes=%d", HighLevelEncoder.MODE_NAMES[mode], bitCount, binaryShiftBytes);
    }
}
