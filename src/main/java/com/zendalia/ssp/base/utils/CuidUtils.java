/*
 * Supplies a device identifier that is kept in a static field once found. It is looked up in
 * order: app-private SharedPreferences, an encrypted Base64 backup file on external storage,
 * Settings.System, and finally a newly generated value. A new value is built from the network
 * type, system info and a random UUID, passed through KeyUtil.encrypt, and written to the system
 * settings, the backup file and the cache. A value found in the backup file is copied into system
 * settings but not into the cache.
 */
package com.zendalia.ssp.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 设备ID
 */
final public class CuidUtils {
    // 手机缓存cuid
    private static final String cacheName = "hj_cuid_cache";
    private static final String settingsKey = "";
    private static final String backupKey = "";
    private static final String backupFileName = "";

    /**
     * Null until the first getCuid call; it then lives for the rest of the process.
     */
    private static String cuid = null;

    /**
     * @return cuid
     */
    public static String getCuid() {

        // TextUtils.isEmpty treats null and "" alike, so a source that yields either one falls
        // through to the next.
        if (TextUtils.isEmpty(cuid)) {
            cuid = readCachedCuid();
        }
        if (TextUtils.isEmpty(cuid)) {
            cuid = readCuidFromExternal();
        }
        if (TextUtils.isEmpty(cuid)) {
            cuid = readCuidFromSystem();
        }
        if (TextUtils.isEmpty(cuid)) {
            cuid = createCuid();
        }
        return cuid;
    }

    /**
     * @return cache cuid
     */
    private static String readCachedCuid() {
        SharedPreferences sharedPref = Utils.getContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);

        // cacheName serves as both the preferences file name and the key. A missing entry yields
        // "".
        String cCuid = sharedPref.getString(cacheName, "");

        return cCuid;
    }

    /**
     * save cuid to cache
     * 
     * @param cCuid cache cuid
     */
    private static void saveCachedCuid(String cCuid) {
        SharedPreferences sharedPref = Utils.getContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(cacheName, cCuid);

        editor.commit();

    }

    /**
     * generate cuid
     * 
     * @return cuid
     */
    private static String createCuid() {

        LogUtils.debug("**** createCuid ****");

        // 供应商前缀
        String providerPrefix = NetworkUtils.getNetworkType(0);

        // 拼接手机基本信息
        String sim = SystemUtils.getSystemInfo();

        String cuid = "";

        // uuid产生随机编码
        String uuid = "";

        if (TextUtils.isEmpty(uuid)) {

            // The random UUID keeps two devices with the same network type and system info from
            // getting the same value.
            uuid = UUID.randomUUID().toString();

            LogUtils.debug("uuid: " + uuid);

            // The stored identifier is the KeyUtil.encrypt output of the concatenated string, not
            // the raw UUID.
            cuid = KeyUtil.encrypt(providerPrefix + sim + uuid);

            LogUtils.debug("CUID-generated: " + cuid);

            // The two helpers called here catch their own exceptions, so a failed settings or file
            // write still lets saveCachedCuid run.
            saveToSystemSettings(settingsKey, cuid);// cuid
            writeCuidToSdcardBackup(cuid);
            saveCachedCuid(cuid);
        }

        return cuid;
    }

    /**
     * 外部存储读取
     * 
     * @return
     */
    private static String readCuidFromExternal() {

        String extCuid = readCuidFromSdcardBackup();
        if (!TextUtils.isEmpty(extCuid)) {
            LogUtils.debug("<<< Get CUID from ext : " + extCuid);
            // Only system settings are refreshed here, so a value found this way is read from the
            // file again in each new process.
            saveToSystemSettings(settingsKey, extCuid);
        }

        return extCuid;

    }

    /**
     * 系统设置读取
     * 
     * @return
     */
    private static String readCuidFromSystem() {

        String sysCuid = "";

        try {
            // Returns null when the key is absent. getCuid treats that the same as empty. Any
            // exception is caught and logged, leaving "".
            sysCuid = Settings.System.getString(Utils.getContext().getContentResolver(), settingsKey);

            LogUtils.debug("<<< Try to get CUID from sys : " + sysCuid);

        } catch (Exception e) {
            LogUtils.warn("Settings.System.getString or putString failed" + e);
        }

        return sysCuid;
    }

    /**
     * @return sdcard backup cuid
     */
    private static String readCuidFromSdcardBackup() {
        String cCuid = "";
        File file = new File(Environment.getExternalStorageDirectory(), backupFileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, which drops the newlines that Base64.encode
            // inserted.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String src = sb.toString();
            if (!TextUtils.isEmpty(src.trim())) {
                // This reverses writeCuidToSdcardBackup: Base64 decode first, then
                // KeyUtil.decrypt. Exceptions from either step are caught by the generic handler,
                // and the result stays empty.
                byte[] decrypted = KeyUtil.decrypt("", "", Base64.decode(src.getBytes("UTF-8")));
                String plain = new String(decrypted, "UTF-8");
                cCuid = plain;
            }
        } catch (FileNotFoundException e) {
            LogUtils.debug("No sdcard backup found!");
        } catch (IOException e) {
            LogUtils.warn("Read sdcard backup fail!\r\n" + e);
        } catch (Exception e) {
            LogUtils.warn("Decode sdcard backup fail!\r\n" + e);
        } finally {
            FileUtils.closeQuietly(reader);
        }

        return cCuid;
    }

    /**
     * 写cuid到备份文件
     * 
     * @param cuid
     */
    private static void writeCuidToSdcardBackup(String cuid) {
        // An empty identifier is never written.
        if (TextUtils.isEmpty(cuid)) {
            return;
        }
        String filePath = FileUtils.getBackupDirectory();
        BufferedWriter writer = null;
        try {
            // When ensureDirectory returns false, nothing is written and nothing is logged.
            if (FileUtils.ensureDirectory(filePath)) {
                File file = new File(filePath, backupFileName);
                // false opens the file for overwrite, replacing any earlier backup.
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, false), "UTF-8"));
                byte[] source = cuid.getBytes("UTF-8");
                byte[] encrypted = KeyUtil.encrypt("", "", source);
                // The encrypted bytes are stored as Base64 text, so the file can be read back line
                // by line.
                String encoded = Base64.encode(encrypted, "UTF-8");
                LogUtils.debug(">>> Write encoded ：\r\n" + encoded);

                writer.write(encoded);
                writer.flush();
                FileUtils.closeQuietly(writer);
            }
        } catch (IOException e) {
            LogUtils.warn("Write sdcard backup fail!\r\n" + e);
        } catch (Exception e) {
            LogUtils.warn("Encode sdcard backup fail!\r\n" + e);
        } finally {
            FileUtils.closeQuietly(writer);
        }

    }

    // 判断函数
    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 系统设置保存
     */
    private static void saveToSystemSettings(String key, String cuid) {

        Context context = Utils.getContext();
        // Without WRITE_SETTINGS the write is skipped silently, and callers get no signal that it
        // failed.
        if (hasPermission(context, Manifest.permission.WRITE_SETTINGS)) {
            try {
                Settings.System.putString(context.getContentResolver(), key, cuid);
            } catch (Exception ex) {
                LogUtils.warn("Settings.System.getString or putString failed" + ex);
            }
        }
    }
}
