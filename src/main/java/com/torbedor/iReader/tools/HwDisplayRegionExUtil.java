package com.torbedor.iReader.tools;

import android.graphics.Rect;

import java.lang.reflect.Method;

/**
 * The screen regions Huawei's display API reports (rounded corners), read by reflection; null on
 * other devices.
 */
public class HwDisplayRegionExUtil {

    public enum DisplayAreaType {
        DISPLAY_AREA_TYPE_ROUND_CORNER, DISPLAY_AREA_TYPE_NOTCH
    }

    public enum DisplayRegionType {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private static final HwDisplayRegionExUtil INSTANCE = new HwDisplayRegionExUtil();

    public static HwDisplayRegionExUtil getInstance() {
        return INSTANCE;
    }

    public Rect getDisplayRegion(DisplayAreaType area, DisplayRegionType region) {
        try {
            Class<?> c = Class.forName("com.huawei.android.view.DisplaySideRegionEx");
            Method method = c.getMethod("getDisplayRegion", int.class, int.class);
            Object rect = method.invoke(null, area.ordinal(), region.ordinal());
            return rect instanceof Rect ? (Rect) rect : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
