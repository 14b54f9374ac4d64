/*
 * Keeps one recommended video for the bookshelf header. The server is asked at most once per
 * morning and once per afternoon; each reply is parsed into a RecVideoData, stored as JSON in
 * SPHelperTemp and held in static fields for display. requestVideo checks the half-day record and
 * sends the request. On completion it records the slot and hands the body to parseVideoResponse,
 * which publishes on the UI thread as cachedVideo when nothing is shown, or as pendingVideo
 * otherwise. bindVideoSource starts an IVideoView on cachedVideo, and applyPendingVideo, on the
 * main thread, promotes the pending video and rebinds. restoreCachedVideo reloads the stored copy,
 * while refresh with the switch off and onAccountChanged on a different account drop everything
 * through clearAll.
 */
package app.core;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.video.IVideoView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>书架视频推荐</b></p>
 */
public class BookshelfVideoRec {
    public static final String HEADER_LAYOUT_CLASS = "com.torbedor.iReader.bookshelf.ui.BookShelfFragment.HeaderLayout";
    public static final int recCode = 210;

    /**
     * Video currently shown; written inside UI-thread runnables by restoreCachedVideo,
     * parseVideoResponse and clearAll, and by applyPendingVideo on the main thread.
     */
    public static RecVideoData cachedVideo; // 缓存显示
    /**
     * Account that cachedVideo is attributed to, compared by onAccountChanged with the current
     * user name.
     */
    public static String userName;//用户名
    /**
     * Newer valid video that arrived while cachedVideo was set; it waits here until
     * applyPendingVideo makes it current.
     */
    public static RecVideoData pendingVideo; // 缓存待派发

    public static void logRec(String str) {
        LOG.E("书架视频推荐", str);
    }

    /**
     * Serialized with fastjson under SP_KEY_BOOKSHELF_REC_VIDEO_DATA and parsed back in
     * getDataFromSP; its public fields form the stored JSON.
     */
    public static class RecVideoData {
        public int videoId;// 视频ID
        public String videoName; // 视频名字
        public String coverUrl; // 视频封面图
        public String detailUrl; // 视频url
        public int videoTime; // 视频时长
        public int videoSize; // 视频大小
        public String headPic;

        public int bookId; // 书ID
        public String bookUrl; // 书籍推荐url

        /**
         * Epoch milliseconds, set by updateExpireTime and compared with System.currentTimeMillis()
         * in isExpired.
         */
        public long expireTime; // 过期时间，ms单位

        /**
         * serialize = false keeps fastjson from writing an "expired" property derived from this
         * is-prefixed method. The comparison is strict, so at exactly expireTime the record still
         * counts as live.
         */
        @JSONField(serialize = false)
        public boolean isExpired() { return System.currentTimeMillis() > expireTime; }// 检查视频是否过期，过期返回true
        /**
         * Usable only with a positive videoId and a non-empty detailUrl; name, cover and book
         * fields are not checked.
         */
        @JSONField(serialize = false)
        public boolean isValid() { return videoId > 0 && !StringUtil.isEmpty(detailUrl); }

        /**
         * One millisecond before DATE.getDayBegin of the moment 259,200,000 ms (3*24*3600*1000)
         * ahead; the long literal keeps the whole sum in long arithmetic.
         */
        @JSONField(serialize = false)
        public void updateExpireTime() { expireTime = DATE.getDayBegin(System.currentTimeMillis() + 3*24*3600*1000L) - 1; }
    }

    public static RecVideoData getCachedVideo() {return cachedVideo;}
    public static RecVideoData setCachedVideo(RecVideoData data) {cachedVideo = data; return cachedVideo;}
    public static String getUserName() {return userName;}
    public static String setUserName(String name) {userName = name; return userName;}

    public static RecVideoData setPendingVideo(RecVideoData data) { pendingVideo = data; return pendingVideo; }
    /**
     * Only persists; the in-memory fields are left as they are.
     */
    public static void cacheVideo(RecVideoData data) { saveDataToSP(data); }

    /**
     * Ten characters, day then 24-hour hour: the first 8 identify the day and the last 2 decide
     * morning (before "12") or afternoon in canRequestToday and updateRequestCount.
     */
    public static String getCurDateFormat() { return Util.getTimeFormatStr(new Date(), "yyyyMMddHH"); }
    /**
     * Returns the stored record only if it parses, is unexpired and is valid, checked in that
     * order; any other non-empty value is logged and removed from SP so later reads return null at
     * once. An empty or absent entry returns null without touching SP.
     */
    public static RecVideoData getDataFromSP() {
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_DATA", "");
        logRec("读取数据缓存, str=" + str);
        if (!StringUtil.isEmpty(str)) {
            String temp = "";
            try {
                RecVideoData data = JSON.parseObject(str, RecVideoData.class);
                if (data == null) temp = "读取数据缓存" + "，转换后对象为空";
                else if (data.isExpired()) temp = "读取数据缓存, 数据过期，过期时间=" + DATE.getDateYMDHMS(data.expireTime);
                else if (data.isValid()) {
                    logRec("读取数据缓存, 成功, videoId=" + data.videoId);
                    return data;
                }
                else temp = "读取数据缓存" + ", 数据无效";
            } catch (Exception e) {
                temp = "读取数据缓存，e=" + e.getMessage();
            }
            logRec(temp);
            saveDataToSP(null);
        }
        return null;
    }

    /**
     * 获取偏移
     * @return
     */
    public static int getOffset() { return Util.dipToPixel2(30); }
    /**
     * Cached sign-area height; 0 means not yet computed.
     */
    public static int signHeight;
    /***
     * 签到大背景高度
     * @return
     */
    public static int getSignHeight() {
        // Computed from the video height, the two dimension resources and the offset, and kept
        // once the video height is known.
        if (signHeight == 0) {
            int videoHeight = getVideoViewHeight();
            // Sum of the 16:9 video height, the sign item height, the bottom shadow height and the
            // 30dp offset from getOffset.
            int height = videoHeight + APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_sign_item_height) + APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_bottom_shadow_height) + getOffset();
            if (videoHeight == 0) return height;
            signHeight = height;
        }
        return signHeight;
    }

    public static int videoViewHeight;
    /**
     * Measures a throwaway layout: the container is forced to the display width, and the inner
     * view loses the horizontal margin on both sides plus any padding the background drawable
     * supplies. Its width is then scaled to 16:9, so an inner width of 1080 px gives 1080*9/16 =
     * 607 px, integer division dropping the .5. Returns 0 without caching when no activity is
     * current, so a later call tries again.
     */
    public static int getVideoViewHeight() {
        if (videoViewHeight == 0) {
            Activity ctx = APP.getCurrActivity();
            if (ctx == null) return 0;
            FrameLayout container = new FrameLayout(ctx);
            FrameLayout bg = new FrameLayout(ctx);
            bg.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.bookshelf_digest_bg_top));
            // Height is 1 px because only the measured width is used.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = params.rightMargin = APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_margin_hor);
            container.addView(bg, params);
            View view = new View(ctx);
            bg.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            container.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            videoViewHeight = view.getMeasuredWidth() * 9 / 16;
        }
        return videoViewHeight;
    }

    /**
     * Defaults to on when the switch was never stored.
     */
    public static boolean isSwitchOn() { return SPHelperTemp.getInstance().getBoolean("SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH", true); }
    /**
     * 每天上午、下午各请求一次
     */
    public static boolean canRequestToday() {
        // The stored record is the 8-digit day followed by a morning flag and an afternoon flag,
        // as written by updateRequestCount. With "<day>10" stored, a call at hour 15 of that day
        // reads the afternoon flag '0' and allows a request, while a call at hour 09 reads '1' and
        // refuses. A record from another day, an empty one, or one short enough to make substring
        // throw all end in true; the throwing case also clears the record.
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");
        logRec("读取请求次数缓存，str=" + str);
        if (!StringUtil.isEmpty(str)) {
            try {
                String curDate = getCurDateFormat();
                if (str.startsWith(curDate.substring(0, 8))) { // 日期相同，才判断当前时段是否已请求
                    // Hours are zero-padded, so comparing the string with "12" splits at noon:
                    // "09" is morning, "12" and later are afternoon.
                    if (curDate.substring(8).compareTo("12") < 0) return !str.substring(8, 9).equals("1");
                    else return !str.substring(9, 10).equals("1");
                }
            } catch (Exception e) {
                logRec("读取请求次数缓存, e=" + e.getMessage());
                SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");// 异常，清除数据
            }
        }
        return true;
    }

    public static boolean hasCachedVideo() { return cachedVideo != null && cachedVideo.isValid(); }

    /**
     * Two null names count as equal and keep the data; a null on one side only, or two different
     * names, triggers clearAll.
     */
    public static void onAccountChanged() {
        String cur = PluginRely.getUserName();
        logRec("帐号变动，cur=" + cur + "，old=" + userName);
        if (!TextUtils.equals(cur, userName)) clearAll();
    }

    /**
     * With the switch on this only asks for a new video, subject to the half-day limit; with it
     * off it wipes memory, the stored video and the request record.
     */
    public static void refresh() {
        if (isSwitchOn()) requestVideo();
        else clearAll();
    }

    public static void clearAll() {
        // Posted to the UI thread so the reset is ordered with the other UI-thread writers of
        // cachedVideo and pendingVideo.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logRec("清空所有数据");
                setCachedVideo(null);
                setUserName(null);
                setPendingVideo(null);
                cacheVideo(null);
                // Dropping the request record makes canRequestToday return true again, so the next
                // request is not held back by the half-day limit.
                SPHelperTemp.getInstance().remove("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST");
            }
        });
    }

    /**
     * 读取已缓存的视频数据
     */
    public static void restoreCachedVideo() {
        boolean isSwitchOn = isSwitchOn();
        logRec("9号任务开关，" + isSwitchOn);
        if (isSwitchOn) {
            // Read from SP on the calling thread; only the assignment to the shared fields is
            // posted to the UI thread.
            final RecVideoData cached = getDataFromSP();
            if (cached != null) // 有效视频
                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCachedVideo(cached);
                        // The restored record is attributed to whoever is logged in now, which
                        // onAccountChanged later compares against.
                        setUserName(PluginRely.getUserName());
                        logRec("解析已有数据成功，用户:" + getUserName());
                    }
                });
        }

    }

    public static void requestVideo() {
        if (canRequestToday()) { // 当前时段尚未请求
            // Without a user name nothing is sent and no slot is recorded, so a later call in the
            // same half-day may still request.
            if (StringUtil.isEmpty(PluginRely.getUserName())) {
                logRec("请求书架视频推书接口, 跳过（未拿到i号）");
                return;
            }
            logRec("请求书架视频推书接口, start");
            HttpChannel socket = new HttpChannel();
            socket.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpEvent event, int eventType, final Object data) {
                    switch (eventType) {
                        // A failed request records no slot, leaving the half-day open for another
                        // try.
                        case 0: // 失败
                            logRec("请求书架视频推书接口，失败，data=" + data);
                            break;
                        case 5: // 完成
                            // The slot is recorded before parsing, so a completed response counts
                            // even if its code is non-zero or it fails to parse.
                            recordRequest();
                            onVideoResponse(data);
                            break;
                        default:
                    }
                }
            });

            StringBuilder sb = new StringBuilder(URL.URL_BOOKSHELF_REC_VIDEO);
            HashMap<String, String> hashMap = new HashMap<>();
            // The query holds the user name, the source tag and whatever PluginRely.addSignParam
            // adds; the assembled string then passes through URL.appendURLParam.
            hashMap.put("usr", PluginRely.getUserName());
            hashMap.put("from", "bookshelf");
            PluginRely.addSignParam(hashMap);
            sb.append(ThemeUtils.buildUrlParams(hashMap, "usr"));
            String url = URL.appendURLParam(sb.toString());
            socket.request(url, 2, 1);
        }
    }

    public static void recordRequest() {
        updateRequestCount();
    }

    /**
     * 视频数据接口，返回数据解析
     */
    public static void onVideoResponse(Object data) {
        parseVideoResponse(data);
    }
    /**
     * Expects the response as a String; a non-String value, malformed JSON, or a missing body or
     * video object throws and is only logged. A non-zero code is logged as a failure. The book
     * object is optional and leaves bookId 0 and bookUrl null when absent.
     */
    public static void parseVideoResponse(Object data) {
        try {
            JSONObject object = new JSONObject((String) data);
            if (object.optInt("code") == 0) { // 请求成功才更新
                JSONObject body = object.optJSONObject("body");
                final RecVideoData video = new RecVideoData();

                JSONObject vObj = body.optJSONObject("video");
                video.videoId = vObj.optInt("id");
                video.videoName = vObj.optString("title");
                video.coverUrl = vObj.optString("coverUrl");
                video.detailUrl = vObj.optString("onlineUrl");
                video.videoTime = vObj.optInt("time");
                video.videoSize = vObj.optInt("size");
                video.headPic = vObj.optString("headPic");

                JSONObject bObj = body.optJSONObject("book");
                if (bObj != null) {
                    video.bookId = bObj.optInt("bookId");
                    video.bookUrl = bObj.optString("url");
                }

                // Expiry is counted from the moment of parsing; no server value is read for it.
                video.updateExpireTime(); // 过期时间

                if (video.isValid()) {
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same videoId as the displayed one: nothing changes, neither the
                            // fields nor SP.
                            if (getCachedVideo() != null && getCachedVideo().videoId == video.videoId) logRec("parseData, 新获取数据与当前已有数据一致，忽略");
                            else {
                                logRec("parseData, 新获取数据 videoId=" + video.videoId + ", 过期时间=" + DATE.getDateYMDHMS(video.expireTime) + ", 用户:" + PluginRely.getUserName());
                                // With nothing displayed the video goes live at once with the
                                // current user as owner; otherwise it waits in pendingVideo,
                                // replacing any earlier pending one.
                                if (getCachedVideo() == null) {
                                    setCachedVideo(video);
                                    setUserName(PluginRely.getUserName());
                                } else setPendingVideo(video);// 当前有数据，缓存待派发
                                // Persisted in both branches, so restoreCachedVideo later loads
                                // the newest video even if the pending one was never shown.
                                cacheVideo(video);// 如果pending会覆盖老数据，
                            }
                        }
                    });
                    return;
                }
            }
            logRec("parseData, 失败, data=" + data);
        } catch (Exception e) {
            logRec("parseData, e=" + e.getMessage() + "，data=" + data);
        }
    }

    /**
     * Null removes the key; otherwise the record's public fields are written as JSON.
     */
    public static void saveDataToSP(RecVideoData data) {
        if (data == null) {
            SPHelperTemp.getInstance().remove("SP_KEY_BOOKSHELF_REC_VIDEO_DATA");
            logRec("清除数据缓存");
        } else {
            String str = JSON.toJSONString(data);
            SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_DATA", str);
            logRec("设置数据缓存, str=" + str);
        }
    }

    /**
     * Rewrites the record as day + morning flag + afternoon flag, setting the current half's flag
     * and keeping the other half's flag only when the stored day matches. In the afternoon,
     * "<day>10" stored becomes "<day>11", while on a new day it starts fresh as "<day>01". A
     * stored value too short for substring throws, is logged and leaves the old record in place.
     */
    public static void updateRequestCount() {
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");
        try {
            String curDate = getCurDateFormat();
            String dateStr = curDate.substring(0, 8);
            int status1 = 0; // 当天上午是否已经请求过
            int status2 = 0; // 当天下午是否已经请求过
            boolean isEarly = curDate.substring(8).compareTo("12") < 0; // 是否上午
            if (isEarly) status1++;
            if (!isEarly) status2++;
            if (!StringUtil.isEmpty(str) && str.startsWith(dateStr)) {
                if (isEarly) status2 = str.substring(9, 10).equals("1") ? 1 : 0;
                else status1 = str.substring(8, 9).equals("1") ? 1 : 0;
            }
            str = dateStr + status1 + status2;
            logRec("设置请求次数缓存, str=" + str);
            SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", str);
        } catch (Exception e) {
            logRec("设置请求次数缓存, e=" + e.getMessage());
        }
    }

    /***
     *
     * @param view 绑定的控件
     * @return success  返回视频Id  fail  返回0
     */
    public static int bindVideoSource(IVideoView view) {
        // Returns 0 when the view is null, nothing is cached, the cached record is invalid, or
        // building the JSON fails; only the success path reports a show through AnalyticsParams.
        if (view != null && cachedVideo != null && cachedVideo.isValid()) {
            try {
                JSONObject data = new JSONObject();
                JSONObject tempObj = new JSONObject();
                tempObj.putOpt("videoId",cachedVideo.videoId);
                tempObj.putOpt("videoName",cachedVideo.videoName);
                tempObj.putOpt("bookId",cachedVideo.bookId);
                // Under the key detailUrl the payload carries the book link, while the video's own
                // detailUrl is passed to start as its first argument.
                tempObj.putOpt("detailUrl",cachedVideo.bookUrl);
                tempObj.putOpt("videoCoverUrl",cachedVideo.coverUrl);
                tempObj.putOpt("videoTime",cachedVideo.videoTime);
                tempObj.putOpt("videoSize",cachedVideo.videoSize);
                tempObj.putOpt("videoHeadPic",cachedVideo.headPic);

                data.putOpt("videoRecBook",tempObj);
                view.start(cachedVideo.detailUrl, null, data.toString());
                logRec("绑定数据源，成功， videoId=" + cachedVideo.videoId);
                AnalyticsParams.reportVideoShow(cachedVideo.videoId);
                return cachedVideo.videoId;
            } catch (JSONException e){
                logRec("绑定数据源，异常， e=" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * getDataFromSP also removes an expired or invalid entry along the way; only the stored copy
     * is cleared here, and cachedVideo and pendingVideo stay as they are.
     */
    public static void clearCacheIfMatch(final int videoId) {
        RecVideoData cacheVideo = getDataFromSP();
        if (cacheVideo != null && cacheVideo.videoId == videoId) {
            saveDataToSP(null);
        }
    }
    /**
     *
     * @param view 绑定的控件
     */
    public static void applyPendingVideo(IVideoView view) {
        // Refuses off the main thread, since the other writers of cachedVideo and pendingVideo in
        // this class post to the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            logRec("更新数据源失败：非UI线程调用");
            return;
        }
        if (pendingVideo != null) {
            // The swap happens even if view is null; bindVideoSource then returns 0 and the new
            // video waits for the next bind.
            cachedVideo = pendingVideo;
            pendingVideo = null;
            BookshelfVideoRec.bindVideoSource(view);
        }
    }

}
