package app.core;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Tws.TWSManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.lang.ref.WeakReference;

/**
 * Forwards player callbacks to a TWSManager held only through a WeakReference, so this listener
 * does not keep the manager alive; once it is collected, every callback does nothing.
 */
public class WeakTwsListener extends VoiceListener {

    public WeakReference<TWSManager> manager;

    public WeakTwsListener(TWSManager manager) {
        super();
        this.manager = new WeakReference<>(manager);
    }

    /**
     * True only while the manager is still reachable and reports isTryToEnterMode(); callbacks
     * that check it also run when AppStateUtil.isActive() is false.
     */
    private boolean isManagerActive(){
        return manager != null && manager.get() != null && manager.get().isTryToEnterMode();
    }

    @Override
    public void onReady() {
        // This callback runs only while the app is active; the try-to-enter mode does not let it
        // through.
        if(AppStateUtil.isActive()){
            if (manager != null && manager.get() != null) {
                manager.get().exitIfMainThread();
            }
        }
    }

    @Override
    public void onChapterChanged(ChapterBean bean) {
        // Runs when the app is active or the manager is in try-to-enter mode; both false drops the
        // event.
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().showExitToast();
        }
    }

    @Override
    public boolean onSeekRequested(int totalSize, int progress, int bookItem) {
        // Not gated on app state; returns false when the manager is gone, otherwise whatever
        // onAudioBuyResult returns.
        if (manager != null && manager.get() != null) {
            return manager.get().onAudioBuyResult(totalSize,progress,bookItem);
        }
        return false;
    }

    @Override
    public void onError(int totalSize, int progress) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onAudioDrmNeedBuy(totalSize,progress);
        }
    }

    @Override
    public void onDownloadStart(ChapterParam param, ChapterBean bean) {
        // A dialog that is showing lets the event through even when the app is inactive; a null
        // param always drops it.
        boolean isShowDialog = manager != null && manager.get() != null && manager.get().isDialogShowingNow();
        if((AppStateUtil.isActive() || isShowDialog) && param != null){
            if (manager != null && manager.get() != null) {
                manager.get().onPlayTaskChanged(bean,isShowDialog);
            }
        }
    }

    @Override
    public void onChapterLoaded(ChapterParam param, ChapterBean bean) {
        // Same gate as onDownloadStart; both forward to onPlayTaskChanged with the dialog state.
        boolean isShowDialog = manager != null && manager.get() != null && manager.get().isDialogShowingNow();
        if((AppStateUtil.isActive() || isShowDialog) && param != null){
            if (manager != null && manager.get() != null) {
                manager.get().onPlayTaskChanged(bean,isShowDialog);
            }
        }
    }

    @Override
    public void onChapterFinished(ChapterParam param, ChapterBean bean) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        // A null param is dropped only after the state check passes.
        if(param == null){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onOrderResult(param);
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        // Gated only on app state; try-to-enter mode does not let it through.
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().setPauseStatusSafe(speed);
        }
    }

    @Override
    public void onChapterPlay(ChapterBean bean) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().showExitMessage();
        }
    }

    @Override
    public void onChapterPause(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onPlayChapterEnd(bean);
        }
    }

    @Override
    public void onChapterStop(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onAudioPlayPre(bean);
        }
    }

    @Override
    public void onChapterNext(ChapterBean bean) {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onChapterSeek(bean);
        }
    }

    @Override
    public void onVoiceStop() {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().markPendingExitToast();
        }
    }

    @Override
    public void onVoiceResume() {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onAttachHook();
        }
    }

    @Override
    public void onVoiceRelease() {
        if(!AppStateUtil.isActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onDetachHook();
        }
    }

    public void onCancel(int size, int position) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().hideProgressDialog2();
            // Position 0 also pauses the book club, after the progress dialog is hidden.
            if(position == 0){
                PluginRely.pauseBookClub();
            }
        }
    }

    @Override
    public void onFail(int size, int position) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().onAudioBuyFailed(size,position);
        }
    }

    @Override
    public void onSuccess(int size, int position) {
        if(!AppStateUtil.isActive() && !isManagerActive()){
            return;
        }
        if (manager != null && manager.get() != null) {
            manager.get().resumeAudioPlay(size,position);
        }
    }
}
