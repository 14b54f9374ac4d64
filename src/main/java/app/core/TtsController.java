/*
 * Runs read-aloud playback for an open book through a player class loaded from the "plugin_tts"
 * plugin, and keeps the reader core, the notification service and a TtsListener in step with it.
 * downloadPlugin loads the plugin and createPlayer builds ttsPlayer. playFromPosition then pulls
 * text from the core and pushes it to the player. The player reports back through PlayerCallback
 * and a progress listener. Broadcasts, audio-focus changes and the setters all act on the same
 * ttsPlayer field, and stopAll/stopPlayback are the shared teardown. A null ttsPlayer means no
 * session, so almost every method is a no-op until a player has been created. Plugin version and
 * engine type are cached in SPHelper preferences, with the UNINSTALL value recording that no
 * plugin was found.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Tts.TTSService;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * TTS总入口
 */
public class TtsController implements AudioManager.OnAudioFocusChangeListener {

    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    public static final int IDLE_TIMEOUT_MS = 60 * 1000;
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7200000.
     */
    public static final int MAX_EXIT_TIMEOUT = 2 * 60 * 60 * 1000;
    public static final int MAX_VOLUME = 100;
    public static final String TTS_CONFIG_KEY = "sp_key_tts_config";
    public static final String TTS_TYPE_KEY = "sp_key_tts_type";
    public static final String TTS_VERSION_KEY = "sp_key_tts_version";
    /**
     * LOCAL_VOICE_5 is this prefix followed by "5".
     */
    public static final String LOCAL_VOICE_PREFIX = "LOCAL_";
    public static final String LOCAL_VOICE_5 = "LOCAL_5";
    public static final String TTS_TYPE_BAIDU = "baidu";
    public static final String TTS_TYPE_BYTEDANCE = "bytedance";
    public static final String BYTEDANCE_TTS_NAME = "字节tts";
    /**
     * Stored under TTS_TYPE_KEY or TTS_VERSION_KEY to cache "no plugin installed", so the static
     * getters return "" without asking PluginFactory again.
     */
    public static final String UNINSTALL = "uninstall";

    /**
     * Four parallel voice tables filled by loadVoices. They come either from fields read
     * reflectively on the plugin or from resource arrays, and getVoiceForEvent indexes into them.
     */
    public String[] localVoiceIds;
    public String[] localVoiceNames;
    public String[] onlineVoiceIds;
    public String[] onlineVoiceNames;
    public AudioManager audioManager;

    public BookContext bookHolder;
    public TTSContent currentContent;
    /**
     * exitTimeout and remainingTimeout are both set by setTTSExitTimeout and both zeroed by
     * stopPlayback. remainingTimeout starts at -1 in the constructor, which is the value
     * getTTSTimeout returns before either call.
     */
    public int exitTimeout;
    public boolean onlineMode;
    /**
     * Set only when a transient focus loss paused playback, so that a later focus gain resumes
     * only pauses caused by focus and never a pause the user made.
     */
    public boolean pausedByFocus = false;
    public int remainingTimeout;
    public boolean ttsEnabled;
    public TtsListener ttsListener;
    public ITtsPlay ttsPlayer;
    public ComponentName mediaButtonComponent;
    public BroadcastReceiver receiver;
    public Context context;
    public core readerCore;
    /**
     * Timer bases reset to 0 by setTTSExitTimeout, stopPlayback, and (pauseStartTime only)
     * pausePlayback.
     */
    public long idleStartTime;
    public long pauseStartTime;
    public PlatForm platform;
    /**
     * True only while a mode, speed, voice or volume setter is calling into the player, so that
     * code reacting during that call can tell a settings change from a normal play.
     */
    public boolean playByChange = false;
    /**
     * Cleared by every stopPlayback that finds a player.
     */
    public boolean playByTwsChange;
    // bit flags: 1 volume, 2 voice, 4 speed, 8 mode switch, 16 supplier
    public int supportFlags;

    /**
     * Lowered only around the pause that auto-switches to offline mode in the network-change
     * branch of the receiver.
     */
    public boolean showTtsMenu = true;

    /**
     * Uptime in milliseconds, refreshed by updateActiveTime only while a player exists.
     */
    public long lastActiveTime = SystemClock.uptimeMillis();

    /**
     * ttsEnabled is set to true and remainingTimeout to -1 before the null check, so a controller
     * built with a null context still answers these getters. It has no audioManager and no
     * receiver, though.
     */
    public TtsController(Context context, core readerCore, BookContext bookHolder) {
        ttsEnabled = true;
        this.remainingTimeout = -1;
        this.readerCore = readerCore;
        this.bookHolder = bookHolder;
        this.context = context;
        if (context == null) {
            return;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The media button component is built on the UI thread, so it may be assigned after the
        // constructor returns. Until then stopPlayback passes null when it unregisters the media
        // button receiver.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
            }
        });
        // The receiver lives as long as this controller, not just one playback. It is removed only
        // by unregisterReceiver.
        registerReceiver(context);
    }

    private void notifyListenerPause() {
        if (ttsListener != null) {
            ttsListener.onTtsPause();
        }
    }

    private void notifyListenerStop() {
        if (ttsListener != null) {
            ttsListener.onTtsStop();
        }
    }

    /**
     * Full teardown of one session, done only when a player exists. The player is stopped first
     * and the field is then cleared, so isPlaying and the other guards see no player. The timers
     * are zeroed and the listener gets onTtsExit with the exit code. After that come the optional
     * stop callback and toast, the service call that clears the notification, and the release of
     * media button and audio focus.
     */
    private void stopPlayback(BID.TTSStopBy stopBy, boolean notifyListener, boolean showExitTip, TWSManager.ExitCode exitCode) {
        if (ttsPlayer != null) {
            ttsPlayer.stop();
            // Only the write is synchronized on this, so code that locks this object sees the
            // cleared field once the block ends.
            synchronized (this) {
                ttsPlayer = null;
            }
            remainingTimeout = 0;
            exitTimeout = 0;
            idleStartTime = 0;
            pauseStartTime = 0;
            // onTtsExit always fires when a player existed. onTtsStop fires only when
            // notifyListener is true, which is the isRelease flag passed down from stopAll.
            if (ttsListener != null) {
                ttsListener.onTtsExit(exitCode);
            }
            if (notifyListener) {
                notifyListenerStop();
            }
            if (showExitTip) {
                APP.showToast(R.string.tts_tip_exit);
            }
            clearNotification();
            // Both audio calls are wrapped in one try, so a failure to unregister the media button
            // component also skips abandoning focus.
            if (audioManager != null) {
                try {
                    audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
                    audioManager.abandonAudioFocus(this);
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
            playByTwsChange = false;
            // The reason enum's ordinal is recorded as the "set" value. For example, with
            // BID.TTSStopBy.reachEnd the value is whatever ordinal reachEnd has in that enum.
            if (stopBy != BID.TTSStopBy.notRecord) {
                int ordinal = stopBy.ordinal();
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("set", String.valueOf(ordinal));
                BEvent.event("bkmu1306", arrayMap);
            }
        }
    }

    /**
     * Forwards to the player without stopping the session; the flag is passed through to
     * ITtsPlay.cancel unchanged.
     */
    public void cancelPlayback(boolean clear) {
        if (ttsPlayer != null) {
            ttsPlayer.cancel(clear);
        }
    }

    public static String getTestConfig() {
        return SPHelper.getInstance().getString(TTS_CONFIG_KEY, "");
    }

    /**
     * Returns the installed plugin's version, cached in preferences after the first lookup. A
     * cached UNINSTALL returns "" with no new check, so installing the plugin later is not seen
     * here until the key is overwritten through setTtsPluginVersion.
     */
    public static String getTtsPluginVersion() {
        SPHelper instance = SPHelper.getInstance();
        String version = instance.getString(TTS_VERSION_KEY, "");
        if (!StringUtil.isEmpty(version)) {
            return !UNINSTALL.equals(version) ? version : "";
        }
        // Reached only when nothing is cached. An installed PluginInfo caches and returns its meta
        // version, and anything else caches UNINSTALL.
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_tts");
        if (plugin instanceof PluginInfo && plugin.isInstall(0.0d, false)) {
            String pluginVersion = String.valueOf(((PluginInfo) plugin).getPluginMetaWithCacheMeta().getVersion());
            setTtsPluginVersion(pluginVersion);
            return pluginVersion;
        }
        setTtsPluginVersion(UNINSTALL);
        return "";
    }

    /**
     * Same caching as getTtsPluginVersion, but the cached value is an engine name taken from the
     * plugin meta's otherInfo JSON.
     */
    public static String getTtsType() {
        SPHelper instance = SPHelper.getInstance();
        String type = instance.getString(TTS_TYPE_KEY, "");
        if (!StringUtil.isEmpty(type)) {
            return !UNINSTALL.equals(type) ? type : "";
        }
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_tts");
        if (plugin instanceof PluginInfo && plugin.isInstall(0.0d, false)) {
            String engineName;
            try {
                String otherInfo = ((PluginInfo) plugin).getPluginMetaWithCacheMeta().otherInfo;
                // optInt returns 0 when KEY_TTS_ENGINE is absent. getEngineName(0) is "", so "" is
                // cached and the next call queries the plugin again instead of using the cache.
                engineName = getEngineName(new JSONObject(otherInfo).optInt("KEY_TTS_ENGINE"));
                setTtsType(engineName);
            } catch (Exception e) {
                // Any failure, such as otherInfo not being valid JSON, falls back to engine 1 and
                // caches that name.
                engineName = getEngineName(1);
                setTtsType(engineName);
            }
            return engineName;
        }
        setTtsType(UNINSTALL);
        return "";
    }

    public static void setTestConfig(String config) {
        SPHelper.getInstance().setString(TTS_CONFIG_KEY, config);
    }

    public static void setTtsPluginVersion(String version) {
        SPHelper.getInstance().setString(TTS_VERSION_KEY, version);
    }

    public static void setTtsType(String type) {
        SPHelper.getInstance().setString(TTS_TYPE_KEY, type);
    }

    /**
     * Only 1 and 3 map to a name. Every other number, including 0 and negatives, yields "".
     */
    public static String getEngineName(int engine) {
        if (engine == 1) {
            return TTS_TYPE_BAIDU;
        }
        if (engine == 3) {
            return TTS_TYPE_BYTEDANCE;
        }
        return "";
    }

    /**
     * Does nothing without storage permission. In the dialog, only event 11 opens the plugin
     * installer, and every other event just closes it.
     */
    public void showUpdateDialog() {
        if (!PermissionUtils.checkStoragePermission(APP.getCurrActivity())) {
            return;
        }
        APP.showDialog_custom(getString(R.string.update_tip), getString(R.string.tts_dlg_force_update_message),
                R.array.alert_btn_tip_update_tts, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object num) {
                        switch (event) {
                            case 1:
                                return;
                            case 11:
                                openPluginInstall();
                                return;
                            default:
                                return;
                        }
                    }
                }, true, null);
    }

    /**
     * Events 1 and 12 record a "cancel" click and event 11 records "install" before opening the
     * installer. Each record carries the book id, test config and plugin version. Note that
     * bookHolder.getBookItem() is dereferenced inside the click handler.
     */
    public void showInstallDialog() {
        if (!PermissionUtils.checkStoragePermission(APP.getCurrActivity())) {
            return;
        }
        APP.showDialog_custom(getString(R.string.install_tts_plugin), getString(R.string.tts_dlg_notinstall_message),
                R.array.alert_btn_tip_install_tts, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object arg) {
                        switch (event) {
                            case 1:
                            case 12:
                                //关闭对话框
                                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                                arrayMap.put("pos", String.valueOf(1));
                                arrayMap.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                                arrayMap.put("tts_type", getTestConfig());
                                arrayMap.put("pluginVersion", getTtsPluginVersion());
                                arrayMap.put("button", "cancel");
                                BEvent.event("bkmu1301", arrayMap);
                                return;
                            case 11:
                                //安装
                                ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                                arrayMap2.put("pos", String.valueOf(1));
                                arrayMap2.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                                arrayMap2.put("tts_type", getTestConfig());
                                arrayMap2.put("pluginVersion", getTtsPluginVersion());
                                arrayMap2.put("button", "install");
                                BEvent.event("bkmu1301", arrayMap2);
                                openPluginInstall();
                                return;
                            default:
                                return;
                        }
                    }
                }, true, null);
    }


    /**
     * Unlike showUpdateDialog, an unhandled event here (anything other than 1 or 11) starts
     * downloadPlugin. Event 1 only closes the dialog.
     */
    public void showUpdateReminder() {
        if (!PermissionUtils.checkStoragePermission(APP.getCurrActivity())) {
            return;
        }
        APP.showDialog_custom(getString(R.string.tts_dlg_restmind_title), getString(R.string.tts_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object num) {
                        switch (event) {
                            case 1:
                                //关闭对话框
                                return;
                            case 11:
                                //升级
                                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                                arrayMap.put("pos", String.valueOf(1));
                                arrayMap.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                                arrayMap.put("tts_type", getTestConfig());
                                arrayMap.put("pluginVersion", getTtsPluginVersion());
                                arrayMap.put("button", "update");
                                BEvent.event("bkmu1301", arrayMap);
                                openPluginInstall();
                                return;
                            default:
                                downloadPlugin();
                                return;
                        }
                    }
                }, true, null);
    }

    /**
     * Asks the current player through reflection whether it is in online mode. Any reflection
     * failure is swallowed and leaves onlineMode as it was.
     */
    public void refreshOnlineMode() {
        try {
            if (ttsPlayer != null) {
                Class<? extends ITtsPlay> clazz = ttsPlayer.getClass();
                Method method;
                try {
                    method = Util.getMethod(clazz, "isOnlineMode");
                    if (method != null) {
                        method.setAccessible(true);
                        onlineMode = (Boolean) method.invoke(ttsPlayer);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
        }
    }


    /**
     * The service is started with an action string; it does no null check on context.
     */
    public void clearNotification() {
        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.clearnotification");
        context.startService(intent);
    }

    public boolean isTtsEnabledNow() {
        return ttsEnabled;
    }

    /**
     * Reads the voice tables once. If all four arrays are already set, it only refreshes
     * onlineMode from the running player.
     */
    public void loadVoices() {
        if (localVoiceIds != null && onlineVoiceIds != null && localVoiceNames != null && onlineVoiceNames != null) {
            refreshOnlineMode();
        } else {
            // Returns quietly when the plugin is not installed, leaving the arrays null.
            // getVoiceForEvent reads them without a null check.
            PluginVersionChecker ttsPlugin = (PluginInfo) PluginFactory.createPlugin("plugin_tts");
            if (!ttsPlugin.isInstall(0.0d, false)) {
                return;
            }

            PlatForm extP = new PlatForm("plugin_tts");
            Context context = extP.getAPPContext();

            try {
                // The plugin's main class is loaded through the plugin context's class loader and
                // instantiated only to read its static-style fields. This instance is separate
                // from ttsPlayer.
                Class<?> pluginClass = context.getClassLoader().loadClass(ttsPlugin.getPluginMeta().mainClass);
                IPlug iPlug = (IPlug) pluginClass.newInstance();
                iPlug.setPlatform(extP);
                localVoiceNames = (String[]) Util.getField(iPlug, "mVoicesNameL");
                onlineVoiceNames = (String[]) Util.getField(iPlug, "mVoicesNameO");
                onlineVoiceIds = (String[]) Util.getField(iPlug, "VOICES_ID_O");
                localVoiceIds = (String[]) Util.getField(iPlug, "VOICES_ID_L");
                // FLAG_SUPPORT becomes the bit mask tested by the setters and by getSupplier.
                supportFlags = (Integer) Util.getField(iPlug, "FLAG_SUPPORT");
                Method method = Util.getMethod(pluginClass, "isOnlineMode");
                if (method != null) {
                    method.setAccessible(true);
                    onlineMode = (Boolean) method.invoke(iPlug);
                }
            } catch (Exception e) {
                // On any reflection or loading failure the fallback tables are read from resources
                // on the application handler, so they may still be null right after loadVoices
                // returns. Any fields already assigned from the plugin before the failure are
                // overwritten when the post runs.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        localVoiceNames = IreaderApplication.getInstance().getResources().getStringArray(R.array.voice_local_name);
                        onlineVoiceNames = IreaderApplication.getInstance().getResources().getStringArray(R.array.voice_online_name);
                        onlineVoiceIds = IreaderApplication.getInstance().getResources().getStringArray(R.array.voice_online_id);
                        localVoiceIds = IreaderApplication.getInstance().getResources().getStringArray(R.array.voice_local_id);
                        // 30 is 2 + 4 + 8 + 16, which enables voice, speed, mode switch and
                        // supplier but not volume. setTTSVolume is then a no-op.
                        supportFlags = 30;
                    }
                });
            }
        }
    }

    public boolean isPluginInstalled() {
        return new PluginInfo("plugin_tts").isInstall(0.0d, false);
    }

    public boolean isOnlineModeNow() {
        return onlineMode;
    }

    /**
     * A paused session still counts as playing; Uninit, Stop or any other status does not.
     */
    public boolean isPlaying() {
        return ttsPlayer != null && (ttsPlayer.getStatus() == TTSStatus.Play || ttsPlayer.getStatus() == TTSStatus.Pause);
    }

    public boolean isStatus(TTSStatus status) {
        return ttsPlayer != null && status == ttsPlayer.getStatus();
    }

    public boolean ttsPlayerAvailable() {
        return ttsPlayer != null;
    }

    public void playNextSentence() {
        if (ttsPlayer != null) {
            ttsPlayer.nextSentence();
        }
    }

    private void noOp() {
    }

    /**
     * Replaces the queued text with a fresh batch from the core, starting at msg.str1. Any failure
     * to get readable text ends the session without recording a stop event.
     */
    public void playFromPosition(JNIMessageStrs msg, int direction, int arg1) {
        if (!(ttsPlayer == null || readerCore == null)) {
            ttsPlayer.cancel(true);
            // Loading backward asks the core for one item and any other direction asks for 100.
            // For example, LoadDirction.pre.ordinal() gives a count of 1.
            JNIPositionContent[] readPositionList = readerCore.getTTSContent(msg.str1, direction, direction == LoadDirction.pre.ordinal() ? 1 : 100);
            if (readPositionList == null) {
                stopAndRecord(BID.TTSStopBy.notRecord, true);
                return;
            }
            List<TTSContent> ttsContentList = new ArrayList();
            for (int i = 0; i < readPositionList.length; i++) {
                // Null items and items with empty content are dropped. Each kept item wraps its
                // start and end positions in a TextStyle paired with its text.
                if (!(readPositionList[i] == null || TextUtils.isEmpty(readPositionList[i].content))) {
                    TextStyle ttsPos = new TextStyle(readPositionList[i].posStart, readPositionList[i].posEnd);
                    ttsContentList.add(new TTSContent(ttsPos, readPositionList[i].content));
                }
            }
            // A batch where every item was dropped is treated like a null batch and stops the
            // session.
            if (ttsContentList.isEmpty()) {
                stopAndRecord(BID.TTSStopBy.notRecord, true);
                return;
            }
            ttsPlayer.pushContent(ttsContentList);
            ttsPlayer.play();
        }
    }

    /**
     * pauseStartTime is zeroed even when no player exists.
     */
    public void pausePlayback() {
        pauseStartTime = 0;
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }
    }

    public void resumePlayback() {
        if (ttsPlayer != null) {
            ttsPlayer.play();
        }
    }

    /**
     * Listens for network changes and the media button, play and exit actions. It tracks a source
     * code `from` and a target code `to` for each handled action, and records an event at the end
     * only when `record` was set.
     */
    private void registerReceiver(final Context context) {
        // Removes any earlier receiver first, so calling this twice leaves a single registration.
        unregisterReceiver();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent intent) {
                // While this check is true, every broadcast is ignored: nothing is paused, resumed
                // or recorded.
                if (AppStateUtil.isTtsBlocked()) {
                    return;
                }
                TTSStatus status;
                // from is 1 for media button actions, 0 for the play/exit actions and unhandled
                // cases, and 3 for the network auto-switch. The initial 2 survives only in the
                // unplugged branch. So a headset unplug while playing records tg=2 and set=0.
                int from = 2;
                boolean record = false;
                int to = 0;
                String action = intent.getAction();
                // The play action is the app package name with the action appended. It and the
                // media play button both toggle: Play becomes Pause (to=0) and Pause resumes
                // (to=1). Any other status records nothing.
                if (ttsPlayer != null &&
                        (
                        new StringBuilder().append(APP.getPackageName()).append("com.torbedor.iReader.tts.play")
                                .toString().equals(action) ||
                        "com.torbedor.iReader.mediabutton.playmedia".equals(action)
                        )) {
                    status = ttsPlayer.getStatus();
                    if (status == TTSStatus.Play) {
                        ttsPlayer.pause();
                        to = 0;
                        // For the toggle, from is 1 when the media button sent the action and 0
                        // when the app's own play action did.
                        from = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                        record = true;
                    } else if (status == TTSStatus.Pause) {
                        ttsPlayer.resume();
                        to = 1;
                        from = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                        record = true;
                    } else {
                        from = 0;
                    }
                } else if (ttsPlayer != null &&
                        (
                        new StringBuilder().append(APP.getPackageName()).append("com.torbedor.iReader.tts.exit")
                                .toString().equals(action)
                        )) {
                    stopAndRecord(BID.TTSStopBy.statusbar, true);
                    record = true;
                    to = 4;
                    from = 0;
                } else if (ttsPlayer != null &&
                        "com.torbedor.iReader.mediabutton.unpluged".equals(action)) {
                    if (ttsPlayer.getStatus() == TTSStatus.Play) {
                        ttsPlayer.pause();
                        record = true;
                    } else {
                        from = 0;
                    }
                } else if (ttsPlayer != null &&
                        "com.torbedor.iReader.mediabutton.nextmedia".equals(action)) {
                    ttsPlayer.nextSentence();
                    to = 2;
                    from = 1;
                    record = true;
                } else if (ttsPlayer != null &&
                        "com.torbedor.iReader.mediabutton.prevmedia".equals(action)) {
                    ttsPlayer.preSentence();
                    to = 3;
                    from = 1;
                    record = true;
                } else if (ttsPlayer != null && "com.torbedor.iReader.net.change".equals(action)) {
                    Config_Read config = ConfigMgr.getInstance().getReadConfig();
                    intent.getIntExtra("lastType", -2);
                    int type = intent.getIntExtra("newType", -2);
                    // Losing the network while the player is online pauses and then fully stops
                    // the session without recording, and skips the event block through the early
                    // return.
                    if (!Util.isNetWorkAvailable(IreaderApplication.getInstance()) && onlineMode) {
                        ttsPlayer.pause();
                        stopAll(BID.TTSStopBy.notRecord, true, true, true, TWSManager.ExitCode.NORMAL);
                        return;
                    }
                    // Only when the saved read config asks for online mode (mTTSMode 1) are new
                    // types examined; otherwise nothing happens.
                    if (config.mTTSMode == 1) {
                        // A newType of -1 with the network still available is ignored. Without a
                        // network, playback switches to mode 0 with the saved offline voice, the
                        // listener is told to stop, a toast is shown, and from=3 is recorded.
                        if (type == -1) {
                            if (Util.isNetWorkAvailable(IreaderApplication.getInstance())) {
                                from = 0;
                            } else {
                                LOG.E("LOG", "NETTYPE TO INVALID");
                                // showTtsMenu is false only for the duration of this pause call
                                // and is restored right after.
                                setShowTTSMenu(false);
                                ttsPlayer.pause();
                                setShowTTSMenu(true);
                                if (ttsListener != null) {
                                    ttsListener.onModeSwitch(0);
                                }
                                setTTSMode(0);
                                setTTSVoice(config.mTTSVoiceL);
                                notifyListenerStop();
                                APP.showToast("自动切换到离线朗读");
                                from = 3;
                                record = true;
                            }
                        } else if (type == 3) {
                            from = 0;
                        } else if (onlineMode) {
                            return;
                        } else {
                            LOG.E("LOG", "NETTYPE WIFI TO 2G/3G");
                            ttsPlayer.pause();
                            // The dialog result is handled later, on its callback, while the event
                            // with from=3 is recorded right away. Button 11 switches to offline
                            // mode with the saved offline voice, and any other button resumes
                            // playback.
                            APP.showDialog_custom(getString(R.string.play_tts), getString(R.string.tts_dlg_offline_message), R.array.alert_btn_tip_offline_tts, new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int event, Object num) {
                                    if (event == 11) {
                                        if (ttsListener != null) {
                                            ttsListener.onModeSwitch(0);
                                        }
                                        setTTSMode(0);
                                        setTTSVoice(config.mTTSVoiceL);
                                        notifyListenerStop();
                                        return;
                                    }
                                    resumeTts();
                                }
                            }, false, null);
                            record = true;
                            from = 3;
                        }
                    } else {
                        from = 0;
                    }
                } else {
                    from = 0;
                }
                // tts_type and pluginVersion come from the cached preference lookups, so a cache
                // miss here queries PluginFactory during the broadcast.
                if (record) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("tg", String.valueOf(from));
                    arrayMap.put("set", String.valueOf(to));
                    arrayMap.put("tts_type", getTtsType());
                    arrayMap.put("pluginVersion", getTtsPluginVersion());
                    BEvent.event("bkmu130401", arrayMap);
                }
            }
        };
        // Three actions are fixed strings and two are prefixed with the package name; the prefixes
        // must match the checks in onReceive.
        IntentFilter f = new IntentFilter();
        f.addAction("com.torbedor.iReader.net.change");
        f.addAction(new StringBuilder().append(APP.getPackageName()).append("com.torbedor.iReader.tts.play").toString());
        f.addAction(new StringBuilder().append(APP.getPackageName()).append("com.torbedor.iReader.tts.exit").toString());
        f.addAction("com.torbedor.iReader.mediabutton.unpluged");
        f.addAction("com.torbedor.iReader.mediabutton.nextmedia");
        f.addAction("com.torbedor.iReader.mediabutton.prevmedia");
        f.addAction("com.torbedor.iReader.mediabutton.playmedia");
        // A registration failure is only logged. The receiver field stays set even though nothing
        // was registered.
        try {
            context.registerReceiver(receiver, f);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Builds ttsPlayer from the loaded plugin class and returns false on any failure. On success
     * the player has a platform, a progress listener and a PlayerCallback, in that order, and init
     * is called last.
     */
    private boolean createPlayer(PlatForm extP, Class<?> pluginClass) {
        if (pluginClass == null) {
            return false;
        }
        try {
            ttsPlayer = (ITtsPlay) pluginClass.newInstance();
        } catch (InstantiationException e) {
            LOG.e(e);
            return false;
        } catch (IllegalAccessException e2) {
            LOG.e(e2);
            return false;
        }
        IPlug plug = (IPlug) ttsPlayer;
        // A platform with no app context rejects the new instance and clears the field, so a
        // failed call leaves no half-built player behind.
        if (extP.getAPPContext() == null) {
            ttsPlayer = null;
            return false;
        }
        plug.setPlatform(extP);
        // The listener learns the engine name before the player is initialised.
        if (ttsListener != null) {
            ttsListener.setTtsSource(getTtsType());
        }
        // Progress callbacks are posted to the main handler and only act on contents whose
        // position is marked acrossPage. They move the core's TTS mark to the position's title and
        // text.
        ttsPlayer.setPlayProgressListener(new ITtsPlayProgressListener() {
            @Override
            public void onSpeakProgress(final TTSContent ttsContent, final float progress) {
                if (ttsContent != null) {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TextStyle posSt = (TextStyle) ttsContent.mPos;
                            if (posSt != null && posSt.acrossPage) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("SpeakProgress:");
                                sb.append(progress);
                                sb.append(",");
                                sb.append(posSt.lineHeight);
                                sb.append(",");
                                sb.append(posSt.paragraphSpacing);
                                sb.append(",");
                                sb.append("hasAcrossPage");
                                sb.append(posSt.pageBreak);
                                LOG.E("LOG", sb.toString());
                                // A mark that spans a page break is moved while progress is in
                                // [lineHeight, paragraphSpacing). At or past paragraphSpacing it
                                // is moved only once, guarded by pageBreak. For example, with
                                // lineHeight 0.4 and paragraphSpacing 0.8, progress 0.5 moves the
                                // mark on every callback, while 0.9 moves it only on the first.
                                if ((progress >= posSt.lineHeight && progress < posSt.paragraphSpacing) || (progress >= posSt.paragraphSpacing && !posSt.pageBreak)) {
                                    LOG.E("LOG", "goto--------");
                                    posSt.pageBreak = true;
                                    readerCore.clrTTSMark();
                                    readerCore.addTTSMark(posSt.title, posSt.text, false);
                                }
                            }
                        }
                    });
                }
            }
        });
        // init runs after the listener is attached, so progress reported during init still reaches
        // the handler above.
        ttsPlayer.init(new PlayerCallback());
        return true;
    }

    private String getString(int resId) {
        return APP.getString(resId);
    }

    /**
     * Asks the notification service to show title, chapter, local cover path and remote cover URL.
     * The status ordinal is Uninit when no player exists. bookHolder is dereferenced for the title
     * before its null check below.
     */
    private void showNotification() {
        String chapterName = readerCore.getChapterNameCur();
        String title = bookHolder.getBookItem().mName;
        String path = bookHolder.getBookItem().mCoverPath;
        String url = "";
        BookItem book = null;

        if (this.bookHolder != null) {
            book = bookHolder.getBookItem();
        }

        // A book id of 0 leaves the cover URL as "". Otherwise the URL is the cover download base
        // with the id appended, passed through URL.appendURLParam.
        if (book != null && book.mBookID != 0) {
            url = URL.appendURLParam(new StringBuilder().append(URL.URL_COVER_DOWNLOAD)
                    .append(book.mBookID).toString());
        }
        TTSStatus status = TTSStatus.Uninit;
        if (this.ttsPlayer != null) {
            status = ttsPlayer.getStatus();
        }
        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.shownotification");
        intent.putExtra("title", title);
        intent.putExtra("message", chapterName);
        intent.putExtra("coverpath", path);
        intent.putExtra("coverurl", url);
        intent.putExtra("status", status.ordinal());
        context.startService(intent);
    }

    /**
     * Any exception, for example when no receiver is registered yet, is swallowed. In that case
     * receiver keeps its old value.
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the same title, chapter and status as showNotification but no cover data. A failure to
     * start the service is logged instead of thrown.
     */
    public void showUpdateNotification() {
        String chapterName = readerCore.getChapterNameCur();
        String title = bookHolder.getBookItem().mName;
        TTSStatus status = TTSStatus.Uninit;
        if (this.ttsPlayer != null) {
            status = ttsPlayer.getStatus();
        }
        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.updatenotification");
        intent.putExtra("title", title);
        intent.putExtra("message", chapterName);
        intent.putExtra("status", status.ordinal());
        try {
            context.startService(intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Opens the plugin installer on the expected download path for "plugin_tts" in the current
     * activity.
     */
    public void openPluginInstall() {
        Plugin.startPlugin(APP.getCurrActivity(), new String[]{FileDownloadConfig.getDownloadFullPath("plugin_tts")});
    }

    /**
     * Does nothing while a player exists. Otherwise it clears the media button, loads the plugin
     * on a reused or new platform, and reacts to the load outcome through the callbacks below.
     */
    public void downloadPlugin() {
        if (ttsPlayer == null) {
            PlayManager.getInstance().clearMediaButton();
            PluginInfo installPlugin = new PluginInfo("plugin_tts");
            // The platform is created once and then reused, so createPlayer always receives the
            // same PlatForm instance.
            if (platform == null) {
                platform = new PlatForm("plugin_tts");
            }
            installPlugin.loadPlugin(platform, new PluginLoadCallback() {

                public void onNeedUpdate() {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("pos", String.valueOf(1));
                    arrayMap.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                    BEvent.event("bkmu1301", arrayMap);
                    openPluginInstall();
                }

                public void onLoadStart() {
                    APP.showProgressDialog(getString(R.string.tts_plg_init_progress));
                }

                public void onLoadEnd() {
                    APP.hideProgressDialog();
                }

                public void onLoaded(Class<?> cls) {
                    // When the plugin was reinstalled in this process, no player is created. The
                    // app is flagged for a process kill and two toasts are shown.
                    if (APP.isTTSReInstall) {
                        APP.isNeedKillProcess = true;
                        APP.showToast(R.string.tts_tip_init_tts_fail);
                        APP.showToast("请重新启动应用后再次尝试");
                    } else if (!createPlayer(platform, cls)) {
                        APP.showToast(R.string.tts_tip_init_tts_fail);
                    }
                }

                public void onForceUpdate() {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("pos", String.valueOf(1));
                    arrayMap.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                    BEvent.event("bkmu1301", arrayMap);
                    openPluginInstall();
                }

                // An existing download task for the plugin path opens the installer directly and
                // records the event. With no task, the install dialog is shown instead.
                public void onNotInstalled() {
                    String downloadPath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
                    if (FileDownloadManager.getInstance().getTask(downloadPath) != null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("pos", String.valueOf(1));
                        hashMap.put("bid", String.valueOf(bookHolder.getBookItem().mBookID));
                        BEvent.event("bkmu1301", hashMap);
                        openPluginInstall();
                        return;
                    }
                    showInstallDialog();
                }

            });
        }
    }

    /**
     * Always releases with the stop toast; flag decides whether the core's TTS state is also
     * stopped.
     */
    public void stopAndRecord(BID.TTSStopBy id, boolean flag) {
        stopWithFlags(id, flag, true);
    }

    /**
     * Android focus codes: -3 (loss, may duck) and -2 (transient loss) pause only active playback
     * and remember why. -1 (permanent loss) ends the session with an audioFoucs stop. 1 (gain)
     * resumes only a focus-caused pause. The switch runs on the UI thread.
     */
    @Override
    public void onAudioFocusChange(final int focusChange) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (focusChange) {
                    case -3: {
                        if (isStatus(TTSStatus.Play)) {
                            pausedByFocus = true;
                            ttsPlayer.pause();
                        }
                        break;
                    }
                    case -2: {
                        if (isStatus(TTSStatus.Play)) {
                            pausedByFocus = true;
                            ttsPlayer.pause();
                        }
                        break;
                    }
                    case -1: {
                        if (ttsPlayer != null) {
                            stopAndRecord(BID.TTSStopBy.audioFoucs, true);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (isStatus(TTSStatus.Pause) && pausedByFocus) {
                            pausedByFocus = false;
                            ttsPlayer.resume();
                            break;
                        }
                        break;
                    }
                }
            }
        };
        IreaderApplication.getInstance().runOnUiThread(runnable);
    }

    public void stopWithCode(BID.TTSStopBy id, boolean flag, TWSManager.ExitCode code) {
        stopAll(id, flag, true, true, code);
    }

    public void stopWithFlags(BID.TTSStopBy id, boolean flag, boolean isRelease) {
        stopAll(id, flag, isRelease, true, TWSManager.ExitCode.NORMAL);
    }

    /**
     * Stops the player only if one exists. The core cleanup below runs whenever flag is true and a
     * core is set, even with no player.
     */
    public void stopAll(BID.TTSStopBy id, boolean flag, boolean isRelease, boolean showToast, TWSManager.ExitCode code) {
        if (ttsPlayer != null) {
            // The player is stopped with the given reason; notRecord sends no bkmu1306 event.
            stopPlayback(id, isRelease, showToast, code);
        }
        if (readerCore != null && flag) {
            readerCore.stopTTS();
            Config_Read config_Read = ConfigMgr.getInstance().getReadConfig();
            // The page is only rebuilt in two-page layout with mScreenDirection 1 and
            // mBookEffectMode 3. There, the config is reapplied, the turn effect reloaded and the
            // page refreshed, in that order.
            if (config_Read != null && config_Read.mEnableTwoPage && config_Read.mScreenDirection == 1) {
                if (config_Read.mBookEffectMode == 3) {
                    readerCore.applyConfigChange();
                    readerCore.reloadTurnEffect();
                    readerCore.onRefreshPage(true);
                }
            }
        }
    }

    public void setCore(core jniCore) {
        readerCore = jniCore;
    }

    /**
     * setPlayByChange and setShowTTSMenu ignore the call while no player exists, so a value set
     * before playback starts is lost.
     */
    public void setPlayByChange(boolean byChange) {
        if (ttsPlayer != null) {
            playByChange = byChange;
        }
    }

    public void setPlayByChangeTwsToTts(boolean playByTwsChange) {
        this.playByTwsChange = playByTwsChange;
    }

    public void setShowTTSMenu(boolean ttsVisible) {
        if (ttsPlayer != null) {
            showTtsMenu = ttsVisible;
        }
    }

    /**
     * Sets both the configured and the remaining timeout to t and zeroes both timer bases, so
     * counting starts again from scratch.
     */
    public void setTTSExitTimeout(int t) {
        exitTimeout = t;
        remainingTimeout = t;
        pauseStartTime = 0;
        idleStartTime = 0;
    }

    public void setTTSListener(TtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    /**
     * Requires bit 8 of supportFlags. Mode 0 selects offline and any other value selects online.
     * The listener is told the original int mode, not the boolean.
     */
    public void setTTSMode(int mode) {
        if (ttsPlayer != null && (supportFlags & 8) == 8) {
            boolean online = true;
            playByChange = true;
            ITtsPlay ttsPlayer = this.ttsPlayer;
            if (mode == 0) {
                online = false;
            }
            ttsPlayer.setTTSMode(online);
            playByChange = false;
            if (ttsListener != null) {
                ttsListener.setTtsMode(mode);
            }
        }
    }

    /**
     * Each setter checks its own support bit (speed 4, voice 2, volume 1) and is silently ignored
     * without a player or the bit. Only setTTSVoice catches errors thrown by the player.
     */
    public void setTTSSpeed(int speed) {
        if (ttsPlayer != null && (supportFlags & 4) == 4) {
            playByChange = true;
            ttsPlayer.setSpeed(speed);
            playByChange = false;
        }
    }

    public void setTTSVoice(String voice) {
        if (ttsPlayer != null && (supportFlags & 2) == 2) {
            playByChange = true;
            try {
                ttsPlayer.setVoice(voice);
            } catch (Throwable e) {
                LOG.e(e);
            }
            playByChange = false;
        }
    }

    public void setTTSVolume(int volume) {
        if (ttsPlayer != null && (supportFlags & 1) == 1) {
            playByChange = true;
            ttsPlayer.setVolume(volume);
            playByChange = false;
        }
    }

    public String[] getLocalVoiceIds() {
        return localVoiceIds;
    }

    public String[] getLocalVoiceNames() {
        return localVoiceNames;
    }

    public String[] getOnlineVoiceIds() {
        return onlineVoiceIds;
    }

    public String[] getOnlineVoiceNames() {
        return onlineVoiceNames;
    }

    /**
     * Returns 0 when there is no player or bit 16 is not set; otherwise it returns the player's
     * own supplier value.
     */
    public int getSupplier() {
        if (ttsPlayer == null) {
            return 0;
        }
        if ((supportFlags & 0x10) == 0x10) {
            return ttsPlayer.getSupplier();
        }
        return 0;
    }

    /**
     * Returns null, not TTSStatus.Uninit, when no player exists.
     */
    public TTSStatus getTTSStatus() {
        return ttsPlayer == null ? null : ttsPlayer.getStatus();
    }

    public int getTTSTimeout() {
        return remainingTimeout;
    }

    /**
     * Encodes the current voice as a number for events: online voices map to index + 2, and local
     * voices to index + online count + 2. The configured name itself is returned when it matches
     * neither table. Both arrays must already be loaded.
     */
    public String getVoiceForEvent() {
        String voiceName = null;
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 0) {
            voiceName = ConfigMgr.getInstance().getReadConfig().mTTSNameL;
        } else {
            voiceName = ConfigMgr.getInstance().getReadConfig().mTTSNameO;
        }
        // For example, with three online voices, a match at online index 1 returns "3", and a
        // match at local index 0 returns "5" (0 + 3 + 2).
        int onlinePos = -1;
        for (int i = 0; i < onlineVoiceNames.length; i++) {
            if (!StringUtil.isEmpty(voiceName) && voiceName.equals(onlineVoiceNames[i])) {
                onlinePos = i;
                break;
            }
        }
        // Online matches win. An empty or null name never matches an online voice, and the local
        // lookup then calls equals on each local name with it.
        if (onlinePos >= 0) {
            onlinePos += 2;
            return String.valueOf(onlinePos);
        }
        for (int j = 0; j < localVoiceNames.length; j++) {
            if (localVoiceNames[j].equals(voiceName)) {
                onlinePos = j;
                break;
            }
        }
        // An unmatched name is returned as is, which may be null when the config holds none.
        if (onlinePos < 0) {
            return voiceName;
        }
        return String.valueOf(onlinePos + (onlineVoiceNames.length + 2));
    }

    public void playPreviousSentence() {
        if (ttsPlayer != null) {
            ttsPlayer.preSentence();
        }
    }

    /**
     * Only a live session moves the timestamp, so calls made after a stop leave it at the last
     * active time.
     */
    public void updateActiveTime() {
        if (ttsPlayer != null) {
            lastActiveTime = SystemClock.uptimeMillis();
        }
    }

    public boolean hasPlayer() {
        return ttsPlayerAvailable();
    }

    /** A reading session lasts while a player exists, paused or not. */
    public boolean isActive() {
        return ttsPlayerAvailable();
    }

    /** Loads the TTS plugin and creates the player; the core then sends the text to read. */
    public void startTts() {
        downloadPlugin();
    }

    public boolean isTtsRunning() {
        return ttsPlayerAvailable();
    }

    public void handleMessageStrs(JNIMessageStrs msg, int direction, int arg1) {
        playFromPosition(msg, direction, arg1);
    }

    public void showPluginIncompatible() {
        showUpdateDialog();
    }

    public void showPluginUpdate() {
        showUpdateReminder();
    }

    /**
     * The wrappers below only forward to the matching methods above; for example, exit stops with
     * the reason notRecord, so no stop event is recorded.
     */
    public void pause() {
        pausePlayback();
    }

    public void stop(BID.TTSStopBy id, boolean flag) {
        stopAndRecord(id, flag);
    }

    public void exit(boolean flag) {
        stopAndRecord(BID.TTSStopBy.notRecord, flag);
    }

    /**
     * Marks the session active and reports Play to the listener.
     */
    public void onSpeakStart() {
        updateActiveTime();
        if (ttsListener != null) {
            ttsListener.onTtsStatusChanged(TTSStatus.Play);
        }
    }

    public void onSpeakPause() {
        notifyListenerPause();
    }

    /** The core has no more text: the end of the book was read. */
    public void onSpeakEnd() {
        // The reachEnd reason is recorded as the stop event, and the core's TTS state is stopped
        // too.
        stopAndRecord(BID.TTSStopBy.reachEnd, true);
    }

    public void resumeTts() {
        if (ttsPlayer != null) {
            ttsPlayer.resume();
        }
    }

    /**
     * 监听事件
     */
    public interface Listener {
        void onEvent2(int cmd);
    }

    /**
     * Receives commands from the plugin player. 1 notifies a pause, 2 refreshes the notification
     * and then notifies a pause, and 3 tears the session down with the exit toast but no stop
     * event. Any other number is ignored.
     */
    private class PlayerCallback implements Listener {

        @Override
        public void onEvent2(int cmd) {
            if (cmd == 1) {
                notifyListenerPause();
            } else if (cmd == 2) {
                showNotification();
                notifyListenerPause();
            } else if (cmd == 3) {
                stopPlayback(BID.TTSStopBy.notRecord, true, true, TWSManager.ExitCode.NORMAL);
            }
        }
    }
}
