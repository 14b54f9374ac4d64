package com.torbedor.iReader.read.Tts;

/** A voice of reading aloud: the id the engine knows it by and the name shown. */
public class TTSVoice {
    private final String mVoiceId;
    private final String mVoiceName;

    public TTSVoice(String voiceId, String voiceName) {
        mVoiceId = voiceId;
        mVoiceName = voiceName;
    }

    public String getVoiceId() {
        return mVoiceId;
    }

    public String getVoiceName() {
        return mVoiceName;
    }
}
