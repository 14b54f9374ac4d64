/*
 * Runs a camera scanning screen that decodes barcodes and QR codes and sends each result to a web
 * page, a book import, a Wi-Fi transfer screen, a browser prompt or a plain result screen. After
 * the surface reports its size and camera permission is granted, startPreview opens the camera and
 * starts a DecodeThread. It then asks CameraManager for preview frames and autofocus, and their
 * replies come back as numbered messages to onHandleMessage. The scanState, isScanning and
 * flashState fields are shared by the lifecycle callbacks, the message handler and the stop,
 * restart and release helpers. Server QR links are fetched over HttpChannel, and the JSON reply
 * decides whether books are imported, a link is opened or an error is shown; scanning restarts
 * whenever the reply is not used.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.google.zxing.BarcodeFormat;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.AlphaImageView;
import com.torbedor.net.HttpChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ActivityLauncher;
import app.core.NotchScreenConfig;
import app.core.BarcodeResult;
import app.core.BaseHttpChannel;
import app.core.BookDownloadManager;
import app.core.BrowserUtil;
import app.core.CameraManager;
import app.core.DecodeThread;
import app.core.DownloadManager;
import app.core.OnHttpEventListener;
import app.core.PermissionUtils;
import app.core.QrBookItem;
import app.core.QrLinkInfo;
import app.core.QrParser;
import app.core.ResultInfo;
import app.core.UrlLauncher;

public class CaptureActivity extends ActivityBase {

    public LinearLayout          backLayout;
    public AlphaImageView        backImage;
    public ViewfinderView        viewfinderView;
    public ImageView             flashImage;
    public LinearLayout          flashLayout;
    public TextView              contentHint;
    public TextView              errorHint;
    public TextView              switchText;
    public SurfaceView           surfaceView;
    /**
     * Both are set to null by resetState and passed unchanged to each new DecodeThread in
     * startPreview.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String                characterSet;
    public SurfaceHolder         surfaceHolder;
    /**
     * A 7001 autofocus reply only requests focus again while this is PREVIEW. It becomes SUCCESS
     * once a decode result arrives and DONE after stopScanning or releaseCamera.
     */
    public ScanState             scanState;
    public DecodeThread          decodeThread;
    /**
     * True means the torch is off, because setTorch(true) calls closeFlashLight. It is flipped by
     * the flash button and reset to true on start, stop and release.
     */
    public boolean               flashState            = true;
    /**
     * Set by SurfaceCallback and passed with isScanning to viewfinderView.refresh on every tick of
     * refreshRunnable.
     */
    public boolean               hasSurface            = false;
    public boolean               isScanning            = false;
    /**
     * Holds the current QR lookup so that a new request or a cancelled progress dialog can cancel
     * it.
     */
    public HttpChannel           httpChannel;
    public Handler               handler;

    /**
     * Records whether the last server reply was used. It is reset in onResume, and while it is
     * true a later connection error neither restarts scanning nor shows the network toast.
     */
    public boolean               qrHandled             = false;

    public enum ScanState {
        PREVIEW, SUCCESS, DONE
    }

    @Override
    public int getStatusBarBgColor() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the plugin slide-out transition and removes the pending timeout, so the hint
        // runnable cannot fire after the screen is closing.
        PluginUtil.activityRightInRightOut(this);
        cancelTimeout();
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public Resources getResources() {
        // Every resource lookup on this activity goes to the application's Resources rather than
        // the activity's own.
        return IreaderApplication.getInstance().getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // Android only accepts requestWindowFeature before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        LOG.E("CaptureTest", "onCreate");
        setContentView(R.layout.barcode_capture_act);

        // 顶部栏下移
        if (NotchScreenConfig.needTopOffset) {
            // On screens that need a top offset, the top bar's layout params are changed in place
            // to add a 24dp top margin.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findViewById(R.id.ll_top).getLayoutParams();
            param.topMargin = Util.dipToPixel2(24);
        }

        // Kept so onResume can post timeoutRunnable and cancelTimeout can remove it.
        handler = getHandler();

        resetState();

        // initViews registers the SurfaceCallback, so the camera itself starts later, when the
        // surface changes.
        initViews();

        bindListeners();

        BEvent.event("search02");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.E("CaptureTest", "onDestroy");
    }

    @Override
    public int getContentPaddingTop() {
        return 0;
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // An autofocus reply requests focus again with the same code, forming a loop that ends
            // once scanState leaves PREVIEW.
            case 7001:
                if (scanState == ScanState.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(APP.getCurrHandler(), 7001);
                }
                break;
            case 7003:
                // Other queued 7003 results are dropped so a single scan is handled once. SUCCESS
                // also stops the autofocus loop. No bitmap is passed to handleDecodeResult.
                APP.removeMessage(7003);
                scanState = ScanState.SUCCESS;
                handleDecodeResult((BarcodeResult) msg.obj, null);
                TaskMgr.getInstance().addFeatureTask(6);
                break;
            case 7004:
                // Asks for another preview frame for the decode thread, tagged 7005, and returns
                // to PREVIEW so the autofocus loop continues.
                if (decodeThread != null) {
                    scanState = ScanState.PREVIEW;
                    CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandlerDecodeThread(), 7005);
                }
                break;
            case 7011:
                // Redraws the flash icon and label from flashState.
                updateFlashIcon(flashState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkMultiWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.E("CaptureTest", "onPause");
        // Stops scanning, restores the normal hint, drops the timeout and closes the camera
        // driver; onResume reopens it.
        stopScanning();
        setHintVisible(false);
        cancelTimeout();
        CameraManager.getInstance().closeDriver();
    }

    @Override
    public void onResume() {
        super.onResume();
        qrHandled = false;
        LOG.E("CaptureTest", "onResume");

        if (handler != null) {
            // If nothing cancels it within 10 seconds, timeoutRunnable swaps the content hint for
            // the error hint. It is cancelled on pause, on finish, and when a barcode or QR code
            // is handled.
            handler.postDelayed(timeoutRunnable, 10000);
        }

        // On the first resume the decode thread does not exist yet, so restartScan only starts the
        // preview and the refresh loop, without frame or focus requests.
        openCamera(surfaceHolder);
        restartScan();

        try {
            // Closes a permission dialog that is still showing once camera permission has been
            // granted. Any failure is logged so the resume continues.
            if (PermissionUtils.isDialogShowing() && PermissionUtils.hasPermission("android.permission.CAMERA")) {
                PermissionUtils.dismissDialog();
            }
        } catch (Throwable throwable) {
            LOG.e(throwable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.E("CaptureTest", "onStop");
        tryDismissDialog();
    }

    @Override
    public void onMultiWindowModeChanged(final boolean isInMultiWindowMode, final Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Re-checks on every mode change, so entering multi-window mode closes the screen.
        checkMultiWindow();
    }

    // 扫描超时后显示提示
    public Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            setHintVisible(true);
        }
    };

    // 扫描二维码连线闪烁
    public Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            viewfinderView.refresh(hasSurface, isScanning);
            if (APP.getCurrHandler() != null)
                APP.getCurrHandler().postDelayed(this, 30);
        }
    };

    /**
     * Camera start is tied to surfaceChanged rather than surfaceCreated, so it happens once the
     * surface has a size. Each surfaceChanged call goes through the permission check again.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int width, int format, int height) {
            hasSurface = true;
            // Permission request at position "5". The first runnable starts the preview. Of the
            // two runnables after the null, one opens app settings and logs tg 1, the other logs
            // tg 0, and both dismiss the dialog and close the screen.
            PermissionUtils.checkPermissionCore("5", "android.permission.CAMERA",
                    APP.getString(R.string.zz_tip_msg_permission_request_camera), new Runnable() {
                        @Override
                        public void run() {
                            startPreview(holder);
                        }
                    }, null, new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("tg", "1");
                            params.put("pos", "5");
                            BEvent.event("usPe_popup_click", params); // 统计
                            PermissionUtils.dismissDialog();
                            finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("tg", "0");
                            params.put("pos", "5");
                            BEvent.event("usPe_popup_click", params); // 统计
                            PermissionUtils.dismissDialog();
                            finish();
                        }
                    });
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            hasSurface = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
            // Losing the surface tears down the preview, the decode thread and the driver.
            releaseCamera();
        }
    }

    /**
     * An IOException and any other exception give the same toast, and the caller carries on.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            APP.showToast(APP.getString(R.string.barcode_camera_error));
        } catch (Exception ioe) {
            APP.showToast(APP.getString(R.string.barcode_camera_error));
        }
    }

    private void releaseCamera() {

        try {
            // Marks scanning as done and turns the torch off before the preview stops.
            scanState = ScanState.DONE;
            flashState = true;
            isScanning = false;
            setTorch(true);
            CameraManager.getInstance().stopPreview();
            if (decodeThread != null) {
                try {
                    // Sends the quit code 7006 to the decode thread and joins it, so this call
                    // blocks until that thread exits.
                    Message quit = Message.obtain(decodeThread.getHandlerDecodeThread(), 7006);
                    quit.sendToTarget();
                    decodeThread.join();
                } catch (InterruptedException ex) {
                    LOG.e(ex);
                } catch (Exception ex) {
                    LOG.e(ex);
                }
            }
            // Queued results, retries, flash updates and the refresh loop are removed after the
            // thread is gone, so nothing stale reaches the handler before the driver closes.
            if (APP.getCurrHandler() != null) {
                APP.getCurrHandler().removeMessages(7003);
                APP.getCurrHandler().removeMessages(7004);
                APP.getCurrHandler().removeCallbacks(refreshRunnable);
                APP.getCurrHandler().removeMessages(7011);
            }
            CameraManager.getInstance().closeDriver();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Handler scan result
     * 
     * @param result
     * @param barcode
     *            A bitmap of the captured image.
     */
    public void handleDecodeResult(BarcodeResult result, Bitmap barcode) {
        // Routes by format. One-dimensional barcodes are treated as ISBNs, QR codes are routed by
        // their text, and any other format only logs the event.
        BEvent.event("sd0502");
        String scanText = result.getText();
        BarcodeFormat barcodeFormat = result.getBarcodeFormat();
        if (QrParser.isBarcode(barcodeFormat)) {
            cancelTimeout();
            String isbn = scanText;
            // For example, a scanned "9780000000000" opens URL.BARCODE_URL + "&isbn=9780000000000"
            // in the in-app web view.
            String url = URL.BARCODE_URL + "&isbn=" + isbn;
            UrlLauncher.startWebWithDownload(this, url, false);
        } else if (QrParser.isQrCode(barcodeFormat)) {
            cancelTimeout();
            String text = scanText;
            LOG.E("TAG", text);
            if (QrParser.isServerQrUrl(text)) {
                // The marker must appear after the first character, because indexOf must be
                // greater than 0. Such links open directly, while other server links stop
                // scanning, show a cancellable progress dialog and are fetched.
                if (text.indexOf("qr.EinkLogin") > 0) {
                    UrlLauncher.startWebWithDownload(this, text, false);
                } else {
                    stopScanning();
                    APP.showProgressDialog(APP.getString(R.string.barcode_processing), progressCancelListener, null);

                    requestQrUrl(text);
                }
            } else if (QrParser.isWifiTransferUrl(text)) {
                // Without storage permission this returns without launching, and scanning state is
                // left as it is.
                if (!PermissionUtils.checkStoragePermission(this))
                    return;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_WIFISENDBOOK", true);
                bundle.putString("WIFI_SERVER_URL", text);
                ActivityLauncher.startFragment(true, this, ActivityLauncher.resolveFragment(LocalBookFragment.class.getSimpleName()), bundle, -1, true);

            } else if (QrParser.isWebUrl(text)) {
                // Scanning stops while the user is asked. The link is passed as dialog data and
                // arrives as propsID in linkDialogListener.
                stopScanning();
                String msg = APP.getString(R.string.barcode_scan_link) + text
                        + APP.getString(R.string.barcode_open);
                APP.showDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_d, linkDialogListener, text);
            } else {
                // Any other QR text is shown in ResultActivity, and stopScanning is not called on
                // this path.
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("content", text);
                APP.startActivity(intent);
            }
        }
    }

    /**
     * 确认是否导书
     * 
     * @param bookItems
     * @param message
     */
    private void showBookAddDialog(final ArrayList<QrBookItem> bookItems, String message) {
        // Every dialog event first restarts scanning. Only eventID 1 with data true imports the
        // books, and then the screen returns result code 10 and finishes.
        APP.showDialog(APP.getString(R.string.ask_tital), message, R.array.alert_btn_d, new ListenerDialogEvent() {
            @Override
            public void onEvent(int eventID, Object data, Object data2, int index) {
                restartScan();
                if (eventID == 1 && (Boolean) data) {

                    for (int i = 0; i < bookItems.size(); i++) {

                        QrBookItem item = bookItems.get(i);
                        // When PluginRely.getP3() parsed as an int is at least 16020003, items
                        // with sourceType 1 and formatType 5 go to BookDownloadManager wrapped as
                        // {"Action":"QRDownload","Data":item.data}. All other items use
                        // DownloadManager.
                        if (Integer.parseInt(PluginRely.getP3()) >= 16020003 && item.sourceType == 1 && item.formatType == 5) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("Action", "QRDownload");
                                jsonObject.put("Data", item.data);

                                BookDownloadManager.getInstance().handleQrDownload(jsonObject);
                            } catch (Exception e) {
                                LOG.e(e);
                            }

                        } else {
                            // The target path is the book directory plus the legal file name, so
                            // items with the same file name share a path and a later one finds the
                            // earlier task.
                            String bookPath = PATH.getBookDir() + Util.getLegalFileName(item.fileName);
                            if (!DownloadManager.getInstance().hasTask(bookPath)) {
                                String downloadURL = item.downloadUrl;
                                LOG.E("CaptureTest", "downloadURL:" + downloadURL);
                                // An item with an empty download URL is skipped with no toast.
                                // Otherwise the old file, its cache file and its database record
                                // are removed, so the task starts from nothing, without DRM auth
                                // and with book version 0.
                                if (!TextUtils.isEmpty(downloadURL)) {
                                    FILE.delete(bookPath);
                                    FILE.delete(PATH.getBookCachePathNamePostfix(bookPath));

                                    DBAdapter.getInstance().deleteBook(bookPath);

                                    int type = item.type;
                                    String sUrl = URL.appendURLParam(downloadURL);
                                    HashMap<String, Object> mapParams = new HashMap<String, Object>();
                                    mapParams.put("getDRMAuth", false);
                                    mapParams.put("bookVersion", 0);
                                    mapParams.put("resourceName", item.resourceName);
                                    mapParams.put("resourceId", item.resourceId);
                                    mapParams.put("resourceType", item.resourceType);
                                    mapParams.put("resourceVersion", item.resourceVersion);

                                    DownloadManager.getInstance().addTask(type, bookPath, 0,
                                            "", sUrl, mapParams);

                                    // 添加导入成功alert
                                    String TITLE = "《" + PATH.getBookNameNoQuotation(item.bookName) + "》";
                                    String nameHint = TITLE + APP.getString(R.string.add_bookshelf_succ);
                                    APP.showToast(nameHint);
                                }

                            } else {
                                // For an existing task, the download is only started when it is
                                // not already running, and the success toast is shown either way.
                                if (!DownloadManager.getInstance().isTaskRunning(bookPath)) {
                                    DownloadManager.getInstance().startTask(bookPath);
                                }
                                // 添加导入成功alert
                                String TITLE = "《" + PATH.getBookNameNoQuotation(item.bookName) + "》";
                                String nameHint = TITLE + APP.getString(R.string.add_bookshelf_succ);
                                APP.showToast(nameHint);
                            }
                        }
                    }

                    setResult(10);
                    finish();
                }
            }
        }, null);
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
        // The SurfaceCallback added above drives camera start and release for this view.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        backLayout = (LinearLayout) findViewById(R.id.llreturn);
        backImage = (AlphaImageView) findViewById(R.id.ivBack);
        backImage.setColorFilter(0xFFFCFCFC);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        flashImage = (ImageView) findViewById(R.id.ivFlashLight);
        flashLayout = (LinearLayout) findViewById(R.id.rlFlashLight);
        contentHint = (TextView) findViewById(R.id.tvBarContent);
        errorHint = (TextView) findViewById(R.id.tvBarErrorHint);
        switchText = (TextView) findViewById(R.id.tvSwitch);

        flashLayout.setVisibility(View.INVISIBLE);

        // The hints sit 16dp below the bottom of the camera frame and the flash button 88dp below
        // it. For example, with a frame bottom of 900px and 16dp converting to 32px, the hint
        // topMargin is 932.
        Rect viewfinder = CameraManager.getInstance().getFrameRect();
        if (viewfinder != null) {
            contentHint.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentHint.getLayoutParams();
            // A view without layout params gets new ones, so the margin can still be set.
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.topMargin = viewfinder.bottom + Util.dipToPixel(getApplicationContext(), 16);
            contentHint.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) errorHint.getLayoutParams();
            if (lp2 == null) {
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            lp2.topMargin = viewfinder.bottom + Util.dipToPixel(getApplicationContext(), 16);
            errorHint.setLayoutParams(lp2);

            flashLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) flashLayout.getLayoutParams();
            if (lp3 == null) {
                lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            lp3.topMargin = viewfinder.bottom + Util.dipToPixel(getApplicationContext(), 88);
            flashLayout.setLayoutParams(lp3);
        } else {
            // Without a frame rect, both hints and the flash button stay hidden.
            contentHint.setVisibility(View.INVISIBLE);
            errorHint.setVisibility(View.INVISIBLE);
            flashLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重置一些状态数据
     */
    private void resetState() {
        // Called once in onCreate before the views exist. startPreview later sets flashState and
        // isScanning again.
        isScanning = false;
        decodeFormats = null;
        characterSet = null;
        flashState = true;
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        flashLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starting from true (torch off), the first tap gives false, which shows the off
                // icon and calls openFlashLight.
                flashState = !flashState;

                updateFlashIcon(flashState);
                setTorch(flashState);
            }
        });
    }

    private void checkMultiWindow() {
        // Multi-window mode only exists from API 24 (N). The screen refuses it with a toast, and
        // the isFinishing check avoids repeating this while it closes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                isInMultiWindowMode() && !isFinishing()) {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            finish();
        }
    }

    private void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    private void requestQrUrl(final String url) {
        // Cancels any earlier lookup so that only the latest reply is handled.
        if (httpChannel != null) {
            httpChannel.cancel();
        }
        httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpChannel channel, int eventType, Object data) {
                if (eventType == 0) { // 链接异常
                    // The progress dialog is hidden on both error and reply. A reply goes to
                    // handleQrResult, whose result sets qrHandled.
                    APP.hideProgressDialog();
                    if (!qrHandled) {
                        restartScan();
                        APP.showToast(APP.getString(R.string.tip_net_error));
                    }
                } else if (eventType == 5) {
                    APP.hideProgressDialog();
                    qrHandled = handleQrResult(url, (String) data);
                    if (!qrHandled) {
                        APP.showToast(APP.getString(R.string.barcode_get_error));
                    }
                }
            }
        });
        // The common URL parameters are appended before the GET request is sent.
        String requestUrl = URL.appendURLParam(url);
        LOG.E("CaptureTest", "request qr url:" + requestUrl);
        httpChannel.sendGetRequest(requestUrl);
    }

    private void setHintVisible(boolean isTimeOut) {
        // Does nothing before initViews. Passing true shows only errorHint, and false shows only
        // contentHint.
        if (contentHint == null || errorHint == null) {
            return;
        }
        contentHint.setVisibility(isTimeOut ? View.INVISIBLE : View.VISIBLE);
        errorHint.setVisibility(isTimeOut ? View.VISIBLE : View.INVISIBLE);
    }

    private void restartScan() {
        // Restarts the refresh loop and the flash icon update, then the preview. With a decode
        // thread present, it also requests a frame (7005) and autofocus (7001), which re-enters
        // the message loop in onHandleMessage.
        isScanning = true;
        if (APP.getCurrHandler() != null) {
            APP.getCurrHandler().removeCallbacks(refreshRunnable);
            APP.getCurrHandler().post(refreshRunnable);
            APP.getCurrHandler().removeMessages(7011);
            APP.getCurrHandler().sendEmptyMessage(7011);
        }
        CameraManager.getInstance().startPreview();
        scanState = ScanState.PREVIEW;
        if (decodeThread != null) {
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandlerDecodeThread(), 7005);
            CameraManager.getInstance().requestAutoFocus(APP.getCurrHandler(), 7001);
        }
    }

    public ListenerDialogEvent linkDialogListener = new ListenerDialogEvent() {
        @Override
        public void onEvent(int eventID, Object data, Object propsID, int index) {
            // The browser opens only for eventID 1 with data true and a non-null link. Every other
            // case, and a failure to find a browser, restarts scanning; a successful open leaves
            // scanning stopped.
            if (eventID == 1) {
                if ((Boolean) data) {
                    if (propsID != null) {
                        if (!APP.openURLByBrowser((String) propsID)) {
                            APP.showToast(APP.getString(R.string.barcode_no_browser_open));
                            restartScan();
                        }
                    } else {
                        restartScan();
                    }
                } else {
                    restartScan();
                }
            } else {
                restartScan();
            }
        }
    };

    private boolean handleQrResult(String url, String txt) {

        // Returns true when the reply was used. Empty text, a missing Action or Data, an empty
        // book list, a link without an open type, or a QRError without parsable info restarts
        // scanning and returns false. An action matching none of the three names returns true
        // without doing anything.
        try {
            if (TextUtils.isEmpty(txt)) {
                restartScan();
                return false;
            }

            JSONObject json = new JSONObject(txt);
            String action = json.optString("Action", "");
            JSONObject data = json.optJSONObject("Data");

            if (TextUtils.isEmpty(action) || data == null) {
                restartScan();
                return false;
            }

            // 导入书籍
            if ("QRDownload".equalsIgnoreCase(action)) {
                ArrayList<QrBookItem> tempList = QrParser.parseBookItems(data);
                if (tempList != null && tempList.size() > 0) {
                    String TITLE = "《" + PATH.getBookNameNoQuotation(tempList.get(0).bookName) + "》";
                    String msg = APP.getString(R.string.barcode_scan_data);
                    // For example, one item gives prefix + 《title》 + barcode_zhe +
                    // barcode_add_bookshelf, and three items give prefix + 《first title》 +
                    // barcode_deng + "3" + barcode_add_bookshelf.
                    if (tempList.size() == 1) {
                        msg += TITLE + APP.getString(R.string.barcode_zhe) + APP.getString(R.string.barcode_add_bookshelf);
                    } else {
                        msg += TITLE + APP.getString(R.string.barcode_deng) + tempList.size() + APP.getString(R.string.barcode_add_bookshelf);
                    }

                    showBookAddDialog(tempList, msg);

                } else {
                    restartScan();
                    return false;
                }
            } else if ("QRLink".equalsIgnoreCase(action)) { // 链接
                QrLinkInfo qrLink = QrParser.parseLinkInfo(data);
                if (qrLink == null || TextUtils.isEmpty(qrLink.openType)) {
                    restartScan();
                    return false;
                }
                // "inside" opens the link in the in-app web view, and any other non-empty open
                // type opens the external browser.
                if (qrLink.openType.equals("inside")) {
                    UrlLauncher.startWebWithDownload(this, qrLink.url, false);

                } else {
                    BrowserUtil.openBrowser(getApplicationContext(), qrLink.url);
                }
            } else if ("QRError".equalsIgnoreCase(action)) {
                // Scanning restarts before the error is parsed. When info is present, its message
                // is toasted and the method returns true.
                restartScan();
                ResultInfo errorInfo = QrParser.parseErrorInfo(data);
                if (errorInfo == null)
                    return false;
                APP.showToast(errorInfo.message);
            }

            // 不需要继续当前页面
            return true;
        } catch (JSONException e) {
            LOG.e(e);
            // A reply that is HTML rather than JSON opens the scanned url, not the request URL
            // with its added parameters, in the in-app web view.
            if (Util.isHtmlSource(txt)) {
                UrlLauncher.startWebWithDownload(this, url, false);
                return true;
            } else {
                restartScan();
                return false;
            }
        }
    }

    private void stopScanning() {
        try {
            // Stops autofocus and drops queued decode messages, then turns the torch off and stops
            // the preview. The decode thread and camera driver are kept so restartScan can resume.
            scanState = ScanState.DONE;
            flashState = true;
            isScanning = false;
            if (APP.getCurrHandler() != null) {
                APP.getCurrHandler().sendEmptyMessage(7011);
                APP.getCurrHandler().removeMessages(7003);
                APP.getCurrHandler().removeMessages(7004);
                APP.getCurrHandler().sendEmptyMessage(7011);
            }
            setTorch(flashState);
            CameraManager.getInstance().stopPreview();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 手电筒开关
     * 
     * @param flag
     */
    private void setTorch(boolean flag) {
        {
            try {
                // Passing true closes the torch and false opens it, matching flashState, where
                // true means off. Camera errors are logged and ignored.
                if (flag) {
                    CameraManager.getInstance().closeFlashLight();
                } else {
                    CameraManager.getInstance().openFlashLight();
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    private void updateFlashIcon(boolean isFlashOn) {
        try {
            if (isFlashOn) {
                // A true state shows the barcode_light_on image with the open label, and false
                // shows barcode_light_off with the close label.
                flashImage.setImageResource(R.drawable.barcode_light_on);
                switchText.setText(APP.getString(R.string.open));
            } else {
                flashImage.setImageResource(R.drawable.barcode_light_off);
                switchText.setText(APP.getString(R.string.close));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        // Opens the camera driver on the given holder before a new DecodeThread is created, and a
        // new thread is created on each call.
        openCamera(surfaceHolder);
        BEvent.event("sd0501");
        flashState = true;
        isScanning = true;
        decodeThread = new DecodeThread(decodeFormats, characterSet);
        decodeThread.start();
        if (APP.getCurrHandler() != null) {
            APP.getCurrHandler().removeCallbacks(refreshRunnable);
            APP.getCurrHandler().post(refreshRunnable);
            APP.getCurrHandler().removeMessages(7011);
            APP.getCurrHandler().sendEmptyMessage(7011);
        }
        CameraManager.getInstance().startPreview();
        // The torch starts off, because flashState was reset to true just above.
        setTorch(flashState);
        if (decodeThread != null) {
            scanState = ScanState.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandlerDecodeThread(), 7005);
            CameraManager.getInstance().requestAutoFocus(APP.getCurrHandler(), 7001);
        }
    }

    public APP.ProgressCancelListener progressCancelListener = new APP.ProgressCancelListener() {
        @Override
        public void onCancel(Object tag) {
            // Cancelling the progress dialog aborts the lookup and returns to scanning.
            if (httpChannel != null) {
                httpChannel.cancel();
            }
            restartScan();
        }
    };
}
