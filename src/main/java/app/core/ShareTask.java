/*
 * Base for one share request to a platform such as QQ, Weibo or WeChat. Subclasses implement
 * doShare, isAvailable and cancelShare, while the shared code notifies a status listener and
 * reports the share to the account server. The constructor may rewrite a link's URL through
 * LockTaskManager before sharing. After a result, release clears the request, context and
 * listener, so any method that uses them must run before it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Share.IShareStatus;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.util.Locale;
import java.util.Map;

/**
 * 分享功能
 */
public abstract class ShareTask {
    public IShareStatus statusListener;
    public Context context;
    public MessageReq request;

    public ShareTask(Context context, MessageReq messageReq) {
        this.context = context;
        request = messageReq;

        // Rewrites only when replacing is enabled and the platform setting is all or equals the
        // lowercased enum name (WEIXIN matches weixin), and only for link requests.
        if (LockTaskManager.isReplaceEnabled()) {
            String replacePlatform = LockTaskManager.getReplacePlatform();
            boolean replace = false;
            if (!TextUtils.isEmpty(replacePlatform) && ("all".equals(replacePlatform) || messageReq.mEnum.name().toLowerCase(Locale.ROOT).equals(replacePlatform))) {
                replace = true;
            }
            if (replace && messageReq instanceof MessageReqLink) {
                ((MessageReqLink) messageReq).mLinkURL = LockTaskManager.replaceUrl(((MessageReqLink) messageReq).mLinkURL);
            }
        }
    }

    /**
     * 分享功能
     */
    public abstract void doShare();

    /**
     * 是否可用
     */
    public abstract boolean isAvailable();

    /**
     * 取消分享
     */
    public abstract void cancelShare();

    public void setIShareStatus(IShareStatus listener) {
        this.statusListener = listener;
    }

    /**
     * Skips a null request and WEIXIN_FRIEND shares, and leaves the partner id empty for other
     * platforms. The signed map is built before release clears the fields, so the post still has
     * its data; event 0 calls release again.
     */
    public void reportShareResult() {
        if (request == null) {
            LOG.I("share", "onCallBackServer fail");
            return;
        }
        if (request.mEnum == ShareEnum.WEIXIN_FRIEND) {
            return;
        }

        String userName = Account.getInstance().getUserName();

        ShareEnum e = request.mEnum;
        String partnerId = "";
        if (e == ShareEnum.QQ || e == ShareEnum.QQ_ZONE) {
            partnerId = AppKeyProvider.getPartnerId(context, "qq");
        } else if (e == ShareEnum.WEIBO) {
            partnerId = AppKeyProvider.getPartnerId(context, "weibo");
        } else if (e == ShareEnum.WEIXIN || e == ShareEnum.WEIXIN_FRIEND) {
            partnerId = AppKeyProvider.getPartnerId(context, "weixin");
        }

        Map<String, String> attractLog = request.getAttractMap(userName, partnerId);
        AccountLogin.signWithHash(attractLog);

        release();
        HttpPoster httpPoster = new HttpPoster(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int action, Object argObject) {
                switch (action) {
                    case 0:
                        release();
                        break;
                    case 5:
                        break;
                }
            }
        });
        httpPoster.post(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), attractLog);
    }

    /**
     * Needs a non-null request. Unlike reportShareResult, it also reports WEIXIN_FRIEND shares,
     * never releases, and ignores the response events.
     */
    public void reportShareResultQuietly() {

        String userName = Account.getInstance().getUserName();

        ShareEnum e = request.mEnum;
        String partnerId = "";
        if (e == ShareEnum.QQ || e == ShareEnum.QQ_ZONE) {
            partnerId = AppKeyProvider.getPartnerId(context, "qq");
        } else if (e == ShareEnum.WEIBO) {
            partnerId = AppKeyProvider.getPartnerId(context, "weibo");
        } else if (e == ShareEnum.WEIXIN || e == ShareEnum.WEIXIN_FRIEND) {
            partnerId = AppKeyProvider.getPartnerId(context, "weixin");
        }

        Map<String, String> attractLog = request.getAttractMap(userName, partnerId);
        AccountLogin.signWithHash(attractLog);

        HttpPoster httpPoster = new HttpPoster(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int action, Object argObject) {
                switch (action) {
                    case 0:
                        break;
                    case 5:
                        break;
                }
            }
        });
        httpPoster.post(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), attractLog);
    }

    /**
     * 通知分享界面
     */
    public void notifyShareStatusOnUi() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread of context, which is cast to an Activity, and reports
                // status 8 with an empty message.
                if (statusListener != null) {
                    statusListener.onShareStatus(request, 8, "");
                }
            }
        });
    }

    /**
     * Records the status in Share, tells the listener, then recycles the shared Share state and
     * releases this task.
     */
    public void onShareResult(int shareResult, String msg) {
        Share.getInstance().setSharedStatus(shareResult);

        if (statusListener != null) {
            statusListener.onShareStatus(request, shareResult, msg);
        }
        Share.getInstance().recycle();
        release();
    }

    /**
     * Notifies the listener before reportShareResult, because that report releases the task and
     * clears the listener.
     */
    public void onShareSuccess() {
        Share.getInstance().setSharedStatus(0);

        if (statusListener != null) {
            statusListener.onShareStatus(request, 0, "");
        }
        reportShareResult();

        Share.getInstance().recycle();
    }

    /**
     * Clears references only, so it can run more than once.
     */
    public void release() {
        request = null;
        context = null;
        statusListener = null;
    }

}
