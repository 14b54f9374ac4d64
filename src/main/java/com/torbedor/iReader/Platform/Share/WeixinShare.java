/*
 * Sends a share request to WeChat through its open SDK. share checks the network, that the app is
 * installed and which API levels it supports. fillMessage then builds a WXMediaMessage whose media
 * object depends on the MessageReq subtype: a book as an app file or a webpage, a link as a
 * webpage, an image as an image object, and anything else as text. The friend enum goes to the
 * timeline scene and every other enum to the chat session scene. When a fill method reports
 * failure and returns false, nothing is sent. No authorization step is needed: authorize does
 * nothing and isAuthorized always returns true.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.thirdAuthor.WxApiHelper;
import app.core.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import app.core.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;

public class WeixinShare extends ShareBase
{

    /**
     * Thumbnails are scaled to 106 by 106 pixels, which ignores the source's aspect ratio.
     */
    private static final int THUMB_SIZE = 106;

    public WeixinShare(Context context, MessageReq req)
    {
        super(context, req);
    }

    @Override
    public void authorize()
    {

    }
    @Override
    public void share() {

        // A network type of -1 ends the share with status 6 before the SDK is touched.
        if (Device.getNetType() == -1) {
            notifyStatus(6, APP.getString(R.string.share_fail));
            return;
        }
        IreaderApplication app = IreaderApplication.getInstance();
        IWXAPI iwxapi = WxApiHelper.registerWxApi(app);
        boolean isPaySupported = WxApiHelper.isPayApiSupported(app, iwxapi);
        boolean isPayV2Supported = WxApiHelper.isPayV2Supported(app, iwxapi);
        if (!WxApiHelper.isWxAppInstalled(app, iwxapi)) {
            notifyStatus(6, APP.getString(R.string.WXAppInstalled_noSpace));
            return;
        }
        // A missing V2 level blocks every share, and friend shares also need isPaySupported.
        if (!isPayV2Supported) {
            notifyStatus(6, APP.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }
        if (isPayV2Supported && shareReq.mEnum == ShareEnum.WEIXIN_FRIEND && !isPaySupported) {
            notifyStatus(6, APP.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A false result means a fill method has already reported the failure, so no request is
        // sent. prepareFriendShare runs only for the friend enum and always before sendReq.
        boolean useSpeaker = fillMessage(req);
        if (useSpeaker) {
            switch (shareReq.mEnum) {
                case WEIXIN_FRIEND:
                    prepareFriendShare();
                    break;
                default:
                    break;
            }

            iwxapi.sendReq(req);
        }
    }
    private boolean fillMessage(SendMessageToWX.Req req) {
        boolean result = true;
        WXMediaMessage message = new WXMediaMessage();
        req.message = message;
        // WEIXIN_FRIEND maps to the timeline scene and every other enum to the chat session scene.
        req.scene = shareReq.mEnum == ShareEnum.WEIXIN_FRIEND ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        message.title = shareReq.mTitle;
        message.description = shareReq.mContent;
        if(shareReq instanceof MessageReqBook) {
            result = fillBookMessage(req, message);
        } else if(shareReq instanceof MessageReqLink) {
            result = fillLinkMessage(req, message);
        } else if(shareReq instanceof MessageReqNote) {
            result = fillImageMessageLegacy(req, message);
        } else if(shareReq instanceof MessageReqImage) {
            result = fillImageMessage(req, message);
        }else {
            // The text fallback sends mContent as the body and replaces the description with the
            // summary.
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareReq.mContent;
            req.transaction = createTransaction("text");
            message.description = shareReq.mSummary;
            message.mediaObject = textObject;

        }
        return result;
    }

    /**
     * An invalid cover falls back to the default cover from VolleyLoader. Timeline shares of a
     * book with a file but no link get the default URL, so they take the webpage branch. Chat
     * shares of a book with a file and no link send the file itself, up to 10 MiB (10,485,760
     * bytes); a larger file reports status 5 to the listener and returns false.
     */
    private boolean fillBookMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean bookShare = true;
        try {
            MessageReqBook reqBook = (MessageReqBook) shareReq;
            Bitmap image = reqBook.getImage();
            if (BitmapUtil.isInvalid(image)) {
                image = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            if(reqBook.hasFile() && StringUtil.isEmpty(reqBook.mLinkURL) && shareReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                reqBook.mLinkURL = ShareUtil.getDefaultShareURL();
            }
            if (reqBook.hasFile() && StringUtil.isEmpty(reqBook.mLinkURL) && shareReq.mEnum == ShareEnum.WEIXIN) {

                long bookSize = FILE.getSize(reqBook.mFilePath);
                long maxSupportSize = 10 * 1024 * 1024;
                if (bookSize > maxSupportSize) {
                    shareListener.onShareStatus(shareReq, 5, "");
                    return false;
                }

                WXAppExtendObject appdata = new WXAppExtendObject();
                req.transaction = createTransaction("appdata");
                appdata.filePath = reqBook.mFilePath;
                appdata.extInfo = FILE.getName(reqBook.mFilePath);
                // The app-data branch attaches the thumbnail as a bitmap and does not recycle it.
                // The webpage branch converts the thumbnail to bytes first and only then recycles
                // it.
                message.setThumbImage(thumbBmp);
                message.mediaObject = appdata;
            } else {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = reqBook.mLinkURL;
                req.transaction = createTransaction("webpage");
                message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
                thumbBmp.recycle();
                message.mediaObject = webPage;
                message.title = shareReq.mTitle;
            }
        } catch (Exception e) {
            notifyStatus(6, APP.getString(R.string.share_fail));
            bookShare = false;
        }
        return bookShare;
    }

    /**
     * 图片分享
     */
    public boolean fillImageMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        // Local images get a file path or URI; a non-local image gets no path and carries only its
        // thumbnail.
        boolean result = true;
        WXImageObject imageObject ;
        try {
            MessageReqImage messageReq = (MessageReqImage) shareReq;
            Bitmap image = messageReq.getImage();
            if (BitmapUtil.isInvalid(image)) {
                image = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            // On the isAndroidR branch the path is a FileProvider URI for local images.
            if(Util.isAndroidR()) {
                imageObject = new WXImageObject();
                if(messageReq.isLocal()) {
                    File fileImage = new File(messageReq.mImageURL);
                    imageObject.setImagePath(getFileUri(APP.getAppContext(), fileImage));
                }
            }else {
                imageObject = new WXImageObject();
                if(messageReq.isLocal()) {
                    // 设置本地图片路径
                    imageObject.setImagePath(messageReq.mImageURL);
                }
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            if(messageReq.isLocal() && !Util.isAndroidR()) {
                // 设置本地图片路径
                imageObject.setImagePath(messageReq.mImageURL);
            }
            message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
            req.transaction = createTransaction("img");
            BitmapUtil.recycle(thumbBmp);
            message.mediaObject = imageObject;
        } catch (Exception e) {
            notifyStatus(6, APP.getString(R.string.share_fail));
            result = false;
        }
        return result;
    }
    /**
     * 获取uri路径
     * @param context 上下文
     * @param file 文件
     * @return 文件uri路径
     */
    public String getFileUri(Context context, File file) {
        // Returns null for a missing file, so setImagePath then receives null. Otherwise it grants
        // the WeChat package read access to the content URI, so the app can open the file.
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.vellelor.iReaderNubia.provider", file);
            context.grantUriPermission("com.tencent.mm",uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * A thumbnail is added only when the link's image is valid. In that case the variable is
     * replaced by the scaled copy, so recycle receives the copy and not the bitmap from getImage.
     */
    public boolean fillLinkMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean result = true;
        try {
            MessageReqLink messageReq = (MessageReqLink) shareReq;
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = messageReq.mLinkURL;
            req.transaction = createTransaction("webpage");

            // 设置消息缩略图
            Bitmap image = messageReq.getImage();
            if (!BitmapUtil.isInvalid(image)) {
                image = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
                message.thumbData = BitmapUtil.toByteArray(image, true);
            }
            BitmapUtil.recycle(image);

            message.mediaObject = webPage;
        } catch (Exception e) {
            notifyStatus(6, APP.getString(R.string.share_fail));
            result = false;
        }
        return result;
    }

    /**
     * Unlike fillImageMessage, the non-R branch sets the path whether the image is local or not,
     * and note requests are routed here.
     */
    public boolean fillImageMessageLegacy(SendMessageToWX.Req req, WXMediaMessage message) {
        boolean result = true;
        WXImageObject imageObject ;
        try {
            MessageReqImage messageReq = (MessageReqImage) shareReq;
            Bitmap image = messageReq.getImage();
            if (BitmapUtil.isInvalid(image)) {
                image = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            if(Util.isAndroidR()) {
                imageObject = new WXImageObject();
                if(messageReq.isLocal()) {
                    File fileImage = new File(messageReq.mImageURL);
                    imageObject.setImagePath(getFileUri(APP.getAppContext(), fileImage));
                }
            }else {
                imageObject = new WXImageObject();
                // 设置本地图片路径
                imageObject.setImagePath(messageReq.mImageURL);
            }

            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = BitmapUtil.toByteArray(thumbBmp, true);
            req.transaction = createTransaction("img");
            BitmapUtil.recycle(thumbBmp);
            message.mediaObject = imageObject;
        } catch (Exception e) {
            notifyStatus(6, APP.getString(R.string.share_fail));
            result = false;
        }
        return result;
    }

    /**
     * The transaction is the type followed by the current milliseconds, for example "img" plus the
     * digits; a null type gives the milliseconds alone.
     */
    private String createTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public boolean isAuthorized()
    {
        return true;
    }
}
