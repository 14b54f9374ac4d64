package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * What the scanner read from a frame: the text and the kind of code.
 */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }
}
