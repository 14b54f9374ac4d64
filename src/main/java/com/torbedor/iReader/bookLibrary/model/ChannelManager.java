/*
 * Keeps, for each book-store type, the channel lists shown as tabs: a "my" list, a "more" list and
 * an activity list. These are built from server data, the user's stored database record, or a
 * bundled asset file. fetchChannelData requests the server record and mergeChannel reconciles it
 * with the stored one. generateFinalData then turns the result into the three lists held in
 * finalData, and syncData writes the record back and sometimes uploads it. Readers such as
 * getFinalData and getNavList fill finalData lazily when no fetch has run, while
 * changeChannelPosition edits the lists in place and saveChannels persists and uploads them.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.content.res.AssetManager;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.core.BookStoreLocation;
import app.core.ChannelDao;
import app.core.ChannelHelper;
import app.core.ChannelRecord;
import app.core.FragmentClient;
import app.core.HttpEvent;
import app.core.HttpEventListener;
import app.core.ShelfModeManager;
import app.core.TeenagersModeManager;

/**
 * 频道管理器
 */
public class ChannelManager {
    /**
     * Measured in seconds, because isLocalTimeReal compares it with a difference of epoch seconds:
     * a server modifyTime 7199 seconds away from the device clock passes, 7200 does not.
     */
    public static final long TIME_DELTA = 2 * 3600L; // 误差2小时
    /**
     * The three keys under which generateFinalData stores the my, more and activity lists in
     * finalData.
     */
    public static final String KEY_CHANNEL_MORE = "channel_more";
    public static final String KEY_CHANNEL_MY = "channel_my";
    public static final String KEY_CHANNEL_ACTIVITY = "channel_activity";
    /**
     * Type values that getDefaultChannel maps to their own bundled asset files.
     */
    public static final String KEY_BOOKSTORE_PUBLISH = "publish";
    public static final String KEY_BOOKSTORE_LITERATURE = "literature";
    /**
     * Static, so every fetch on any instance overwrites it. It is true when the fetch was given a
     * non-empty url. While true, syncData skips uploading and generateFinalData keeps the current
     * mPresenerceKey; changeChannelPosition clears it.
     */
    public static boolean mIsFirstFetchData;
    /**
     * Default manager returned for an empty type; it is not stored in channelManagers, so
     * findTabByTargetChannel never scans it.
     */
    public static ChannelManager instance = new ChannelManager();
    /**
     * One manager per non-empty type, created on first request by getInstance(type) and kept for
     * the life of the process.
     */
    public static final HashMap<String, ChannelManager> channelManagers = new HashMap<>();
    /**
     * Null until the first generateFinalData with a record. resetData sets it back to null so the
     * next getFinalData rebuilds it.
     */
    public Map<String, ArrayList<Channel>> finalData;

    /**
     * Set when mergeChannel returns a merged local record or insertCartoon moves the cartoon
     * channel. It makes generateFinalData rewrite the record's list text from the edited lists,
     * and lets syncData upload even when myChannels is unchanged; cleared once an upload starts.
     */
    public boolean mHasMergedData;
    /**
     * Makes getDataFromDB query the database only once until resetData clears it; a null result is
     * cached as well.
     */
    public boolean isQueryDB;
    /**
     * Channel ids mapped to true are stripped from the my and more lists by generateFinalData.
     * Both constructors mask "ch_earclub" unless free mode is on.
     */
    public ArrayMap<String, Boolean> mKeyMap;

    /**
     * Key of the channel to open first: taken from the fetch url, else from the server record,
     * else restored from SPHelper under "PresenerceKey_" plus the user name.
     */
    public String mPresenerceKey;

    // 缓存的后台下发频道数据
    public ChannelRecord finalChannelJson;
    // 缓存的DB数据
    public ChannelRecord dbData;
    /**
     * Used for database queries, asset selection and requests; null for the default instance.
     */
    public String type;
    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    public String isUpgradeJumpToChannelKey;

    public String getIsUpgradeJumpToChannelKey() {
        return isUpgradeJumpToChannelKey;
    }

    public void setIsUpgradeJumpToChannelKey(String channelKey) {
        isUpgradeJumpToChannelKey = channelKey;
    }


    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * A null or empty type yields the shared default instance. Otherwise the same object is
     * returned for the same type, so two calls with "publish" share lists and caches.
     */
    public static ChannelManager getInstance(String type) {
        if (TextUtils.isEmpty(type)) {
            return getInstance();
        }
        ChannelManager manager;
        if (channelManagers.containsKey(type)) {
            return channelManagers.get(type);
        } else {
            manager = new ChannelManager(type);
            channelManagers.put(type, manager);
            return manager;
        }
    }

    public ChannelManager(String type) {
        mKeyMap = new ArrayMap<>();
        this.type = type;
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            mKeyMap.put("ch_earclub", true);
        }
    }

    public ChannelManager() {
        mKeyMap = new ArrayMap<>();
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            mKeyMap.put("ch_earclub", true);
        }
    }

    /**
     * Only the first call after a reset queries the database, so the type argument is used only
     * then. Later calls return the dbData field, which getFinalData may since have replaced with
     * the asset default.
     */
    private ChannelRecord getDataFromDB(String type) {
        if (!isQueryDB) {
            isQueryDB = true;
            dbData = ChannelDao.getInstance().queryForUser(type);
        }
        return dbData;
    }

    /**
     * Teenagers mode wins over everything; then the publish and literature types, each with a
     * free-mode variant; then the per-channel key. Example: type "literature" in free mode gives
     * bookstore_literature_free.txt whatever the key, and a key such as "ch_feature" falls through
     * to channel.txt.
     */
    private ChannelRecord getDefaultChannel(String type, String key) {
        String fileName = "channel.txt";
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            fileName = "teenagers.txt";
        } else if (KEY_BOOKSTORE_PUBLISH.equals(type)) {
            fileName = PluginRely.isCurrentFreeMode() ? "bookstore_publish_free.txt" : "bookstore_publish.txt";
        } else if (KEY_BOOKSTORE_LITERATURE.equals(type)) {
            fileName = PluginRely.isCurrentFreeMode() ? "bookstore_literature_free.txt" : "bookstore_literature.txt";
        } else if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "ch_publish":
                    fileName = "channel_publish.txt";
                    break;
                case "ch_male":
                    fileName = "channel_male.txt";
                    break;
                case "ch_female":
                    fileName = "channel_female.txt";
                    break;
                case "ch_cartoon":
                    fileName = "channel_cartoon.txt";
                    break;
                case "ch_earclub":
                    fileName = "channel_voice.txt";
                    break;
            }
        }
        // 读取默认配置文件-频道
        StringBuilder sb = new StringBuilder();
        AssetManager asset = APP.getAppContext().getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(asset.open(fileName)));
            String line;
            // Line breaks are dropped, so the file content reaches the parser as a single line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            LOG.e(e);
            // A failed read discards any partly read text, so the parser never sees a truncated
            // file.
            sb.delete(0, sb.length());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
        return ChannelHelper.getInstance().parseChannelRecord(sb.toString().trim());
    }

    /**
     * Maps a url fragment to a channel key. Lite mode uses its own table, and any comma gives
     * "ch_feature". Otherwise only an exact "&categories=N" string matches, for example
     * "&categories=2" gives "ch_female". Any other text returns an empty key, which makes
     * fetchChannelData skip the tab jump.
     */
    private String getPreferenceKey(String channelId) {
        String key = "";
        if (FreeControl.getInstance().isCurrentLiteMode()) {
            key = getLitePreferenceKey(channelId);
        } else {
            if (channelId.contains(",")) {
                key = "ch_feature";
            } else {
                switch (channelId) {
                    case "&categories=3":
                        key = "ch_publish";
                        break;

                    case "&categories=1":
                        key = "ch_male";
                        break;

                    case "&categories=2":
                        key = "ch_female";
                        break;

                    case "&categories=4":
                        key = "ch_cartoon";
                        break;

                    case "&categories=5":
                        key = "ch_earclub";
                        break;
                }
            }
        }
        return key;
    }

    /**
     * Same shape as the normal table with lite keys, except that "&categories=4" gives the same
     * "ch_cartoon" key as the normal table.
     */
    private String getLitePreferenceKey(String channelId) {
        String key = "";
        if (channelId.contains(",")) {
            key = "feature_lite";
        } else {
            switch (channelId) {
                case "&categories=3":
                    key = "publish_lite";
                    break;

                case "&categories=1":
                    key = "male_lite";
                    break;

                case "&categories=2":
                    key = "female_lite";
                    break;

                case "&categories=4":
                    key = "ch_cartoon";
                    break;

                case "&categories=5":
                    key = "listen_feature_lite";
                    break;
            }
        }
        return key;
    }

    // 刷新频道数据操作
    public void fetchChannelData(String url) {

        // In teenagers mode an empty type is passed, so the request and database use the empty
        // type instead of this manager's type.
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            fetchChannelData(url, "", null, null);
        } else {
            fetchChannelData(url, type, null, null);
        }
    }

    // 刷新频道数据操作
    public void fetchChannelData(String url, Runnable onSuccess, Runnable onFailure) {
        // Passes this manager's type even in teenagers mode, unlike the one-argument form.
        fetchChannelData(url, type, onSuccess, onFailure);
    }

    // 刷新频道数据操作
    public void fetchChannelData(String url, final String type, Runnable onSuccess, Runnable onFailure) {

        // The flag is static, so this also changes how syncData and generateFinalData behave on
        // every other manager.
        mIsFirstFetchData = !TextUtils.isEmpty(url); // 是否有URL作为首次读取的标识
        int tabIndex = 0;

        // 根据URL，确定默认打开的tab
        if (mIsFirstFetchData) {
            mPresenerceKey = getPreferenceKey(url);
            if (!TextUtils.isEmpty(mPresenerceKey)) {
                // Dropping the cached lists and database cache forces getFinalData to rebuild my
                // from the database or asset file, so the index lookup below sees fresh data.
                resetData();
                getFinalData(type); // 读取本地默认频道数据
                tabIndex = getTabIndex(mPresenerceKey);
                // The jump is posted only when a network is present, no other target tab is
                // dispatched (or the dispatched tab is this one), and the shelf is in normal mode.
                // arg1 carries the channel's position in my and arg2 the main tab index.
                if (Device.getNetType() != -1 && (!isDispatchedTab() || isSameTabPosition(tabIndex))
                        && ShelfModeManager.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Normal) {
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 910041;
                    msg.arg1 = getChannelIndex(mPresenerceKey);
                    msg.arg2 = tabIndex;
                    APP.sendMessage(msg);
                    // Records the current day of month, 1 to 31, when the jump was posted.
                    SPHelper.getInstance().setInt("key_to_store_day_of_month",
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }
            }
        }

        // 从后台读取频道数据
        ChannelHelper.getInstance().requestChannels(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object resp) {
                ChannelRecord serverData;
                // requestChannels may report any msgType. Only 5, which parses resp as text and
                // runs onSuccess, and 0, which runs onFailure, are handled; the rest are ignored.
                switch (msgType) {
                    case 5:
                        // 解析后台数据
                        serverData = ChannelHelper.getInstance().parseChannelRecord((String) resp);
                        // The server key is adopted only when no key came from the url, and it is
                        // saved per user name so getMainTabDefaultPosition can restore it. A null
                        // server key would leave mPresenerceKey null.
                        if (serverData != null && TextUtils.isEmpty(mPresenerceKey)) {
                            LOG.E("preferences", "upload serverData.preferenceKey: " + serverData.preferenceKey);
                            mPresenerceKey = serverData.preferenceKey;
                            SPHelper.getInstance()
                                    .setString("PresenerceKey_" + Account.getInstance().getUserName(), mPresenerceKey);
                        }
                        // 合并后台data和DB data，并生成finalData
                        dbData = getDataFromDB(type);
                        // Order matters: dbData must be loaded before merging. A null server
                        // record falls back to the asset file. The result is cached as
                        // finalChannelJson, turned into lists, and then compared against dbData
                        // and stored by syncData.
                        serverData = mergeChannel(serverData, dbData);
                        finalChannelJson = serverData;
                        generateFinalData(serverData);
                        syncData(type, serverData);
                        // 通知调用方成功
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                        break;

                    case 0:
                        // 通知调用方失败
                        if (onFailure != null) {
                            onFailure.run();
                        }
                        break;
                }
            }
        }, url, type);
    }

    /**
     * True only when BookStoreLocation has a target tab id that is neither empty nor "0".
     */
    public boolean isDispatchedTab() {
        String targetTabId = BookStoreLocation.getInstance().getTargetTabId();
        return !TextUtils.isEmpty(targetTabId) && !"0".equals(targetTabId);
    }

    /**
     * "ch_vip" maps to main tab 2 and "ch_earclub" to 3; every other key, null included, maps to
     * 0.
     */
    public synchronized int getTabIndex(String key) {
        modifyOldKey(key);
        int tabIndex = 0;
        if ("ch_vip".equals(key)) {
            tabIndex = 2;
        } else if ("ch_earclub".equals(key)) {
            tabIndex = 3;
        }
        return tabIndex;
    }

    /**
     * Stores under the empty type.
     */
    public void syncData(ChannelRecord channelRecord) {
        syncData("", channelRecord);
    }

    /**
     * 将频道数据写入本地db，必要时同步到后台；数据为空时删除本地数据
     */
    public void syncData(String type, ChannelRecord channelRecord) {
        if (channelRecord == null) {
            ChannelDao.getInstance().delete(type, channelRecord);
        } else {
            // Upload happens only when there is no stored record, myChannels differs from it, or a
            // merge happened. It also requires that this is not a url-driven first fetch and that
            // syncTime differs from modifyTime. Example: a record with modifyTime 1000 and
            // syncTime 1000 is stored but not uploaded again.
            if (dbData == null || !channelRecord.myChannels.equals(dbData.myChannels) || mHasMergedData) {
                if (!mIsFirstFetchData) {
                    if (channelRecord.syncTime != channelRecord.modifyTime) {
                        mHasMergedData = false;
                        doSyncData(channelRecord);
                    }
                }
            }
            // The record is stored whether or not it was uploaded; doSyncData has already stamped
            // syncTime, so the stored copy carries it.
            ChannelDao.getInstance().insert(type, channelRecord);
        }
    }

    /**
     * syncTime is stamped in epoch seconds before the request. The listener ignores the response,
     * so the stamp stays whatever the upload's outcome.
     */
    private void doSyncData(ChannelRecord channelRecord) {
        channelRecord.syncTime = System.currentTimeMillis() / 1000;
        ChannelHelper.getInstance().uploadChannels(channelRecord, new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpEvent event, int msgType, Object resp) {
            }
        });
    }

    /**
     * Turns a record into the three lists: it restores locally deleted activities, places
     * activities by navList order and moves deleted ones to more. It also masks ids, applies the
     * one-time cartoon move and caches the lists in finalData. A null record empties finalData.
     */
    private synchronized void generateFinalData(ChannelRecord serverData) {
        if (serverData != null) {
            // The list selectors 0, 1 and 2 match those that channelsToJson uses when each list is
            // written back.
            ArrayList<Channel> my = ChannelHelper.parseChannels(serverData.myChannels, 0);
            ArrayList<Channel> more = ChannelHelper.parseChannels(serverData.moreChannels, 1);
            final ArrayList<Channel> activity = ChannelHelper.parseChannels(serverData.activityChannels, 2);
            ArrayList<Channel> real = new ArrayList<>();
            // Deleted activities come from the cached database record, not from the record being
            // built.
            if (dbData != null) {
                real = ChannelHelper.parseChannels(dbData.deletedActivities, 2);// 本地删除的活动详情
            }

            ArrayList<String> sortIds = ChannelHelper.parseSortIds(serverData.navList);
            // Example: my empty and more [A,B] become my [A] and more [B]. A null first element
            // leaves both lists unchanged.
            if (my.size() == 0 && more.size() > 0) { // 我的频道为空时，将更多里的第一个移到我的频道
                if (more.get(0) != null) {
                    my.add(0, more.get(0));
                    more.remove(0);
                }
            }

            // contains relies on Channel's equality. An activity whose id is in navList takes that
            // position, otherwise it keeps its own sortIndex; out-of-range positions append.
            // Example: navList [x,y,act] with my size 2 inserts act at 2; index 5 appends. Each
            // insert shifts later positions.
            for (int i = 0; i < activity.size(); i++) { //将活动详情插入到首页，需要注意排序
                Channel channel = activity.get(i);
                if (!real.contains(channel) && !my.contains(channel)) {
                    if (sortIds.contains(channel.id)) {
                        channel.sortIndex = sortIds.indexOf(channel.id);
                    }
                    if (my.size() >= channel.sortIndex && channel.sortIndex >= 0) {
                        my.add(channel.sortIndex, channel);
                    } else {
                        my.add(channel);
                    }
                }
            }

            // Deleted activities are appended to more without duplicates, so the user can add them
            // back.
            if (real != null) {
                for (int i = 0; i < real.size(); i++) { //将本地删除的活动详情放入更多
                    Channel channel = real.get(i);
                    if (!more.contains(channel)) {
                        more.add(channel);
                    }
                }

            }

            // Walking backwards keeps removals from skipping the next element. The null check
            // avoids unboxing a missing entry.
            for (int i = my.size() - 1; i >= 0; i--) {
                Channel channel = my.get(i);

                if (mKeyMap.get(channel.id) != null && mKeyMap.get((channel.id)) == true) {
                    my.remove(i);
                }
            }

            // Runs until the flag is set. The flag is set only when the record is a different
            // object from dbData, so builds from the stored record alone, including a merged one,
            // never set it.
            if (!SPHelper.getInstance().getBoolean(CARTOON_FIX_FLAG, false)) {
                //将漫画插入书城
                insertCartoon(my, more);
                //增加一次漫画逻辑修正逻辑
                if (serverData != dbData) {
                    SPHelper.getInstance().setBoolean(CARTOON_FIX_FLAG, true);
                }
            }
            // more is masked after insertCartoon, since the cartoon move may have changed it.
            for (int i = more.size() - 1; i >= 0; i--) {
                Channel channel = more.get(i);
                if (mKeyMap.get(channel.id) != null && mKeyMap.get((channel.id)) == true) {
                    more.remove(i);
                }
            }
            // Writes the edited lists, with placed activities included in my, back into the record
            // so syncData stores and uploads what the user sees.
            if (mHasMergedData) {
                serverData.myChannels = ChannelHelper.channelsToJson(my, 0);
                serverData.moreChannels = ChannelHelper.channelsToJson(more, 1);
            }
            // The map is created once and later builds replace its three lists.
            if (finalData == null) {
                finalData = new ConcurrentHashMap<>();
            }
            finalData.put(ChannelManager.KEY_CHANNEL_MY, my);
            finalData.put(ChannelManager.KEY_CHANNEL_MORE, more);
            finalData.put(ChannelManager.KEY_CHANNEL_ACTIVITY, activity);
            // During a url-driven fetch the key from the url wins; otherwise the record's key
            // replaces it.
            if (!mIsFirstFetchData) {
                mPresenerceKey = serverData.preferenceKey;
            }

        } else {
            // The map stays non-null but empty, so getFinalData does not rebuild it and each list
            // lookup returns null.
            if (finalData != null) {
                finalData.clear();
            }
        }
    }

    /**
     * 合并后台数据和本地数据
     */
    private ChannelRecord mergeChannel(ChannelRecord serverData, ChannelRecord dbData) {
        // With no server record, the asset default is returned and the stored record is not
        // consulted.
        if (serverData == null) {
            serverData = getDefaultChannel(type, mPresenerceKey);
            return serverData;
        }
        if (dbData != null) {// 真当地拥有数据时才进行判断
            // Locally deleted activities are carried into the server record even when the server
            // record wins.
            serverData.deletedActivities = dbData.deletedActivities;
            // A server modifyTime two hours or more away from the device clock skips merging.
            // Example: 7300 seconds off means the server record is returned as is.
            if (isLocalTimeReal(serverData.modifyTime)) {
                if (serverData.syncTime != serverData.modifyTime || this.dbData != null) {
                    // The server record is kept unchanged when its syncTime is at or after the
                    // local one and the local record lists no deleted activities (empty or "[]");
                    // otherwise the local record is merged.
                    if (this.dbData == null || serverData.syncTime >= dbData.syncTime && (TextUtils.isEmpty(
                            this.dbData.deletedActivities) || this.dbData.deletedActivities.equals("[]"))) {
                        // do nothing
                    } else {
                        ArrayList<Channel> deletedActivities = ChannelHelper.parseChannels(dbData.deletedActivities, 2);
                        ArrayList<Channel> serverActivities = ChannelHelper.parseChannels(serverData.activityChannels, 2);
                        // Deleted activities shrink to those the server still offers, and the
                        // local activity list becomes the server's.
                        deletedActivities.retainAll(serverActivities);
                        dbData.activityChannels = ChannelHelper.channelsToJson(serverActivities, 2);
                        dbData.deletedActivities = ChannelHelper.channelsToJson(deletedActivities, 2);
                        ArrayList<Channel> shownChannel = new ArrayList<Channel>();// 本地所有频道
                        ArrayList<Channel> newChannel = new ArrayList<Channel>();// 服务器最新频道
                        ArrayList<Channel> localMyChannel = ChannelHelper.parseChannels(dbData.myChannels, 0);// 本地 my频道
                        ArrayList<Channel> aMore = ChannelHelper.parseChannels(dbData.moreChannels, 1);// 本地more频道
                        ArrayList<Channel> bMy = ChannelHelper.parseChannels(serverData.myChannels, 0);// 服务器my频道
                        ArrayList<Channel> bMore = ChannelHelper.parseChannels(serverData.moreChannels, 1);// 服务器more频道
                        // Example: local my [A,B], local more [C], server my [A,D] and server more
                        // [C,E]. localMyChannel becomes [A], aMore [C] and newChannel [D,E,C].
                        // Channels dropped by the server vanish, and channels new from the server
                        // land in more.
                        shownChannel.addAll(localMyChannel);
                        shownChannel.addAll(aMore);
                        newChannel.addAll(bMy);
                        newChannel.addAll(bMore);
                        localMyChannel.retainAll(newChannel);
                        aMore.retainAll(newChannel);// 求出公有元素
                        newChannel.removeAll(shownChannel);// 服务器端还未显示 的频道
                        newChannel.addAll(aMore);// 此时已经将本地more与服务器端的交集加入
                        // Deleted activities not already in newChannel are appended to it. Only
                        // those left in deletedActivities are skipped when placing activities in
                        // my below.
                        deletedActivities.removeAll(newChannel);
                        newChannel.addAll(deletedActivities);
                        ArrayList<String> sortIds = ChannelHelper.parseSortIds(serverData.navList);
                        // Activities missing from navList are not placed in my at all. Others take
                        // their navList position or append when it is out of range.
                        for (int i = 0; i < serverActivities.size(); i++) {
                            Channel channel = serverActivities.get(i);
                            if (sortIds.contains(channel.id) && !deletedActivities.contains(channel)) { // 跳过本地删除过的活动详情
                                channel.sortIndex = sortIds.indexOf(channel.id);
                                if (localMyChannel.size() >= channel.sortIndex
                                        && channel.sortIndex >= 0) {
                                    localMyChannel.add(channel.sortIndex, channel);
                                } else {
                                    localMyChannel.add(channel);
                                }
                            }
                        }
                        // 用服务器my频道更新本地频道的isNative和地址
                        for (int i = 0; i < localMyChannel.size(); i++) {
                            Channel channel = localMyChannel.get(i);
                            if (channel != null) {
                                for (int j = 0; j < bMy.size(); j++) {
                                    if (!TextUtils.isEmpty(bMy.get(j).id) && bMy.get(j).id.equals(channel.id)) {
                                        channel.isNative = bMy.get(j).isNative;
                                        channel.url = bMy.get(j).url;
                                    }
                                }
                            }
                        }

                        // The local record is returned with server navList and preferenceKey but
                        // its own syncTime and modifyTime. mHasMergedData makes generateFinalData
                        // rewrite it and lets syncData upload it.
                        dbData.myChannels = ChannelHelper.channelsToJson(localMyChannel, 0);
                        dbData.moreChannels = ChannelHelper.channelsToJson(newChannel, 1);
                        dbData.navList = serverData.navList;
                        dbData.preferenceKey = serverData.preferenceKey;
                        mHasMergedData = true;
                        return dbData;
                    }
                }
            }
        }
        return serverData;
    }

    /**
     * 0 both for the first channel and for a key that is not found.
     */
    public int getPreferenceIndex() {
        return getChannelIndex(mPresenerceKey);
    }

    /**
     * Restores the saved key for the current user when none is set. It returns the same value
     * getTabIndex gives.
     */
    public synchronized int getMainTabDefaultPosition() {
        if (TextUtils.isEmpty(mPresenerceKey)) {
            mPresenerceKey = SPHelper.getInstance().getString("PresenerceKey_" + Account.getInstance().getUserName(), "");
        }
        int tabIndex = getTabIndex(mPresenerceKey);
        if (tabIndex != 0) {
            return tabIndex;
        } else {
            return 0;
        }
    }

    /**
     * 返回首页频道对应的位置ID
     */
    public synchronized int getChannelIndex(String channelId) {
        modifyOldKey(channelId);
        int index = 0;
        if (!TextUtils.isEmpty(channelId) && (finalData != null)) {
            ArrayList<Channel> channels = finalData.get(KEY_CHANNEL_MY);
            if (channels != null) {
                int len = channels.size();
                for (int i = 0; i < len; i++) {
                    Channel channel = channels.get(i);
                    if (channelId.equals(channel.id)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        LOG.E("preferences", "getChannelIndex  key: " + channelId + " index: " + index);
        return index;
    }

    private void modifyOldKey(String key) {
        "ch_readClub".equals(key);
    }

    /**
     * Returns the first type found, in HashMap iteration order, so when several managers hold the
     * id the winner is not fixed. The default instance is never searched, and an empty string
     * means no match.
     */
    public static String findTabByTargetChannel(String targetId) { // 找到一个含有targetId的频道的ChannelManager的type
        HashMap<String, ChannelManager> managers = channelManagers;
        if (managers != null) {
            Set<Map.Entry<String, ChannelManager>> entrySet = managers.entrySet();
            for (Map.Entry<String, ChannelManager> entry : entrySet) {
                String key = entry.getKey();
                ChannelManager channelmanager = entry.getValue();
                if (channelmanager != null) {
                    Map<String, ArrayList<Channel>> finaldata = channelmanager.finalData;
                    if (finaldata != null) {
                        ArrayList<Channel> channelList = finaldata.get(ChannelManager.KEY_CHANNEL_MY);
                        if (channelList != null) {
                            for (Channel channel : channelList) {
                                if (channel != null) {
                                    if (targetId.equals(channel.id) && key != null) {
                                        return key;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Tears down fragments held by the lists before dropping them with the database cache.
     * finalChannelJson and mPresenerceKey are kept.
     */
    public synchronized void resetData() {
        isQueryDB = false;
        dbData = null;
        if (finalData != null) {
            ArrayList<Channel> channelsMy = finalData.get(ChannelManager.KEY_CHANNEL_MY);
            clearChannelData(channelsMy);
            ArrayList<Channel> channelsMore = finalData.get(ChannelManager.KEY_CHANNEL_MORE);
            clearChannelData(channelsMore);
            ArrayList<Channel> channelsActivity = finalData.get(ChannelManager.KEY_CHANNEL_ACTIVITY);
            clearChannelData(channelsActivity);
        }
        finalData = null;
    }

    /**
     * Fragment lifecycle callbacks are driven directly in the order detach, pause, stop,
     * destroyView, destroy. The client reference is dropped only when it held a fragment.
     */
    private void clearChannelData(ArrayList<Channel> channels) {
        int len = channels != null ? channels.size() : 0;
        for (int i = 0; i < len; i++) {
            Channel channel = channels.get(i);
            FragmentClient data = channel.mFragmentClient;
            if (data != null) {
                if (data.getFragment() != null && data.getFragment() instanceof WebFragment) {
                    if (((WebFragment) data.getFragment()).getWebView() != null) {
                        ((WebFragment) data.getFragment()).getWebView().clearScrollContainersListener();
                    }
                }
                if (data.getFragment() != null) {
                    data.getFragment().onDetach();
                    data.getFragment().onPause();
                    data.getFragment().onStop();
                    data.getFragment().onDestroyView();
                    data.getFragment().onDestroy();
                    channel.mFragmentClient = null;
                }
            }
        }
    }

    /**
     * Compares with the statically held current main tab.
     */
    public boolean isSameTabPosition(int tabPosition) {
        return MainTabConfig.currentTab == tabPosition;
    }

    /**
     * true leaves no channel masked, while false masks only "ch_earclub". The change takes effect
     * on the next generateFinalData.
     */
    public void resetKeyMap(boolean appendKeys) {
        if (appendKeys) {
            mKeyMap.clear();
        } else {
            mKeyMap.clear();
            mKeyMap.put("ch_earclub", true);
        }
    }

    public synchronized Map<String, ArrayList<Channel>> getFinalData() {
        return getFinalData(type);
    }

    /**
     * 获取本地和后台merge之后的频道数据
     */
    public synchronized Map<String, ArrayList<Channel>> getFinalData(String type) {
        if (finalData == null) {
            dbData = getDataFromDB(type);
            if (dbData == null) {
                dbData = getDefaultChannel(type, mPresenerceKey);
            }
            generateFinalData(dbData);
        }
        return finalData;
    }

    public synchronized String getNavList() {
        return getNavList(type);
    }

    /**
     * Cached separately from finalData in finalChannelJson. The first build also regenerates
     * finalData from that record, replacing any lists already there.
     */
    public synchronized String getNavList(String type) {
        if (finalChannelJson == null) {
            finalChannelJson = getDataFromDB(type);
            if (finalChannelJson == null) {
                finalChannelJson = getDefaultChannel(type, mPresenerceKey);
            }
            generateFinalData(finalChannelJson);
        }
        return finalChannelJson.navList;
    }

    /**
     * 将指定频道移动到我的频道中的目标位置
     */
    public synchronized boolean changeChannelPosition(String id, int to) {
        return changeChannelPosition(type, id, to);
    }

    /**
     * A channel already in my moves within it; asking for its current index returns false.
     * Removing before inserting at min(to, size) makes a far target append, so [A,B,C] with A
     * moved to 5 gives [B,C,A]. A channel from more is inserted at to unclamped, so to must lie
     * between 0 and my.size(). Any move clears the first-fetch flag so later syncs may upload.
     */
    public synchronized boolean changeChannelPosition(String type, String id, int to) {
        if (getFinalData(type) != null && !TextUtils.isEmpty(id)) {
            ArrayList<Channel> my = getFinalData(type).get(ChannelManager.KEY_CHANNEL_MY);
            int len = my.size();
            for (int i = 0; i < len; i++) {
                Channel channel = my.get(i);
                if (id.equals(channel.id)) {
                    if (i == to) {
                        return false;
                    }
                    my.remove(channel);
                    my.add(Math.min(to, my.size()), channel);
                    if (mIsFirstFetchData) {
                        mIsFirstFetchData = false;
                    }
                    saveChannels(type);
                    return true;
                }
            }
            ArrayList<Channel> more = getFinalData(type).get(ChannelManager.KEY_CHANNEL_MORE);
            for (int i = 0; i < more.size(); i++) {
                Channel channel = more.get(i);
                if (id.equals(channel.id)) {
                    my.add(to, channel);
                    more.remove(channel);
                    if (mIsFirstFetchData) {
                        mIsFirstFetchData = false;
                    }
                    saveChannels(type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh record from the current lists. navList holds my ids in order, and
     * deletedActivities holds the activities now sitting in more: activities [X,Y] with more [C,Y]
     * give [Y]. The record is uploaded and then stored.
     */
    private synchronized void saveChannels(String type) {
        ArrayList<Channel> my = getFinalData(type).get(ChannelManager.KEY_CHANNEL_MY);
        ArrayList<Channel> activity = getFinalData(type).get(ChannelManager.KEY_CHANNEL_ACTIVITY);
        ArrayList<Channel> more = getFinalData(type).get(ChannelManager.KEY_CHANNEL_MORE);
        ChannelRecord channelRecord = new ChannelRecord();
        ArrayList<Channel> temp = new ArrayList<Channel>(my);

        channelRecord.myChannels = ChannelHelper.channelsToJson(temp, 0);
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < temp.size(); i++) {
            Channel channel = temp.get(i);
            ids.add(channel.id);
        }
        channelRecord.navList = ChannelHelper.joinSortIds(ids);
        ArrayList<Channel> arrayList = new ArrayList<Channel>(activity);
        arrayList.retainAll(more);
        channelRecord.activityChannels = ChannelHelper.channelsToJson(activity, 2);
        channelRecord.deletedActivities = ChannelHelper.channelsToJson(arrayList, 2);
        channelRecord.moreChannels = ChannelHelper.channelsToJson(more, 1);

        channelRecord.modifyTime = System.currentTimeMillis() / 1000L;
        // 同步用户本地数据到后台
        doSyncData(channelRecord);
        // 同步用户本地数据到本地db
        ChannelDao.getInstance().insert(type, channelRecord);
    }

    /**
     * Once true in SPHelper, generateFinalData stops calling insertCartoon.
     */
    public static final String CARTOON_FIX_FLAG = "cartoon_fix_flag";

    /**
     * The template channel is used for contains and remove through Channel's equality, and the
     * template itself is inserted rather than the entry from more. It moves only when cartoon is
     * in more but not in my: to index 3 when my has more than four channels, else to the end.
     */
    private void insertCartoon(ArrayList<Channel> my, ArrayList<Channel> more) {
        Channel channel = new Channel();
        channel.isNative = true;
        channel.isEditable = true;
        channel.id = "ch_cartoon";
        channel.name = "漫画";
        channel.url = URL.URL_CHANNEL_CARTOON;
        if (my != null && !my.contains(channel)) {
            if (more.contains(channel)) {
                my.add(my.size() > 4 ? 3 : my.size(), channel);
                more.remove(channel);
                mHasMergedData = true;
            }
        }
    }

    /**
     * Takes the server time in epoch seconds and is true when it lies within TIME_DELTA of the
     * device clock, in either direction.
     */
    private boolean isLocalTimeReal(long serverDate) {
        long timeDelta = Math.abs(serverDate - System.currentTimeMillis() / 1000L);
        return timeDelta < TIME_DELTA;
    }
}
