// Stand-in for Umeng verify's login page style (closed SDK, not served): the values the app sets,
// kept by name.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UMAuthUIConfig {
    private final Map<String, Object> mValues;

    private UMAuthUIConfig(Map<String, Object> values) {
        mValues = values;
    }

    public Object get(String name) {
        return mValues.get(name);
    }

    public static class Builder {
        private final Map<String, Object> mValues = new HashMap<String, Object>();

        public Builder setNavColor(int v0) {
            mValues.put("navColor", v0);
            return this;
        }

        public Builder setNavReturnImgDrawable(Drawable v0) {
            mValues.put("navReturnImgDrawable", v0);
            return this;
        }

        public Builder setNavReturnImgWidth(int v0) {
            mValues.put("navReturnImgWidth", v0);
            return this;
        }

        public Builder setNavReturnImgHeight(int v0) {
            mValues.put("navReturnImgHeight", v0);
            return this;
        }

        public Builder setStatusBarHidden(boolean v0) {
            mValues.put("statusBarHidden", v0);
            return this;
        }

        public Builder setLightColor(boolean v0) {
            mValues.put("lightColor", v0);
            return this;
        }

        public Builder setStatusBarUIFlag(int v0) {
            mValues.put("statusBarUIFlag", v0);
            return this;
        }

        public Builder setStatusBarColor(int v0) {
            mValues.put("statusBarColor", v0);
            return this;
        }

        public Builder setLogoHidden(boolean v0) {
            mValues.put("logoHidden", v0);
            return this;
        }

        public Builder setSloganHidden(boolean v0) {
            mValues.put("sloganHidden", v0);
            return this;
        }

        public Builder setNumberColor(int v0) {
            mValues.put("numberColor", v0);
            return this;
        }

        public Builder setNumberSize(int v0) {
            mValues.put("numberSize", v0);
            return this;
        }

        public Builder setNumberLayoutGravity(int v0) {
            mValues.put("numberLayoutGravity", v0);
            return this;
        }

        public Builder setNumFieldOffsetY(int v0) {
            mValues.put("numFieldOffsetY", v0);
            return this;
        }

        public Builder setNumberFieldOffsetX(int v0) {
            mValues.put("numberFieldOffsetX", v0);
            return this;
        }

        public Builder setLogBtnText(String v0) {
            mValues.put("logBtnText", v0);
            return this;
        }

        public Builder setLogBtnTextColor(int v0) {
            mValues.put("logBtnTextColor", v0);
            return this;
        }

        public Builder setLogBtnTextSize(int v0) {
            mValues.put("logBtnTextSize", v0);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v0) {
            mValues.put("logBtnMarginLeftAndRight", v0);
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable v0) {
            mValues.put("logBtnBackgroundDrawable", v0);
            return this;
        }

        public Builder setLogBtnOffsetY(int v0) {
            mValues.put("logBtnOffsetY", v0);
            return this;
        }

        public Builder setSwitchAccText(String v0) {
            mValues.put("switchAccText", v0);
            return this;
        }

        public Builder setSwitchAccTextColor(int v0) {
            mValues.put("switchAccTextColor", v0);
            return this;
        }

        public Builder setSwitchAccTextSize(int v0) {
            mValues.put("switchAccTextSize", v0);
            return this;
        }

        public Builder setSwitchOffsetY(int v0) {
            mValues.put("switchOffsetY", v0);
            return this;
        }

        public Builder setCheckboxHidden(boolean v0) {
            mValues.put("checkboxHidden", v0);
            return this;
        }

        public Builder setPrivacyBefore(String v0) {
            mValues.put("privacyBefore", v0);
            return this;
        }

        public Builder setAppPrivacyOne(String v0, String v1) {
            mValues.put("appPrivacyOne", Arrays.asList((Object) v0, (Object) v1));
            return this;
        }

        public Builder setAppPrivacyTwo(String v0, String v1) {
            mValues.put("appPrivacyTwo", Arrays.asList((Object) v0, (Object) v1));
            return this;
        }

        public Builder setAppPrivacyColor(int v0, int v1) {
            mValues.put("appPrivacyColor", Arrays.asList((Object) v0, (Object) v1));
            return this;
        }

        public Builder setPrivacyOffsetY_B(int v0) {
            mValues.put("privacyOffsetY_B", v0);
            return this;
        }

        public Builder setPrivacyTextSize(int v0) {
            mValues.put("privacyTextSize", v0);
            return this;
        }

        public Builder setProtocolGravity(int v0) {
            mValues.put("protocolGravity", v0);
            return this;
        }

        public Builder setProtocolLayoutGravity(int v0) {
            mValues.put("protocolLayoutGravity", v0);
            return this;
        }

        public Builder setPrivacyMargin(int v0) {
            mValues.put("privacyMargin", v0);
            return this;
        }

        public Builder setAuthPageActOut(String v0, String v1) {
            mValues.put("authPageActOut", Arrays.asList((Object) v0, (Object) v1));
            return this;
        }

        public Builder setAuthPageActIn(String v0, String v1) {
            mValues.put("authPageActIn", Arrays.asList((Object) v0, (Object) v1));
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(mValues);
        }
    }
}
