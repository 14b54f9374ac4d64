package app.core;

import android.support.v4.util.SimpleArrayMap;

public class BehaviorStats {

    public static void onPhoneBound() {
    }

    public static Object trackClick(String text, String text1, String text2, String text3, String text4, String text5, String text6, Object obj) {
        return null;
    }

    public static void onNightModeClick(String text, String text1) {
    }

    public static void onDayModeClick(String text, String text1) {
    }

    public static void onBrightnessMenuClick(String text, String text1) {
    }

    public static void onSettingMenuClick(String text, String text1) {
    }

    public static void onSysBrightSwitch(String text, String text1) {
    }

    public static void onProtectEyesSwitch(String text, String text1) {
    }

    public static void onFontClick(String text, String text1) {
    }

    public static void onCustomStyleClick(String text, String text1) {
    }

    public static void onFreshStyleClick(String text, String text1) {
    }

    public static void onWebStyleClick(String text, String text1) {
    }

    public static void onPublishStyleClick(String text, String text1) {
    }

    public static void onDefaultStyleClick(String text, String text1) {
    }

    public static void onThemeBg2Click(String text, String text1) {
    }

    public static void onThemePagerClick(String text, String text1) {
    }

    public static void onThemeBg1Click(String text, String text1) {
    }

    public static void onThemeEyeCareClick(String text, String text1) {
    }

    public static void onThemeBg3Click(String text, String text1) {
    }

    public static void onThemeDefaultClick(String text, String text1) {
    }

    public static void event(String text, String text1, String text2, String text3, String text4) {
    }

    public static Object reportClick(String text, String text1, String text2, String text3, String text4, String text5, String text6, Object obj) {
        return null;
    }

    public static Object reportMenuShow(String text, String text1, String text2) {
        return null;
    }

    public static Object logEventWithExtras(String text, String text1, String text2, String text3, String text4, String text5, String text6, Object obj, SimpleArrayMap<String,String> simpleArrayMap) {
        return null;
    }

    public static Object logEvent(String text, String text1, String text2, String text3, String text4, String text5, String text6, Object obj) {
        return null;
    }
}
