/*
 * Builds an in-app browser page: a WebView with a white bottom bar holding a close button on the
 * left and a share button on the right, a full-size error overlay, and a thin progress bar that is
 * added on first use. createLayout composes these views once at construction, and the anonymous
 * WebViewClient and WebChromeClient keep currentUrl, pageTitle, pageIcon and the error overlay's
 * visibility up to date as pages load. Taps on the bar or overlay go to onClick, which dispatches
 * on each view's String tag and calls back through BrowserPageStateListener or
 * AdShareClickListener. File downloads started by the page go to DownLoadManager, and
 * downloadingUrls stops a URL from being submitted twice while it is in progress.
 */
package com.zendalia.ssp.base.core.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendalia.ssp.base.core.download.DownLoadManager;
import com.zendalia.ssp.base.core.download.bean.AppInfo;
import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.utils.DrawableUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.ssp.sdk.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class BrowserPagNative implements View.OnClickListener{

	private ViewGroup rootLayout;
	private WebView webView;
	private BrowserPageStateListener stateListener;
	private AdShareClickListener shareClickListener;//分享功能

	private ProgressBar progressBar;
	
	private WeakReference<Context> contextRef;
	/**
	 * Edge length in pixels of each bottom-bar button and the bar's height; the error image, icon
	 * sizes and progress-bar height are all derived from it.
	 */
	private int buttonSize;

	/**
	 * Updated on load, page start and page finish, and sent as the shared text or shared link.
	 */
	String currentUrl = "";
	String pageTitle = "";
	Bitmap pageIcon = null;
	private static final String imagePathFormat =  "nubia_ad/%s.png";
	/**
	 * onClick matches tags by index: 1 goes forward, 2 reloads, 3 closes; the bottom bar built
	 * here only sets the "back_finish" and "share" tags.
	 */
	private static final String[] buttonTags = { "back", "forward", "refesh",  "close" };
	/**
	 * Tag of the error image; onClick treats it like the refresh tag, so tapping the error page
	 * reloads.
	 */
	private static final String errorTag = "hj_error";
	private ViewGroup errorLayout;
	
	/**
	 * URLs passed to DownLoadManager whose download has not yet errored, paused or completed; a
	 * second onDownloadStart for one of them only shows a toast.
	 */
	private ArrayList<String> downloadingUrls = new ArrayList<String>();

	public BrowserPagNative(Context context) {
		this(context,null);
	}
	
	BrowserPagNative(Context context, BrowserPageStateListener listener) {
		// For example, if the first value from Utils.getScreenSize is 1080, buttonSize is (int)
		// 151.2 = 151.
		buttonSize = (int) (Utils.getScreenSize(context, true)[0] * 0.14);
		stateListener = listener;
		// An IOException from a missing asset is only printed, so rootLayout may stay unassigned
		// and getRootView then returns null.
		try {
			contextRef = new WeakReference<Context>(context);
			createLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void setStateListener(BrowserPageStateListener listener){
	    stateListener = listener;
	}
	
	public void setShareClickListener(AdShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}
	
	public View getRootView() {
		return rootLayout;
	}

	/**
	 * Stacks three children in one FrameLayout; later children draw on top, so the bottom bar sits
	 * above the error overlay, which sits above the web content. If the context has already been
	 * collected, nothing is built.
	 */
	private void createLayout() throws IOException {
		if (contextRef.get() == null) {
			return;
		}
		FrameLayout layout = new FrameLayout(contextRef.get());

		FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The bottom margin equals the bar height, so the bar does not cover the bottom of the
		// page.
		wvParams.setMargins(0, 0, 0, buttonSize);
		layout.addView(createWebContainer(), wvParams);
		layout.addView(createErrorView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	 //add error
		layout.addView(createBottomBar(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, buttonSize, Gravity.BOTTOM));

		rootLayout = layout;
	}
	
	/**
	 * Builds the white overlay shown by onReceivedError; it starts INVISIBLE and is hidden again
	 * by onPageFinished only when no error was recorded for that load.
	 */
	@SuppressLint("NewApi")
    private View createErrorView(){
	    try{
            errorLayout = new FrameLayout(contextRef.get());
            errorLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            errorLayout.setVisibility(View.INVISIBLE);
            
            ImageView errorView = new ImageView(contextRef.get());
    	    errorView.setOnClickListener(this);
    	    errorView.setTag(errorTag);
    	    
            Drawable errorImg = loadAssetDrawable(errorTag);
            // setBackground exists only from API 16, so API 16 and lower keep the deprecated
            // setBackgroundDrawable; the same split is used for every background in this class.
            if (Build.VERSION.SDK_INT <= 16) {
            	errorView.setBackgroundDrawable(errorImg);
            } else {
            	errorView.setBackground(errorImg);
            }
            // With buttonSize 151 the centered error image is a 604 by 604 pixel square.
            int size = buttonSize*4;
            errorLayout.addView(errorView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return errorLayout;
	}

	/**
	 * Reads a PNG from the app's assets using imagePathFormat with the given name; the stream is
	 * closed in the finally block even when decoding throws.
	 */
	private Drawable loadAssetDrawable(String name) throws IOException {
		InputStream in = contextRef.get().getAssets().open(String.format(imagePathFormat, name));
		try {
			return Drawable.createFromStream(in, name);
		} finally {
			in.close();
		}
	}

	/**
	 * Lays out the two tappable FrameLayouts, close at the left edge and share at the right edge,
	 * each buttonSize square. Each gets a state-list background made from white and a light grey
	 * by DrawableUtils, with its icon centered inside.
	 */
	@SuppressLint("NewApi")
	private View createBottomBar() throws IOException {
		if (contextRef.get() == null) {
			return null;
		}
		RelativeLayout layout = new RelativeLayout(contextRef.get());
		layout.setBackgroundColor(Color.WHITE);
		layout.setVerticalGravity(Gravity.CENTER_VERTICAL);

		// back
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				buttonSize, buttonSize);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView backIcon = new ImageView(contextRef.get());

		// backFinish
		FrameLayout backFinish = new FrameLayout(contextRef.get());
		backFinish.setTag("back_finish");
		backFinish.setOnClickListener(this);
		Drawable backFinishDrawable = loadAssetDrawable("back_finish");
		StateListDrawable backFinishDrawablePressBg = DrawableUtils.createStateListDrawable(
				Color.WHITE, Color.rgb(226, 226, 226));
		if (Build.VERSION.SDK_INT <= 16) {
			backFinish.setBackgroundDrawable(backFinishDrawablePressBg);
		} else {
			backFinish.setBackground(backFinishDrawablePressBg);
		}
		layout.addView(backFinish, backParams);

		if (Build.VERSION.SDK_INT <= 16) {
			backIcon.setBackgroundDrawable(backFinishDrawable);
		} else {
			backIcon.setBackground(backFinishDrawable);
		}

		// The back icon is half as wide as it is tall: with buttonSize 151 it is 37 by 75 pixels,
		// while the share icon below is 75 by 75.
		float ratio = 0.5f;
		int backIconSize = (int) (buttonSize * ratio);
		backFinish.addView(backIcon, new FrameLayout.LayoutParams(
				backIconSize / 2, backIconSize, Gravity.CENTER));

		// share
		RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
		ImageView shareIcon = new ImageView(contextRef.get());

		FrameLayout share = new FrameLayout(contextRef.get());
		share.setOnClickListener(this);
		share.setTag("share");
		
		Drawable shareDrawable = loadAssetDrawable("share");
		
		StateListDrawable shareBackground = DrawableUtils.createStateListDrawable(Color.WHITE, Color.rgb(226, 226, 226));
		if (Build.VERSION.SDK_INT <= 16) {
			share.setBackgroundDrawable(shareBackground);
		} else {
			share.setBackground(shareBackground);
		}
		layout.addView(share, shareParams);

		if (Build.VERSION.SDK_INT <= 16) {
			shareIcon.setBackgroundDrawable(shareDrawable);
		} else {
			shareIcon.setBackground(shareDrawable);
		}
		
		float ratio2 = 0.5f;
		int shareIconSize = (int) (buttonSize * ratio2);
	    share.addView(shareIcon, new FrameLayout.LayoutParams(shareIconSize, shareIconSize, Gravity.CENTER));

		return layout;
	}

	/**
	 * Creates the WebView, attaches the navigation, progress and download callbacks to it, and
	 * wraps it in a FrameLayout. Returns null if the context has been collected.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private View createWebContainer() {
		if (contextRef.get() == null) {
			return null;
		}
		FrameLayout layout = new FrameLayout(contextRef.get());
		webView = new WebView(contextRef.get());
		// A scale of 0 leaves the initial zoom to the WebView's default together with the
		// wide-viewport and overview settings applied in configureWebView.
		webView.setInitialScale(0);
		configureWebView(contextRef.get(), webView, new WebViewClient() {
		    
		    // Result of the current load: reset to 200 in onPageStarted and replaced by the error
		    // code in onReceivedError, so onPageFinished can tell whether to hide the error
		    // overlay.
		    private int statusCode ;
		    
            // Returning true means this code handled the URL and the WebView must not load it;
            // returning false lets the WebView load it normally.
            @Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {			    
                LogUtils.debug("shouldOverrideUrlLoading   :   " + url);
			    try {
    				// Phone, SMS and every other non-http(s) scheme is handed to the system as an
    				// Intent. If starting it throws, the exception is dropped and the method falls
    				// through to return true, so the WebView still does not try to load the URL.
    				if (url.startsWith("tel:")) {
    					Intent intent = new Intent("android.intent.action.DIAL",
    									Uri.parse(url));
    					if(contextRef.get() != null)
    						contextRef.get().startActivity(intent);
    					return true;
    				} else if (url.startsWith("smsto:")
    						|| url.startsWith("sms:")) {
    					Intent intent = new Intent("android.intent.action.VIEW",
    								Uri.parse(url));
    					if(contextRef.get() != null)
    						contextRef.get().startActivity(intent);
    					return true;
    				} else if (!url.startsWith("http://")
    					&& !url.startsWith("https://")) {
    					Intent intent = new Intent("android.intent.action.VIEW",
    							Uri.parse(url));
    					intent.addCategory(Intent.CATEGORY_BROWSABLE);
    					// Clearing the component leaves the choice of the handling app to the
    					// system, limited by the BROWSABLE category.
    					intent.setComponent(null);
    					if(contextRef.get() != null)
    						contextRef.get().startActivity(intent);
    					return true;
    				}
			    } catch (Exception e) {
				}
            
				if (url.startsWith("http://") || url.startsWith("https://")) {
				    try {
    				    WebView.HitTestResult result = webView.getHitTestResult();
    				    // A hit-test type of UNKNOWN_TYPE means no tap caused the navigation, as
    				    // with a server redirect, so the WebView is left to follow it itself.
    				    if(result.getType() == WebView.HitTestResult.UNKNOWN_TYPE){
        				    LogUtils.debug("shouldOverrideUrlLoading     302    ：   "+ url);
        				    return false;
    				    } else if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE){
                            LogUtils.debug("shouldOverrideUrlLoading    超链     ：   "+ url);
                            webView.loadUrl(url);
                            return true;
        				} 
    				    else {
        					return false;
        				}
				    } catch (Exception e) {
					 e.printStackTrace();
				    }
				    return false;
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                LogUtils.debug("onPageStarted     页面开始加载    ：   " + url);
				currentUrl = url;
				// Every new load starts as successful; only onReceivedError changes this before
				// onPageFinished runs.
				statusCode = 200 ;
				if (stateListener != null) {
					stateListener.onPageStarted();
				}
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
                LogUtils.debug("onPageFinished     页面加载完成    ：   " + url);
                // The error overlay stays visible after a failed load, because onReceivedError has
                // already replaced the 200.
                if(statusCode == 200){
                    errorLayout.setVisibility(View.INVISIBLE); //OK
                }
                currentUrl = url;
				if (stateListener != null) {
					stateListener.onPageFinished();
				}
			}
			
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                statusCode = errorCode;
                errorLayout.setVisibility(View.VISIBLE); //show error page
                LogUtils.info("onReceivedError() \n errorCode:"+errorCode+"\n description"+description+"\n failingUrl"+failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();  
            }

		}, new WebChromeClient() {
		    
		    // Last value written to the progress bar, used to skip small updates and reset to 0
		    // when a load completes.
		    private int progress ;
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
			    LogUtils.info("newProgress:"+newProgress);
			    try{
	                // At 100 the bar is hidden and reset. Below 100 the first call only creates
	                // the bar and adds it along the top of rootLayout, buttonSize / 15 pixels high
	                // (10 for 151), without setting a value.
	                if (newProgress > 99) { // 满足大于99，则progressBar消失
	                        if (progressBar != null) {
	                            progressBar.setVisibility(View.INVISIBLE);
	                            progress = 0 ;
	                            progressBar.setProgress(progress);
	                        }
	                } else {
	                        if (progressBar == null) {
                                progressBar = new ProgressBar(
                                        contextRef.get(), null,
                                        android.R.attr.progressBarStyleHorizontal);
                                ClipDrawable d = new ClipDrawable(
                                        new ColorDrawable(Color
                                                .parseColor("#ff8800")), Gravity.START,
                                        ClipDrawable.HORIZONTAL);
                                progressBar.setProgressDrawable(d);
                                rootLayout.addView(progressBar,
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize / 15,
                                                Gravity.TOP));
	                        } else if(newProgress-progress > 4){ //增加阀值
	                            progress = newProgress;
	                            progressBar.setProgress(progress);
	                            progressBar.setVisibility(View.VISIBLE);
	                        }

	                }
			    }catch(Exception e){
			        e.printStackTrace();
			    }
			}
			
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Title and icon are kept only so the share listener can receive them.
                pageTitle = title;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                pageIcon = icon;
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url,
                    boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }
		});
		
		//WebView下载监听
		webView.setDownloadListener(new DownloadListener() {
		    
		    //保存appInfo
		    AppInfo appInfo;
		    
           //调用DownLoadManager来下载
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {

                // Empty URLs and downloads with unknown or zero length are ignored.
                if(TextUtils.isEmpty(url) || length <= 0)
                    {
                            return ;
                    }
                if(downloadingUrls.contains(url)){
                        Utils.showToast("正在下载...");
                        return;
                }
                
                // 分发是否 再次打开 app
                if (appInfo != null && url.equals(appInfo.getDescription())) {
                        // Reached only when url equals the description of the AppInfo built from
                        // the last submitted download; launches that package if DownLoadManager
                        // reports it installed, and submits nothing.
                        String packageName = appInfo.getPackageName();
                        if (DownLoadManager.getInstance(contextRef).isPackageInstalled(packageName) 
                                        && DownLoadManager.getInstance(contextRef).launchApp(packageName, -1)) {
                                LogUtils.info("WebView 打开 已安装 app--->" + packageName);
                        }
                } else {
                        // The URL is recorded before submitting, so a repeated callback for it is
                        // caught by the check above.
                        downloadingUrls.add(url);
                        DownLoadManager.getInstance(contextRef).submitDownload(createDownloadItem(url));
                        appInfo =new AppInfo(url, length);
                }
                
            }
		});
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
	
	/**
	 * 封装DownloadItem，记录downloadingUrls
	 * @param url
	 * @return
	 */
    private DownloadItem createDownloadItem(String url) {
        // Builds the item handed to DownLoadManager: the name is a key derived from the URL, and
        // the download uses the trimmed URL.
        DownloadItem item = new DownloadItem();
        String packageName = KeyUtil.generateKey(url);
        item.setName(packageName);
        item.setDownloadUrl(url.trim());
        // Removes the untrimmed url from downloadingUrls on error, pause or completion so the same
        // link can be started again; start and install leave the list unchanged.
        item.setStateListener(new DownloadStateListener() {

            //下载出错
            @Override
            public void stateError(DownloadItem item, int errorCode, String extraInfo) {
                //移除
                downloadingUrls.remove(url);
            }

            //下载暂停
            @Override
            public void statePause(DownloadItem item) {
                //移除
                downloadingUrls.remove(url);
            }

            @Override
            public void stateStart(DownloadItem item) {
            }
            //下载完成
            @Override
            public void stateComplete(DownloadItem item) {
                downloadingUrls.remove(url);
            }
            //安装
            @Override
            public void stateInstall(DownloadItem item) {
            }
        });
        
        return item;
    }

    /**
     * Applies one fixed set of WebSettings and attaches the given clients; either client may be
     * null, in which case it is simply not set.
     */
    @SuppressLint("NewApi")
    private static void configureWebView(Context context, WebView webView,
			WebViewClient client, WebChromeClient chromeClient) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

        // Remote debugging of page contents is turned on only for debug builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= 19 && BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // The application cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes and stored under
        // the app's cache directory.
        settings.setAppCacheMaxSize(5 * 1024 * 1024); //最大缓存空间 5M
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) webView.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        // Densities 240, XHIGH and TV get FAR, 160 gets MEDIUM and 120 gets CLOSE; any other
        // density keeps the default zoom.
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        
		if (client != null) {
			webView.setWebViewClient(client);
		}
		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		}
		// 横向滚动条
		webView.setHorizontalScrollBarEnabled(false);
		// 纵向滚动条
		webView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Null or empty URLs are ignored, since TextUtils.isEmpty is true for both.
	 */
	public void loadUrl(final String userUrl) {
		if (webView != null && !TextUtils.isEmpty(userUrl)) {
			// History is cleared before the new load, so going back cannot return to pages from an
			// earlier loadUrl call.
			webView.clearHistory();
			webView.loadUrl(userUrl);
			// Set immediately so that sharing works before onPageStarted reports the URL.
			currentUrl = userUrl;
		}
	}

	/**
	 * Dispatches on the tapped view's String tag; both "back_finish" and buttonTags[3] close
	 * through onBackFinish.
	 */
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if ("back_finish".equals(tag)) {
			if (stateListener != null) {
				stateListener.onBackFinish();
			}
		} else if ("share".equals(tag)) {
			LogUtils.info("share click");
			// Without a share listener, the current URL is offered as plain text through the
			// system share chooser; otherwise the listener gets the title, URL and favicon
			// collected by the chrome client.
			if(shareClickListener == null ){
				LogUtils.info("adShareClickListener not null");
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
				shareIntent.setType("text/plain");
				if(contextRef.get() != null){
					LogUtils.info(".startActivity(Intent.createChooser(shareIntent, 分享到)");
					contextRef.get().startActivity(Intent.createChooser(shareIntent, "分享到"));
				}
				
			}else{
				if(contextRef.get() != null){
					shareClickListener.onShare(contextRef.get(), pageTitle,currentUrl,pageIcon);
				}
			}
		} else if (buttonTags[1].equals(tag)) {
				goForward();
		} else if (buttonTags[2].equals(tag) || errorTag.equals(tag)) {
			// The refresh tag and the error image both reload the current page.
			reloadPage(); //  reload page
		} else if (buttonTags[3].equals(tag)) {
			if (stateListener != null) {
				stateListener.onBackFinish();
			}
		}
	}

	private boolean goForward() {
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when there was a page to go back to, so the caller can close the browser
	 * when it returns false.
	 */
	boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
	
	private void reloadPage() {
          if (webView != null) {
              webView.reload();
          }
    }


	/**
	 * Notifies the state listener before destroying the WebView; the WebView must not be used
	 * after this.
	 */
	void destroy() {
		if (stateListener != null) {
			stateListener.onBackFinish();
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	void clearWebViewCache() {
		if (webView != null) {
	        webView.removeAllViews(); 
			// Passing false clears only the in-memory cache and leaves cached files on disk.
			webView.clearCache(false);
			webView.clearSslPreferences();
			webView.clearFormData();
			webView.clearHistory();
			webView.clearMatches();
			
		}
	}

	
    /**
     * 清除 BrowserFrame 中静态的 sConfigCallback 引用
     */
    public void clearConfigCallback() {
        // Sets a static field named sConfigCallback to null through reflection. Below API 16 its
        // class is found by following the declared types of WebView's mWebViewCore field and then
        // mBrowserFrame; from API 16 it is looked up by class name. A missing field or class is
        // printed only in debug builds and otherwise ignored.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field1 = WebView.class.getDeclaredField("mWebViewCore");
                Class<?> webView = field1.getType();
                Field field2 = webView.getDeclaredField("mBrowserFrame");
                webView = field2.getType();
                Field sConfigCallback = webView
                        .getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            } catch (NoSuchFieldException e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                Class<?> browserFrame = Class
                        .forName("android.webkit.BrowserFrame");
                Field sConfigCallback = browserFrame
                        .getDeclaredField("sConfigCallback");// NOSONAR
                // getDeclaredField throws rather than returning null when the field is absent, so
                // reaching this line means the field exists.
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Callbacks to the code hosting this page: load start and finish, and onBackFinish when the
	 * user closes the page or destroy is called.
	 */
	public interface BrowserPageStateListener {
		public void onPageStarted();
		public void onPageFinished();
		public void onBackFinish();
		
	}
	
}
