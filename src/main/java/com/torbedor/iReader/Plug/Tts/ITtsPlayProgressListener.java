package com.torbedor.iReader.Plug.Tts;

public interface ITtsPlayProgressListener {
    void onSpeakProgress(TTSContent ttsContent, float progress);
}
