/*
 * Manages a downloadable ad-engine jar. It queries update servers, keeps the server-supplied
 * checksum, verifies the jar stored in the app's private "dex" directory, loads it with a
 * DexClassLoader and builds ad controllers from it. One shared instance holds the application
 * context, a TaskManager shared by the processors started here, and the fields apkUrl,
 * toVersionCode and checkSum. checkModuleUpdate fills those fields, and LoadModuleTask and
 * checkFileMd5 read them later. Call getInstance with a non-null context before loadDex or the
 * file checks, because they use the stored context. createAdControl falls back to the built-in
 * AdController unless loadDex has produced a class loader.
 */
package com.zendalia.ssp.base.hotfix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.AdController;
import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.frame.interfaces.IAdControl;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.TaskManager;
import com.zendalia.ssp.base.hotfix.load.LoadModuleProcessor;
import com.zendalia.ssp.base.hotfix.updata.DexUpdateProcessor;
import com.zendalia.ssp.base.hotfix.updata.ModuleUpdateProcessor;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.inf.AdUpgradeListener;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class DexManager {

    /**
     * Appended to the absolute path of the app's private "dex" directory to name the working jar.
     * loadDex uses that full path as the dex path and the directory without the suffix as the
     * optimized output directory.
     */
    public static final String DEX_DIR_SUFFIX = File.separator
            + "ssp_dex";//dex文件相对于dex目录的路径
    /**
     * File name of the downloaded jar in the temporary directory. Both load processors and
     * isTempDexFileValid build the same temp path from it.
     */
    public static final String DEX_JAR_NAME = "ssp_dex.jar";//dex包名称

    public static final String DEX_UPDATE_SWITCH_KEY = "dex_update_switch";//dex包更新开关标志

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static DexManager instance;

    /**
     * Shared by the processors started from this class, so stopTasks can cancel them together.
     */
    private volatile TaskManager taskManager;


    /**
     * Stays null until loadDex succeeds. createAdControl treats null as the signal to build the
     * built-in controller.
     */
    private DexClassLoader classLoader;
    /**
     * Overwritten with the application context on every getInstance call that passes a non-null
     * context.
     */
    private static Context appContext;

    /**
     * Filled from the module-update response and read by LoadModuleTask as its download URL. A
     * response missing the key leaves the previous value in place.
     */
    public String apkUrl = "";
    /**
     * Target version from the response. A download starts only when it exceeds 1, and it is handed
     * to AdUpgradeListener.onUpgrade as a string.
     */
    public int toVersionCode = 0;
    /**
     * Expected MD5 of a downloaded jar. checkFileMd5 compares every file against it, ignoring
     * case.
     */
    public String checkSum = "";


    private DexManager() {
        taskManager = new TaskManager();
    }

    /**
     * Synchronized so only one instance is created. The context is refreshed even when the
     * instance already exists, so a later call with another context changes the one loadDex and
     * the file checks use.
     */
    public static synchronized DexManager getInstance(Context context) {
        // 获取全局ApplicationContext
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new DexManager();
        }
        return instance;
    }

    /*
     * 版本号转换成可比较的整数
     */
    private static int versionToCode(String version) {
        // Weights the parts by 10000, 100 and 1. "1.44.6" gives 1*10000 + 44*100 + 6 = 14406, and
        // a single part "2" gives 20000. Two parts, or four or more, use only the first two, so
        // "1.44" gives 14400. An empty or null version gives -1. The ordering holds only while the
        // second and third parts stay within 0 to 99.
        int c = 0;
        if (!TextUtils.isEmpty(version)) {
            String[] t = version.split("\\.");
            if (t.length == 1) {
                c = parseVersionPart(t[0]) * 10000;
            } else if (t.length == 3) {
                c = parseVersionPart(t[0]) * 10000 + parseVersionPart(t[1])
                        * 100 + parseVersionPart(t[2]);
            } else {
                c = parseVersionPart(t[0]) * 10000 + parseVersionPart(t[1])
                        * 100;
            }
        } else {
            return -1;
        }
        return c;
    }

    /**
     * Falls back to the leading one or two digits when the part is not a plain integer. "6beta"
     * yields 6, "12rc" yields 12, and a part starting with a non-digit yields 0.
     */
    private static int parseVersionPart(String text) {
        int part = 0;
        try {
            part = Integer.parseInt(text);
        } catch (Exception e) {
            // 取开头的一到两位数字
            if (text.substring(0, 1).matches("[0-9]+.*")) {
                if (text.substring(1, 2).matches("[0-9]+.*")) {
                    part = Integer.parseInt(text.substring(0, 2));
                } else {
                    part = Integer.parseInt(text.substring(0, 1));
                }
            }
        }
        return part;
    }

    /**
     * 【自升级】检测dex更新信息，有就更新
     */
    public void checkDexUpdate() {
        // The anonymous subclass only forwards to DexUpdateProcessor, so the request and result
        // handling belong entirely to that class.
        DexUpdateProcessor dexUpdateProcessor = new DexUpdateProcessor() {
            @Override
            public void onError(String eroMsg, int eroCode) {
                super.onError(eroMsg, eroCode);
            }

            @Override
            public void handleResult(HttpResult result) throws Exception {
                super.handleResult(result);
            }
        };
        // Given the shared TaskManager before starting, like every processor created here.
        dexUpdateProcessor.setTaskManager(taskManager);
        dexUpdateProcessor.startProcess();
    }

    /**
     * 检测模块更新信息，有就下载
     */
    public void checkModuleUpdate() {
        LogUtils.debug(
                "DexManager vercode:" + "1" + " classe loader: "
                        + DexManager.class.getClassLoader().toString());
        ModuleUpdateProcessor dexUpdateProcessor = new ModuleUpdateProcessor() {
            @Override
            public void handleResult(HttpResult result) throws Exception {
                super.handleResult(result);

                // The body goes through Utils.decodeBody before JSON parsing. An empty result ends
                // handling without touching the update fields.
                String json_str = Utils.decodeBody(result.getBody());
                if (TextUtils.isEmpty(json_str)) {
                    LogUtils.debug("json is null");
                    return;
                } else {
                    LogUtils.debug("request complete res_json:" + json_str);
                }

                JSONObject jsonObj = new JSONObject(json_str);
                if (jsonObj == null) {
                    LogUtils.debug("jsonObject is null");
                    return;
                }
                int errcode = 0;
                String message = "";
                String version = "";
                if (jsonObj.has("code")) {
                    errcode = jsonObj.getInt("code");
                }
                if (jsonObj.has("message")) {
                    message = jsonObj.getString("message");
                }
                // Response codes 2001 to 2004 are treated as no update. They are logged and the
                // stored update fields stay unchanged.
                if (errcode == 2001 || errcode == 2002 || errcode == 2003
                        || errcode == 2004) {
                    LogUtils.debug("module update code:" + errcode
                            + ",message:" + message);
                    return;
                }
                // Each key is copied only if present, so the public fields keep earlier values for
                // missing keys. checkSum is set here before the download whose MD5 check reads it.
                if (jsonObj.has("data")) {
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    if (dataObj != null) {
                        if (dataObj.has("to_version_code")) {
                            toVersionCode = dataObj.getInt("to_version_code");
                        }
                        if (dataObj.has("apk_url")) {
                            apkUrl = dataObj.getString("apk_url");
                        }
                        if (dataObj.has("version")) {
                            version = dataObj.getString("version");
                        }
                        if (dataObj.has("check_sum_new")) {
                            checkSum = dataObj.getString("check_sum_new");
                        }
                        LogUtils.info("module update mCode:"
                                + toVersionCode + ",mApkUrl:" + apkUrl
                                + ",version:" + version);

                        if (TextUtils.isEmpty(apkUrl)) {
                            return;
                        }
                        // A download starts only for a non-empty apkUrl and a toVersionCode above
                        // 1. LoadModuleTask then reads apkUrl from this instance as its URL.
                        if (toVersionCode > 1) {
                            LoadModuleProcessor loadModuleProcessor = new LoadModuleProcessor();
                            loadModuleProcessor.setTaskManager(DexManager.this.taskManager);
                            loadModuleProcessor.startProcess();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onError(String eroMsg, int eroCode) {
                super.onError(eroMsg, eroCode);
            }
        };
        dexUpdateProcessor.setTaskManager(taskManager);
        dexUpdateProcessor.startProcess();
    }


    /**
     * 初始化类加载器
     */
    public void loadDex() {
        try {
            // Loads only when the stored sdk_version is newer than the built-in 1.44.6 and the
            // working jar's MD5 matches checkSum. On a mismatch, checkFileMd5 deletes the jar.
            if (isDexVersionNewer()) {
                if (isDexFileValid()) {
                    LogUtils.debug("start update ");
                    String donldPath = appContext.getDir("dex", 0)
                            .getAbsolutePath();
                    LogUtils.debug("file path " + donldPath + DEX_DIR_SUFFIX);
                    // The jar is the dex directory plus DEX_DIR_SUFFIX, and the directory itself
                    // receives optimized output. The app's class loader is the parent, so classes
                    // absent from the jar resolve from the app.
                    classLoader = new DexClassLoader(donldPath
                            + DexManager.DEX_DIR_SUFFIX, donldPath, null,
                            appContext.getClassLoader());
                    // Config's version switches to the stored sdk_version only after the class
                    // loader exists.
                    Config.setSdkVersion(Utils.getPreferences()
                            .getString("sdk_version", "1.44.6"));
                } else {
                    LogUtils.warn("dex文件异常,任务中断");
                }
            } else {
                LogUtils.warn("基础版本大于dex版本,任务中断");
            }
        } catch (Exception e) {
            LogUtils.debug("dex re error " + e.getMessage());
        }
    }

    /**
     * 通过版本号对比，判断引擎dex与当前包的版本大小
     */
    private boolean isDexVersionNewer() {
        // Reads sdk_version, which LoadDexProcessor.installDex writes before calling loadDex,
        // falling back to Config.sdkVersion. Using the codes above, "2.0.0" (20000) beats 1.44.6
        // (14406), while "1.44.6" itself does not.
        String dexVr = Utils.getPreferences().getString("sdk_version",
                Config.sdkVersion);

        LogUtils.debug("dexVr " + dexVr + " SDK_VERSION 1.44.6");
        return versionToCode(dexVr) > versionToCode("1.44.6");
    }

    /**
     * 检查dex包的状态和MD5码
     * <p>
     * 1、通过一定的错误检测机制，保证dex文件不被损坏 2、保证dex包没有被人为替换
     * <p>
     * 返回true表示dex文件当前处于正常状态
     */
    public boolean isDexFileValid() {
        // Checks the working jar. Because checkFileMd5 deletes a mismatching file, a false result
        // may also remove the jar, and the next call then reports it missing.
        String dexJarPath = appContext.getDir("dex", 0)
                .getAbsolutePath()
                + DEX_DIR_SUFFIX;
        boolean isMd5Match = checkFileMd5(new File(dexJarPath));
        // 如果md5是对的，说明dex文件是正常状态，返回true
        return isMd5Match;
    }

    /**
     * Same check for the temp jar that both load processors download into. Its path is the temp
     * dir path with the jar name appended directly.
     */
    public boolean isTempDexFileValid() {
        String dexJarPath = FileUtils.getTempDirPath()
                + DEX_JAR_NAME;
        boolean isMd5Match = checkFileMd5(new File(dexJarPath));
        // 如果md5是对的，说明dex文件是正常状态，返回true
        return isMd5Match;
    }

    /**
     * 检查文件的md5是否和服务器返回的一致
     */
    public boolean checkFileMd5(File fx) {
        // A null or missing file returns false without deleting anything.
        if (fx == null) {
            LogUtils.error("file == null");
            return false;
        }
        if (!fx.exists()) {
            LogUtils.warn("待检测的文件不存在");
            LogUtils.warn("待检测文件路径  :  " + fx.getAbsolutePath());
            return false;
        }
        // The expected value is the singleton's checkSum, not an argument, so the result depends
        // on the last module-update response that set it.
        String md5cal = FileUtils.getFileMd5(fx);
        String SMD5 = DexManager.getInstance(Utils.getContext()).checkSum;
        LogUtils.info("module updat checkFile MD5  :  " + md5cal
                + ",SMD5:" + SMD5);
        if (!md5cal.toLowerCase().equalsIgnoreCase(SMD5.toLowerCase())) {
            // On a mismatch the file is deleted so it is not reused. The method returns false
            // whether or not the deletion succeeds.
            boolean success = fx.delete();
            LogUtils.info(success ? "dex文件MD5不匹配,删除成功" : "dex文件MD5不匹配,删除失败");

            return false;
        }
        return true;
    }

    /**
     * 停止正在进行的任务
     */
    public void stopTasks() {
        // Cancels everything on the shared manager, including the processors started by
        // checkDexUpdate and checkModuleUpdate.
        taskManager.cancelAll();
    }

    /**
     * @return 根据dex情况返回AdControler对象
     */
    @SuppressLint("NewApi")
    public IAdControl createAdControl(WeakReference<Context> wfContext) {
        LogUtils.debug("sdkversion " + Config.sdkVersion + " "
                + Config.channelId);
        try {
            if (classLoader != null) {
                Class<?> cls = null;
                // The class name is AdController's name with every ".core" replaced by
                // ".dex.core": com.zendalia.ssp.base.core.AdController becomes
                // com.zendalia.ssp.base.dex.core.AdController. That class needs a public
                // constructor taking Context.
                cls = classLoader.loadClass(AdController.class.getName()
                        .replace(".core", ".dex.core"));

                Constructor<?> con = cls.getConstructor(Context.class);
                // The referent is passed as is, so a cleared WeakReference hands null to that
                // constructor.
                IAdControl adControl = (IAdControl) con
                        .newInstance(wfContext.get());
                LogUtils.info("LoadDex Success");
                return adControl;
            } else {
                LogUtils.debug("cl is null");
            }

        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.debug("dex error " + e.getMessage());
        }
        // Reached when no loader exists, or when loading, lookup or construction throws. The
        // built-in controller receives the WeakReference itself.
        return new AdController(wfContext);
    }

    private AdUpgradeListener adUpgradeListener;

    public void setAdUpgradeListener(AdUpgradeListener adUpgradeListener) {
        // The listener must be non-null, since its toString is logged before it is stored.
        LogUtils.error("setmAdUpgradeListener:" + adUpgradeListener.toString());
        this.adUpgradeListener = adUpgradeListener;
    }

    public AdUpgradeListener getAdUpgradeListener() {
        // Read by LoadModuleProcessor after a verified download. If it is null, the download is
        // kept but no one is notified.
        return this.adUpgradeListener;
    }


    /** The ad controller for the context: the hot-fixed one when its dex is loaded. */
    public IAdControl getAdControl(WeakReference<Context> contextRef) {
        // Builds a new controller on every call; nothing is cached.
        return createAdControl(contextRef);
    }
}
