/*
 * Activity that receives the share SDK's callback intent: onCreate hands the intent to
 * ShareIntentDispatcher with this activity as the event handler, and onResp turns the response
 * code into a toast before closing. Incoming requests are ignored.
 */
package com.vellelor.iReaderFree.apshare;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.ShareIntentDispatcher;

public class ShareEntryActivity extends ActivityBase implements IAPAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ShareIntentDispatcher.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int tipResId = 0;
        // Only ERR_OK reports success to Share; the other codes just pick a message, and unknown
        // codes fall back to ap_pay_failed.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
            	tipResId = R.string.share_done;
            	Share.getInstance().onShareApSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	tipResId = R.string.share_cancled;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            	tipResId = R.string.share_failed;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	tipResId = R.string.ap_pay_auth_denied;
                break;
			default:
				tipResId = R.string.ap_pay_failed;
				break;
        }
		// Every branch then recycles the shared Share state, shows the chosen toast and closes the
		// activity.
		Share.getInstance().recycle();
		APP.showToast(tipResId);
		finish();
	}
	
}
