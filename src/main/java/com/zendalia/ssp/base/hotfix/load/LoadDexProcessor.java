/*
 * Keeps the working engine jar current. startProcess checks the dex_need_update preference and
 * skips work when the working jar already matches the expected MD5. It installs a matching temp
 * jar, and otherwise downloads one through LoadDexTask. handleResult streams the download into the
 * temp jar, verifies it with DexManager.checkFileMd5 and installs it. Installing copies the temp
 * jar over the working jar, checks it again, records the new version in preferences and then calls
 * DexManager.loadDex. The temp path is the same one LoadModuleProcessor writes to.
 */
package com.zendalia.ssp.base.hotfix.load;

import android.content.Context;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.hotfix.DexManager;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadDexProcessor extends AbsNetProcessor {
    /**
     * Passed to DexManager.getInstance on each use, which also refreshes the manager's stored
     * application context, and used to locate the private dex directory.
     */
    private Context context;
    public LoadDexProcessor(Context context) {
        this.context =  context;
    }
    @Override
    public void handleResult(HttpResult result) throws Exception {
        // Null when the temp directory or file cannot be created, and the download is then
        // dropped.
        File tempDexFile = getTempDexFile();
        if (tempDexFile == null) {
            return;
        }
        // 将服务器返回的dex包数据写入到临时文件中
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(result.getInputStream());
            // FileOutputStream truncates an existing temp jar, so only the new bytes remain.
            out = new BufferedOutputStream(new FileOutputStream(tempDexFile));
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            FileUtils.closeQuietly(in, out);
        }
        // 此时，下载的文件保存在临时目录中
        boolean isMD5Match = DexManager.getInstance(context).checkFileMd5(tempDexFile);
        if (!isMD5Match) {
            LogUtils.warn("下载的dex文件和服务器返回的MD5不匹配，任务中断");
            return;
        }
        installDex();
    }


    @Override
    public void onNetworkError() {
        LogUtils.error("----- onNetworkError -----");
    }

    @Override
    public void onProgress(int current) {

    }

    @Override
    public void onError(String eroMsg, int eroCode) {
        LogUtils.error("----- onErrorReceived -----");
        LogUtils.error("----- eroCode : " + eroCode);
        LogUtils.error("----- eroMsg : " + eroMsg);
    }

    @Override
    protected AbsNetTask createTask() {
        return new LoadDexTask();
    }

    @Override
    public void startProcess() {
        // installDex clears this flag only after a successful install, so once set it keeps
        // requesting work until an install completes.
        boolean dex_need_update = Utils.getPreferences().getBoolean("dex_need_update",false);
        if (!dex_need_update) {
            LogUtils.warn("自升级开关 关闭");
            return;
        }
        // 先验证一下工作目录的dex包是否完好，如果是，就不用再从服务器下了
        if (DexManager.getInstance(context).isDexFileValid()) {
            LogUtils.info("dex文件处于正常状态");
            return;
        }
        // A temp jar left by an earlier download is installed directly if it passes the MD5 check.
        // A failing one is deleted by that check, and the download below fetches a new one.
        if (DexManager.getInstance(context).isTempDexFileValid()) {
            // 直接安装临时文件
            installDex();
        } else {

            super.startProcess();
        }
    }

    /**
     * 将临时文件复制为新的dex文件，替换旧dex文件，并重新加载
     */
    private void installDex() {
        // Requires the temp jar to exist. The old working jar is deleted first, and a failed
        // delete stops the install before any copying.
        String tempFilePath = FileUtils.getTempDirPath() + DexManager.DEX_JAR_NAME;
        // 找到临时文件ssp_dex.jar文件
        File tempFile = new File(tempFilePath);
        if (!tempFile.exists()) {
            LogUtils.warn("dex临时文件不存在,任务中断");
            return;
        }
        // 找到需要被覆盖的旧的dex文件
        File oldDexFile = new File(context.getDir("dex", 0).getAbsolutePath()
                + DexManager.DEX_DIR_SUFFIX);
        if (oldDexFile.exists()) {
            boolean isDeleteSuccess = oldDexFile.delete();
            if (!isDeleteSuccess) {
                LogUtils.warn("旧的dex文件无法被删除,任务中断");
                return;
            }
        }
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(tempFile));
            out = new BufferedOutputStream(new FileOutputStream(oldDexFile));
            byte[] buffer = new byte[1024];
            int readLen = -1;
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            in.close();
            out.close();
            // 进行一次dex包的有效性检验
            if (!DexManager.getInstance(context).isDexFileValid()) {
                LogUtils.warn("dex文件处于异常状态,任务中断");
            } else {
                // 重新赋值dex_vr的值
                String dex_vr = Utils.getPreferences().getString("dex_vr",
                        Config.sdkVersion);
                LogUtils.debug("当前dex升级后版本号 : " + dex_vr);
                // sdk_version must be committed before loadDex, which compares it against 1.44.6.
                // commit writes synchronously, and dex_need_update is cleared in the same edit.
                Utils.getPreferences().edit().putString("sdk_version", dex_vr)
                        .putBoolean("dex_need_update", false).commit();
                // 加载dex类加载器
                DexManager.getInstance(context).loadDex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the streams again after the explicit closes above, which covers an exception
            // thrown before them.
            FileUtils.closeQuietly(in, out);
        }
    }

    /**
     * 获取一个临时存放dex包的文件对象 如果创建文件时发生错误，返回 null ，否则返回一个文件对象
     */
    private File getTempDexFile() throws IOException {
        String tempDexDirPath = FileUtils.getTempDirPath();
        String tempDexFilePath = tempDexDirPath
                + DexManager.DEX_JAR_NAME;
        // 创建临时文件夹文件对象
        File tempDexDir = new File(tempDexDirPath);
        // Reuses an existing directory and file and creates missing ones. Returns null when either
        // creation fails.
        boolean isTempDexDirCreatedSucess = false;
        // 如果文件夹已存在
        if (tempDexDir.exists() && tempDexDir.isDirectory()) {
            isTempDexDirCreatedSucess = true;
        } else {
            isTempDexDirCreatedSucess = tempDexDir.mkdirs();
        }
        if (isTempDexDirCreatedSucess) {
            // 创建临时文件对象
            File tempDexFile = new File(tempDexFilePath);
            if (!tempDexFile.exists()) {
                boolean isFileCreatedSuccess = tempDexFile.createNewFile();
                if (!isFileCreatedSuccess) {
                    LogUtils.warn("为dex包创建文件对象时失败，中断任务");
                    return null;
                }
            }
            return tempDexFile;
        } else {
            LogUtils.warn("为自升级dex包创建目录时失败，中断任务");
            return null;
        }
    }
}
