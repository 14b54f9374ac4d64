package com.torbedor.iReader.ui.fetcher;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so the fragment can put it in the saved instance state Bundle.
 */
public class AutoPayBean implements Serializable {

    public AmountBean underAmountLevel;
    public boolean signStatus;
    public AmountBean amountInfo;
    public Tips tips;

    public static class AmountBean implements Serializable{
        public String title;
        public List<PriceBean> list;
        public String unit;
        /**
         * Selected position in list; the fragment falls back to 0 when it lies outside the list.
         */
        public int focusIndex;
    }

    public static class PriceBean implements Serializable {
        public String  price;
        public String text;
    }

    public static class Tips implements Serializable {
        public String text;
        public String url;
    }
}
