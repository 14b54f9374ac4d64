/*
 * Queries or buys access to audio chapters and reports the outcome through ChapterServiceApi. run
 * serves single requests outside scenes 0, 7 and 9 from a valid cached AlbumAssetBean; otherwise
 * it posts a fee request and parseFeeResponse turns the reply into a ClubFeeBean. From the status,
 * scene and action, it reports success, failure, an error or a VIP requirement, or opens an order
 * page through fetchOrderPage. The cancel flag is checked before starting and again before acting
 * on a reply.
 */
package app.core;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ClubFeeBean;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceFeeTask implements Runnable {

    public static final String BATCH_TYPE = "batch";
    public static final String SINGLE_TYPE = "single";

    public ChapterParam request;

    public VoiceFeeTask(ChapterParam request) {
        this.request = request;
    }

    public static final int ACTION_QUERY = 0;
    public static final int ACTION_BUY = 1;
    public static final int AUTO_BUY_OFF = 0;
    public static final int AUTO_BUY_ON = 1;
    public static final int ACTION_PREVIEW = 1;

    private void parseFeeResponse(ChapterParam request, String data) {
        try {
            ClubFeeBean feeInfo = JsonUtils.parse(data, ClubFeeBean.class);
            if (feeInfo != null && request != null) {
                // The preview flag is set before the cancel check, so a cancelled request still
                // records it.
                request.isPreview = "Y".equals(feeInfo.isPreview);
            }
            // A request cancelled while waiting gets no callback at all.
            if (request.canceled) {
                return;
            }
            // For scene 7 with a FeeResultHandler callback, the handler sees the result first, and
            // returning true ends processing. Otherwise a valid cached asset is reported with
            // onFeeSuccessWithStatus; without one, the general status handling below runs.
            if (request.callback instanceof FeeResultHandler && request.scene == 7) {
                boolean result = ((FeeResultHandler) request.callback).processResult(feeInfo);
                if (result) {
                    return;
                }
                AlbumAssetBean batchAlbumInfo = BookFormatManager.getInstance().getAlbumAssetDao(request.type).query(
                        request.albumId,
                        request.getFirstChapterId()
                );

                if (batchAlbumInfo != null && batchAlbumInfo.isValid()) {
                    ChapterServiceApi.getInstance().onFeeSuccessWithStatus(request.action,
                            batchAlbumInfo.mUrl,
                            batchAlbumInfo.mToken,
                            batchAlbumInfo.mTokenType,
                            false,
                            null,
                            true,
                            batchAlbumInfo.mStatus,
                            batchAlbumInfo.mQuality);
                    return;
                }
            }
            AlbumAssetBean batchAlbumInfo;
            // Any status other than 3 is treated as granted. Non-buy actions build an asset from
            // the download info. Buy actions report success with an empty url, token and token
            // type and with the flag set to true.
            if (feeInfo.mStatus != 3) {

                if (!request.action.contains("buy")) {
                    batchAlbumInfo = new AlbumAssetBean();
                    batchAlbumInfo.mAlbumId = request.albumId;
                    batchAlbumInfo.mAudioId = request.getFirstChapterId();
                    batchAlbumInfo.mType = request.type;
                    batchAlbumInfo.mToken = feeInfo.mDownloadInfo.mToken;
                    batchAlbumInfo.mUrl = feeInfo.mDownloadInfo.mDownloadUrl;
                    batchAlbumInfo.mQuality = feeInfo.mDownloadInfo.isHighQuality;
                    batchAlbumInfo.mStatus = feeInfo.mStatus;

                    batchAlbumInfo.mTokenType = feeInfo.mDownloadInfo.mType;
                    batchAlbumInfo.mVipCode = feeInfo.mDownloadInfo.mVipCode;
                    batchAlbumInfo.mDrmStatus = feeInfo.mDownloadInfo.mDrmStatus;

                    // Batch results are reported without being cached. Single results must pass
                    // isValid and are stored in the DAO so later runs can skip the network, then
                    // reported with their status.
                    if (request.isBatch) {
                        ChapterServiceApi.getInstance().onFeeSuccess(request.action,
                                feeInfo.mDownloadInfo.mDownloadUrl,
                                feeInfo.mDownloadInfo.mToken,
                                batchAlbumInfo.mTokenType,
                                false,
                                null,
                                batchAlbumInfo.mQuality);
                    } else {
                        if (!batchAlbumInfo.isValid()) {
                            //  异常状态，直接报错
                            ChapterServiceApi.getInstance().onFeeError(request.action, new Exception("数据缺失关键属性"));
                            return;
                        }
                        BookFormatManager.getInstance().getAlbumAssetDao(request.type).insert(batchAlbumInfo);
                        ChapterServiceApi.getInstance().onFeeSuccessWithStatus(request.action,
                                feeInfo.mDownloadInfo.mDownloadUrl,
                                feeInfo.mDownloadInfo.mToken,
                                batchAlbumInfo.mTokenType,
                                false,
                                null,
                                false,
                                batchAlbumInfo.mStatus,
                                batchAlbumInfo.mQuality);
                    }
                    return;
                }
                ChapterServiceApi.getInstance().onFeeSuccess(request.action, "", "", "", true, null, feeInfo.mDownloadInfo.isHighQuality);
                return;
            }

            // Status 3 in scenes 2, 6 or 9 fails immediately; other scenes continue to the order
            // page.
            if (request.scene == 2
                    || request.scene == 6
                    || request.scene == 9) {
                ChapterServiceApi.getInstance().onFeeFailed(request.action);
                return;
            }
            fetchOrderPage(request, feeInfo);

        } catch (JSONCodeException e) {
            // 请求失败，尝试用本地数据
            if (request.callback instanceof FeeResultHandler && request.scene == 7) {
                // For scene 7 handlers, a status-3 bean carries the preview fields read from the
                // reply's body object. Fields read before any failure stay set, and the rest keep
                // their defaults. If the handler does not consume it, a valid cached asset is
                // reported through onFeeSuccess.
                ClubFeeBean feeInfo = new ClubFeeBean();
                feeInfo.mStatus = 3;
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject body = json.optJSONObject("body");
                    feeInfo.preAudioUrl = body.optString("preAudioUrl");
                    feeInfo.isPreview = body.optString("isPreview");
                    feeInfo.audioDuration = body.optInt("audioDuration");
                    feeInfo.preAudioDuration = body.optInt("preAudioDuration");
                } catch (Exception eofs) {
                    LOG.e(e);
                }
                boolean result = ((FeeResultHandler) request.callback).processResult(feeInfo);
                if (result) {
                    return;
                }
                AlbumAssetBean batchAlbumInfo = BookFormatManager.getInstance().getAlbumAssetDao(request.type).query(
                        request.albumId,
                        request.getFirstChapterId()
                );

                if (batchAlbumInfo != null && batchAlbumInfo.isValid()) {
                    ChapterServiceApi.getInstance().onFeeSuccess(request.action,
                            batchAlbumInfo.mUrl,
                            batchAlbumInfo.mToken,
                            batchAlbumInfo.mTokenType,
                            false,
                            null,
                            batchAlbumInfo.mQuality);
                    return;
                }
            }
            LOG.e(e);
            // Code 50000 reports a VIP requirement unless the scene is 2, 6 or 9. Codes 50314 and
            // 54000 show the exception message as a toast. Every path that reaches the end reports
            // onFeeFailed.
            if (e.mCode == 50000) {
                if (request.scene != 2
                        && request.scene != 9
                        && request.scene != 6) {
                    ChapterServiceApi.getInstance().onVipRequired(request);
                    return;
                }
            }

            int code = e.mCode;
            if (code == 50314 || code == 54000) {
                APP.showToast(e.getMessage());
            }

            ChapterServiceApi.getInstance().onFeeFailed(request.action);
        } catch (JSONException e) {
            // Malformed JSON is reported through onFeeError with the exception, separately from
            // onFeeFailed.
            LOG.e(e);
            ChapterServiceApi.getInstance().onFeeError(request.action, e);
        }
    }

    private void fetchOrderPage(final ChapterParam request, final ClubFeeBean feeInfo) {
        // When fee info or order info is missing, the method returns without any callback for this
        // request.
        if (null == feeInfo) {
            return;
        }

        if (null == feeInfo.mOrderInfo) {
            return;
        }

        String url = feeInfo.mOrderInfo.mUrl;
        // The flag is appended only when the request, URL and flag are all present and the URL has
        // no flag parameter yet: "order" becomes "order?flag=abc" and "order?x=1" becomes
        // "order?x=1&flag=abc".
        if (null == request || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(request.flag)) {
        } else if (!url.contains("?flag=") && !url.contains("&flag=")) {
            if (url.indexOf('?') >= 0) {
                url += "&flag=";
                url += request.flag;
            } else {
                url += "?flag=";
                url += request.flag;
            }
        }

        final String finalUrl = URL.appendURLParamNoSign(url);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int type, Object obj) {
                // Event 0 reports a network error with the string-resource tip. Event 5 passes the
                // final URL and the reply text to onOrderPage. Other events are ignored.
                switch (type) {
                    case 0: {
                        ChapterServiceApi.getInstance().onFeeError(request.action, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                        break;
                    }
                    case 5: {
                        ChapterServiceApi.getInstance().onOrderPage(request, finalUrl, (String) obj);
                        break;
                    }
                    default:
                }
            }
        });
        channel.getUrlString(finalUrl);
    }

    @Override
    public void run() {
        if (request == null || request.canceled) {
            return;
        }

        // Batch requests and scenes 0, 7 and 9 always query the server; other single requests
        // return early when the DAO holds a valid asset.
        if (!request.isBatch
                && request.scene != 0
                && request.scene != 7
                && request.scene != 9) {
            AlbumAssetDao manager = BookFormatManager.getInstance().getAlbumAssetDao(request.type);
            final AlbumAssetBean batchAlbumInfo = manager.query(
                    request.albumId,
                    request.getFirstChapterId()
            );
            if (batchAlbumInfo != null && batchAlbumInfo.isValid()) {
                ChapterServiceApi.getInstance().onFeeSuccess(request.action,
                        batchAlbumInfo.mUrl,
                        batchAlbumInfo.mToken,
                        batchAlbumInfo.mTokenType,
                        false,
                        null,
                        batchAlbumInfo.mQuality);
                return;
            }
        }


        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int type, Object obj) {
                switch (type) {
                    case 0:
                        ChapterServiceApi.getInstance().onFeeError(request.action, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                        break;
                    case 5:
                        AudioConstants.getDurationMillis("fee query success");
                        parseFeeResponse(request, (String) obj);
                        break;
                    default:
                        break;
                }
            }
        });

        boolean autoBuy = FeeManager.isAutoOrderBook(request.albumId);
        // Scene 4 forces autoBuy off and also leaves the autoBuy parameter out of the URL.
        if (request.scene == 4) {
            autoBuy = false;
        }

        StringBuilder url = new StringBuilder();
        url.append(URL.appendURLParam(URL.getVoiceBatchFeeUrl(request.type)));
        url.append("&reqType=").append(request.type);
        url.append("&id=").append(request.albumId);
        url.append("&action=").append(request.action);
        url.append("&fromType=");
        // fromType is "batch" for batch requests; otherwise it is the request's own fromType,
        // falling back to "single" when that is empty.
        if (request.isBatch) {
            url.append(BATCH_TYPE);
        } else {
            if (TextUtils.isEmpty(request.fromType)) {
                url.append(SINGLE_TYPE);
            } else {
                url.append(request.fromType);
            }
        }
        url.append("&plug=" + PluginManager.getBookStoreVersion());
        if (request.scene != 4) {
            url.append("&autoBuy=").append(autoBuy ? 1 : 0);
        }

        // The POST body is the play request built from the type, album, chapter IDs, batch flag
        // and extras, encoded by getBytes() with the platform default charset.
        byte[] param = PlayRequestBuilder.build(
                request.type,
                request.albumId,
                request.chapterIds,
                request.isBatch,
                request.extras,
                0).getBytes();
        channel.postUrlString(url.toString(), param);
    }

}
