package com.torbedor.iReader.sign;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf's sign-in state of one day: the button (text, link, icon), the rewards and the
 * scrolling tips under it.
 */
public class SignData {
    /** Type of the tip that offers a rewarded video. */
    public static final int TYPE_REWARD_VIDEO = 1001;

    public boolean is_signed;
    public boolean isDefault;
    public boolean isCache;
    public int totleRewardNum;
    public String buttonText;
    public String buttonUrl;
    public String buttonIconUrl;
    public SignItem sign;
    public SignItem task;
    public List<SignItem> tipList;
    /** tipList and the button list as the server sent them, for the cache. */
    public String tipListStr;
    public String btnListStr;

    /**
     * The rewarded-video tip, or null when there is none.
     */
    public SignItem getRewardTip() {
        int index = getRewardTipIndex();
        return index < 0 ? null : tipList.get(index);
    }

    public int getRewardTipIndex() {
        if (tipList == null) {
            return -1;
        }
        for (int i = 0; i < tipList.size(); i++) {
            SignItem item = tipList.get(i);
            if (item != null && item.type == TYPE_REWARD_VIDEO && !TextUtils.isEmpty(item.extra)) {
                return i;
            }
        }
        return -1;
    }

    public void removeRewardTip() {
        int index = getRewardTipIndex();
        if (index >= 0) {
            tipList.remove(index);
        }
    }

    /**
     * The texts the tip line scrolls through, one per tip.
     */
    public List<String> getTipShowList() {
        List<String> list = new ArrayList<String>();
        if (tipList != null) {
            for (SignItem item : tipList) {
                if (item != null && !TextUtils.isEmpty(item.name)) {
                    list.add(item.name);
                }
            }
        }
        return list;
    }

    /**
     * A tip or a reward: what it says, where it leads, and how many times it still counts.
     */
    public static class SignItem {
        public String id;
        public String name;
        public int type;
        public String url;
        public String extra;
        public String status;
        public int count;

        public SignItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SignItem)) {
                return false;
            }
            SignItem other = (SignItem) o;
            return type == other.type && TextUtils.equals(id, other.id) && TextUtils.equals(name, other.name)
                    && TextUtils.equals(url, other.url);
        }

        @Override
        public int hashCode() {
            return type * 31 + (id == null ? 0 : id.hashCode());
        }
    }
}
