/*
 * Pays through the Payeco plugin. initFormJson keeps the order's "res" string; exec passes it,
 * with a fixed environment value and the package name, to PayecoPluginPayIn.doPay; and the
 * plugin's callback goes to handleResult, which sends a success or failure broadcast.
 */
package com.torbedor.iReader.core.fee;

import android.content.Intent;

import com.payeco.android.plugin.PayecoPluginPayCallBack;
import com.payeco.android.plugin.PayecoPluginPayIn;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeePayecoAction extends FeeAction {
	/**
	 * Null until initFormJson succeeds; a missing "res" key makes initFormJson return false.
	 */
	private String orderResult;
	@Override
	public boolean initFormJson(JSONObject order) {		
		try {
			orderResult = order.getString("res");
			return true;
		} catch(Exception e){
			LOG.E("FeePayeco", "payeco order fail");
			return false;
		}
	}

	@Override
	public void exec() {		
		try {
			// Message 632 is posted before the plugin starts. An exception while starting is
			// swallowed, so in that case no broadcast is ever sent.
			APP.sendEmptyMessage(632);
			Map<String, String> params = new HashMap<String, String>();  
			params.put("Environment", "01");  
			params.put("upPay.Req", orderResult);
			params.put( "thePackageName", APP.getPackageName());
			PayecoPluginPayIn.doPay(APP.getCurrActivity(), params, new PayecoPluginPayCallBack() {
	               @Override  
	               public void callBack(String resultStr, String errCode, String errMsg) {  
	            	   LOG.I("FeePayeco", "errCode:" + errCode +"    errMsg:" + errMsg + "    resultStr:" + resultStr);
	            	   handleResult(resultStr, errCode, errMsg);
	               }  
	          });
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Success requires errCode to be null or "0000" and the result JSON to hold respCode "0000"
	 * with Status "02". Example: "0000", "0000", "01" gives the failure broadcast, and so do
	 * unparseable JSON or a missing key. Each callback sends exactly one of the two broadcasts.
	 */
	private void handleResult(String resultStr, String errCode, String errMsg) {
    	boolean suc = false;  
        if (errCode != null && !errCode.equals("0000")) {  
        	suc = false;  
        } else {  
        	try {  
                JSONObject jsonObj = new JSONObject(resultStr);  
                String respCode = jsonObj.getString("respCode");  
                String status = jsonObj.getString("Status");  
                if ("0000".equals(respCode)) {  
                	// 支付成功  
                	if ("02".equals(status)) {  
                		suc = true;  
                	} else {  
                		suc = false;  
                	}  
                } else {  
                	suc = false;  
                }  
            } catch (JSONException e) {  
            	LOG.e(e);  
            	suc = false;  
            }  
        }  
        if (suc) {
        	APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK"));
        } else {
        	APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL"));
        }
	}
}
