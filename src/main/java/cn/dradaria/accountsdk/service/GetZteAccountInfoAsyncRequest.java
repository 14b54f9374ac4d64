/*
 * Reads the current ZTE account from the remote service, turns its JSON user record and avatar
 * into a SystemAccountInfoFuse, and hands it to the listener. The listener is called at most once
 * per run: with null when there is no user or something fails, otherwise with the filled object.
 * Log lines report only whether values are present, never the values themselves.
 */
package cn.dradaria.accountsdk.service;

import android.graphics.Bitmap;
import android.os.RemoteException;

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
        // Set just before each successful onComplete, so the outer catch does not send a second,
        // null answer when the listener itself throws.
        boolean answered = false;
        try {
            SDKLogUtils.d("zte getUser start:");
            String result = service.getUser();
            SDKLogUtils.d("zte getUser done, has result:" + (result != null));
            // A null user string means no account is available; the listener gets null and no
            // image is fetched.
            if (result == null) {
                answered = true;
                if (mListener != null)
                    mListener.onComplete(null);
                return;
            }

            // Every field starts empty, so a key missing from the JSON becomes "" rather than
            // null, for example a record with only uid gives an empty email, mobile and token.
            String uid = "";
            String email = "";
            String mobile = "";
            String nickname = "";
            String exten = "";
            String username = "";
            String token = "";
            // If parsing stops partway, fields read before the failure keep their values and the
            // rest stay empty; the run still goes on to fetch the image.
            try {
                JSONObject object = new JSONObject(result);
                uid = object.has("uid") ? object.getString("uid") : "";
                email = object.has("email") ? object.getString("email") : "";
                SDKLogUtils.d("zte result has email:" + (email.length() > 0));
                mobile = object.has("mobile") ? object.getString("mobile") : "";
                nickname = object.has("nickname") ? object.getString("nickname") : "";
                exten = object.has("exten") ? object.getString("exten") : "";
                username = object.has("username") ? object.getString("username") : "";
                token = object.has("token") ? object.getString("token") : "";
            } catch (Exception e) {
                // fields not parsed so far stay empty
            }

            SDKLogUtils.d("zte has token:" + (token.length() > 0));
            // Fetched after parsing; if this remote call throws, the outer catch sends null
            // because answered is still false.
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

            answered = true;
            if (mListener != null)
                mListener.onComplete(info);

        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null && !answered) {
                try {
                    mListener.onComplete(null);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        }
    }
}
