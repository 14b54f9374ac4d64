/*
 * Coordinates audiobook playback as one shared instance that is built on class load. The
 * constructor throws unless it runs on the main thread. Playback requests go through
 * playChapterWithType or playTasker into playTaskerInternal, which picks a playlist entry, makes
 * it curChapter and then seeks, loads fees and tokens over the network (loadChapter), or plays a
 * cached token and file (playChapter). AudioPlayer reports back through playerCallback, which
 * updates curChapter and fans each event out to the weight-ordered listeners set; a single
 * optional orderListener receives separate order notifications. Media errors may be retried
 * through handlePlayError, message 412 on handler shows a DRM dialog, and media-button broadcasts
 * and account changes drive pause, skip and stop.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.OldPlayTask;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 播放管理器
 * 听书播放核心类，单例模式。
 * 负责管理音频播放流程：章节加载、DRM 错误处理、缓存读取、播放/暂停/停止/跳转等操作。
 * 持有 AudioPlayer 实例，通过 PlayEventListener 向上层分发播放事件。
 */
public class PlayManager implements PlayerControl {
    /** 语音引导提示音 */
    public static final int GUIDE_VOICE = 1;

    /** 列表结束提示音 */
    public static final int GUIDE_LIST_END = 2;

    /** 完结提示音 */
    public static final int GUIDE_CLUB_END = 3;

    /** "需要付费" 提示音 */
    public static final int GUIDE_NEED_FEE = 4;

    /**
     * Assigned once by the static block below; getInstance returns this reference.
     */
    public static PlayManager instance;

    /**
     * Upper bound for recentKeys: recordPlayKey drops the oldest key once the size passes 2000, so
     * the list holds at most 2000 keys after each add.
     */
    public final int MAXLEN = 2000;
    public static final int PLAY_MODE_LIST = 0;

    /** 未设置 */
    public static final int UNSET = -1;

    static {
        // Runs when the class is first loaded. Because the constructor rejects any thread but the
        // main one, first touching this class from a worker thread fails class initialization.
        instance = new PlayManager();
    }

    public AudioPlayer audioPlayer;
    /**
     * Ordered list of chapters; next and previous chapters are found by position in it. It is
     * created empty on the first playTaskerInternal call when null; setPlaylist stores the
     * caller's list reference instead.
     */
    public List<ChapterBean> playlist;
    public VoiceListener orderListener;
    public String bookName;
    /**
     * curBookId and curChapterId are copied from the chosen chapter in playTaskerInternal and read
     * by the DRM dialog, retry and stop paths.
     */
    public int curBookId;
    public int curChapterId;
    public int dataType;
    public PlayerCallback playerCallback;
    /** 播放事件监听器集合（按权重排序） */
    public TreeSet<PlayEventListener> listeners = new TreeSet<>(
        new WeightComparator());
    /**
     * Also added to listeners in the constructor, so it receives every playback event as well as
     * the account change calls.
     */
    public ListenTimer listenTimer;
    /**
     * Bound to the main looper with DrmMessageHandler as its callback; the account-change and DRM
     * time-stamp paths post work here so it runs on the main thread.
     */
    public Handler handler;
    public ComponentName mediaButtonComponent;
    /**
     * Set to true by stop, pause and stopPlayback, and reset to false each time playTaskerInternal
     * selects a chapter.
     */
    public boolean manualStop;
    public BroadcastReceiver mediaButtonReceiver;
    /**
     * Chosen while the DRM dialog is built: true only for status 3. It decides whether the confirm
     * button reloads the chapter or stops it.
     */
    public boolean drmErrorShown;
    /**
     * Written by the player callback, the error and cancel paths, and notifyLoadFee (which sets
     * 5). setPlayStateInternal stores 4 whenever the player is in play mode 2.
     */
    public int playState;
    /**
     * Overwritten from the asset in playChapter; handlePlayError puts "3" back if it has become
     * empty before sending it as the type parameter.
     */
    public String tokenType = "3";//听书token权益类型
    public String vipCode = "";
    public int quality;
    /**
     * Compared with curChapter by checkPendingChapter; both must be positive and equal to the
     * current ids to count.
     */
    public int pendingBookId, pendingChapterId;
    public MediaPlayer localPlayer;
    /**
     * Holds a key of the form bookId_chapterId_play. It is cleared whenever playTaskerInternal
     * selects a chapter, and handlePlayError compares against it to tell a repeated failure from a
     * first one.
     */
    public String lastErrorKey;
    /** 当前播放章节 */
    public ChapterBean curChapter;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public String cachedToken;
    public boolean drmDialogNeeded;
    public boolean wifiDialogShown;
    /**
     * Qualities already tried for the current chapter. It is created and cleared in
     * playTaskerInternal, so the null-error retry in getQualityForError depends on a play having
     * started.
     */
    public Set<Integer> retryQualities;
    /**
     * Turned off when the user confirms (event 11) in either mobile-network dialog, after which
     * downloads start without asking again for the rest of this instance's life.
     */
    public boolean wifiWarnEnabled = true;

    // 当前播放速度
    public float speed = 1;
    /**
     * Keys are either userName_bookId_chapterId or bookId_chapterId; isNotRecorded checks both
     * forms. It is a copy-on-write list because it may be read and written from different threads.
     */
    public CopyOnWriteArrayList<String> recentKeys = new CopyOnWriteArrayList<>();
    public Set<PluginRely.OnChangeChapterAudoListener> chapterChangeListeners = new HashSet<>();
    /**
     * While true, setPlayStateInternal stores the state but tells no listener. playTaskerInternal
     * sets it when the chapter changes and clears it before loading or playing.
     */
    public boolean switchingChapter;
    /**
     * The timer tick is ignored; when the countdown finishes the book is paused, but only if the
     * player is playing at that moment.
     */
    public ClockTimerManager.ClockTimerListener clockListener = new ClockTimerManager.ClockTimerListener() {
        @Override
        public void clockTimer(long restTime) {
        }

        @Override
        public void clockTimerFinish() {
            if (audioPlayer.isPlaying()) {
                pause();
            }
        }
    };

    /**
     * Both callbacks return false.
     */
    public final IAccountChangeCallback accountCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String oldId, String newId) {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String oldId, String newId) {
            // The listen timer is told about every change, even when the ids match, before the
            // equality check filters out a same-account call.
            if (listenTimer != null) {
                listenTimer.onAccountChanged(oldId, newId);
            }
            if (TextUtils.equals(oldId, newId)) {
                return false;
            }
            // Stopping runs on the main thread after the callback returns. Clearing each entry's
            // mMediaUrl and mToken makes playChapter fetch new ones for the new account, because
            // it reuses a token only when one is present.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyOrderStopInternal();
                    stop();
                    if (playlist != null) {
                        for (ChapterBean data : playlist) {
                            data.mMediaUrl = null;
                            data.mToken = null;
                        }
                    }
                }
            });
            return false;
        }
    };

    public PlayManager() {
        // Rejects construction from any thread except the main one; the static block relies on
        // this running on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke methods in main thread");
        }

        playerCallback = new PlayerCallback() {
            @Override
            public void onPositionChanged(int progress, int position, int duration) {
                if (curChapter == null) {
                    return;
                }

                // In play mode 1 the player's numbers are replaced by the chapter's stored full
                // duration. Example: position 45000 with mDuration 180000 gives progress
                // 45000*100/180000 = 25 and duration 180000.
                if (audioPlayer.getPlayMode() == 1) {
                    if (curChapter != null && curChapter.mDuration != 0) {
                        progress = position * 100 / curChapter.mDuration;
                        duration = curChapter.mDuration;
                    }
                }
                curChapter.mPosition = position;
                curChapter.mDuration = duration;
                // Float division, so a zero duration gives NaN when the position is 0 and Infinity
                // otherwise, with no exception.
                curChapter.percent = (position * 1f / duration);
                for (PlayEventListener l : listeners) {
                    l.onPlayPositionChanged(curChapter, progress);
                }
            }

            // 流式缓冲进度
            @Override
            public void onBufferingProgress(int progress) {
                if (curChapter == null) {
                    return;
                }

                curChapter.mBufferingProgress = progress;
                for (PlayEventListener l : listeners) {
                    l.onBufferingProgressChanged(curChapter, progress);
                }
            }

            @Override
            public void onPrepared(int duration) {
                if (curChapter == null) {
                    return;
                }
                AudioConstants.getDurationMillis("onParepared");

                // Mode 0 takes the player's duration into the chapter; mode 1 keeps the stored
                // chapter duration and reports that one to listeners.
                if (audioPlayer.getPlayMode() == 0) {
                    curChapter.mDuration = duration;
                } else if (audioPlayer.getPlayMode() == 1) {
                    duration = curChapter.mDuration;
                }

                for (PlayEventListener l : listeners) {
                    l.onMediaParepared(curChapter, duration);
                }
            }

            @Override
            public void onStateChanged(int state) {
                setPlayStateInternal(state);
            }

            @Override
            public void onError(Exception e) {
                if (curChapter == null) {
                    return;
                }

                onMediaError(curChapter.mBookId, curChapter.mChapterId, e);
            }

            @Override
            public void onCompletion() {
                // 播放完毕
                boolean isEnd = false;
                if (curChapter != null) {
                    // The ints are compared as position >= duration, so a chapter counts as
                    // finished only when the reported position reached its duration.
                    if (((curChapter.mDuration - curChapter.mPosition) < 1)) {
                        isEnd = true;
                    }
                }
                for (PlayEventListener l : listeners) {
                    if (curChapter != null) {
                        l.onCompletion(curChapter);
                    }
                }
                notifyOrderEndInternal();
                onStateChanged(0);
                // In mode 1 the guide voice is queued without starting, the position is set to the
                // preview limit and the chapter is reloaded with type 8. Example: preAudioDuration
                // 60000 with mDuration 240000 gives percent 0.25 and progress 25; the state is
                // then set to 4.
                if (audioPlayer.getPlayMode() == 1) {
                    playGuide(GUIDE_VOICE, false);
                    if (curChapter != null) {
                        curChapter.percent = (curChapter.preAudioDuration * 1f / curChapter.mDuration);
                        loadChapter(curChapter, curChapter.percent, 8);
                        onPositionChanged((int) (curChapter.percent * 100), curChapter.preAudioDuration, curChapter.mDuration);
                        pauseWithCancelInternal(curChapter.mBookId, curChapter.mChapterId);
                    }

                } else if (audioPlayer.getPlayMode() == 0) {
                    ChapterBean next = null;
                    if (curChapter != null) {
                        next = findNextChapter(curChapter.mChapterId);
                    } else {
                        return;
                    }
                    // Auto-advance needs both a following playlist entry and a chapter that really
                    // reached its end; the pending flag comes from checkPendingChapter, and
                    // chapter-change listeners are told.
                    if (null != next && isEnd) {
                        playChapterWithType(next.mBookId, next.mChapterId, next.mType, false, checkPendingChapter());
                        ListenTimer.saveChapter(next);
                        notifyChapterAutoChange(next);
                    } else {

                        // When the current chapter is the last entry, isEnd == 1 sends
                        // onChapterChanged and starts the finished guide; any other value sends
                        // onChapterPlay and starts the list-end guide.
                        if (next == null && playlist != null && !playlist.isEmpty()) {
                            ChapterBean c = playlist.get(playlist.size() - 1);
                            if (c != null && c.mChapterId == curChapter.mChapterId) {
                                if (c.isEnd == 1) {
                                    dispatchOrderPrevChapter(c);
                                    playGuide(GUIDE_CLUB_END, true);
                                } else {
                                    dispatchOrderNextChapter(c);
                                    playGuide(GUIDE_LIST_END, true);
                                }
                            }
                        }
                        stopForeground();
                    }
                } else {
                    stopForeground();
                }
            }
        };

        // The handler and player are created before the listeners are added, and the receiver is
        // registered last, once the player can take pause and skip calls.
        handler = new Handler(Looper.getMainLooper(), new DrmMessageHandler());
        audioPlayer = new AudioPlayer(playerCallback);
        listenTimer = new ListenTimer();
        listeners.add(listenTimer);
        listeners.add(new PlayStatsListener());
        ClockTimerManager.getInstance().addListener(clockListener);
        Account.getInstance().addAccountChangeCallback(accountCallback);

        registerMediaReceiver();
    }

    /**
     * 处理 DRM 授权错误消息
     */
    public class DrmMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Only message 412 is handled. Returning true marks the message as consumed once a
            // dialog is shown or no activity is present.
            switch (msg.what) {
                case 412:
                    // Equivalent to position / duration; for example, 30000 of 120000 gives
                    // 30000*100/120000*0.01 = 0.25.
                    float percent = curChapter.mPosition * 100f / curChapter.mDuration * 0.01f;
                    boolean isAutoOrderBook = FeeManager.isAutoOrderBook(curBookId);
                    // Books set to auto-order skip the dialog and fall through to the reload with
                    // type 1 after this block.
                    if (!isAutoOrderBook) {
                        Resources resource = APP.getAppContext().getResources();
                        String text = resource.getString(R.string.tip_openbook_fail_drm_usr_invalid);
                        int status = msg.getData() == null ? 0 : msg.getData().getInt("KEY_DRM_STATUS");
                        boolean isLogin = msg.getData() == null ? false : msg.getData().getBoolean("KEY_TOKEN_UN_LOGIN");
                        if (msg.getData() != null) {
                            // Whenever a bundle is attached, its message string replaces the
                            // default resource text.
                            text = msg.getData().getString("KEY_TOKEN_INVALID_MSG");
                        }

                        final ActivityBase activity = (ActivityBase) APP.getCurrActivity();
                        if (activity == null) {
                            // With no foreground activity the message is consumed with no dialog
                            // and no reload.
                            return true;
                        }

                        String title = resource.getString(R.string.tts_dlg_restmind_title);
                        String btnCancel = resource.getString(R.string.btn_cancel);
                        String btnConfirm = isLogin ? resource.getString(R.string.btn_login) : resource.getString(R.string.drm_error_dialog_positive);
                        final int dialogStatus = status;
                        drmErrorShown = false;
                        String btnLeft = "";// 左按钮
                        // Status 1 and status 4 add a left button with different labels. Status 3
                        // becomes a single-button dialog: cancel and left are blanked, the
                        // exposure event is logged, and drmErrorShown is set.
                        switch (dialogStatus) {
                            case 1:
                                btnLeft = resource.getString(R.string.drm_error_dialog_neutral);
                                break;
                            case 4:
                                btnLeft = resource.getString(R.string.drm_error_dialog_neutral1);
                                break;
                            case 3:
                                btnConfirm = resource.getString(R.string.drm_error_dialog_single_btn);
                                drmErrorShown = true;
                                String bizType = "treader";
                                if (dataType == 27) {
                                    bizType = "knowledge_pay";
                                }

                                Map<String, String> actionMap = new ArrayMap<>();
                                actionMap.put("page_type", "detail");
                                actionMap.put("biz_type", bizType);
                                actionMap.put("page_key", String.valueOf(curBookId));
                                actionMap.put("page_name", bookName);
                                actionMap.put("cli_res_type", "expose");
                                actionMap.put("cli_res_id", tokenType);
                                actionMap.put("cli_res_name", "drm弹窗");
                                BEvent.showEvent(actionMap, true, null);
                                btnCancel = "";
                                btnLeft = "";
                                break;
                        }
                        activity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int event, Object obj) {
                                // Event 13 opens the VIP page: status 4 uses the SVIP address and
                                // parameters, and any other status uses the VIP ones.
                                if (event == 13) {
                                    String url;
                                    if (4 == dialogStatus) {
                                        url = URL.appendURLParamNoSign(VipUrlConfig.SVIP_URL);
                                        url = Util.pinUrlParam(url, "pk=svip&pca=reading");
                                    } else {
                                        url = URL.appendURLParamNoSign(VipUrlConfig.VIP_URL);
                                        url = Util.pinUrlParam(url, "pk=CLI_my_vip&pca=reading");
                                    }

                                    UrlLauncher.startWebImmediate(activity, url, false, false);
                                    return;
                                }

                                // Event 11 is confirm. notifyOrderCheck returns false when no
                                // orderListener is set; a true result makes the reload pass "read"
                                // as the order type.
                                boolean isConfirm = event == 11;
                                boolean buySingle = notifyOrderCheck(curBookId, curChapterId, event);
                                // Confirming a two- or three-button dialog deletes the cached
                                // chapter file and reloads from the saved percent. Confirming the
                                // single-button dialog only logs a click, and every other event
                                // also ends in stopWithCancel.
                                if (isConfirm && !drmErrorShown) {
                                    FILE.delete(BookFormatManager.getInstance().getPathResolver(dataType).getChapterCachePath(curBookId + "", curChapterId));
                                    loadChapterAsync(curChapter, percent, 1, buySingle ? "read" : null);
                                } else {
                                    if (isConfirm && drmErrorShown) {
                                        String bizType = "treader";
                                        if (dataType == 27) {
                                            bizType = "knowledge_pay";
                                        }

                                        Map<String, String> actionMap = new ArrayMap<>();
                                        actionMap.put("page_type", "detail");
                                        actionMap.put("biz_type", bizType);
                                        actionMap.put("page_key", String.valueOf(curBookId));
                                        actionMap.put("page_name", bookName);
                                        actionMap.put("cli_res_type", "know");
                                        actionMap.put("cli_res_id", tokenType);
                                        actionMap.put("cli_res_name", "drm弹窗");
                                        BEvent.clickEvent(actionMap, true, null);
                                    }

                                    stopWithCancel(curBookId, curChapterId);
                                }
                            }

                        });

                        activity.getAlertDialogController().showDialog(APP.getCurrActivity(), text, title, btnCancel, btnLeft, btnConfirm, true, false);

                        // The message's arg1 and arg2 go to orderListener.onError after the dialog
                        // is shown.
                        dispatchOrderRange(msg.arg1, msg.arg2);
                        return true;
                    }
                    loadChapter(curChapter, percent, 1);
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    private void recordPlayKey(int id, int chapterId, int type) {
        String key;
        // Type 1 keys include the account name, e.g. user u, book 10, chapter 3 gives "u_10_3";
        // other types give "10_3".
        if (type == 1) {
            String name = Account.getInstance().getUserName();
            key = name + "_" + id + "_" + chapterId;
        } else {
            key = id + "_" + chapterId;
        }

        recentKeys.add(key);
        if (recentKeys.size() > this.MAXLEN) {
            recentKeys.remove(0);
        }
    }

    /**
     * Returns false if either the account-specific key or the plain key is present, so a chapter
     * recorded in either form counts as recorded.
     */
    private boolean isNotRecorded(int id, int chapterId) {
        // 带用户名的key，区分不同用户
        String key = Account.getInstance().getUserName() + "_" + id + "_" + chapterId;
        if (recentKeys.contains(key)) {
            return false;
        }

        key = id + "_" + chapterId;
        if (recentKeys.contains(key)) {
            return false;
        }

        return true;
    }

    private boolean checkPendingChapter() {
        if (curChapter != null && (pendingBookId > 0 && pendingChapterId > 0 && pendingBookId == curChapter.mBookId && pendingChapterId == curChapter.mChapterId)) {
            return true;
        }

        return false;
    }

    private int getQualityForError(ZLError error) {
        // Only data type 26 chooses a retry quality; every other type always retries with quality
        // 0.
        if (26 != dataType) {
            return 0;
        }

        if (error == null) {
            // With no error object, the other of the two qualities is tried: a current quality of
            // 0 gives 1, and any other value gives 0. The choice is added to retryQualities.
            if (retryQualities.size() > 2) {
                return -1;
            }

            int q = quality == 0 ? 1 : 0;
            retryQualities.add(q);
            return q;
        }

        // A missing local file keeps the quality from the last asset.
        if (!FILE.isExist(curChapter.mFilePath)) {
            return quality;
        }

        // The decoder fills up to 10 KB with a JSON description of the file and returns its
        // length; "quality" is read from it (optInt gives 0 if absent). Any failure, including a
        // parse error, falls back to the stored quality.
        byte[] buf = new byte[10 * 1024];
        try {
            int len = aac.getAacInfo(curChapter.mFilePath, buf, buf.length);
            byte[] data = new byte[len];
            System.arraycopy(buf, 0, data, 0, len);
            JSONObject obj = new JSONObject(new String(data));
            return obj.optInt("quality");
        } catch (Exception e) {
            LOG.e(e);
        }

        return quality;
    }

    private synchronized void setPlayStateInternal(int state) {
        if (audioPlayer.getPlayMode() == 2) {
            playState = 4;
        } else {
            playState = state;
        }

        // Listeners are not told during a chapter switch or when there is no current chapter,
        // although playState is still updated.
        if (!switchingChapter) {
            if (curChapter == null) {
                return;
            }

            for (PlayEventListener l : listeners) {
                l.onPlayerStateChanged(curChapter, bookName, state);
            }
        }
    }

    private synchronized void onMediaError(int bookId, int chapterId, Exception e) {
        playState = 0;
        // For DRM errors handlePlayError goes first; if it returns true, listeners hear nothing
        // and the foreground service keeps running while the retry runs.
        if (e instanceof DrmException) {
            DrmException drme = (DrmException) e;
            if (drme.getError() != null) {
                if (handlePlayError(drme.getError().mZLError)) {
                    return;
                }
            }
        }

        for (PlayEventListener l : listeners) {
            l.onMediaError(bookId, chapterId, e);
        }

        stopForeground();
    }

    private synchronized void stopWithCancel(int bookId, int chapterId) {
        // Sends orderListener.onVoiceResume, sets state 0, then has each listener cancel and
        // receive the new state when a chapter is current.
        notifyOrderResetInternal();
        playState = 0;
        for (PlayEventListener l : listeners) {
            l.cancel(bookId, chapterId);
            if (curChapter != null) {
                l.onPlayerStateChanged(curChapter, bookName, playState);
            }
        }
    }

    private synchronized void pauseWithCancelInternal(int bookId, int chapterId) {
        // Same fan-out as stopWithCancel with state 4, but without the orderListener call.
        playState = 4;
        for (PlayEventListener l : listeners) {
            l.cancel(bookId, chapterId);
            if (curChapter != null) {
                l.onPlayerStateChanged(curChapter, bookName, playState);
            }
        }
    }

    private synchronized void notifyLoadPlayTaskerFinish(ChapterBean chapter) {
        // The chapter service learns the playing chapter first. When the chapter equals
        // curChapter, its position and duration are taken from curChapter so listeners see the
        // current progress.
        ChapterServiceApi.getInstance().setPlayingChapter(chapter.mBookId, chapter.mChapterId);
        if (curChapter != null && curChapter.equals(chapter)) {
            chapter.mPosition = curChapter.mPosition;
            chapter.mDuration = curChapter.mDuration;
        }
        for (PlayEventListener l : listeners) {
            l.loadPlayTaskerFinish(chapter, bookName);
        }
    }

    /**
     * Each helper from here on is a null-guarded forward to one orderListener method. The helper
     * names and the listener methods they call differ (dispatchOrderPlayNext calls onChapterPause,
     * for example), so check the called method rather than the name.
     */
    private boolean notifyOrderCheck(int bookId, int chapterId, int reason) {
        if (orderListener == null) {
            return false;
        }

        return orderListener.onSeekRequested(bookId, chapterId, reason);
    }

    private void notifyOrderResetInternal() {
        if (orderListener == null) {
            return;
        }

        orderListener.onVoiceResume();
    }

    private void notifyOrderStopInternal() {
        if (orderListener == null) {
            return;
        }

        orderListener.onVoiceStop();
    }

    private void notifyOrderEndInternal() {
        if (orderListener == null) {
            return;
        }

        orderListener.onVoiceRelease();
    }

    private void notifyOrderBeginInternal() {
        if (orderListener == null) {
            return;
        }

        orderListener.onReady();
    }

    private void dispatchOrderRange(int idx, int size) {
        if (orderListener == null) {
            return;
        }

        orderListener.onError(idx, size);
    }

    private void dispatchOrderState(int code) {
        if (orderListener == null) {
            return;
        }

        orderListener.onSpeedChanged(code);
    }

    private void seekChapter(ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterNext(chapter);
    }

    private void dispatchOrderPlayNext(ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterPause(chapter);
    }

    private void dispatchOrderPrev(ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterStop(chapter);
    }

    private void dispatchOrderNextChapter(ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterPlay(chapter);
    }

    private void dispatchOrderPrevChapter(ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterChanged(chapter);
    }

    private void dispatchOrderLoadStart(ChapterParam param, ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterLoaded(param, chapter);
    }

    private void dispatchOrderLoadFinish(ChapterParam param, ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onDownloadStart(param, chapter);
    }

    private void dispatchOrderReady(ChapterParam param, ChapterBean chapter) {
        if (orderListener == null) {
            return;
        }

        orderListener.onChapterFinished(param, chapter);
    }

    /**
     * 请求耳机媒体控制权，将 ComponentName 注册到 AudioManager 系统级按键回调
     * 使耳机上的播放/暂停/上一首/下一首按钮可以控制听书
     */
    private void requestMediaButtonReceiver() {
        // Checked before and again inside the posted runnable, because several calls can queue
        // runnables before the first one sets the field. Any error from the audio service is
        // swallowed.
        if (mediaButtonComponent == null) {
            PluginRely.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mediaButtonComponent != null) {
                        return;
                    }
                    String className = MediaButtonReceiver.class.getName();
                    mediaButtonComponent = new ComponentName(APP.getAppContext(), className);
                    try {
                        AudioManager tmpAudioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                        if (tmpAudioManager != null) {
                            tmpAudioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                        }
                    } catch (Throwable e) {
                    }

                }
            });
        }
    }

    private void registerMediaReceiver() {
        // Registers at most once per instance; the receiver listens for the app's play, previous,
        // next and unplugged broadcasts on the application context.
        if (mediaButtonReceiver != null) {
            return;
        }
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("com.torbedor.iReader.mediabutton.playmedia");
        mediaFilter.addAction("com.torbedor.iReader.mediabutton.prevmedia");
        mediaFilter.addAction("com.torbedor.iReader.mediabutton.nextmedia");
        mediaFilter.addAction("com.torbedor.iReader.mediabutton.unpluged");
        mediaButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || AppStateUtil.isMediaButtonDisabled()) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.equals("com.torbedor.iReader.mediabutton.playmedia", action)) {
                    // States 1, 2 and 3 are treated as active: the play button sends
                    // onSpeedChanged(-1) and pauses. In any other state the current chapter is
                    // replayed with its stored percent, so playTaskerInternal skips the
                    // saved-position lookup.
                    int state = getPlayState();
                    if (state == 1
                        || state == 3
                            || state == 2
                    ) {
                        dispatchOrderState(-1);
                        pause();
                    } else {
                        ChapterBean bean = getCurPlayTasker();
                        if (bean != null) {
                            playTasker(bean);
                        }
                    }
                } else if (TextUtils.equals("com.torbedor.iReader.mediabutton.prevmedia", action)) {
                    playPrev();
                } else if (TextUtils.equals("com.torbedor.iReader.mediabutton.nextmedia", action)) {
                    playNext();
                } else if (TextUtils.equals("com.torbedor.iReader.mediabutton.unpluged", action)) {
                    // Unplugging only pauses from states 1, 2 or 3 and never starts playback.
                    int state = getPlayState();
                    if (state == 1
                        || state == 3
                            || state == 2
                    ) {
                        pause();
                    }
                }
            }

        };
        APP.getAppContext().registerReceiver(mediaButtonReceiver, mediaFilter);
    }

    private void unregisterReceiver() {
        if (mediaButtonReceiver != null) {
            APP.getAppContext().unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    /**
     * 播放指定章节
     */
    public void playChapterWithType(int bookId, int chapterId, int dataType, boolean needPlayFeeGuide) {
        playChapterWithType(bookId, chapterId, dataType, needPlayFeeGuide, false);
    }

    public void playChapterWithType(int bookId, int chapterId, int dataType, boolean playFeeGuild, boolean isPendingChapter) {
        // A new ChapterBean with percent -1 tells playTaskerInternal to restore the saved position
        // for this chapter.
        ChapterBean tasker = new ChapterBean();
        tasker.mBookId = bookId;
        tasker.mChapterId = chapterId;
        tasker.mType = dataType;
        tasker.percent = -1;
        tasker.needPlayFeeGuide = playFeeGuild;
        playTaskerInternal(tasker, isPendingChapter);
    }

    public void playTasker(ChapterBean tasker) {
        playTaskerInternal(tasker, false);
    }

    /**
     * 播放任务器内部实现（核心播放流程）：
     * 计算播放进度、更新播放列表与当前章节，
     * 然后跳转、从网络加载或直接播放本地/已授权的章节。
     */
    public void playTaskerInternal(ChapterBean chapter, boolean isPendingChapter) {
        // 启动前台服务
        requestMediaButtonReceiver();
        // The media button and foreground service are requested before anything else, even when
        // the call later returns early because the chapter is already in state 3.
        startForeground(APP.getAppContext());

        if (playlist == null) {
            playlist = new ArrayList<ChapterBean>();
        }

        if (retryQualities == null) {
            retryQualities = new HashSet<>();
        }
        // Quality retries are counted per chapter selection, so they start from empty here.
        retryQualities.clear();
        dataType = chapter.mType;

        if (chapter.percent == -1) {
            // Asking for the chapter that is already in player state 3 does nothing.
            if (isCurrentChapter(chapter.mBookId, chapter.mChapterId) && audioPlayer.getPlayerState() == 3) {
                return;
            }

            chapter.percent = 0;
            ChapterBean lastChapter = loadLastChapter(chapter.mBookId);
            if (lastChapter != null) {
                if (lastChapter.mChapterId == chapter.mChapterId) {
                    // Resume position plus seekBy as a fraction of the saved duration. Example:
                    // position 30000, seekBy 0, duration 120000 gives 0.25.
                    chapter.percent = ((chapter.seekBy + lastChapter.mPosition) * 100f / lastChapter.mDuration) * 0.01f;
                }
            }

            // A value at or beyond the end becomes 1 when a seek was requested, which lands at the
            // end, and 0 otherwise, which restarts the chapter.
            if (chapter.percent >= 1) {
                chapter.percent = chapter.seekBy != 0 ? 1 : 0;
            }
        }

        switchingChapter = !isCurrentChapter(chapter.mBookId, chapter.mChapterId);
        boolean needStop = false;
        // A different chapter stops a player in state 1, 3 or 4 right away. Otherwise, unless the
        // mode is 2, needStop marks a pause that only the direct-play branch below applies.
        if ((audioPlayer.getPlayerState() == 4 || audioPlayer.getPlayerState() == 3
                || audioPlayer.getPlayerState() == 1)
                && switchingChapter) {
            notifyOrderResetInternal();
            audioPlayer.stop();
        } else if (audioPlayer.getPlayMode() != 2) {
            needStop = true;
        }

        // An entry already in the playlist is reused so its stored position and duration survive;
        // only the request flags and percent are copied onto it.
        ChapterBean next = findChapter(chapter.mBookId, chapter.mChapterId);
        if (next == null) {
            playlist.add(chapter);
            next = chapter;
        } else {
            next.percent = chapter.percent;
            next.checkNet = chapter.checkNet;
            next.playFree = chapter.playFree;
            next.needPlayFeeGuide = chapter.needPlayFeeGuide;
            next.listenType = chapter.listenType;
        }

        // Moving from a bought chapter to another chapter of the same book turns on the fee guide.
        if (curChapter != null && curChapter.mBookId == chapter.mBookId && curChapter.mChapterId != chapter.mChapterId && curChapter.isBuy == 1) {
            next.needPlayFeeGuide = true;
        }


        next.mFilePath = BookFormatManager.getInstance().getPathResolver(next.mType).getChapterPath(next.mBookId + "", next.mChapterId);
        if (!TextUtils.isEmpty(next.mBookName)) {
            bookName = next.mBookName;
        } else {
            if (!TextUtils.isEmpty(bookName)) {
                next.mBookName = bookName;
            }
        }
        manualStop = false;
        curBookId = next.mBookId;
        curChapterId = next.mChapterId;
        curChapter = next;
        // Example: duration 120000 with percent 0.25 gives position 30000 before any audio loads.
        next.mPosition = (int) (next.mDuration * next.percent);
        notifyLoadPlayTaskerFinish(next);
        lastErrorKey = null;
        // A pending chapter is only prepared: no progress is saved to the shelf and nothing is
        // loaded or played.
        if (isPendingChapter) {
            PluginRely.setTimingByPlayChapter(0, 0);
            audioPlayer.prepare();
            return;
        }
        ShelfSyncManager.getInstance().saveChapterProgress(curBookId, curChapter.mType, curChapter.mChapterId, playlist);

        int state = audioPlayer.getPlayerState();
        float duration = next.percent;
        if (audioPlayer.getPlayMode() == 1 && next.preAudioDuration != 0) {
            // In mode 1 the percent is rescaled to the preview length. Example: percent 0.5,
            // mDuration 600000 and preAudioDuration 300000 give 1.0, which still seeks; anything
            // above 1 does not.
            duration = next.percent * next.mDuration / next.preAudioDuration;
        }
        if (isCurrentChapter(next.mBookId, next.mChapterId) && duration <= 1
                && (state == 3 || state == 4) && !audioPlayer.isSeekBlocked()) {
            audioPlayer.seekToPercent(duration);
        } else if (!FILE.isExist(next.mFilePath) && isNotRecorded(next.mBookId, next.mChapterId)) {
            // Without a network the player is always stopped. Online, it is stopped only when a
            // preview chapter is already past its preview limit and the mode is not 2.
            if (Device.getNetType() != -1) {
                if (curChapter.isPreview && curChapter.preAudioDuration > 0
                        && curChapter.percent * curChapter.mDuration >= curChapter.preAudioDuration && audioPlayer.getPlayMode() != 2) {
                    notifyOrderResetInternal();
                    audioPlayer.stop();
                }
            } else {
                notifyOrderResetInternal();
                audioPlayer.stop();
            }

            audioPlayer.prepareLoading();
            switchingChapter = false;
            // On a network type other than -1 and 3 with the warning on, a dialog asks first;
            // wifiDialogShown keeps a second one from stacking. Events 1 and 12 send onReady and
            // cancel, 11 turns the warning off and loads with type 7, and anything else cancels.
            // Type -1 goes straight to loadChapter.
            if (wifiWarnEnabled && Device.getNetType() != -1 && Device.getNetType() != 3) {
                if (!wifiDialogShown) {
                    APP.showDialog(
                            APP.getString(R.string.play_tip),
                            APP.getString(R.string.no_wifi_tip),
                            new IDefaultFooterListener() {

                                @Override
                                public void onEvent(int event, Object obj) {
                                    wifiDialogShown = false;
                                    if (event == 1 || event == 12) {
                                        notifyOrderBeginInternal();
                                        stopWithCancel(curChapter.mBookId, curChapter.mChapterId);
                                    } else if (event == 11) {
                                        wifiWarnEnabled = false;
                                        loadChapter(curChapter, curChapter.percent, 7);
                                    } else {
                                        stopWithCancel(curChapter.mBookId, curChapter.mChapterId);
                                    }
                                }

                            }, null);
                    wifiDialogShown = true;
                }
            } else {
                loadChapter(next, next.percent, 7);
            }
        } else {
            if (needStop) {
                dispatchOrderState(1);
                audioPlayer.pause();
            }
            switchingChapter = false;
            // Type 2 marks a free play and 1 a normal one; checkNet adds the mobile-network check
            // before playChapter.
            int type = 1;
            if (next.playFree) {
                type = 2;
            }

            if (next.checkNet) {
                checkWifiAndPlay(this.curChapter, next.percent, type);
            } else {
                playChapter(this.curChapter, next.percent, type);
            }
        }
    }

    /**
     * 外联播放
     * @param url 音频地址
     * @param startPlay 是否立即播放
     */
    public void playUrl(String url, boolean startPlay) {
        try {
            // stopPlayback only stops when the state is 3. The player is then paused and handed
            // the URL; any error is logged and swallowed.
            if (!StringUtils.isEmpty(url)) {
                dispatchOrderState(1);
                stopPlayback();
                audioPlayer.pause();
                audioPlayer.playUrl(url, startPlay);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(e);
        }
    }

    /**
     * 提示audio播放
     * @param type 提示音类型（GUIDE_VOICE 等）
     * @param startPlay 是否立即播放
     */
    public void playGuide(int type, boolean startPlay) {
        if (audioPlayer == null) {
            return;
        }

        String url = null;
        // An unknown type leaves the URL null, so nothing happens. The paths name bundled assets.
        switch (type) {
            case GUIDE_VOICE:
                url = "asset://voice_guide";
                break;
            case GUIDE_LIST_END:
                url = "asset://guide_list_end";
                break;
            case GUIDE_CLUB_END:
                url = "asset://guide_club_end";
                break;
            case GUIDE_NEED_FEE:
                url = "asset://guide_need_fee";
                break;
        }

        if (!StringUtils.isEmpty(url)) {
            dispatchOrderState(1);
            audioPlayer.pause();
            audioPlayer.playUrl(url, startPlay);
        }
    }

    /**
     * 播放下一章
     * 在 playlist 中查找 curChapterId 对应的下一个 ChapterBean，调用 playBookChapter
     * 返回值：0=成功，1=没有下一章，-1=没有当前章节，-2=列表为空，2=已是最后一章（完结）
     */
    public int playNext() {
        // The list-empty check comes before the current-chapter check, so an empty list returns -2
        // even with no chapter.
        if (playlist == null || playlist.isEmpty()) {
            return -2;
        }

        if (curChapter == null) {
            return -1;
        }

        final ChapterBean chapterTask = findNextChapter(curChapter.mChapterId);
        if (chapterTask != null) {
            playBookChapter(chapterTask.mBookId, chapterTask.mChapterId, chapterTask.mType);
            ListenTimer.saveChapter(chapterTask);
            dispatchOrderPlayNext(chapterTask);
            return 0;
        }
        // Reaching the end stops the foreground service; the last entry's isEnd then chooses
        // between 2 and 1.
        stopForeground();
        ChapterBean c = playlist.get(playlist.size() - 1);
        if (c != null && c.isEnd == 1) {
            return 2;
        }

        return 1;
    }

    /**
     * 播放上一章
     * 在 playlist 中查找 curChapterId 对应的上一个 ChapterBean，调用 playBookChapter
     * 返回值：0=成功，1=没有上一章，-1=没有当前章节，-2=列表为空
     */
    public int playPrev() {
        if (playlist == null || playlist.isEmpty()) {
            return -2;
        }

        if (curChapter == null) {
            return -1;
        }

        // getPreTasker returns null when the current chapter is first, which stops the foreground
        // service and returns 1.
        final ChapterBean chapterTask = getPreTasker();
        if (chapterTask != null) {
            playBookChapter(chapterTask.mBookId, chapterTask.mChapterId, chapterTask.mType);
            ListenTimer.saveChapter(chapterTask);
            dispatchOrderPrev(chapterTask);
            return 0;
        }
        stopForeground();
        return 1;
    }

    public void setSpeed(float speed) {
        // Stored here so getSpeed can report it, and passed to the player at once.
        this.speed = speed;
        audioPlayer.setSpeed(speed);
    }


    /**
     * 清除耳机媒体控制组件
     */
    public void clearMediaButton() {
        // Only drops the reference; the next requestMediaButtonReceiver builds and registers a new
        // component.
        if (mediaButtonComponent != null) {
            mediaButtonComponent = null;
        }
    }

    public void setmPlayStatus(int status) {
        playState = status;
    }

    public synchronized void addListener(VoicePlayerListener l) {
        // A weight of 1 is replaced by the next one from WeightComparator. The TreeSet treats
        // listeners that compare equal as duplicates, so a second listener with an equal weight is
        // not added.
        if (l.getWeight() == 1) {
            l.setWeight(WeightComparator.getNextWeight());
        }

        listeners.add(l);
    }

    public synchronized void removeListener(VoicePlayerListener l) {
        listeners.remove(l);
    }

    /** Plugins install their dispatcher through this; the sorted set keeps one entry per listener. */
    public void setPlayerCallback(VoicePlayerListener l) {
        addListener(l);
    }

    /** Plays a local sound file apart from the book player, which keeps its state. */
    public void playAudioLocal(String path, boolean loop) {
        // Any previous local sound is stopped first, so at most one local player exists. prepare
        // blocks until the file is ready, and a failure releases the player again.
        stopAudioLocal();
        try {
            localPlayer = new MediaPlayer();
            localPlayer.setDataSource(path);
            localPlayer.setLooping(loop);
            localPlayer.prepare();
            localPlayer.start();
        } catch (Exception e) {
            LOG.e(e);
            stopAudioLocal();
        }
    }

    public void stopAudioLocal() {
        if (localPlayer != null) {
            try {
                // A failing stop is logged, but release still runs and the field is cleared.
                localPlayer.stop();
            } catch (Exception e) {
                LOG.e(e);
            }
            localPlayer.release();
            localPlayer = null;
        }
    }

    /**
     * 保存听书时长
     */
    public void saveListenTime() {
        if (null != listenTimer) {
            listenTimer.save();
        }
    }

    /**
     * 移除章节变化监听器
     * @param l 移除监听器
     */
    public void removeChapterChangeListener(PluginRely.OnChangeChapterAudoListener l) {
        chapterChangeListeners.remove(l);
    }

    public void notifyChapterAutoChange(ChapterBean chapter) {
        for (PluginRely.OnChangeChapterAudoListener l : chapterChangeListeners) {
            l.changeAuto(chapter);
        }
    }

    public synchronized void startForeground(Context context) {
        // Each of these three methods sends one action to VoiceService through startService on the
        // application context; the service carries out the action.
        Intent music = new Intent(APP.getAppContext(), VoiceService.class);
        music.setAction("com.torbedor.ireader.voice.startforground");
        APP.getAppContext().startService(music);
    }

    public synchronized void stopForeground() {
        Intent music = new Intent(APP.getAppContext(), VoiceService.class);
        music.setAction("com.torbedor.ireader.voice.stopforground");
        APP.getAppContext().startService(music);
    }

    public synchronized void releaseWakeLock() {
        Intent music = new Intent(APP.getAppContext(), VoiceService.class);
        music.setAction("com.torbedor.ireader.voice.releaselock");
        APP.getAppContext().startService(music);
    }

    private boolean isDrmRequired() {
        // True for a DRM book or when setIsNeedShowDRMDialog set the flag.
        return ChapterServiceApi.getInstance().isDrmBook(curBookId) || isNeedShowDrmDialog();
    }

    private boolean isNeedShowDrmDialog() {
        return drmDialogNeeded;
    }

    private boolean isCurrentChapter(int bookId, int chapterId) {
        return curChapter != null && curChapter.mBookId == bookId && curChapter.mChapterId == chapterId;
    }

    private ChapterBean findChapter(int bookId, int chapterId) {
        if (playlist == null) {
            return null;
        }

        // The current chapter is returned directly, without setting its mNextId.
        if (curChapter != null && bookId == curChapter.mBookId && chapterId == curChapter.mChapterId) {
            return curChapter;
        }

        for (int i = 0; i < playlist.size(); i++) {
            ChapterBean tasker = playlist.get(i);
            if (bookId == tasker.mBookId && chapterId == tasker.mChapterId) {
                // The found entry records the following entry's id in mNextId, which
                // loadChapterFee receives later; the last entry keeps whatever mNextId it already
                // had.
                i += 1;
                if (i < playlist.size()) {
                    tasker.mNextId = playlist.get(i).mChapterId;
                }

                return tasker;
            }
        }
        return null;
    }

    /**
     * Matches by chapter id only, not by book. Returns the entry after the first match, or null
     * when the id is last or absent.
     */
    public ChapterBean findNextChapter(int key) {
        if (playlist == null) {
            return null;
        }

        boolean needReturn = false;
        for (ChapterBean item : playlist) {
            if (needReturn) {
                return item;
            }

            if (item.mChapterId == key) {
                needReturn = true;
            }
        }
        return null;
    }

    /**
     * 播放指定章节
     * @param bookId 所属书籍 ID
     * @param chapterId 章节ID
     * @param type     数据类型
     */
    @Override
    public void playBookChapter(int bookId, int chapterId, int type) {
        playChapterWithType(bookId, chapterId, type, false);
    }

    @Override
    public void stop() {
        manualStop = true;
        // With no chapter or state 0 the cancel fan-out runs here directly; otherwise only the
        // player is stopped.
        int curState = getPlayStateForBook(curBookId);
        if (curChapter == null || curState == 0) {
            stopWithCancel(curBookId, curChapterId);
        } else {
            audioPlayer.stop();
        }

        stopForeground();
    }

    @Override
    public void pause() {
        manualStop = true;
        if (curChapter == null) {
            stopWithCancel(curBookId, curChapterId);
        } else {
            audioPlayer.pause();
        }

        // The wake-lock release goes through the service even when no chapter is current.
        releaseWakeLock();
    }

    public void stopPlayback() {
        manualStop = true;
        try {
            int ps = getPlayState();
            // Only state 3 is stopped; every other state returns at once.
            if (ps != 3) {
                return;
            }
            audioPlayer.stop();
            stopForeground();
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(e);
        }
    }

    private void reloadCurrentChapter() {
        float percent = curChapter.mPosition * 100f / curChapter.mDuration * 0.01f;
        // A token is required. The local file is tried before the media URL, and with neither
        // nothing plays.
        if (!StringUtils.isBlank(curChapter.mToken)) {
            if (FILE.isExist(curChapter.mFilePath)) {
                audioPlayer.play(curChapter.mFilePath, curChapter.mToken, percent);
            } else if (!StringUtils.isEmpty(curChapter.mMediaUrl)) {
                audioPlayer.play(curChapter.mMediaUrl, curChapter.mToken, percent);
            }
        }
    }

    private void loadChapter(ChapterBean chapter, float percent, int type) {
        loadChapterAsync(chapter, percent, type, null);
    }

    private void loadChapterAsync(final ChapterBean chapter, final float percent, final int type, final String orderType) {
        // The fee notice is posted to the UI thread while the fee request starts here;
        // PlayLoadListener receives the result together with the chapter, type and percent.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFee(chapter);
            }
        });

        PlayLoadListener l = new PlayLoadListener(this, chapter, type, percent);
        ChapterServiceApi.getInstance().loadChapterFee(chapter.mType, chapter.mBookId, chapter.mChapterId, "play", type, chapter.mNextId, orderType, l, chapter.needPlayFeeGuide);
    }

    private void playChapter(ChapterBean chapter, float percent, int type) {
        // The stored asset only fills a missing token and URL and never replaces ones already on
        // the chapter; the token type, VIP code and quality are always taken from it.
        AlbumAssetBean asset = BookFormatManager.getInstance().getAssetStore(chapter.mType).getAsset(chapter.mBookId, chapter.mChapterId);
        notifyLoadFee(chapter);
        if (asset != null) {
            // 记录服务器返回的token类型，供错误重试请求使用
            tokenType = asset.mTokenType;
            vipCode = asset.mVipCode;
            quality = asset.mQuality;
            if (StringUtils.isBlank(chapter.mToken)) {
                chapter.mToken = asset.mToken;
            }

            if (StringUtils.isEmpty(chapter.mMediaUrl)) {
                chapter.mMediaUrl = asset.mUrl;
            }
        }

        boolean downloaded = FILE.isExist(chapter.mFilePath);
        // A token is needed to play: the downloaded file wins over the URL, and both mark the
        // chapter as bought. Without a token, or with neither source, fees are loaded instead.
        if (!StringUtils.isBlank(chapter.mToken)) {
            if (downloaded) {
                chapter.isBuy = 1;
                audioPlayer.play(chapter.mFilePath, chapter.mToken, percent);
                return;
            } else if (!StringUtils.isEmpty(chapter.mMediaUrl)) {
                chapter.isBuy = 1;
                audioPlayer.play(chapter.mMediaUrl, chapter.mToken, percent);
                return;
            }
        }

        loadChapter(chapter, percent, type);
    }

    private void checkWifiAndPlay(final ChapterBean chapter, final float percent, final int type) {
        int id = chapter.mBookId;
        int chapterId = chapter.mChapterId;
        String key = id + "";
        // The path is rebuilt from the book id and chapter id rather than read from mFilePath.
        // This dialog has no wifiDialogShown guard, unlike the one in playTaskerInternal.
        String filePath = BookFormatManager.getInstance().getPathResolver(chapter.mType).getChapterPath(key, chapterId);
        boolean isDownload = FILE.isExist(filePath);
        if (!isDownload && wifiWarnEnabled && Device.getNetType() != -1 && Device.getNetType() != 3) {
            APP.showDialog(
                    APP.getString(R.string.play_tip),
                    APP.getString(R.string.no_wifi_tip),
                    new IDefaultFooterListener() {

                        @Override
                        public void onEvent(int event, Object obj) {
                            if (event == 1 || event == 12) {
                                notifyOrderBeginInternal();
                                stopWithCancel(chapter.mBookId, chapter.mChapterId);
                            } else if (event == 11) {
                                wifiWarnEnabled = false;
                                playChapter(chapter, percent, type);
                            } else {
                                stopWithCancel(chapter.mBookId, chapter.mChapterId);
                            }
                        }
                    }, null);
        } else {
            playChapter(chapter, percent, type);
        }
    }

    public void seekOrPlay(ChapterBean chapter) {
        // With no current chapter the request becomes a normal play; otherwise the player moves by
        // seekBy and onChapterNext is sent.
        if (curChapter == null) {
            playTasker(chapter);
        } else {
            audioPlayer.seekBy(chapter.seekBy);
            seekChapter(chapter);
        }
    }

    /**
     * 读取某本书上次播放的章节
     * @param id 书籍id
     * @return 上次播放的章节，没有则为null
     */
    public ChapterBean loadLastChapter(int id) {
        // The current chapter of the same book wins over stored data.
        if (curChapter != null && curChapter.mBookId == id) {
            return curChapter;
        }

        BookItem item = DBAdapter.getInstance().queryBookID(id);
        ChapterBean chapterBean = null;

        if (item != null) {
            try {

                int type = item.mType;
                // Type 26 keeps the position in the book record as chapter_position_duration, e.g.
                // "12_3400_90000" gives chapter 12, position 3400 and duration 90000. Swapping "_"
                // for "#" and saving means the record is not read this way again.
                if (type == 26) {
                    if (!StringUtils.isEmpty(item.mReadPosition) && item.mReadPosition.contains("_")) {
                        String[] data = item.mReadPosition.split("_");
                        chapterBean = new ChapterBean();
                        chapterBean.mBookId = item.mBookID;
                        chapterBean.mBookName = item.mName;
                        chapterBean.mChapterId = Integer.parseInt(data[0]);
                        chapterBean.mPosition = Integer.parseInt(data[1]);
                        chapterBean.mDuration = Integer.parseInt(data[2]);
                        chapterBean.mType = item.mType;
                        item.mReadPosition = item.mReadPosition.replace("_", "#");
                        DBAdapter.getInstance().updateBook(item);
                    }
                } else {
                    // Other types read an older play-task JSON file; the finally block deletes
                    // that file for every found book, including type 26.
                    String chapter = FILE.read(BookFormatManager.getInstance().getPathResolver(item.mType).getPlayTaskPath(id));
                    OldPlayTask tasker = JSON.parseObject(chapter, OldPlayTask.class);
                    if (tasker != null) {
                        //兼容旧版播放记录
                        chapterBean = new ChapterBean();
                        chapterBean.mBookId = tasker.bookId;
                        chapterBean.mChapterId = tasker.chapterId;
                        chapterBean.mDuration = tasker.duration;
                        chapterBean.mPosition = tasker.position;
                        chapterBean.mBookName = tasker.bookName;
                        chapterBean.mChapterName = tasker.chapterName;
                        chapterBean.mType = item.mType;
                    }
                }
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                try {
                    FILE.delete(BookFormatManager.getInstance().getPathResolver(item.mType).getPlayTaskPath(id));
                } catch (Throwable t) {
                }
            }
        }

        try {
            // A record without a chapter name is replaced by the saved last-chapter JSON file when
            // one exists. A named record is saved through ListenTimer instead.
            if (chapterBean == null || StringUtils.isEmpty(chapterBean.mChapterName)) {
                if (item != null) {
                    ChapterBean saved = JSON.parseObject(FILE.read(BookFormatManager.getInstance().getPathResolver(item.mType).getLastChapterPath(id + "")), ChapterBean.class);
                    if (saved != null) {
                        chapterBean = saved;
                    }
                }
            } else {
                ListenTimer.saveChapter(chapterBean);
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        return chapterBean;
    }

    public int getDataSourceType() {
        return audioPlayer.getDataSourceType();
    }

    /**
     * Returns the entry just before the first one with the current chapter id; it is null when
     * that entry is first, and the last entry when the id is absent.
     */
    public ChapterBean getPreTasker() {
        if (playlist == null || curChapter == null) {
            return null;
        }

        int chapId = curChapter.mChapterId;
        ChapterBean prev = null;
        for (ChapterBean item : playlist) {
            if (item.mChapterId == chapId) {
                return prev;
            }

            prev = item;
        }
        return prev;
    }

    /**
     * 尝试重试错误播放
     * @param event 错误信息
     * @return true=已处理，不再分发错误 false=未处理
     */
    public boolean handlePlayError(ZLError event) {
        // A repeated failure of the same chapter is reported with reason 3, its cached file is
        // deleted, and false is returned so the error reaches listeners.
        String key = curBookId + "_" + curChapterId + "_play";
        boolean key2 = lastErrorKey != null
                && lastErrorKey.equals(key);
        if (key2) {
            ArrayMap<String, String> oplogMap = new ArrayMap<String, String>();
            oplogMap.put("book_id", String.valueOf(curBookId));
            oplogMap.put("chapter_id", String.valueOf(curChapterId));
            oplogMap.put("res_type", "bookClub");
            if (null != event) {
                oplogMap.put("scene_reason_code", String.valueOf(event.code));
                oplogMap.put("error_msg", event.toString());
            }

            oplogMap.put("scene_reason", String.valueOf(3));
            ReportManager.report(ReportField.OPEN_BOOK, oplogMap);
            String path = BookFormatManager.getInstance().getPathResolver(dataType).getChapterCachePath(curBookId + "", curChapterId);
            FILE.delete(path);
        } else if (event != null && event.code == 406) {
            // 时间戳非法，从服务端拉取时间戳
            DRMHelper helper = new DRMHelper();
            helper.setDRMTimeStampListener(new DrmTimeStampListener() {
                @Override
                public void onComplete(final String timeStamp) {
                    core.setMemTime(timeStamp);
                    aac.setMemTime(timeStamp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadCurrentChapter();
                        }
                    });
                }

                @Override
                public void onError(String timeStamp) {
                    //服务器异常重置本地时钟
                    aac.setPhoneCurtTime(System.currentTimeMillis() / 1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopWithCancel(curBookId, curChapterId);
                            stopForeground();
                        }
                    });
                }
            });
            helper.getTimeStamp();
        } else {
            // A negative quality means no retry is left, so the error is not handled. Otherwise
            // the token-only fee request carries the chosen quality in its body and passes it to
            // FeeRequestListener with the key.
            int q = getQualityForError(event);
            if (q < 0) {
                return false;
            }

            HttpChannel ch = new HttpChannel();
            FeeRequestListener listener = new FeeRequestListener(this, key, q);
            ch.setOnHttpEventListener(listener);
            if (StringUtils.isEmpty(tokenType)) {
                tokenType = "3";
            }

            // 先获取授权token
            String url = URL.getVoiceBatchFeeUrl(curChapter.mType);
            url = URL.appendURLParam(url);
            StringBuilder sb = new StringBuilder(url);
            sb.append("&reqType=").append(curChapter.mType);
            sb.append("&id=").append(curBookId);
            sb.append("&programId=").append(curChapterId);
            sb.append("&fromType=").append("single");
            sb.append("&onlyToken=").append(1);
            sb.append("&type=").append(tokenType);
            if (!StringUtils.isBlank(vipCode)) {
                sb.append("&vipCode=").append(vipCode);
            }
            sb.append("&plug=").append(PluginManager.getBookStoreVersion());

            byte[] postBytes = PlayRequestBuilder.buildFeeBody(curChapter.mType, curBookId, curChapterId, q).getBytes();
            ch.postData(sb.toString(), postBytes);
        }
        // True means a retry is under way and the error is hidden; false means it was a repeat.
        return !key2;
    }

    public void clearPlaylistIfMatch(int type, int bookId) {
        // Empties the playlist only when the current chapter belongs to the given book and type.
        if (curChapter != null) {
            if (curChapter.mBookId == bookId) {
                if (curChapter.mType == type) {
                    playlist.clear();
                }
            }
        }
    }

    /**
     * 获取某本书的播放状态
     */
    public int getPlayStateForBook(int bookId) {
        // Any book other than the current one reports 0.
        if (curChapter != null && curChapter.mBookId == bookId) {
            return playState;
        }

        return 0;
    }

    public int getPlayStateForChapter(int bookId, int chapterId) {
        if (curChapter != null && curChapter.mBookId == bookId && curChapter.mChapterId == chapterId) {
            return playState;
        }

        return 0;
    }

    public boolean isChapterPlaying(int bookId, int chapterId) {
        if (curChapter == null) {
            return false;
        }
        return curChapter.mBookId == bookId && curChapter.mChapterId == chapterId && getPlayState() == 3;
    }

    /**
     * 恢复某本书的播放
     * @param bookId 书籍id
     * @return 是否会调用播放相关方法
     */
    public boolean resumeBook(int bookId) {
        // Only a play mode other than 0 reloads the current chapter, with load type 9.
        if (curChapter != null && bookId == curChapter.mBookId && audioPlayer.getPlayMode() != 0) {
            loadChapter(curChapter, curChapter.percent, 9);
            return true;
        }
        return false;
    }

    public synchronized void notifyLoadFee(ChapterBean chapter) {
        AudioConstants.getDurationMillis("onLoadFeeTasker");
        // Sets state 5 and tells each listener about the fee load. The state change carries
        // curChapter, which can differ from the chapter argument.
        playState = 5;
        for (PlayEventListener l : listeners) {
            l.loadFeeTasker(chapter);
            if (audioPlayer != null) {
                l.onPlayerStateChanged(curChapter, bookName, playState);
            }
        }
    }

    public synchronized void notifyLoadFeeFinish(ChapterBean chapter) {
        AudioConstants.getDurationMillis("onLoadFeeTaskerFinish");
        for (PlayEventListener l : listeners) {
            l.loadFeeTaskerFinish(chapter);
        }
    }

    /**
     * 监听章节切换事件
     * 播放完毕自动切换到下一章时回调
     */
    public void addChapterChangeListener(PluginRely.OnChangeChapterAudoListener l) {
        chapterChangeListeners.add(l);
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    public void setIsNeedShowDRMDialog(boolean flag) {
        drmDialogNeeded = flag;
    }

    public int getmPlayStatus() {
        return playState;
    }

    public List<ChapterBean> getPlaylist() {
        return playlist;
    }

    /**
     * 设置播放器暂停延迟
     */
    public void setPlayerPauseDelay(int second) {
        audioPlayer.setPlayerPauseDelay(second);
    }

    public float getSpeed() {
        return speed;
    }

    // 获取当前未提交的计时时长
    public long getUnsavedListenTime() {
        if (null != listenTimer) {
            return listenTimer.getUnsavedListenTime();
        }

        return 0;
    }

    @Override
    public ChapterBean getCurPlayTasker() {
        return curChapter;
    }

    public void setPlaylist(List playlist, String bookName) {
        // The list is stored as given; later changes made by the caller show up in playback order.
        this.playlist = playlist;
        this.bookName = bookName;
    }

    public void setAudioOrderListener(VoiceListener listener) {
        orderListener = listener;
    }

    public VoiceListener getOrderListener() {
        return orderListener;
    }

    public void removeOrderListener(VoiceListener listener) {
        // Only removes the listener when it is the same object that is currently set.
        if (orderListener != null && listener == orderListener) {
            orderListener = null;
        }
    }


    public static PlayManager getInstance() {
        return instance;
    }
}
