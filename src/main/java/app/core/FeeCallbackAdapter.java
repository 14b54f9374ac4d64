package app.core;

import com.torbedor.iReader.voice.entity.ClubFeeBean;

/**
 * A fee callback that does nothing until overridden; it also hears the end of the login an order
 * asked for and may handle a fee answer itself (processResult true).
 */
public class FeeCallbackAdapter implements FeeCallback<FeeResult>, FeeResultHandler {
    @Override
    public void onActionSuccess(FeeResult result) {
    }

    @Override
    public void onActionFailed(FeeResult result) {
    }

    @Override
    public void onActionCancel(FeeResult result) {
    }

    public void onLoginFinish(ChapterParam param) {
    }

    @Override
    public boolean processResult(ClubFeeBean feeInfo) {
        return false;
    }
}
