/*
 * Extends a nested web view with the app's page loading rules. init installs a WebViewClient and a
 * WebChromeClient that count nested page loads in loadDepth and track loadError and emptyLoad.
 * They report each stage to the OnWebViewEventListener by numeric code, and show or hide the host
 * activity's progress dialog through its handler. Every loadUrl rewrites the URL through several
 * processors and refreshes the cache mode first. Navigations pass through a business proxy,
 * launch-flag handling, external app resolution and an optional LoadUrlProcessor, and the
 * TorbeDorJS bridge is added or removed by host. init must run before any load, since its listener
 * is used without null checks.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import app.core.ActivityLauncher;
import app.core.CollectionUtil;
import app.core.GroupTaskManager;
import app.core.InitDataManager;
import app.core.IntentDispatcher;
import app.core.SmoothScroller;
import app.core.StringUtil;
import app.core.SystemCompat;
import app.core.UrlProcessor;
import app.core.WebViewCacheManager;
import app.core.WebViewScrollListener;

/**
 * hideDialog casts getContext() to ActivityBase without a check once a page finishes, so the view
 * is expected to be created with such an activity as its context.
 */
public class CustomWebView extends NestedWebView {
    public static final int URL_LOAD_TYPE_INVALID = -1;
    public static final int URL_LOAD_TYPE_CURRENT_PAGE = 0;
    public static final int URL_LOAD_TYPE_NEW_PAGE = 1;
    /**
     * Maps an original URL to its recorded load type; filled only by setUrlLoadType and read by
     * isLoadUrlInCurrentPage and isLoadUrlInNewPage, and no entry is ever removed in this class.
     */
    public ArrayMap<String, Integer> urlLoadTypes = new ArrayMap<String, Integer>();
    public static final int URL_BACK_BOOKSHELF = 2;
    public static final int URL_REMOVE_CURR_PAGE = 1;
    /**
     * Maps an original URL to URL_REMOVE_CURR_PAGE or URL_BACK_BOOKSHELF; written by
     * setUrlBackButtonAction and read by isRemoveCurrPage and isBackBookShelf.
     */
    public ArrayMap<String, Integer> urlBackButtonActions = new ArrayMap<String, Integer>();
    /**
     * Original URL of the previous scroll change; the float view is only marked as scrolling when
     * two scroll changes in a row come from the same URL, so the first scroll after a navigation
     * just records the URL.
     */
    public String lastScrollUrl;
    /**
     * Consulted last in shouldOverrideUrlLoading, after the custom-prefix, launch-flag and
     * external-app checks; returning true stops WebView from loading the URL itself.
     */
    public LoadUrlProcessor loadUrlProcessor;
    public WebViewScrollListener webViewScrollListener;
    /**
     * Created lazily by smoothScrollToTop and advanced in computeScroll.
     */
    public SmoothScroller scroller;
    public interface LoadUrlProcessor {
        /**
         * 加载Url extension
         * @return true表示已处理。拦截，不在进入系统默认处理流程
         */
        public boolean onOverrideUrl(CustomWebView webView, String url);
    }
    /**
     * Receives the vertical drag distance since the last ACTION_DOWN on every ACTION_MOVE; dx is
     * always passed as 0.
     */
    public interface ScrollCallback {
        public void onScrolled(int dx, int dy);
    }

    /**
     * Set by init and called from every client callback without a null check.
     */
    public OnWebViewEventListener eventListener;
    public boolean mIsRefreshCurrentWindow = false;

    /**
     * When false, showDialog returns at once, so no progress dialog is requested for any load.
     */
    public boolean needShowProgress = true;
    public boolean inDialog = false;
    /**
     * One-shot flag: the next onPageFinished that passes its about:blank filter clears history and
     * then resets it to false.
     */
    public boolean clearHistoryEnabled;
    /**
     * Whether the TorbeDorJS bridge should be registered; initJavaScript reads it once,
     * setJavascriptInterfaceEnable updates it, and back compares it with what the destination page
     * needs.
     */
    public boolean javascriptInterfaceEnabled = true;
    public ScrollCallback onScrollChangedCallback;

    /**
     * 1 prefers cached content, 2 bypasses the cache, and any other value uses the cache only when
     * Device.getNetType() reports -1; updateCacheMode applies it on each loadUrl or
     * loadUrlNoFroce.
     */
    public int cacheMode;

    public boolean canGoBack = true;
    public boolean hideBackIcon = false;

    public WebFragment fragment = null;

    /**
     * Body of the last postUrl; reload posts it again to the original URL after clearing history.
     * loadUrl does not reset it, so the last body stays in use for later reloads.
     */
    public byte[] postData;
    /**
     * Loads started but not yet finished: onPageStarted increments it after clamping negatives to
     * 0, while onPageFinished and each navigation routed through shouldOverrideUrlLoading
     * decrement it. Zero marks the outer load as done, so the dialog can be hidden.
     */
    public int loadDepth;
    /**
     * True between onPageStarted and onPageFinished; on a knowledge page, navigations inside this
     * window skip the override checks entirely.
     */
    public boolean loading = false;
    public String jsFuncName, listenUrl;
    public boolean knowledgePage = false;
    public boolean needListenGoBack;
    public JavascriptAction javascriptAction;
    /**
     * Set by resetEmptySkip and cleared once a non-blank title arrives, so isEmptyLoad reports
     * whether no usable title has appeared since the reset.
     */
    public boolean emptyLoad;
    /**
     * Guards hideDialog so the hide message is sent once per showDialog.
     */
    public boolean dialogHidden;
    /**
     * Set by onReceivedError or a 403 Forbidden title, cleared by loadUrl, loadUrlNoFroce and
     * reload; while set, onPageStarted skips the dialog and onReceivedTitle substitutes an error
     * text.
     */
    public boolean loadError;
    public int lastLoadType = -1;
    /**
     * Set when onPageFinished reports event 0 for a failed load and cleared on a finish without
     * error; a user cancel of the dialog turns it back into loadError.
     */
    public boolean navigationFailed;

    public CustomWebView(Context context) {
        super(context);
        Util.disableAccessibility(context);
    }

    /**
     * Lets the caller decide, before initJavaScript runs, whether the TorbeDorJS bridge is
     * registered at all.
     */
    public CustomWebView(Context context, boolean javascriptInterfaceEnabled) {
        super(context);
        this.javascriptInterfaceEnabled = javascriptInterfaceEnabled;
        Util.disableAccessibility(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.disableAccessibility(context);
    }

    /**
     * Requests a single clearHistory after the next finished page; see clearHistoryEnabled.
     */
    public void enableChlearHistory() {
        clearHistoryEnabled = true;
    }

    /**
     * Stores the listener used by every callback, resets loadDepth and loadError, then configures
     * JavaScript and installs both clients, so it must precede the first load.
     */
    public void init(OnWebViewEventListener listener) {
        this.eventListener = listener;

        // Falls back to software rendering for one named model and for two manufacturers on API
        // level 16.
        if (

                "HUAWEI MT1-U06".equalsIgnoreCase(DeviceInfor.mModelNumber) ||
                        (
                                "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == 16
                        ) ||
                        (
                                "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == 16
                        )) {
            // 部分机型使用软件渲染
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        loadDepth = 0;
        loadError = false;

        initJavaScript();

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Reported as event 2 for each sub-resource, before the default handling.
                eventListener.onWebViewEvent(CustomWebView.this, 2, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                // The business proxy sees every finished URL, about:blank included, before the
                // blank filter below.
                BusinessProxy business = ProxyFactory.createProxy(BusinessProxy.class);
                if (business != null) {
                    business.onPageFinish(url);
                }
                String title = view.getTitle();
                // For an about:blank URL nothing below runs; for a real URL whose title is
                // about:blank it still runs when loadError is set, so an error page on a real
                // address is still reported.
                if ((!"about:blank".equals(url) && !"about:blank".equals(title))
                        || (loadError && !"about:blank".equals(url))) {
                    // A 403 title is treated as an error even though onReceivedError was not
                    // called for it.
                    if ("403 Forbidden".equals(title)) {
                        loadError = true;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        emptyLoad = false;
                    }
                    eventListener.onWebViewEvent(CustomWebView.this, 4, title);

                    // Balances the increment in onPageStarted; when a chain of nested loads
                    // finishes, this brings the count back to 0.
                    loadDepth--;
                    if (!loadError) {
                        navigationFailed = false;
                        eventListener.onWebViewEvent(CustomWebView.this, 6, url);
                    }
                    // Event 0 with -1 is sent and navigationFailed set when the load ended with an
                    // error at depth 0 or below, or there is no network; on API 27 and later this
                    // is skipped while isDownLoadUrl is set. Example: a single failing page goes
                    // from depth 1 to 0 here, so the failure event fires.
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 || !isDownLoadUrl) && ((loadError && loadDepth <= 0) || Device.getNetType() == -1)) {
                        eventListener.onWebViewEvent(CustomWebView.this, 0, -1);
                        navigationFailed = true;
                    }
                    eventListener.onWebViewEvent(CustomWebView.this, 3, url);
                    super.onPageFinished(view, url);
                    // Only the outermost finish hides the dialog; a nested load leaves loadDepth
                    // above 0.
                    if (loadDepth == 0) {
                        hideDialog();
                    }
                    if (clearHistoryEnabled) {
                        // With a handler, history is cleared 500 ms later and any error is only
                        // logged; when the view has no handler, as when it is not attached, it is
                        // cleared immediately.
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        CustomWebView.this.clearHistory();
                                    } catch (Throwable e) {
                                        LOG.e(e);
                                    }
                                }
                            }, 500);
                        } else {
                            CustomWebView.this.clearHistory();
                        }
                        // Reset here so later finished pages do not clear history again.
                        clearHistoryEnabled = false;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order: the business proxy may consume the URL; on a knowledge page
                // during a load, WebView loads it with only the bridge adjusted; otherwise the
                // view's own shouldOverrideUrlLoading decides.
                BusinessProxy business = ProxyFactory.createProxy(BusinessProxy.class);
                if (business != null && business.processUrl(url)) return true;

                if (knowledgePage && loading) {
                    setJavascriptInterfaceEnable(needEnableJavascriptInterface(url));
                    return false;
                }
                // A navigation is followed by its own onPageStarted, so decrementing here keeps a
                // redirect from counting as an extra nested load. Example: depth 1, a redirect
                // drops it to 0, and the redirected page starts and brings it back to 1.
                loadDepth--;
                if (CustomWebView.this.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // The bridge is switched before WebView loads the new URL, so its state matches
                // the host of the page being loaded.
                setJavascriptInterfaceEnable(needEnableJavascriptInterface(url));
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
                // Clamped because shouldOverrideUrlLoading decrements without a floor; the first
                // start after a redirect must count as depth 1.
                if (loadDepth < 0) {
                    loadDepth = 0;
                }
                ++loadDepth;
                // While an error is pending the progress dialog stays down.
                if (!loadError) {
                    showDialog();
                }
                eventListener.onWebViewEvent(CustomWebView.this, 1, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Example on API 23: depth 1 becomes 0 here and -1 in onPageFinished, which still
                // meets loadDepth <= 0 for the failure event. Below API 14 a depth of 0 is first
                // raised to 2, so it ends at 1 here.
                loadError = true;
                if (DeviceInfor.mSDKVersion < 14 && loadDepth == 0) {
                    loadDepth = 2;
                }
                if (DeviceInfor.mSDKVersion < 14 || DeviceInfor.mSDKVersion == 23) {
                    if (loadDepth > 0) --loadDepth;
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Serves a response from WebViewCacheManager when it has one for the URL;
                // otherwise the request goes on as usual.
                WebResourceResponse resourceResponse = WebViewCacheManager.getCachedResponse(url);
                if (resourceResponse != null) {
                    return resourceResponse;
                } else {
                    return super.shouldInterceptRequest(webView, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int percent) {
                // Scales progress so 60 percent counts as complete: 60 * 5 / 3 = 100, while 59
                // gives 295 / 3 = 98 after integer division. Values above 60 report more than 100.
                int progress = percent * 5 / 3;
                eventListener.onWebViewEvent(CustomWebView.this, 7, progress);
                // The dialog is hidden early once scaled progress reaches 100 and at most one load
                // is open.
                if (progress >= 100 && loadDepth < 2) {
                    hideDialog();
                }
                LOG.E("LOG", "percent:" + percent);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // about:blank titles are ignored entirely, leaving emptyLoad unchanged.
                if ("about:blank".equals(title)) return;
                LOG.E("ireader2", "onReceivedTitle:" + title);
                emptyLoad = false;
                // On an error the listener receives a localized internet-error text instead of the
                // page title.
                if (loadError) {
                    title = APP.getString(R.string.tip_online_internet_error);
                }
                unregisterDownloadJS();
                eventListener.onWebViewEvent(CustomWebView.this, 4, title);
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Sends message 4 to the host activity's handler once; dialogHidden blocks repeats until
     * showDialog resets it.
     */
    private void hideDialog() {
        if (!dialogHidden) {
            dialogHidden = true;
            LOG.I("dialog", "WebView hide");
            ((ActivityBase) getContext()).getHandler().sendEmptyMessage(4);
        }
    }

    /**
     * Maps cacheMode to a WebSettings cache mode. The starting value -1 equals LOAD_DEFAULT, so
     * with mode 0 and a working network the default policy is used.
     */
    private void updateCacheMode() {
        int cache = -1;
        if (cacheMode == 1) {
            // 尽量使用当前缓存
            cache = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else if (cacheMode == 2) {
            // 不使用缓存
            cache = WebSettings.LOAD_NO_CACHE;
        } else {
            int nType = Device.getNetType();
            if (nType == -1)
                cache = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        }
        try {
            getSettings().setCacheMode(cache);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    private void showDialog() {
        // No dialog inside ActivityOnline unless the view is in a dialog, and none when
        // needShowProgress is false.
        if (((getContext() instanceof ActivityOnline) && !inDialog) || !needShowProgress)
            return;

        dialogHidden = false;

        ((ActivityBase) getContext()).setDialogListener(new APP.ProgressCancelListener() {

            // Cancelling the dialog stops loading and sends message 101; when the load was already
            // marked failed, loadError is set again so the error handling still applies.
            @Override
            public void onCancel(Object obj) {
                // 手动停止，也需要弹出错框
                if (navigationFailed) {
                    loadError = true;
                }
                stopLoading();
                ((ActivityBase) getContext()).getHandler().sendEmptyMessage(101);
            }
        }, null);

        // Message 3 carries the localized processing text to the host activity's handler.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = getResources().getString(R.string.dealing_tip);
        ((ActivityBase) getContext()).getHandler().sendMessage(msg);
    }

    public boolean back() {
        // Returns false without navigating when the SystemCompat check fails on the model family
        // matched by name.
        if (!SystemCompat.isBackNavigationSafe() && Build.MODEL.indexOf("vivo") != -1) {
            return false;
        }

        if (canGoBack()) {
            goBack();
            // Right after goBack the needed bridge state is read from getOriginalUrl; when it
            // differs, the bridge is switched and the original URL reloaded 1000 ms later, because
            // a bridge change applies only to pages loaded after it.
            final boolean enable = needEnableJavascriptInterface(getOriginalUrl());
            if (enable != ismEnableJavascriptInterface()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setJavascriptInterfaceEnable(enable);
                        loadUrl(getOriginalUrl());
                    }
                }, 1000);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String url = getOriginalUrl();
        // Any touch on an http or https page off the app host disables scrolling to the right
        // app-wide; this method never turns it back on.
        if (URL.isHttpHttps(url) && !URL.isIreaderHost(url)) {
            APP.setEnableScrollToRight(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Exceptions from the platform focus handling are logged and swallowed.
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void loadUrl(String url) {
        try {
            // Blank URLs are dropped. The cache-mode update is posted to the application handler,
            // so when called on that handler's thread it runs after this method returns.
            if (StringUtil.isBlank(url)) return;

            // 更新WebView缓存
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateCacheMode();
                }
            });


            // 在URL后设置参数（通用部分）
            url = UrlProcessor.process(GroupTaskManager.processUrl(URL.appendURLParam(InitDataManager.getInstance().handleUrl(url))));
            // What WebView loads is the rewritten URL (InitDataManager, then common parameters,
            // GroupTaskManager and UrlProcessor); loadError is reset for the new load.
            loadError = false;
            // A closePullToRefresh=1 parameter in the rewritten URL disables pull-to-refresh on
            // the nearest enclosing refresh layout; this method only ever disables it.
            if (url != null && url.contains("closePullToRefresh=1")) {
                setPullToRefreshIsEnable(false);
            }
            super.loadUrl(url);
        } catch (Throwable e) {
            // Any failure, including one from the URL processors, is logged and the load is
            // skipped.
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public String getOriginalUrl() {
        // Returns an empty string when the platform call throws, so callers get no exception from
        // here.
        String result = "";
        try {
            result = super.getOriginalUrl();
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return result;
    }

    /**
     * Same rewriting as loadUrl except UrlProcessor, but the page loads only when the result
     * differs from the current original URL, so repeating the same URL does not reload.
     * Pull-to-refresh is not touched.
     */
    public void loadUrlNoFroce(String url) {
        try {

            if (StringUtil.isBlank(url)) return;
            loadError = false;
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateCacheMode();
                }
            });
            url = GroupTaskManager.processUrl(URL.appendURLParam(InitDataManager.getInstance().handleUrl(url)));
            if (!url.equals(getOriginalUrl())) {
                super.loadUrl(url);
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    @Override
    public void postUrl(String url, byte[] data) {
        // Remembered so reload can post the same body again.
        postData = data;
        super.postUrl(url, data);
    }

    @Override
    public void reload() {
        // super.reload runs first; when a POST body is stored, history is then cleared and the
        // original URL posted again with that body.
        loadError = false;
        super.reload();

        if (postData != null) {
            clearHistory();
            postUrl(getOriginalUrl(), postData);
        }
    }


    public void resetEmptySkip() {
        // Arms the empty-load check: emptyLoad stays true until a title other than about:blank is
        // received or a finished page has a non-empty title.
        emptyLoad = true;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
    }

    public void setInDialog(boolean inDialog) {
        this.inDialog = inDialog;
    }

    public void setIsCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public String getJsFuncNameWhenListen() {
        return jsFuncName;
    }

    public void setJsFuncNameWhenListen(String jsFuncName) {
        this.jsFuncName = jsFuncName;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    @SuppressLint("AddJavascriptInterface")
    public void initJavaScript() {
        getContext();
        WebSettings settings = getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);

        settings.setSaveFormData(false);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(PATH.getCacheDir());
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Created even when the bridge is not added, so setJavascriptInterfaceEnable can register
        // it later.
        javascriptAction = new JavascriptAction(this, this);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getSettings().setSavePassword(false);
        if (javascriptInterfaceEnabled) {
            addJavascriptInterface(javascriptAction, "TorbeDorJS");
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Does nothing without a fragment float view. On the same URL as the previous scroll the
        // float view is set scrolling and set back after getLeftTime() milliseconds; on a new URL
        // only that URL is recorded.
        if (getFragment() == null || getFragment().mFloatView == null) {
            return;
        }
        String currentUrl = getOriginalUrl();
        if (StringUtil.isEmpty(lastScrollUrl)) {
            lastScrollUrl = currentUrl;
        }
        if (TextUtils.isEmpty(lastScrollUrl) || !lastScrollUrl.equals(currentUrl)) {
            lastScrollUrl = currentUrl;
        } else {
            getFragment().mFloatView.setScrolling(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mFloatView is read again when the delay ends, since the fragment may have
                    // dropped it meanwhile.
                    if (getFragment().mFloatView != null) {
                        getFragment().mFloatView.setScrolling(false);
                    }
                }
            }, getFragment().mFloatView.getLeftTime());
        }
    }

    /**
     * Y of the last ACTION_DOWN, the origin for the drag distance reported on ACTION_MOVE.
     */
    private float lastY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onScrollChangedCallback != null) {
                    int currentX = 0;
                    // Example: down at y 400 and a move to y 340 reports dy -60; it is the total
                    // drag since down, not the step since the previous move.
                    int currentY = (int) (event.getY() - lastY);
                    onScrollChangedCallback.onScrolled(currentX, currentY);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The event always continues to WebView's own handling.
        return super.onTouchEvent(event);
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(ScrollCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public WebFragment getFragment() {
        return fragment;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public boolean isNeedListenGoBack() {
        return needListenGoBack;
    }

    public void setNeedListenGoBack(boolean needListenGoBack) {
        this.needListenGoBack = needListenGoBack;
    }

    public boolean ismEnableJavascriptInterface() {
        return javascriptInterfaceEnabled;
    }

    public void setJavascriptInterfaceEnable(final boolean javascriptInterfaceEnabled) {
        // Ignored before initJavaScript has created javascriptAction; otherwise it adds or removes
        // the TorbeDorJS bridge, which takes effect for the next page loaded.
        if (javascriptAction == null) {
            return;
        }
        this.javascriptInterfaceEnabled = javascriptInterfaceEnabled;
        if (javascriptInterfaceEnabled) {
            addJavascriptInterface(javascriptAction, "TorbeDorJS");
        } else {
            removeJavascriptInterface("TorbeDorJS");
        }
    }

    public void needHideBackIcon(boolean hideBackIcon) {
        this.hideBackIcon = hideBackIcon;
    }

    public boolean needHideBackIcon() {
        return hideBackIcon;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearScrollContainersListener();
    }

    /**
     * Uses reflection on View internals to drop this view from the attach info's scroll container
     * list on detach; a missing field or any other failure is only logged.
     */
    public void clearScrollContainersListener() {

        try {
            Object attachInfo = Util.getField(this, "mAttachInfo");
            if (attachInfo == null) {
                return;
            }
            List<?> scrollContainers = (List<?>) Util.getField(attachInfo, "mScrollContainers");
            if (scrollContainers == null) {
                return;
            }
            for (int i = 0; i < scrollContainers.size(); i++) {
                // Compares by identity, so only this instance is removed.
                if (scrollContainers.get(i) == this) {
                    scrollContainers.remove(i);
                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Walks up the parent chain to the first SwipeRefreshLayout; only a MultiSwipeRefreshLayout
     * has its swipe toggled, and finding a plain one or none changes nothing.
     */
    public void setPullToRefreshIsEnable(boolean enable) {
        View view = this;
        SwipeRefreshLayout refreshLayout;
        // 向上查找最近的下拉刷新容器
        while (true) {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                refreshLayout = null;
                break;
            }
            if (parent instanceof SwipeRefreshLayout) {
                refreshLayout = (SwipeRefreshLayout) parent;
                break;
            }
            view = (View) parent;
        }
        if (refreshLayout != null && refreshLayout instanceof MultiSwipeRefreshLayout) {
            ((MultiSwipeRefreshLayout) refreshLayout).setSwipeRefreshEnable(enable);
        }
    }

    public void setShowImage(boolean show) {
        // Showing images means not blocking network image loads.
        getSettings().setBlockNetworkImage(!show);
    }


    /**
     * Returns true when this view handles the navigation and false to let WebView load it.
     * javascript: URLs are swallowed; the custom prefix or hybrid goes to IntentDispatcher;
     * launch=outside opens the system browser; launch=jumpout starts a new activity. Others may go
     * to an external app, then to loadUrlProcessor.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            try {
                if (url.startsWith("javascript:")) return true;

                // Matching is case-insensitive and by substring, so hybrid anywhere in the URL,
                // query included, sends it to IntentDispatcher.
                if (url.toLowerCase().startsWith("zhangyueireader") || url.toLowerCase().contains("hybrid")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    IntentDispatcher.dispatch(this, intent);
                    return true;
                } else if (url != null && url.toLowerCase().contains("launch=outside")) {
                    APP.openURLByBrowser(url);
                    return true;
                } else if (url != null && url.toLowerCase().contains("launch=jumpout")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("newActivity", true);
                    if (getContext() instanceof Activity) {
                        // When ActivityLauncher reports failure, control falls through to the
                        // external-app and processor checks instead of returning.
                        if (ActivityLauncher.launch(true, (Activity) getContext(), url, bundle, true)) return true;
                    } else {
                        if (APP.getCurrActivity() != null && ActivityLauncher.launch(true, APP.getCurrActivity(), url, bundle, true))
                            return true;
                    }
                }
            } catch (Exception e) {
                // Any exception in these branches shows the need-web-browser toast and still
                // consumes the URL.
                APP.showToast(APP.getString(R.string.need_web_browser));
                return true;
            }

        }

        // Also reached with a null URL, for which canExternalAppHandleUrl returns false.
        if (canExternalAppHandleUrl(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no activity is started, or starting throws and is logged, the URL falls
                // through to loadUrlProcessor.
                if (((ActivityBase) getContext()).startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } catch (Exception e) {
                LOG.e("第三方协议链接打开失败", e);
            }
        }

        if (loadUrlProcessor != null && loadUrlProcessor.onOverrideUrl(this, url)) {
            return true;
        }
        return false;
    }

    public void setmIsNeedShowProgress(boolean bNeed) {
        needShowProgress = bNeed;
    }

    /**
     * True for a URL whose scheme is not in SAFE_SCHEMES and that, parsed as an intent URI, names
     * a package or resolves to an activity through the current activity's package manager.
     * Example: an http link returns false at once. Parse errors and a missing current activity end
     * in the catch and return false.
     */
    public boolean canExternalAppHandleUrl(String url) {
        try {
            if (!StringUtil.isEmpty(url)) {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                if (!SAFE_SCHEMES.contains(scheme)) {// 以下几种scheme是不需要进行非法跳转校验的
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent.getPackage() != null) {// 包含指定包名
                        return true;
                    } else if (APP.getCurrActivity().getPackageManager().resolveActivity(intent, 0) != null) // 是否能找到相应的ComponentName
                        return true;
                    return false;
                } else return false;
            }
            return false;
        } catch (Exception e) {
            LOG.e("canExternalAppHandleUrl:", e);
            return false;
        }
    }

    /**
     * Schemes that canExternalAppHandleUrl never tries to resolve as intents; matching is exact
     * and case-sensitive against URI.getScheme().
     */
    public static final HashSet<String> SAFE_SCHEMES = CollectionUtil.newHashSet(new String[]{
            "about", "data", "file", "http", "https", "inline", "javascript"});

    public void setWebViewScrollListener(WebViewScrollListener webViewScrollListener) {
        this.webViewScrollListener = webViewScrollListener;
    }

    public void setLoadUrlProcesser(LoadUrlProcessor loadUrlProcessor) {
        this.loadUrlProcessor = loadUrlProcessor;
    }

    public boolean isEmptyLoad() {
        return emptyLoad;
    }

    /**
     * Set url load type, reload or load in current window, load in new window, et.
     */
    public void setUrlLoadType(final int urlLoadType) {
        // Posted to the application handler, so the type is stored under the original URL current
        // when the task runs; a blank URL records nothing.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String url = getOriginalUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                urlLoadTypes.put(url, urlLoadType);
            }
        });
    }

    /**
     * A URL with no recorded type counts as current-page loading; any recorded value other than
     * URL_LOAD_TYPE_CURRENT_PAGE makes this false.
     */
    public boolean isLoadUrlInCurrentPage() {
        String url = getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            // When url is blank, always default to url load in current page.
            return true;
        }
        Integer urlLoadType = urlLoadTypes.get(getOriginalUrl());
        return urlLoadType == null || urlLoadType.intValue() == URL_LOAD_TYPE_CURRENT_PAGE;
    }

    /**
     * True only for URL_LOAD_TYPE_NEW_PAGE; with URL_LOAD_TYPE_INVALID both this and
     * isLoadUrlInCurrentPage return false.
     */
    public boolean isLoadUrlInNewPage() {
        String url = getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            // When url is blank, always default to url load in current page.
            return false;
        }
        Integer urlLoadType = urlLoadTypes.get(getOriginalUrl());
        return (urlLoadType != null && urlLoadType.intValue() == URL_LOAD_TYPE_NEW_PAGE);
    }

    public void setUrlBackButtonAction(final int action) {
        // Like setUrlLoadType, stores the action under whatever original URL is current when the
        // posted task runs.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String originalUrl = CustomWebView.this.getOriginalUrl();
                if (TextUtils.isEmpty(originalUrl)) {
                    return;
                }
                urlBackButtonActions.put(originalUrl, action);

            }
        });
    }

    /**
     * True only when URL_REMOVE_CURR_PAGE is recorded for the current original URL.
     */
    public boolean isRemoveCurrPage() {
        String url = getOriginalUrl();

        if (TextUtils.isEmpty(url)) {
            // When url is blank, the current page is not removed.
            return false;
        }
        Integer action = urlBackButtonActions.get(getOriginalUrl());
        return (action != null && URL_REMOVE_CURR_PAGE == action.intValue());
    }

    /**
     * True only when URL_BACK_BOOKSHELF is recorded for the current original URL.
     */
    public boolean isBackBookShelf() {
        String url = getOriginalUrl();
        if (TextUtils.isEmpty(url)) {
            // When url is blank, never go back to the bookshelf.
            return false;
        }
        Integer action = urlBackButtonActions.get(getOriginalUrl());
        return (action != null && URL_BACK_BOOKSHELF == action.intValue());
    }

    /**
     * Starts a scroll from the current position by -scrollY, so it ends at y 0 with x unchanged;
     * example: at scrollY 1200 the delta is -1200. computeScroll then advances it frame by frame.
     */
    public void smoothScrollToTop() {
        if (scroller == null) {
            scroller = new SmoothScroller(getContext());
        }
        scroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves to the scroller's current y with x forced to 0 and asks for another
        // draw until the scroller finishes.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }


    public void setIsKnowledgePage(boolean knowledgePage) {
        this.knowledgePage = knowledgePage;
    }

    /**
     * Empty URLs get the bridge, as do URLs starting with http, https included, that are on the
     * app host.
     */
    public static boolean needEnableJavascriptInterface(String url) {
        return TextUtils.isEmpty(url) || (url.startsWith("http") && URL.isIreaderHost(url));
    }

    public JavascriptAction getJavascriptAction() {
        return javascriptAction;
    }
}
