package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One share to one platform: the platform authorizes, then shares shareReq, and the outcome goes
 * to shareListener on the main thread.
 */
public abstract class ShareBase {
    protected Context context;
    protected MessageReq shareReq;
    protected IShareStatus shareListener;
    /** The share goes to a timeline, not to a chat. */
    protected boolean isFriendShare;

    public ShareBase(Context context, MessageReq shareReq) {
        this.context = context;
        this.shareReq = shareReq;
    }

    public void setShareListener(IShareStatus listener) {
        shareListener = listener;
    }

    public abstract boolean isAuthorized();

    public abstract void authorize();

    public abstract void share();

    protected void prepareFriendShare() {
        isFriendShare = true;
    }

    protected void notifyStatus(final int status, final String msg) {
        final IShareStatus listener = shareListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareStatus(shareReq, status, msg);
            }
        });
    }

    protected void shareSuccess() {
        notifyStatus(0, "");
        Share.getInstance().onShareSuccess();
    }

    protected void onDestroy() {
        shareListener = null;
        context = null;
    }

    /** Lets the user edit the text before it is shared; cancelling ends the share as failed. */
    protected void showEditPage() {
        if (!(context instanceof android.app.Activity)) {
            share();
            return;
        }
        final android.widget.EditText edit = new android.widget.EditText(context);
        edit.setText(shareReq.mContent);
        new android.app.AlertDialog.Builder(context)
                .setTitle(shareReq.mTitle)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        shareReq.mContent = edit.getText().toString();
                        share();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        notifyStatus(2, "");
                    }
                })
                .show();
    }
}
