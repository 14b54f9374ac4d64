package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdplatform.barcode.camera.PictureCamera;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import app.core.CameraManager;
import app.core.DeepLinkRouter;

/** The scanner reads a QR code from the camera (a picture here) and shows what it holds. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private File mPicture;

    @After
    public void tearDown() {
        System.clearProperty(PictureCamera.KEY_PICTURE);
        CameraManager.getInstance().closeDriver();
        if (mPicture != null) {
            mPicture.delete();
        }
    }

    /** Points the camera at a QR code of text, opens the scanner as the app does, and waits for its answer. */
    private CaptureActivity scan(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        mPicture = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(mPicture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(PictureCamera.KEY_PICTURE, mPicture.getAbsolutePath());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RunningTasks.onTop(ActivityAbout.class);
        ActivityAbout from = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        DeepLinkRouter.startCaptureScan(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        RunningTasks.onTop(CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // the preview surface comes up
        SurfaceHolder holder = capture.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(capture.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        for (int i = 0; i < 200 && capture.scanState == CaptureActivity.ScanState.PREVIEW; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    @Test
    public void plainTextIsShownOnTheResultPage() throws Exception {
        CaptureActivity capture = scan("hello");
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("result page started", result);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        RunningTasks.onTop(ResultActivity.class);
        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("hello", ((TextView) page.findViewById(R.id.details)).getText().toString());
        capture.finish();
    }

    /** A code of the app's server: while the server has not answered, 正在识别… shows inside its dialog. */
    @Test
    public void serverCodeShowsTheWaitInItsDialog() throws Exception {
        // the app's server takes the request and has not answered yet
        try (ServerSocket server = new ServerSocket(Integer.parseInt(URL.URL_BASE_PHP.substring(URL.URL_BASE_PHP.lastIndexOf(':') + 1)))) {
            CaptureActivity capture = scan(URL.URL_BASE_PHP + "/qr/book?id=7001");
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            assertTrue(RunningTasks.onScreen(RunningTasks.findText(wait.getWindow().getDecorView(),
                    capture.getString(R.string.barcode_processing))));
            capture.finish();
        }
    }

    @Test
    public void webLinkAsksBeforeOpening() throws Exception {
        CaptureActivity capture = scan("https://example.org/page");
        assertEquals(CaptureActivity.ScanState.DONE, capture.scanState);
        assertNotNull("open-link dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        capture.finish();
    }
}
