package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

public class ConfirmDialogHelper {

    public static void showFreeRecomDialog(FragmentActivity fragmentActivity, Object obj, View.OnClickListener onClickListener) {
    }

    public static Object show(Activity activity, IDefaultFooterListener iDefaultFooterListener) {
        return null;
    }

    public static void show(Activity activity, String text, IDefaultFooterListener iDefaultFooterListener) {
    }

    public static Object showConfirmDialog(FragmentActivity fragmentActivity, String text, String text2, String text3, String text4, IDefaultFooterListener iDefaultFooterListener) {
        return null;
    }

    public static Dialog showFreeModeExitDialog(ActivityBookShelf activityBookShelf, View.OnClickListener onClickListener) {
        return null;
    }

    public static ZYDialog showRewardVideoExitDialog(ActivityBookShelf activityBookShelf, Bitmap bitmap, String text, View.OnClickListener onClickListener) {
        return null;
    }

    public static void showNoteDialog(ActivityBase activityBase, String text, Object obj, Object obj3) {
    }

    public static Object showConfirm(ActivityCartoon activityCartoon, FloatMessageData.FeePendant feePendant, View.OnClickListener onClickListener) {
        return null;
    }
}
