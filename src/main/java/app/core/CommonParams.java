package app.core;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;

import java.util.Map;

/**
 * The parameters every request of the app's server carries, and the builder of such requests.
 */
public class CommonParams {

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("usr", Account.getInstance().getUserName());
        return params;
    }

    public static Map<String, String> createParams() {
        return getCommonParams();
    }

    public static class RequestBuilder {
        private String mUrl;
        private Map<String, String> mParams;
        private boolean mPost;

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        /**
         * Form fields sent with a post, besides the parameters.
         */
        public RequestBuilder body(Map<String, String> form) {
            if (form != null) {
                if (mParams == null) {
                    mParams = new ArrayMap<String, String>();
                }
                mParams.putAll(form);
            }
            return this;
        }

        public RequestBuilder post() {
            mPost = true;
            return this;
        }

        /**
         * Whether a cached answer may be used; the app's server answers are not cached here, so
         * this only documents the caller's wish.
         */
        public RequestBuilder cache(boolean useCache) {
            return this;
        }

        public RequestBuilder get() {
            mPost = false;
            return this;
        }

        public RequestClient build() {
            return new RequestClient(mUrl, mParams, mPost);
        }
    }
}
