package app.core;

import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Tws.TWSManager;

/**
 * Listener of reading aloud. The reader implements the callbacks below; the TTS controller reports
 * pause, stop and mode switches under its own names, which pass on to them.
 */
public interface TtsListener {
    void onTtsStart();

    void onTtsExit(TWSManager.ExitCode exitCode);

    void onTtsModeChanged(int mode);

    void onShowTtsMenu();

    void onHideTtsStopWindow();

    void onTtsEvent(int code);

    void onTtsStatusChanged(TTSStatus status);

    void setTtsSource(String source);

    void setTtsMode(int mode);

    default void onTtsPause() {
        onTtsStatusChanged(TTSStatus.Pause);
    }

    default void onTtsStop() {
        onTtsStatusChanged(TTSStatus.Stop);
    }

    default void onModeSwitch(int mode) {
        onTtsModeChanged(mode);
    }
}
