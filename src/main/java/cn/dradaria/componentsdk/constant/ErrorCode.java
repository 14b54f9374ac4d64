/*
 * Collects integer result codes: negative internal codes for install and payment-info failures,
 * small positive codes for install progress, and positive codes from 102 upward for business
 * results. PAY_FAIL and PARSE_ERROR both equal -1, so a receiver cannot tell them apart by code
 * alone.
 */
package cn.dradaria.componentsdk.constant;

public class ErrorCode {
	
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int PAY_FAIL = -1;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = -1;

    
    // 程序内部码
    public static final int PAY_INFO_NULL        = -102; //支付信息空
    public static final int ASSETS_EXIST_NULL  = -104;
    public static final int PAY_NOT_INSTALL    = -106; //支付sdk未安装
    public static final int INSTALL_FAILED   = -110; //安装失败
    public static final int ASSETS_APK_READ_ERROR  = -108;  
    /**
     * 31, 41 and 51 are positive like the business codes, but they report an install or update in
     * progress rather than a result.
     */
    public static final int START_SILENT_INSTALL = 31; //正在安装支付sdk
    public static final int START_NORMAL_INSTALL = 41; //正在安装支付sdk
    public static final int START_FORCE_UPDATE= 51; //正在更新支付sdk
    
    public static final int PAY_RESULT_LOSE    = -112; //支付结果丢失
    
    // 业务码
    public static final int SESSION_INVALID = 102;//会话无效
    public static final int USER_CANCEL_PAY = 104;//用户取消支付
    public static final int NET_ERROR = 110;//连接网络错误 
    public static final int PAY_COMFIRM = 106;//支付正在确认中
    public static final int PRAM_ERROR = 112;//参数错误
    public static final int MEMORY_ERROR = 114;//内存不足
    public static final int CONNECT_ERROR = 116;
    public static final int PACKAGE_INVALID = 124;//Invalid argument to -package
    
    
    public static final int INTERNAL_ERROR = 118; // 未知错误
    /**
     * BaseAct passes the literal 120 for connection and HTTP status failures, and it also tests
     * for 124.
     */
    public static final int NETWORK_FAIL = 120; // 网络不可用
    public static final int REQUEST_TIME_OUT = 122; //Session timed out 
    public static final int GET_CHANNEL_FAILED = 126;//获取渠道列表失败
    public static final int NO_PERMISSION = 127;//没有权限
    public static final int PAY_SUCCESS_SIGN_FAIL = 128;//支付成功，签名验证失败
    
}
