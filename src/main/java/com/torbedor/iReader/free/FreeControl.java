/*
 * Process-wide singleton that keeps the free, fee and ad-free mode state and applies mode
 * switches. Most getters and setters just delegate to a FreeAdManager repository. Each changeMode
 * variant stores a mode and then calls change, which switches URLs through FreeModeHelper by mode
 * number (1 and 5 enter free mode; 0, 2, 3 and 4 enter fee mode). change then calls
 * notifyFreeModeChange, which sends a local broadcast, informs observers and the bookshelf digest,
 * and can refetch three book-store channel sets and jump to a target channel. initURL or
 * initURLAbovePermissions records mInitMode, which initMode later compares against to pick the
 * change reason.
 */
package com.torbedor.iReader.free;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.ui.polyeye.PolyEyeTool;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.core.BookshelfDigestController;
import app.core.FreeAdManager;
import app.core.FreeCallbacks;
import app.core.FreeData;
import app.core.FreeModeHelper;
import app.core.FreeModeObserver;
import app.core.StringUtil;

/**
 * 控制免广告功能
 */

public class FreeControl {
    /**
     * Eagerly created; every caller of getInstance shares this object's mutable public fields.
     */
    public static final FreeControl mInsatance = new FreeControl();
    /**
     * Backing store that almost every getter and setter here forwards to.
     */
    public FreeAdManager mDataRepository = new FreeAdManager();// 数据仓库
    /**
     * Within this class it is only cleared, by changeMode(FreeData).
     */
    public boolean isFirstIn = true;
    /**
     * Set back to true after every changeMode(FreeData) call, including one with null data.
     */
    public boolean isAssignPosition = true;
    /**
     * Every change() call sets this back to true; nothing in this class clears it.
     */
    public boolean mIsFreeModeNeedChange = true; // 外部判断首页频道是否需要变化标志
    /**
     * Mode read by initURL or initURLAbovePermissions. If neither ran first, it keeps the int
     * default 0 when initMode compares against it.
     */
    public int mInitMode;
    /**
     * Becomes true after the first successful channel jump, so later fetch callbacks do not jump
     * again. Nothing in this class resets it.
     */
    public boolean isJumpToBookStoreTargetChannel = false;
    /**
     * addObserver keeps this list free of nulls and duplicates, so each observer is called once
     * per notification.
     */
    public List<FreeModeObserver> mObservers = new ArrayList<>();

    public static FreeControl getInstance() {
        return mInsatance;
    }

    /**
     * 订阅模式变化事件
     */
    public void addObserver(FreeModeObserver observer) {
        if (observer == null) {
            return;
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(FreeModeObserver observer) {
        mObservers.remove(observer);
    }

    public void clearObservers() {
        mObservers.clear();
    }

    /**
     * 请求获取免费模式信息
     */
    public void requestGetFree(FreeCallbacks.GetFreeCallback callbacks) {
        mDataRepository.requestGetFree(callbacks);
    }

    /**
     * 请求设置免费模式
     */
    public void requestSetFree(int channelIndex, FreeCallbacks.SetFreeCallback callbacks) {
        mDataRepository.requestSetFree(channelIndex, callbacks);
    }

    public int getMode() {
        return mDataRepository.getMode();
    }

    public int getCurrentMode() {
        return mDataRepository.getCurrentMode();
    }

    /**
     * 判断当前是否是二免用户
     */
    public boolean isCurrentFreeAbleMode() {
        return mDataRepository.isCurrentFreeAbleMode();
    }

    /**
     * 判断当前是否是免广告模式
     */
    public boolean isCurrentFreeMode() {
        return mDataRepository.isCurrentFreeMode();
    }

    public boolean isCurrentLiteMode() {
        return mDataRepository.isCurrentLiteMode();
    }

    /**
     * 判断当前是否是免广告用户
     */
    public boolean isFreeAd() {
        return mDataRepository.isFreeAd();
    }

    /**
     * True only in free mode for a user who is not ad-free. For example, a free-mode user without
     * ad-free status still sees ads.
     */
    public boolean isFreeModeAndShowAd() {
        return isCurrentFreeMode() && !isFreeAd();
    }

    public boolean isAssignPosition() {
        return isAssignPosition;
    }

    public void setAssignPosition(boolean isAssignPosition) {
        this.isAssignPosition = isAssignPosition;
    }

    public boolean isUpgrade() {
        return mDataRepository.isUpgrade();
    }

    public void setUserVipType(int mUserVipType) {
        mDataRepository.setUserVipType(mUserVipType);
    }

    public String getFreeAdDialogUrl() {
        return mDataRepository.getFreeAdDialogUrl();
    }

    public String getPopBackgroundUrl() {
        return mDataRepository.getPopBackgroundUrl();
    }

    public String getQuestionnaireUrl() {
        return mDataRepository.getQuestionnaireUrl();
    }

    public String getFreeAdUrl() {
        return mDataRepository.getFreeAdUrl();
    }

    public int getRetainInterval() {
        return mDataRepository.getRetainInterval();
    }

    public FreeData getFreeData() {
        return mDataRepository.getFreeData();
    }

    public void setSaveIsUpgrade(int saveIsUpgrade) {
        mDataRepository.setSaveIsUpgrade(saveIsUpgrade);
    }

    /**
     * Stores the mode through both repository setters and switches unconditionally. The channel is
     * passed along as a possible jump target once the channels are reloaded.
     */
    public void changeMode(int mode, String channel) {
        saveMode(mode);
        saveCurrentMode(mode);
        change(mode, channel);
    }

    /**
     * Re-applies the mode getMode reports without saving anything, and with no target channel.
     */
    public void changeMode() {
        change(getMode());
    }

    /**
     * Switches only when saving the data changes what getMode reports. For example, 0 before and 5
     * after saving free-able data leads to change(5), while 5 before and after does nothing. The
     * position and first-in flags are reset even when the data is null.
     */
    public void changeMode(FreeData freeData) {
        if (freeData != null) {
            int initMode = getMode();
            saveMode(freeData);
            saveCurrentMode(freeData);
            int saveMode = getMode();
            if (shouldChange(initMode, saveMode)) {
                change(saveMode);
            }
        }
        isAssignPosition = true;
        isFirstIn = false;
    }


    private boolean shouldChange(int initMode, int saveMode) {
        return initMode != saveMode;
    }

    private void change(int mode) {
        change(mode, null);
    }

    /**
     * A mode outside 0–5 matches no case and switches no URLs, but it still sets the flag and
     * notifies with reason 2 and channel sync.
     */
    private void change(int mode, String channel) {
        switch (mode) {
            case 1:
                enterFreeMode(false);
                // Only the free modes 1 and 5 call setSaveIsUpgrade(1); the fee modes leave it
                // untouched.
                setSaveIsUpgrade(1);
                break;
            case 5:
                enterFreeMode(false);
                setSaveIsUpgrade(1);
                break;
            case 0:
            case 2:
            case 3:
            case 4:
                enterFeeMode();
                break;
        }
        mIsFreeModeNeedChange = true;
        notifyFreeModeChange(mode, 2, true, channel);
    }

    /**
     * Maps the data to a number with the same rules as saveCurrentMode: fee data gives 0,
     * free-able data gives 5 and is also applied to the repository, and any other data gives its
     * raw mode.
     */
    public void saveMode(FreeData freeData) {
        if (freeData == null) {
            return;
        }
        if (freeData.isFeeMode()) {
            mDataRepository.setRecomDialogShowTime(0);
        } else if (freeData.isFreeAbleMode()) {
            mDataRepository.setRecomDialogShowTime(5);
            mDataRepository.applyFreeData(freeData);
        } else {
            mDataRepository.setRecomDialogShowTime(freeData.mode);
        }
    }

    public void saveMode(int mode) {
        mDataRepository.setRecomDialogShowTime(mode);
    }

    public void saveCurrentMode(int mode) {
        mDataRepository.setMode(mode);
    }

    /**
     * Stores through setMode and then always applies the data. When free-able data goes through
     * both saves, as in changeMode(FreeData), applyFreeData runs twice.
     */
    public void saveCurrentMode(FreeData freeData) {
        if (freeData == null) {
            return;
        }
        if (freeData.isFeeMode()) {
            mDataRepository.setMode(0);
        } else if (freeData.isFreeAbleMode()) {
            mDataRepository.setMode(5);
        } else {
            mDataRepository.setMode(freeData.mode);
        }
        saveFreeAdInfo(freeData);
    }

    public void saveRecomDialogShowTime() {
        mDataRepository.clearFreeData();
    }

    /**
     * Only free-able users qualify. The data must exist, have a recommend dialog, and report it as
     * due for the stored show time.
     */
    public boolean canShowRecomDialog() {
        if (isCurrentFreeAbleMode()) {// 二免用户
            FreeData freeData = getInstance().getFreeData();
            if (freeData != null && freeData.hasRecomDialog() && freeData.isRecomDialogDue(getInstance().getRecomDialogShowTime())) {
                return true;
            }
        }
        return false;
    }

    public void saveExitDialogShowTime() {
        mDataRepository.resetMode();
    }

    public int getRecomDialogShowTime() {
        return mDataRepository.getRecomDialogShowTime();
    }

    /**
     * Uses the same mode-to-URL mapping as change, but enterFreeMode(true) keeps the stored data.
     * A mode that differs from mInitMode is reported with reason 1 and channel sync; an equal mode
     * gets reason 0 without sync. For example, mInitMode 5 and mode 0 enters fee mode and reports
     * reason 1.
     */
    public void initMode(int mode) {
        switch (mode) {
            case 0:
                enterFeeMode();
                break;
            case 1:
                enterFreeMode(true);
                break;
            case 2:
            case 3:
            case 4:
                enterFeeMode();
                break;
            case 5:
                enterFreeMode(true);
                break;
        }
        if (mode != mInitMode) {
            notifyFreeModeChange(mode, 1, true);
        } else {
            notifyFreeModeChange(mode, 0, false);
        }
    }

    /**
     * 是否展示退出时的挽留弹窗
     */
    public boolean needShowExitDialog() {
        // Only free-able users with no cooldown left qualify. The dialog is due strictly after the
        // last exit time plus the retain interval. For example, 1000 plus 3600 gives true only
        // once the current second exceeds 4600.
        if (isCurrentFreeAbleMode()) {
            FreeData freeData = getInstance().getFreeData();
            if (freeData != null && freeData.getCooldownTime() <= 0) {
                int exitTime = mDataRepository.getExitDialogShowTime() + mDataRepository.getRetainInterval();
                int time = Util.currentTimeSecond();
                if (time > exitTime) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fee mode always uses value 2 for both the URL set and the applied mode, whichever fee-type
     * number triggered it.
     */
    private void enterFeeMode() {
        FreeModeHelper.initUrl(2);
        FreeModeHelper.applyMode(2);
    }

    /**
     * 初始化（获取权限之前）
     */
    public void initURL() {
        // Before permissions only mode 5 switches URLs; any other mode is just recorded.
        mInitMode = getMode();
        if (mInitMode == 5) {
            FreeModeHelper.initUrl(5);
            FreeModeHelper.applyMode(5);
        }
    }

    /**
     * 初始化（获取权限之后）
     */
    public void initURLAbovePermissions() {
        // Same as initURL, but it uses the after-permissions URL setup.
        mInitMode = getMode();
        if (mInitMode == 5) {
            FreeModeHelper.initUrlAbovePermissions(5);
            FreeModeHelper.applyMode(5);
        }
    }

    public void saveFreeAd(int freeMode, String url, int showInterval) {
        mDataRepository.saveFreeData(freeMode, url, showInterval);
    }

    public void saveFreeAdInfo(FreeData data) {
        mDataRepository.applyFreeData(data);
    }

    public void checkIsVLayout(ConfigChanger configChanger) {
        FreeModeHelper.checkIsVLayout(configChanger);
    }

    /**
     * initMode passes true at startup to keep stored data; change passes false, so a runtime
     * switch resets it.
     */
    private void enterFreeMode(boolean skipResetData) {
        FreeModeHelper.initUrl(5);
        FreeModeHelper.applyMode(5);
        if (!skipResetData) {
            FreeModeHelper.resetData();
        }
    }

    /**
     * 通知模式变化
     */
    private void notifyFreeModeChange(int mode, int changeReason, boolean needSyncChannel) {
        notifyFreeModeChange(mode, changeReason, needSyncChannel, null);
    }

    /**
     * The broadcast goes out before observers and the bookshelf digest are told. needSyncChannel
     * also decides the flag passed to changeAccountStatus, so that flag is true for every change()
     * call and for an initMode call whose mode differs from mInitMode.
     */
    private void notifyFreeModeChange(int mode, int changeReason, boolean needSyncChannel, String channel) {
        sendBroadcast(mode, changeReason);
        notifyObservers(mode);
        BookshelfDigestController.getInstance().onFreeModeChanged();
        if (needSyncChannel) {
            refreshBookStoreChannels(channel);
            FreeModeHelper.onModeChanged();
        }
        changeAccountStatus(needSyncChannel);
    }


    /**
     * This mapping differs from change: modes 3 and 4 reach onFreeAdMode here, though change gives
     * them fee-mode URLs. Any other number calls no observer method.
     */
    private void notifyObservers(int mode) {
        for (FreeModeObserver observer : mObservers) {
            if (observer == null) {
                continue;
            }

            switch (mode) {
                case 0:
                case 2:
                    observer.onFeeMode();
                    break;
                case 1:
                case 5:
                    observer.onFreeMode();
                    break;
                case 3:
                case 4:
                    observer.onFreeAdMode();
                    break;
            }
        }
    }

    /**
     * 发送模式切换广播
     */
    private void sendBroadcast(int mode, int changeReason) {
        // Handled by FreeModelReceiver. The reason extra is 0 for an unchanged mode at init, 1 for
        // a changed mode at init, and 2 for a runtime change.
        Intent tIntent = new Intent();
        tIntent.setAction("com.torbedor.iReader.free.FreeModeBroadCast");
        tIntent.putExtra("intentFreeMode", mode);
        tIntent.putExtra("intentChangeReason", changeReason);
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(tIntent);
    }

    /**
     * 记录升级跳转的频道key，并跳转到书城中对应的频道
     */
    private void setChannelKeyAndJumpToBookStoreTargetChannel(final String channelKey) {
        // All three channel fetches call this method. The first call that finds the key's tab
        // jumps and sets the flag, and later calls then skip. An empty key never jumps.
        if (!TextUtils.isEmpty(channelKey) && !isJumpToBookStoreTargetChannel) {// 之前没有跳转到目标频道
            // The key is recorded on the "publish" manager whichever tab is found.
            ChannelManager.getInstance("publish").setIsUpgradeJumpToChannelKey(channelKey);
            String tabFlag = ChannelManager.findTabByTargetChannel(channelKey);
            // "publish" opens book-store index 1 and "literature" opens index 2. Any other tab is
            // only logged, and the flag stays false so a later callback can still jump.
            if (tabFlag.equals("publish")) {// 出版
                PluginRely.jumpToBookStore(APP.getCurrActivity(), 1, channelKey);
                isJumpToBookStoreTargetChannel = true;
            } else if (tabFlag.equals("literature")) {// 文学
                PluginRely.jumpToBookStore(APP.getCurrActivity(), 2, channelKey);
                isJumpToBookStoreTargetChannel = true;
            } else {
                LOG.e("未找到书城中频道key为" + channelKey + "的tab");
            }
        }
    }

    /**
     * 刷新书城频道信息
     */
    public void refreshBookStoreChannels(final String channelKey) {
        // Resets and refetches the default, "publish" and "literature" channel managers in turn.
        // In each fetch the first Runnable attempts the jump and the second does nothing.
        ChannelManager.getInstance().resetData();
        ChannelManager.getInstance().fetchChannelData(null, new Runnable() {
            @Override
            public void run() {
                setChannelKeyAndJumpToBookStoreTargetChannel(channelKey);
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        ChannelManager.getInstance("publish").resetData();
        ChannelManager.getInstance("publish").fetchChannelData(null, new Runnable() {
            @Override
            public void run() {
                setChannelKeyAndJumpToBookStoreTargetChannel(channelKey);
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        ChannelManager.getInstance("literature").resetData();
        ChannelManager.getInstance("literature").fetchChannelData(null, new Runnable() {
            @Override
            public void run() {
                setChannelKeyAndJumpToBookStoreTargetChannel(channelKey);
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Static pass-through; callers in this class pass the channel-sync flag as its argument.
     */
    public static void changeAccountStatus(boolean isFreeAd) {
        PolyEyeTool.changeAccountStatus(isFreeAd);
    }

    /**
     * A user who is not logged in is only sent to login; the order page is not opened afterwards
     * by this method.
     */
    public void jump2Order() {
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(PluginRely.getCurrActivity());
        } else {
            doJump2Order();
        }
    }

    private void doJump2Order() {
        FreeControl freeControl = getInstance();
        String url = freeControl.getFreeAdDialogUrl();
        // With no dialog URL nothing opens. Otherwise the URL gets its common parameters appended
        // and opens in the fee activity, sliding in from the bottom.
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
            intent.putExtra("feeUrl", URL.appendURLParam(url));
            APP.getCurrActivity().startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
        }
    }

}
