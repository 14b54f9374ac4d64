/*
 * Forwards voice-playback callbacks to a TWSManager that is held only through a WeakReference, so
 * this listener's reference does not keep the manager reachable. Each callback checks the referent
 * and does nothing once it has been cleared. All callbacks except onSeekRequested are gated on app
 * state: some need AppStateUtil.isActive(), some also accept isManagerActive(), and the download
 * and loaded callbacks also accept a showing dialog.
 */
package app.core;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.lang.ref.WeakReference;

public class WeakTwsListener extends VoiceListener {

    /**
     * The field is public and not final, so every callback treats a null field the same as a
     * cleared referent.
     */
    public WeakReference<TWSManager> manager;

    public WeakTwsListener(TWSManager manager) {
        super();
        this.manager = new WeakReference<>(manager);
    }

    /**
     * Returns false once the manager has been collected, so after that only an active app lets the
     * gated callbacks through.
     */
    private boolean isManagerActive(){
        TWSManager m = manager != null ? manager.get() : null;
        return m != null && m.isTryToEnterMode();
    }

    @Override
    public void onReady() {
        if(AppStateUtil.isActive()){
            TWSManager m = manager != null ? manager.get() : null;
            if (m != null) {
                m.exitIfMainThread();
            }
        }
    }

    @Override
    public void onChapterChanged(ChapterBean bean) {
        // Passes when the app is active or the manager is in try-to-enter mode; onError,
        // onChapterFinished, onChapterPlay, onCancel, onFail and onSuccess use the same gate.
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.showExitToast();
        }
    }

    @Override
    public boolean onSeekRequested(int totalSize, int progress, int bookItem) {
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            return m.onAudioBuyResult(totalSize,progress,bookItem);
        }
        return false;
    }

    @Override
    public void onError(int totalSize, int progress) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onAudioDrmNeedBuy(totalSize,progress);
        }
    }

    @Override
    public void onDownloadStart(ChapterParam param, ChapterBean bean) {
        TWSManager m = manager != null ? manager.get() : null;
        // The dialog state is read before the gate, so an open dialog lets the update through even
        // when the app is inactive, and the same flag is passed on to onPlayTaskChanged. A null
        // param skips the call.
        boolean isShowDialog = m != null && m.isDialogShowingNow();
        if((AppStateUtil.isActive() || isShowDialog) && param != null){
            if (m != null) {
                m.onPlayTaskChanged(bean,isShowDialog);
            }
        }
    }

    @Override
    public void onChapterLoaded(ChapterParam param, ChapterBean bean) {
        TWSManager m = manager != null ? manager.get() : null;
        boolean isShowDialog = m != null && m.isDialogShowingNow();
        if((AppStateUtil.isActive() || isShowDialog) && param != null){
            if (m != null) {
                m.onPlayTaskChanged(bean,isShowDialog);
            }
        }
    }

    @Override
    public void onChapterFinished(ChapterParam param, ChapterBean bean) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        // A null param skips onOrderResult even when the gate passes.
        if(param == null){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onOrderResult(param);
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        // The speed, pause, stop, next and voice stop, resume and release callbacks need the app
        // itself to be active; a manager in try-to-enter mode does not let them through.
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.setPauseStatusSafe(speed);
        }
    }

    @Override
    public void onChapterPlay(ChapterBean bean) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.showExitMessage();
        }
    }

    @Override
    public void onChapterPause(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onPlayChapterEnd(bean);
        }
    }

    @Override
    public void onChapterStop(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onAudioPlayPre(bean);
        }
    }

    @Override
    public void onChapterNext(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onChapterSeek(bean);
        }
    }

    @Override
    public void onVoiceStop() {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.markPendingExitToast();
        }
    }

    @Override
    public void onVoiceResume() {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onAttachHook();
        }
    }

    @Override
    public void onVoiceRelease() {
        if(!AppStateUtil.isActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onDetachHook();
        }
    }

    public void onCancel(int size, int position) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.hideProgressDialog();
            // Only a cancel at position 0 also pauses through PluginRely, and this happens after
            // the progress dialog is hidden.
            if(position == 0){
                PluginRely.pauseBookClub();
            }
        }
    }

    @Override
    public void onFail(int size, int position) {
        // Failure and success use the same gate as onCancel and pass size and position to the
        // manager unchanged.
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.onAudioBuyFailed(size,position);
        }
    }

    @Override
    public void onSuccess(int size, int position) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        TWSManager m = manager != null ? manager.get() : null;
        if (m != null) {
            m.resumeAudioPlay(size,position);
        }
    }
}
