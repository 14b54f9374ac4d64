package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.core.QqShareHelper;

/**
 * Starts shares: a web page's share data, a book or a prepared message goes through the share
 * panel (UIShare) to the platform the user picks. The result of the last share is kept as the
 * shared status, and the book share listeners hear of a success.
 */
public class Share {
    private static Share sInstance;

    private int mSharedStatus;
    private ShareBase mCurrent;
    private final Map<Context, OnShareSuccessListener> mBookListeners = new HashMap<>();

    public static synchronized Share getInstance() {
        if (sInstance == null) {
            sInstance = new Share();
        }
        return sInstance;
    }

    public int getSharedStatus() {
        return mSharedStatus;
    }

    public void setSharedStatus(int status) {
        mSharedStatus = status;
    }

    /** Shares req to target now. */
    public void onShare(Context context, ShareEnum target, MessageReq req, IShareStatus status) {
        if (context == null || req == null) {
            return;
        }
        req.mEnum = target;
        recycle();
        switch (target) {
            case WEIBO:
                mCurrent = new WeiboShare(context, req);
                break;
            case WEIXIN:
            case WEIXIN_FRIEND:
                mCurrent = new WeixinShare(context, req);
                break;
            case QQ:
            case QQ_ZONE:
                QqShareHelper qq = new QqShareHelper(context, req);
                qq.setIShareStatus(status);
                qq.doShare();
                return;
            case NOTE:
                // A note goes through the share panel, where the user picks the platform.
                if (context instanceof Activity) {
                    UIShare panel = new UIShare((Activity) context);
                    panel.setShareData(null, req, status);
                    panel.show();
                }
                return;
            default:
                if (status != null) {
                    status.onShareStatus(req, 2, "");
                }
                return;
        }
        mCurrent.setShareListener(status);
        if (mCurrent.isAuthorized()) {
            mCurrent.share();
        } else {
            mCurrent.authorize();
        }
    }

    /** Shares what a web page describes, through the share panel. */
    public void shareWeb(Activity activity, JSONObject data, IShareStatus status) {
        MessageReq req = ShareUtil.parseShareData(data);
        if (activity == null || req == null) {
            return;
        }
        if (status instanceof ShareStatus && ((ShareStatus) status).bookShelfMoreBookHideEdit) {
            req.isHideEdit = true;
        }
        UIShare panel = new UIShare(activity);
        panel.setShareData(null, req, status);
        panel.show();
    }

    public void shareBook(Context context, String bookId, String url, OnShareSuccessListener listener) {
        shareBook(context, bookId, "", url, "", listener);
    }

    /** Shares a book's page through the share panel; listener hears of a success. */
    public void shareBook(Context context, String bookId, String bookName, String bookUrl, String bookIcon,
                          OnShareSuccessListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        MessageReqBook req = new MessageReqBook();
        try {
            req.mBookId = Integer.parseInt(bookId);
        } catch (Exception e) {
            req.mBookId = 0;
        }
        req.mTitle = TextUtils.isEmpty(bookName) ? "" : "《" + bookName + "》";
        req.mLinkURL = TextUtils.isEmpty(bookUrl) || !bookUrl.startsWith("http") ? ShareUtil.getDefaultShareURL() : bookUrl;
        req.mImageURL = bookIcon == null ? "" : bookIcon;
        if (listener != null) {
            mBookListeners.put(context, listener);
        }
        UIShare panel = new UIShare((Activity) context);
        panel.setShareData(null, req, listener);
        panel.show();
    }

    public void removeShareBookListener(Context context) {
        mBookListeners.remove(context);
    }

    void onShareSuccess() {
        mSharedStatus = 0;
        for (OnShareSuccessListener listener : mBookListeners.values().toArray(new OnShareSuccessListener[0])) {
            listener.onShareSuccesss();
        }
    }

    /** WeChat answered that the share was done. */
    public void onShareWxSuccess() {
        onShareSuccess();
    }

    /** Alipay answered that the share was done. */
    public void onShareApSuccess() {
        onShareSuccess();
    }

    public void recycle() {
        if (mCurrent != null) {
            mCurrent.onDestroy();
            mCurrent = null;
        }
    }
}
