/*
 * Serializable holder for the OAuth request parameters: client id and key, redirect URI, response
 * type, scope, state, a skip-confirm flag and mZteAppid. Instances are created through
 * Builder.build, since the constructor is private, and build copies the builder's current values
 * into a new object. The builder can be reused, and later edits to it do not reach objects already
 * built. After building, the public fields and the chained setters let callers change values in
 * place.
 */
package cn.dradaria.oauthsdk;

import java.io.Serializable;

/**
 * OAuthInfo wrap all the parameters required by OAuth
 * via Builder.
 */

public class OAuthInfo implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay compatible while the field layout is unchanged.
     */
    public static final long serialVersionUID = 1L;

    /**client id*/
    public String mClientId;
    /**client's key*/
    public String mClientKey;
    /**redirect uri*/
    public String mRedirectUri;
    /**response type, "token" by default when built via Builder*/
    public String mResponseType;
    /**scope*/
    public String mScope = "";
    /**state*/
    public String mState;
    /**skip confirm, default false*/
    public boolean mSkipConfirm;
    public String mZteAppid;

    /**
     * Copies each builder field across, including nulls for anything never set.
     */
    private OAuthInfo(Builder builder) {
        this.mClientId = builder.clientId;
        this.mClientKey = builder.clientKey;
        this.mRedirectUri = builder.redirectUri;
        this.mResponseType = builder.responseType;

        // This overwrites the "" initializer: if setScope was never called, builder.scope is null,
        // so mScope ends up null rather than empty.
        this.mScope = builder.scope;
        this.mState = builder.state;
        this.mSkipConfirm = builder.skipConfirm;
        this.mZteAppid = builder.zteAppid;
    }

    public static class Builder {

        public String clientId;
        public String clientKey;
        public String redirectUri;
        /**
         * Default response type; a builder with no setResponseType call yields mResponseType
         * "token".
         */
        public String responseType = "token";

        public String scope;
        public String state;
        /**
         * Defaults to false, like any unset boolean field.
         */
        public boolean skipConfirm;
        public String zteAppid;

        public Builder() {

        }

        /**client_id*/
        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**client_key*/
        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        /**redirect_uri*/
        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        /**response_type*/
        public Builder setResponseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        /** scope*/
        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        /**state*/
        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setSkipConfirm(boolean skipConfirm) {
            this.skipConfirm = skipConfirm;
            return this;
        }

        public Builder setZteAppid(String zteAppid) {
            this.zteAppid = zteAppid;
            return this;

        }

        /**build*/
        public OAuthInfo build() {
            // Each call makes a new OAuthInfo, so two build calls give separate objects with equal
            // values.
            return new OAuthInfo(this);
        }
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public String getRedirectUri() {
        return mRedirectUri;
    }

    public String getResponseType() {
        return mResponseType;
    }

    public String getScope() {
        return mScope;
    }

    public String getState() {
        return mState;
    }

    public boolean getSkipConfirm() {
        return mSkipConfirm;
    }

    /**
     * Setters return this so they can be chained, for example info.setScope(s).setState(t).
     */
    public OAuthInfo setClientId(String clientId) {
        this.mClientId = clientId;
        return this;
    }

    public OAuthInfo setClientKey(String clientKey) {
        this.mClientKey = clientKey;
        return this;
    }

    public OAuthInfo setRedirectUri(String redirectUri) {
        this.mRedirectUri = redirectUri;
        return this;
    }

    public OAuthInfo setResponseType(String responseType) {
        this.mResponseType = responseType;
        return this;
    }

    public OAuthInfo setScope(String scope) {
        this.mScope = scope;
        return this;
    }

    public OAuthInfo setState(String state) {
        this.mState = state;
        return this;
    }

    public OAuthInfo setZteAppid(String zteAppid) {
        this.mZteAppid = zteAppid;
        return this;
    }


    public OAuthInfo setSkipConfirm(boolean skipConfirm) {
        this.mSkipConfirm = skipConfirm;
        return this;
    }


}
