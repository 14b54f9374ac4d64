/*
 * Base for one HTTP request and its reply. beginReqData builds a MessageHandler; doReqData then
 * posts a body built from the subclass's setReqParam to the backend URL. It stores the returned
 * request id in mReqData along with its BufferData. The handler's listeners compare each event's
 * id with mReqData, so events for other requests are ignored. Success goes to the subclass's
 * responseHttp, while failures reach mCallbackListener through callBack, and closeHTTP cancels the
 * current request and drops its buffer.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.dradaria.componentsdk.until.PayLog;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseAct<T> {

    public String         TAG             = "BaseAct";

    public Context        mContext;
    
    /**
     * Id of the latest request; each doReqData call overwrites it, so only the newest request's
     * events reach responseHttp or callBack.
     */
    public int            mReqData;
    public HttpResponse   mResponse;

    public byte           mEncryptType;
    public short          mAct;

    public String         mSessionId;
    /**
     * Buffers keyed by request id; entries are removed only by closeHTTP.
     */
    public SparseArray<BufferData> mHashMap = new SparseArray<BufferData>();
    public CallbackListener<T> mCallbackListener;
    public MessageHandler mMessageHandler;
    
    
    public BaseAct(Context context,
                   final byte encryptType,
                   short act) {
        mContext = context;
        mEncryptType = encryptType;
        mAct = act;
    }
    
    private void netListener() {
        mMessageHandler = new MessageHandler();
        mMessageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int bid, int pos) {
                if (bid == mReqData) {
                    responseHttp(bid);
                }
            }
        });

        mMessageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
            
            @Override
            public void onBuildConnect(int bid, int state) {
                // Any nonzero state is treated as no network and reported as code 120.
                if (state != 0) {
                    if (bid == mReqData) {
                        // 网络不可用
                        callBack(mResponse, 120, null);
                    }
                }
            }
        });
        
        mMessageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            @Override
            public void onProcessError(int bid, int errno, Exception arg2) {
                if (bid == mReqData && errno != 0) {
                    callBack(mResponse, errno, null);
                }
            }
        });
        
        mMessageHandler.setOnHTTPStatusListener(new MessageHandler.OnHTTPStatusListener() {
            @Override
            public void onHTTPStatus(int bid, int status) {
                // Statuses from 200 to 400 inclusive pass; for example, 404 or 199 report 120,
                // while 400 does not.
                if (bid == mReqData && (status < 200 || status > 400)) {
                    // 网络不可用
                    callBack(mResponse, 120, null);
                }
            }
        });
    }
    
    public int beginReqData() {
        // The handler must exist before doReqData hands it to the transfer; calling doReqData
        // first on its own would pass a null mMessageHandler.
        netListener();
        return doReqData();
    }

    public int doReqData() {
        BufferData bufferData = new BufferData();
        mReqData = CNetHttpTransfer.getInstance().netPostGetData(
                Urls.getsBackendUrl(),
                setReqData(),
                bufferData,
                null,
                mMessageHandler,
                mContext);
        mHashMap.put(mReqData, bufferData);
        return mReqData;
    }

    public byte[] setReqData() {
       
        HttpRequest getHttpRequest = new HttpRequest(mEncryptType, mAct, mContext, mSessionId);
    
        return getHttpRequest.getHttpRequestData(setReqParam());
    }

    public abstract HashMap<String, String> setReqParam();

    public abstract int saveResponse();

    public abstract void responseHttp(int bid);
    
    public void callBack(HttpResponse response, int rescode, T resdata) {
        if (response != null) PayLog.d(TAG,"HttpResponse: "+ response.getBodyString());
        String errno = "";
        // A non-empty Result field in the JSON body overrides rescode: with Result "102", the
        // listener gets 102 whatever rescode was.
        if (response != null) {
            JSONObject json = response.getResponseJSONObject();
            if (json != null) {
                errno = json.optString("Result", "");
            } else if (rescode == 124) {
                rescode = 124;
            }
        }
        // Absent or destroyed listeners get nothing. The message is set only after the callback,
        // so during the callback getMessage still returns the previous value; it becomes the
        // Result text, or empty when there is none.
        if (mCallbackListener != null && !mCallbackListener.isDestroy()) {
            if (TextUtils.isEmpty(errno)) {
                mCallbackListener.callback(rescode, resdata);
            } else {
                mCallbackListener.callback(Integer.parseInt(errno), resdata);
            }
            mCallbackListener.setMessage(errno);
        }
    }

    public void closeHTTP() {
        try {
            CNetHttpTransfer.getInstance().netCancelTransfer(
                    mReqData, mMessageHandler);
            mHashMap.remove(mReqData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
