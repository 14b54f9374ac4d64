/*
 * Posts the parent-built request body to the patch URL and keeps the response buffer under the
 * returned request id; it adds no parameters of its own and saves nothing.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;

import java.util.HashMap;

public class PatchOrderAct extends BaseAct<String> {

    public PatchOrderAct(Context context) {
        super(context, (byte) 0, (short) 0);
    }

    /**
     * 处理网络请求数据
     *
     * @return 网络请求id
     */
    @Override
    public int doReqData() {
        final BufferData bufferData = new BufferData();
        // The request id returned by the transfer call is kept in mReqData and also returned to
        // the caller.
        mReqData = CNetHttpTransfer.getInstance().netPostGetData(Urls.getPatchUrl(),
                setReqData(),
                bufferData,
                null,
                this.mMessageHandler, mContext);
        // Keying the buffer by that id lets code holding only the id find this request's buffer.
        mHashMap.put(mReqData, bufferData);
        return mReqData;
    }

    /**
     * 创建请求数据，沿用父类实现
     *
     * @return 请求数据
     */
    @Override
    public byte[] setReqData() {
        return super.setReqData();
    }

    /**
     * 设置不同请求需要的不同请求参数
     */
    @Override
    public HashMap<String, String> setReqParam() {
        // An empty map means this request sends no extra parameters.
        return new HashMap<String, String>();
    }

    /**
     * 处理网络回调
     */
    @Override
    public void responseHttp(int reqid) {

    }

    /**
     * 无需存储数据，返回0
     */
    @Override
    public int saveResponse() {
        return 0;
    }
}
