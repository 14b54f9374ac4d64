/*
 * Receives WeChat SDK callbacks: the intent from onCreate or onNewIntent goes to WXApiHelper,
 * which calls back onReq or onResp on this activity. A get-message request opens WelcomeActivity.
 * A show-message request carrying an app-extend object builds a target path from extInfo in the
 * shared file's directory, renames the file there if needed, and opens WelcomeActivity with that
 * file's URI. A share response can show a toast and update Share before the activity finishes.
 */
package com.vellelor.iReaderNubia.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderNubia.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.IOException;

import app.core.AppKeyProvider;
import app.core.WXApiHelper;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXApiHelper.getInstance(this.getApplicationContext()).handleIntent(getIntent(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the new one; without this the first
		// intent would be handled again.
		setIntent(intent);
        WXApiHelper.getInstance(this.getApplicationContext()).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Request types other than these two are ignored and do not finish the activity.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			launchWelcome();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			handleMediaRequest((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		// The result is mapped to a toast and Share status only when isValidResponse returns
		// false; otherwise the activity just finishes.
		if (!AppKeyProvider.isValidResponse(resp)) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = APP.getString(R.string.share_success);
				Share.getInstance().onShareWxSuccess();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = APP.getString(R.string.share_fail);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = APP.getString(R.string.user_cancel);
				break;
			default:
				result = APP.getString(R.string.share_fail);
				break;
			}
			// Status is recorded and Share recycled for every error code in this branch, failures
			// included.
			Share.getInstance().setSharedStatus(resp.errCode);
			Share.getInstance().recycle();
			APP.showToast(result);
		}
		finish();
	}

	private void launchWelcome() {
		Intent i = new Intent(this, WelcomeActivity.class);
		startActivity(i);
		finish();
	}

	private void handleMediaRequest(ShowMessageFromWX.Req req) {
		try {
			// If mediaObject is another type, the cast throws; the catch swallows it and finally
			// still finishes.
			WXAppExtendObject extendObj = (WXAppExtendObject) req.message.mediaObject;
			String extInfo = extendObj.extInfo;
			// An empty or null path or extInfo opens WelcomeActivity with no data.
			if (TextUtils.isEmpty(extendObj.filePath) || TextUtils.isEmpty(extInfo)) {
				startActivity(new Intent(this, WelcomeActivity.class));
				return;
			}
			File file = new File(extendObj.filePath);
			if (file.exists()) {
				String dir = FILE.getPath(extendObj.filePath);
				// No separator is added here, so dir "/a/b/" with extInfo "book.txt" gives
				// "/a/b/book.txt".
				String filePath = dir + extInfo;
				// Rejects an extInfo such as "../x" whose resolved path leaves dir.
				if (!isInsideDir(dir, new File(filePath))) {
					startActivity(new Intent(this, WelcomeActivity.class));
					return;
				}
				if (!extendObj.filePath.equals(filePath)) {
					// The rename result is ignored; the exists check on the new path decides what
					// opens.
					file.renameTo(new File(filePath));
				}
				file = new File(filePath);
				if (file.exists()) {
					Intent i = new Intent(this, WelcomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setData(Uri.fromFile(file));
					startActivity(i);
				} else {
					startActivity(new Intent(this, WelcomeActivity.class));
				}
			} else {
				// When the shared file is absent, the target name is looked up directly, with no
				// rename.
				String dir = FILE.getPath(extendObj.filePath);
				String filePath = dir + extInfo;
				file = new File(filePath);
				if (!isInsideDir(dir, file)) {
					startActivity(new Intent(this, WelcomeActivity.class));
					return;
				}
				if (file.exists()) {
					Intent i = new Intent(this, WelcomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setData(Uri.fromFile(file));
					startActivity(i);
				} else {
					startActivity(new Intent(this, WelcomeActivity.class));
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on every branch, including early returns and swallowed exceptions.
			finish();
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The appended separator stops "/a/b" from matching
	 * "/a/bc/x". An IOException reaches the caller's catch.
	 */
	private static boolean isInsideDir(String dir, File file) throws IOException {
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
