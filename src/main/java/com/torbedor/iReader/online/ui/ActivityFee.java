/*
 * Shows a bottom-anchored fee or order web page inside the WebFragment that ActivityOnline starts
 * as its first fragment. onCreate reads the fee extras and closes any earlier instance through the
 * static sInstance. It then routes the fragment's web view events through webEventHandler. onStart
 * loads the supplied HTML, a URL or the current FeeManager task, and closes when none is
 * available. Outcomes arrive as handler messages: handleMessage sets the activity result,
 * broadcasts "action_fee" and finishes, with setFeeResult as the shared cancel path, while
 * canCloseWeb gates the back key and is armed only by a message posted 500 ms after each resume.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.NotchScreenConfig;
import app.core.ChapterServiceApi;
import app.core.FeeDownloadTask;
import app.core.FeeManager;
import app.core.GroupTaskManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.PackageDownloadManager;
import app.core.StringUtil;

public class ActivityFee extends ActivityOnline {
    public static final String FEE_URL = "feeUrl";
    public static final String FEE_INFO = "feeInfo";
    public static final String FEE_KEY = "feeKey";
    public static final String START_FROM = "start_from";
    public static final String DOWNLOAD_WHOLE_BOOK = "downloadWholeBook";
    public static final String FEE_TYPE = "feetype";
    public static final int FEE_MODE_1 = 1;
    public static final int FEE_MODE_2 = 2;
    /**
     * Points at the newest live instance; onCreate replaces it and onDestroy clears it only while
     * it still points at the instance being destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static ActivityFee sInstance;
    public String feeUrl;
    public String feeInfo;
    public String feeKey;
    public int startFrom;
    /**
     * Set by message 619 and read by message 603 to choose between an OK result and the cancel
     * path; cleared again in onDestroy.
     */
    public boolean orderDone;
    public String feeType;
    public CustomWebView webView;
    public ViewGroup contentLayout3;
    public TextView titleView;
    public View backButton;
    /**
     * Reset to false in onCreate and set by message 920019; when true, message 601 returns
     * DOWNLOAD_WHOLE_BOOK instead of the fee key.
     */
    public boolean downloadWholeBook;
    /**
     * Set only by message 910042, which onResume posts 500 ms late and onPause cancels, so the
     * back key cannot close the page right after a resume.
     */
    public boolean canCloseWeb;
    /**
     * The fragment's original listener, saved in onCreate before webEventHandler replaces it, so
     * events 0 and 6 still reach it.
     */
    public OnWebViewEventListener webViewEventListener;
    /**
     * 兼容另外一个wevView容器
     */
    public OnWebViewEventListener webEventHandler = new OnWebViewEventListener() {

        // Event 4 carries the page title in arg; events 0 and 6 are passed on unchanged to
        // webViewEventListener, and all other events are dropped.
        @Override
        public void onWebViewEvent(CustomWebView view, int evt, Object arg) {
            switch (evt) {
                case 4:
                    String title = (String) arg;
                    titleView.setText(title);
                    // The back arrow shows only when the web view exists, has history and does not
                    // ask for the icon to be hidden; otherwise it is set to GONE.
                    boolean isHideBackIcon = webView != null && webView.needHideBackIcon();
                    if (webView != null && webView.canGoBack() && !isHideBackIcon) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        backButton.setVisibility(View.GONE);
                    }
                    break;
                case 0:
                    if (webViewEventListener != null) {
                        webViewEventListener.onWebViewEvent(view, evt, arg);
                    }
                    break;
                case 6:
                    if (webViewEventListener != null) {
                        webViewEventListener.onWebViewEvent(view, evt, arg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the tracked instance through the cancel path, so its caller receives RESULT_CANCELED
     * and an isFee false broadcast; nothing happens when no instance is tracked.
     */
    public static void finishCurrent() {
        if (sInstance != null) {
            sInstance.setFeeResult();
            sInstance.finish();
        }
    }

    private void updateTopMargin(boolean requestLayout) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout3.getLayoutParams();
        // In multi-window mode the margin is a fixed 100 passed through Util.dipToPixel2.
        if (APP.isInMultiWindowMode) {//分屏模式下
            lp.topMargin = Util.dipToPixel2(this, 100);
        } else {//正常模式下
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int xPixels = displayMetrics.widthPixels;
            int yPixels = displayMetrics.heightPixels;
            // These steps leave yPixels at the longer screen side: for 1080 x 2340, xPixels stays
            // 1080, equals widthPixels, so yPixels becomes 2340 and the margin is 585; for 2340 x
            // 1080, xPixels becomes 1080, differs from 2340, and yPixels stays 2340.
            if (xPixels >= yPixels) {
                xPixels = yPixels;
            }
            yPixels = displayMetrics.widthPixels;
            if (xPixels == yPixels) {
                yPixels = displayMetrics.heightPixels;
            }
            lp.topMargin = (yPixels / 4);
        }

        // onCreate passes false and relies on the edited params object being used at first layout;
        // the multi-window callback passes true so the new margin is pushed with setLayoutParams.
        if (requestLayout) {
            contentLayout3.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * Shared cancel path: RESULT_CANCELED carrying the fee key, an "action_fee" broadcast with
     * isFee false, and cancelOrder for that key.
     */
    private void setFeeResult() {
        Intent data = new Intent();
        data.putExtra(FEE_KEY, feeKey);
        setResult(Activity.RESULT_CANCELED, data);
        sendFeeBroadcast(false);
        ChapterServiceApi.getInstance().cancelOrder(feeKey);
    }

    /**
     * Runs only when a user name is present; the name is appended to the count URL, and the body
     * delivered with event 5 is parsed as JSON.
     */
    private void loadShopProductsCount() {
        String userName = Account.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int what, Object msg) {
                    switch (what) {
                        case 5:
                            String info = (String) msg;

                            try {
                                JSONObject json = new JSONObject(info);
                                // Only status 0 stores the count, with a missing "num" stored as
                                // 0; a body that is not JSON is logged and nothing is stored.
                                if (json.optInt("status", -1) == 0) {
                                    int count = json.optInt("num", 0);
                                    SPHelperTemp.getInstance().setInt("online_shop_products_count", count);
                                }
                            } catch (JSONException e) {
                                LOG.e(e);
                            }
                            break;
                    }
                }
            });
            channel.sendGet(URL.appendURLParam(URL.URL_ONLINE_SHOP_GET_PRODUCTS_COUNT + userName));
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Requested after the parent's finish has set its own transition, so this slide-out is the
        // last one requested.
        Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
    }

    public int getStartFrom() {
        return startFrom;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each handled case sets ret; anything left unhandled falls through to ActivityOnline's
        // handler at the end.
        boolean ret = false;
        switch (msg.what) {
            case 601:
                // arg1 equal to 2 hands the message straight to the parent without touching this
                // page; arg2 equal to 1 additionally notifies FeeManager about the whole book.
                int onlyWifiOnce = msg.arg1;
                boolean isWholeBook = msg.arg2 == 1;
                if (onlyWifiOnce == 2) {
                    return super.handleMessage(msg);
                }
                hideProgressDialog();
                FeeManager.getInstance().markPending();
                if (isWholeBook) {
                    FeeManager.getInstance().notifyChapterBook();
                }
                // The result extra depends on downloadWholeBook, which message 920019 may have set
                // earlier; either way a success broadcast follows before closing.
                if (downloadWholeBook) {
                    Intent data = new Intent();
                    data.putExtra(DOWNLOAD_WHOLE_BOOK, true);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    Intent data = new Intent();
                    data.putExtra(FEE_KEY, feeKey);
                    setResult(Activity.RESULT_OK, data);
                }
                sendFeeBroadcast(true);

                finish();
                ret = true;
                break;
            case 602:
                // With arg1 equal to 2 only the current download is cancelled before delegating;
                // otherwise a failure toast is shown and the page closes through the cancel path.
                onlyWifiOnce = msg.arg1;
                if (onlyWifiOnce == 2) {
                    FeeManager.getInstance().cancelCurrDownload();
                    return super.handleMessage(msg);
                }
                hideProgressDialog();
                FeeManager.getInstance().cancelCurrDownload();
                String result = getResources().getString(R.string.oder_fail);
                APP.showToast(result);
                setFeeResult();
                finish();
                ret = true;
                break;
            case 603:
                hideProgressDialog();
                FeeManager.getInstance().cancelCurrDownload();
                // 603 closes the page as a success if 619 arrived first, else as a cancel; the
                // close button and back key post it with a 200 ms delay.
                if (orderDone) {
                    Intent data = new Intent();
                    data.putExtra(FEE_KEY, feeKey);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setFeeResult();
                }
                finish();
                ret = true;
                break;
            case 90018:
                String tips = APP.getString(R.string.quit_auto_read);
                APP.showToast(tips);
                ret = true;
                break;
            case 101:
                // Closes the page only when the web view has no history; otherwise the message is
                // consumed without action.
                if (!webView.canGoBack()) {//不能返回就关闭页面
                    FeeManager.getInstance().cancelCurrDownload();
                    setFeeResult();
                    finish();
                }
                ret = true;
                break;
            case 619:
                orderDone = true;
                ret = true;
                break;
            case 119:
                hideProgressDialog();
                FeeManager.getInstance().cancelCurrDownload();
                // Same close sequence as message 602 but with a different toast.
                tips = APP.getString(R.string.pack_accept_fail);
                APP.showToast(tips);
                setFeeResult();
                finish();
                ret = true;
                break;
            case 920019:
                downloadWholeBook = true;
                ret = true;
                break;
            case 910042:
                canCloseWeb = true;
                ret = true;
                break;
        }
        if (!ret) {
            ret = super.handleMessage(msg);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored; this one asks the page to run clientWindowClose.
        if (resultCode == 24576) {
            webView.loadUrl("javascript:clientWindowClose()");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied to the window before super.onCreate builds the content view and starts the first
        // fragment.
        NotchScreenConfig.setDisplayCutoutShortEdges(getWindow());

        super.onCreate(savedInstanceState);
        // Must run before sInstance is reassigned: it cancels and finishes the previous instance,
        // and after the reassignment it would finish this one.
        finishCurrent();
        downloadWholeBook = false;
        sInstance = this;
        feeKey = getIntent().getStringExtra(FEE_KEY);
        feeInfo = getIntent().getStringExtra(FEE_INFO);
        feeUrl = getIntent().getStringExtra(FEE_URL);
        startFrom = getIntent().getIntExtra(START_FROM, 0);
        feeType = getIntent().getStringExtra(FEE_TYPE);
        contentLayout3 = (ViewGroup) findViewById(R.id.online_title);
        contentLayout3.setVisibility(View.VISIBLE);
        updateTopMargin(false);

        // ActivityOnline.onCreate has already started the initial fragment into contentLayout, and
        // this cast requires that fragment to be a WebFragment.
        WebFragment webFragment = (WebFragment) getCoverFragmentManager().getFragmentByIndex(0);

        // The existing listener is read before init installs webEventHandler, so webEventHandler
        // can forward to it.
        webViewEventListener = webFragment.getProgressWebView().getOnWebViewEventListener();
        webFragment.getWebView().init(webEventHandler);
        webFragment.getTitleBar().setVisibility(View.GONE);
        webFragment.getProgressWebView().prepare();
        // Auto start is switched on here; onStart switches it off again in the branches that load
        // a URL.
        PackageDownloadManager.getInstance().setAutoStart(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is anchored to the bottom at full size, laid out within the screen and
        // insets, with elevation removed where the API level allows.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        getWindow().setAttributes(params);
        if (Build.VERSION.SDK_INT >= 22) {
            getWindow().setElevation(0);
        }
        findViewById(R.id.online_fee_x).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl("javascript:webviewCloseCallback()");
                }
                // The page is asked to run webviewCloseCallback, and message 603 follows 200 ms
                // later to pick an OK or cancel result.
                APP.sendEmptyMessage(603, 200L);
            }
        });
        backButton = findViewById(R.id.online_fee_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null) {
                    // Steps back in web history and logs a back click for the order page.
                    webView.goBack();
                    ArrayMap<String, String> btnMap = new ArrayMap<>();
                    btnMap.put("page_type", "order");
                    btnMap.put("page_name", "订单页");
                    btnMap.put("page_key", "");
                    btnMap.put("cli_res_type", "back");
                    BEvent.clickEvent(btnMap, true, null);
                }
            }
        });
        setFinishOnTouchOutside(false);
        // webView is assigned only here at the end, which is why the event handler and click
        // listeners check it for null.
        webView = ((WebFragment) getCoverFragmentManager().getFragmentByIndex(0)).getWebView();

        ChapterServiceApi.getInstance().setShowOrder(true);
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        super.onCustomMultiWindowChanged(isInMultiWindowMode);
        //处理分屏
        updateTopMargin(true);
    }

    @Override
    public void onDestroy() {
        // When FeeManager reports no download in progress, the current download is cancelled and
        // the cancel path runs, which also broadcasts isFee false.
        if (!FeeManager.getInstance().isCurrDownloading()) {
            FeeManager.getInstance().cancelCurrDownload();
            setFeeResult();
        }
        // A newer instance may already have claimed sInstance in its own onCreate, so only a
        // reference to this instance is cleared.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
        // Undoes onCreate's setShowOrder(true) and clears orderDone for the next fee page.
        ChapterServiceApi.getInstance().setShowOrder(false);
        orderDone = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed on both down and up, so neither reaches the parent.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back is handled here only while the cover manager holds a single fragment;
                // before canCloseWeb is armed it is consumed with no effect.
                if (getCoverFragmentManager().getFragmentCount() == 1) {
                    if (webView.canGoBack() && canCloseWeb) {
                        webView.goBack();
                    } else {
                        if (canCloseWeb) {
                            if (webView != null) {
                                webView.loadUrl("javascript:webviewCloseCallback()");
                            }
                            APP.sendEmptyMessage(603, 200L);
                        }

                    }
                    return true;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        canCloseWeb = false;
        // Dropping the pending 910042 keeps canCloseWeb false until onResume posts it again.
        getHandler().removeMessages(910042);//删除该消息,避免执行
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHandler().sendEmptyMessageDelayed(910042, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // started makes loading run only on the first onStart, not after the page returns from the
        // stopped state.
        if (!started) {
            started = true;
            FeeDownloadTask feeTask = FeeManager.getInstance().getCurrFee();
            // Branch order: a non-empty feeKey renders feeInfo as HTML with the resolved feeUrl as
            // base; otherwise "vipRenew" or any non-blank feeUrl loads that URL with auto start
            // off; otherwise the current FeeManager task's HTML is rendered; with none of these
            // the page cancels and closes.
            if (!StringUtil.isEmpty(feeKey)) {
                String url = feeUrl;
                // Each URL gets the common parameters appended first, then passes through
                // GroupTaskManager.resolveUrl.
                url = URL.appendURLParam(url);
                url = GroupTaskManager.resolveUrl(url);
                webView.loadDataWithBaseURL(url, feeInfo, "text/html", "utf-8", url);
            } else if (!StringUtil.isEmpty(feeType) && feeType.equals("vipRenew")) {
                String url = feeUrl;
                url = URL.appendURLParam(url);
                url = GroupTaskManager.resolveUrl(url);
                PackageDownloadManager.getInstance().setAutoStart(false);
                webView.loadUrl(url);
            } else {
                if (!StringUtil.isBlank(feeUrl)) {
                    String url = feeUrl;
                    url = URL.appendURLParam(url);
                    url = GroupTaskManager.resolveUrl(url);
                    PackageDownloadManager.getInstance().setAutoStart(false);
                    webView.loadUrl(url);
                } else if (feeTask != null) {
                    String url = feeTask.getFeeUrl();
                    url = URL.appendURLParam(url);
                    url = GroupTaskManager.resolveUrl(url);
                    webView.loadDataWithBaseURL(url, feeTask.getFeeInfo(), "text/html", "utf-8", url);
                } else {
                    setFeeResult();
                    finish();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initContentView() {
        // Replaces the parent's plain frame; contentLayout must point at online_layout because
        // ActivityOnline.onCreate starts the initial fragment into it right after this call.
        setContentView(R.layout.online);
        findViewById(R.id.online_frame).setBackgroundColor(getResources().getColor(R.color.transparent));
        contentLayout = (ViewGroup) findViewById(R.id.online_layout);
        titleView = (TextView) findViewById(R.id.tv_order_title);
    }

    private void sendFeeBroadcast(boolean isFee) {
        Intent data = new Intent("action_fee");
        data.putExtra(FEE_KEY, feeKey);
        // isFee is true only when sent from message 601; every other caller goes through
        // setFeeResult with false.
        data.putExtra("isFee", isFee);

        sendBroadcast(data);
    }
}
