/*
 * Keeps a book reader in step with an audio book played by the player plugin. While a session
 * runs, the layout core marks the text that matches the current audio position, using
 * paragraph-to-audio relation data fetched per chapter. enterTws starts either from an audio
 * chapter (data type 0, loading ParaRecord positions) or from a book chapter (data type 1, loading
 * AudioParaInfo timings into an LRU cache), and both paths reach playTws. The task manager's
 * listener pulls text segments from the core, while PlayStateListener feeds play positions back.
 * Fee and download callbacks share chapterHandleInfo as one pending-chapter record, and every exit
 * ends in exitTwsNow.
 */
package com.torbedor.iReader.read.Tws;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNITwsContent;
import com.torbedor.iReader.JNI.engine.JNITwsJsonData;
import com.torbedor.iReader.JNI.engine.JNITwsSentenceData;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ActionCallback;
import app.core.AppStateUtil;
import app.core.AudioParaInfo;
import app.core.AudioRequest;
import app.core.AutoBuyResult;
import app.core.BookBrowserPresenter;
import app.core.BookRelationStore;
import app.core.ChapterHandleInfo;
import app.core.ChapterListLoader;
import app.core.ChapterParam;
import app.core.ChapterServiceApi;
import app.core.ChapterTwsDataCallback;
import app.core.DrmBuyInfo;
import app.core.FeeManager;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.NetworkUtil;
import app.core.ParaRecord;
import app.core.PlayManager;
import app.core.StringUtil;
import app.core.TextSegment;
import app.core.TextStyle;
import app.core.TwsDataListenerAdapter;
import app.core.TwsDataManager;
import app.core.TwsDialogManager;
import app.core.TwsErrorCounter;
import app.core.TwsListener;
import app.core.TwsPlayListener;
import app.core.TwsRetryRunnable;
import app.core.TwsTaskManager;
import app.core.VoiceListener;
import app.core.WeakTwsListener;

public class TWSManager
{
    public static final String TAG = "TWSManager";
    public static final int LRU_CAPACITY = 10;
    public static final int MODE_AUDIO = 0;
    public static final int MODE_READ = 1;
    /**
     * Static, so every manager instance shares it. enterTws notifies it once the fee check passes,
     * and release sets it back to null for all instances.
     */
    public static PluginRely.OnEnterTwsListener enterTwsListener;
    public static final Object LOCK = new Object[0];
    /**
     * Book chapter (1-based) that a text-led session plays from. onChapterDataFailed and
     * onAudioDataLoaded compare incoming requests against it, and the download and fee callbacks
     * overwrite it.
     */
    public int curChapterId;
    /**
     * Set through setBeforeGotoChapterId. When relation data for an earlier chapter is requested,
     * getJNITwsJson resets the task queue. Exits and onGotoPosition store -1, which turns that
     * check off.
     */
    public int beforeGotoChapterId;
    /**
     * Copied from the bundle's enter flag in initFromBundle, where a true value also raises
     * pendingResume. exitTwsNow clears it.
     */
    public boolean initialEnterMode;
    /**
     * True while the audio player leads the session rather than the page. The buy, download and
     * fee callbacks use it to choose between reloading read data and restarting playback, and
     * playTws clears it once play begins.
     */
    public boolean audioMode;
    /**
     * Set by enterTwsMode for data type 0 and by onAudioPlayPre. Together with audioMode it sends
     * playTws down the audio-led path instead of playAtPosition.
     */
    public boolean audioSwitching;
    /**
     * Set from forceFresh in enterTwsMode. playTws then calls playByListenType once and clears the
     * flag, instead of syncing the marks to the current task position.
     */
    public boolean needSeekOnStart;
    /**
     * While true, PlayStateListener stops forwarding play positions to the task manager.
     * onPlayStateChanged clears it when a playing state arrives.
     */
    public boolean paused;
    /**
     * Counts read-data loads since the last success. loadReadData increments it, and
     * onReadDataFailed stops stepping to the next chapter once it reaches 3.
     */
    public int retryCount;
    /**
     * Audio chapters skipped after a read-data failure with error code 5 or 6. While the current
     * audio chapter is in this list, segments and responses for a later chapter are still
     * accepted.
     */
    public ArrayList<Integer> retryChapterIds;
    /**
     * One-shot start position for the next content load. onNeedMoreContent prefers it over the
     * segment's own bounds and clears it once the core returns content.
     */
    public String currentBeginPos;
    /**
     * Becomes true after the first successful chapter-list load and is never cleared here. The fee
     * callbacks use it to decide whether a jump can happen now or must wait for
     * onChapterListLoadFinish.
     */
    public boolean chapterListLoaded;
    public boolean tryToEnterMode;
    /**
     * Book chapters with a fee refresh or download in flight. tryDownloadChapter skips a chapter
     * that is already listed; download results and exits remove entries.
     */
    public ArrayList<Integer> downloadingChapters;
    /**
     * The single pending-chapter record shared by the fee, buy and download callbacks. Each
     * callback acts only when its chapter id matches and its need-handle flag is set, and clears
     * the record when done. Volatile, so a write is seen by every thread; only some writers are
     * synchronized methods.
     */
    public volatile ChapterHandleInfo chapterHandleInfo;
    /**
     * Maps a book chapter to the needPlay flag of its audio request in flight. requestChapterAudio
     * skips a repeat with the same flag, and the entry is removed on success or error.
     */
    public HashMap<Integer, Boolean> chapterAudioState;
    /**
     * Raised by markPendingExitToast on the main thread. When the player next reports state 0,
     * onPlayStateChanged exits with the exit message and clears the flag.
     */
    public boolean pendingExitToast;
    /**
     * Consecutive-failure counter keyed by chapter and data type. updateTtsTask starts a fresh
     * counter whenever the key changes, and shouldAbortTts ends the session after three failures
     * with the error code recorded when the counter was created.
     */
    public TwsErrorCounter ttsRetryTask;
    /**
     * Registered by registerExitReceiver at most once per session and unregistered in both
     * exitTwsNow and release.
     */
    public BroadcastReceiver exitReceiver;
    /**
     * Non-null after the player asked for a DRM purchase of the current audio chapter. While it is
     * set, playTws exits instead of starting.
     */
    public DrmBuyInfo drmBuyInfo;
    /**
     * Last play position reported for the current audio book. After a backward seek,
     * getChapterPosByAudioPos looks it up in the cached relation data.
     */
    public int playPosition;
    /**
     * Registered with the chapter service when the audio buy page opens, and removed on exit or
     * release.
     */
    public AudioActionListener audioActionListener;
    /**
     * The values 1 and 2 change behaviour. Type 2 selects the tws_AI_* strings and always stops
     * the player on exit or error. Type 1 shows fee dialogs where other types show a toast.
     */
    public int listenReadType;
    /**
     * Set once by setCore. Most paths check it for null before use and report NULL_CORE otherwise.
     */
    public core twsCore;
    /**
     * Holds the PlayStateListener added to the plugin, typed as Object. loadCurAndNextCpAudioData
     * preloads the current chapter only while this field is set.
     */
    public Object playStateCallback;
    /**
     * Holds -1 when parsing fails. hasAudioBook requires a value above 0 for an audio-led start.
     */
    public int audioBookId;
    public String audioName;
    public int audioChapterId;
    public String chapterName;
    public int audioType;
    public int chapterCount;
    public double discount;
    public String discountDesc;
    public int wholeFreeStatus;
    public int assetStatus;
    /**
     * Last player state for the current audio book. States 1, 2 and 3 count as playing, and
     * playTws continues an audio-led start only for 0 or 4.
     */
    public int playState;
    /**
     * Set while loadChapterList waits for the list; cleared when the playlist already matches or
     * when a media error arrives.
     */
    public boolean chapterListLoading;
    public TwsListener twsListener;
    public float speed;
    /**
     * Relation data per book chapter for at most 10 chapters. Storing an eleventh drops the least
     * recently used one, and exits evict everything.
     */
    public LruCache<Integer, List<JNITwsJsonData>> audioDataCache;
    /**
     * Book chapters ever stored in audioDataCache. It is not pruned on eviction, so
     * getChapterPosByAudioPos tolerates a null cache lookup.
     */
    public Set<Integer> loadedChapterIds;
    /**
     * Replaced on each initHeaderChannel call; exits and release cancel the current one.
     */
    public HttpChannel headerChannel;
    public TwsDialogManager dialogManager;
    /**
     * Order listener handed to the player manager. ensureOrderListener reuses it only while the
     * manager still holds this same instance.
     */
    public VoiceListener orderListener;
    /**
     * Speed level on the 1..100 scale used by toSpeed; release sets it to -1.
     */
    public int twsSpeedLevel = 50;
    /**
     * -1 means no pause reason is recorded. pauseWithStatus can store another value, which stops
     * onPlayStateChanged from calling onAudioPlay when state 4 arrives; that state or a playing
     * state then restores -1.
     */
    public int pauseStatus = -1;
    /**
     * Raised by initFromBundle when the bundle asked to enter listening; exits and release clear
     * it.
     */
    public boolean pendingResume = false;
    /**
     * True while no session runs. enterTws sets it to false, exitTwsNow sets it back to true at
     * its very end, and isRunning returns the inverse.
     */
    public boolean active = true;
    /**
     * True only during the core call in onGotoPosition. While it is set, getJNITwsJson returns
     * relation data unfiltered and loads missing chapters with needPlay true.
     */
    public boolean loadingContent = false;
    /**
     * Registered on the local broadcast manager in initFromBundle and removed in release. The
     * jump_download_fragment action ends a session without a message.
     */
    public BroadcastReceiver jumpDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "jump_download_fragment".equals(intent.getAction())) {
                TWSManager.this.exitTwsQuietly();
            }
        }
    };
    public TwsTaskManager twsTaskManager;
    /**
     * Weak, so the manager does not keep the presenter reachable. Most uses check get() for null
     * first.
     */
    public WeakReference<BookBrowserPresenter> presenterRef;
    public String bookId;
    /**
     * Loads and caches relation data for bookId. setBookId and resolveBookId keep its book id in
     * step with the field.
     */
    public TwsDataManager dataRepository;

    /**
     * Creates the task manager and its play listener before storing the presenter and building the
     * data repository. The listener's callbacks run whenever the task manager asks for content or
     * reports progress.
     */
    public TWSManager(String bookId, BookBrowserPresenter presenter) {
        (twsTaskManager = new TwsTaskManager()).setPlayListener(new TwsPlayListener() {
            // Builds a type-0 read-data request for the given audio chapter that may use the cache
            // and asks to play once positioned. Results go through the same handlers as the other
            // read-data loads.
            private void loadCurrentReadData(int chapterId) {
                AudioRequest request = new AudioRequest.AudioRequestBuilder().setBookId(TWSManager.this.bookId)
                        .setAudioBookId(String.valueOf(audioBookId)).setAudioChapterId(chapterId).setDataType(0)
                        .setUseCache(true).setNeedPlay(true)
                        .setCallback(new AudioRequest.AudioRequestCallback<ParaRecord>() {
                    @Override
                    public void onSuccess(AudioRequest request, List<ParaRecord> data) {
                        onReadDataLoaded(request, data, false);
                    }

                    @Override
                    public void onError(AudioRequest request, int errorCode, String errorMessage) {
                        onReadDataFailed(request, false, errorCode, errorMessage);
                    }
                }).build();
                loadBookChapterData(request);
            }

            // Runs when the queued segments are used up. At the last catalog chapter the session
            // ends with the exit message; otherwise the core loads the content that follows the
            // segment's end.
            @Override
            public void onTaskIsEmpty(TextSegment segment, int i1, int i2) {
                if (twsCore == null) {
                    return;
                }
                LOG.D(TAG, "onTaskIsEmpty");
                if (isLastChapter()) {
                    exitWithMessage(PluginRely.getAppContext().getString(getExitMessageRes()));
                    return;
                }
                if (segment != null) {
                    Object position = segment.mPos;
                    if (position != null) {
                        String beginPos = ((TextStyle) position).text;
                        LOG.D(TAG, "onTaskIsEmpty ----------  beginPos = " + beginPos);
                        // Starts at the segment's text field, the same start onNeedMoreContent
                        // uses for forward loads, and passes 100 as the last argument as that
                        // method does.
                        JNITwsContent[] twsContent = twsCore.getTWSContent(beginPos, LoadDirction.next.ordinal(), 100);
                        LOG.D(TAG, "onTaskIsEmpty contents == null ? " + (twsContent == null) + "   contents.length = "
                                + (twsContent != null ? twsContent.length : 0));
                        // Only a result with more than one item is queued here, whereas
                        // onNeedMoreContent queues any non-empty result.
                        if (twsContent != null && twsContent.length > 1) {
                            addTwsContents(twsContent);
                        }
                    }
                }
            }

            // Only while the feature is enabled, asks for read data of the given audio chapter
            // through the repository's default load. Success and failure go to onReadDataLoaded
            // and onReadDataFailed without a play request.
            @Override
            public void onNeedLoadReadData(int chapterId) {
                if (AppStateUtil.isTwsEnabled()) {
                    requestAudioInfo(audioBookId, chapterId, new AudioRequest.AudioRequestCallback<ParaRecord>() {
                        @Override
                        public void onSuccess(AudioRequest request, List<ParaRecord> data) {
                            onReadDataLoaded(request, data, false);
                        }

                        @Override
                        public void onError(AudioRequest request, int errorCode, String errorMessage) {
                            onReadDataFailed(request, false, errorCode, errorMessage);
                        }
                    });
                }
            }

            // Moves the text mark to the segment being heard. A segment from another audio chapter
            // is ignored when it is behind the current one; a later one is accepted only while the
            // current chapter is in retryChapterIds. For example, with audioChapterId 5, a segment
            // of chapter 6 passes only if chapter 5 was retried.
            @Override
            public void onPlayProgress(TextSegment segment, int position) {
                if (segment != null && twsCore != null) {
                    if (segment.mAudioChapId != audioChapterId) {
                        if (audioChapterId >= segment.mAudioChapId) {
                            return;
                        }
                        if (!isRetryChapter(audioChapterId)) {
                            return;
                        }
                    }
                    TextStyle style = (TextStyle) segment.mPos;
                    LOG.D(TAG, segment.mContent);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Asks the core where a page break falls inside this position range; a
                    // negative index means there is none.
                    int pageTailCharIndexInPosition = twsCore.getPageTailCharIndexInPosition(style.title, style.text);
                    String content = segment.mContent;
                    int length;
                    if (content == null) {
                        length = 0;
                    } else {
                        length = content.length();
                    }
                    // Turns the page break into fractions of the segment text. For a 40-character
                    // segment with the break at index 19, pageTailStart is 20/40 = 0.5 and
                    // pageTailEnd is 21/40 = 0.525.
                    if (pageTailCharIndexInPosition >= 0 && length > 0) {
                        style.hasPageTail = true;
                        float contentLength = length;
                        style.pageTailStart = (pageTailCharIndexInPosition + 1) / contentLength;
                        pageTailCharIndexInPosition += 2;
                        style.pageTailEnd = pageTailCharIndexInPosition / contentLength;
                        LOG.E(TAG, "Content:" + segment.mContent);
                        LOG.E(TAG, "PageTail:" + style.pageTailStart + "," + style.pageTailEnd);
                    }
                    // Measures progress through the segment's own time window. With start 1000,
                    // end 5000 and position 3050, current is 2050 of 4000, so progress is 0.5125,
                    // inside the 0.5..0.525 tail of the example above.
                    if (style.hasPageTail) {
                        int endTime = segment.mEndTime;
                        int startTime = segment.mStartTime;
                        int duration = endTime - startTime;
                        int current = position - startTime;
                        if (duration > 0 && current > 0 && current < duration) {
                            float progress = current * 1.0F / duration;
                            LOG.E(TAG, "duration=" + duration + " current=" + current + " progress=" + progress);
                            // The mark is drawn with false and acrossPage is set in two cases:
                            // inside the tail window, or the first time progress passes the window
                            // without having marked it. The second clause fires at most once per
                            // segment because acrossPage then stays true.
                            if (progress >= style.pageTailStart && progress < style.pageTailEnd
                                    || progress >= style.pageTailEnd && !style.acrossPage) {
                                LOG.E(TAG, "acrossPage--------");
                                style.acrossPage = true;
                                twsCore.clrTTSMark();
                                twsCore.addTTSMark(style.title, style.text, false);
                                LOG.E(TAG, "TTSMark耗时  " + (System.currentTimeMillis() - currentTimeMillis));
                                return;
                            }
                        }
                    }
                    // Every other case redraws the mark with true. That covers progress before the
                    // tail, progress after a tail already crossed, and segments without a tail.
                    twsCore.clrTTSMark();
                    twsCore.addTTSMark(style.title, style.text, true);
                    LOG.E(TAG, "TTSMark耗时  " + (System.currentTimeMillis() - currentTimeMillis));
                }
            }

            // Supplies the next batch of segments for the task manager and queues them through
            // addTwsContents. Returns null when the core is missing, the feature is off, or the
            // core returns nothing.
            @Override
            public List<TextSegment> onNeedMoreContent(LoadDirction direction, TextSegment segment) {
                if (twsCore == null) {
                    reportError(ErrorCode.NULL_CORE);
                    return null;
                }
                if (!AppStateUtil.isTwsEnabled()) {
                    return null;
                }
                String beginPos = currentBeginPos;
                // Without a segment the load starts at the current position itself, so the
                // direction becomes next_here and the start comes from the core.
                if (segment == null) {
                    direction = LoadDirction.next_here;
                }
                // A pending currentBeginPos wins. Otherwise backward loads start from the
                // segment's title field and forward loads from its text field.
                if (StringUtil.isEmpty(beginPos)) {
                    if (segment == null) {
                        beginPos = twsCore.getPosition();
                    } else if (direction == LoadDirction.pre) {
                        beginPos = ((TextStyle) segment.mPos).title;
                    } else {
                        beginPos = ((TextStyle) segment.mPos).text;
                    }
                }
                LOG.D(TAG, "onNeedMoreContent ----------  Content = " + (segment == null ? "" : segment.toString()));
                LOG.D(TAG, "onNeedMoreContent ----------  beginPos = " + beginPos);
                JNITwsContent[] twsContent = twsCore.getTWSContent(beginPos, direction.ordinal(), 100);
                // The one-shot start is consumed only when the core returned content, so after an
                // empty load the next call starts from the same place.
                if (twsContent != null) {
                    LOG.D(TAG, "onNeedMoreContent content not null*********");
                    currentBeginPos = null;
                }
                return addTwsContents(twsContent);
            }

            @Override
            public void onTaskIdle() {
            }
        });
        presenterRef = new WeakReference<>(presenter);
        this.bookId = bookId;
        LOG.D(TAG, "bookId=" + this.bookId);
        // The repository is built with bookId exactly as given; when a session starts,
        // resolveBookId replaces a '0' id.
        dataRepository = new TwsDataManager.Builder().withBookId(String.valueOf(this.bookId))
                .withListener(new TwsDataListenerAdapter(this)).build();
    }

    public static void setEnterTwsListener(PluginRely.OnEnterTwsListener listener) {
        enterTwsListener = listener;
    }

    /**
     * Rejects ids that StringUtil judges empty, and the literal '0', which resolveBookId treats as
     * not yet known.
     */
    private boolean isValidBookId(String bookId) {
        return !StringUtil.isEmpty(bookId) && !"0".equals(bookId);
    }

    /**
     * Returns the presenter's fee-lock flag for its current chapter, or false without a presenter.
     * onAudioNeedFee uses it to choose the locked fee dialog.
     */
    private boolean isPresenterShowing() {
        if (presenterRef == null || presenterRef.get() == null) {
            return false;
        }
        return presenterRef.get().isCurChapterFeeLocked();
    }

    /**
     * Acts only when the pending record waits for a buy result for this chapter. It clears the
     * record and offers a retry that reloads the chapter: code 1 with a network hint when the
     * network is down, code 11 otherwise.
     */
    private synchronized void onBuyBookFailed(final int chapterId) {
        if (chapterHandleInfo != null) {
            if (chapterHandleInfo.isNeedHandleBuyResult()) {
                if (chapterHandleInfo.chapterId == chapterId) {
                    chapterHandleInfo = null;
                    hideProgressDialog();
                    if (NetworkUtil.isNetInvalid()) {
                        showError(1, "购买书籍失败，请检查网络连接", new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                TWSManager.this.reloadChapter(chapterId);
                            }
                        });
                    } else {
                        showError(11, "购买书籍失败", new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                TWSManager.this.reloadChapter(chapterId);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Type 1 ends the session and shows the book fee dialog. Other types show a toast, then stop
     * both the session and the player after a 500 ms delay on the application handler.
     */
    private void showFeeDialogOrExit() {
        if (this.listenReadType == 1) {
            exitWithMessage(null);
            getDialogManager().showBookNeedFeeDialog(getContext());
            return;
        }
        PluginRely.showToast(PluginRely.getAppContext().getString(R.string.tws_AI_has_exit));
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TWSManager.this.stopTws(null, true, true);
            }
        }, 500L);
    }

    /**
     * Handles a buy only once the presenter reports fee status 4; any other status returns early
     * and keeps the pending record. Audio-led sessions re-enter from the audio chapter when idle,
     * or reload read data when running. Text-led ones ask the view to start playing the chapter,
     * passing 1.
     */
    private synchronized void onBuyBookSuccess(int chapterId) {
        if (this.chapterHandleInfo != null) {
            if (this.chapterHandleInfo.isNeedHandleBuyResult()) {
                if (chapterId == this.chapterHandleInfo.chapterId) {
                    if (getChapterFeeStatus(chapterId) != 4) {
                        return;
                    }
                    hideProgressDialog();
                    this.chapterHandleInfo = null;
                    if (this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().getView() != null) {
                        if (isAudioMode()) {
                            LOG.D(TAG, " 购买并下载成功  from player " + chapterId);
                            if (isActive()) {
                                enterTwsMode(this.audioChapterId, 0, false);
                            } else {
                                loadReadData(this.audioChapterId, true);
                            }
                        } else {
                            LOG.D(TAG, "onBuyBookSuccess  startTwsPlayer");
                            this.presenterRef.get().getView().startTwsPlay(chapterId, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * True at or past the end of the catalog: in a 30-chapter catalog, current item id 30 already
     * counts as the last chapter.
     */
    private boolean isLastChapter() {
        return this.twsCore != null && this.presenterRef != null && this.presenterRef.get() != null && this.twsCore.getCatalogCount() <= this.presenterRef.get().getView().getCurChapterItemId();
    }

    private boolean isAudioMode() {
        return this.audioMode;
    }

    /**
     * Counts a failure for the chapter and data type, starting a new counter when either differs
     * from the current one. After more than three failures it also asks the presenter to clear its
     * book relation flags.
     */
    private void updateTtsTask(int chapterId, int dataType, int errorCode) {
        if (this.ttsRetryTask == null || this.ttsRetryTask.chapterId != chapterId || this.ttsRetryTask.dataType != dataType) {
            this.ttsRetryTask = new TwsErrorCounter(chapterId, dataType, errorCode);
        }
        this.ttsRetryTask.increase();
        if ((this.ttsRetryTask.getErrorCount()) > 3) {
            if (this.presenterRef != null && this.presenterRef.get() != null) {
                this.presenterRef.get().clearBookRelationFlags();
            }
        }
    }

    /**
     * Resets the counter only for the same chapter and data type, and only when the network is not
     * reported invalid.
     */
    private void clearTtsError(int chapterId, int dataType) {
        if (this.ttsRetryTask != null && this.ttsRetryTask.chapterId == chapterId && this.ttsRetryTask.dataType == dataType && !NetworkUtil.isNetInvalid()) {
            this.ttsRetryTask.reset();
        }
    }

    /**
     * Compares loopers. A thread without a looper gets null and so counts as not the main thread.
     */
    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper currentThreadLooper = Looper.myLooper();
        return currentThreadLooper == mainLooper;
    }

    /**
     * Only a '0' book id is replaced: the presenter's id is adopted and pushed to the repository.
     * A missing presenter, a presenter also on '0', or a missing repository ends in INVALID_BOOK.
     */
    private void resolveBookId() {
        if ("0".equals(this.bookId)) {
            String presenterBookId;
            if (this.presenterRef != null && this.presenterRef.get() != null) {
                presenterBookId = this.presenterRef.get().getBookId();
                if (!"0".equals(presenterBookId)) {
                    this.bookId = presenterBookId;
                    if (this.dataRepository != null) {
                        this.dataRepository.setBookId(presenterBookId);
                        return;
                    }
                }
            }
            reportError(ErrorCode.INVALID_BOOK);
        }
    }

    /**
     * Checks the current list of skipped audio chapters; returns false before any retry has
     * happened.
     */
    private boolean isRetryChapter(int chapterId) {
        if (this.retryChapterIds == null) {
            return false;
        }
        return this.retryChapterIds.contains(Integer.valueOf(chapterId));
    }

    /**
     * Gate for a text-led start (data type 1) on a page with fee HTML. It uses the fee status of
     * the reader's current chapter, not the given one. Status 3 shows a fee dialog or toast and
     * refuses; 1 records a pending chapter and continues; 2 starts a chapter reload and refuses.
     * Other data types and statuses pass.
     */
    private boolean checkChapterFee(int chapterId, int dataType) {
        if (dataType == 1) {
            int curStatus = getChapterFeeStatus(getCurrentChapterId());
            if (this.twsCore.isContainFeeHtmlCur()) {
                if (curStatus == 3) {
                    this.curChapterId = chapterId;
                    if (this.listenReadType == 1) {
                        getDialogManager().showChapterNeedFeeDialog(getContext(), chapterId);
                    } else {
                        PluginRely.showToast(PluginRely.getAppContext().getString(R.string.tws_AI_book_need_fee_start));
                        hideProgressDialog();
                    }
                    return false;
                } else if (curStatus == 1) {
                    this.chapterHandleInfo = new ChapterHandleInfo(chapterId);
                } else if (curStatus == 2) {
                    reloadFeeChapter(chapterId, 1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads body.commonHeader and, if its id equals audioBookId as a string, copies chapterCount,
     * isWholeFree and assetStatus, then discount and discountDesc from body.detail.buttonInfo. A
     * header for another book is skipped, so it cannot overwrite the current values. Malformed
     * JSON is only printed.
     */
    private void parseHeaderJson(String json) {
        if (!StringUtil.isEmpty(json)) {
            try {
                JSONObject body = new JSONObject(json).optJSONObject("body");
                JSONObject commonHeader = body == null ? null : body.optJSONObject("commonHeader");
                if (commonHeader != null && commonHeader.optString("id").equals(String.valueOf(this.audioBookId))) {
                    this.chapterCount = commonHeader.optInt("chapterCount");
                    this.wholeFreeStatus = commonHeader.optInt("isWholeFree");
                    this.assetStatus = commonHeader.optInt("assetStatus");
                    JSONObject detail = body.optJSONObject("detail");
                    JSONObject buttonInfo = detail == null ? null : detail.optJSONObject("buttonInfo");
                    if (buttonInfo != null) {
                        this.discount = buttonInfo.optDouble("discount");
                        this.discountDesc = buttonInfo.optString("discountDesc");
                    }
                    // The listener always gets discountDesc, which keeps a value from an earlier
                    // header when buttonInfo is absent.
                    if (this.twsListener != null) {
                        this.twsListener.onDiscountLoaded(this.discountDesc, isPurchased());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chapter ids are 1-based while the core's index is 0-based, so chapter 5 is sent as 4. No
     * call is made when the reader is already there or no core is set.
     */
    private synchronized void gotoChapter(int chapterId) {
        if (chapterId != getCurrentChapterId() && this.twsCore != null) {
            this.twsCore.onGotoChap(chapterId - 1);
        }
    }

    /**
     * Preloads relation data for a chapter without asking to play when it arrives.
     */
    private void preloadChapter(int chapterId) {
        requestChapterAudio(chapterId, false);
    }

    /**
     * Same fee-status handling as checkChapterFee, for a session already running. Status 3 shows
     * the fee dialog or exits, 2 reloads the reader's current chapter with data type 0, and 1
     * records a pending chapter. Nothing happens unless the current page contains fee HTML.
     */
    private void checkFeeChapter(int chapterId, int status) {
        LOG.D(TAG, "checkIsToNeedFeeChapter curChapter = " + getCurrentChapterId() + "   curPreReadStatus = " + status);
        if (this.twsCore.isContainFeeHtmlCur()) {
            if (status == 3) {
                LOG.D(TAG, " 书籍章节需要付费 bookNeedFeeAuto ");
                showFeeDialogOrExit();
            } else if (status == 2) {
                reloadFeeChapter(getCurrentChapterId(), 0);
            } else {
                if (status == 1) {
                    this.chapterHandleInfo = new ChapterHandleInfo(chapterId);
                }
            }
        }
    }

    /**
     * Deduplicates on chapter and needPlay: a second request with the same flag is dropped while
     * one is in flight, but a changed flag issues a new load. Both outcomes remove the entry
     * before handling the result, so a later request for the chapter is not blocked.
     */
    private void requestChapterAudio(final int chapterId, boolean needPlay) {
        if (this.chapterAudioState == null) {
            this.chapterAudioState = new HashMap<>();
        }
        if (!this.chapterAudioState.containsKey(Integer.valueOf(chapterId)) || this.chapterAudioState.get(chapterId) != needPlay) {
            this.chapterAudioState.put(chapterId, needPlay);
            if (this.dataRepository != null) {
                this.dataRepository.loadAudioWithAuto(chapterId, needPlay, new AudioRequest.AudioRequestCallback<AudioParaInfo>() {
                    @Override
                    public void onSuccess(AudioRequest request, List<AudioParaInfo> data) {
                        removeChapterAudioStateId(chapterId);
                        TWSManager.this.onAudioDataLoaded(request, data);
                    }

                    @Override
                    public void onError(AudioRequest request, int errorCode, String errorMessage) {
                        removeChapterAudioStateId(chapterId);
                        onChapterDataFailed(request, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Registration happens at most once, until removePlayStateCallback clears the stored callback.
     */
    private void ensurePlayStateCallback() {
        registerPlayStateCallback();
    }

    /**
     * Failures count only for the current book chapter. On the UI thread the mark is cleared and
     * the session ends either way; unless the failure limit was reached, a retry dialog built from
     * TwsRetryRunnable with data type 1 is offered as well.
     */
    private void onChapterDataFailed(final AudioRequest requestParam, final int errorCode, final String errorMessage) {
        if (requestParam.bookChapterId == this.curChapterId) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    TWSManager.this.updateTtsTask(curChapterId, requestParam.dataType, errorCode);
                    TWSManager.this.clearTtsMark();
                    if (TWSManager.this.shouldAbortTts(curChapterId, requestParam.dataType, errorCode)) {
                        TWSManager.this.exitWithMessage(null);
                    } else {
                        TWSManager.this.showError(1, "获取听书关联信息失败，" + errorMessage, new TwsRetryRunnable(curChapterId, 1, !TWSManager.this.audioMode, TWSManager.this));
                        TWSManager.this.exitWithMessage(null);
                    }
                }
            });
        }
    }

    /**
     * True after three failures for the same chapter, data type and recorded error code. The
     * listener is told and the counter reset only when a listener is set; otherwise the counter
     * stays at its limit.
     */
    private boolean shouldAbortTts(int chapterId, int dataType, int errorCode) {
        if (this.ttsRetryTask != null && this.ttsRetryTask.chapterId == chapterId && this.ttsRetryTask.dataType == dataType && this.ttsRetryTask.errorCode == errorCode && this.ttsRetryTask.getErrorCount() >= 3) {
            if (twsListener != null) {
                ttsRetryTask.reset();
                twsListener.onErrorLimitReached();
            }
            return true;
        }
        return false;
    }

    /**
     * Converts and caches relation data for the requested book chapter, taking audioBookId from
     * the first entry (-1 if it does not parse). For the current chapter, or any chapter in audio
     * mode, a request that wants play continues on the UI thread to the chapter-list check and
     * then playTws. A request that does not want play just dismisses the progress dialog and makes
     * sure positions are tracked.
     */
    private void onAudioDataLoaded(final AudioRequest requestParam, List<AudioParaInfo> data) {
        clearTtsError(requestParam.bookChapterId, requestParam.dataType);
        // An empty result still clears the error counter and reaches the play decision below, with
        // nothing cached.
        if (data != null && !data.isEmpty()) {
            LOG.D(TAG, "loadAudioDataSuccess ");
            try {
                this.audioBookId = Integer.parseInt(data.get(0).audioBid);
            } catch (Exception e) {
                this.audioBookId = -1;
            }
            List<JNITwsJsonData> cachedData = toJniJsonData(data);
            if (this.audioDataCache == null) {
                this.audioDataCache = new LruCache<>(10);
            }
            this.audioDataCache.put(requestParam.bookChapterId, cachedData);
            if (this.loadedChapterIds == null) {
                this.loadedChapterIds = new HashSet<>();
            }
            this.loadedChapterIds.add(requestParam.bookChapterId);
        }
        LOG.D(TAG, "loadAudioDataSuccess  requestParam.mBookChapterId = " + requestParam.bookChapterId + "     mCurChapterId = " + this.curChapterId + "   needPlay = " + requestParam.needPlay);
        if (requestParam.bookChapterId == this.curChapterId || isAudioMode()) {
            if (requestParam.needPlay) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        TWSManager.this.loadChapterList(TWSManager.this.audioBookId, TWSManager.this.audioName);
                    }
                });
            } else {
                hideProgressDialog();
                ensurePlayStateCallback();
            }
        }
    }

    /**
     * Starts the player at the first segment's audio chapter. Progress is the fraction of that
     * chapter already passed: a start time of 30000 in a chapter of duration 120000 gives 0.25.
     */
    private void playAtPosition(List<TextSegment> segments) {
        LOG.D("TWSManager", "playAtPosition");
        if (segments != null && !segments.isEmpty()) {
            TextSegment segment = segments.get(0);
            List<ChapterBean> playList = PluginRely.getPlayList();
            if (playList != null && !playList.isEmpty()) {
                int i = 0;
                while (i < playList.size()) {
                    ChapterBean chapter = playList.get(i);
                    // Audio book and chapter must both match a playlist entry; the first match
                    // wins.
                    if (segment.mAudioBid == chapter.mBookId && segment.mAudioChapId == chapter.mChapterId) {
                        float progress = ((float) segment.mStartTime) * 1.0f / ((float) chapter.mDuration);
                        this.audioChapterId = segment.mAudioChapId;
                        LOG.D("TWSManager", "playAtPosition   play");
                        ensurePlayStateCallback();
                        PluginRely.playCanQuickClick(this.audioBookId, segment.mAudioChapId, true, progress, this.audioType, false, this.listenReadType);
                        return;
                    }
                    i++;
                }
                // No playlist entry matches the segment, so the cached type-1 relation data of the
                // current chapter is deleted before the relation error is shown.
                if (this.dataRepository != null) {
                    this.dataRepository.deleteCache(this.bookId, this.curChapterId, 1);
                }
                LOG.E("TWSManager", "exit WRONG_TWS_AUDIO_DATA");
                showRelationError();
                return;
            }
            reportError(ErrorCode.NULL_PLAYLIST);
        } else {
            LOG.E("TWSManager", "exit NULL_TWS_DATA");
            showRelationError();
        }
    }

    /**
     * Drops relation entries before the current audio chapter: the result starts at the first
     * entry of audioBookId whose audio chapter is at or after audioChapterId. With entries for
     * chapters 3, 4 and 5 and audioChapterId 4, it starts at chapter 4. If no entry qualifies the
     * whole list is returned, and the result is a subList view of the cached list.
     */
    private List<JNITwsJsonData> filterFromCurrentChapter(List<JNITwsJsonData> source) {
        if (this.loadingContent) {
            return source;
        }
        if (source != null && !source.isEmpty() && this.audioChapterId > 0 && this.audioBookId > 0) {
            int startIndex = 0;
            for (int i = 0; i < source.size(); i++) {
                JNITwsJsonData data = source.get(i);
                if (data != null) {
                    if (data.audioBid == this.audioBookId) {
                        if (data.audioChapId >= this.audioChapterId) {
                            startIndex = i;
                            break;
                        }
                    }
                }
            }
            return source.subList(startIndex, source.size());
        }
        return source;
    }

    /**
     * Loads relation data for a chapter the core asked for. A failure matters only for the
     * reader's current chapter while the task manager waits for more content. It then offers a
     * retry for whichever chapter is current at retry time, and ends the session.
     */
    private void loadAudioDataWhenNeedMoreData(final int chapterId, final boolean needPlay) {
        LOG.D("TWSManager", "loadAudioDataWhenNeedMoreData " + chapterId);
        if (dataRepository != null) {
            dataRepository.loadAudioWithAuto(chapterId, needPlay, new AudioRequest.AudioRequestCallback<AudioParaInfo>() {
                @Override
                public void onSuccess(AudioRequest request, List<AudioParaInfo> data) {
                    onAudioDataLoaded(request, data);
                }

                @Override
                public void onError(AudioRequest request, int errorCode, String errorMessage) {
                    if (request.bookChapterId != getCurrentChapterId()) {
                        return;
                    }
                    if (twsTaskManager == null || !twsTaskManager.isWaitingMoreContent()) {
                        return;
                    }
                    String message = "获取听书关联信息失败，请检查网络";
                    int state = 1;
                    if (!NetworkUtil.isNetInvalid()) {
                        message = "获取听书关联信息失败";
                        state = 11;
                    }
                    showError(state, message, new Runnable() {
                        @Override
                        public void run() {
                            TWSManager.this.loadAudioDataWhenNeedMoreData(TWSManager.this.getCurrentChapterId(), needPlay);
                        }
                    });
                    exitWithMessage(null);
                }
            });
        }
    }

    /**
     * Ends the session first, then shows the relation error dialog, with the AI text for type 2.
     */
    private void showRelationError() {
        exitTwsQuietly();
        getDialogManager().showRelationErrorDialog(getContext(), this.listenReadType == 2 ? R.string.tws_relation_AI_error : R.string.tws_relation_error);
    }

    /**
     * Reads a per-book integer from BookRelationStore under bookRelation_player plus the book id;
     * 0 when absent.
     */
    private int getSavedPlayerRelation() {
        return BookRelationStore.getInstance().getInt("bookRelation_player" + getBookId(), 0);
    }

    /**
     * When the player's playlist already starts with the target audio book, playTws runs at once.
     * Otherwise the list is loaded with type 26 in cache-else-net mode, and TwsChapterListCallback
     * continues from there.
     */
    private void loadChapterList(final int targetBookId, final String title) {
        ensureOrderListener();
        this.chapterListLoading = true;
        List<ChapterBean> chapters = PluginRely.getPlayList();
        LOG.D("TWSManager", "loadChapterList");
        if (chapters != null && chapters.size() > 0) {
            ChapterBean first = chapters.get(0);
            this.chapterCount = chapters.size();
            if (first != null && first.mBookId == targetBookId) {
                this.chapterListLoading = false;
                playTws();
                return;
            }
        }
        ChapterListLoader.loadChapterList(26, targetBookId, -1, 0, new TwsChapterListCallback(this, title, targetBookId), HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType());
    }

    /**
     * Starts highlighting on the core, then plays. Text-led sessions go to playAtPosition with the
     * queued segments. Audio-led ones clear both mode flags and continue only if the player state
     * is 0 or 4, then either replay with a seek or sync the mark to the current play position.
     */
    void playTws() {
        LOG.D(TAG, "playTws");
        // A pending DRM purchase blocks playback until handleDrmBuyResult or cancelDrmBuy clears
        // it.
        if (this.drmBuyInfo != null) {
            exitWithMessage(null);
            return;
        }
        if (this.twsCore == null) {
            reportError(ErrorCode.NULL_CORE);
            return;
        }
        if (!AppStateUtil.isTwsEnabled()) {
            return;
        }
        this.twsCore.startTTS();
        if (this.twsListener != null) {
            this.twsListener.onTtsStart();
        }
        final List<TextSegment> segments = this.twsTaskManager.getCurrentTasks();
        if (!this.audioMode && !this.audioSwitching) {
            playAtPosition(segments);
            return;
        }
        ensurePlayStateCallback();
        hideProgressDialog();
        // The player state is read before the flags are cleared, and the flags are cleared even
        // when the state check then returns.
        this.playState = PlayManager.getInstance().getPlayState();
        this.audioMode = false;
        this.audioSwitching = false;
        if (this.playState != 4 && this.playState != 0) {
            return;
        }
        if (this.needSeekOnStart) {
            playByListenType();
            this.needSeekOnStart = false;
        } else {
            if (this.twsListener != null) {
                this.twsListener.onAudioPlay();
            }
            runOnUi(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    TWSManager.this.onTtsDataLoaded(segments);
                }
            });
        }
    }

    /**
     * Registers one listener at a time; unregisterActionListener drops it, so a later call
     * registers a new one.
     */
    private void registerActionListener() {
        if (audioActionListener == null) {
            audioActionListener = new AudioActionListener();
            ChapterServiceApi.getInstance().registerActionListener(audioActionListener);
        }
    }

    private void clearChapterHandleInfo() {
        this.chapterHandleInfo = null;
    }

    /**
     * Sets the repository's audio book id before the default read load, so the load runs for this
     * book.
     */
    private void requestAudioInfo(int bookId, int chapterId, AudioRequest.AudioRequestCallback callback) {
        if (this.dataRepository != null) {
            this.dataRepository.setAudioBookId(String.valueOf(bookId));
            this.dataRepository.loadReadDefault(chapterId, callback);
        }
    }

    /**
     * The action is the package name followed by the exit action string. An existing receiver is
     * kept, so repeated enters do not register it twice.
     */
    private void registerExitReceiver() {
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.exit");
            if (this.exitReceiver == null) {
                this.exitReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String action = intent.getAction();
                            if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.exit").equals(action)) {
                                String exitMessage = PluginRely.getAppContext().getString(getExitMessageRes());
                                exitWithMessage(exitMessage);
                            }
                        }
                    }
                };
                getActivity().registerReceiver(this.exitReceiver, filter);
            }
        }
    }

    /**
     * Counts an attempt in retryCount and writes needPlay into the request before handing it to
     * the shared handlers.
     */
    private void loadReadData(int chapterId, final boolean needPlay) {
        if (this.dataRepository != null) {
            this.retryCount++;
            this.dataRepository.loadReadDefault(chapterId, new AudioRequest.AudioRequestCallback<ParaRecord>() {
                @Override
                public void onSuccess(AudioRequest request, List<ParaRecord> data) {
                    request.needPlay = needPlay;
                    onReadDataLoaded(request, data, needPlay);
                }

                @Override
                public void onError(AudioRequest request, int errorCode, String errorMessage) {
                    request.needPlay = needPlay;
                    onReadDataFailed(request, needPlay, errorCode, errorMessage);
                }
            });
        }
    }

    private void loadBookChapterData(final AudioRequest requestParam) {
        if (this.dataRepository != null) {
            this.dataRepository.loadReadData(requestParam);
        }
    }

    private void removeDownloadingChapterId(int chapterId) {
        if (this.downloadingChapters != null) {
            this.downloadingChapters.remove(Integer.valueOf(chapterId));
        }
    }

    /**
     * Ignored for forced reloads when no session runs. For the current audio chapter, or while
     * that chapter is being retried, the failure is counted. Error codes 5 and 6 step to the next
     * audio chapter for up to three attempts; other codes offer a type-0 retry and end the
     * session.
     */
    private void onReadDataFailed(final AudioRequest requestParam, final boolean needPlay, final int errorCode, final String errorMessage) {
        if (requestParam.forceReload && isActive()) {
            return;
        }
        if (requestParam.audioChapterId == audioChapterId || isRetryChapter(audioChapterId)) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    updateTtsTask(audioChapterId, requestParam.dataType, errorCode);
                    if (shouldAbortTts(audioChapterId, requestParam.dataType, errorCode)) {
                        exitWithMessage(null);
                        return;
                    }
                    if (errorCode != 5 && errorCode != 6) {
                        retryCount = 0;
                        showError(1, "获取对应读书关系失败，" + errorMessage, new TwsRetryRunnable(audioChapterId, 0, !isAudioMode(), TWSManager.this));
                        exitWithMessage(null);
                    } else if (retryCount < 3) {
                        if (retryChapterIds == null) {
                            retryChapterIds = new ArrayList<>();
                        }
                        // Marks the request's chapter as skipped, and the pre-increment moves the
                        // same request object on to the next chapter before loading it: a failure
                        // on 7 records 7 and loads 8. When the first load came through
                        // loadReadData, chapters 8 and 9 are tried before the third failure gives
                        // up.
                        retryChapterIds.add(Integer.valueOf(requestParam.audioChapterId));
                        loadReadData(++requestParam.audioChapterId, needPlay);
                    } else if (isAudioMode()) {
                        exitTwsQuietly();
                        getDialogManager().showReadRelationFailedDialog(getContext());
                    } else {
                        retryCount = 0;
                        exitWithMessage(PluginRely.getAppContext().getString(getExitMessageRes()));
                    }
                }
            });
        }
    }

    private void removeChapterAudioStateId(int chapterId) {
        if (this.chapterAudioState != null) {
            this.chapterAudioState.remove(Integer.valueOf(chapterId));
        }
    }

    /**
     * Always ends the session, with the exit message that matches listenReadType.
     */
    private void reportError(int errorCode) {
        handleError(errorCode, true, PluginRely.getAppContext().getString(getExitMessageRes()), "", null);
    }

    /**
     * Finds where the player currently is in the book. The response must belong to audioBookId and
     * to the current or a retried audio chapter, and the player's task must match the same book
     * and chapter; otherwise an error ends the session. The chosen record and the book chapters it
     * spans go to gotoPositionSync on the UI thread.
     */
    private void onReadDataLoaded(@NonNull final AudioRequest requestParam, List<ParaRecord> records, final boolean needPlay) {
        if (requestParam.forceReload && isActive()) {
            return;
        }
        clearTtsError(requestParam.audioChapterId, requestParam.dataType);
        // A success restarts the chapter-stepping budget that onReadDataFailed uses.
        this.retryCount = 0;
        if (isChapterMismatch(requestParam, records)) {
            reportError(ErrorCode.WRONG_TWS_READ_DATA);
            return;
        }
        LOG.E(TAG, "loadReadDataSuccess chapter=" + records.get(0).chapterId);
        this.playState = PluginRely.getPlayStateClub();
        // getCurPlayTask always returns a task for audioBookId and audioChapterId, falling back to
        // a blank one with only those ids set.
        ChapterBean task = this.getCurPlayTask();
        int taskBookId = task.mBookId;
        int taskChapterId = task.mChapterId;
        int taskPos = task.mPosition;
        boolean currentChapterMatched = requestParam.audioChapterId == taskChapterId;
        boolean retryChapterMatched = this.isRetryChapter(taskChapterId);
        if (requestParam.audioBookId.equals(String.valueOf(taskBookId)) && (currentChapterMatched || retryChapterMatched)) {
            ParaRecord targetRecord = records.get(0);
            final List<Integer> chapterIds = new ArrayList<>();
            // Scans records in order, collecting each new book chapter, and stops at the first
            // record whose [startTime, endTime] contains the player position. Records in chapters
            // 3, 3 and 4 spanning 0-100, 100-200 and 200-300, with position 150, stop at the
            // second record with chapters [3].
            if (currentChapterMatched) {
                for (int i = 0; i < records.size(); i++) {
                    ParaRecord record = records.get(i);
                    int startTime = record.startTime;
                    int endTime = record.endTime;
                    int recordChapterId = record.chapterId;
                    if (!chapterIds.contains(recordChapterId)) {
                        chapterIds.add(Integer.valueOf(recordChapterId));
                    }
                    if (taskPos >= startTime && taskPos <= endTime) {
                        targetRecord = record;
                        break;
                    }
                }
            } else {
                // For a retried chapter the position is not searched; the first record and its
                // chapter are used.
                chapterIds.add(Integer.valueOf(targetRecord.chapterId));
            }
            ParaRecord lastRecord = records.get(records.size() - 1);
            int lastEndTime = lastRecord.endTime;
            final ParaRecord finalTargetRecord;
            // A position past the end of a well-formed last record targets that record. In the
            // example above, position 350 scans all three records, collects [3, 4] and picks the
            // last one.
            if (lastEndTime > lastRecord.startTime && taskPos > lastEndTime) {
                if (!chapterIds.contains(lastRecord.chapterId)) {
                    chapterIds.add(Integer.valueOf(lastRecord.chapterId));
                }
                finalTargetRecord = lastRecord;
            } else {
                finalTargetRecord = targetRecord;
            }
            this.runOnUi(new Runnable() {
                @Override
                public void run() {
                    TWSManager.this.gotoPositionSync(requestParam, chapterIds, finalTargetRecord, needPlay);
                }
            });
        } else {
            this.reportError(ErrorCode.CAN_NOT_FIND_READ_POSITION);
        }
    }

    /**
     * Data type 0 needs audioBookId above 0 and loads read data for the audio chapter. Data type 1
     * needs a valid book id: it marks the session paused, forgets the audio chapter and any start
     * position, requests audio data for the chapter with play, and preloads the next chapter when
     * the catalog has more. Any other combination does nothing.
     */
    private void enterPlaybackMode(int chapterId, int dataType) {
        if (dataType == 0 && hasAudioBook()) {
            this.audioChapterId = chapterId;
            loadReadData(chapterId, true);
        } else if (dataType == 1 && hasValidBook()) {
            this.paused = true;
            this.audioChapterId = 0;
            this.currentBeginPos = null;
            this.curChapterId = chapterId;
            requestChapterAudio(chapterId, true);
            if (this.twsCore != null && this.twsCore.getCatalogCount() > chapterId) {
                preloadChapter(chapterId + 1);
            }
        }
    }

    private int getLoadingProgressRes() {
        return listenReadType == 2 ? R.string.tws_AI_loading_progress : R.string.tws_ting_loading_progress;
    }

    private void runOnUi(Runnable runnable) {
        PluginRely.runOnUiThread(runnable);
    }

    /**
     * Syncs the queue to the player only when the player's current task is for audioBookId,
     * passing the task position together with audioChapterId.
     */
    private void onTtsDataLoaded(List<TextSegment> segments) {
        if (segments != null && !segments.isEmpty()) {
            ChapterBean task = getCurPlayTask();
            if (task.mBookId == this.audioBookId) {
                updateTtsPosition(task.mPosition, this.audioChapterId);
            }
        }
    }

    /**
     * Only for type 2: sets a per-user flag once, keyed by the account user name.
     */
    private void markAiRecommendShown() {
        if (this.listenReadType == 2 && !SPHelperTemp.getInstance().getBoolean("bookRelation_AI_recommend_has_showed_" + Account.getInstance().getUserName(), false)) {
            SPHelperTemp.getInstance().setBoolean("bookRelation_AI_recommend_has_showed_" + Account.getInstance().getUserName(), true);
        }
    }

    /**
     * Returns false only when the response is for audioBookId, carries records, and is either for
     * the current audio chapter or arrives while the current chapter is being retried.
     */
    private boolean isChapterMismatch(AudioRequest requestParam, List<ParaRecord> data) {
        if (TextUtils.equals(String.valueOf(this.audioBookId), requestParam.audioBookId) && data != null && !data.isEmpty()) {
            if (this.audioChapterId == requestParam.audioChapterId) {
                return false;
            }
            if (isRetryChapter(this.audioChapterId)) {
                return false;
            }
        }
        return true;
    }

    private void updateTtsPosition(int position, int duration) {
        LOG.E("TWSManager", "position=" + position);
        twsTaskManager.onPlayPosition(position, audioChapterId);
    }

    /**
     * Picks the locked or the plain audio fee dialog.
     */
    private void showFeeDialog(boolean locked) {
        if (locked) {
            getDialogManager().showAudioFeeLockedDialog(getContext());
        } else {
            getDialogManager().showAudioFeeDialog(getContext());
        }
    }

    /**
     * Clears the mark, ends a running session, and offers a retry: code 1 with a network hint when
     * offline, 11 otherwise. The retry either downloads the chapter again or, when the reader is
     * already on it without fee HTML, records a pending entry and passes the chapter to
     * onBookDownloadSuccess.
     */
    private void reloadFeeChapter(final int chapterId, final int dataType) {
        clearTtsMark();
        // isActive() is false only while a session runs, so a running session ends before the
        // retry dialog appears.
        if (!isActive()) {
            exitWithMessage(null);
        }
        String message;
        int code;
        if (NetworkUtil.isNetInvalid()) {
            message = "加载电子书章节失败，请检查网络";
            code = 1;
        } else {
            message = "加载电子书章节失败";
            code = 11;
        }
        showError(code, message, new Runnable() {
            @Override
            public void run() {
                showProgressDialog("正在重新加载...");
                removeDownloadingChapterId(chapterId);
                if (chapterId != getCurrentChapterId() || TWSManager.this.twsCore == null || TWSManager.this.twsCore.isContainFeeHtmlCur()) {
                    TWSManager.this.tryDownloadChapter(chapterId, dataType);
                    return;
                }
                chapterHandleInfo = new ChapterHandleInfo(chapterId);
                chapterHandleInfo.setNeedEnterTws(true);
                chapterHandleInfo.setEnterTwsDataType(dataType);
                onBookDownloadSuccess(chapterId);
            }
        });
    }

    private void showRetryDialog(String message, Runnable retryAction) {
        getDialogManager().showRetryDialog(getContext(), message, retryAction);
    }

    /**
     * Finds the cached relation entry of the current audio chapter whose time range (start
     * exclusive, end inclusive) holds playPosition, and stores that paragraph's position as the
     * next start. Chapters already evicted from the LRU are skipped, and the first hit ends the
     * search.
     */
    private void getChapterPosByAudioPos() {
        if (this.audioDataCache != null && this.loadedChapterIds != null && !this.loadedChapterIds.isEmpty()) {
            for (Integer chapter : this.loadedChapterIds) {
                List<JNITwsJsonData> cachedData = this.audioDataCache.get(chapter);
                if (cachedData != null) {
                    for (int i = 0; i < cachedData.size(); i++) {
                        JNITwsJsonData data = cachedData.get(i);
                        if (data.audioChapId == this.audioChapterId) {
                            int position = this.playPosition;
                            if (position > data.startTime && position <= data.endTime) {
                                if (this.twsListener != null) {
                                    this.currentBeginPos = this.twsListener.getParagraphPosition(chapter, data.paraIndex, data.paraId);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null whenever the presenter or its view is gone; dialog calls receive that null unchanged.
     */
    private Context getContext() {
        return (this.presenterRef == null || this.presenterRef.get() == null || this.presenterRef.get().getView() == null) ? null : this.presenterRef.get().getView().getContext();
    }

    /**
     * Returns -1 without a presenter, which matches none of the statuses the callers check.
     */
    private int getCurBookChapterFeeStatus() {
        if (this.presenterRef == null || this.presenterRef.get() == null) {
            return -1;
        }
        return this.presenterRef.get().getCurChapterFeeStatus();
    }

    /**
     * Prefers the player's current task, then the last chapter stored for audioBookId. If neither
     * matches audioBookId and audioChapterId, a blank ChapterBean with just those two ids is
     * returned.
     */
    private ChapterBean getCurPlayTask() {
        ChapterBean task = PlayManager.getInstance().getCurPlayTasker();
        if (task == null) {
            task = PlayManager.getInstance().loadLastChapter(this.audioBookId);
        }
        if (task == null || task.mBookId != this.audioBookId || task.mChapterId != this.audioChapterId) {
            task = new ChapterBean();
            task.mBookId = this.audioBookId;
            task.mChapterId = this.audioChapterId;
        }
        return task;
    }

    /**
     * Returns -1 without a presenter, so it equals no 1-based chapter id.
     */
    private int getCurrentChapterId() {
        if (this.presenterRef == null || this.presenterRef.get() == null) {
            return -1;
        }
        return this.presenterRef.get().getCurrentChapterItemIdInt();
    }

    /**
     * Created lazily on first use and then kept for the manager's lifetime.
     */
    private TwsDialogManager getDialogManager() {
        if (this.dialogManager == null) {
            this.dialogManager = new TwsDialogManager(this);
        }
        return this.dialogManager;
    }

    /**
     * Header request for the audio book: id and albumId both carry audioBookId and reqType carries
     * audioType, with page 1 of size 20 and the plugin version appended.
     */
    private String getVoiceHeaderUrl() {
        return new StringBuilder(URL.getVoiceChapterListUrl(this.audioType)).append("&id=").append(this.audioBookId).append("&albumId=").append(this.audioBookId).append("&type=1").append("&hasHeader=1").append("&pageSize=").append(20).append("&page=").append(1).append("&reqType=").append(this.audioType).append("&orderBy=").append(0).append("&onlyHeader=").append(0).append("&plug=" + PluginManager.getBookStoreVersion()).toString();
    }

    private int getExitMessageRes() {
        return this.listenReadType == 2 ? R.string.tws_AI_has_exit : R.string.tws_has_exit;
    }

    /**
     * Runs all clean-up on the UI thread in a fixed order. The active flag is reset only at the
     * end, so the earlier checks of !active tell whether a session was running; only then does the
     * listener get onTwsExit and the chapter service cancel its order. CHANGE_MODE exits skip
     * onTwsStop.
     */
    private synchronized void exitTwsNow(final String message, final boolean stopTts, final boolean stopPlayer, final ExitCode code, final boolean clearChapterInfo) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                TWSManager.this.hideProgressDialog();
                TWSManager.this.removePlayStateCallback();
                TWSManager.this.unregisterActionListener();
                if (clearChapterInfo) {
                    TWSManager.this.finishFeeActivity();
                }
                // Type 2 always stops the player, whatever stopPlayer says.
                if (stopPlayer || listenReadType == 2) {
                    PluginRely.stop();
                }
                if (twsCore != null && stopTts) {
                    twsCore.stopTTS();
                    Config_Read config = ConfigMgr.getInstance().getReadConfig();
                    // In two-page mode with screen direction 1 and effect mode 3, the core
                    // reapplies its config, reloads the turn effect and refreshes the page after
                    // TTS stops.
                    if (config != null && config.mEnableTwoPage && config.mScreenDirection == 1 && config.mBookEffectMode == 3) {
                        twsCore.applyConfigChange();
                        twsCore.reloadTurnEffect();
                        twsCore.onRefreshPage(true);
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    PluginRely.showToast(message);
                }
                if (twsListener != null) {
                    if (code != ExitCode.CHANGE_MODE) {
                        twsListener.onTwsStop();
                    }
                    if (!active) {
                        twsListener.onTwsExit(code);
                    }
                }
                if (headerChannel != null) {
                    headerChannel.cancel();
                }
                if (twsTaskManager != null) {
                    twsTaskManager.reset();
                }
                if (downloadingChapters != null) {
                    downloadingChapters.clear();
                }
                if (chapterAudioState != null) {
                    chapterAudioState.clear();
                }
                if (audioDataCache != null) {
                    audioDataCache.evictAll();
                }
                if (!active) {
                    ChapterServiceApi.getInstance().cancelOrder();
                }
                // Unregistering a receiver the activity does not hold throws, so failures here are
                // logged and ignored.
                try {
                    if (getActivity() != null && exitReceiver != null) {
                        getActivity().unregisterReceiver(exitReceiver);
                        exitReceiver = null;
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
                if (chapterHandleInfo != null) {
                    chapterHandleInfo = null;
                }
                // Session flags return to their idle values; beforeGotoChapterId -1 turns off the
                // earlier-chapter check in getJNITwsJson.
                pendingExitToast = false;
                tryToEnterMode = false;
                clearChapterHandleInfo();
                initialEnterMode = false;
                audioMode = false;
                pendingResume = false;
                active = true;
                loadingContent = false;
                beforeGotoChapterId = -1;
            }
        });
    }

    /**
     * Closes the fee page only if it is the current activity.
     */
    private void finishFeeActivity() {
        Activity currActivity = APP.getCurrActivity();
        if (currActivity instanceof ActivityFee) {
            currActivity.finish();
        }
    }

    /**
     * Starts at most one fee refresh per chapter: a chapter already in downloadingChapters returns
     * at once. The pending record asks to enter listening with the given data type once the
     * download succeeds, and the presenter refresh runs on the UI thread. Without a presenter, or
     * with a chapter id of 0 or less, only the progress dialog is dismissed.
     */
    private void tryDownloadChapter(final int chapterId, int dataType) {
        LOG.D(TAG, " 下载章节 tryDownloadChapter " + chapterId);
        if (this.presenterRef != null && this.presenterRef.get() != null && chapterId > 0) {
            if (this.downloadingChapters == null) {
                this.downloadingChapters = new ArrayList<>();
            } else if (this.downloadingChapters.contains(chapterId)) {
                return;
            }
            LOG.D(TAG, " 下载章节  do download tryDownloadChapter " + chapterId);
            this.downloadingChapters.add(Integer.valueOf(chapterId));
            this.chapterHandleInfo = new ChapterHandleInfo(chapterId);
            this.chapterHandleInfo.setNeedEnterTws(true);
            this.chapterHandleInfo.setEnterTwsDataType(dataType);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (presenterRef != null && presenterRef.get() != null) {
                        presenterRef.get().refreshChapterFee(chapterId, true);
                    }
                }
            });
            return;
        }
        hideProgressDialog();
    }

    /**
     * Returns -1 without a presenter; the callers compare against 1 to 4, so -1 takes none of
     * their branches.
     */
    private int getChapterFeeStatus(int chapterId) {
        if (this.presenterRef == null || this.presenterRef.get() == null) {
            return -1;
        }
        return this.presenterRef.get().getChapterFeeStatus(chapterId);
    }

    private void unregisterActionListener() {
        if (audioActionListener != null) {
            ChapterServiceApi.getInstance().unregisterActionListener(audioActionListener);
            audioActionListener = null;
        }
    }

    /**
     * Casts the stored Object back to the plugin's listener type before removing it.
     */
    private void removePlayStateCallback() {
        if (playStateCallback != null) {
            PluginRely.removePlayStateCallback((PluginRely.OnPlayStateChangedListener) playStateCallback);
            playStateCallback = null;
        }
    }

    /**
     * Converts each AudioParaInfo to the core's JSON data type. audioBid and paraId are parsed
     * from strings, so a non-numeric value throws NumberFormatException to the caller. Each
     * sentence node contributes its first two values as a sentence pair, and nodes with fewer than
     * two values are skipped.
     */
    private List<JNITwsJsonData> toJniJsonData(List<AudioParaInfo> infos) {
        List<JNITwsJsonData> result = new ArrayList<>();
        for (AudioParaInfo info : infos) {
            JNITwsJsonData data = new JNITwsJsonData();
            data.audioBid = Integer.parseInt(info.audioBid);
            data.audioChapId = info.audioChapId;
            data.startTime = info.startTime;
            data.endTime = info.endTime;
            data.paraId = Integer.parseInt(info.paraId);
            data.paraIndex = info.paraIndex;
            List sentenceNodes = info.sentenceList;
            if (sentenceNodes != null) {
                data.sentence_node_list = new ArrayList<>();
                for (Integer[] node : (List<Integer[]>) sentenceNodes) {
                    if (node.length < 2) {
                        continue;
                    }
                    JNITwsSentenceData sentence = new JNITwsSentenceData(node[0], node[1]);
                    data.sentence_node_list.add(sentence);
                }
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Turns core content into task segments, skipping null or empty text, and appends them to the
     * task manager's queue. Returns the segments, possibly an empty list, or null when the core
     * gave nothing.
     */
    private List<TextSegment> addTwsContents(JNITwsContent[] contents) {
        if (contents != null && contents.length > 0) {
            List<TextSegment> segments = new ArrayList<>();
            for (JNITwsContent content : contents) {
                if (content != null && !TextUtils.isEmpty(content.content)) {
                    TextStyle style = new TextStyle(content.posStart, content.posEnd);
                    segments.add(new TextSegment(style, content.content, content.audioBid, content.audioChapId, content.startTime,
                            content.endTime, content.paraId));
                }
            }
            LOG.E(TAG, "onNeedMoreContent twsContentList.size()" + segments.size());
            twsTaskManager.addTasks(segments);
            return segments;
        }
        return null;
    }

    /**
     * Acts only when the reader is already on the target chapter. Without fee HTML on the page,
     * the pending record is dropped; a cached request first stops and clears the queue, then
     * relation data is requested for each spanned chapter, with needPlay passed only for the
     * target chapter. With fee HTML, status 2 reloads the chapter and status 3 on a network
     * request shows the fee dialog or exits.
     */
    private synchronized void gotoPositionInner(AudioRequest requestParam, int chapterId, List<Integer> chapterIds, ParaRecord targetRecord, boolean needPlay) {
        LOG.D(TAG, "curChapterId = " + getCurrentChapterId());
        if (getCurrentChapterId() == chapterId) {
            this.curChapterId = chapterId;
            if (!this.twsCore.isContainFeeHtmlCur()) {
                this.chapterHandleInfo = null;
                if (requestParam != null && requestParam.useCache && this.twsTaskManager != null) {
                    clearTtsMark();
                    this.twsTaskManager.stopTask();
                    this.twsTaskManager.clearTasks();
                }
                if (chapterIds != null) {
                    for (int i = 0; i < chapterIds.size(); i++) {
                        int tempChapterId = chapterIds.get(i);
                        LOG.D(TAG, "gotoPositionCheck  for chapterId to loadAudioData  tempChapterId = " + tempChapterId);
                        requestChapterAudio(tempChapterId, chapterId == tempChapterId ? needPlay : false);
                    }
                    return;
                }
                requestChapterAudio(targetRecord.chapterId, needPlay);
                return;
            }
            int chapterFeeStatus = getCurBookChapterFeeStatus();
            if (chapterFeeStatus == 2) {
                hideProgressDialog();
                reloadFeeChapter(chapterId, 0);
            } else if (chapterFeeStatus == 3 && requestParam.useNetwork) {
                showFeeDialogOrExit();
            }
        }
    }

    /**
     * Records a pending entry for the target chapter: fee dialog only for network requests,
     * cancelable for forced reloads, data type 0. It asks the listener for the paragraph's start
     * position, then runs gotoPositionInner. That call is posted to the activity's handler when
     * one exists, run directly when the handler is null, and skipped when the activity is not an
     * ActivityBase.
     */
    private synchronized void gotoPositionSync(final AudioRequest requestParam, final List<Integer> chapterIds, final ParaRecord targetRecord, final boolean needPlay) {
        if (targetRecord == null) return;
        if (this.twsCore != null) {
            final int chapterId = targetRecord.chapterId;
            this.chapterHandleInfo = new ChapterHandleInfo(chapterId);
            this.chapterHandleInfo.setNeedShowBookFeeDialog(requestParam.useNetwork);
            this.chapterHandleInfo.setCancelable(requestParam.forceReload);
            this.chapterHandleInfo.setEnterTwsDataType(0);
            if (this.twsListener != null) {
                LOG.E("TWSManager", "gotoPosition  chapterId=" + chapterId + " paraIndex=" + targetRecord.paraIndex + " mParaId=" + targetRecord.paraId);
                this.currentBeginPos = this.twsListener.getParagraphPosition(chapterId, targetRecord.paraIndex, targetRecord.paraId);
            }
            Activity activity = getActivity();
            if ((activity instanceof ActivityBase)) {
                Handler handler = ((ActivityBase) activity).getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TWSManager.this.gotoPositionInner(requestParam, chapterId, chapterIds, targetRecord, needPlay);
                        }
                    });
                } else {
                    gotoPositionInner(requestParam, chapterId, chapterIds, targetRecord, needPlay);
                }
            }
        }
    }

    private void notifyTwsStop() {
        if (twsListener != null) {
            twsListener.onTwsStop();
        }
    }

    /**
     * True only when the activity shows a dialog and the dialog manager's current one is the
     * chapter fee dialog; the download and fee callbacks then drop their pending record.
     */
    private boolean isFeeDialogShowing() {
        Activity activity = this.getActivity();
        return (activity instanceof ActivityBase) && ((ActivityBase) activity).isShowDialog() && getDialogManager().isChapterFeeDialog();
    }

    private boolean hasAudioBook() {
        return this.audioBookId > 0;
    }

    /**
     * Keeps a single order listener on the player manager, replacing it with a new WeakTwsListener
     * whenever the manager holds a different one.
     */
    private void ensureOrderListener() {
        if (this.orderListener != null && PlayManager.getInstance().getOrderListener() == this.orderListener) {
            return;
        }
        this.orderListener = new WeakTwsListener(this);
        PlayManager.getInstance().setAudioOrderListener(this.orderListener);
    }

    /**
     * Cancels only a pending buy for this chapter, then ends the session quietly.
     */
    public synchronized void onBuyBookCanceled(int chapterId) {
        if (this.chapterHandleInfo != null && this.chapterHandleInfo.isNeedHandleBuyResult() && this.chapterHandleInfo.chapterId == chapterId) {
            this.chapterHandleInfo = null;
            hideProgressDialog();
            exitWithMessage(null);
        }
    }

    /**
     * Ends the session quietly, then tells the presenter that listening has stopped.
     */
    public void exitTwsAndClose() {
        exitTwsQuietly();
        if (this.presenterRef != null && this.presenterRef.get() != null) {
            this.presenterRef.get().onExitTws();
        }
    }

    /**
     * Returns false until a dialog manager has been created.
     */
    public boolean isDialogShowing() {
        TwsDialogManager manager = this.dialogManager;
        return manager != null && manager.isShowing(getContext());
    }

    /**
     * Orders the whole audio book with chapter list [0], source detail and auto-buy, after
     * resuming the book on the player. onAudioOrderFailed reacts only to the play source, so a
     * failure of this order does not end the session there.
     */
    public void orderAudioBook() {
        showProgressDialog("");
        ensureOrderListener();
        ChapterServiceApi.getInstance().resetOrder();
        PluginRely.resumeBookClub(this.audioBookId, -1, this.audioType, true);
        ArrayList<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(Integer.valueOf(0));
        PluginRely.order(new ChapterParam.Builder().setBookId(this.audioBookId).setChapterIds(chapterIds).setType(this.audioType)
                .setPayType(0).setSource("detail").setShowDialog(false).setAutoBuy(true).setFrom("read").build(), 0, this.orderListener);
        if (this.presenterRef != null && this.presenterRef.get() != null) {
            this.presenterRef.get().onAudioOrdered();
        }
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Finishes a chapter-list load for a pending record. The first completion fixes
     * chapterListLoaded; a failure offers a retry that reloads chapter items and stops. After
     * that, and on the main thread only, an audio-led session with a pending fee result jumps to
     * the pending chapter and resolves the fee success or failure that onBookFeeSuccess or
     * onBookFeeFailed deferred.
     */
    public synchronized void onChapterListLoadFinish(boolean isLoadSuccess) {
        if (this.chapterHandleInfo == null) {
            return;
        }
        if (!this.chapterListLoaded) {
            this.chapterListLoaded = isLoadSuccess;
            LOG.D(TAG, "onChapterListLoadFinish  isLoadSuccess= " + isLoadSuccess);
            if (!isLoadSuccess) {
                showError(11, "电子书章节列表获取失败", new Runnable() {
                    @Override
                    public void run() {
                        if (presenterRef != null && presenterRef.get() != null) {
                            presenterRef.get().loadChapterItems();
                        }
                    }
                });
                return;
            }
        }
        if (!isMainThread()) {
            return;
        }
        int chapterId = this.chapterHandleInfo.chapterId;
        if (isAudioMode() && this.chapterHandleInfo.isNeedHandleFeeResult() && chapterId != getCurrentChapterId()) {
            LOG.D(TAG, " onChapterListLoadFinish   onGotoChap " + chapterId);
            gotoChapter(chapterId);
            LOG.D(TAG, "onChapterListLoadFinish  章节信息加载完成    mNeedGotoChapterFeeStatus = " + this.chapterHandleInfo.needGotoChapterFeeStatus);
            // Deferred success: status 3 reloads in audio mode or shows the fee dialog, and the
            // record stops waiting for a download result.
            if (this.chapterHandleInfo.isPendingFeeSuccess()) {
                this.chapterHandleInfo.clearPending();
                this.chapterHandleInfo.setNeedHandleFeeResult(false);
                if (this.twsCore != null && getChapterFeeStatus(chapterId) == 3) {
                    LOG.D(TAG, " onChapterListLoadFinish   bookNeedFeeAuto " + chapterId);
                    hideProgressDialog();
                    if (isAudioMode()) {
                        reloadChapter(chapterId);
                    } else {
                        showFeeDialogOrExit();
                    }
                    if (this.chapterHandleInfo != null) {
                        this.chapterHandleInfo.setNeedHandleDownloadResult(false);
                    }
                }
            } else if (this.chapterHandleInfo.isPendingFeeFailed()) {
                // Deferred failure: jumps again and, when the status is 2, reloads the fee chapter
                // with the saved data type.
                this.chapterHandleInfo.clearPending();
                this.chapterHandleInfo.setNeedHandleFeeResult(false);
                int savedDataType = this.chapterHandleInfo.getEnterTwsDataType();
                LOG.D(TAG, " onChapterListLoadFinish   onGotoChap " + chapterId);
                gotoChapter(chapterId);
                if (this.twsCore != null && getChapterFeeStatus(chapterId) == 2) {
                    reloadFeeChapter(chapterId, savedDataType);
                }
            }
        }
    }

    /**
     * Needs an attached view. Records a pending entry for the chapter with data type 0, then asks
     * the presenter on the UI thread to refresh that chapter's fee.
     */
    public void reloadChapter(final int chapterId) {
        if (this.presenterRef != null) {
            if (this.presenterRef.get() != null && this.presenterRef.get().isViewAttached()) {
                this.chapterHandleInfo = new ChapterHandleInfo(chapterId, true);
                this.chapterHandleInfo.setEnterTwsDataType(0);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        presenterRef.get().refreshChapterFee(chapterId, false);
                    }
                });
            }
        }
    }

    /**
     * Ignored in audio mode. With onlyRecord it just stores a pending entry; otherwise the
     * chapter's fee status is checked while the page shows fee HTML.
     */
    public void onChapterNeedFee(int chapterId, boolean onlyRecord) {
        LOG.D(TAG, "onChapterNeedFee fome tts " + chapterId);
        if (isAudioMode()) {
            return;
        }
        if (onlyRecord) {
            this.chapterHandleInfo = new ChapterHandleInfo(chapterId);
            return;
        }
        if (this.twsCore != null && this.twsCore.isContainFeeHtmlCur()) {
            checkFeeChapter(chapterId, getChapterFeeStatus(chapterId));
        }
    }

    /**
     * Orders the current audio chapter with source play, without setting auto-buy;
     * onAudioOrderFailed ends the session when this order fails.
     */
    public void orderAudioChapter() {
        showProgressDialog("");
        ensureOrderListener();
        ChapterServiceApi.getInstance().resetOrder();
        PluginRely.resumeBookClub(this.audioBookId, this.audioChapterId, this.audioType, true);
        ArrayList<Integer> chapterIds = new ArrayList<>(1);
        chapterIds.add(Integer.valueOf(this.audioChapterId));
        PluginRely.order(new ChapterParam.Builder().setBookId(this.audioBookId).setChapterIds(chapterIds).setType(this.audioType)
                .setPayType(0).setSource("play").setShowDialog(false).setFrom("read").build(), 0, this.orderListener);
    }

    /**
     * Calls from threads other than the main thread do nothing.
     */
    public void exitOnMainThread() {
        if (isMainThread()) {
            exitTws(null, true);
        }
    }

    /**
     * assetStatus comes from the header JSON; 3 is the only value counted as purchased.
     */
    public boolean isPurchased() {
        return this.assetStatus == 3;
    }

    /**
     * Jumps to a position given by the core, loading content from strs.str1 while loadingContent
     * is raised, so relation lookups made meanwhile are unfiltered. A non-empty result replaces
     * the whole queue and starts the player there. An empty result keeps str1 as the pending start
     * for the next load.
     */
    public void onGotoPosition(JNIMessageStrs strs, int direction, int dataType) {
        core layoutCore = this.twsCore;
        if (layoutCore == null) {
            reportError(ErrorCode.NULL_CORE);
            return;
        }
        String beginPos = this.currentBeginPos = strs.str1;
        this.loadingContent = true;
        // Backward loads pass 1 as the last argument, all other directions 100.
        JNITwsContent[] twsContent = layoutCore.getTWSContent(beginPos, direction, direction != LoadDirction.pre.ordinal() ? 100 : 1);
        this.loadingContent = false;
        this.beforeGotoChapterId = -1;
        if (twsContent != null && twsContent.length > 0) {
            List<TextSegment> segments = new ArrayList<>();
            for (JNITwsContent content : twsContent) {
                if (content != null && !TextUtils.isEmpty(content.content)) {
                    TextStyle style = new TextStyle(content.posStart, content.posEnd);
                    segments.add(new TextSegment(style, content.content, content.audioBid, content.audioChapId, content.startTime,
                            content.endTime, content.paraId));
                }
            }
            if (segments.isEmpty()) {
                return;
            }
            this.currentBeginPos = null;
            LOG.E(TAG, "ongoto twsContentList.size()" + segments.size());
            this.twsTaskManager.clearTasks();
            this.twsTaskManager.addTasks(segments);
            playAtPosition(segments);
        }
    }

    /**
     * Ends the session, shows the plugin init progress and, after 500 ms, asks the presenter to
     * restart TTS. The delayed restart needs an ActivityBase with a handler.
     */
    public void restartTtsPlugin() {
        if (this.presenterRef != null && this.presenterRef.get() != null) {
            exitWithMessage(null);
            if (getActivity() instanceof ActivityBase) {
                if (getActivity().getResources() != null) {
                    showProgressDialog(getActivity().getResources().getString(R.string.tts_plg_init_progress));
                }
                Handler handler = ((ActivityBase) getActivity()).getHandler();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenterRef != null && presenterRef.get() != null) {
                                presenterRef.get().restartTts();
                                TWSManager.this.hideProgressDialog();
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    public boolean isPlayingState() {
        return this.playState == 3 || this.playState == 1 || this.playState == 2;
    }

    /**
     * Reloads read data for the audio chapter without a callback, and tells the task manager which
     * audio chapter is current.
     */
    public void refreshAudioChapter() {
        requestAudioInfo(this.audioBookId, this.audioChapterId, null);
        this.twsTaskManager.setAudioChapterId(this.audioChapterId);
    }

    /**
     * Opens the audio page before ending the session quietly.
     */
    public void jumpToAudio() {
        if (this.presenterRef != null && this.presenterRef.get() != null) {
            this.presenterRef.get().openAudioPage();
        }
        exitTwsQuietly();
    }

    public boolean isTryToEnterMode() {
        return this.tryToEnterMode;
    }

    /**
     * Handles a player state for the current audio book. State 1 shows the loading dialog unless
     * another dialog is up. Playing states, judged on the stored playState that
     * onPlayerStateChanged sets first, clear the pause, and state 3 also hides the dialog. State 4
     * calls onAudioPlay only for a running session with no pause reason. State 0 clears the mark
     * and ends the session if an exit toast was pending.
     */
    public void onPlayStateChanged(Bundle bundle, int state) {
        LOG.D(TAG, "onPlayStateChanged status = " + state);
        if (this.twsListener != null) {
            this.twsListener.onPlayStateChanged(state);
        }
        if (state == 1 && !isDialogShowing()) {
            showProgressDialog("正在加载音频...");
        }
        if (isPlayingState()) {
            this.paused = false;
            this.pauseStatus = -1;
            if (this.playState == 3) {
                hideProgressDialog();
            }
        } else if (state == 4) {
            if (this.twsListener != null && this.pauseStatus == -1 && !this.active) {
                this.twsListener.onAudioPlay();
            }
            this.pauseStatus = -1;
        } else if (state == 0) {
            if (this.twsCore != null) {
                this.twsCore.clrTTSMark();
            }
            if (this.pendingExitToast) {
                exitWithMessage(PluginRely.getAppContext().getString(getExitMessageRes()));
            }
            hideProgressDialog();
            this.pendingExitToast = false;
        }
    }

    public boolean isWholeFree() {
        return this.wholeFreeStatus == 1;
    }

    /**
     * Uses status -1, so a later state 4 still reaches onAudioPlay.
     */
    public void pause(boolean stopTts) {
        pauseWithStatus(stopTts, -1);
    }

    /**
     * Marks the session paused, records why, pauses the player only while it is playing, and stops
     * TTS on the core when asked.
     */
    public void pauseWithStatus(boolean stopTts, int status) {
        this.paused = true;
        this.pauseStatus = status;
        if (isPlayingState()) {
            PluginRely.pause();
        }
        if (stopTts) {
            if (this.twsCore != null) {
                this.twsCore.stopTTS();
            }
        }
    }

    /**
     * Calls from threads other than the main thread are dropped.
     */
    public void updatePauseStatus(int status) {
        if (isMainThread()) {
            setPauseStatus(status);
        }
    }

    /**
     * Builds a new channel on every call and requests the header URL. Event 5 with a String
     * payload is parsed as the header JSON; other events are ignored.
     */
    public void initHeaderChannel() {
        (this.headerChannel = new HttpChannel()).setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent channel, int eventType, Object data) {
                if (eventType == 5 && data != null && data instanceof String) {
                    parseHeaderJson((String) data);
                }
            }
        });
        this.headerChannel.requestUrl(URL.appendURLParam(getVoiceHeaderUrl()));
    }

    public void stopWithExitMessage() {
        exitWithMessage(PluginRely.getAppContext().getString(getExitMessageRes()));
    }

    /**
     * Detaches everything tied to the screen and resets fields without going through exitTwsNow.
     * The static enterTwsListener is cleared for all instances, and failures to remove receivers
     * are logged.
     */
    public void release() {
        removePlayStateCallback();
        unregisterActionListener();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.jumpDownloadReceiver);
            this.jumpDownloadReceiver = null;
        } catch (Throwable e) {
            LOG.e(e);
        }
        HttpEvent channel = this.headerChannel;
        if (channel != null) {
            channel.cancel();
        }
        if (this.dataRepository != null) {
            this.dataRepository.release();
        }
        if (this.orderListener != null) {
            PlayManager.getInstance().removeOrderListener(this.orderListener);
        }
        if (this.audioDataCache != null) {
            this.audioDataCache.evictAll();
        }
        this.currentBeginPos = null;
        this.twsSpeedLevel = -1;
        this.pauseStatus = -1;
        enterTwsListener = null;
        this.pendingResume = false;
        this.active = false;
        this.pendingExitToast = false;
        PlayManager.getInstance().setIsNeedShowDRMDialog(false);
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.exitReceiver);
                this.exitReceiver = null;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        this.beforeGotoChapterId = -1;
    }

    public void clearTtsMark() {
        if (this.twsCore != null) {
            this.twsCore.clrTTSMark();
        }
    }

    /**
     * Preloads relation data for a chapter and the next one. In a text-led session, a page with
     * fee HTML and fee status 2 or 3 goes through checkFeeChapter instead, unless the login page
     * is in front. The chapter itself is preloaded only when it is not cached and the play-state
     * callback exists; the next one only when the catalog extends past the reader's current
     * chapter and it is not cached.
     */
    public void loadCurAndNextCpAudioData(int chapterId) {
        LOG.D(TAG, "loadCurAndNextCpAudioData");
        int curBookChapterFeeStatus = getCurBookChapterFeeStatus();
        if (this.twsCore.isContainFeeHtmlCur() && (curBookChapterFeeStatus == 2 || curBookChapterFeeStatus == 3) && !isAudioMode()
                && !(APP.getCurrActivity() instanceof LoginActivity)) {
            LOG.D(TAG, "loadCurAndNextCpAudioData   bookNeedFeeAuto   *****");
            checkFeeChapter(chapterId, curBookChapterFeeStatus);
            return;
        }
        if ((this.audioDataCache == null || this.audioDataCache.get(chapterId) == null || this.audioDataCache.get(chapterId).isEmpty()) && this.playStateCallback != null) {
            preloadChapter(chapterId);
        }
        if (this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached()) {
            if (this.twsCore != null) {
                int nextChapterId = chapterId + 1;
                if (this.twsCore.getCatalogCount() > this.presenterRef.get().getView().getCurChapterItemId()) {
                    if (this.audioDataCache == null || this.audioDataCache.get(nextChapterId) == null || this.audioDataCache.get(nextChapterId).isEmpty()) {
                        preloadChapter(nextChapterId);
                    }
                }
            }
        }
    }

    public void exitWithExitMessage() {
        exitWithMessage(PluginRely.getAppContext().getString(getExitMessageRes()));
    }

    /**
     * Adds one PlayStateListener; later calls do nothing until removePlayStateCallback clears the
     * field.
     */
    public void registerPlayStateCallback() {
        if (playStateCallback == null) {
            PlayStateListener listener = new PlayStateListener();
            playStateCallback = listener;
            PluginRely.addPlayStateCallback(listener);
        }
    }

    /**
     * Registers the auto-buy listener before opening the buy page, so a purchase made there can
     * resume playback through AudioActionListener.
     */
    public void openAudioBuy() {
        registerActionListener();
        if (this.presenterRef != null && this.presenterRef.get() != null) {
            this.presenterRef.get().openAudioFee(this.audioBookId, this.audioName, this.audioChapterId, this.chapterCount, this.audioType);
        }
    }

    /**
     * Entry point of a session. The fee gate runs before any listener is told, so a refused start
     * notifies neither listener. After it come book id resolution, the playback data request, the
     * header fetch, enabling the DRM dialog and registering the exit receiver.
     */
    public void enterTws(int chapterId, int dataType) {
        showProgressDialog(PluginRely.getAppContext().getString(getLoadingProgressRes()));
        this.tryToEnterMode = false;
        this.active = false;
        int startChapter = resolveStartChapter(chapterId, dataType);
        if (!checkChapterFee(startChapter, dataType)) {
            return;
        }
        if (this.twsListener != null) {
            this.twsListener.onEnterTws();
        }
        PluginRely.OnEnterTwsListener listener = enterTwsListener;
        if (listener != null) {
            listener.onEnterTws();
        }
        resolveBookId();
        LOG.D("TWSManager", "chapter=" + startChapter);
        enterPlaybackMode(startChapter, dataType);
        initHeaderChannel();
        PlayManager.getInstance().setIsNeedShowDRMDialog(true);
        registerExitReceiver();
    }

    /**
     * Clears the pause flag and has the player play the current audio chapter by listen type.
     */
    public void playByListenType() {
        this.paused = false;
        PluginRely.playByListenType(this.audioBookId, this.audioName, this.audioChapterId, this.chapterName, this.audioType, this.listenReadType);
    }

    /**
     * Shows a retry dialog for the code without ending the session, except that type 2 still stops
     * through handleError.
     */
    public void showError(int errorCode, String retryMessage, Runnable retryAction) {
        handleError(errorCode, false, null, retryMessage, retryAction);
    }

    /**
     * Data type 1 falls back to curChapterId and leaves audioSwitching off. Other types switch to
     * the audio-led path, store forceFresh for playTws, and fall back to audioChapterId. A chapter
     * id of 0 or less counts as missing.
     */
    public void enterTwsMode(int chapterId, int dataType, boolean forceFresh) {
        if (dataType == 1) {
            if (chapterId <= 0) {
                chapterId = this.curChapterId;
            }
            this.audioSwitching = false;
        } else {
            this.audioSwitching = true;
            this.needSeekOnStart = forceFresh;
            if (chapterId <= 0) {
                chapterId = this.audioChapterId;
            }
        }
        enterTws(chapterId, dataType);
    }

    /**
     * Logs the code's name and tells the listener, then exits. Type 2 always stops both TTS and
     * the player; other types exit only when needExit is set. A retry action opens the retry
     * dialog after the exit.
     */
    public void handleError(int errorCode, boolean needExit, String exitMessage, String retryMessage, Runnable retryAction) {
        switch (errorCode) {
            case ErrorCode.INVALID_NET:
                LOG.E(TAG, "TWS INVALID_NET");
                break;
            case ErrorCode.INVALID_BOOK:
                LOG.E(TAG, "TWS INVALID_BOOK");
                break;
            case ErrorCode.NULL_PLAYLIST:
                LOG.E(TAG, "TWS NUll_PLAYLIST");
                break;
            case ErrorCode.NULL_TWS_DATA:
                LOG.E(TAG, "TWS NULL_TWS_DATA");
                break;
            case ErrorCode.NULL_CORE:
                LOG.E(TAG, "TWS NULL_CORE");
                break;
            case ErrorCode.WRONG_TWS_READ_DATA:
                LOG.E(TAG, "TWS WRONG_TWS_READ_DATA");
                break;
            case ErrorCode.WRONG_TWS_AUDIO_DATA:
                LOG.E(TAG, "TWS WRONG_TWS_AUDIO_DATA");
                break;
            case ErrorCode.MEDIA_ERROR:
                LOG.E(TAG, "TWS MEDIA_ERROR");
                break;
            case ErrorCode.PLAY_CANCEL:
                LOG.E(TAG, "TWS PLAY_CANCEL");
                break;
            case ErrorCode.CAN_NOT_FIND_READ_POSITION:
                LOG.E(TAG, "TWS CAN_NOT_FIND_READ_POSITION");
                break;
            case ErrorCode.DOWNLOAD_CHAPTER_FAILED:
                LOG.E(TAG, "TWS DOWNLOAD_CHAPTER_FAILED");
                break;
            default:
                LOG.E(TAG, "TWS error");
                break;
        }
        if (this.twsListener != null) {
            this.twsListener.onError();
        }
        if (listenReadType == 2) {
            stopTws(exitMessage, true, true);
        } else if (needExit) {
            exitWithMessage(exitMessage);
        }
        if (retryAction != null) {
            showRetryDialog(retryMessage, retryAction);
        }
    }

    /**
     * Passes a null message, so exitTwsNow shows no toast.
     */
    public void exitTwsQuietly() {
        exitWithMessage(null);
    }

    public void exitWithMessage(String message) {
        exitTws(message, true);
    }

    /**
     * Only updates the pending record for the same chapter; while its DRM download flag is set,
     * onOrderFeeSuccess ignores orders for it.
     */
    public synchronized void setNeedDownloadDRM(int chapterId, boolean needDownload) {
        if (this.chapterHandleInfo != null && chapterId == this.chapterHandleInfo.chapterId) {
            this.chapterHandleInfo.setNeedDownloadDRM(needDownload);
        }
    }

    /**
     * Leaves the player running, since stopPlayer is false, unless type 2 forces the stop.
     */
    public void exitTws(String message, boolean stopTts) {
        stopTws(message, stopTts, false);
    }

    /**
     * Like exitTws, but with a chosen exit code, which decides whether onTwsStop is sent.
     */
    public void exitWithCode(String message, boolean stopTts, ExitCode exitCode) {
        this.stopTwsWithCode(message, stopTts, false, exitCode, true);
    }

    /**
     * Expects 'bookId_chapterId', for example '1203_45', and ends the session when both parts
     * match the current audio book and chapter. An empty string calls PluginRely.pauseBookClub
     * instead, and parts that do not parse are ignored.
     */
    public void stopIfSameChapter(String content) {
        if (TextUtils.isEmpty(content)) {
            PluginRely.pauseBookClub();
            return;
        }
        String[] ids = content.split("_");
        if (ids.length >= 2) {
            try {
                int iBookId = Integer.parseInt(ids[0]);
                int chapId = Integer.parseInt(ids[1]);
                if (this.audioBookId == iBookId && this.audioChapterId == chapId) {
                    exitWithMessage(null);
                }
            } catch (Throwable th) {
            }
        }
    }

    public void stopTws(String message, boolean stopTts, boolean stopPlayer) {
        stopTwsWithCode(message, stopTts, stopPlayer, ExitCode.NORMAL, true);
    }

    /**
     * For the current audio chapter: cancels the pending order, shows progress, and either
     * re-enters from that audio chapter when idle or replays when a session runs. The header is
     * fetched again in every case.
     */
    public void resumeAudioPlay(int bookIdFromEvent, int chapterIdFromEvent) {
        hideProgressDialog();
        if (this.audioBookId == bookIdFromEvent && this.audioChapterId == chapterIdFromEvent) {
            ChapterServiceApi.getInstance().cancelOrder();
            if (getActivity() != null) {
                showProgressDialog(getActivity().getResources().getString(getLoadingProgressRes()));
            }
            if (this.active) {
                enterTwsMode(chapterIdFromEvent, 0, !this.audioMode);
            } else {
                playByListenType();
            }
            notifyTwsStop();
        }
        initHeaderChannel();
    }

    /**
     * Shows progress dialog type 1, passing the inverse of the read config's system bar flag; the
     * dismiss and cancel listeners do nothing.
     */
    public void showProgressDialog(String message) {
        if ((getActivity() instanceof ActivityBase)) {
            ((ActivityBase) getActivity()).showProgressDialog(message, 1, !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                }
            }, new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object exception) {
                }
            }, null);
        }
    }

    public void stopTwsWithCode(String message, boolean stopTts, boolean stopPlayer, ExitCode code, boolean clearChapterInfo) {
        exitTwsNow(message, stopTts, stopPlayer, code, clearChapterInfo);
    }

    /**
     * Parses 'bookId_chapterId' and resumes that chapter. An empty or unparsable string falls back
     * to pausing the player, and a string without an underscore is ignored.
     */
    public void onAudioChapterChanged(String content) {
        if (TextUtils.isEmpty(content)) {
            stopIfSameChapter(null);
            return;
        }
        String[] ids = content.split("_");
        if (ids.length >= 2) {
            try {
                resumeAudioPlay(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            } catch (Throwable th) {
                stopIfSameChapter(null);
            }
        }
    }

    /**
     * Returns null unless the presenter's view is attached.
     */
    public Activity getActivity() {
        if (this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached()) {
            return this.presenterRef.get().getView().getActivity();
        }
        return null;
    }

    public int getAudioChapterId() {
        return this.audioChapterId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getDiscountDesc() {
        return this.discountDesc;
    }

    /**
     * Converts the player's speed back to the 1..100 level after clamping it to 0.75..2.0, the
     * inverse of toSpeed: 0.75 gives 1, 1.0 gives 50, 1.5 gives 75 and 2.0 gives 100.
     */
    public int getIntSpeed() {
        float speed = PluginRely.getSpeed();
        if (speed < 0.75F) {
            speed = 0.75F;
        }
        if (speed > 2.0F) {
            speed = 2.0F;
        }
        return speed <= 1.0F ? Math.round((speed - 0.75F) * 4.0F * 49.0F + 1.0F)
                : Math.round((speed - 1.0F) * 50.0F + 50.0F);
    }

    public int getPlayState() {
        return this.playState;
    }

    /**
     * Stops TTS and the player, with the timeout message for the listen type.
     */
    public void exitOnTimeout() {
        stopTws(PluginRely.getAppContext()
                .getString(this.listenReadType == 2 ? R.string.tws_timeout_AI_exit : R.string.tws_timeout_exit), true, true);
    }

    /**
     * For the current audio chapter: cancels the order and ends the session, then records the DRM
     * purchase so playTws refuses to start until it is resolved.
     */
    public void onAudioDRMNeedBuy(int bookId, int chapterId) {
        if (this.audioBookId == bookId && this.audioChapterId == chapterId) {
            LOG.D(TAG, "onAudioDRMNeedBuy");
            hideProgressDialog();
            ChapterServiceApi.getInstance().cancelOrder();
            exitTwsQuietly();
            this.drmBuyInfo = new DrmBuyInfo(bookId, chapterId);
        }
    }

    /**
     * Works on the main thread only; the flag makes the next player state 0 end the session with
     * the exit message.
     */
    public void markPendingExitToast() {
        if (isMainThread()) {
            this.pendingExitToast = true;
        }
    }

    /**
     * Result 11 resumes the chapter on the player and returns true. Any other result drops the
     * purchase record and ends a running session. Returns false when no purchase is pending for
     * this chapter.
     */
    public boolean handleDrmBuyResult(int bookId, int chapterId, int result) {
        if (this.drmBuyInfo != null && this.audioBookId == bookId && this.audioChapterId == chapterId) {
            if (result == 11) {
                PluginRely.resumeBookClub(bookId, chapterId, this.audioType, true);
                return true;
            }
            this.drmBuyInfo = null;
            if (!isActive()) {
                exitWithMessage(null);
            }
        }
        return false;
    }

    /**
     * Pauses the player only if a purchase was pending.
     */
    public void cancelDrmBuy() {
        if (this.drmBuyInfo != null) {
            PluginRely.pauseBookClub();
            this.drmBuyInfo = null;
        }
    }

    /**
     * For the current audio chapter the order is cancelled and the session ends; when offline, a
     * retry dialog that orders the chapter again is shown first. The progress dialog is hidden for
     * any chapter.
     */
    public void onAudioBuyFailed(int bookId, int chapterId) {
        if (this.audioBookId == bookId && this.audioChapterId == chapterId) {
            ChapterServiceApi.getInstance().cancelOrder();
            if (NetworkUtil.isNetInvalid()) {
                showError(1, "音频购买失败，请检查网络连接", new Runnable() {
                    @Override
                    public void run() {
                        TWSManager.this.orderAudioChapter();
                    }
                });
                exitTwsQuietly();
            } else {
                exitTwsQuietly();
            }
        }
        hideProgressDialog();
    }

    /**
     * Ends the session only for a failed pay type 0 order from the play source, as sent by
     * orderAudioChapter. Every non-null call hides the progress dialog.
     */
    public void onAudioOrderFailed(ChapterParam param) {
        if (param == null) {
            return;
        }
        hideProgressDialog();
        if (!param.success && param.payType == 0 && TextUtils.equals(param.source, "play")) {
            ChapterServiceApi.getInstance().cancelOrder();
            exitTwsQuietly();
        }
    }

    /**
     * Returns cached relation data for a 0-based chapter index from the core: index 4 reads book
     * chapter 5, and a negative index reads chapter 1. On a miss it loads the chapter, with play
     * while loadingContent is set, and returns null. A request for a chapter before
     * beforeGotoChapterId first resets the queue and flags that more content is needed.
     */
    public List<JNITwsJsonData> getJNITwsJson(int chapterIndex) {
        int bookChapterId = (chapterIndex < 0 ? 0 : chapterIndex) + 1;
        LruCache<Integer, List<JNITwsJsonData>> cache = this.audioDataCache;
        List<JNITwsJsonData> list = filterFromCurrentChapter(cache != null ? cache.get(Integer.valueOf(bookChapterId)) : null);
        if (list != null && !list.isEmpty()) {
            LOG.D(TAG, "chapterIndex = " + bookChapterId + " getJNITwsJson..." + list.size());
            return list;
        }
        LOG.D(TAG, "chapterIndex = " + bookChapterId + " getJNITwsJson...null");
        if (bookChapterId < this.beforeGotoChapterId) {
            if (this.twsTaskManager != null) {
                this.twsTaskManager.reset();
                this.twsTaskManager.setNeedMoreContent(true);
            }
        }
        loadAudioDataWhenNeedMoreData(bookChapterId, this.loadingContent);
        return null;
    }

    /**
     * Only for audioBookId: the order is cancelled and reset. With exit, the session ends and the
     * locked fee dialog shows. Otherwise, for the current audio chapter while the feature is on,
     * the player pauses with status 1 and TTS kept, and the fee dialog follows the presenter's fee
     * lock.
     */
    public void onAudioNeedFee(ChapterBean bean, boolean exit) {
        if (bean != null && bean.mBookId == this.audioBookId) {
            ChapterServiceApi.getInstance().cancelOrder();
            ChapterServiceApi.getInstance().resetOrder();
            if (exit) {
                exitWithMessage(null);
                showFeeDialog(true);
                return;
            }
            if (AppStateUtil.isTwsEnabled() && bean.mChapterId == this.audioChapterId) {
                pauseWithStatus(false, 1);
                showFeeDialog(isPresenterShowing());
            }
        }
    }

    /**
     * Starts a download of the current audio chapter unless skip is set.
     */
    public void onAudioDownload(ChapterBean bean, boolean skip) {
        if (!skip && bean != null && bean.mBookId == this.audioBookId && bean.mChapterId == this.audioChapterId) {
            ChapterServiceApi.getInstance().startDownload(bean.mBookId, bean.mChapterId, bean.mType, true);
        }
    }

    /**
     * Any chapter change clears the mark and the queued segments.
     */
    public void onAudioChapterSwitch(ChapterBean bean) {
        if (bean != null) {
            clearTtsMark();
            if (this.twsTaskManager != null) {
                this.twsTaskManager.clearTasks();
            }
        }
    }

    /**
     * Moving to a previous audio chapter resets the queue, enters the audio-led path and forces a
     * network reload of read data for that chapter. The handlers ignore forced reloads when no
     * session runs.
     */
    public void onAudioPlayPre(ChapterBean bean) {
        if (bean != null && this.dataRepository != null) {
            if (this.twsTaskManager != null) {
                this.twsTaskManager.reset();
            }
            clearTtsMark();
            LOG.D(TAG, "onAudioPlayPre  AudioBookId = " + this.audioBookId + "     AudioChapterId = " + bean.getChapterId());
            this.audioSwitching = true;
            // The request does not set needPlay, so the handlers receive whatever value the
            // builder leaves in it.
            AudioRequest request = new AudioRequest.AudioRequestBuilder().setBookId(this.bookId).setAudioBookId(String.valueOf(this.audioBookId))
                    .setAudioChapterId(bean.getChapterId()).setDataType(0).setForceReload(true).setUseNetwork(true)
                    .setCallback(new AudioRequest.AudioRequestCallback<ParaRecord>() {
                @Override
                public void onSuccess(AudioRequest request, List<ParaRecord> data) {
                    onReadDataLoaded(request, data, request.needPlay);
                }

                @Override
                public void onError(AudioRequest request, int errorCode, String errorMessage) {
                    onReadDataFailed(request, request.needPlay, errorCode, errorMessage);
                }
            }).build();
            this.dataRepository.loadReadData(request);
        }
    }

    /**
     * Opens the club player for the audio book with request code 8452 and a bottom slide-in
     * animation.
     */
    public void openClubPlayer() {
        if (this.presenterRef != null && this.presenterRef.get() != null && this.presenterRef.get().isViewAttached()) {
            FragmentActivity activity = this.presenterRef.get().getView().getActivity();
            Intent intent = new Intent(activity, ClubPlayerActivity.class);
            intent.putExtra("reqType", this.audioType);
            intent.putExtra("albumId", this.audioBookId);
            activity.startActivityForResult(intent, 8452);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, 0);
        }
    }

    /**
     * Only a backward seek (seekBy below 0) rebuilds the queue. The task stops, the paragraph at
     * the new play position becomes the start, the task restarts and the queue empties.
     * currentBeginPos is cleared at the end, so the computed start is visible only between
     * stopTask and that reset.
     */
    public void onAudioSeek(ChapterBean bean) {
        clearTtsMark();
        if (bean != null && bean.seekBy < 0) {
            if (this.twsTaskManager != null) {
                this.paused = true;
                this.twsTaskManager.stopTask();
                getChapterPosByAudioPos();
                this.twsTaskManager.restartTask();
                this.twsTaskManager.clearTasks();
                this.paused = false;
                this.currentBeginPos = null;
            }
        }
    }

    public void releaseActionListener() {
        unregisterActionListener();
    }

    /**
     * Reacts to a refreshed page for the pending chapter while it waits for a download, buy or fee
     * result. Status 4 counts as downloaded, 3 goes to onBookFeeSuccess and 2 to
     * onBookDownloadFailed; other statuses wait for a later refresh.
     */
    public void onBookChapterPageRefreshed(int chapterId) {
        LOG.D(TAG, "onBookChapterPageRefreshed  chapterId = " + chapterId);
        if (this.chapterHandleInfo != null && this.chapterHandleInfo.chapterId == chapterId
                && (this.chapterHandleInfo.isNeedHandleDownloadResult() || this.chapterHandleInfo.isNeedHandleBuyResult() || this.chapterHandleInfo.isNeedHandleFeeResult())) {
            int chapterFeeStatus = getChapterFeeStatus(chapterId);
            LOG.D(TAG, "onBookChapterPageRefreshed  chapterFeeStatus = " + chapterFeeStatus);
            if (chapterFeeStatus == 4) {
                this.chapterHandleInfo.setDrmErrorNeedBuy(false);
                onBookDownloadSuccess(this.chapterHandleInfo.chapterId);
            } else if (chapterFeeStatus == 3) {
                onBookFeeSuccess(chapterId, chapterFeeStatus);
            } else if (chapterFeeStatus == 2) {
                this.chapterHandleInfo.setDrmErrorNeedBuy(false);
                LOG.D("tws", "onBookDownloadFailed  5 ");
                onBookDownloadFailed(this.chapterHandleInfo.chapterId);
            }
        }
    }

    /**
     * A non-numeric id is logged and stored as -1, which hasAudioBook rejects.
     */
    public void setAudioId(String audioId) {
        try {
            this.audioBookId = Integer.parseInt(audioId);
        } catch (NumberFormatException e) {
            LOG.e(e);
            this.audioBookId = -1;
        }
    }

    public void setAudioName(String name) {
        this.audioName = name;
    }

    public void setAudioType(int type) {
        this.audioType = type;
    }

    public void setBeforeGotoChapterId(int chapterId) {
        this.beforeGotoChapterId = chapterId;
    }

    /**
     * Empty and '0' ids are ignored, keeping the current one; a valid id is passed on to the
     * repository as well.
     */
    public void setBookId(String bookId) {
        if (isValidBookId(bookId)) {
            this.bookId = bookId;
            this.dataRepository.setBookId(bookId);
        }
    }

    public void setChapterId(int chapterId) {
        this.curChapterId = chapterId;
    }

    /**
     * Keeps only the first core and registers it for chapter data callbacks; later cores are
     * ignored.
     */
    public void setCore(LayoutCore layoutCore) {
        if (this.twsCore != null) {
            return;
        }
        this.twsCore = layoutCore;
        layoutCore.setChapterTWSDataCallback(new ChapterTwsDataCallback(this));
    }

    public void setListenReadType(int type) {
        this.listenReadType = type;
    }

    public void setPauseStatus(int status) {
        this.pauseStatus = status;
    }

    public void setPresenter(BookBrowserPresenter presenter) {
        this.presenterRef = new WeakReference<>(presenter);
    }

    public void setTWSListener(TwsListener listener) {
        this.twsListener = listener;
    }

    public void setTryToEnterMode(boolean tryToEnter) {
        this.tryToEnterMode = tryToEnter;
    }

    /**
     * Stores the level, converts it with toSpeed, hands the speed to the player, then restarts
     * playback through playByListenType. Level 75 becomes speed 1.5.
     */
    public void setTwsSpeed(int level) {
        this.twsSpeedLevel = level;
        PluginRely.setSpeed(this.speed = toSpeed(level, true));
        playByListenType();
    }

    /**
     * A showing chapter fee dialog drops the pending record. Otherwise, for a matching,
     * non-cancelled record waiting for a fee result, the reader jumps to the chapter, a reload
     * retry is offered and the session ends. onBuyBookFailed then runs, but finds the record only
     * if that branch did not clear it.
     */
    public synchronized void onBookDownloadFailed(int chapterId) {
        if (isFeeDialogShowing()) {
            this.chapterHandleInfo = null;
            return;
        }
        if (this.chapterHandleInfo != null && this.chapterHandleInfo.chapterId == chapterId && !this.chapterHandleInfo.isCanceled()) {
            if (this.chapterHandleInfo.isNeedHandleFeeResult()) {
                LOG.D(TAG, " 下载章节 onBookDownloadFailed " + chapterId);
                this.chapterHandleInfo.setNeedHandleFeeResult(false);
                this.chapterHandleInfo.setNeedHandleDownloadResult(false);
                int savedDataType = this.chapterHandleInfo.getEnterTwsDataType();
                removeDownloadingChapterId(chapterId);
                clearChapterHandleInfo();
                gotoChapter(chapterId);
                reloadFeeChapter(chapterId, savedDataType);
                exitWithMessage(null);
            }
            onBuyBookFailed(chapterId);
        }
    }

    /**
     * Hides the type 1 progress dialog only when one is shown.
     */
    public void hideProgressDialog() {
        if ((getActivity() instanceof ActivityBase) && ((ActivityBase) getActivity()).isDialogProgressShown()) {
            ((ActivityBase) getActivity()).hideProgressDialog(1);
        }
    }

    /**
     * Completes a pending download. For a matching, non-cancelled record waiting for a download,
     * it resumes a queue that waits for content, jumps to the chapter and continues. Text-led
     * sessions enter listening if the record asked for it, or replay when the player is not
     * playing; audio-led sessions reload read data. onBuyBookSuccess runs last and acts only when
     * the record survived, that is, when no download result was awaited.
     */
    public synchronized void onBookDownloadSuccess(int chapterId) {
        if (isFeeDialogShowing()) {
            this.chapterHandleInfo = null;
            return;
        }
        LOG.D(TAG, " onBookDownloadSuccess   mNeedHandleBookDownloadResult = " + (this.chapterHandleInfo != null && this.chapterHandleInfo.isNeedHandleDownloadResult()) + "  chapterId=" + chapterId + "    currentChapterId = " + getCurrentChapterId() + "   mBookChapHandleInfo.chapterId=" + (this.chapterHandleInfo != null ? (Object) Integer.valueOf(this.chapterHandleInfo.chapterId) : ""));
        if (this.chapterHandleInfo != null && chapterId == this.chapterHandleInfo.chapterId && !this.chapterHandleInfo.isCanceled()) {
            if (this.chapterHandleInfo.isNeedHandleDownloadResult()) {
                this.chapterHandleInfo.setNeedHandleDownloadResult(false);
                this.chapterHandleInfo.setNeedHandleFeeResult(false);
                LOG.D(TAG, " 下载章节 onBookDownloadSuccess " + chapterId + "   current chapter = " + getCurrentChapterId());
                boolean enterAfterDownload = this.chapterHandleInfo.isNeedEnterTws();
                int savedDataType = this.chapterHandleInfo.getEnterTwsDataType();
                removeDownloadingChapterId(chapterId);
                if (this.twsTaskManager != null && this.twsTaskManager.isWaitingMoreContent()) {
                    LOG.D(TAG, " mTwsTaskMgr needMoreContentFromLast   " + chapterId);
                    this.twsTaskManager.requestMoreFromLast();
                }
                clearChapterHandleInfo();
                gotoChapter(chapterId);
                LOG.D(TAG, " 章节下载成功 " + chapterId + " isNeedEnterTws");
                this.curChapterId = chapterId;
                if (!isAudioMode() && !this.audioSwitching) {
                    if (enterAfterDownload) {
                        enterTwsMode(0, savedDataType, !this.audioMode);
                    } else if (!isPlayingState()) {
                        LOG.D(TAG, " 章节下载成功，重新播放 " + chapterId);
                        notifyTwsStop();
                        playByListenType();
                        hideProgressDialog();
                    } else {
                        hideProgressDialog();
                    }
                } else {
                    LOG.D(TAG, " 章节下载成功  from player " + chapterId);
                    loadReadData(this.audioChapterId, true);
                }
            }
            onBuyBookSuccess(chapterId);
            return;
        }
        LOG.D(TAG, "exit by onBookDownloadSuccess");
    }

    /**
     * Reads the start parameters: missing audio ids become -1, the audio type defaults to 26, and
     * the enter flag sets both audioMode and initialEnterMode. The jump receiver is registered
     * only when an activity is available, and an enter request raises pendingResume.
     */
    public void initFromBundle(Bundle bundle) {
        if (bundle != null) {
            this.audioBookId = bundle.getInt(Activity_BookBrowser_TXT.audioIdKey, -1);
            this.audioChapterId = bundle.getInt(Activity_BookBrowser_TXT.audioChapterIdKey, -1);
            setBookId(bundle.getString(Activity_BookBrowser_TXT.bookIdKey, ""));
            this.audioType = bundle.getInt(Activity_BookBrowser_TXT.audioTypeKey, 26);
            this.dataRepository.setAudioBookId(String.valueOf(this.audioBookId));
            this.audioMode = this.initialEnterMode = bundle.getBoolean(Activity_BookBrowser_TXT.enterTwsKey);
        }
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("jump_download_fragment");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.jumpDownloadReceiver, filter);
        }
        if (this.initialEnterMode) {
            this.pendingResume = true;
        }
    }

    /**
     * Ends the session when audio mode or the feature is on. Type 2 also stops the player with its
     * exit message; other types exit quietly.
     */
    public void onBookDrmErrorNeedBuy(int chapterId) {
        LOG.D(TAG, "onBookDrmErrorNeedBuy chapterId = " + chapterId);
        if (isAudioMode() || AppStateUtil.isTwsEnabled()) {
            LOG.D(TAG, "onBookDrmErrorNeedBuy   exit ----- ");
            hideProgressDialog();
            if (this.listenReadType == 2) {
                stopTws(PluginRely.getAppContext().getString(R.string.tws_AI_has_exit), true, true);
            } else {
                exitWithMessage(null);
            }
        }
    }

    /**
     * A showing chapter fee dialog drops the pending record. For a matching record waiting for a
     * fee result, when the chapter list is loaded or the chapter is current, the record is
     * cleared, a reload retry is offered and the session ends. Otherwise chapter items are
     * requested and the failure is deferred to onChapterListLoadFinish.
     */
    public synchronized void onBookFeeFailed(int chapterId) {
        if (isFeeDialogShowing()) {
            this.chapterHandleInfo = null;
            return;
        }
        LOG.D(TAG, " onBookFeeFailed   mNeedHandleBookFeeResult = " + (this.chapterHandleInfo != null && this.chapterHandleInfo.needHandleFeeResult) + "  chapterId=" + chapterId + "currentChapterId = " + getCurrentChapterId() + " mBookChapHandleInfo.needHandleFeeResult = " + (this.chapterHandleInfo != null ? (Object) Integer.valueOf(this.chapterHandleInfo.getChapterId()) : " -- "));
        if (this.chapterHandleInfo != null && this.chapterHandleInfo.chapterId == chapterId) {
            if (this.chapterHandleInfo.isNeedHandleFeeResult()) {
                if (this.chapterListLoaded || chapterId == getCurrentChapterId()) {
                    this.chapterHandleInfo.setNeedHandleFeeResult(false);
                    this.chapterHandleInfo.setNeedHandleDownloadResult(false);
                    int savedDataType = this.chapterHandleInfo.getEnterTwsDataType();
                    this.chapterHandleInfo = null;
                    hideProgressDialog();
                    LOG.D(TAG, " onBookFeeFailed " + chapterId + "    getCurBookChapterFeeStatus() = " + getCurBookChapterFeeStatus());
                    reloadFeeChapter(chapterId, savedDataType);
                    exitWithMessage(null);
                    return;
                }
                if (!(this.presenterRef == null || this.presenterRef.get() == null)) {
                    this.presenterRef.get().loadChapterItems();
                }
                this.chapterHandleInfo.setPendingFeeFailed();
            }
        }
    }

    /**
     * Follows the same deferral rule as onBookFeeFailed. Status 1 keeps the record waiting; status
     * 2 is handled as a failure; other statuses jump to the chapter, and status 3 then reloads it
     * in audio mode or shows the fee dialog. Without a core or off the main thread it only logs.
     */
    public synchronized void onBookFeeSuccess(int chapterId, int status) {
        if (isFeeDialogShowing()) {
            this.chapterHandleInfo = null;
            return;
        }
        LOG.D(TAG, "onBookFeeSuccess  mBookChapHandleInfo == null " + (this.chapterHandleInfo == null) + "    !mBookChapHandleInfo.isNeedHandleFeeResult() " + (this.chapterHandleInfo != null && !this.chapterHandleInfo.isNeedHandleFeeResult()) + "    chapterId = " + chapterId + "     mBookChapHandleInfo.chapterId = "
                + (this.chapterHandleInfo != null ? this.chapterHandleInfo.chapterId : -100));
        if (this.chapterHandleInfo == null || !this.chapterHandleInfo.isNeedHandleFeeResult() || chapterId != this.chapterHandleInfo.chapterId || this.twsCore == null || !isMainThread()) {
            LOG.D(TAG, "书籍章节计费成功，返回");
        } else if (this.chapterListLoaded || chapterId == getCurrentChapterId()) {
            if (status != 1) {
                this.chapterHandleInfo.setNeedHandleFeeResult(false);
            }
            if (status == 2) {
                onBookFeeFailed(chapterId);
                return;
            }
            gotoChapter(chapterId);
            if (status == 3) {
                LOG.D(TAG, " onBookFeeSuccess   bookNeedFeeAuto " + chapterId);
                hideProgressDialog();
                if (isAudioMode()) {
                    reloadChapter(chapterId);
                } else {
                    showFeeDialogOrExit();
                }
                if (this.chapterHandleInfo != null) {
                    this.chapterHandleInfo.setNeedHandleDownloadResult(false);
                }
            }
        } else {
            LOG.D(TAG, "onBookFeeSuccess  章节信息没有加载完成 无法跳转");
            if (!(this.presenterRef == null || this.presenterRef.get() == null)) {
                this.presenterRef.get().loadChapterItems();
            }
            this.chapterHandleInfo.setPendingFeeSuccess();
        }
    }

    /**
     * Like isFeeDialogShowing, but for the audio fee dialog.
     */
    public boolean isAudioFeeDialogShowing() {
        Activity activity = getActivity();
        return (activity instanceof ActivityBase) && ((ActivityBase) activity).isShowDialog() && this.getDialogManager().isAudioFeeDialog();
    }

    /**
     * Derives a fee status from an order and passes it to onBookFeeSuccess: 4 when no fee is due,
     * 3 otherwise. Orders without download or charging info are ignored, as are orders for another
     * chapter, calls off the main thread, and orders arriving while the record waits for a DRM
     * download.
     */
    public synchronized void onOrderFeeSuccess(ReadOrder readOrder) {
        if (readOrder == null) return;
        if (readOrder.downloadInfo == null) return;
        if (readOrder.chargingInfo == null) {
            return;
        }
        if (this.chapterHandleInfo == null) return;
        if (!isMainThread()) return;

        int chapterId = readOrder.downloadInfo.chapterId;
        if (chapterId != this.chapterHandleInfo.chapterId || this.chapterHandleInfo.isNeedDownloadDRM()) return;
        // A fee is due when the price is non-zero, the action is not order, and the fee type is
        // not -1, provided the action is download, or the fee type is not 2, or the book is not
        // purchased. Price 0 gives status 4, and so does action read with fee type 2 on a
        // purchased book.
        boolean needFee = readOrder.chargingInfo.price != 0.0F && !readOrder.action.equalsIgnoreCase("order")
                && readOrder.chargingInfo.feeType != -1 && (readOrder.action.equalsIgnoreCase("download")
                || readOrder.chargingInfo.feeType != 2 || !FeeManager.isBookPurchased(readOrder.downloadInfo.bookId));
        int status;
        if (!needFee) {
            status = 4;
        } else {
            status = 3;
        }
        LOG.D(TAG, " onBookFeeSuccess   (readOrder)   chapterId = " + chapterId + "   feeStatus = " + status);
        onBookFeeSuccess(chapterId, status);
    }

    /**
     * Applies the isValidBookId rule to the stored id.
     */
    public boolean hasValidBook() {
        return !StringUtil.isEmpty(this.bookId) && !"0".equals(this.bookId);
    }

    /**
     * Handles a buy result for the pending record: success reloads its chapter, while failure
     * drops the record and ends the session.
     */
    public synchronized void onBuyResult(boolean isBuySuccess) {
        if (this.chapterHandleInfo == null) {
            return;
        }
        if (this.chapterHandleInfo.isNeedHandleBuyResult()) {
            hideProgressDialog();
            this.chapterHandleInfo.setNeedHandleBuyResult(false);
            if (isBuySuccess) {
                reloadChapter(this.chapterHandleInfo.chapterId);
            } else {
                this.chapterHandleInfo = null;
                exitWithMessage(null);
            }
        }
    }

    private void onPlayCancelHandler(int bookId, int chapterId) {
    }

    /**
     * A text-led start without a chapter begins at chapter 1; ids of 0 or less for other data
     * types pass through unchanged.
     */
    private int resolveStartChapter(int chapterId, int dataType) {
        if (dataType == 1 && chapterId <= 0) {
            return 1;
        }
        return chapterId;
    }

    // Maps a 1..100 speed level to a play speed of 0.75..2.0
    private float toSpeed(int level, boolean clamp) {
        // Values above 99 become 100 and values below 1 become 1. Level 1 gives 0.75, 50 gives
        // 1.0, 100 gives 2.0, and 26 gives 25*0.25/49+0.75, about 0.878.
        if (level > 99) {
            level = 100;
        }
        if (level < 1) {
            level = 1;
        }
        return level <= 50 ? (level - 1) * 0.25F / 49.0F + 0.75F : (level - 50) * 1.0F / 50.0F + 1.0F;
    }

    public void onAttachHook() {
    }

    public void onDetachHook() {
    }

    /**
     * exitTwsNow skips onTwsStop for CHANGE_MODE and passes the code on to onTwsExit.
     */
    public static enum ExitCode {
        NORMAL,
        ERROR,
        CHANGE_MODE;

        private ExitCode() {
        }
    }

    /**
     * handleError logs these codes by name; reportError uses them together with an exit.
     */
    public static class ErrorCode {
        public static final int INVALID_NET = 1;
        public static final int INVALID_BOOK = 2;
        public static final int NULL_PLAYLIST = 3;
        public static final int NULL_TWS_DATA = 4;
        public static final int NULL_CORE = 5;
        public static final int WRONG_TWS_READ_DATA = 6;
        public static final int WRONG_TWS_AUDIO_DATA = 7;
        public static final int MEDIA_ERROR = 8;
        public static final int PLAY_CANCEL = 9;
        public static final int CAN_NOT_FIND_READ_POSITION = 10;
        public static final int DOWNLOAD_CHAPTER_FAILED = 11;
    }

    /**
     * Resumes the current audio chapter when an auto-buy that includes it succeeds while the
     * dialog manager shows dialog type 1; that dialog is dismissed first. Other results are
     * ignored.
     */
    public class AudioActionListener implements ActionCallback<AutoBuyResult> {

        @Override
        public void onActionSuccess(AutoBuyResult result) {
            if (result == null) return;
            int bookId = result.bookId;
            if (audioBookId <= 0) return;
            if (bookId != audioBookId) return;

            List chapterIds = result.chapterIds;
            if (chapterIds == null || chapterIds.isEmpty()) return;

            for (int i = 0; i < chapterIds.size(); i++) {
                if (((Integer) chapterIds.get(i)).intValue() == audioChapterId && dialogManager != null
                        && dialogManager.isShowing(getContext()) && dialogManager.getCurDialogType() == 1) {
                    dialogManager.dismiss(getContext());
                    resumeAudioPlay(audioBookId, audioChapterId);
                    return;
                }
            }
        }

        @Override
        public void onActionCancel(AutoBuyResult result) {
        }

        @Override
        public void onActionFailed(AutoBuyResult result) {
        }
    }

    /**
     * Player callbacks registered while a session tracks positions; most act only for audioBookId.
     */
    public class PlayStateListener implements PluginRely.OnPlayStateChangedListener {
        /**
         * Only while the feature is on, hides progress when an activity exists.
         */
        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void cancel(int bookId, int chapterId) {
            if (!AppStateUtil.isTwsEnabled()) {
                return;
            }
            if (bookId > 0 && bookId == TWSManager.this.audioBookId) {
                TWSManager.this.onPlayCancelHandler(bookId, chapterId);
            }
            if (TWSManager.this.getActivity() != null) {
                TWSManager.this.hideProgressDialog();
            }
        }

        /**
         * Adopts the player's book, chapter, type and chapter name from the bundle, then reloads
         * read data for that chapter.
         */
        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void loadPlayTaskerFinish(Bundle info) {
            if (info != null) {
                TWSManager.this.audioBookId = info.getInt("mBookId");
                TWSManager.this.audioChapterId = info.getInt("mChapterId");
                TWSManager.this.audioType = info.getInt("mType");
                TWSManager.this.chapterName = info.getString("mChapterName");
                TWSManager.this.refreshAudioChapter();
            }
        }

        /**
         * While the feature is on, hides progress and clears chapterListLoading. For audioBookId,
         * a NetworkErrorException counts a failure with data type 0 and code 1 and either ends the
         * session at the limit or offers a retry; any other error ends the session with a toast.
         */
        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void onMediaError(int bookId, int chapterId, Exception e) {
            if (!AppStateUtil.isTwsEnabled()) {
                return;
            }
            if (TWSManager.this.getActivity() != null) {
                TWSManager.this.hideProgressDialog();
            }
            TWSManager.this.chapterListLoading = false;
            if (bookId > 0 && bookId == TWSManager.this.audioBookId) {
                if (e instanceof NetworkErrorException) {
                    TWSManager.this.updateTtsTask(chapterId, 0, 1);
                    if (TWSManager.this.shouldAbortTts(chapterId, 0, 1)) {
                        TWSManager.this.exitWithMessage(null);
                    } else {
                        TWSManager.this.showError(1, "音频加载失败，请检查网络连接", new TwsRetryRunnable(chapterId, 0, true, TWSManager.this));
                    }
                } else {
                    PluginRely.showToast("音频播放错误，请稍后重试");
                    TWSManager.this.exitWithMessage(null);
                }
            }
        }

        /**
         * Stores the position for the current audio book and, unless paused or the feature is off,
         * forwards it to the task manager on the UI thread.
         */
        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void onPlayPositionChanged(final Bundle info, int state) {
            if (info != null) {
                if (info.getInt("mBookId") != TWSManager.this.audioBookId) {
                    return;
                }
                TWSManager.this.playPosition = info.getInt("mPosition");
                if (AppStateUtil.isTwsEnabled() && !TWSManager.this.paused) {
                    IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            TWSManager.this.updateTtsPosition(info.getInt("mPosition"), info.getInt("mDuration"));
                        }
                    });
                }
            }
        }

        /**
         * Updates playState only for the current audio book; state 3 from any book marks the AI
         * recommendation as shown.
         */
        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void onPlayerStateChanged(Bundle info, int state) {
            if (info != null) {
                if (TWSManager.this.audioBookId > 0 && info.getInt("mBookId") == TWSManager.this.audioBookId) {
                    TWSManager.this.playState = state;
                    TWSManager.this.onPlayStateChanged(info, state);
                }
                if (state == 3) {
                    TWSManager.this.markAiRecommendShown();
                }
            }
        }

        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void loadFeeTasker(Bundle info) {
        }

        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void loadPlayTasker(int bookId, int chapterId) {
        }

        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void onBufferingProgressChanged(Bundle info, int progress) {
        }

        @Override // com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener
        public void onMediaParepared(Bundle info, int state) {
        }
    }

    // The reader and the audio player call these entry points under the names below.

    public static void addOnEnterTwsListener(PluginRely.OnEnterTwsListener listener) {
        setEnterTwsListener(listener);
    }

    public void pausePlayback(boolean stopTts) {
        pause(stopTts);
    }

    public void syncChapter(int chapterId, boolean force) {
        setChapterId(chapterId);
    }

    public void preloadChapterAudio(int chapterId) {
        loadCurAndNextCpAudioData(chapterId);
    }

    public void handleMessageStrs(JNIMessageStrs strs, int direction, int dataType) {
        onGotoPosition(strs, direction, dataType);
    }

    /**
     * Adds a chapter once; tryDownloadChapter then skips it.
     */
    public synchronized void onChapterDownloadStart(int chapterId) {
        if (this.downloadingChapters == null) {
            this.downloadingChapters = new ArrayList<>();
        }
        if (!this.downloadingChapters.contains(chapterId)) {
            this.downloadingChapters.add(chapterId);
        }
    }

    public void setChapterLoading(int chapterId, boolean loading) {
        if (loading) {
            onChapterDownloadStart(chapterId);
        } else {
            removeDownloadingChapterId(chapterId);
        }
    }

    public void onChapterDownloaded(int chapterId) {
        onBookDownloadSuccess(chapterId);
    }

    public void onChapterDownloadFailed(int chapterId) {
        onBookDownloadFailed(chapterId);
    }

    public void exitWithToast(String message, boolean stopTts, boolean stopPlayer) {
        stopTws(message, stopTts, stopPlayer);
    }

    public void exit() {
        exitTwsQuietly();
    }

    /**
     * Full-argument exit; every exit path ends in exitTwsNow.
     */
    public void exitTws(String message, boolean stopTts, boolean stopPlayer, ExitCode code, boolean clearChapterInfo) {
        stopTwsWithCode(message, stopTts, stopPlayer, code, clearChapterInfo);
    }

    /** Enters listening mode again at the current chapter. */
    public void restart(boolean forceFresh, int dataType) {
        // getCurrentChapterId returns -1 without a presenter, which enterTwsMode treats as missing
        // and replaces with its fallback chapter.
        enterTwsMode(getCurrentChapterId(), dataType, forceFresh);
    }

    /**
     * True while a session runs, since active is false during a session.
     */
    public boolean isRunning() {
        return !isActive();
    }

    public void onReadOrder(ReadOrder readOrder) {
        onOrderFeeSuccess(readOrder);
    }

    public void onFeePreviewFailed(int chapterId) {
        onBookFeeFailed(chapterId);
    }

    /** Stops listening when it plays the given chapter. */
    public void stopAtChapter(int chapterId) {
        // isActive() is false only while a session runs, so only a running session on this reader
        // chapter exits.
        if (!isActive() && getCurrentChapterId() == chapterId) {
            exitTwsQuietly();
        }
    }

    /**
     * True while a fee result is awaited for the pending chapter.
     */
    public boolean isWaitingFee() {
        return this.chapterHandleInfo != null && this.chapterHandleInfo.isNeedHandleFeeResult();
    }

    /**
     * Cancels the pending buy for the reader's current chapter, whatever fileId is.
     */
    public void onFeeCanceled(String fileId) {
        onBuyBookCanceled(getCurrentChapterId());
    }

    /**
     * Reports a successful buy whatever fileId is, so the pending chapter reloads.
     */
    public void onFeePaid(String fileId) {
        onBuyResult(true);
    }

    public void clearFeeState() {
        clearChapterHandleInfo();
    }

    public void refresh() {
        refreshAudioChapter();
    }

    /** The window's buy button follows the purchase state. */
    public void updateMenu() {
        if (this.twsListener != null) {
            this.twsListener.onDiscountLoaded(this.discountDesc, isPurchased());
        }
    }

    public void onAudioListenResult(boolean success) {
        onBuyResult(success);
    }

    public void exitIfMainThread() {
        exitOnMainThread();
    }

    public void showExitToast() {
        exitWithExitMessage();
    }

    public void showExitMessage() {
        stopWithExitMessage();
    }

    /**
     * Returns true only when result 11 resumed playback.
     */
    public boolean onAudioBuyResult(int bookId, int chapterId, int result) {
        return handleDrmBuyResult(bookId, chapterId, result);
    }

    public void onAudioDrmNeedBuy(int bookId, int chapterId) {
        onAudioDRMNeedBuy(bookId, chapterId);
    }

    public boolean isDialogShowingNow() {
        return isDialogShowing();
    }

    /**
     * Routes a play-task change to the audio fee handling.
     */
    public void onPlayTaskChanged(ChapterBean bean, boolean exit) {
        onAudioNeedFee(bean, exit);
    }

    public void onOrderResult(ChapterParam param) {
        onAudioOrderFailed(param);
    }

    public void setPauseStatusSafe(int status) {
        updatePauseStatus(status);
    }

    public void onPlayChapterEnd(ChapterBean bean) {
        onAudioChapterSwitch(bean);
    }

    public void onChapterSeek(ChapterBean bean) {
        onAudioSeek(bean);
    }
}
