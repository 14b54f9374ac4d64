package app.core;

import com.torbedor.iReader.read.Tws.TWSManager;

/**
 * Listener of listening (TWS) mode. The reader implements the session callbacks; the manager
 * reports under its own names, which pass on to them. The TTS window's buttons report through
 * the remaining methods, which only its window listener handles.
 */
public interface TwsListener {
    void onDiscountChanged(String discountDesc, boolean showBuyButton);

    void onDismissWindow();

    void onPlayStart();

    void onExit(TWSManager.ExitCode exitCode);

    /** Goes to a paragraph of a chapter; returns its position, or null when there is none. */
    String onJumpChapter(int chapterIndex, int paraIndex, long offset);

    void onPrepared();

    void onFinished();

    void onError();

    void onPaused();

    void onProgressChanged(int progress);

    default void onDiscountLoaded(String discountDesc, boolean purchased) {
        onDiscountChanged(discountDesc, !purchased);
    }

    default void onErrorLimitReached() {
        onError();
    }

    default void onTtsStart() {
        onPrepared();
    }

    default void onAudioPlay() {
        onPlayStart();
    }

    default void onTwsStop() {
        onDismissWindow();
    }

    default void onTwsExit(TWSManager.ExitCode exitCode) {
        onExit(exitCode);
    }

    /** State 4 is the player's pause. */
    default void onPlayStateChanged(int state) {
        if (state == 4) {
            onPaused();
        }
    }

    default void onEnterTws() {
    }

    default String getParagraphPosition(int chapterIndex, int paraIndex, long paraId) {
        return onJumpChapter(chapterIndex, paraIndex, paraId);
    }

    default void onDownloadMachineVoice() {
    }

    default void onMachineVoice() {
    }

    default void onChangeVoiceType(int type) {
    }

    default void onExit() {
    }

    default void onTimingClick() {
    }

    default void onMoreVoice() {
    }

    default void back() {
    }

    default void onDownloadTingBook() {
    }

    default void onBuyTingBook() {
    }

    default void onSpeedChange(int speed) {
    }

    default void onPlayViewClick() {
    }
}
