package app.core;

/** Texts of toasts and progress dialogs that have no resource. */
public class StringResources {
    public static final String downloadTip = "正在下载…";
    public static final String loadingTip = "正在加载…";
    public static final String progressTip = "正在处理，请稍候…";
    public static final String feeSuccessTip = "购买成功";
    public static final String QR_LOGIN_SUCCESS = "登录成功";
}
