/*
 * Builds parameter maps for the external pay component and drives its pay, contract and
 * cancel-contract calls through PayComponentClient, turning result codes into app messages and
 * toasts. buildPayParams is the shared base: getSignedPayParams first recovers the JSON from the
 * RSA-wrapped "sign" field, and getContractParams adds contract-only fields. When the component
 * returns 10005, startPay keeps the params and activity in static fields. resumePay later posts
 * them as message 639 once that same activity is current, delaying while it is stopped, up to ten
 * times.
 */
package com.torbedor.iReader.core.fee;

import android.app.Activity;
import android.text.TextUtils;

import cn.dradaria.componentsdk.PayComponentClient;
import cn.dradaria.componentsdk.constant.CallbackListener;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.AppVersionUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NubiaPayHelper {
	static String logTag = "nubia_pay";
	private final static String CONTRACT_TYPE = "REQUEST_TYPE_CONTRACT";
	private final static String UNCONTRACT_TYPE = "REQUEST_TYPE_UNCONTRACT";
	
	/**
	 * Set only when startPay gets code 10005; cleared by clearPending on other codes or null
	 * input. resumePay reads them but does not clear them.
	 */
	private static HashMap<String, Object> pendingParams;
	private static Activity pendingActivity;
	private static int retryCount = 0;
	
	/**
	 * 启动收银台
	 * @param activity
	 * @param params 收银台入参
	 */
	public static void startPay(final Activity activity, final HashMap<String, Object> params) {
		if (activity != null && params != null) {
			LOG.I(logTag, "======start pay=========");
			// Reset so each new payment gets the full ten delayed retries in resumePay.
			retryCount = 0;
			PayComponentClient.openPayComponent(activity, params, new CallbackListener() {
				private static final long serialVersionUID = 1L;
				@Override
				public void callback(int responseCode, Object data) {
					String t = (String) data;
					LOG.I(logTag, "======responseCode=========" + responseCode);
					LOG.I(logTag, "======t=========" + t);
					// Message 4 is posted for every result code before the branch.
					APP.sendEmptyMessage(4);
					if (responseCode == 10001) {
						clearPending();
						APP.sendEmptyMessage(638);
					} else if (responseCode == 10005) {
						// 保存参数，以便之后继续支付
						pendingParams = params;
						pendingActivity = activity;
						APP.sendEmptyMessage(637);
					} else if (responseCode == 0) {
						clearPending();
						APP.sendMessageDelay(635,null, 1000);
					} else {
						// Any code not listed above posts 636 after one second and drops the saved
						// state.
						APP.sendMessageDelay(636,null, 1000);
						clearPending();
					}
				}
			});
		} else {
			clearPending();
			return;
		}
	}
	
	/**
	 * 重置相关变量
	 */
	private static void clearPending() {
		pendingParams = null;
		pendingActivity = null;
	}
	
	/**
	 * 继续支付
	 */
	public static void resumePay() {
		// The saved activity is compared by reference, so resuming from a different screen does
		// nothing and the saved params stay in place.
		if (APP.getCurrActivity() != null && APP.getCurrActivity() == pendingActivity) {
			if (pendingParams != null) {
				// Example: while a saved ActivityBase is still stopped, each call posts 640 with
				// the same params after 1000 ms and raises the count; once the count is 10, or the
				// activity is not stopped or not an ActivityBase, 639 is sent and the count
				// resets.
				if (pendingActivity instanceof ActivityBase && ((ActivityBase) pendingActivity).isStoped() && retryCount < 10) {
					APP.sendMessageDelay(640, pendingParams, 1000);
					retryCount++;
				} else {
					retryCount = 0;
					APP.sendMessage(639, pendingParams);
				}
			}
		}
	}
	
	/**
	 * 签约
	 * @param contract 签约报文
	 */
	public static void startContract(String contract) {
		Activity activity = APP.getCurrActivity();
		if (activity != null) {
			AppVersionUtil.getVersionCode(activity, "cn.dradaria.paycomponent");
		}
		try {
			// An invalid contract string throws here, is logged below, and no contract call is
			// made.
			HashMap<String, Object> params = getContractParams(CONTRACT_TYPE, new JSONObject(contract));
			PayComponentClient.withHoldContract(activity, params, new CallbackListener() {
				
				@Override
				public void callback(int responseCode, Object t) {
					JSONObject result = null;
					try {
						result = new JSONObject((String)t);
					} catch (JSONException e) {
						LOG.E(logTag, "contract#callback() error: " + e.getMessage());
					}
					
					// Codes 128 and 0 both post 635 after one second; -1 and unlisted codes post
					// 636; 10005 is ignored.
					switch (responseCode) {
					case 128:
						// 单月vip购买成功
						APP.showToast("单月vip购买成功!");
						APP.sendMessageDelay(635,null, 1000);
						break;
					case 0:
						// 连续包月购买成功
						String contractId = result.optString("contractId");
						LOG.I(logTag, "contractId: " + contractId);
						APP.showToast("连续包月购买成功!");
						APP.sendMessageDelay(635,null, 1000);
						break;
					case -1:
						APP.showToast(responseCode + ", 支付失败!{" + t + "}");
						APP.sendMessageDelay(636,null, 1000);
						break;
					case 10005:
						// 不处理
						break;
					default:
						APP.sendMessageDelay(636,null, 1000);
						APP.showToast(responseCode + " " + t);
						break;
					}
				}
			});
		} catch (JSONException e) {
			LOG.E(logTag, "contract() error: " + e.getMessage());
		}
	}
	
	/**
	 * 解约
	 * @param contract 签约报文
	 */
	public static void startUnContract(JSONObject contract) {
		Activity activity = APP.getCurrActivity();
		if (activity != null) {
			int version = AppVersionUtil.getVersionCode(activity, "cn.dradaria.paycomponent");
			// Versions below 31 block the call with a toast; with no current activity the check is
			// skipped.
			if (version < 31) {
				APP.showToast("本地支付apk版本不支持签约中支付功能，请更新新版本再试");
				return;
			}
		}
		HashMap<String, Object> params = getContractParams(UNCONTRACT_TYPE, contract);
		PayComponentClient.withHoldUnContract(activity, params, new CallbackListener() {
			
			@Override
			public void callback(int responseCode, Object data) {
				String t = (String) data;
				if (responseCode != 0) {
					// 解约失败
					APP.showToast( responseCode + ", 解约失败{" + t + "}");
				} else {
					// 解约成功
					APP.showToast( responseCode + ", 解约成功{" + t + "}");
				}
			}
		});
	}
	
	/**
	 * 构建签约、解约的请求参数
	 * @param type  请求类型
	 * @param contract 签约报文
	 * @return
	 */
	public static HashMap<String, Object> getContractParams(String type, JSONObject contract) {
		// Starts from the base map without a signature check, then adds type-specific fields; any
		// other type returns only the base. A missing "body" throws before the other contract
		// fields are put, so the map is returned without them.
		HashMap<String, Object> params = buildPayParams(contract, false);
		try {
			// 签约参数
			if (type.equals(CONTRACT_TYPE)) {
				params.put("body", contract.getString("body"));
				params.put("contract_display_account", contract.optString("contract_display_account"));
				params.put("plan_id", contract.optString("plan_id"));
				params.put("sign", contract.optString("sign"));
				
			// 解约参数
			} else if (type.equals(UNCONTRACT_TYPE)) {
				params.put("contract_id", contract.optString("contract_id"));
				params.put("contract_termination_remark", contract.optString("contract_id"));
			}
		} catch (JSONException e) {
			LOG.E(logTag, "getContractParamsMap() error: " + e.getMessage());
		}
		
		return params;
	}
	
	/**
	 * 创建 nubia 支付参数, 验签
	 */
	public static HashMap<String, Object> getSignedPayParams(JSONObject o) {
		return buildPayParams(o, true);
	}
	
	/**
	 * 创建nubia 支付参数
	 * @param o 签名后数据Json对象
	 * @param sign 是否需要验签
	 * @return 支付参数
	 */
	public static HashMap<String, Object> buildPayParams(JSONObject o, boolean sign) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			// With sign set, the "sign" field is decrypted with the embedded public key and the
			// resulting JSON replaces o, so every field below comes from the decrypted payload
			// rather than from the outer object.
			if (sign) {				
				String verString = o.getString("sign");				
				String msg = RsaHelper.decryptByPublicKey(verString, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsRvkrzJevzKWHn4FdHFBvchZtE1mgE6gzYHzDlo4UqG5nARV3fs+QZpzNy+lJ6JtQC2KpR5XoUybrcyRy+SRbdo5My02uLCP/4nvLJy7Lk1g4+RSzeyVdeSCQcMq9izsn1pJ/x39hJjO+89Q0K8w9tKOSfe4sBpzWCds8TikOoQIDAQAB");				
				JSONTokener jsonParser = new JSONTokener(msg); 
		        o = (JSONObject) jsonParser.nextValue();
			}			
			String token = ThirdAuthManager.getAccessToken(APP.getAppContext(), "nubia");
			// "0" is sent when no stored access token exists.
			params.put("token_id", TextUtils.isEmpty(token) ? "0" : token);
			params.put("uid", o.getString("uid") );
			params.put("app_id", o.getString("app_id"));					
			params.put("app_key", "YOUR_NUBIA_APP_KEY");					
			params.put("amount", o.getString("amount")); // 总价
			// Price is filled from the same "amount" field as the total.
			params.put("price", o.getString("amount")); // 单价
			params.put("number", o.getString("number")); // 订购数量
			params.put("product_name", o.getString("product_name")); // 产品名称
			params.put("product_des", o.getString("product_des")); // 产品描述
			params.put("cp_order_id", o.getString("cp_order_id")); // CP侧订单号
			// Only cp_order_sign is optional (optString gives "" when absent); the other fields
			// read with getString throw if missing.
			params.put("cp_order_sign", o.optString("cp_order_sign")); // 订单签名
			params.put("data_timestamp",o.getString("data_timestamp")); // 请求时间
			params.put("order_type", "0"); // 订单类型
			params.put("platform", "2");
		} catch (Exception e) {
			LOG.E(logTag, "getPayParams() error: " + e.getMessage());
		}
		return params;
	}
}
