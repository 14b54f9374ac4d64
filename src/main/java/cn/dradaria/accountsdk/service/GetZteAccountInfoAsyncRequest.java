package cn.dradaria.accountsdk.service;

import android.graphics.Bitmap;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.fullclient.GetAccountInfoFuseListener;
import cn.dradaria.accountsdk.fullclient.SystemAccountInfoFuse;
import cn.dradaria.accountsdk.fullclient.ZteSystemAccountInfo;

import org.json.JSONObject;
import org.zx.AuthComp.IMyService;

/**
 * get zte account info inner class
 */
public class GetZteAccountInfoAsyncRequest extends ZteServiceAsyncRequest {
    public final GetAccountInfoFuseListener mListener;

    public GetZteAccountInfoAsyncRequest(GetAccountInfoFuseListener listener) {
        mListener = listener;
    }

    @Override
    public void processRequest(IMyService service) {
        try {
            SDKLogUtils.d("zte getUser start:");
            String result = service.getUser();
            SDKLogUtils.d("zte result:" + result);
            // A null reply is passed on as onComplete(null), and the image lookup is skipped.
            if (result == null) {
                if (mListener != null)
                    mListener.onComplete(null);
                return;
            }

            String uid = "";
            String email = "";
            String mobile = "";
            String nickname = "";
            String exten = "";
            String username = "";
            String token = "";
            // A missing key gives an empty string rather than an error. If the reply is not valid
            // JSON, onComplete still receives an info object.
            try {
                JSONObject object = new JSONObject(result);
                uid = object.has("uid") ? object.getString("uid") : "";
                email = object.has("email") ? object.getString("email") : "";
                SDKLogUtils.d("zte result email:" + email);
                mobile = object.has("mobile") ? object.getString("mobile") : "";
                nickname = object.has("nickname") ? object.getString("nickname") : "";
                exten = object.has("exten") ? object.getString("exten") : "";
                username = object.has("username") ? object.getString("username") : "";
                token = object.has("token") ? object.getString("token") : "";
            } catch (Exception e) {
                // fields not parsed so far stay empty
            }

            SDKLogUtils.d("zte token:" + token);
            // Called even when parsing failed. Whatever it returns, null included, becomes the
            // icon.
            Bitmap img = service.getUserImage2();

            SystemAccountInfoFuse info = new SystemAccountInfoFuse();
            ZteSystemAccountInfo zteSystemAccountInfo = new ZteSystemAccountInfo();
            zteSystemAccountInfo.nickname = nickname;
            zteSystemAccountInfo.uid = uid;
            zteSystemAccountInfo.email = email;
            zteSystemAccountInfo.mobile = mobile;
            zteSystemAccountInfo.exten = exten;
            zteSystemAccountInfo.token = token;
            zteSystemAccountInfo.username = username;
            zteSystemAccountInfo.icon = img;

            info.zteSystemAccountInfo = zteSystemAccountInfo;

            if (mListener != null)
                mListener.onComplete(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
