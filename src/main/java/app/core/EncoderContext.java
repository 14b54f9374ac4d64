package app.core;

/** The message being encoded, the position reached, the codewords written and the next mode. */
public class EncoderContext {

    private final String message;
    private final StringBuilder codewords = new StringBuilder();
    public int pos;
    private int newEncoding = -1;

    public EncoderContext(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public char getCurrentChar() {
        return message.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < message.length();
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public StringBuilder getCodewords() {
        return codewords;
    }

    public void signalEncoderChange(int encoding) {
        newEncoding = encoding;
    }

    public int getNewEncoding() {
        return newEncoding;
    }

    public void resetEncoderSignal() {
        newEncoding = -1;
    }
}
