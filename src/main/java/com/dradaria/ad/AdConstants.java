/*
 * Holds fixed string values for the ad code: two ids, a source name and a preference key.
 */
package com.dradaria.ad;

public class AdConstants {
    public static final String AD_APP_ID = "93";
    public static final String AD_SITE_ID = "276";

    public static final String CHANNEL_SDK_NAME = "CHANNEL_SDK";
    public static final String SP_KEY_AD_NUBIA = "sp_key_ad_nubia";
}
