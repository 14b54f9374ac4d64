package com.huawei.hms.ads;

import android.text.TextUtils;

/**
 * <p>Merges ad request options with the global request options.</p>
 *
 */
public class RequestOptionsMerger {
    /**
     * Fills the unset fields of the given request options from the global request options.
     *
     * @param options Request options, may be null
     * @return Ad request configurations
     */
    public static RequestOptions merge(RequestOptions options) {
        // get global request options
        RequestOptions globalRequestOptions = GlobalConfig.getInstance().getRequestOptions();
        // Null options return the global options object itself, not a merged copy.
        if (options == null) {
            return globalRequestOptions;
        }
        // Only fields left null are taken from the global options. A value set explicitly, even
        // false, is kept.
        RequestOptions.Builder builder = options.toBuilder();
        if (options.getAdContentClassificationValue() == null) {
            builder.setAdContentClassification(globalRequestOptions.getAdContentClassification());
        }
        if (options.getTagForUnderAgeOfPromise() == null) {
            builder.setTagForUnderAgeOfPromise(globalRequestOptions.getTagForUnderAgeOfPromise());
        }
        if (options.getTagForChildProtection() == null) {
            builder.setTagForChildProtection(globalRequestOptions.getTagForChildProtection());
        }
        if (options.getNonPersonalizedAd() == null) {
            builder.setNonPersonalizedAd(globalRequestOptions.getNonPersonalizedAd());
        }
        if (options.getAppLang() == null) {
            builder.setAppLang(globalRequestOptions.getAppLang());
        }
        if (options.getAppCountry() == null) {
            builder.setAppCountry(globalRequestOptions.getAppCountry());
        }
        if (options.getAppValue() == null) {
            builder.setApp(globalRequestOptions.getAppValue());
        }
        if (options.getRequestLocationValue() == null) {
            // The fallback reads isRequestLocation rather than the raw value.
            builder.setRequestLocation(globalRequestOptions.isRequestLocation());
        }
        // Unlike the other fields, consent counts as unset when it is empty as well as when it is
        // null.
        if (TextUtils.isEmpty(options.getConsent())) {
            builder.setConsent(globalRequestOptions.getConsent());
        }
        return builder.build();
    }
}
