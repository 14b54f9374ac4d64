package app.core;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

/** Whether the current screen has a dialog up, so that no second one is stacked on it. */
public class DialogStateManager {

    private static final DialogStateManager INSTANCE = new DialogStateManager();

    public static DialogStateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasShowingDialog() {
        Activity activity = APP.getCurrActivity();
        return activity instanceof ActivityBase
                && (((ActivityBase) activity).isShowDialog() || ((ActivityBase) activity).isDialogProgressShown());
    }
}
