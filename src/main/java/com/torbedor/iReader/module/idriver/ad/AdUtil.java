package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's commands to the ad module, each a Bundle with the command name under
 * KEY_COMMAND sent to the ad proxy, a position manager or an ad view. When the ad module is not
 * there a command has no answer, and each method gives the "no ad" result: no view, no position,
 * not shown, the default intervals, and a reward that is not granted.
 */
public class AdUtil {
    public static final String KEY_COMMAND = "transact_command";
    public static final int DEFAULT_COLD_INTERVAL = 0;
    public static final int DEFAULT_HOT_INTERVAL = 30;

    private static AdProxy proxy() {
        return ProxyFactory.createProxy(AdProxy.class);
    }

    private static Bundle command(IBinder target, String command, Bundle data, Callback callback) {
        if (target == null) {
            return null;
        }
        if (data == null) {
            data = new Bundle();
        }
        data.putString(KEY_COMMAND, command);
        return target.transact(data, callback);
    }

    private static Bundle command(String command, Bundle data, Callback callback) {
        return command(proxy(), command, data, callback);
    }

    private static boolean answer(Bundle reply, String key) {
        return reply != null && reply.getBoolean(key, false);
    }

    private static Bundle adIdBundle(Activity activity, int adId) {
        Bundle data = new Bundle();
        data.putInt("adId", adId);
        data.putBoolean("hasActivity", activity != null);
        return data;
    }

    public static boolean isShowAd(String position) {
        Bundle data = new Bundle();
        data.putString("position", position);
        return answer(command("isShowAd", data, null), "isShowAd");
    }

    public static boolean isSupportStartShowAd(String position) {
        Bundle data = new Bundle();
        data.putString("position", position);
        return answer(command("isSupportStartShowAd", data, null), "isSupportStartShowAd");
    }

    public static boolean isSwitchAd(AdProxy adProxy, String position) {
        Bundle data = new Bundle();
        data.putString("position", position);
        return answer(command(adProxy, "isSwitchAd", data, null), "isSwitchAd");
    }

    public static int getColdIntervalTime() {
        Bundle reply = command("getColdIntervalTime", null, null);
        return reply == null ? DEFAULT_COLD_INTERVAL : reply.getInt("intervalTime", DEFAULT_COLD_INTERVAL);
    }

    public static int getHotIntervalTime() {
        Bundle reply = command("getHotIntervalTime", null, null);
        return reply == null ? DEFAULT_HOT_INTERVAL : reply.getInt("intervalTime", DEFAULT_HOT_INTERVAL);
    }

    public static void updateAdSchedule() {
        command("updateAdSchedule", null, null);
    }

    public static void reportCSJInit(String sdk, String id, String duration, String msg) {
        Bundle data = new Bundle();
        data.putString("sdk", sdk);
        data.putString("id", id);
        data.putString("duration", duration);
        data.putString("msg", msg);
        command("reportSdkInit", data, null);
    }

    public static IAdPosManager getAdPosManager(AdProxy adProxy, Activity activity, String position, Handler handler) {
        if (adProxy == null) {
            return null;
        }
        Object manager = adProxy.transactObject(AdProxy.CODE_AD_VIEW, new Object[]{position, activity, handler}, null);
        return manager instanceof IAdPosManager ? (IAdPosManager) manager : null;
    }

    public static IAdPosManager getBookDetailPosManager(AdProxy adProxy, Activity activity, String position,
                                                        Handler handler, String bookDetailData) {
        if (adProxy == null) {
            return null;
        }
        Object manager = adProxy.transactObject(AdProxy.CODE_AD_VIEW,
                new Object[]{position, activity, handler, bookDetailData}, null);
        return manager instanceof IAdPosManager ? (IAdPosManager) manager : null;
    }

    public static View getAdView(IAdPosManager manager, Activity activity, int adId, Bundle extras) {
        if (manager == null) {
            return null;
        }
        Bundle data = adIdBundle(activity, adId);
        if (extras != null) {
            data.putAll(extras);
        }
        Object view = manager.transactObject(adId, data, null);
        return view instanceof View ? (View) view : null;
    }

    public static boolean isVideoAd(IAdPosManager manager, Activity activity, int adId) {
        return answer(command(manager, "isVideoAd", adIdBundle(activity, adId), null), "isVideoAd");
    }

    public static VideoDrawingCacheEntity getAdVideoDrawingCache(IAdPosManager manager, Activity activity, int adId) {
        if (manager == null) {
            return null;
        }
        Bundle data = adIdBundle(activity, adId);
        data.putString(KEY_COMMAND, "getAdVideoDrawingCache");
        Object cache = manager.transactObject(adId, data, null);
        return cache instanceof VideoDrawingCacheEntity ? (VideoDrawingCacheEntity) cache : null;
    }

    /** The ids of the ads to put between the pages of the chapter; empty when none. */
    public static List<Integer> adPosNeedShowAd(IAdPosManager manager, int chapIndex, int totalPageCount,
                                                int pageOffset, boolean isDatChapOrImg, boolean isLastPage,
                                                boolean isTokenExpired, boolean isNeedAdShow) {
        List<Integer> ids = new ArrayList<>();
        if (manager == null || !isNeedAdShow) {
            return ids;
        }
        Bundle data = new Bundle();
        data.putInt("chapIndex", chapIndex);
        data.putInt("totalPageCount", totalPageCount);
        data.putInt("pageOffset", pageOffset);
        data.putBoolean("isDatChapOrImg", isDatChapOrImg);
        data.putBoolean("isLastPage", isLastPage);
        data.putBoolean("isTokenExpired", isTokenExpired);
        Bundle reply = manager.needShowAd(data);
        ArrayList<Integer> found = reply == null ? null : reply.getIntegerArrayList("param_ad_id");
        if (found != null) {
            ids.addAll(found);
        }
        return ids;
    }

    public static void notifyAdShow(IAdPosManager manager, Activity activity, int adId) {
        command(manager, "notifyAdShow", adIdBundle(activity, adId), null);
    }

    public static void notifyAdHide(IAdPosManager manager, Activity activity, int adId) {
        command(manager, "notifyAdHide", adIdBundle(activity, adId), null);
    }

    public static void notifyAdDestroy(IAdPosManager manager, Activity activity, int adId) {
        command(manager, "notifyAdDestroy", adIdBundle(activity, adId), null);
    }

    public static void notifyAdPause(IAdPosManager manager) {
        command(manager, "notifyAdPause", null, null);
    }

    public static void notifyAdResume(IAdPosManager manager, int showAdId, Callback callback) {
        Bundle data = new Bundle();
        data.putInt("adId", showAdId);
        command(manager, "notifyAdResume", data, callback);
    }

    public static void notifyNextChapName2Ad(IAdPosManager manager, int adId, String chapterName) {
        Bundle data = new Bundle();
        data.putInt("adId", adId);
        data.putString("nextChapName", chapterName);
        command(manager, "notifyNextChapName", data, null);
    }

    public static void notifyChapIndex2Ad(IAdView adView, int chapIndex, boolean isTokenExpired, boolean isNeedAdShow) {
        Bundle data = new Bundle();
        data.putInt("chapIndex", chapIndex);
        data.putBoolean("isTokenExpired", isTokenExpired);
        data.putBoolean("isNeedAdShow", isNeedAdShow);
        command(adView, "notifyChapIndex", data, null);
    }

    public static void onThemeChangeAd(IBinder adView, int theme, boolean isNight) {
        Bundle data = new Bundle();
        data.putInt("theme", theme);
        data.putBoolean("isNight", isNight);
        command(adView, "onThemeChange", data, null);
    }

    private static Bundle bookExtras(String bookId, String bookName, boolean hasLoadedBook) {
        Bundle data = new Bundle();
        data.putString("bookId", bookId);
        data.putString("bookName", bookName);
        data.putBoolean("hasLoadedBook", hasLoadedBook);
        return data;
    }

    public static void setExtras(IAdPosManager manager, String bookId, String bookName, boolean hasLoadedBook) {
        command(manager, "setExtras", bookExtras(bookId, bookName, hasLoadedBook), null);
    }

    public static void setExtras(IAdView adView, String bookId, String bookName, boolean hasLoadedBook) {
        if (adView != null) {
            adView.setExtras(bookExtras(bookId, bookName, hasLoadedBook));
        }
    }

    public static void setBookInfo(String bookId, String bookName, int chapIndex) {
        Bundle data = bookExtras(bookId, bookName, false);
        data.putInt("chapIndex", chapIndex);
        command("setBookInfo", data, null);
    }

    public static void loadAd(IAdView adView, Callback callback) {
        command(adView, "loadAd", null, callback);
    }

    /** Asks whether the book's opening needs an ad; the answer comes to callback, if at all. */
    public static void openBook(String bookId, boolean hasLoadedBook, Callback callback) {
        command("openBook", bookExtras(bookId, null, hasLoadedBook), callback);
    }

    public static boolean isFeeBookAndFreeChapter(String bookId, int chapIndex) {
        Bundle data = bookExtras(bookId, null, false);
        data.putInt("chapIndex", chapIndex);
        return answer(command("isFeeBookAndFreeChapter", data, null), "result");
    }

    public static boolean isChapterShowADByDrm(String bookId, int chapIndex) {
        Bundle data = bookExtras(bookId, null, false);
        data.putInt("chapIndex", chapIndex);
        return answer(command("isChapterShowADByDrm", data, null), "result");
    }

    public static boolean hasGetBookStatus(String bookId, int chapIndex) {
        Bundle data = bookExtras(bookId, null, false);
        data.putInt("chapIndex", chapIndex);
        return answer(command("hasGetBookStatus", data, null), "result");
    }

    /** Whether the chapter end gets an ad; the reply also comes to callback. */
    public static Bundle isShowReadEndChapter(String bookId, int chapIndex, String config, int readEndState,
                                              String adSource, Callback callback) {
        Bundle data = bookExtras(bookId, null, false);
        data.putInt("chapIndex", chapIndex);
        data.putString("config", config);
        data.putInt("readEndState", readEndState);
        data.putString("adSource", adSource);
        return command("isShowReadEndChapter", data, callback);
    }

    /** The state of the reading page that the ad module decides its ads by. */
    public static Bundle getReadPageAdBundle(boolean isGuideShowing, String bookId, String bookName, int chapterPos,
                                             String chapterName, float pageMinPercentInChapter, boolean hasPrevChap,
                                             boolean isAutoScrolling, boolean enableVolumeKey,
                                             boolean isChapTailPageCur, int bookEffectMode, boolean hasLoadedBook,
                                             int screenDirection, boolean isTtsPlaying, boolean isPortrait,
                                             boolean isVerticalLayout, boolean isNoBook, boolean isTokenExpired,
                                             boolean notInShelf, boolean hasAdItem) {
        Bundle data = bookExtras(bookId, bookName, hasLoadedBook);
        data.putBoolean("isGuideShowing", isGuideShowing);
        data.putInt("chapterPos", chapterPos);
        data.putString("chapterName", chapterName);
        data.putFloat("pageMinPercentInChapter", pageMinPercentInChapter);
        data.putBoolean("hasPrevChap", hasPrevChap);
        data.putBoolean("isAutoScrolling", isAutoScrolling);
        data.putBoolean("enableVolumeKey", enableVolumeKey);
        data.putBoolean("isChapTailPageCur", isChapTailPageCur);
        data.putInt("bookEffectMode", bookEffectMode);
        data.putInt("screenDirection", screenDirection);
        data.putBoolean("isTtsPlaying", isTtsPlaying);
        data.putBoolean("isPortrait", isPortrait);
        data.putBoolean("isVerticalLayout", isVerticalLayout);
        data.putBoolean("isNoBook", isNoBook);
        data.putBoolean("isTokenExpired", isTokenExpired);
        data.putBoolean("notInShelf", notInShelf);
        data.putBoolean("hasAdItem", hasAdItem);
        return data;
    }

    private static Bundle toolBundle(String alias, boolean isPermission, int permissionStatus, boolean showDialog,
                                     boolean granted) {
        Bundle data = new Bundle();
        data.putString("alias", alias);
        data.putBoolean("isPermission", isPermission);
        data.putInt("permissionStatus", permissionStatus);
        data.putBoolean("showDialog", showDialog);
        data.putBoolean("granted", granted);
        return data;
    }

    private static void runIf(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /**
     * Checks a reading tool unlocked by a reward video. Only the ad module can grant it; without
     * it the check fails.
     */
    public static void grantPermissionOverdueStatus(String alias, boolean isPermission, int permissionStatus,
                                                    boolean showDialog, boolean granted, final Runnable onGranted,
                                                    final Runnable nextTask, final Runnable failTask,
                                                    final Runnable onDialogShow, final Runnable onDialogDismiss) {
        Bundle reply = command("grantPermissionOverdueStatus",
                toolBundle(alias, isPermission, permissionStatus, showDialog, granted), new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... extras) {
                        String state = bundle == null ? null : bundle.getString("state");
                        if ("granted".equals(state)) {
                            runIf(onGranted);
                            runIf(nextTask);
                        } else if ("dialog_show".equals(state)) {
                            runIf(onDialogShow);
                        } else if ("dialog_dismiss".equals(state)) {
                            runIf(onDialogDismiss);
                        } else {
                            runIf(failTask);
                        }
                    }
                });
        if (reply == null) {
            runIf(failTask);
        }
    }

    /**
     * Unlocks a reading tool by a reward video: granted, failed, or used once without a grant.
     * Without the ad module no video can be watched, so it fails.
     */
    public static void unlockReadTool(String alias, boolean isPermission, int permissionStatus, boolean showDialog,
                                      boolean granted, boolean hasGrantRecord, final Runnable onGranted,
                                      final Runnable onFail, final Runnable onUseOnce, final Runnable onDialogShow,
                                      final Runnable onDialogDismiss) {
        Bundle data = toolBundle(alias, isPermission, permissionStatus, showDialog, granted);
        data.putBoolean("hasGrantRecord", hasGrantRecord);
        Bundle reply = command("unlockReadTool", data, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... extras) {
                String state = bundle == null ? null : bundle.getString("state");
                if ("granted".equals(state)) {
                    runIf(onGranted);
                } else if ("use_once".equals(state)) {
                    runIf(onUseOnce);
                } else if ("dialog_show".equals(state)) {
                    runIf(onDialogShow);
                } else if ("dialog_dismiss".equals(state)) {
                    runIf(onDialogDismiss);
                } else {
                    runIf(onFail);
                }
            }
        });
        if (reply == null) {
            runIf(onFail);
        }
    }

    public static void showLocalBookRewardVideoDialog() {
        command("showLocalBookRewardVideoDialog", null, null);
    }

    public static void showLocalBookRewardVideoDialogFromFreeAd() {
        command("showLocalBookRewardVideoDialogFromFreeAd", null, null);
    }

    public static void showLocalBookRewardVideoWithNetDialog() {
        command("showLocalBookRewardVideoWithNetDialog", null, null);
    }
}
