/*
 * Downloads a module jar after DexManager.checkModuleUpdate has stored apkUrl, toVersionCode and
 * checkSum. The jar goes to the same temp path that LoadDexProcessor uses. handleResult verifies
 * the file against checkSum, then hands its path and the target version to the registered
 * AdUpgradeListener. It neither installs nor loads the jar. startProcess adds nothing, so the
 * request runs through AbsNetProcessor with LoadModuleTask.
 */
package com.zendalia.ssp.base.hotfix.load;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.hotfix.DexManager;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.inf.AdUpgradeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadModuleProcessor extends AbsNetProcessor {
	public LoadModuleProcessor(){
	}

	@Override
	public void handleResult(HttpResult result) throws Exception {
		LogUtils.info("LoadModuleProcessor onDataReceived:");
		// Null when the temp directory or file cannot be created, and the response is then
		// ignored.
		File tempDexFile = getTempDexFile();
		if (tempDexFile == null) {
			return;
		}
		// 将服务器返回的dex包数据写入到临时文件中
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(result.getInputStream());
			// The stream truncates any existing temp jar, including one left by LoadDexProcessor.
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
		boolean isMD5Match = DexManager.getInstance(Utils.getContext())
				.checkFileMd5(tempDexFile);
		// checkFileMd5 has already deleted the file on a mismatch, so the listener is told only
		// about a verified path.
		if (!isMD5Match) {
			LogUtils.error("下载的dex文件和服务器返回的MD5不匹配，任务中断");
			return;
		}
		LogUtils.error("module update tempDexFile.getAbsolutePath():"
				+ tempDexFile.getAbsolutePath());
		AdUpgradeListener adUpgradeListener = DexManager
				.getInstance(Utils.getContext()).getAdUpgradeListener();
		if (adUpgradeListener != null) {
			LogUtils.error("adUpgradeListener:"
					+ adUpgradeListener.toString());
			// The version is passed as its decimal string, for example "3" for a toVersionCode of
			// 3.
			adUpgradeListener.onUpgrade(tempDexFile.getAbsolutePath(), ""
					+ DexManager.getInstance(Utils.getContext()).toVersionCode);
		}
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
		return new LoadModuleTask();
	}

	@Override
	public void startProcess() {
		super.startProcess();
	}

	/**
	 * 获取一个临时存放dex包的文件对象 如果创建文件时发生错误，返回 null ，否则返回一个文件对象
	 */
	private File getTempDexFile() throws IOException {
		// Follows the same path rules as LoadDexProcessor: the jar name is appended directly to
		// the temp dir path, and an existing directory and file are reused. Null signals a
		// creation failure.
		String tempDexDirPath = FileUtils.getTempDirPath();
		String tempDexFilePath = tempDexDirPath + DexManager.DEX_JAR_NAME;
		LogUtils.info("tempDexFilePath:" + tempDexFilePath);
		// 创建临时文件夹文件对象
		File tempDexDir = new File(tempDexDirPath);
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

	private void finishUpdate() {

	}

}
