package com.torbedor.iReader.Plug.Tts;

import java.util.List;

import app.core.TtsController;

/**
 * The player of a speech plugin: it speaks the pushed text pieces in order and reports its
 * progress and events.
 */
public interface ITtsPlay {
    void init(TtsController.Listener listener);

    void setPlayProgressListener(ITtsPlayProgressListener listener);

    void pushContent(List<TTSContent> contents);

    void play();

    void pause();

    void resume();

    void stop();

    /** Drops what is queued; with clear set the current piece too. */
    void cancel(boolean clear);

    void nextSentence();

    void preSentence();

    TTSStatus getStatus();

    void setTTSMode(boolean online);

    void setSpeed(int speed);

    void setVoice(String voice);

    void setVolume(int volume);

    int getSupplier();
}
