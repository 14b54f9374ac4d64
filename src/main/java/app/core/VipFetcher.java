/*
 * Requests VIP information for a book and chapter over HttpChannel and reports the outcome through
 * VipCallback on the application handler's thread. A response counts as success only when its JSON
 * "code" is 0, and only then is it parsed into a VipBean. Event 0, a non-zero or missing code, and
 * unparseable JSON each lead to onLoadFail. The listener field is read when the posted Runnable
 * runs, so clearing it before then suppresses the callback.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fetcher.VipBean;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class VipFetcher {
    public static final String BASE_URL = URL.URL_BASE_PHP + "/zybk/api/book/read";

    public interface VipCallback {

        void onSuccess(VipBean bean);

        void onLoadFail();
    }

    public VipCallback listener;

    public VipFetcher(VipCallback listener) {
        this.listener = listener;
    }

    /**
     * A bid of "100" with a null chapterId gives BASE_URL + "?bid=100&chapterId=" before
     * appendURLParam adds the common parameters.
     */
    private String buildUrl(String bid, String chapterId) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        sb.append("?bid=").append(bid).append("&");
        sb.append("chapterId=").append(TextUtils.isEmpty(chapterId) ? "" : chapterId);
        return URL.appendURLParam(sb.toString());
    }

    /**
     * Returns null when parsing fails, so onSuccess can receive a null bean even though the code
     * was 0.
     */
    private VipBean parseBean(String json) {
        try {
            return JsonUtils.fromJson(json, VipBean.class);
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Creates a new HttpChannel on each call, so concurrent fetches each report separately to the
     * same listener.
     */
    public void fetchVipInfo(String bid, String chapterId) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpChannel channel, int eventType, Object eventData) {
                switch (eventType) {
                    // This failure, like the other outcomes, is posted to the application handler.
                    case 0:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (VipFetcher.this.listener != null) {
                                    VipFetcher.this.listener.onLoadFail();
                                }
                            }
                        });
                        break;

                    // The event data for this type is cast to String as the response body.
                    case 5:
                        final String result = (String) eventData;
                        try {
                            // A missing or non-numeric code defaults to -1 and is treated as
                            // failure.
                            int code = new JSONObject(result).optInt("code", -1);
                            if (code == 0) {
                                final VipBean bean = VipFetcher.this.parseBean(result);
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (VipFetcher.this.listener != null) {
                                            VipFetcher.this.listener.onSuccess(bean);
                                        }
                                    }
                                });
                            } else {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (VipFetcher.this.listener != null) {
                                            VipFetcher.this.listener.onLoadFail();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (VipFetcher.this.listener != null) {
                                        VipFetcher.this.listener.onLoadFail();
                                    }
                                }
                            });
                        }
                        break;

                    // Other event types produce no callback.
                    default:
                        break;
                }
            }
        });
        String url = buildUrl(bid, chapterId);
        channel.requestUrl(url, 2, 1);
    }
}
