package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * What the in-reader fee page shows: balance and price, the buy buttons, an ad and a recharge
 * offer. mAutoBuySwitch is the user's choice to buy the next chapters by themselves.
 */
public class FeePreInfo {
    public String mAmount;
    public String mPrice;
    public boolean mAutoBuySwitch;
    public FeeButton[] mFeeButtons;
    public AdInfo mAdInfo;
    public RechargeInfo mRechargeInfo;

    public static class FeeButton {
        public String mName;
    }

    public static class AdInfo {
        public String mName;
        public String mUrl;
    }

    public static class RechargeInfo {
        public String mDesc;
        public String mUrl;
    }
}
