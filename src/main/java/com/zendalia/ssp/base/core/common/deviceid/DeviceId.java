/*
 * Computes one device identifier from several sources and caches it between runs. updateIds drives
 * each cycle: an optional reload from the cache, remote values from a content provider, local
 * hardware values, then computeId picks the result by the priority that mFlags enables. The fields
 * hold the last known value of every source and are shared by all these steps, so the getters
 * reflect the latest refresh. refreshIds wraps updateIds in a process-wide monitor and an optional
 * cross-process file lock. When anything changed, the values are written back through IdCache and
 * the listener is told about a new id.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.ssp.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设备号生成器
 */
public class DeviceId {
    public static final String URI_DEVICE_ID = "content://cn.dradaria.provider.DeviceId";
    public static final String URI_OAID = "content://cn.dradaria.provider.deviceid.dataid/oaid";
    public static final String URI_VAID = "content://cn.dradaria.provider.deviceid.dataid/vaid";
    public static final String URI_AAID = "content://cn.dradaria.provider.deviceid.dataid/aaid";
    public static final String URI_GRNDID = "content://cn.dradaria.provider.deviceid.dataid/grndid";

    private static final String TAG = "DeviceId";

    public static final int FLAG_REMOTE_RNDID = 0x1; // 远程获取RND_ID时强制更新
    public static final int FLAG_UDID = 0x1 << 1; // 使用UDID作为设备号
    public static final int FLAG_MOBILE_IDS = 0x1 << 2; // 使用移动设备号作为设备号
    public static final int FLAG_RNDID = 0x1 << 3; // 是否获取RND_ID
    public static final int FLAG_ENCODE = 0x1 << 4; // 移动设备号是否需要加密
    public static final int FLAG_APPEND_DID = 0x1 << 5; // 设置时生成设备号不拼接序列号
    public static final int FLAG_NO_LOCAL = 0x1 << 6; // 不采集移动设备号、SERIAL「默认采集」
    public static final int FLAG_CACHE_ENCRYPTED = 0x1 << 7; // 使用属性文件代替SharedPreferences缓存

    /**
     * Shared by the remote cursor read and the cache read and write. KEY_ALTID is only read from
     * the cursor; KEY_LRNDID and KEY_DID are only read from and written to the cache.
     */
    static final String KEY_IMEIS = "device_ids_imeis"; // 从移动设备管理中得到的IMEI列表
    static final String KEY_MEIDS = "device_ids_meids"; // 从移动设备管理中得到的MEID列表
    static final String KEY_SERIAL = "device_ids_serial"; // SERIAL
    static final String KEY_UDID = "device_ids_udid"; // UDID
    static final String KEY_GRNDID = "device_ids_grndid"; // 全局随机码
    static final String KEY_ALTID = "device_ids_altid"; // 失效操作id
    private static final String KEY_LRNDID = "device_ids_lrndid"; //本地随机码
    private static final String KEY_DID = "device_ids_did"; // 最终的设备号

    private IdCache mCache = new IdCache();
    private String mCacheName = "device_ids_cache";
    private String mRemoteProviderUri; // 远程提供者URI
    private IdChangedListener mListener; // 设备ID变化的监听者
    private int mFlags; // 标记

    private ArrayList<String> mImeis = new ArrayList<String>(); // 移动设备号
    private ArrayList<String> mMeids = new ArrayList<String>(); // 移动设备号
    /**
     * "00000000" is the unset marker for serial, local random id and final id. readRemoteIds,
     * readLocalIds and computeId compare against the literal, so changing a default means changing
     * those checks too.
     */
    private String mSerial = "00000000";
    private String mUdid;
    private String mAltid;
    private String mRemoteRndid; // 远程全局随机码
    private String mLocalRndid = "00000000"; // 本地随机码
    private String mId = "00000000"; // 设备号

    /**
     * 初始化「使用默认策略」
     *
     */
    public DeviceId(String remoteProviderUri, int flags) {
        mRemoteProviderUri = remoteProviderUri;
        mFlags = flags;
    }

    /**
     * 设置缓存文件名
     */
    public void setCacheName(String cacheName) {
        mCacheName = cacheName;
    }

    /**
     * 设置是否同步提交文件
     *
     * @param syncCommit true：{@link android.content.SharedPreferences.Editor#commit()}
     *                   false：{@link android.content.SharedPreferences.Editor#apply()}
     */
    public void setSyncCommit(boolean syncCommit) {
        mCache.setSyncCommit(syncCommit);
    }

    /**
     * 设置是否允许多进程存取缓存文件
     *
     */
    public void setMultiProcess(boolean multiProcess) {
        mCache.setMultiProcess(multiProcess);
    }

    /**
     * 设置文件锁超时时间，不得低于20ms
     *
     * @param lockTimeout milliseconds
     */
    public void setLockTimeout(long lockTimeout) {
        mCache.setLockTimeout(lockTimeout);
    }

    /**
     * 设置设备号变化的监听者对象
     */
    public void setIdChangedListener(IdChangedListener listener) {
        mListener = listener;
    }

    /**
     * 获取设备号
     */
    public String getId() {
        return mId;
    }

    /**
     * 获取移动设备号IMEIS
     *
     * @return 拼接到一起的IMEI列表
     */
    public String getImeis() {
        // An empty list gives null rather than an empty joined string.
        return mImeis.size() > 0 ? IdCodecer.join(mImeis) : null;
    }

    /**
     * 获取移动设备号MEIDS
     *
     * @return 拼接到一起的MEID列表
     */
    public String getMeids() {
        return mMeids.size() > 0 ? IdCodecer.join(mMeids) : null;
    }

    /**
     * 获取第一个移动设备号
     *
     * @param encode 是否返回编码后的值
     * @return 优先IMEI
     */
    public String getFirstId(boolean encode) {
        // IMEIs win over MEIDs. updateIds sorts both lists, so after a refresh "first" means the
        // smallest value, not the first SIM slot.
        String id = null;
        if (mImeis.size() > 0) {
            id = mImeis.get(0);
            id = encode ? IdCodecer.encode(id, null) : id;
        } else if (mMeids.size() > 0) {
            id = mMeids.get(0);
            id = encode ? IdCodecer.encode(id, null) : id;
        }

        return id;
    }

    /**
     * 获取排序后所有移动设备号
     *
     * @return 拼接到一起的所有移动设备号，没有则返回null
     */
    public String getAllIds() {
        // IMEIs come before MEIDs in the joined string; readLocalIds uses this string as the seed
        // for the local random id.
        if (mImeis.size() > 0 || mMeids.size() > 0) {
            ArrayList<String> joinIds = new ArrayList<String>();
            joinIds.addAll(mImeis);
            joinIds.addAll(mMeids);
            return IdCodecer.join(joinIds);
        }
        return null;
    }

    /**
     * 获取序列号
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * 获取UDID
     */
    public String getUdid() {
        return mUdid;
    }

    /**
     * 无效操作ID
     */
    public String getAltid() {
        return mAltid;
    }

    /**
     * 获取远程ID
     */
    public String getRemoteRndid() {
        return mRemoteRndid;
    }

    /**
     * 获取本地随机数
     */
    public String getLocalRndid() {
        return mLocalRndid;
    }

    /**
     * 刷新设备号
     *
     * @param context   上下文
     * @param reload    是否重新从缓存中加载ID
     * @param fileLock  是否使用文件锁
     */
    public void refreshIds(final Context context, boolean reload, boolean fileLock) {
        if (context == null) {
            return;
        }
        // Locking on Context.class serialises refreshes across every DeviceId instance in the
        // process, and the file lock extends this to other processes sharing the cache. If the
        // lock is not obtained within the timeout, hnd is null, the update still runs, and
        // releaseFileLock ignores the null.
        synchronized (Context.class) {
            if (fileLock) {
                Object hnd = mCache.acquireFileLock(context, mCacheName);
                updateIds(context, reload);
                mCache.releaseFileLock(hnd);
            } else {
                updateIds(context, reload);
            }
        }
    }

    /**
     * 更新设备号
     *
     * @param context     上下文
     * @param fileReload  是否重新从缓存中加载ID
     */
    public void updateIds(final Context context, boolean fileReload) {
        if (context == null) {
            return;
        }
        // 重新从文件中加载缓存的设备号
        if (fileReload) {
            // Reloading first resets every field to its default, so values absent from the cache
            // fall back to defaults instead of keeping in-memory ones.
            loadCachedIds(context);
        }
        // 记录加载结果
        ArrayList<String> oldImeis = new ArrayList<String>(mImeis);
        ArrayList<String> oldMeids = new ArrayList<String>(mMeids);
        String oldSerial = mSerial;
        String oldUdid = mUdid;
        String oldRemoteRndid = mRemoteRndid;
        String oldLocalRndid = mLocalRndid;
        String oldId = mId;

        // 获取远程设备号
        readRemoteIds(context);
        // 当从远程获取到ID信息后，再去获取本地ID信息
        readLocalIds(context);

        // 当有多个移动设备号时，排序
        if (!mImeis.isEmpty()) {
            // Sorting makes the lists independent of slot order for the equality check below and
            // for computeId's first element.
            Collections.sort(mImeis);
        }
        if (!mMeids.isEmpty()) {
            Collections.sort(mMeids);
        }
        // 决定生成最终的设备号
        mId = computeId();
        // 当新获取的值不同时，才保存缓存文件
        if (!oldImeis.equals(mImeis) || !oldMeids.equals(mMeids)
                || !TextUtils.equals(oldSerial, mSerial) || !TextUtils.equals(oldUdid, mUdid)
                || !TextUtils.equals(oldRemoteRndid, mRemoteRndid)
                || !TextUtils.equals(oldLocalRndid, mLocalRndid)
                || !TextUtils.equals(oldId, mId)) {
            // 只要有变化就要重新存一次文件
            saveCachedIds(context);
        }
        // 当设备号变化时通知监听者
        if (mListener != null && !TextUtils.equals(oldId, mId)) {
            // Remote random-id changes were already reported with isRemote true inside
            // readRemoteIds, so one refresh can call the listener twice.
            mListener.onIdChanged(oldId, mId, false);
        }
    }

    /**
     * 从远程读取设备号
     */
    private void readRemoteIds(final Context context) {
        LogUtils.debug("mRemoteProviderUri:" + mRemoteProviderUri);
        if (TextUtils.isEmpty(mRemoteProviderUri) || context == null) {
            return;
        }
        Cursor cursor = null;
        // Up to three attempts with a 10 ms pause after each of the first two misses. An authority
        // that does not resolve ends the loop at once.
        for (int times = 0; times < 3; times++) {
            try {
                Uri uri = Uri.parse(mRemoteProviderUri);
                // 检测provider是否存在
                ProviderInfo provider =
                        context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
                if (provider == null) {
                    LogUtils.e("resolveContentProvider return");
                    break;
                }
                LogUtils.debug("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                // acquireUnstableContentProviderClient needs API 17, so older releases query the
                // resolver directly. An unstable client keeps this process alive if the provider's
                // process dies.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                } else {
                    ContentProviderClient cpc =
                            context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    LogUtils.debug("cpc:" + cpc);
                    if (cpc != null) {
                        try {
                            cursor = cpc.query(uri, null, null, null, null);
                        } catch (Exception e) {
                            LogUtils.e("Failed to query for remote ids " + e);
                        } finally {
                            // ContentProviderClient.close exists from API 24; earlier releases use
                            // release.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    && cpc instanceof AutoCloseable) {
                                cpc.close();
                            } else {
                                cpc.release();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Failed to get remote ids " + e);
            }
            if (cursor != null) {
                break;
            } else if (times < 2) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                /*Nothing to do, ignore*/
                }
            }
        }
        // An empty cursor is treated the same as no cursor and is closed here. readCursor is told
        // to close a non-empty one.
        if (cursor != null && cursor.getCount() > 0) {
            // The key order fixes the indices used below: 0 IMEIs, 1 MEIDs, 2 serial, 3 UDID, 4
            // global random id, 5 alt id.
            String[] keys = new String[]{KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID,
                    KEY_ALTID};
            String[] values = new String[keys.length];
            // Only the first row is read, and readCursor closes the cursor because closeQuiet is
            // true.
            mCache.readCursor(cursor, keys, values, true);
            if (!hasFlag(FLAG_NO_LOCAL)) { // 取消移动设备号获取
                // With FLAG_NO_LOCAL set, remote mobile ids and serial are ignored too, not only
                // local collection.
                IdCodecer.split(values[0], mImeis, true);
                IdCodecer.split(values[1], mMeids, true);
                String serial = values[2];
                if (!TextUtils.isEmpty(serial)) {
                    mSerial = serial;
                }
            }
            // An empty remote UDID keeps the current one rather than clearing it.
            String udid = values[3];
            if (!TextUtils.isEmpty(udid)) {
                mUdid = udid;
            }
            // 如果远程获取设备号不合法，直接设置为null
            String remoteRndid = values[4];
            LogUtils.debug("grndid:" + remoteRndid);
            if (IdCodecer.isInvalid(remoteRndid)) {
                remoteRndid = null;
            }
            //  当有远程指定时，需要强制更新
            LogUtils.debug("grndid2:" + remoteRndid);
            LogUtils.debug("mRemoteRNDID:" + mRemoteRndid);
            // With FLAG_REMOTE_RNDID the provider's value always replaces the held one when they
            // differ. This includes the provider returning nothing or an invalid value, in which
            // case the held id becomes null and the change is reported.
            if (hasFlag(FLAG_REMOTE_RNDID)) {
                if (!TextUtils.equals(remoteRndid, mRemoteRndid)) {
                    // 为空传null
                    String old = mRemoteRndid;
                    mRemoteRndid = remoteRndid;
                    if (mListener != null) {
                        mListener.onIdChanged(old, mRemoteRndid, true);
                    }
                }
            } else {
                LogUtils.debug("mLocalRNDID:" + mLocalRndid);
                // Otherwise a remote id is adopted only when none is held yet and no local id
                // exists. For example: held null, local "00000000", provider "abc" gives "abc".
                // Afterwards, later provider values are ignored because mRemoteRndid is no longer
                // empty.
                if (TextUtils.isEmpty(mRemoteRndid) && "00000000".equals(mLocalRndid) &&
                        !TextUtils.isEmpty(remoteRndid)) {
                    mRemoteRndid = remoteRndid;
                    if (mListener != null) {
                        mListener.onIdChanged(null, mRemoteRndid, true);
                    }
                }
            }
            LogUtils.debug("mRemoteRNDID2:" + mRemoteRndid);

            // Taken as is, possibly null, on every remote read that returned rows.
            mAltid = values[5];
        } else {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.e("cursor is null:");
        }
    }

    /**
     * 从本地读取设备号
     */
    private void readLocalIds(Context context) {
        // Local values are added to lists that may already hold remote ones; classifyId skips
        // duplicates. A buildable hardware id replaces a remote serial.
        if (!hasFlag(FLAG_NO_LOCAL)) {
            // 获取移动设备号
            HwId.collectDeviceIds(context, mImeis, mMeids);
            // 拼接厂商、型号和序列号作为序列号
            String serial = HwId.buildHardwareId();
            if (!TextUtils.isEmpty(serial)) {
                mSerial = serial;
            }
        }
        // 本地随机码生成
        if ("00000000".equals(mLocalRndid)) {
            String rndId = getAllIds();
            if (TextUtils.isEmpty(rndId) && !"00000000".equals(mSerial)) {
                rndId = mSerial;
            }
            mLocalRndid = SwId.generate(rndId);
        }
    }

    /**
     * 生成设备号
     *
     * @return 新生成的设备号
     */
    private String computeId() {
        // 优先使用远程设备号，当远程设备号可用时，直接返回
        if (hasFlag(FLAG_RNDID) && !TextUtils.isEmpty(mRemoteRndid)) {
            return mRemoteRndid;
        }
        // 其次使用UDID，当UDID可用时，直接返回
        if (hasFlag(FLAG_UDID) && !TextUtils.isEmpty(mUdid)) {
            return mUdid;
        }
        // 其次使用移动设备号
        if (hasFlag(FLAG_MOBILE_IDS)) {
            // Example: with FLAG_MOBILE_IDS only, IMEIs ["860000000000001"] and serial "ABC", the
            // result is "860000000000001#ABC". With FLAG_APPEND_DID also set it is
            // "860000000000001", and FLAG_ENCODE passes either through IdCodecer.encode.
            boolean encode = hasFlag(FLAG_ENCODE);
            // Inverted test: setting the flag suppresses the "#" and serial suffix.
            boolean appendDid = !hasFlag(FLAG_APPEND_DID);
            if (mImeis.size() > 0) {
                String id = mImeis.get(0);
                if (appendDid) {
                    id += "#" + mSerial;
                }
                return encode ? IdCodecer.encode(id, null) : id;
            } else if (mMeids.size() > 0) {
                String id = mMeids.get(0);
                if (appendDid) {
                    id += "#" + mSerial;
                }
                return encode ? IdCodecer.encode(id, null) : id;
            }
        }
        // 返回远程设备号
        if (!TextUtils.isEmpty(mRemoteRndid)) {
            return mRemoteRndid;
        }
        // 返回本地设备号
        if (mLocalRndid != null) {
            return mLocalRndid;
        }
        return "00000000";
    }

    /**
     * 从文件中加载缓存的设备号
     */
    private void loadCachedIds(Context context) {
        // Each field is reset first, so a key missing from the cache yields the default instead of
        // a stale in-memory value.
        mImeis.clear();
        mMeids.clear();
        mSerial = "00000000";
        mUdid = null;
        mRemoteRndid = null;
        mLocalRndid = "00000000";
        mId = "00000000";

        //加入cacheed的ids
        String[] keys = new String[]{KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID,
                KEY_LRNDID, KEY_DID};
        String[] values = new String[keys.length];
        // FLAG_CACHE_ENCRYPTED picks a properties file, otherwise SharedPreferences of the same
        // name. Only one store is ever read, so switching the flag starts from an empty cache.
        if (hasFlag(FLAG_CACHE_ENCRYPTED)) {
            mCache.readProperties(context, mCacheName, keys, values);
        } else {
            mCache.readPrefs(context, mCacheName, keys, values);
        }
        // saveCachedIds writes no IMEI key, so IMEIs are normally refilled by the remote and local
        // reads rather than from here.
        IdCodecer.split(values[0], mImeis, true);
        IdCodecer.split(values[1], mMeids, true);
        String serial = values[2];
        if (!TextUtils.isEmpty(serial)) {
            mSerial = serial;
        }
        // UDID and remote random id are taken as stored, null when absent. The other entries
        // replace defaults only when non-empty.
        mUdid = values[3];
        mRemoteRndid = values[4];
        String localRNDID = values[5];
        if (!TextUtils.isEmpty(localRNDID)) {
            mLocalRndid = localRNDID;
        }
        String rndid = values[6];
        if (!TextUtils.isEmpty(rndid)) {
            mId = rndid;
        }
    }

    /**
     * 保存设备号到文件中
     */
    private void saveCachedIds(Context context) {
        // IMEIs are left out on purpose, as in the push SDK's DeviceId: they are not kept on disk.
        String[] keys =
                new String[]{KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID, KEY_LRNDID, KEY_DID};
        // A null value removes its key from either store instead of being saved.
        String[] values = new String[]{IdCodecer.join(mMeids), mSerial, mUdid, mRemoteRndid,
                mLocalRndid, mId};
        if (hasFlag(FLAG_CACHE_ENCRYPTED)) {
            mCache.writeProperties(context, mCacheName, keys, values);
        } else {
            mCache.writePrefs(context, mCacheName, keys, values);
        }
    }

    /**
     * For a mask with several bits, every bit must be set.
     */
    private boolean hasFlag(int flag) {
        return (mFlags & flag) == flag;
    }

    /**
     * 设备号变更的监听者
     */
    public interface IdChangedListener {
        /**
         * 当设备号变化时回调
         *
         * @param oldValue 原始值
         * @param newValue 新值
         * @param isRemote 是否是远程获取
         */
        public void onIdChanged(String oldValue, String newValue, boolean isRemote);
    }
}
