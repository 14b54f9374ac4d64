// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

public class RequestOptions {
    private Integer mAdContentClassification;
    private Integer mTagForUnderAgeOfPromise;
    private Integer mTagForChildProtection;
    private Integer mNonPersonalizedAd;
    private String mAppLang;
    private String mAppCountry;
    private App mApp;
    private Boolean mRequestLocation;
    private String mConsent;

    public static class App {
        private final String mName;

        public App(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public Integer getAdContentClassification() {
        return mAdContentClassification;
    }

    public Integer getAdContentClassificationValue() {
        return mAdContentClassification;
    }

    public Integer getTagForUnderAgeOfPromise() {
        return mTagForUnderAgeOfPromise;
    }

    public Integer getTagForChildProtection() {
        return mTagForChildProtection;
    }

    public Integer getNonPersonalizedAd() {
        return mNonPersonalizedAd;
    }

    public String getAppLang() {
        return mAppLang;
    }

    public String getAppCountry() {
        return mAppCountry;
    }

    public App getAppValue() {
        return mApp;
    }

    public Boolean getRequestLocationValue() {
        return mRequestLocation;
    }

    public boolean isRequestLocation() {
        return mRequestLocation == null || mRequestLocation;
    }

    public String getConsent() {
        return mConsent;
    }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.mOptions.mAdContentClassification = mAdContentClassification;
        b.mOptions.mTagForUnderAgeOfPromise = mTagForUnderAgeOfPromise;
        b.mOptions.mTagForChildProtection = mTagForChildProtection;
        b.mOptions.mNonPersonalizedAd = mNonPersonalizedAd;
        b.mOptions.mAppLang = mAppLang;
        b.mOptions.mAppCountry = mAppCountry;
        b.mOptions.mApp = mApp;
        b.mOptions.mRequestLocation = mRequestLocation;
        b.mOptions.mConsent = mConsent;
        return b;
    }

    public static class Builder {
        private final RequestOptions mOptions = new RequestOptions();

        public Builder setAdContentClassification(Integer value) {
            mOptions.mAdContentClassification = value;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer value) {
            mOptions.mTagForUnderAgeOfPromise = value;
            return this;
        }

        public Builder setTagForChildProtection(Integer value) {
            mOptions.mTagForChildProtection = value;
            return this;
        }

        public Builder setNonPersonalizedAd(Integer value) {
            mOptions.mNonPersonalizedAd = value;
            return this;
        }

        public Builder setAppLang(String value) {
            mOptions.mAppLang = value;
            return this;
        }

        public Builder setAppCountry(String value) {
            mOptions.mAppCountry = value;
            return this;
        }

        public Builder setApp(App value) {
            mOptions.mApp = value;
            return this;
        }

        public Builder setRequestLocation(Boolean value) {
            mOptions.mRequestLocation = value;
            return this;
        }

        public Builder setConsent(String value) {
            mOptions.mConsent = value;
            return this;
        }

        public RequestOptions build() {
            return mOptions;
        }
    }
}
