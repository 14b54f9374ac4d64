package app.core;

import android.content.Context;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import java.util.List;

public class EventReporter {

    public static Object reportPlayEvent(Context context, AdContentData adContentData, String text, Long long3, Long long4, Integer integer, Integer integer6) {
        return null;
    }

    public static Object reportClickEvent(Context context, AdContentData adContentData, int value, int value3, List<String> list, String text) {
        return null;
    }

    public static void reportShowTime(Context context, AdContentData adContentData, long time, int value) {
    }

    public static Object reportAdEvent(Context context, AdContentData adContentData, Long long2, Integer integer, Integer integer4, String text) {
        return null;
    }

    public void reportMonitorUrls(Context context, AdContentData adContentData, int value, int value3, List<String> list) {
    }

    public static void reportExposure(Context context, AdContentData adContentData) {
    }

    public static void reportClick(String text, String text1, String text2, String text3, String text4, String text5) {
    }
}
