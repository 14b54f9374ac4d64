/*
 * Starts a QQ wallet payment. initFormJson reads the token from the order and the signing fields
 * from its "Others" object, assigns a serial number and builds the IOpenApi client for the app id.
 * exec checks that mobile QQ is installed and supports "pay", copies the fields into a PayApi
 * request and submits it. The progress dialog is hidden on each exit.
 */
package com.torbedor.iReader.core.fee;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * QQ钱包支付
 */
public class FeeQqPayAction extends FeeAction {
	
	/**
	 * Static, so the app id from the most recently parsed order is shared by all instances.
	 */
	public	static	String	appId;					//应用申请时的appId	
	private String 	tokenId;					//交易token
	private String	pubAcc;						//公众帐号
	private String	pubAccHint;					//提示使用的公众帐号
	private String 	nonce;						//随机字符串
	private String	bargainorId;				//商户号
	private String 	timeStamp;					//时间戳		
	private String 	sig;						//签名
	private String 	sigType;					//签名类型
	private String 	serialNumber;				//调用标识
	private String 	callbackScheme;				//回调scheme

	private IOpenApi openApi;					//openApi接口类
	/**
	 * A random start per instance; each initFormJson takes the next value, so repeated orders on
	 * one instance get consecutive serial numbers.
	 */
	private int     serialBase = new Random().nextInt();	

	@Override
	public boolean initFormJson(JSONObject order) {
		
		try {			
			tokenId = order.getString("TokenId");		
			JSONObject other = order.getJSONObject("Others");			
			appId = other.getString("appId");			
			pubAcc = other.getString("pubAcc");			
			pubAccHint = other.getString("pubAccHint");			
			nonce = other.getString("nonce");			
			bargainorId = other.getString("bargainorId");			
			timeStamp = other.getString("timeStamp");		
			sig = other.getString("sig");			
			sigType = other.getString("sigType");
			serialNumber = String.valueOf(serialBase ++);			
			callbackScheme = "qwalletpaycom.vellelor.iReaderFree";
			// Reached only after every field parsed; a missing key returns false and leaves the
			// fields set so far in place.
			openApi = OpenApiFactory.getInstance(APP.getAppContext(), appId);			
			return true;
		} catch (JSONException e) {			
			return false;
		}
	}

	@Override
	public void exec() {
		// Without a token, an app id or a client, the only effect is hiding the dialog.
		if(TextUtils.isEmpty(tokenId) || (TextUtils.isEmpty(appId)) || openApi == null) {
			APP.hideProgressDialog();
			return;
		}
		
		boolean isMobileQQInstalled = openApi.isMobileQQInstalled(); 		//判断手Q是否安装
		
		boolean isSupportApi = openApi.isMobileQQSupportApi("pay"); //判断手Q是否支持支付功能
		if (!isMobileQQInstalled) {
			APP.showToast(R.string.can_not_support_qq_pay2);
			APP.hideProgressDialog();
			return;
		}		
		if(!isSupportApi) {
			APP.showToast(R.string.can_not_support_qq_pay1);
			APP.hideProgressDialog();
			return;
		}
		
		try {
			PayApi api = new PayApi();
			api.appId = appId;
			api.serialNumber = serialNumber;
			api.callbackScheme = callbackScheme;
						
			api.tokenId = tokenId;
			api.pubAcc = pubAcc;
			api.pubAccHint = pubAccHint;
			api.nonce = nonce;
			// timeStamp must be numeric text; a NumberFormatException is caught below and nothing
			// is submitted.
			api.timeStamp = Long.parseLong(timeStamp);
			api.bargainorId = bargainorId;
			api.sig = sig;
			api.sigType = sigType;
			
			// Message 631 and the submission happen only when checkParams accepts the request.
			if (api.checkParams()) {
				APP.sendEmptyMessage(631);
				openApi.execApi(api); //提交支付请求
			}
		} catch(Exception e) {
			LOG.e(e);			
		}
		APP.hideProgressDialog();
	}
}
