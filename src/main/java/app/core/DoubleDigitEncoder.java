/*
 * Encodes a message one step at a time through an EncoderContext. Each encode call does one of
 * three things and advances context.pos by what it consumed: it packs two digits into one
 * codeword, it latches into the mode chosen by CharClassifier.lookAheadTest, or it writes a single
 * character. Mode 0 is this encoder's own mode, so any other look-ahead result triggers a switch.
 */
package app.core;

/**
 * Encoder that packs pairs of digits into single codewords (values 130 to 229)
 * and switches to other encoding modes when the look-ahead test asks for it.
 */
public final class DoubleDigitEncoder implements CharEncoder {

  @Override
  public int getEncodingMode() {
    return 0;
  }

  public static char pairToChar(char digit1, char digit2) {
    if (!CharClassifier.isDigit(digit1) || !CharClassifier.isDigit(digit2)) {
      throw new IllegalArgumentException("not digits: " + digit1 + digit2);
    }
    // The digit pair becomes a value from 0 to 99, which is then offset by 130; for '7' and '5',
    // 75 + 130 = 205.
    int value = (digit1 - '0') * 10 + (digit2 - '0');
    return (char) (value + 130);
  }

  @Override
  public void encode(EncoderContext context) {
    // pairToChar throws on a non-digit, so this branch depends on the count covering both pos and
    // pos + 1.
    if (CharClassifier.determineConsecutiveDigitCount(context.getMessage(), context.pos) >= 2) {
      context.writeCodeword(pairToChar(context.getMessage().charAt(context.pos), context.getMessage().charAt(context.pos + 1)));
      context.pos += 2;
    } else {

      int c = context.getCurrentChar();
      int newMode = CharClassifier.lookAheadTest(context.getMessage(), context.pos, getEncodingMode());
      if (newMode != getEncodingMode()) {

        // Latch to another mode
        switch (newMode) {
          // Each target mode writes its own latch codeword before signalling the change. pos is
          // not advanced, so the current character is left for the new encoder.
          case 1:
            context.writeCodeword('\u00e6');
            context.signalEncoderChange(1);
            break;
          case 2:
            context.writeCodeword('\u00ef');
            context.signalEncoderChange(2);
            break;
          case 3:
            context.writeCodeword('\u00ee');
            context.signalEncoderChange(3);
            break;
          case 4:
            context.writeCodeword('\u00f0');
            context.signalEncoderChange(4);
            break;
          case 5:
            context.writeCodeword('\u00e7');
            context.signalEncoderChange(5);
            break;
          // A look-ahead result outside 1 to 5 aborts encoding instead of emitting an unknown
          // latch.
          default:
            throw new IllegalStateException("Illegal mode: " + newMode);
        }
      } else if (CharClassifier.isExtendedAscii((char) c)) {
        // Upper shift, then the character reduced by 128
        context.writeCodeword('\u00eb');
        // For c = 200 this writes 73 after the shift codeword.
        context.writeCodeword((char) ((c - 128) + 1));
        context.pos++;
      } else {
        // A plain character is written as its value plus one, so 'A' (65) becomes 66.
        context.writeCodeword((char) (c + 1));
        context.pos++;
      }
    }
  }
}
