/*
 * Requests native ads for a slot and wraps each returned Ad that carries nativeData in a
 * NativeResponse that the host binds into its own layout. setAdListener stores the listener and
 * starts the request; results reach onAdListLoaded, are parsed in a task run through
 * Utils.runTask, and go to the listener as a list, or as error -7 when nothing usable came back.
 * The host gives each response view ids or binders and then calls registerView, which fills the
 * text views, loads images or GIFs and, on the first registration only, starts the impression
 * check in showAd. Two shared detach listeners recycle the bitmap tagged on an image view and
 * release a GifView when the view leaves its window.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.ssp.base.SDKInfo;
import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.sdk.AbstractAd;
import com.zendalia.ssp.base.core.view.gif.GifView;
import com.zendalia.ssp.base.core.view.imageloader.ImageLoader;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.listener.NativeAdListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NativeAd extends AbsNormalAd {

    private NativeAdListener listener;

    /**
     * Shared by every image view; the bitmap is read from the tag under Config.bitmapTagKey, and a
     * failing cast or lookup is swallowed, so a view without a bitmap tag is left alone.
     */
    private static final View.OnAttachStateChangeListener RECYCLE_ON_DETACH = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Bitmap tagBitmap = null;

            try {
                tagBitmap = (Bitmap) v.getTag(Config.bitmapTagKey);
            } catch (Exception e) {
                ;
            }

            if (tagBitmap != null) {
                tagBitmap.recycle();
            }

        }
    };

    /**
     * Only ever attached to GifView children in bindViews; a failure during release is printed,
     * not thrown.
     */
    private static final View.OnAttachStateChangeListener RELEASE_GIF_ON_DETACH = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewDetachedFromWindow(View v) {
            try {
                GifView detachedGif = (GifView) v;
                if (detachedGif != null) {
                    detachedGif.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }
    };

    @Override
    protected AbstractAd.AbstractAdView createAdView(Context context) {
        return this.createNativeView(context);
    }

    public NativeAd(Activity activity, String adSlotId) {
        super(activity, adSlotId, ConstantPool.AdType.NATIVE, "");
    }

    /**
     * Parsing runs off the calling thread; an empty result reaches the listener as error -7
     * instead of an empty list.
     */
    @Override
    public void onAdListLoaded(final List<Ad> data) {
        Utils.runTask(new Runnable() {
            @Override
            public void run() {
                List responses = NativeAd.this.parseAds(data);
                if (responses != null && responses.size() > 0) {
                    NativeAd.this.listener.onNativeAdsLoaded(responses);
                } else {
                    NativeAd.this.listener.onAdError("广告返回为空", -7);
                }
            }
        });
    }

    /**
     * Base handling runs first, then the same message and code go to the listener.
     */
    @Override
    public void onAdEvent(String msg, int errorCode) {
        super.onAdEvent(msg, errorCode);
        this.listener.onAdError(msg, errorCode);
    }

    /**
     * Setting the listener starts a request with no cache ids, so each call sends a new request.
     */
    public void setAdListener(NativeAdListener adListener) {
        this.listener = adListener;
        super.requestAd((int[]) null);
    }

    /**
     * Keeps every non-null ad that has nativeData, in order. Example: [a, null, b without
     * nativeData, c] gives responses for a and c.
     */
    private List<NativeAd.NativeResponse> parseAds(List<Ad> data) {
        ArrayList responses = new ArrayList(data.size());
        Iterator iterator = data.iterator();

        while (true) {
            Ad myAd;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return responses;
                    }

                    myAd = (Ad) iterator.next();
                } while (myAd == null);
            } while (myAd.nativeData == null);

            responses.add(new NativeAd.NativeResponse(myAd));
        }
    }

    public void resetCache() {
        // Clears only the inherited contextRef; responses already handed out are untouched.
        this.contextRef = null;
    }

    protected AbsNormalAd.AbsAdView createNativeView(Context context) {
        return null;
    }

    @Override
    protected String getDefaultImgUrl() {
        return null;
    }

    @Override
    protected void onAdPrepare() {
    }

    @Override
    protected void onAdClosed(int code) {
    }


    /**
     * bind delegates to convert, so an implementation supplies only convert.
     */
    public interface BindDataProxy<T, D> {
        default T bind(D data) {
            return convert(data);
        }

        T convert(D data);
    }

    /**
     * One native ad ready for binding; a view id of 0 means no view has been set for that part.
     */
    public class NativeResponse {
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_DESCRIPTION = 2;
        public static final int TYPE_ICON = 3;
        private AdText titleText;
        private AdText descText;
        private AdText labelText;
        private AdImage image;
        private boolean bound;
        private Ad ad;
        private BindDataProxy<View[], String[]> imagesBinder;
        private BindDataProxy<View, String> textBinder;

        /**
         * Relies on nativeData being present, which parseAds guarantees; ad.extra is cleared, and
         * the label comes from showType with the same mapping as the lock-screen label.
         */
        NativeResponse(Ad nativeAd) {
            this.ad = nativeAd;
            this.titleText = new AdText(nativeAd.nativeData.title);
            this.descText = new AdText(nativeAd.nativeData.description);
            this.image = new AdImage(nativeAd.nativeData.imageUrls);
            this.ad.extra = null;
            String tmp = "";
            if (this.ad.showType == 2) {
                tmp = "广告";
            } else if (this.ad.showType == 3) {
                tmp = "推广";
            }
            this.labelText = new AdText(tmp);
        }


        public void setTitleViewId(int viewId) {
            this.titleText.viewId = viewId;
        }

        public void setDescViewId(int viewId) {
            this.descText.viewId = viewId;
        }

        public void setLabelViewId(int viewId) {
            this.labelText.viewId = viewId;
        }

        /**
         * Ids are paired with image URLs by index in bindViews, which stops at the shorter of the
         * two arrays.
         */
        public void setImageViewIds(int... viewIds) {
            this.image.viewIds = viewIds;
        }

        public String getTitle() {
            return this.titleText.text;
        }

        public String getDescription() {
            return this.descText.text;
        }

        public String getLabel() {
            return this.labelText.text;
        }

        String getAdUid() {
            return this.ad.uuid;
        }


        public int getLayoutType() {
            return this.ad.nativeData.layoutType;
        }

        public int getWidth() {
            return this.ad.width;
        }

        public int getHeight() {
            return this.ad.height;
        }

        public String getClickUrl() {
            return this.ad.payload;
        }


        /**
         * The binder builds the image views itself; their ids are saved so registerView only
         * checks they exist, and a null or empty result throws.
         */
        public void bindImages(BindDataProxy<View[], String[]> binder) {
            this.imagesBinder = binder;
            final View[] images = binder.bind(this.image.urls);
            if (images != null && images.length > 0) {
                int[] ids = new int[images.length];
                for (int i = 0; i < images.length; i++) {
                    ids[i] = images[i].getId();
                }
                this.image.viewIds = ids;
            } else {
                throw new RuntimeException("绑定视图不存在");
            }
        }

        /**
         * Keeping the binder tells the next registerView not to fill the title view itself.
         */
        public void bindTitle(BindDataProxy<View, String> binder) {
            this.textBinder = binder;
            this.titleText.viewId = binder.bind(this.titleText.text).getId();
        }

        /**
         * Fills the title unless bindTitle was used, then loads images or checks the bound image
         * ids, then description and label when they have ids; both binders are cleared, so a later
         * call fills views automatically again. The impression check starts only on the first
         * call.
         */
        public void registerView(View view) {
            if (this.textBinder == null) {
                this.titleText.bindText(view, false);
            } else {
                this.textBinder = null;
            }

            if (this.imagesBinder == null) {
                this.image.bindViews(view);
            } else {
                // Each saved id must exist under the given view, or checkViewExists throws.
                int[] ids = this.image.viewIds;
                int[] viewIds = ids;
                int length = ids.length;

                for (int i = 0; i < length; i++) {
                    int viewId = viewIds[i];
                    this.checkViewExists(view, viewId);
                }

                this.imagesBinder = null;
            }

            if (!TextUtils.isEmpty(this.descText.text) && this.descText.viewId != 0) {
                this.descText.bindText(view, false);
            }

            if (this.labelText.viewId != 0) {
                this.labelText.bindText(view, false);
            }

            if (!this.bound) {
                this.showAd(view, this.ad);
                this.bound = true;
            }

        }

        void checkViewExists(View parent, int viewId) {
            View view = parent.findViewById(viewId);
            if (view == null) {
                throw new RuntimeException("数据和视图不匹配");
            }
        }

        /**
         * The first run always proceeds, and later runs only while the response is bound;
         * otherwise failure -5 is reported. A false result from isViewVisibleEnough(adView, 0.5F)
         * ends with a show report, while a true one reposts every 500 ms until 3000 ms have
         * passed, about six tries, and then reports -5 with shownAd.extraData as errorReportUrl.
         */
        private void showAd(final View adView, final Ad shownAd) {
            Utils.runOnUiThread(new Runnable() {
                long startTime = System.currentTimeMillis();
                int tries = 0;

                @Override
                public void run() {
                    if (this.tries == 0 || NativeResponse.this.bound) {
                        ++this.tries;
                        if (!NativeAd.this.isViewVisibleEnough(adView, 0.5F)) {
                            NativeAd.this.adControl.reportShow(shownAd, 0);
                            return;
                        } else {
                            if (System.currentTimeMillis() - this.startTime >= 3000L) {
                                String msg = "广告没有展现成功,aduid:" + NativeResponse.this.getAdUid();
                                NativeAd.this.errorReportUrl = shownAd.extraData;
                                NativeAd.this.onAdEvent(msg, -5);
                                return;
                            }

                            Utils.postDelayed(this, 500L);
                            return;
                        }
                    }

                    String failMsg = "广告展现失败,aduid:" + NativeResponse.this.getAdUid();
                    NativeAd.this.onAdEvent(failMsg, -5);
                }
            });
        }


        /**
         * Only a registered response reports; in debug mode the clicked view is passed to
         * Utils.debugView.
         */
        public void onAdClicked(View view) {
            if (this.bound && !NativeAd.this.isViewVisibleEnough(view, 0.5F)) {
                NativeAd.this.adControl.reportClick(this.ad);
                if (SDKInfo.debugMode) {
                    Utils.debugView(view);
                }

            }
        }

        /**
         * Same gate as onAdClicked, but reported as a download click.
         */
        public void onDownloadClick(View view) {
            LogUtils.debug("&&&&downloadClick:");
            if (this.bound && !NativeAd.this.isViewVisibleEnough(view, 0.5F)) {
                LogUtils.debug("&&&&clickAdDownload:");
                NativeAd.this.adControl.reportDownloadClick(this.ad);
                if (SDKInfo.debugMode) {
                    Utils.debugView(view);
                }
            }
        }

        /**
         * Same gate again; action and extra are passed through unchanged to reportCustomClick.
         */
        public void onCustomDownloadClick(View view, int action, String extra) {
            LogUtils.debug("&&&&downloadClick:");
            if (this.bound && !NativeAd.this.isViewVisibleEnough(view, 0.5F)) {
                LogUtils.debug("&&&&clickAdDownload:");
                NativeAd.this.adControl.reportCustomClick(this.ad, action, extra);
                if (SDKInfo.debugMode) {
                    Utils.debugView(view);
                }
            }
        }

        /**
         * clickMode 2 is the mode that LockScreenResponse turns into an app store link.
         */
        public boolean isDownloadAd() {
            return this.ad.clickMode == 2;
        }

        /**
         * Recycles any bitmap already tagged on the view before loading the new one; the detach
         * listener is removed and added again so it is never registered twice. Only http and https
         * URLs are loaded.
         */
        public void loadImage(View view, String url) {
            Bitmap bitmap = null;

            try {
                bitmap = (Bitmap) view.getTag(Config.bitmapTagKey);
            } catch (Exception e) {
                ;
            }

            if (bitmap != null) {
                bitmap.recycle();
            }

            view.removeOnAttachStateChangeListener(RECYCLE_ON_DETACH);
            view.addOnAttachStateChangeListener(RECYCLE_ON_DETACH);
            if (view == null || TextUtils.isEmpty(url) || !url.startsWith("http://") && !url.startsWith("https://")) {
                return;
            }

            NativeAd.this.adControl.loadImage(view, url);
        }

        class AdText {
            private String text;
            private int viewId;

            AdText(String text) {
                this.text = text;
            }

            /**
             * Empty text hides the view with INVISIBLE, which keeps its layout space; a missing
             * view throws only when throwIfMissing is true, and every call here passes false.
             */
            void bindText(View view, boolean throwIfMissing) {
                TextView text = (TextView) view.findViewById(this.viewId);
                if (text != null) {
                    if (!TextUtils.isEmpty(this.text)) {
                        text.setText(this.text);
                        text.setVisibility(View.VISIBLE);
                    } else {
                        text.setVisibility(View.INVISIBLE);
                    }
                } else if (throwIfMissing) {
                    throw new RuntimeException("数据和视图不匹配");
                }
            }
        }

        class AdImage {
            private String[] urls = new String[0];
            private int[] viewIds = new int[0];

            AdImage(String[] urls) {
                this.urls = urls;
            }

            /**
             * Download and decode run on the ImageLoader pool and the result is applied on the UI
             * thread; when decodeForView yields no bitmap, the raw bytes are given to the GifView
             * as a GIF in COVER mode.
             */
            private void loadGif(final GifView gifView, final String url) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        final byte[] bytes = ImageLoader.getBytes(url, null);
                        final Bitmap bitmap = ImageLoader.decodeForView(gifView, bytes);
                        Utils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (bitmap == null) {
                                    gifView.setGifImageType(GifView.GifImageType.COVER);
                                    gifView.setGifImage(bytes);
                                } else {
                                    gifView.setImageBitmap(bitmap);
                                }

                            }
                        });
                    }
                };
                ImageLoader.getThreadPool().execute(task);
            }


            /**
             * Each URL goes to the view with the id at the same index; a missing view throws.
             * Plain views get the old bitmap recycled and the recycle listener before loading,
             * while GifViews get the release listener and load through loadGif.
             */
            public void bindViews(View view) {
                if (this.urls != null && this.urls.length > 0) {

                    for (int i = 0; i < this.urls.length && i < this.viewIds.length; ++i) {
                        View child = view.findViewById(this.viewIds[i]);
                        if (child == null) {
                            throw new RuntimeException("数据和视图不匹配");
                        }
                        if (!(child instanceof GifView)) {
                            Bitmap bitmap = null;

                            try {
                                bitmap = (Bitmap) child.getTag(Config.bitmapTagKey);
                            } catch (Exception e) {
                                ;
                            }

                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                            child.removeOnAttachStateChangeListener(RECYCLE_ON_DETACH);
                            child.addOnAttachStateChangeListener(RECYCLE_ON_DETACH);

                            NativeAd.this.adControl.loadImage(child, this.urls[i]);
                        } else {
                            final GifView gifView = (GifView) child;
                            if (gifView != null) {
                                gifView.removeOnAttachStateChangeListener(RELEASE_GIF_ON_DETACH);
                                gifView.addOnAttachStateChangeListener(RELEASE_GIF_ON_DETACH);
                                this.loadGif(gifView, this.urls[i]);
                            }
                        }
                    }
                }
            }
        }
    }
}
