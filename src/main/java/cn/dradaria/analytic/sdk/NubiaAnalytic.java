/*
 * Entry point that copies the app id, key, channel and package name into NubiaConfig's static
 * fields and starts the ComponentAgent singleton once per process. It then reports a white sheet
 * result to the caller's WhiteSheetCallback. Each initialize overload validates its input and
 * fills the config, then calls isTrafficReport. isTrafficReport asks the agent for the white sheet
 * only when three AppUtil checks pass. sendData hands non-empty event lists to the same
 * ComponentAgent singleton.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.WhiteSheetCallback;

import java.util.List;

public class NubiaAnalytic
{
    public static final String TAG = "NubiaAnalytic";

    /**
     * Set by either initialize overload once the config is filled. It only gates
     * ComponentAgent.setParams, so a repeat call still overwrites id, key and channel but does not
     * pass a context to the agent again.
     */
    public static boolean sInitialized = false;

    public static final String NUBIA_APPID = "NUBIA_APPID";
    public static final String NUBIA_APPKEY = "NUBIA_APPKEY";
    public static final String NUBIA_CHANNEL = "NUBIA_CHANNEL";

    /**
     * All policy codes are negative; NubiaConfig.sUploadPolicy defaults to
     * UPLOAD_POLICY_APP_START.
     */
    public static final int UPLOAD_POLICY_REAL_TIME = -1;
    public static final int UPLOAD_POLICY_TIME_INTERVAL = -2;
    public static final int UPLOAD_POLICY_APP_START = -3;

    public static void initialize(Context context, String appId, String appKey, String channelId, WhiteSheetCallback callback)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("initialize() context is null!");
        }
        else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId))
        {
            throw new IllegalArgumentException("appID,appKey or channel is empty.");
        }
        else
        {
            // From here on the application context is used, so setParams and the white sheet check
            // receive it rather than the caller's context.
            context = context.getApplicationContext();
            NubiaConfig.sPackageName = context.getPackageName();
            NubiaConfig.sAppId = appId;
            NubiaConfig.sAppKey = appKey;
            NubiaConfig.sChannel = channelId;
            if (!sInitialized) {
                ComponentAgent.getInstance().setParams(context);
            }
            sInitialized = true;
            // The package name, not appKey, goes on as the value matched against white sheet
            // entries.
            isTrafficReport(context, NubiaConfig.sPackageName, callback);
        }
    }

    public static void initialize(Context context, WhiteSheetCallback callback)
    {
        if (null == context)
        {
            throw new IllegalArgumentException("initialize() context is null!");
        } else
        {
            context = context.getApplicationContext();
            NubiaConfig.sPackageName = context.getPackageName();
            String appId = null;
            String appKey = null;
            String channelId = null;

            //  get app id and key from appliation
            try
            {
                // Reads all three values from the app's manifest meta-data. String.valueOf also
                // turns meta-data stored as numbers into text, so a numeric id such as 1001
                // becomes "1001".
                Bundle bundle = context.getPackageManager().getApplicationInfo(NubiaConfig.sPackageName, PackageManager.GET_META_DATA).metaData;
                if (bundle != null)
                {
                    if (bundle.containsKey(NUBIA_APPID))
                    {
                        appId =  String.valueOf(bundle.get(NUBIA_APPID));
                    }
                    if (bundle.containsKey(NUBIA_APPKEY))
                    {
                        appKey =  String.valueOf(bundle.get(NUBIA_APPKEY));
                    }
                    if (bundle.containsKey(NUBIA_CHANNEL))
                    {
                        channelId =  String.valueOf(bundle.get(NUBIA_CHANNEL));
                    }
                }
            } catch (PackageManager.NameNotFoundException e)
            {
                // A failed lookup leaves all three values null, so the emptiness check below
                // throws.
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId))
            {
                throw new IllegalArgumentException("appID,appKey or channel is empty.");
            } else
            {
                NeoLog.i(TAG,"appID:"+appId+",appKey:"+appKey+",channel:"+channelId);
                NubiaConfig.sAppId = appId;
                NubiaConfig.sAppKey = appKey;
                NubiaConfig.sChannel = channelId;
                if (!sInitialized) {
                    ComponentAgent.getInstance().setParams(context);
                }
                sInitialized = true;
                isTrafficReport(context, NubiaConfig.sPackageName, callback);
            }
        }
    }

    /**
     * The callback may fire synchronously here or later from the agent's RemoteDataCallback, so
     * callers must accept either.
     */
    public static void isTrafficReport(Context context ,  String appKey  , WhiteSheetCallback callback){
       // All three AppUtil checks must pass. Otherwise the callback gets false with an empty
       // identifier immediately, without contacting the agent.
       if(AppUtil.isTrafficControlInstalled(context) && AppUtil.isNubiaRom(context)
               && AppUtil.canTransferDataToTrafficControl(context)){
           fetchWhiteSheet(context , appKey , callback );
       }else {
           callback.onResult(false,"");
       }
    }


    public static void fetchWhiteSheet(final Context context , final String appKey  , final WhiteSheetCallback callback ){
        NeoLog.i(TAG,"fetchWhiteSheet");
        ComponentAgent.getInstance().fetchWhiteSheet(context, new RemoteDataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(int resCode) {
                // A fetch error reports true with an empty identifier, the same flag as an
                // unmatched or missing list.
                callback.onResult(true,"");
                NeoLog.i(TAG,"whitesheet error");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                NeoLog.i(TAG,"fetchWhiteSheet onSuccess");
                // A null bundle reports true with an empty identifier, because no UUID can be
                // read.
                if(bundle == null){
                    callback.onResult(true,"");
                    return ;
                }else {
                    List<String>  whiteSheet = bundle.getStringArrayList("responseFetchWhiteSheet");
                    String  trafficUUID = bundle.getString("responseTrafficUUID");
                    NeoLog.i(TAG,"trafficUUID :"+trafficUUID);
                    // The loop checks entries in order, and the first entry equal to appKey ends
                    // with false plus the UUID. For example, with the list [a, pkg] and appKey
                    // pkg, it stops at index 1. No match, or an empty or absent list, reports
                    // true. appKey must be non-null because equals is called on it.
                    if(whiteSheet != null && whiteSheet.size() > 0){
                        for(int i = 0 ; i<whiteSheet.size() ; i++ ){
                            NeoLog.i(TAG,"whiteSheet :"+i+":key:"+whiteSheet.get(i));
                            if(appKey.equals(whiteSheet.get(i))){
                                callback.onResult(false,trafficUUID);
                                return;
                            }
                        }
                        callback.onResult(true,trafficUUID);

                    }else {
                        NeoLog.i(TAG,"whiteSheet null");
                        callback.onResult(true,trafficUUID);
                        return ;
                    }
                }
            }
        });
    }


    /**
     * 发送数据
     * @param context Context
     * @param eventDataList 事件数据，为空时不发送
     */
    public static void sendData(Context context,List<String> eventDataList) {
        // A null list is skipped the same way as an empty one.
        if(eventDataList!=null&&eventDataList.size()!=0){
            ComponentAgent.getInstance().sendData(context,eventDataList);
        }
    }
}
