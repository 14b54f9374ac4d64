/*
 * Decides whether the user counts as ad-free and which dialogs and links apply, using loaded free
 * data kept in memory and mirrored into persistent storage. Both load methods hand a wrapping
 * callback to the loader, and on success they cache the result in freeData and persist it through
 * applyFreeData before notifying the caller. URL getters prefer the in-memory data and fall back
 * to storage, so they work before the first load completes. The expiry time is stored
 * AES-encrypted and decrypted lazily, then compared with the native clock to decide if the free-ad
 * status is still valid.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;

public class FreeAdManager implements FreeCallbacks {
    /**
     * Source of FreeData for both load paths; results come back only through the callbacks passed
     * to it.
     */
    public FreeDataLoader loader = new FreeDataLoader();
    public FreeAdStorage storage = new FreeAdStorage();
    /**
     * Most recently loaded data, null until a load succeeds; several getters switch between this
     * and storage on that null check.
     */
    private FreeData freeData;
    /**
     * Free-ad expiry in seconds; -1 means unknown, which makes getFreeAdExpireTimeSeconds try to
     * decrypt the stored value.
     */
    public int expireTimeSeconds = -1;
    /**
     * Derived on first use by saveFreeData or applyFreeData and then reused for both encryption
     * and decryption.
     */
    public String aesKey;

    @Override
    public void loadFreeData(final LoadCallback callback) {

        // Caches and persists the data before forwarding success, so the caller's callback already
        // sees updated storage and getters.
        loader.load(new LoadCallback() {
            @Override
            public void onLoadFail() {
                if (callback != null) {
                    callback.onLoadFail();
                }
            }

            @Override
            public void onLoadSuccess(FreeData data) {
                freeData = data;
                applyFreeData(data);
                if (callback != null) {
                    callback.onLoadSuccess(data);
                }
            }
        });
    }

    @Override
    public void loadFreeDataForMode(int mode, final ModeCallback callback) {
        // Same flow as loadFreeData, but for a given mode; a failure message is also shown as a
        // toast.
        loader.loadForMode(mode, new ModeCallback() {
            @Override
            public void onFail(String result) {
                if (callback != null) {
                    callback.onFail(result);
                    // The toast is shown only when a callback was supplied and the server text is
                    // non-empty.
                    if (!TextUtils.isEmpty(result)) APP.showToast(result);
                }
            }

            @Override
            public void onSuccess(FreeData data) {
                freeData = data;
                applyFreeData(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 需要显示免广弹窗
     */
    public boolean isFreeAdShown() {
        return storage.isShowFreeAdDialog();
    }

    /**
     * 是否开启书籍推荐弹窗
     */
    public boolean isRecommendDialogEnabled() {
        return storage.isShowRecommendDialog();
    }

    /**
     * 是否开启退出弹窗
     */
    public boolean isExitDialogEnabled() {
        return storage.isShowExitDialog();
    }

    /**
     * 是否是会员身份
     */
    public boolean isAdFree() {
        // Ad-free when free-ad status is 1 and the expiry is still in the future, or when the VIP
        // type is 1 regardless of expiry.
        return (storage.getFreeAdStatus() == 1 && isFreeAdValid()) || storage.getVipType() == 1;
    }

    /**
     * 获取当前模式
     */
    public int getCurrentMode() {
        return storage.getCurrentMode();
    }

    /**
     * 退出弹窗展示时间
     */
    public int getExitDialogShowTime() {
        return storage.getExitDialogShowTime();
    }

    /**
     * 获取免广弹窗链接
     */
    public String getFreeAdDialogUrl() {
        // Uses the cached data when present, otherwise the value persisted by an earlier
        // applyFreeData.
        return freeData != null ? freeData.freeAdDialogUrl : storage.getFreeAdDialogUrl();
    }

    /**
     * 获取免广链接
     */
    public String getFreeAdUrl() {
        return freeData != null ? freeData.freeAdUrl : storage.getFreeAdUrl();
    }

    public FreeData getFreeData() {
        return freeData;
    }

    /**
     * 获取模式
     */
    public int getMode() {
        return storage.getMode();
    }

    public String getPopBackgroundUrl() {
        // Unlike the URL getters above, there is no storage fallback; this yields an empty string
        // until data is loaded.
        return freeData != null ? freeData.popBackgroundUrl : "";
    }

    public String getQuestionnaireUrl() {
        return freeData != null ? freeData.questionnaireUrl : "";
    }

    /**
     * 推荐弹窗展示时间
     */
    public int getRecomDialogShowTime() {
        return storage.getRecomDialogShowTime();
    }

    public int getRetainInterval() {
        // Returns 0 when nothing has been loaded yet.
        return freeData != null ? freeData.retainInterval : 0;
    }

    public String getVipExpireTime() {
        return storage.getFreeAdExpireTimeSeconds();
    }

    public boolean isNewUser() {
        return storage.getNewUserFlag() == 1;
    }

    public void setMode(int mode) {
        storage.setMode(mode);
    }

    public void resetMode() {
        storage.resetMode();
    }

    /**
     * Persists status and expiry supplied directly by the caller rather than from a FreeData
     * object, then encrypts the expiry the same way applyFreeData does.
     */
    public void saveFreeData(int freeAdStatus, String freeAdExpireTimeSeconds, int poolFeatureExpireTimeSeconds) {
        storage.setFreeAdStatus(freeAdStatus);
        storage.setExpireTimeText(freeAdExpireTimeSeconds);
        expireTimeSeconds = poolFeatureExpireTimeSeconds;
        // The key must exist before encrypting; it is derived once and kept in aesKey.
        if (StringUtil.isBlank(aesKey))
            aesKey = getAesKey();
        try {
            // The expiry number is turned into text and encrypted, so an expiry of 3600 is stored
            // as the encryption of "3600".
            String pre = AesCipher.encrypt(String.valueOf(expireTimeSeconds), aesKey);
            storage.setEncryptedExpireTime(pre);
        } catch (Exception e) {
            // On encryption failure the encrypted expiry is not updated, but the in-memory field
            // already holds the new value.
            e.printStackTrace();
        }
    }

    /**
     * 保存freeData相关数据
     *
     * @param data
     */
    public void applyFreeData(FreeData data) {
        // A null result leaves both storage and the expiry field untouched.
        if (data == null) return;
        storage.setFreeAdStatus(data.freeAdStatus);
        storage.setIsUpgrade(data.getIsUpgrade());
        storage.setVipType(data.getVipType());
        storage.setFreeAdUrl(data.freeAdUrl);
        storage.setFreeAdDialogUrl(data.freeAdDialogUrl);
        // Sets the in-memory expiry first so validity checks in this session skip decryption.
        expireTimeSeconds = data.expireTimeSeconds;
        if (StringUtil.isBlank(aesKey))
            aesKey = getAesKey();
        try {
            String pre = AesCipher.encrypt(String.valueOf(expireTimeSeconds), aesKey);
            storage.setEncryptedExpireTime(pre);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecomDialogShowTime(int show_time) {
        storage.setRecomDialogShowTime(show_time);
    }

    public void clearFreeData() {
        storage.clear();
    }

    public void setSaveIsUpgrade(int isUpgrade) {
        storage.setIsUpgrade(isUpgrade);
    }

    public void setUserVipType(int userVipType) {
        storage.setVipType(userVipType);
    }

    private String getAesKey() {
        return AesCipher.deriveKey("dddddddd");
    }

    private int getFreeAdExpireTimeSeconds() {
        // Only decrypts when no expiry is known in memory; once parsed, the field caches the
        // number for later calls.
        if (expireTimeSeconds == -1) {
            //直接获取 免广到期时间
            String expiryTime = storage.getFreeAdExpireTimeSeconds();
            if (!StringUtil.isBlank(expiryTime)) {
                //进行解码
                try {
                    String decrypt = AesCipher.decrypt(expiryTime, aesKey);
                    if (!StringUtil.isBlank(decrypt)) {
                        // A decrypted text that is not a number throws, is caught below, and
                        // leaves the field at -1.
                        expireTimeSeconds = Integer.parseInt(decrypt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return expireTimeSeconds;
    }

    private long getAbsoluteTimeStamp() {
        return core.getTimeStamp();
    }

    private boolean isFreeAdValid() {
        // The clock value is in milliseconds and is divided by 1000 to compare with the expiry in
        // seconds; for example a clock of 5000 gives 5, so an expiry of 6 is valid and 5 is not. A
        // non-positive clock always means invalid.
        return getAbsoluteTimeStamp() > 0L && getFreeAdExpireTimeSeconds() > getAbsoluteTimeStamp() / 1000L;
    }
}
