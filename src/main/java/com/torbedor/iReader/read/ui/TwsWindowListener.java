package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.ui.window.WindowReadTTS;

import java.lang.ref.WeakReference;

import app.core.TtsController;
import app.core.TwsListener;

/**
 * The buttons of the reading-aloud window: they steer listening mode (the audio edition) when it
 * runs, else reading aloud with the machine voice.
 */
public class TwsWindowListener implements TwsListener {
    private final WeakReference<BookBrowserFragment> mFragment;
    private final Config_Read mConfig;
    private final WindowReadTTS mWindow;

    public TwsWindowListener(BookBrowserFragment fragment, Config_Read config, WindowReadTTS window) {
        mFragment = new WeakReference<>(fragment);
        mConfig = config;
        mWindow = window;
    }

    private TWSManager tws() {
        BookBrowserFragment fragment = mFragment.get();
        return fragment == null ? null : fragment.twsManager;
    }

    private TtsController tts() {
        BookBrowserFragment fragment = mFragment.get();
        return fragment == null ? null : fragment.ttsController;
    }

    // The window's buttons.

    @Override
    public void onExit() {
        TWSManager tws = tws();
        if (tws != null && tws.isActive()) {
            tws.exitWithCode(null, true, TWSManager.ExitCode.NORMAL);
        } else if (tts() != null) {
            tts().cancelPlayback(true);
        }
    }

    @Override
    public void back() {
        onExit();
    }

    @Override
    public void onPlayViewClick() {
        TWSManager tws = tws();
        if (tws != null && tws.isActive()) {
            if (tws.isPlayingState()) {
                tws.pause(false);
            } else {
                tws.resumeAudioPlay(-1, tws.getAudioChapterId());
            }
        } else if (tts() != null) {
            if (tts().isPlaying()) {
                tts().pausePlayback();
            } else {
                tts().resumePlayback();
            }
        }
    }

    @Override
    public void onSpeedChange(int speed) {
        TWSManager tws = tws();
        if (tws != null && tws.isActive()) {
            tws.setTwsSpeed(speed);
        } else {
            mConfig.mTTSSpeed = speed;
        }
    }

    /** 0: machine voice, 1: the audio edition read by a person, 2: AI voice. */
    @Override
    public void onChangeVoiceType(int type) {
        TWSManager tws = tws();
        if (tws != null) {
            tws.setListenReadType(type);
        }
        new ConfigChanger().ttsModeTo(type == 0 ? 0 : 1);
    }

    @Override
    public void onMachineVoice() {
        onChangeVoiceType(0);
    }

    @Override
    public void onBuyTingBook() {
        TWSManager tws = tws();
        if (tws != null) {
            tws.orderAudioBook();
        }
    }

    @Override
    public void onDownloadTingBook() {
        TWSManager tws = tws();
        if (tws != null) {
            tws.openAudioBuy();
        }
    }

    // The session callbacks belong to the reader's own listening listener.

    @Override
    public void onDiscountChanged(String discountDesc, boolean showBuyButton) {
        mWindow.setDiscountDesc(discountDesc);
        mWindow.isShowBuyButton(showBuyButton);
    }

    @Override
    public void onDismissWindow() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onExit(TWSManager.ExitCode exitCode) {
    }

    @Override
    public String onJumpChapter(int chapterIndex, int paraIndex, long offset) {
        return null;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
