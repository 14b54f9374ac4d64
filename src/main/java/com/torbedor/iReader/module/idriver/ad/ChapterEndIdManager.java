package com.torbedor.iReader.module.idriver.ad;

/**
 * Gives the chapter-end items their ad ids: the item type in the top byte, a running number below.
 */
public class ChapterEndIdManager {
    public enum AdType {
        AD_TYPE_CHAP_END_AD(0x03000000),
        AD_TYPE_CHAP_END_VOTE(0x02000000),
        AD_TYPE_CHAP_END_CPS_TEXT_LINK(0x04000000);

        public final int value;

        AdType(int value) {
            this.value = value;
        }
    }

    private static ChapterEndIdManager sInstance;
    private int mSequence;

    public static synchronized ChapterEndIdManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterEndIdManager();
        }
        return sInstance;
    }

    public synchronized int generateAdId(AdType type) {
        mSequence = (mSequence + 1) & ~AdIdSpec.TYPE_MASK;
        return AdIdSpec.makeAdId(type.value, mSequence);
    }
}
