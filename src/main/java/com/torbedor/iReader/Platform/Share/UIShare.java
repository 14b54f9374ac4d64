package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.torbedor.iReader.app.PATH;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: the platforms to pick from, at the bottom of the screen. A view given with the
 * data is shared as its picture.
 */
public class UIShare {
    public interface OnShareListener {
        void onCancel();

        /** type is the picked platform's index in TARGETS. */
        void onShare(int type);
    }

    static final ShareEnum[] TARGETS = {ShareEnum.WEIXIN, ShareEnum.WEIXIN_FRIEND, ShareEnum.QQ, ShareEnum.QQ_ZONE,
            ShareEnum.WEIBO};
    static final String[] TYPES = {"weixin", "weixin_friend", "qq", "qq_zone", "sina"};
    private static final String[] TITLES = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};

    private final Activity mActivity;
    private MessageReq mReq;
    private View mView;
    private IShareStatus mStatus;
    private OnShareListener mListener;

    public UIShare(Activity activity) {
        mActivity = activity;
    }

    public void setShareData(MessageReq req) {
        setShareData(null, req, (IShareStatus) null);
    }

    public void setShareData(View view, MessageReq req) {
        setShareData(view, req, (IShareStatus) null);
    }

    public void setShareData(View view, MessageReq req, IShareStatus status) {
        mView = view;
        mReq = req;
        mStatus = status;
    }

    /** listener hears of a success. */
    public void setShareData(View view, MessageReq req, final OnShareSuccessListener listener) {
        setShareData(view, req, new ShareStatus() {
            @Override
            public void onShareStatus(MessageReq r, int status, String msg) {
                super.onShareStatus(r, status, msg);
                if (status == 0 && listener != null) {
                    listener.onShareSuccesss();
                }
            }
        });
    }

    public void setOnShareListener(OnShareListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing() || mReq == null) {
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        List<ShareItem> items = new ArrayList<>();
        for (int i = 0; i < TARGETS.length; i++) {
            items.add(new ShareItem(TYPES[i], TITLES[i], null));
        }
        GridView grid = new GridView(mActivity);
        grid.setNumColumns(TARGETS.length);
        grid.setAdapter(new ShareAdapter(items, mActivity));
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onShare(position);
                }
                share(TARGETS[position]);
            }
        });
        dialog.setContentView(grid);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void share(ShareEnum target) {
        MessageReq req = mReq;
        if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
            mView.draw(new Canvas(bitmap));
            String path = PATH.getCacheDir() + "share_" + System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                MessageReqImage image = new MessageReqImage();
                image.mTitle = req.mTitle;
                image.mContent = req.mContent;
                image.mSummary = req.mSummary;
                image.mImageURL = path;
                req = image;
            } catch (Exception e) {
                // the text is shared without the picture
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    // already written
                }
            }
        }
        Share.getInstance().onShare(mActivity, target, req, mStatus != null ? mStatus : new ShareStatus());
    }
}
