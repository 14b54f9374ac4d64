package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torbedor.iReader.app.APP;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes the scanner's preview frames on its own thread. A frame comes as message 7005 (obj the
 * NV21 bytes, arg1 width, arg2 height); a code found goes to the app's current handler as 7003
 * with a BarcodeResult, no code as 7004 (asking for the next frame). 7006 ends the thread.
 */
public class DecodeThread extends Thread {
    public static final int MSG_DECODE = 7005;
    public static final int MSG_QUIT = 7006;
    public static final int MSG_SUCCEEDED = 7003;
    public static final int MSG_FAILED = 7004;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private Handler mHandler;

    public DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    public Handler getHandlerDecodeThread() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        mReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (data != null && width > 0 && height > 0) {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
                        height, false);
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            } finally {
                mReader.reset();
            }
        }
        Handler target = APP.getCurrHandler();
        if (target == null) {
            return;
        }
        if (result != null) {
            Message.obtain(target, MSG_SUCCEEDED, new BarcodeResult(result)).sendToTarget();
        } else {
            target.sendEmptyMessage(MSG_FAILED);
        }
    }
}
