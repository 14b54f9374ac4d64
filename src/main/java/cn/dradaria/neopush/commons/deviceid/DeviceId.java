/*
 * Keeps a set of device identifiers (IMEIs, MEIDs, serial, UDID, a remote random ID and a local
 * random ID) and derives one device ID from them under a bit-flag policy. refresh drives the flow:
 * it optionally loads the cache, pulls values from a remote content provider, then from telephony
 * and build properties. It then sorts the lists, recomputes the device ID, saves when anything
 * changed and notifies the listener when the device ID changed. The string "00000000" serves as
 * the unset marker for the serial, the local random ID and the device ID. refreshWithCacheLock
 * wraps refresh in a process-wide monitor and, optionally, a file lock from IdCache.
 */
package cn.dradaria.neopush.commons.deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DeviceId {

    public static final String TAG = "DeviceId",

            DEVICEID_PROVIDER = "content://cn.dradaria.provider.DeviceId",
            DATAID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/oaid",
            APPID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/aaid",
            VENDORID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/vaid",
            GRNDID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/grndid",
            KEY_IMEIS = "device_ids_imeis",
            KEY_MEIDS = "device_ids_meids",
            KEY_SERIAL = "device_ids_serial",
            KEY_UDID = "device_ids_udid",
            KEY_GRNDID = "device_ids_grndid",
            KEY_LRNDID = "device_ids_lrndid",
            KEY_DID = "device_ids_did",
            KEY_ALTID = "device_ids_altid";

    // Flags combine as bits; for example POLICY_USE_UDID | POLICY_USE_MID = 6 makes hasPolicy true
    // for both 2 and 4.
    public static final int POLICY_FORCE_UPDATE_REMOTE_RNDID = 1,// 强制及时更新远程随机ID
            POLICY_USE_UDID = 2, // 优先使用UDID
            POLICY_USE_MID = 4, // 优先使用MID(IMEI/MEID)
            POLICY_REMOTE_GRNDID_FIRST = 8, // 优先使用远程GRNDID
            POLICY_HASH_MID = 16,// 散列化MID
            POLICY_NO_SERIAL = 32,// IMEI或MEID不含后缀SN
            POLICY_DONT_COLLECT_MID = 64,// 不收集MID(IMEI/MEID)和SN
            POLICY_CACHE_USE_FILE = 128; // 缓存文件代替SharedPreferences

    public interface IdChangedListener {
        void onIdChanged(String oldId, String newId, boolean source/* true-remote */);
    }

    // Bit mask of POLICY_* flags, consulted through hasPolicy by load, save, both update steps and
    // generateDeviceId.
    public int mIdPolicy;
    public IdCache mIdCache = new IdCache();
    public String mCacheName = "device_ids_cache";
    public IdChangedListener mListener;
    public String mRemoteProviderUri;
    // Both lists are sorted at the end of each refresh, so the before/after comparison and the
    // choice of the first entry do not depend on collection order.
    public ArrayList<String> mIMEIs = new ArrayList<>(), mMEIDs = new ArrayList<>();
    // mUDID and mRemoteRNDID are null or empty when unset; the others use "00000000" instead.
    public String mSerial = "00000000", mUDID, mRemoteRNDID,
            mLocalRNDID = "00000000", mDeviceId = "00000000", mALTID;

    public DeviceId(String providerUri, int policy) {
        mRemoteProviderUri = providerUri;
        mIdPolicy = policy;
    }

    // Returns the first available value in priority order. That order is: the remote random ID
    // under POLICY_REMOTE_GRNDID_FIRST, the UDID under POLICY_USE_UDID, the first IMEI and then
    // the first MEID under POLICY_USE_MID, the remote random ID regardless of policy, the local
    // random ID, and finally the unset marker. Example: policy 4 with IMEIs [A] and serial S gives
    // "A#S", or its sha256 if flag 16 is also set; policy 4|32 gives just "A".
    private String generateDeviceId() {
        if (hasPolicy(POLICY_REMOTE_GRNDID_FIRST) && !TextUtils.isEmpty(mRemoteRNDID)) {
            return mRemoteRNDID;
        }
        if (hasPolicy(POLICY_USE_UDID) && !TextUtils.isEmpty(mUDID)) {
            return mUDID;
        }
        if (hasPolicy(POLICY_USE_MID)) {
            boolean hashMID = hasPolicy(POLICY_HASH_MID),
                    snAutoCombination = !hasPolicy(POLICY_NO_SERIAL);
            String mobileID = null;
            if (mIMEIs.size() > 0) {
                mobileID = mIMEIs.get(0);
                if (snAutoCombination) {
                    mobileID += "#" + mSerial;
                }
                return hashMID ? IdCodecer.sha256(mobileID, null) : mobileID;
            }
            if (mMEIDs.size() > 0) {
                mobileID = mMEIDs.get(0);
                if (snAutoCombination) {
                    mobileID += "#" + mSerial;
                }
                return hashMID ? IdCodecer.sha256(mobileID, null) : mobileID;
            }
        }
        if (!TextUtils.isEmpty(mRemoteRNDID)) {
            return mRemoteRNDID;
        }
        if (mLocalRNDID != null) {
            return mLocalRNDID;
        }
        return "00000000";
    }

    // Every bit of the argument must be set, so a combined mask tests all the flags in it.
    private boolean hasPolicy(int policy) {
        return (mIdPolicy & policy) == policy;
    }

    // Resets the identifier fields (all except mALTID) before reading, so values missing from the
    // cache do not carry over from earlier state. The order of the keys array fixes which values
    // index each field reads.
    private void load(Context context) {
        mIMEIs.clear();
        mMEIDs.clear();
        mSerial = "00000000";
        mUDID = null;
        mRemoteRNDID = null;
        mLocalRNDID = "00000000";
        mDeviceId = "00000000";
        String[] keys = new String[]{KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID,
                KEY_LRNDID, KEY_DID};
        String[] values = new String[keys.length];
        if (hasPolicy(POLICY_CACHE_USE_FILE)) {
            mIdCache.loadFromFile(context, mCacheName, keys, values);
        } else {
            mIdCache.loadFromSP(context, mCacheName, keys, values);
        }
        IdCodecer.unserialize(values[0], mIMEIs, true);
        IdCodecer.unserialize(values[1], mMEIDs, true);
        String serial = values[2];
        if (!TextUtils.isEmpty(serial)) {
            mSerial = serial;
        }
        mUDID = values[3];
        mRemoteRNDID = values[4];
        String lrndid = values[5];
        if (!TextUtils.isEmpty(lrndid)) {
            mLocalRNDID = lrndid;
        }
        String did = values[6];
        if (!TextUtils.isEmpty(did)) {
            mDeviceId = did;
        }
    }

    private void save(Context context) {
        // 处理安全策略，该不收集的坚决不用记录下来
        String[] keys = new String[]{KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID, KEY_LRNDID, KEY_DID};
        String[] values = new String[]{"", mSerial, "", mRemoteRNDID, mLocalRNDID, mDeviceId};
        if (hasPolicy(POLICY_CACHE_USE_FILE)) {
            mIdCache.saveToFile(context, mCacheName, keys, values);
        } else {
            mIdCache.saveToSP(context, mCacheName, keys, values);
        }
    }

    // Device values only add to what load and updateFromRemote supplied. Telephony IDs are
    // appended, and the serial is replaced only by a non-empty one. A local random ID is generated
    // once, only while it still holds the unset marker, and is seeded with the serial when the
    // serial is set.
    private void updateFromDevice(Context context, boolean canAccessPrivacy) {
        if (!hasPolicy(POLICY_DONT_COLLECT_MID)) {
            // 除了考虑安全策略外，尚需获得用户同意才能采集标识符
            if (canAccessPrivacy) {
                HwId.getTelephonyIds(context, mIMEIs, mMEIDs);
                String serial = HwId.getSerial();
                if (!TextUtils.isEmpty(serial)) {
                    mSerial = serial;
                }
            }
        }
        if ("00000000".equals(mLocalRNDID)) {
            String s = "";
            if (TextUtils.isEmpty(s) && !"00000000".equals(mSerial)) {
                s = mSerial;
            }
            mLocalRNDID = SwId.generateRandomId(s);
        }
    }

    // Queries the provider at mRemoteProviderUri up to three times, and stops early if the
    // authority does not resolve to an installed provider. On API 17 and above it uses an unstable
    // client, so the death of the provider's process surfaces as an exception here instead of
    // ending this process. The client is closed or released right after the query.
    private void updateFromRemote(Context ctx) {
        if (!TextUtils.isEmpty(mRemoteProviderUri) && ctx != null) {
            Cursor cursor = null;
            for (int i = 0; i < 3; i++) {
                try {
                    Uri uri = Uri.parse(mRemoteProviderUri);
                    ProviderInfo pi = ctx.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
                    if (pi != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ContentProviderClient cpc = ctx.getContentResolver().acquireUnstableContentProviderClient(uri);
                            if (cpc != null) {
                                try {
                                    cursor = cpc.query(uri, null, null, null, null);
                                } catch (Exception e) {
                                    Log.e(TAG, "Failed to query for remote ids " + e);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        && cpc instanceof AutoCloseable) {
                                    cpc.close();
                                } else {
                                    //noinspection deprecation
                                    cpc.release();
                                }
                            }
                        } else {
                            cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                        }
                    } else {
                        // no such provider, retrying is pointless
                        break;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Failed to get remote ids " + ex);
                }
                // Only the first two failed attempts sleep, so three attempts wait at most 20 ms
                // in total.
                if (cursor == null) {
                    if (i < 2) {
                        try {
                            Thread.sleep(10L);
                        } catch (Exception e) {
                            //
                        }
                    }
                } else {
                    break;
                }
            }
            // Only a non-empty cursor is read; an empty one is just closed.
            if (cursor != null && cursor.getCount() > 0) {
                String[] keys = new String[]{KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID,
                        KEY_GRNDID, KEY_ALTID};
                String[] values = new String[keys.length];
                mIdCache.loadFromCursor(cursor, keys, values, true);
                // Under POLICY_DONT_COLLECT_MID the remote IMEIs, MEIDs and serial are discarded
                // as well.
                if (!hasPolicy(POLICY_DONT_COLLECT_MID)) {
                    IdCodecer.unserialize(values[0], mIMEIs, true);
                    IdCodecer.unserialize(values[1], mMEIDs, true);
                    String serial = values[2];
                    if (!TextUtils.isEmpty(serial)) {
                        mSerial = serial;
                    }
                }
                String udid = values[3];
                if (!TextUtils.isEmpty(udid)) {
                    mUDID = udid;
                }
                String grnid = values[4];
                // An all-zero remote random ID is treated as absent.
                if (IdCodecer.allZeros(grnid)) {
                    grnid = null;
                }
                // Under this flag the remote value always replaces the held one, even with null,
                // and the listener hears of every change. Otherwise the remote value is taken only
                // while there is neither a remote ID nor a generated local one. Because refresh
                // calls this before updateFromDevice, a first refresh with an empty cache still
                // sees the local ID unset and can adopt the remote one.
                if (hasPolicy(POLICY_FORCE_UPDATE_REMOTE_RNDID)) {
                    if (!TextUtils.equals(grnid, mRemoteRNDID)) {
                        String oldID = mRemoteRNDID;
                        mRemoteRNDID = grnid;
                        if (mListener != null) {
                            mListener.onIdChanged(oldID, grnid, true);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mRemoteRNDID) && "00000000".equals(mLocalRNDID)) {
                        if (!TextUtils.isEmpty(grnid)) {
                            mRemoteRNDID = grnid;
                            if (mListener != null) {
                                mListener.onIdChanged(null, grnid, true);
                            }
                        }
                    }
                }
                // Overwritten on every successful read, with null if the provider has no such
                // column value.
                mALTID = values[5];
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void enableSPMultiProcess(boolean enable) {
        mIdCache.enableSPMultiProcess(enable);
    }

    public String getALTID() {
        return mALTID;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    // Returns null rather than an empty serialization when there are no IMEIs.
    public String getIMEIs() {
        return mIMEIs.size() > 0 ? IdCodecer.serialize(mIMEIs) : null;
    }

    public String getLocalRNDID() {
        return mLocalRNDID;
    }

    public String getMEIDs() {
        return mMEIDs.size() > 0 ? IdCodecer.serialize(mMEIDs) : null;
    }

    // Unlike generateDeviceId, this ignores the policy and never appends the serial; IMEIs take
    // precedence over MEIDs.
    public String getMobileId(boolean hashed) {
        if (mIMEIs.size() > 0) {
            String id = mIMEIs.get(0);
            return hashed ? IdCodecer.sha256(id, null) : id;
        }
        if (mMEIDs.size() > 0) {
            String id = mMEIDs.get(0);
            return hashed ? IdCodecer.sha256(id, null) : id;
        }
        return null;
    }

    // Serializes the IMEIs followed by the MEIDs as one list.
    public String getMobileIds() {
        if (mIMEIs.size() > 0 || mMEIDs.size() > 0) {
            ArrayList<String> combination = new ArrayList<>();
            combination.addAll(mIMEIs);
            combination.addAll(mMEIDs);
            return IdCodecer.serialize(combination);
        }
        return null;
    }

    public String getRemoteRNDID() {
        return mRemoteRNDID;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getUDID() {
        return mUDID;
    }

    // Without loadWithCache, the change check compares against whatever this instance already
    // holds in memory. The listener can fire twice in one call: once from updateFromRemote with
    // source true, and again here with false when the device ID itself changed. A null context
    // does nothing.
    public void refresh(Context context, boolean loadWithCache, boolean canAccessPrivacyData) {
        if (context != null) {
            if (loadWithCache) {
                load(context);
            }
            // 备份更新前的ID
            ArrayList<String> oldImeis = new ArrayList<>(mIMEIs),
                    oldMeids = new ArrayList<>(mMEIDs);
            String oldSN = mSerial, oldUdid = mUDID, oldGrnid = mRemoteRNDID,
                    oldLrnid = mLocalRNDID, oldDid = mDeviceId;
            // 刷新生效的ID
            updateFromRemote(context);
            updateFromDevice(context, canAccessPrivacyData);
            // Sorting before generateDeviceId means the "first" IMEI or MEID is the lowest in sort
            // order, not the first slot.
            if (!mIMEIs.isEmpty()) {
                Collections.sort(mIMEIs);
            }
            if (!mMEIDs.isEmpty()) {
                Collections.sort(mMEIDs);
            }
            mDeviceId = generateDeviceId();
            // 保存新值，注意比较新值和旧值是否相同
            if (!(oldImeis.equals(mIMEIs)
                    && oldMeids.equals(mMEIDs)
                    && TextUtils.equals(oldSN, mSerial)
                    && TextUtils.equals(oldUdid, mUDID)
                    && TextUtils.equals(oldGrnid, mRemoteRNDID)
                    && TextUtils.equals(oldLrnid, mLocalRNDID)
                    && TextUtils.equals(oldDid, mDeviceId))) {
                save(context);
            }
            // DID是否发生了变化，变化了就通知监听器
            if (mListener != null && !TextUtils.equals(oldDid, mDeviceId)) {
                mListener.onIdChanged(oldDid, mDeviceId, false);
            }
        }
    }

    // Synchronizing on Context.class serializes refreshes across all DeviceId instances in this
    // process. With useFileLock, the IdCache file lock for mCacheName is also held around the
    // refresh.
    public void refreshWithCacheLock(Context context, boolean loadWithCache,
                                     boolean useFileLock, boolean canAccessPrivacyData) {
        if (context != null) {
            synchronized (Context.class) {
                if (useFileLock) {
                    Object lock = mIdCache.obtainFileLock(context, mCacheName);
                    refresh(context, loadWithCache, canAccessPrivacyData);
                    mIdCache.releaseFileLock(lock);
                } else {
                    refresh(context, loadWithCache, canAccessPrivacyData);
                }
            }
        }
    }

    // Affects later loads, saves and the file lock name, which are all keyed by mCacheName.
    public void setCacheName(String name) {
        mCacheName = name;
    }

    public void setFlockTimeout(long ms) {
        mIdCache.setFlockTimeout(ms);
    }

    public void setIdChangedListener(IdChangedListener listener) {
        mListener = listener;
    }

    public void setSPCommitNow(boolean commitNow) {
        mIdCache.setSPCommitNow(commitNow);
    }
}
