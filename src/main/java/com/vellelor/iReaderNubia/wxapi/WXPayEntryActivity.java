/*
 * Receives WeChat pay responses through WXApiHelper and rebroadcasts the outcome as an app-wide
 * intent; incoming requests are ignored.
 */
package com.vellelor.iReaderNubia.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;

import app.core.WXApiHelper;

public class WXPayEntryActivity extends ActivityOnlineBase implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WXApiHelper.getInstance(this.getApplicationContext()).handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the new payment callback, not the original, is handled.
		setIntent(intent);
        WXApiHelper.getInstance(this.getApplicationContext()).handleIntent(getIntent(), this);
	}

    @Override
    public void onResp(BaseResp resp) {
    	// Responses of any other type produce no broadcast.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	    	if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
	    		// User cancel maps to -9000 and every other error code to -8000 before
	    		// OnlineHelper builds the JSON extra.
	    		intent.putExtra("KEY_PAY_RESULT_JSON", OnlineHelper.getPayResultJson(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? -9000 : -8000));
	    		sendBroadcast(intent);
	    	} else {
	    		Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
	    		sendBroadcast(intent);
	    	}
    	}
    	// Finishes for every response, paid or not.
    	finish();
    }
}
