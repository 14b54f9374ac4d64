package com.torbedor.iReader.module.idriver.ad;

/**
 * An ad id holds its ad type in its top byte and a sequence number below.
 */
public class AdIdSpec {
    public static final int TYPE_MASK = 0xFF000000;

    public static int getAdType(int adId) {
        return adId & TYPE_MASK;
    }

    public static int makeAdId(int type, int sequence) {
        return (type & TYPE_MASK) | (sequence & ~TYPE_MASK);
    }
}
