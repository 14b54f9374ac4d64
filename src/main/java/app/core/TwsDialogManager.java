package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torbedor.iReader.read.Tws.TWSManager;

import java.lang.ref.WeakReference;

/**
 * The dialogs of listening mode: fee and purchase questions, relation errors and retries. One is
 * shown at a time; its type tells which.
 */
public class TwsDialogManager {
    public static final int TYPE_BOOK_FEE = 1;
    public static final int TYPE_CHAPTER_FEE = 2;
    public static final int TYPE_AUDIO_FEE = 3;
    public static final int TYPE_AUDIO_FEE_LOCKED = 4;
    public static final int TYPE_RELATION_ERROR = 5;
    public static final int TYPE_READ_RELATION_FAILED = 6;
    public static final int TYPE_RETRY = 7;

    private final WeakReference<TWSManager> mManager;
    private AlertDialog mDialog;
    private int mType;

    public TwsDialogManager(TWSManager manager) {
        mManager = new WeakReference<>(manager);
    }

    private void show(Context context, int type, String message, String positive, final Runnable onPositive) {
        dismiss(context);
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        mType = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TWSManager manager = mManager.get();
                        if (manager != null) {
                            manager.exitTwsAndClose();
                        }
                    }
                });
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onPositive != null) {
                        onPositive.run();
                    }
                }
            });
        }
        mDialog = builder.create();
        mDialog.show();
    }

    private Runnable order(final boolean wholeBook) {
        return new Runnable() {
            @Override
            public void run() {
                TWSManager manager = mManager.get();
                if (manager == null) {
                    return;
                }
                if (wholeBook) {
                    manager.orderAudioBook();
                } else {
                    manager.orderAudioChapter();
                }
            }
        };
    }

    public void showBookNeedFeeDialog(Context context) {
        show(context, TYPE_BOOK_FEE, "购买本书后继续收听", "购买", order(true));
    }

    public void showChapterNeedFeeDialog(Context context, int chapterId) {
        show(context, TYPE_CHAPTER_FEE, "购买本章后继续收听", "购买", order(false));
    }

    public void showAudioFeeDialog(Context context) {
        show(context, TYPE_AUDIO_FEE, "购买音频后继续收听", "购买", order(false));
    }

    public void showAudioFeeLockedDialog(Context context) {
        show(context, TYPE_AUDIO_FEE_LOCKED, "本章音频暂不可收听", null, null);
    }

    public void showRelationErrorDialog(Context context, int messageRes) {
        show(context, TYPE_RELATION_ERROR, context.getString(messageRes), null, null);
    }

    public void showReadRelationFailedDialog(Context context) {
        show(context, TYPE_READ_RELATION_FAILED, "获取对应读书关系失败", null, null);
    }

    public void showRetryDialog(Context context, String message, Runnable retry) {
        show(context, TYPE_RETRY, message, "重试", retry);
    }

    public boolean isShowing(Context context) {
        return mDialog != null && mDialog.isShowing();
    }

    public int getCurDialogType() {
        return mType;
    }

    public boolean isChapterFeeDialog() {
        return mDialog != null && mDialog.isShowing() && mType == TYPE_CHAPTER_FEE;
    }

    public boolean isAudioFeeDialog() {
        return mDialog != null && mDialog.isShowing() && (mType == TYPE_AUDIO_FEE || mType == TYPE_AUDIO_FEE_LOCKED);
    }

    public void dismiss(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
