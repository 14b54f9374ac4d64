/*
 * Keeps the app's ad-free and membership state in volatile fields backed by storage, using -1 as a
 * not-yet-loaded marker. Each getter reads its key once and then serves the cached value. Setters
 * update the field first and then persist with apply(), so the in-memory value changes even when
 * the write fails. Two stores are used: a named SharedPreferences file opened directly, and
 * SPHelper. The reward deadline and the dialog timestamps are keyed by the current account's user
 * name, so each user keeps separate stored values.
 */
package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class FreeModeManager {
    public volatile String expireDate;
    /**
     * mode and currentMode are normalised to 4 or 5 on every read and write, so -1 only ever marks
     * them as unloaded.
     */
    public volatile int mode = -1;
    public volatile int currentMode = -1;
    public volatile int freeAd = -1;
    public volatile int upgrade = -1;
    public volatile int vipType = -1;
    /**
     * 0 means no reward deadline; getRewardTimestamp keeps re-reading storage while this value is
     * not positive.
     */
    public volatile long rewardTimestamp = 0;

    private long getAbsoluteTimeStamp() {
        return core.getTimeStamp();
    }

    /**
     * 增加免广奖励时间
     *
     * @param seconds 特权时间 单位秒
     */
    public void grantRewardSeconds(int seconds) {
        long rewardTime = getRewardTimestamp();
        // With no stored deadline the grant counts from core.getTimeStamp(); otherwise it extends
        // the existing deadline, so grants accumulate. For a stored 1000000 and 60 seconds, the
        // new deadline is 1060000.
        long time = rewardTime == 0 ? getAbsoluteTimeStamp() : rewardTime;
        time += seconds * 1000;
        rewardTimestamp = time;
        SPHelper.getInstance().setLong("free_ad_reward_time" + Account.getInstance().getUserName(), time);
    }

    /**
     * 清除免广奖励时间
     */
    public void clearRewardTime() {
        rewardTimestamp = 0;
        // Writing 0 instead of removing the key makes getRewardTimestamp read 0, so the next grant
        // starts again from the current time.
        SPHelper.getInstance().setLong("free_ad_reward_time" + Account.getInstance().getUserName(), 0);
    }

    /**
     * 当前模式是否为正常模式（0）
     */
    public boolean isNormalMode() {
        return getCurrentMode() == 0;
    }

    /**
     * 当前模式是否为5
     */
    public boolean isModeFive() {
        return getCurrentMode() == 5;
    }

    /**
     * 当前模式是否为3或4
     */
    public boolean isModeThreeOrFour() {
        return getCurrentMode() == 3 || getCurrentMode() == 4;
    }

    /**
     * 免广状态，默认0
     */
    public int getFreeAd() {
        // A load failure also caches the default 0, so storage is not retried later. Only
        // setFreeAd or a direct write to the public field changes the value afterwards.
        if (freeAd == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                freeAd = sp.getInt("free_ad", 0);
            } catch (Throwable e) {
                freeAd = 0;
            }
        }
        return freeAd;
    }

    /**
     * 升级标记，默认0
     */
    public int getUpgrade() {
        if (upgrade == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                upgrade = sp.getInt("is_upgrade", 0);
            } catch (Throwable e) {
                upgrade = 0;
            }
        }
        return upgrade;
    }

    /**
     * 当前免广模式，读取后只会是4或5
     */
    public int getCurrentMode() {
        if (currentMode == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                currentMode = sp.getInt("current_free_mode", 5);
                // A stored 1 or 5 becomes 5 and every other value becomes 4. For example, a stored
                // 3 yields 4, and a missing key defaults to 5, which stays 5.
                if (currentMode != 1 && currentMode != 5) {
                    currentMode = 4;
                } else {
                    currentMode = 5;
                }
            } catch (Throwable e) {
                currentMode = 5;
            }
        }
        return currentMode;
    }

    public int getExitDialogShowTime() {
        // Returns 0 when nothing has been recorded for this user; recordExitDialogTime stores
        // seconds taken from Util.currentTimeSecond().
        return SPHelper.getInstance().getInt("exit_dialog_time" + Account.getInstance().getUserName(), 0);
    }

    public String getFreeAdDialogUrl() {
        return SPHelper.getInstance().getString("free_ad_dialog_url", "");
    }

    public String getFreeAdExpireTimeSeconds() {
        // Reads the key that setExpireDate writes through SPHelper, not the
        // expire_date_free_mode_str key that setExpireDateStr writes to the named preferences
        // file.
        return SPHelper.getInstance().getString("expire_date_free_mode", "");
    }

    public String getFreeAdUrl() {
        return SPHelper.getInstance().getString("free_ad_url", "");
    }

    public int getMode() {
        if (mode == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                mode = sp.getInt("free_mode", 5);
                // Same normalisation as getCurrentMode, applied to the free_mode key.
                if (mode != 1 && mode != 5) {
                    mode = 4;
                } else {
                    mode = 5;
                }
            } catch (Throwable e) {
                mode = 5;
            }
        }
        return mode;
    }

    public int getRecomDialogShowTime() {
        return SPHelper.getInstance().getInt("recommend_dialog_time" + Account.getInstance().getUserName(), 0);
    }

    /**
     * 返回免广奖励截止时间戳，未设置时为0
     */
    public long getRewardTimestamp() {
        // Only a positive cached value skips storage. The field is not keyed by user, so after an
        // account switch it keeps the previous value until clearRewardTime resets it.
        if (rewardTimestamp > 0) {
            return rewardTimestamp;
        } else {
            rewardTimestamp = SPHelper.getInstance().getLong("free_ad_reward_time" + Account.getInstance().getUserName(), 0);
            return rewardTimestamp;
        }
    }

    public int getVipType() {
        if (vipType == -1) {
            try {
                SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
                vipType = sp.getInt("vip_type", 0);
            } catch (Throwable e) {
                vipType = 0;
            }
        }
        return vipType;
    }

    public void setCurrentMode(int currentMode) {
        // The argument is normalised the same way as on read, so setCurrentMode(3) stores 4 and
        // setCurrentMode(1) stores 5.
        if (currentMode != 1 && currentMode != 5) {
            this.currentMode = 4;
        } else {
            this.currentMode = 5;
        }
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("current_free_mode", this.currentMode);
            edit.apply();
        } catch (Throwable e) {
            // On failure the normalised value stays in memory and the error is logged; the other
            // setters drop the error silently.
            LOG.e(e);
        }
    }

    public void recordExitDialogTime() {
        SPHelper.getInstance().setInt("exit_dialog_time" + Account.getInstance().getUserName(), Util.currentTimeSecond());
    }

    public void setExpireDateStr(String expire_date_str) {
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("expire_date_free_mode_str", expire_date_str);
            edit.apply();
        } catch (Throwable ignored) {
        }
    }

    public void setFreeAd(int isFreeAd) {
        this.freeAd = isFreeAd;
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("free_ad", isFreeAd);
            edit.apply();
        } catch (Throwable ignored) {
        }
    }

    public void setFreeAdDialogUrl(String url) {
        SPHelper.getInstance().setString("free_ad_dialog_url", url);
    }

    public void setExpireDate(String expireDate) {
        SPHelper.getInstance().setString("expire_date_free_mode", expireDate);
    }

    public void setFreeAdUrl(String url) {
        SPHelper.getInstance().setString("free_ad_url", url);
    }

    public void setUpgrade(int isUpgrade) {
        this.upgrade = isUpgrade;
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("is_upgrade", isUpgrade);
            edit.apply();
        } catch (Throwable ignored) {
        }
    }

    public void setMode(int mode) {
        if (mode != 1 && mode != 5) {
            this.mode = 4;
        } else {
            this.mode = 5;
        }
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("free_mode", this.mode);
            edit.apply();
        } catch (Throwable ignored) {
        }
    }

    public void recordRecommendDialogTime() {
        // Stores whole seconds since the epoch cast to int, the unit getRecomDialogShowTime
        // returns, where 0 means never recorded.
        SPHelper.getInstance().setInt("recommend_dialog_time" + Account.getInstance().getUserName(), (int) (System.currentTimeMillis() / 1000));
    }

    public void setVipType(int is_vip) {
        this.vipType = is_vip;
        try {
            SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("vip_type", is_vip);
            edit.apply();
        } catch (Throwable ignored) {
        }
    }
}
