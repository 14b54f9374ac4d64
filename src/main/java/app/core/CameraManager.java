package app.core;

import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.torbedor.iReader.thirdplatform.barcode.camera.PictureCamera;

import java.io.IOException;

/**
 * The scanner's camera. A requested preview frame goes to the handler as message what with obj
 * the NV21 bytes, arg1 the width and arg2 the height; a requested focus answers with message
 * what after it. Without a camera on the device the frames come from PictureCamera.
 */
public class CameraManager {
    private static final long FOCUS_INTERVAL = 1500;

    private static CameraManager sInstance;

    private Camera mCamera;
    private PictureCamera mPicture;
    private boolean mPreviewing;
    private Rect mFrameRect;

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera != null || mPicture != null) {
            return;
        }
        if (Camera.getNumberOfCameras() > 0) {
            mCamera = Camera.open();
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                return;
            }
        }
        mPicture = PictureCamera.open();
        if (mPicture == null) {
            throw new IOException("no camera");
        }
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        if (mPicture != null) {
            mPicture.release();
            mPicture = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
        }
        mPreviewing = mCamera != null || mPicture != null;
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }

    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (!mPreviewing || handler == null) {
            return;
        }
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        } else if (mPicture != null) {
            handler.obtainMessage(what, mPicture.getWidth(), mPicture.getHeight(), mPicture.nextFrame())
                    .sendToTarget();
        }
    }

    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (!mPreviewing || handler == null) {
            return;
        }
        if (mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(what, FOCUS_INTERVAL);
                }
            });
        } else {
            handler.sendEmptyMessageDelayed(what, FOCUS_INTERVAL);
        }
    }

    /** The square of the screen the scanner frames: 3/5 of the width, centred a little high. */
    public Rect getFrameRect() {
        if (mFrameRect == null) {
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;
            int side = width * 3 / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 3;
            mFrameRect = new Rect(left, top, left + side, top + side);
        }
        return mFrameRect;
    }

    private void setTorch(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    public synchronized void openFlashLight() {
        setTorch(true);
    }

    public synchronized void closeFlashLight() {
        setTorch(false);
    }
}
