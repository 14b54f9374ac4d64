/*
 * Plain holder for one failed ad request: its response id, request and return times, app and slot
 * ids, ad type, error code and message.
 */
package com.zendalia.ssp.base.core.report.error;

import com.zendalia.ssp.base.core.common.ConstantPool;

public class ErrorInfo {
    public String responseId;//返回包中的response_id
    public long requestTime;//发起请求的时间
    public long returnTime;//接收到返回的时间
    public String appId;
    public String adSlotId;
    public ConstantPool.AdType adType;
    int errorCode;//异常code
    String errorMsg;//异常文本
}
