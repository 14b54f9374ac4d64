/*
 * Sends share requests to WeChat through its open SDK and can launch a mini program. cancelShare
 * performs the share: it checks the network, then whether the app is installed and new enough. It
 * then either builds a mini-program card for WEIXIN shares, or fills an ordinary message by
 * request type through fillRequest and the build helpers. Each helper fills the given
 * WXMediaMessage and the request's transaction id, returning false on any exception, which the
 * caller reports with result code 6. Thumbnails fall back to the default cover image when the
 * request's bitmap is recycled.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

public class WeChatShare extends ShareTask {
    public static final String TAG = "SharingWX";
    /**
     * Thumbnail edge in pixels; share images are scaled to 106 by 106 before encoding.
     */
    public static final int THUMB_SIZE = 106;

    public WeChatShare(Context context, MessageReq msgReq) {
        super(context, msgReq);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void doShare() {
    }

    @Override
    public void cancelShare() {
        // A net type of -1 ends the share at once with the generic failure text.
        if (Device.getNetType() == -1) {
            onShareResult(6, context.getString(R.string.share_fail));
            return;
        }

        // An empty configured app id falls back to the helper's default API instance.
        String appId = AppKeyProvider.getAppId(context, "weixin");
        IWXAPI api = TextUtils.isEmpty(appId) ? WXApiHelper.getApi(context) : WXAPIFactory.createWXAPI(context, appId);

        // isSupported03 gates timeline (WEIXIN_FRIEND) shares, isSupported02 gates every share,
        // and isMiniSupported gates mini-program cards.
        boolean isSupported03 = WXApiHelper.isTimelineSupported(context, api);
        boolean isSupported02 = WXApiHelper.isApiSupported(context, api);
        boolean isMiniSupported = WXApiHelper.isMiniProgramSupported(context, api);
        boolean isInstalled = WXApiHelper.isWXAppInstalled(context, api);

        // 微信版本检测逻辑
        if (!isInstalled) {
            onShareResult(6, context.getString(R.string.WXAppInstalled_noSpace));
            return;
        }

        // The checks run in order, so a missing app is reported before an old API version; each
        // failure reports code 6 with its own message.
        if (!isSupported02) {
            onShareResult(6, context.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        // WEIXIN_FRIEND is sent to the timeline scene in fillRequest, so it also needs timeline
        // support; isSupported02 is always true at this point.
        if (isSupported02 && request.mEnum == ShareEnum.WEIXIN_FRIEND && !isSupported03) {
            onShareResult(6, context.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();

        LOG.D(TAG, "shouldShareMiniPro " + LockTaskManager.shouldShareMiniPro());

        // Only WEIXIN shares can become mini-program cards, and buildMiniProgramRequest runs only
        // when the other conditions hold. Once it succeeds, missing mini-program support fails the
        // share instead of falling back to an ordinary message.
        if (request.mEnum == ShareEnum.WEIXIN
                && LockTaskManager.shouldShareMiniPro()
                && shouldShareAsMiniProgram()
                && buildMiniProgramRequest(wxReq)) {

            if (!isMiniSupported) {
                onShareResult(6, context.getString(R.string.WXAppInstalled_api_low_friend_fail));
            } else {
                api.sendReq(wxReq);
            }
        } else if (fillRequest(wxReq)) {
            if (request.mEnum == ShareEnum.WEIXIN_FRIEND) {
                // For timeline shares the result is reported before the request is sent.
                reportShareResultQuietly();
            }
            api.sendReq(wxReq);
        } else {
            onShareResult(6, context.getString(R.string.share_fail));
        }
    }

    /**
     * Launches only when the app is installed, mini programs are supported and userName is
     * non-empty; otherwise it just logs false.
     */
    public void launchMiniProgram(Context context, String appId, String userName, String path, int miniprogramType) {
        Bundle extras = new Bundle();
        IWXAPI api = TextUtils.isEmpty(appId) ? WXApiHelper.getApi(context) : WXAPIFactory.createWXAPI(context, appId);

        boolean isGoodVersion = WXApiHelper.isWXAppInstalled(context, api);
        boolean isMiniSupported = WXApiHelper.isMiniProgramSupported(context, api);
        boolean canLaunch = isGoodVersion && isMiniSupported;

        if (TextUtils.isEmpty(userName)) {
            canLaunch = false;
        }

        LOG.E("wx", " launchMiniProgram " + canLaunch);

        if (canLaunch) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = miniprogramType;
            api.sendReq(req);
        }
    }

    /**
     * Builds an image message with a scaled thumbnail taken from the request image, or from the
     * default cover when that image is recycled.
     */
    public boolean buildImageMessage(SendMessageToWX.Req wxReq, WXMediaMessage msg) {
        try {
            WXImageObject imageObj = new WXImageObject();

            // A request of another type throws ClassCastException here, which the catch turns into
            // false.
            MessageReqImage imgReq = (MessageReqImage) request;
            Bitmap bitmap = imgReq.getImage();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(
                    BitmapUtil.isRecycled(bitmap)
                            ? VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0)
                            : bitmap,
                    THUMB_SIZE, THUMB_SIZE, true
            );

            // Only local images get a file path; otherwise the image object carries the bitmap data.
            if (imgReq.isLocal()) {
                // The share path is resolved with the helper's default API instance, not the one
                // chosen in cancelShare.
                String imgPath = WXApiHelper.getShareFilePath(context, imgReq.mImageURL, WXApiHelper.getApi(context));
                imageObj.setImagePath(imgPath);
            } else {
                // Remote images replace the empty image object with one built from the full
                // bitmap.
                imageObj = new WXImageObject(bitmap);
            }

            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
            wxReq.transaction = createTransactionId("img");

            BitmapUtil.recycle(thumbBmp);
            msg.mediaObject = imageObj;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same steps as buildImageMessage, except that the image is always passed by a file path built
     * from mImageURL; fillRequest uses this builder for notes.
     */
    public boolean buildRemoteImageMessage(SendMessageToWX.Req wxReq, WXMediaMessage msg) {
        try {
            WXImageObject imageObj = new WXImageObject();

            MessageReqImage imgReq = (MessageReqImage) request;
            Bitmap bitmap = imgReq.getImage();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(
                    BitmapUtil.isRecycled(bitmap)
                            ? VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0)
                            : bitmap,
                    THUMB_SIZE, THUMB_SIZE, true
            );

            String imgPath = WXApiHelper.getShareFilePath(context, imgReq.mImageURL, WXApiHelper.getApi(context));
            imageObj.setImagePath(imgPath);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
            wxReq.transaction = createTransactionId("img");

            BitmapUtil.recycle(thumbBmp);
            msg.mediaObject = imageObj;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a webpage card for mLinkURL. The thumbnail is optional: a recycled request image
     * leaves thumbData unset, and the link is still shared.
     */
    public boolean buildLinkMessage(SendMessageToWX.Req wxReq, WXMediaMessage msg) {
        try {
            MessageReqLink linkReq = (MessageReqLink) request;
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = linkReq.mLinkURL;
            wxReq.transaction = createTransactionId("webpage");

            Bitmap bitmap = linkReq.getImage();
            if (!BitmapUtil.isRecycled(bitmap)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
            }

            BitmapUtil.recycle(bitmap);
            msg.mediaObject = webPage;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Chooses between sending the book file itself and a webpage card. It returns false for
     * oversized files or on any exception.
     */
    private boolean buildBookMessage(SendMessageToWX.Req wxReq, WXMediaMessage msg) {
        try {
            MessageReqBook bookReq = (MessageReqBook) request;
            Bitmap bitmap = bookReq.getImage();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(
                    BitmapUtil.isRecycled(bitmap)
                            ? VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0)
                            : bitmap,
                    THUMB_SIZE, THUMB_SIZE, true
            );

            // For a timeline share of a file-backed book with no link, the default share URL is
            // filled in, so the next test fails and a webpage card is built.
            boolean canShareFile = bookReq.hasFile()
                    && StringUtil.isEmpty(bookReq.mLinkURL)
                    && request.mEnum == ShareEnum.WEIXIN_FRIEND;

            if (canShareFile) {
                bookReq.mLinkURL = ShareUtil.getDefaultShareURL();
            }

            // Only a WEIXIN share of a book that has a file and still no link sends the file
            // itself.
            canShareFile = bookReq.hasFile()
                    && StringUtil.isEmpty(bookReq.mLinkURL)
                    && request.mEnum == ShareEnum.WEIXIN;

            if (canShareFile) {
                // Files over 10 MiB (10,485,760 bytes) are refused with share status 5, and no
                // message is built.
                if (FILE.getSize(bookReq.mFilePath) > 10 * 1024 * 1024) {
                    statusListener.onShareStatus(request, 5, "");
                    return false;
                }

                WXAppExtendObject appObj = new WXAppExtendObject();
                wxReq.transaction = createTransactionId("appdata");

                appObj.filePath = WXApiHelper.getShareFilePath(context, bookReq.mFilePath, WXApiHelper.getApi(context));
                // extInfo carries only the file name, not its path.
                appObj.extInfo = FILE.getName(bookReq.mFilePath);

                // The file branch attaches the thumbnail bitmap directly, while the webpage branch
                // encodes it to bytes and then recycles it.
                msg.setThumbImage(thumbBmp);
                msg.mediaObject = appObj;
            } else {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = bookReq.mLinkURL;
                wxReq.transaction = createTransactionId("webpage");

                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                thumbBmp.recycle();
                msg.mediaObject = webPage;
                msg.title = request.mTitle;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a mini-program card in scene 0 with title and description from the request. It
     * returns false if any step throws, such as a missing image or template.
     */
    private boolean buildMiniProgramRequest(SendMessageToWX.Req wxReq) {
        try {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.miniprogramType = 0; // 正式版
            miniProgram.userName = LockTaskManager.getWxOriginId();

            WXMediaMessage msg = new WXMediaMessage();

            msg.title = request.mTitle;
            msg.description = request.mContent;
            wxReq.transaction = createTransactionId("miniProgram");
            wxReq.message = msg;
            wxReq.scene = 0;

            if (request instanceof MessageReqBook) {
                MessageReqBook bookReq = (MessageReqBook) request;
                // Every {bookId} in the template becomes the book id; for example, mBookId 42
                // turns "{bookId}" into "42".
                miniProgram.path = LockTaskManager.getBookDetailMiniProPath().replace("{bookId}", bookReq.mBookId + "");
                miniProgram.webpageUrl = bookReq.mLinkURL;

                Bitmap bitmap = bookReq.getImage();
                // The thumbnail is compressed from the book image, or from the default cover when
                // that image is recycled.
                msg.thumbData = BitmapUtil.compressToBytes(
                        BitmapUtil.isRecycled(bitmap)
                                ? VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0)
                                : bitmap,
                        128, true);
                msg.mediaObject = miniProgram;

                LOG.D(TAG, "initWxMiniProReq local book suc ");
                LOG.D(TAG, "initWxMiniProReq path =  " + miniProgram.path);

                return true;
            } else if (request instanceof MessageReqLink) {
                MessageReqLink linkReq = (MessageReqLink) request;
                miniProgram.path = LockTaskManager.getJsMiniProPath();
                // The JS path is cleared after one use, so a later share falls back to the book
                // check or an ordinary message.
                LockTaskManager.setJsMiniPath(""); // 设定过期
                miniProgram.webpageUrl = linkReq.mLinkURL;

                Bitmap bitmap = linkReq.getImage();
                msg.thumbData = BitmapUtil.compressToBytes(
                        BitmapUtil.isRecycled(bitmap)
                                ? VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0)
                                : bitmap,
                        128, true);
                msg.mediaObject = miniProgram;

                LOG.D(TAG, "initWxMiniProReq js suc ");
                LOG.D(TAG, "initWxMiniProReq path =  " + miniProgram.path);

                return true;
            } else if (request instanceof MessageReq) {
                // Any other request also takes its path from the JS value and uses a fixed webpage
                // URL and the default cover thumbnail.
                miniProgram.path = LockTaskManager.getJsMiniProPath();
                miniProgram.webpageUrl = "https://www.bookapp.example/";
                Bitmap thumbBmp = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
                msg.thumbData = BitmapUtil.compressToBytes(thumbBmp, 128, true);

                LockTaskManager.setJsMiniPath(""); // 设定过期
                msg.mediaObject = miniProgram;
                return true;
            } else {
                LOG.D(TAG, "initWxMiniProReq params error ");
                return false;
            }
        } catch (Exception e) {
            LOG.D(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Prefix plus the current milliseconds: type "img" at 123456 ms gives "img123456", and a null
     * type gives just the digits.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A pending JS mini-program path takes priority; otherwise only a book request with a non-zero
     * mBookId qualifies.
     */
    private boolean shouldShareAsMiniProgram() {
        if (!TextUtils.isEmpty(LockTaskManager.getJsMiniProPath())) {
            LOG.D(TAG, "js share mini pro = " + LockTaskManager.getJsMiniProPath());
            return true;
        } else if (request != null && request instanceof MessageReqBook) {
            MessageReqBook bookReq = (MessageReqBook) request;
            if (bookReq.mBookId != 0) {
                LOG.D(TAG, "mini pro share local book,  bookId = " + bookReq.mBookId);
                return true;
            }
        }

        LOG.D(TAG, "wx normal share");
        return false;
    }

    /**
     * Fills wxReq with a new message and picks the builder by request type; it returns that
     * builder's result.
     */
    private boolean fillRequest(SendMessageToWX.Req wxReq) {
        WXMediaMessage msg = new WXMediaMessage();
        wxReq.message = msg;

        // WEIXIN_FRIEND goes to the timeline, and every other share type goes to a chat session.
        wxReq.scene = (request.mEnum == ShareEnum.WEIXIN_FRIEND) ?
                SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        msg.title = request.mTitle;
        msg.description = request.mContent;

        boolean ret;
        // The instanceof tests run in this order, so a request matching several types takes the
        // first branch; for example, notes are tested before images.
        if (request instanceof MessageReqBook) {
            ret = buildBookMessage(wxReq, msg);
        } else if (request instanceof MessageReqLink) {
            ret = buildLinkMessage(wxReq, msg);
        } else if (request instanceof MessageReqNote) {
            ret = buildRemoteImageMessage(wxReq, msg);
        } else if (request instanceof MessageReqImage) {
            ret = buildImageMessage(wxReq, msg);
        } else {
            // Plain-text fallback: the content becomes the text, and the summary replaces the
            // description set above.
            WXTextObject textObj = new WXTextObject();
            textObj.text = request.mContent;
            wxReq.transaction = createTransactionId("text");
            msg.description = request.mSummary;
            msg.mediaObject = textObj;
            ret = true;
        }

        return ret;
    }
}
