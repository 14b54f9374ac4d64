/*
 * Process-wide entry point to the account app: get builds one shared instance around the
 * application context, a ServiceRequestHandler and three capability flags read once at
 * construction. The query methods reject a null listener, then either hand a request object to the
 * handler or report a failure code straight to the listener, so every outcome reaches the caller
 * through its listener. The jump methods start screens of the account, user-center or cloud apps
 * by fixed component names and actions, with results returning to the caller's activity under the
 * request codes declared here. release drops the shared instance so the next get rebuilds it and
 * rereads the flags.
 */
package cn.dradaria.accountsdk.simpleclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.common.CetificationLackingException;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.common.SDKUtils;
import cn.dradaria.accountsdk.service.AppWebSynLoginRequest;
import cn.dradaria.accountsdk.service.CheckPasswordAsyncRequest;
import cn.dradaria.accountsdk.service.GetCloudSpaceAsyncRequest;
import cn.dradaria.accountsdk.service.GetSettingAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.GetSysAccountBindInfoAsyncRequest;
import cn.dradaria.accountsdk.service.GetSysAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.ServiceErrorCode;
import cn.dradaria.accountsdk.service.ServiceRequestHandler;
import cn.dradaria.nbaccount.SDKLogUtils;

/**
 * 简单封装的高级接口
 * 
 */
public class AccountSimpleClient {

    /**
     * Volatile so that the unsynchronized first null check in get sees a fully built object
     * published by another thread.
     */
    public static volatile AccountSimpleClient mInstance;
    public final ServiceRequestHandler mHandler;
    public final Context mContext;
    /**
     * Read once in the constructor; gates checkPassword, getCloudSpace, getSystemAccountInfo and
     * getThirdBindInfo and is returned by isSurportNewApi, so a change on the device is seen only
     * after release and a new get.
     */
    public final boolean mIsSurport;
    
    //是否支持单点登录功能
    public final boolean mIsSurportWebSynLogin; 
    
    public final boolean mIsSurportCertification; 
    
    public static final String USERCENTER_PACKAGE = "cn.dradaria.usercenter";
    public static final String USERCENTER_ACTION = "nubia.usercenter.action.main";
    
    public static final String NUBIA_ACCOUNT_PKGNAME = "cn.dradaria.accounts";
    public static final String NUBIA_ACCOUNT_LOGIN_ACTIVITY = "cn.dradaria.accounts.AccountIntroActivity";
    public static final String NUBIA_ACCOUNT_DETAILS_ACTIVITY = "cn.dradaria.accounts.details.AccountDetailActivity";
    public static final String NUBIA_ACCOUNT_CHECK_PSWD_ACTIVITY = "cn.dradaria.accounts.details.account.AccountCheckPswdActivity";
    public static final String NUBIA_ACCOUNT_CERTIFICATION_ACTIVITY = "cn.dradaria.accounts.details.certification.CertificationActivity";
    
    public static final String CERTIFICATION_ACTION = "cn.dradaria.account.CERTIFICATION_ACTION";
    public static final String LOGIN_ACTION = "cn.dradaria.account.LOGIN_ENTER";
    public static final String SETTING_ENTER_DETAILS_ACTION = "cn.dradaria.account.SETTING_ENTER_ACCOUNT_DETAILS_ACTION";
    public static final String SETTING_ENTER_VIP_SERVICE_ACTION = "cn.dradaria.account.SETTING_ENTER_VIP_SERVICE_ACTION";
    public static final String SETTING_ENTER_CHECK_PSWD_ACTION = "cn.dradaria.account.SETTING_ENTER_ACCOUNT_CHECK_PSWD";
    
    /**
     * Request codes passed to startActivityForResult, by which the caller's onActivityResult tells
     * the screens apart: 10000 for both login methods, 10001 for certification, 10002 for the
     * password check.
     */
    public static final int REQUEST_TOKEN = 10000;
    
    public static final int REQUEST_TOKEN_CERTIFICATION = 10001;
    public static final int CHECK_PSWD = 10002;
    /**
     * Monitor for the second, locked check in get.
     */
    public static final Object LOCK = new Object();

    /**
     * Stores whatever Context it receives; get always passes the application context so the shared
     * instance does not keep an activity alive.
     */
    public AccountSimpleClient(Context context) {
        mContext = context;
        mHandler = new ServiceRequestHandler(context);
        mIsSurport = SDKConfiguration.isNubiaAccountAppSurport(mContext);
        mIsSurportWebSynLogin = SDKConfiguration.isSurportWebSynLogin(mContext);
        mIsSurportCertification = SDKConfiguration.isSurportCertification(mContext);
    }

    /**
     * @param context 不能为空
     */
    public static AccountSimpleClient get(Context context) {
        // Checked before the singleton test, so a null context fails even when an instance already
        // exists.
        if (null == context) {
            throw new NullPointerException("Error:Context can not be null!");
        }
        // Double-checked locking: the outer check skips the lock once built, and the inner check
        // under LOCK stops two threads that both saw null from creating two instances. The context
        // passed on later calls is ignored.
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new AccountSimpleClient(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * 释放client
     */
    public static void release() {
        // Holders of the old instance keep using it; only later get calls build a new one.
        if (mInstance != null) {
            mInstance = null;
        }
    }
    
    /**
     * Always throws, so calling it ends the calling method before any request is sent.
     */
    private void throwException(){
        throw new IllegalArgumentException("Params error,please check it!");
    }
    
    /**
     * web的单点登录功能
     * 
     * @param json
     * @param listener
     * @throws RemoteException
     */
    public void appWebSynlogin(String json, IAppWebSynLoginListener listener) throws RemoteException {
        // Refused up front because every result, including the failure codes below, is delivered
        // through the listener.
        if(null == listener){
            throwException();
        }
        if(mIsSurportWebSynLogin){
            // A true return from sendRequest is treated as failure and the listener at once
            // receives the message for code -8; on a false return nothing more is done here.
            if (mHandler.sendRequest(new AppWebSynLoginRequest(json, listener))) {
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        }else {
            // Without web single sign-on support nothing is sent and the listener gets the message
            // for code -9. This listener and ICheckPasswordListener take only the message, while
            // the other listeners also take the numeric code.
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * 验证密码
     * 
     * @param password 密码
     * @param listener 注册的监听
     * @throws RemoteException 远程异常
     */
    public void checkPassword(String password, ICheckPasswordListener listener) throws RemoteException {
        if(null == listener){
            throwException();
        }
        // Same pattern as appWebSynlogin, but gated by the general support flag cached in the
        // constructor.
        if(mIsSurport){
            if (mHandler.sendRequest(new CheckPasswordAsyncRequest(password, listener))) {
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        }else {
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * 获取nubia上云空间信息
     * 
     * @param listener 注册的监听
     * @throws RemoteException 远程异常
     */
    public void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException {
        if(null == listener){
            throwException();
        }
        if (mIsSurport) {
            // Same true-means-failure rule as above; here the code -8 is passed along with its
            // message.
            if (mHandler.sendRequest(new GetCloudSpaceAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        }else{
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }
    
    /**
     * 获取可以在设置界面呈现的帐号的信息
     * 
     * @param listener 注册的监听
     * @throws RemoteException 远程异常
     */
    public void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException {
        if(null == listener){
            throwException();
        }
        // Unlike the other queries, this gate is re-evaluated through SDKConfiguration on every
        // call instead of using a flag cached in the constructor.
        if (isSupportGetSettingAccountInfo()) {
            if (mHandler.sendRequest(new GetSettingAccountInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        }else{
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }
    
    /**
     * 获取系统帐号信息
     * @param listener
     * @throws RemoteException
     */
    public void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException {
        if(null == listener){
            throwException();
        }
        if (mIsSurport) {
            if (mHandler.sendRequest(new GetSysAccountInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        }else{
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * 获取绑定的第三方信息
     * @param listener
     * @throws RemoteException
     */
    public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException{
        if(null == listener){
            throwException();
        }
        if (mIsSurport) {
            if (mHandler.sendRequest(new GetSysAccountBindInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        }else{
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }
    
    /**
     * 判断当前是否是nubia手机
     */
    public boolean isNubiaRom(){
        return SDKConfiguration.isInNubiaRom(mContext);
    }

    /**
     * 判断当前是否支持nubia账号信息获取
     */
    public boolean isSupportGetSettingAccountInfo(){
        return SDKConfiguration.isSurportSettingAccount(mContext);
    }
    
    /**
     * 判断nubia帐号系统是否支持实名认证功能
     */
    public boolean isSurportCertification(){
        return mIsSurportCertification;
    }
    
    /**
     * Exposes the flag that gates the password, cloud-space, account-info and bind-info requests.
     */
    public boolean isSurportNewApi(){
        return mIsSurport;
    }
    
    /**
     * 判断当前是否是会员设备
     */
    public boolean isVipDevice(){
        return SDKUtils.isVipDevice();
    }
    
    public boolean isZteRom(){
        return SDKConfiguration.isInZteRom(mContext);
    }
    
    /**
     * 账号中心验证密码界面,启动SETTING_ENTER_CHECK_PSWD_ACTION
     * @param activity
     */
    public void jumpToCheckPswdActivity(Activity activity){
        try {
            Intent intent = new Intent();
            intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_CHECK_PSWD_ACTIVITY);
            intent.setAction(SETTING_ENTER_CHECK_PSWD_ACTION);
            // The result returns to the given activity's onActivityResult under CHECK_PSWD; if the
            // component is missing the failure is only printed and logged, so the caller receives
            // no result.
            activity.startActivityForResult(intent,CHECK_PSWD);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }
    
    /**
     * 账号中心个人信息界面
     * @param context
     */
    public void jumptoAccountDetailActivity(Context context){
        try {
            Intent intent = new Intent();
            // Target is chosen by what is installed: the user-center app first, reached by action
            // with the caller's package name in the "package" extra; then the cloud app, limited
            // to that package by setPackage; otherwise the fixed detail activity in the account
            // app.
            if(SDKUtils.isAppInstall(context, USERCENTER_PACKAGE)){
                intent.setAction(USERCENTER_ACTION);
                intent.putExtra("package", context.getPackageName());
            }else if (SDKUtils.isAppInstall(context, "cn.dradaria.cloud")) {
                intent.setPackage("cn.dradaria.cloud");
                intent.setAction("nubia.cloud.action.UserCenter");
            }else{
                intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_DETAILS_ACTIVITY);
                intent.setAction(SETTING_ENTER_DETAILS_ACTION); 
            }
            // Plain startActivity, not for result, so no request code comes back; a missing target
            // is printed and logged only.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }
    
    /**
     * 账号中心实名认证界面
     * @param activity
     * @throws CetificationLackingException 没有实名认证的Activity就抛出此异常
     */
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException{
        Intent intent = new Intent();
        intent.setClassName(NUBIA_ACCOUNT_PKGNAME,NUBIA_ACCOUNT_CERTIFICATION_ACTIVITY);
        intent.setAction(CERTIFICATION_ACTION);
        try {
            // Unlike the other jump methods, a missing activity is turned into
            // CetificationLackingException, so callers must handle the absence of the
            // certification screen.
            activity.startActivityForResult(intent,REQUEST_TOKEN_CERTIFICATION);
        } catch (ActivityNotFoundException e) {
            throw new CetificationLackingException();
        }
    }
    
    /**
     * 登录账号中心界面
     * @param activity
     */
    public void loginOrRegister(Activity activity){
        try {
            Intent intent = new Intent();
            intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_LOGIN_ACTIVITY);
            // No action is set; the component name alone selects the login screen, and the result
            // comes back under REQUEST_TOKEN.
            activity.startActivityForResult(intent,REQUEST_TOKEN);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }
    
    /**
     * 当云服务token不能再刷新的时候使用此接口重新登录
     * @param activity
     */
    public void reLoginWhenTokenInvalid(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_LOGIN_ACTIVITY);
        // Same screen as loginOrRegister but with LOGIN_ACTION set, sharing REQUEST_TOKEN so both
        // results look alike to onActivityResult; a missing activity is logged only when
        // SDKLogUtils.DEBUG is set, with no stack trace.
        intent.setAction(LOGIN_ACTION);
        try {
            activity.startActivityForResult(intent, REQUEST_TOKEN);
        } catch (ActivityNotFoundException e) {
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }
    
}
