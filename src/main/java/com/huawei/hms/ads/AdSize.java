package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.hms.ads.annotation.PublicApi;
import com.huawei.openalliance.ad.utils.ScreenUtil;

/**
 * <p>Size of an ad, given in dp or as one of the special width and height values.</p>
 *
 */
@PublicApi
public class AdSize {

    public static final int FULL_WIDTH = -3;

    public static final int AUTO_WIDTH = -1;

    public static final int AUTO_HEIGHT = -2;

    /**
     * Same value as AUTO_WIDTH, so it passes the width check.
     */
    public static final int AUTO_SIZE = -1;

    public static final int FULL_HEIGHT = -4;

    @PublicApi
    public static final AdSize AUTO_BANNER = new AdSize(AUTO_SIZE, AUTO_HEIGHT);

    public final int width;

    public final int height;

    /**
     * Constructor of AdSize
     *
     * @param width The target width of the ad
     * @param height The target height of the ad
     */
    @PublicApi
    public AdSize(int width, int height) {
        // One invalid dimension zeroes both, so new AdSize(320, 0) becomes 0x0, which then fails
        // both validity checks.
        if (isValidWidth(width) && isValidHeight(height)) {
            this.width = width;
            this.height = height;
        } else {
            this.width = 0;
            this.height = 0;
        }
    }

    /**
     * Check whether the specified width is valid.
     *
     * @param width Width of the ad
     * @return true, the width is valid; false, otherwise
     */
    public static boolean isValidWidth(int width) {
        return width > 0 || width == AUTO_WIDTH || width == FULL_WIDTH;
    }

    /**
     * Check whether the specified height is valid.
     *
     * @param height Height of the ad
     * @return true, the height is valid; false, otherwise
     */
    public static boolean isValidHeight(int height) {
        return height > 0 || height == AUTO_HEIGHT || height == FULL_HEIGHT;
    }

    /**
     * Obtains the height of the ad.
     *
     * @return Ad height
     */
    @PublicApi
    public int getHeight() {
        return height;
    }

    /**
     * Obtains the height of the ad based on the device screen density.
     *
     * @param context Context of the ad
     * @return Device pixels, or -1 if the height is invalid
     */
    public int getHeightPx(Context context) {
        if (!isValidHeight(height)) {
            return -1;
        }
        // Only AUTO_HEIGHT is resolved from the screen; every other valid height, negative ones
        // included, goes through dp2px.
        if (height == AUTO_HEIGHT) {
            return ScreenUtil.getScreenHeight(context);
        }
        return ScreenUtil.dp2px(context, height);
    }

    /**
     * Obtains the width of the ad.
     *
     * @return Ad width
     */
    @PublicApi
    public int getWidth() {
        return width;
    }

    /**
     * Obtains the width of the ad based on the device screen density.
     *
     * @param context Context of the ad
     * @return Device pixels, or -1 if the width is invalid
     */
    public int getWidthPx(Context context) {
        if (!isValidWidth(width)) {
            // AUTO_WIDTH is -1, the documented result for an invalid width.
            return AUTO_WIDTH;
        }
        // Only AUTO_WIDTH is resolved from the screen; FULL_WIDTH and positive widths go through
        // dp2px.
        if (width == AUTO_WIDTH) {
            return ScreenUtil.getScreenWidth(context);
        }
        return ScreenUtil.dp2px(context, width);
    }

    /**
     * Check whether two {@code AdSize} objects are the same.
     *
     * @param obj Object to be compared
     * @return true, the two {@code AdSize} objects are the same; false, otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Only the two dimensions are compared, so any two invalid sizes, both stored as 0x0, are
        // equal.
        return obj instanceof AdSize && width == ((AdSize) obj).width && height == ((AdSize) obj).height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

}
