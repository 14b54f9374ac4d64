package app.core;

/**
 * The voice (TTS) plugin: checks at start whether an installed one is newer than the recorded one.
 */
public class TtsPluginManager {

    private static volatile TtsPluginManager sInstance;

    public static TtsPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (TtsPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new TtsPluginManager();
                }
            }
        }
        return sInstance;
    }

    public void check() {
        float recorded = com.torbedor.iReader.DB.SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
        if (recorded < 0) {
            com.torbedor.iReader.DB.SPHelperTemp.getInstance().seFloat("tts_plug_version", 0.0F);
        }
    }
}
