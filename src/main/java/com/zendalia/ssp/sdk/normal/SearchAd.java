/*
 * Requests search-type ads for a keyword and hands the usable ones to a SearchAdListener as
 * SearcheResponse objects on the UI thread. loadAd stores the listener and issues the request;
 * onAdListLoaded converts the result, and onAdEvent forwards errors. Each response holds title,
 * description, label and image data. The caller either sets view ids or binds views through a
 * BindDataProxy, then calls registerView on its container to fill the views and start a one-time
 * exposure check. The click methods report through adControl only after registration, and bitmaps
 * tagged on views are recycled through one shared detach listener.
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
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.listener.SearchAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索出问答广告拉取器
 */
public final class SearchAd extends AbsNormalAd {
    /**
     * Set only by loadAd. onAdListLoaded and onAdEvent call it without a null check, so loadAd
     * must run before any result arrives.
     */
    private SearchAdListener listener;

    /**
     * Shared detach listener that recycles the bitmap tagged on the detached view.
     */
    private static final View.OnAttachStateChangeListener BITMAP_RECYCLER = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Bitmap bitmap = null;
            // A tag of another type makes the cast throw. The empty catch then leaves bitmap null,
            // so nothing is recycled.
            try {
                bitmap = (Bitmap) v.getTag(Config.BITMAP_TAG);
            } catch (Exception e) {
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    };

    @Override
    protected AbstractAd.AbstractAdView createAdView(Context context) {
        // Search responses are drawn into the caller's own views through registerView, so
        // createAdView4 supplies no ad view and returns null.
        return createAdView4(context);
    }

    public SearchAd(Activity activity, String adSlotId, String keyword) {
        super(activity, adSlotId, ConstantPool.AdType.SEARCH, keyword);
    }

    @Override
    public void onAdListLoaded(final List<Ad> ads) {
        // Conversion and delivery both run inside this UI-thread runnable, so the listener can
        // touch views directly.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<SearcheResponse> list = convertResponses(ads);
                // An empty result is reported as error -7 instead of an empty list. This includes
                // the case where every ad lacked search data.
                if (list != null && list.size() > 0) {
                    listener.onAdReach(list);
                } else {
                    listener.onAdError("广告返回为空", -7);
                }
            }
        });
    }

    @Override
    public void onAdEvent(String errorMsg, int errorCode) {
        // The base class handles the event first, then the same message and code go to the
        // listener.
        super.onAdEvent(errorMsg, errorCode);
        listener.onAdError(errorMsg, errorCode);
    }

    /**
     * 拉取广告
     */
    public void loadAd(SearchAdListener listener) {
        this.listener = listener;
        // The cast selects the int[] overload of requestAd and passes no value.
        super.requestAd((int[]) null);
    }

    /**
     * Ads that are null or have no search block are dropped, and order is kept. For example, three
     * ads where one has search == null give a list of two.
     */
    private List<SearcheResponse> convertResponses(List<Ad> ads) {
        List<SearcheResponse> searchResponses = new ArrayList<SearcheResponse>(ads.size());
        for (Ad ad : ads) {
            if (ad != null && ad.search != null) {
                SearcheResponse response = new SearcheResponse(ad);
                searchResponses.add(response);
            }
        }

        return searchResponses;
    }

    public void clearContextRef() {
        contextRef = null;
    }

    /**
     * Wraps one converted ad. View ids are plain ints where 0 means unset; the description and
     * label are drawn only once their ids are non-zero.
     */
    public class SearcheResponse {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;

        private Ad ad;
        private BindDataProxy<View[], String[]> imageBinder;
        private BindDataProxy<View, String> textBinder;

        private AdText titleText;
        private AdText descText;
        private AdImage imageSet;
        private AdText labelText;

        /**
         * Becomes true on the first registerView and stays true. It gates the exposure check and
         * the click methods.
         */
        private boolean shown;

        SearcheResponse(Ad ad) {
            this.ad = ad;
            titleText = new AdText(ad.search.title);
            descText = new AdText(ad.search.desc);
            imageSet = new AdImage(ad.search.imageUrls);

            // showType 2 gives the label "广告", 3 gives "推广", and any other value gives an empty
            // label.
            String label = "";
            if (ad.showType == 2) {
                label = "广告";
            } else if (ad.showType == 3) {
                label = "推广";
            }
            labelText = new AdText(label);
        }

        public void setTitleViewId(int viewId) {
            titleText.viewId = viewId;
        }

        public void setDescViewId(int viewId) {
            descText.viewId = viewId;
        }

        public void setLabelViewId(int viewId) {
            labelText.viewId = viewId;
        }

        public void setImageViewIds(int... viewIds) {
            imageSet.imageViewIds = viewIds;
        }

        public String getTitle() {
            return titleText.text;
        }

        public String getDesc() {
            return descText.text;
        }

        public String getLabel() {
            return labelText.text;
        }

        String getAdUid() {
            return ad.uuid;
        }

        public int getTemplate() {
            return ad.search.template;
        }

        public int getActionType() {
            return ad.width;
        }

        public int getActionValue() {
            return ad.height;
        }

        public String getClickUrl() {
            return ad.payload;
        }

        /**
         * The proxy maps the image URLs to the views it filled. Their ids replace any set through
         * setImageViewIds, and registerView then only checks that those views exist instead of
         * loading images. A null or empty view array throws a RuntimeException.
         */
        public void bindImages(BindDataProxy<View[], String[]> imageBinder) {
            this.imageBinder = imageBinder;
            View[] viewArray = imageBinder.resolve(imageSet.imageUrls);
            if (viewArray != null && viewArray.length > 0) {
                int[] imageViewIds = new int[viewArray.length];
                for (int i = 0; i < viewArray.length; i++) {
                    imageViewIds[i] = viewArray[i].getId();
                }

                imageSet.imageViewIds = imageViewIds;
            } else {
                throw new RuntimeException("绑定视图不存在");
            }
        }

        public void bindTitle(BindDataProxy<View, String> textBinder) {
            this.textBinder = textBinder;
            // The title view's id is recorded, and because textBinder is now set, registerView
            // skips rendering the title itself.
            View view = textBinder.resolve(titleText.text);
            titleText.viewId = view.getId();
        }

        /**
         * Binders are used once. The first registerView clears them, so a later call on the same
         * response renders the title and images itself from the stored ids.
         */
        public void registerView(View canvas) {
            if (textBinder == null) {
                titleText.renderText(canvas, false);
            } else {
                textBinder = null;
            }

            if (imageBinder == null) {
                imageSet.renderImages(canvas);
            } else {
                // Each bound image view must be found under canvas, otherwise checkViewExists
                // throws.
                for (int imageViewId : imageSet.imageViewIds) {
                    checkViewExists(canvas, imageViewId);
                }
                imageBinder = null;
            }

            if (!TextUtils.isEmpty(descText.text) && descText.viewId != 0) {
                descText.renderText(canvas, false);
            }

            if (labelText.viewId != 0) {
                labelText.renderText(canvas, false);
            }

            // The exposure check starts only on the first registration of this response.
            if (!shown) {
                startExposureCheck(canvas, ad);
                shown = true;
            }
        }

        void checkViewExists(View canvas, int viewId) {
            View view = canvas.findViewById(viewId);
            if (view == null) {
                throw new RuntimeException("数据和视图不匹配");
            }
        }

        /**
         * The runnable keeps its own start time and tick count, and the first run always takes the
         * first branch. If isViewVisibleEnough(view, 0.5f) is false, the show is reported. If it
         * is true and fewer than 3000 ms have passed, the check retries every 500 ms. After 3000
         * ms it raises -5 and stores ad.extraData as errorReportUrl. A later run while shown is
         * false also raises -5.
         */
        private void startExposureCheck(final View view, final Ad ad) {
            Utils.post(new Runnable() {
                long startTime = System.currentTimeMillis();
                int tickCount = 0;

                @Override
                public void run() {
                    if (tickCount == 0 || shown) {
                        tickCount++;
                        if (!isViewVisibleEnough(view, 0.5f)) {
                            adControl.reportShow(ad, 0);
                        } else if (System.currentTimeMillis() - startTime < 3000) {
                            Utils.postDelayed(this, 500);
                        } else {
                            String errorMsg = "广告没有展现成功,aduid:" + getAdUid();
                            errorReportUrl = ad.extraData;
                            onAdEvent(errorMsg, -5);
                        }
                    } else {
                        String errorMsg = "广告展现失败,aduid:" + getAdUid();
                        onAdEvent(errorMsg, -5);
                    }
                }
            });
        }

        public void clickAd(View canvas) {
            // Proceeds only after registerView has run and isViewVisibleEnough(canvas, 0.5f)
            // returns false. The click is then reported, followed by a show report.
            if (!shown || isViewVisibleEnough(canvas, 0.5f)) {
                return;
            }

            adControl.reportClick(ad);
            adControl.reportShow(ad, 0);

            if (SDKInfo.debugMode) {
                Utils.debugView(canvas);
            }
        }

        public void clickDownload(View canvas) {
            LogUtils.info("&&&&downloadClick:");

            // Uses the same gate as clickAd, but reports only a download click.
            if (!shown || isViewVisibleEnough(canvas, 0.5f)) {
                return;
            }
            LogUtils.info("&&&&clickAdDownload:");
            adControl.reportDownloadClick(ad);

            if (SDKInfo.debugMode) {
                Utils.debugView(canvas);
            }
        }

        public void clickDownloadAction(View canvas, int xClick, String aduid) {
            LogUtils.info("&&&&downloadClick:");

            if (!shown || isViewVisibleEnough(canvas, 0.5f)) {
                return;
            }
            LogUtils.info("&&&&clickAdDownload:");
            // xClick and aduid are passed unchanged to reportActionClick.
            adControl.reportActionClick(ad, xClick, aduid);

            if (SDKInfo.debugMode) {
                Utils.debugView(canvas);
            }
        }

        public boolean isDownloadAd(){
            // True only when clickMode is 2.
            return ad.clickMode == 2;
        }

        /**
         * Any bitmap already tagged on the view is recycled first; a tag that is not a Bitmap is
         * ignored by the catch. The view keeps a single shared detach listener. Only http and https URLs
         * are loaded; others leave the view without a new image.
         */
        public void loadImage(final View canvas, final String imageUrl) {
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) canvas.getTag(Config.BITMAP_TAG);
            } catch (Exception e) {
            }
            if (bitmap != null) {
                bitmap.recycle();
            }

            canvas.removeOnAttachStateChangeListener(BITMAP_RECYCLER);
            canvas.addOnAttachStateChangeListener(BITMAP_RECYCLER);

            if (canvas != null && !TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    adControl.loadImage(canvas, imageUrl);
                }
            }
        }

        /**
         * Holds a text value and the id of the TextView that displays it.
         */
        class AdText {
            private String text;
            private int viewId;

            AdText(String text) {
                this.text = text;
            }

            /**
             * If the view is found, non-empty text is set and made visible, while empty text hides
             * the view with INVISIBLE so its space is kept. A missing view throws only when
             * forceText is true; every call in this class passes false, so missing views are
             * skipped.
             */
            void renderText(View canvas, boolean forceText) {
                TextView textView = (TextView) canvas.findViewById(viewId);
                if (textView != null) {
                    if (!TextUtils.isEmpty(text)) {
                        textView.setText(text);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (forceText) {
                        throw new RuntimeException("数据和视图不匹配");
                    }
                }
            }
        }

        class AdImage {
            /**
             * Both fields default to empty arrays, but the constructor may replace imageUrls with
             * null, which renderImages treats as having no images.
             */
            private String[] imageUrls = new String[0];
            private int[] imageViewIds = new int[0];

            AdImage(String[] imageUrls) {
                this.imageUrls = imageUrls;
            }

            /**
             * Pairs imageUrls[i] with imageViewIds[i], so at least one view id is needed per URL;
             * for example, three URLs with two ids fail on the third. Each found view has its
             * previous bitmap recycled and the shared detach listener registered once before the
             * new image loads. A view id not found under canvas throws.
             */
            public void renderImages(View canvas) {
                if (imageUrls != null && imageUrls.length > 0) {
                    for (int i = 0; i < imageUrls.length; i++) {
                        final View imageView = canvas.findViewById(imageViewIds[i]);

                        Bitmap bitmap = null;

                        try {
                            bitmap = (Bitmap) imageView.getTag(Config.BITMAP_TAG);
                        } catch (Exception e) {
                        }

                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                        if (imageView != null) {

                            imageView.removeOnAttachStateChangeListener(BITMAP_RECYCLER);
                            imageView.addOnAttachStateChangeListener(BITMAP_RECYCLER);
                            adControl.loadImage(imageView, imageUrls[i]);
                        } else {
                            throw new RuntimeException("数据和视图不匹配");
                        }
                    }
                }
            }
        }
    }

    protected AbsAdView createAdView4(Context context) {
        return null;
    }

    @Override
    protected void onAdClosed(int reason) {
        //empty
    }

    @Override
    protected void onAdPrepare() {
        //empty
    }

    /**
     * 搜索出问答数据绑定代理
     */
    public interface BindDataProxy<T, D> {
        /**
         * resolve only forwards to bindData, so an implementation supplies just bindData and can
         * be written as a lambda.
         */
        default T resolve(D data) {
            return bindData(data);
        }

        T bindData(D data);
    }

    @Override
    protected String getDefaultImgUrl() {
        return null;
    }
}
