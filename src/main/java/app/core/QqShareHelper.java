/*
 * Shares a MessageReq to QQ or Qzone through the Tencent SDK as a ShareTask. doShare first runs a
 * QQ authorization, and bindingCallback reacts to its result. If sharing is not available it
 * reports failure. If the request shows an edit step it calls notifyShareStatusOnUi; otherwise it
 * calls cancelShare, which is what actually builds and sends the share. cancelShare dispatches on
 * the request subtype to a builder that fills a Bundle and calls shareToQQ, shareToQzone or
 * publishToQzone, all with qqShareListener. The SDK result only reaches that listener when the
 * host forwards onActivityResult here.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.util.ArrayList;

public class QqShareHelper extends ShareTask {
    /**
     * Set only as a side effect of isAvailable, from the network type. The share builders read it,
     * so isAvailable must run before them; onLoginResult calls it before cancelShare.
     */
    public boolean useWapShare;
    public IUiListener qqShareListener;
    public AuthListener bindingCallback;
    public IAccountChangeCallback accountChangeCallback;
    /**
     * Starts true; suppressActivityResult clears it so that exactly one later activity result is
     * not forwarded to the SDK.
     */
    public boolean resultHandled;
    public Tencent tencent;

    public QqShareHelper(Context context, MessageReq messageReq) {
        super(context, messageReq);
        this.qqShareListener = new IUiListener() {
            @Override
            public void onCancel() {
                // A cancelled share only recycles the Share singleton; no result code is reported.
                Share.getInstance().recycle();
            }

            @Override
            public void onComplete(Object obj) {
                QqShareHelper.this.onShareSuccess();
            }

            @Override
            public void onError(UiError uiError) {
                // Failures are reported with code 2, using the SDK's message when an error object
                // is given.
                QqShareHelper.this.onShareResult(2, uiError != null ? uiError.errorMessage : "QQ分享有问题");
            }
        };
        this.bindingCallback = new AuthListener() {
            @Override
            public void onAuthStart() {
            }

            @Override
            public void onLoginCancelled() {
            }

            @Override
            public void onLoginResult(boolean success, int code, @Nullable String message) {
                // The success flag is only consulted when sharing is unavailable. Unavailable and
                // failed gives a toast only. Unavailable but successful gives a code-2 share
                // result. When available, the flow continues whether or not login succeeded: with
                // the edit step shown it notifies the UI, and with it hidden it sends at once
                // through cancelShare.
                if (!QqShareHelper.this.isAvailable() && !success) {
                    APP.showToast(R.string.authorize_failure);
                } else if (!QqShareHelper.this.isAvailable()) {
                    QqShareHelper helper = QqShareHelper.this;
                    helper.onShareResult(2, helper.context.getString(R.string.authorize_failure));
                } else if (!QqShareHelper.this.request.isHideEdit) {
                    QqShareHelper.this.notifyShareStatusOnUi();
                } else {
                    QqShareHelper.this.cancelShare();
                }
            }
        };
        this.accountChangeCallback = new IAccountChangeCallback() {
            @Override
            public boolean onAfterAccountChange(String oldUin, String newUin) {
                return true;
            }

            @Override
            public boolean onBeforeAccountChange(String oldUin, String newUin) {
                // Allows the change when there was no previous account or when the account stays
                // the same. For example, old "a" and new "a" gives true, while old "a" and new "b"
                // gives false.
                return StringUtil.isEmpty(oldUin) || (!StringUtil.isEmpty(oldUin) && oldUin.equals(newUin));
            }
        };
        this.resultHandled = true;
        // The app id comes from AppKeyProvider under "qq". Every share call later casts context to
        // Activity, so the helper must be built with an Activity.
        this.tencent = Tencent.createInstance(AppKeyProvider.getAppId(APP.getAppContext(), "qq"), context);
    }

    private void shareBookToQQ(MessageReqBook messageReqBook) {
        // On the network types that set useWapShare, a local book's cover is replaced before
        // building the bundle. A book id of 0 gets the default cover store; any other id gets the
        // cover download URL with the id appended.
        if (this.useWapShare && messageReqBook.isLocal()) {
            int mBookId = messageReqBook.mBookId;
            if (mBookId == 0) {
                messageReqBook.mImageURL = ShareUtil.getDefualtCoverStore();
            } else if (mBookId != 0) {
                messageReqBook.mImageURL = URL.URL_COVER_DOWNLOAD + messageReqBook.mBookId;
            }
        }
        String defaultShareURL;
        Bundle bundle = new Bundle();
        bundle.putString("appName", this.context.getString(com.qq.e.R.string.app_name));
        // Falls back to mContent when there is no summary; the same rule is repeated in every
        // builder below.
        bundle.putString("summary", StringUtil.isEmptyOrNull(this.request.mSummary) ? this.request.mContent : this.request.mSummary);
        bundle.putString("title", this.request.mTitle);
        if (StringUtil.isEmptyOrNull(messageReqBook.mLinkURL)) {
            defaultShareURL = ShareUtil.getDefaultShareURL();
        } else {
            defaultShareURL = messageReqBook.mLinkURL;
        }
        // The helper's hashCode is appended as a "uique" parameter, so links built by different
        // helper instances usually differ.
        bundle.putString("targetUrl", defaultShareURL + "&uique=" + hashCode());
        if (this.request.mEnum == ShareEnum.QQ_ZONE) {
            // Qzone always gets some image path: a missing image is replaced with the default
            // cover before the local-file step.
            if (!messageReqBook.hasImage()) {
                messageReqBook.mImageURL = ShareUtil.getDefaultCoverPath();
            }
            if (messageReqBook.isLocal()) {
                // Qzone needs the local cover saved to a cache file
                String cacheDir = PATH.getCacheDir();
                String mImageURL = messageReqBook.mImageURL;
                Bitmap bitmap = VolleyLoader.getInstance().get(mImageURL, 0, 0);
                // The file name is the MD5 of the original image URL, and the same expression is
                // used on the next assignment, so mImageURL points at the file just written.
                BitmapUtil.saveBitmap(bitmap, cacheDir + MD5.getMD5(mImageURL));
                BitmapUtil.recycle(bitmap);
                messageReqBook.mImageURL = cacheDir + MD5.getMD5(mImageURL);
            }
            ArrayList<String> arrayList = new ArrayList<>();
            // If the URL is still empty, Qzone receives an empty image list rather than an empty
            // entry.
            if (!StringUtil.isEmptyOrNull(messageReqBook.mImageURL)) {
                arrayList.add(messageReqBook.mImageURL);
            }
            bundle.putStringArrayList("imageUrl", arrayList);
            bundle.putInt("req_type", 1);
            this.tencent.shareToQzone((Activity) this.context, bundle, this.qqShareListener);
            return;
        }
        if (!messageReqBook.hasImage()) {
            messageReqBook.mImageURL = ShareUtil.getDefaultCoverPath();
        }
        // On API 23 and above the temporary image path mImageURLTmp is sent instead of mImageURL.
        bundle.putString("imageUrl", Build.VERSION.SDK_INT >= 23 ? messageReqBook.mImageURLTmp : messageReqBook.mImageURL);
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 2);
        this.tencent.shareToQQ((Activity) this.context, bundle, this.qqShareListener);
    }

    private void shareImageToQQ(MessageReqImage messageReqImage) {
        // Local images cannot be shared while useWapShare is set; the share fails at once with
        // code 2 and no SDK call is made.
        if (this.useWapShare && messageReqImage.isLocal()) {
            onShareResult(2, this.context.getString(R.string.share_qq_wap_fail));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("appName", this.context.getString(com.qq.e.R.string.app_name));
        bundle.putString("summary", StringUtil.isEmptyOrNull(this.request.mSummary) ? this.request.mContent : this.request.mSummary);
        bundle.putString("title", this.request.mTitle);
        String linkUrl = messageReqImage.mLinkUrl;
        String defaultShareURL = !StringUtil.isEmpty(linkUrl) ? linkUrl : ShareUtil.getDefaultShareURL();
        if (this.request.mEnum == ShareEnum.QQ_ZONE) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (!StringUtil.isEmptyOrNull(messageReqImage.mImageURL)) {
                arrayList.add(messageReqImage.mImageURL);
            }
            bundle.putInt("req_type", 3);
            bundle.putStringArrayList("imageUrl", arrayList);
            // In the Qzone branch, the link (or the default share URL) goes under the
            // imageLocalUrl key, and the image goes in the imageUrl list, for publishToQzone with
            // req_type 3.
            bundle.putString("imageLocalUrl", defaultShareURL);
            Bundle extras = new Bundle();
            extras.putString("hulian_extra_scene", "分享场景");
            extras.putString("hulian_call_back", "回调信息");
            bundle.putBundle("extMap", extras);
            this.tencent.publishToQzone((Activity) this.context, bundle, this.qqShareListener);
            return;
        }
        // Local files go under imageLocalUrl and network images under imageUrl. If the image is
        // neither local nor network, no image or req_type is set, but shareToQQ is still called.
        if (messageReqImage.isLocal()) {
            bundle.putString("imageLocalUrl", messageReqImage.mImageURL);
            bundle.putInt("req_type", 5);
        } else if (messageReqImage.isNet()) {
            bundle.putString("imageUrl", messageReqImage.mImageURL);
            bundle.putInt("req_type", 5);
        }
        this.tencent.shareToQQ((Activity) this.context, bundle, this.qqShareListener);
    }

    private void shareNoteToQQ(MessageReqNote messageReqNote) {
        // Same rule as for images: a local note on a wap-type network fails before any bundle is
        // built.
        if (this.useWapShare && messageReqNote.isLocal()) {
            onShareResult(2, this.context.getString(R.string.share_qq_wap_fail));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("appName", this.context.getString(com.qq.e.R.string.app_name));
        bundle.putString("summary", StringUtil.isEmptyOrNull(this.request.mSummary) ? this.request.mContent : this.request.mSummary);
        bundle.putString("title", this.request.mTitle);
        String bookUrl = messageReqNote.mBookUrl;
        String defaultShareURL = !StringUtil.isEmpty(bookUrl) ? bookUrl : ShareUtil.getDefaultShareURL();
        if (this.request.mEnum == ShareEnum.QQ_ZONE) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (!StringUtil.isEmptyOrNull(messageReqNote.mImageURL)) {
                arrayList.add(messageReqNote.mImageURL);
            }
            bundle.putInt("req_type", 3);
            bundle.putStringArrayList("imageUrl", arrayList);
            bundle.putString("imageLocalUrl", defaultShareURL);
            Bundle extras = new Bundle();
            extras.putString("hulian_extra_scene", "分享场景");
            extras.putString("hulian_call_back", "回调信息");
            bundle.putBundle("extMap", extras);
            this.tencent.publishToQzone((Activity) this.context, bundle, this.qqShareListener);
            return;
        }
        // The QQ branch always passes the note image as a local path, without the local/network
        // check that shareImageToQQ makes.
        bundle.putString("imageLocalUrl", messageReqNote.mImageURL);
        bundle.putInt("req_type", 5);
        this.tencent.shareToQQ((Activity) this.context, bundle, this.qqShareListener);
    }

    @Override
    public void doShare() {
        // A new AccountBundler is built on each call, and both callbacks are attached before
        // authorize starts, so the login result cannot arrive without a listener.
        AccountBundler accountBundler = new AccountBundler();
        accountBundler.setBundingCallback(this.bindingCallback);
        accountBundler.setAccountChangeCallback(this.accountChangeCallback);
        new ThirdPartyAuthorizer(accountBundler).authorize(this.context, "qq");
    }

    @Override
    public boolean isAvailable() {
        int netType = Device.getNetTypeOf(this.context);
        // Network types 2 and 4 switch on the wap-share restrictions. The returned availability
        // depends only on whether QQ is supported, not on the network type.
        this.useWapShare = netType == 2 || netType == 4;
        return AppKeyProvider.isSupported(this.context, "qq");
    }

    @Override
    public void cancelShare() {
        MessageReq current = request;
        // Book, note and image requests are handed to their own builders. Link requests and any
        // other subtype are built inline below.
        if (current instanceof MessageReqBook) {
            MessageReqBook book = (MessageReqBook) current;
            String mLinkURL = book.mLinkURL;
            String mImageURL = book.mImageURL;
            shareBookToQQ(book);
        } else {
            String targetUrl;
            String imageUrl;
            if (current instanceof MessageReqLink) {
                MessageReqLink link = (MessageReqLink) current;
                String mLinkURL = link.mLinkURL;
                imageUrl = link.mImageURL;
                Bundle bundle = new Bundle();
                bundle.putString("appName", this.context.getString(com.qq.e.R.string.app_name));
                bundle.putString("summary", StringUtil.isEmptyOrNull(this.request.mSummary) ? this.request.mContent : this.request.mSummary);
                bundle.putString("title", this.request.mTitle);
                // Only Qzone gets the default URL at this point. The QQ branch applies the same
                // default further down, so both branches always send a non-empty targetUrl.
                targetUrl = this.request.mEnum == ShareEnum.QQ_ZONE && StringUtil.isEmpty(mLinkURL) ? ShareUtil.getDefaultShareURL() : mLinkURL;
                if (this.request.mEnum == ShareEnum.QQ_ZONE) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    if (!StringUtil.isEmptyOrNull(imageUrl)) {
                        arrayList.add(imageUrl);
                    }
                    bundle.putStringArrayList("imageUrl", arrayList);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putInt("req_type", 1);
                    this.tencent.shareToQzone((Activity) this.context, bundle, this.qqShareListener);
                } else {
                    if (!StringUtil.isEmptyOrNull(imageUrl)) {
                        // The prefix check is case-insensitive and also matches "https". Any other
                        // value is used only if it names an existing file; otherwise no image is
                        // sent.
                        if (imageUrl.toLowerCase().startsWith("http")) {
                            bundle.putString("imageUrl", imageUrl);
                        } else if (FILE.isExist(imageUrl)) {
                            bundle.putString("imageUrl", imageUrl);
                        }
                    }
                    if (StringUtil.isEmptyOrNull(targetUrl)) {
                        targetUrl = ShareUtil.getDefaultShareURL();
                    }
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putInt("req_type", 1);
                    bundle.putInt("cflag", 2);
                    this.tencent.shareToQQ((Activity) this.context, bundle, this.qqShareListener);
                }
            } else if (current instanceof MessageReqNote) {
                MessageReqNote note = (MessageReqNote) current;
                String mBookUrl = note.mBookUrl;
                String mImageURL = note.mImageURL;
                shareNoteToQQ(note);
            } else if (current instanceof MessageReqImage) {
                MessageReqImage image = (MessageReqImage) current;
                String mImageURL = image.mImageURL;
                shareImageToQQ(image);
            } else {
                // An unknown request type has no link or image. Qzone therefore gets the default
                // share URL and an empty image list, and QQ gets the default URL and no imageUrl.
                targetUrl = "";
                imageUrl = targetUrl;
                Bundle bundle = new Bundle();
                bundle.putString("appName", this.context.getString(com.qq.e.R.string.app_name));
                bundle.putString("summary", StringUtil.isEmptyOrNull(this.request.mSummary) ? this.request.mContent : this.request.mSummary);
                bundle.putString("title", this.request.mTitle);
                if (this.request.mEnum == ShareEnum.QQ_ZONE && StringUtil.isEmpty(targetUrl)) {
                    targetUrl = ShareUtil.getDefaultShareURL();
                }
                if (this.request.mEnum == ShareEnum.QQ_ZONE) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    if (!StringUtil.isEmptyOrNull(imageUrl)) {
                        arrayList.add(imageUrl);
                    }
                    bundle.putStringArrayList("imageUrl", arrayList);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putInt("req_type", 1);
                    this.tencent.shareToQzone((Activity) this.context, bundle, this.qqShareListener);
                } else {
                    if (!StringUtil.isEmptyOrNull(imageUrl)) {
                        if (imageUrl.toLowerCase().startsWith("http")) {
                            bundle.putString("imageUrl", imageUrl);
                        } else if (FILE.isExist(imageUrl)) {
                            bundle.putString("imageUrl", imageUrl);
                        }
                    }
                    if (StringUtil.isEmptyOrNull(targetUrl)) {
                        targetUrl = ShareUtil.getDefaultShareURL();
                    }
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putInt("req_type", 1);
                    bundle.putInt("cflag", 2);
                    this.tencent.shareToQQ((Activity) this.context, bundle, this.qqShareListener);
                }
            }
        }
    }

    public void suppressActivityResult() {
        this.resultHandled = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With resultHandled true the result is passed to the SDK, which calls qqShareListener.
        // After one suppressed result the flag resets, so suppress, then a result (dropped), then
        // a second result (forwarded).
        if (this.tencent != null && this.resultHandled) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, this.qqShareListener);
        }
        if (!this.resultHandled) {
            this.resultHandled = true;
        }
    }
}
