/*
 * Defines the account SDK's numeric error codes and maps each one to a Chinese message in a shared
 * SparseArray. The codes fall into bands: 0 for success, negative values, 1000, a 15xx block, and
 * a 2000–2131 block. The static initializer fills the array once, when the class is initialized.
 * getErrMsg then looks codes up in it and falls back to a generic string for any code without an
 * entry.
 */
package cn.dradaria.accountsdk.http.util;

import android.util.SparseArray;

/**
 * A holder of constants and one static lookup; it is final and has only static members, so nothing
 * extends or instantiates it for behaviour.
 */
public final class NetErrorCode {

    /**
     * Keyed by the int codes below and holding display messages. It is written only by the static
     * block, and callers are expected to read it through getErrMsg. It is public and final, so the
     * reference cannot change, but put or remove calls from outside would still change what
     * getErrMsg returns.
     */
    public static final SparseArray<String> mErrorCodeArray = new SparseArray<String>();

    /**
     * Zero has its own entry in the table, so getErrMsg(0) returns a stored message rather than
     * the fallback.
     */
    public static final int NO_ERROR = 0;

    /**
     * The negative codes sit below zero, apart from the positive bands used by every other
     * constant here.
     */
    public static final int ERR_NETWORK_UNAVAILABLE = -1;
    public static final int ERR_DATA_FORMAT_INCORRECT = -2;

    /**
     * The 1000 message is a different string from the fallback in getErrMsg, so a caller can tell
     * an explicit 1000 apart from an unmapped code.
     */
    public static final int UNKNOWN_ERROR = 1000;

    /**
     * The 15xx band skips 1503, so getErrMsg(1503) gets the fallback string.
     */
    public static final int PARAMS_ERROR = 1500;
    public static final int ACCESS_SERVER_EXCEPTION = 1501;
    public static final int SERVER_UNKNOW_ERROR = 1502;
    public static final int AUTH_TOKENKEY_ERROR = 1504;
    public static final int REQUEST_EXTERNAL_SERVER_ERROR = 1505;

    /**
     * The 20xx band has gaps at 2002, 2020 and 2037–2039, and again from 2042 up to 2099; any of
     * those codes falls through to the fallback.
     */
    public static final int USERNAME_ERROR = 2000;
    public static final int PASSWORD_ERROR = 2001;
    public static final int SAFE_QUESTIONS_INFO_ERROR = 2003;
    public static final int EMAIL_FORMAT_ERROR = 2004;
    public static final int RESERVED_EMAIL_ERROR = 2005;
    public static final int EMAIL_EXIST_ERROR = 2006;
    public static final int EMAIL_NOT_EXIST_ERROR = 2007;
    public static final int USERNAME_FORMAT_ERROR = 2008;
    public static final int RESERVED_USERNAME_ERROR = 2009;
    public static final int USERNAME_EXIST_ERROR = 2010;
    public static final int USERNAME_NOT_EXIST_ERROR = 2011;
    public static final int PHONENUMBER_FORMAT_ERROR = 2012;
    public static final int RESERVED_PHONENUMBER_ERROR = 2013;
    public static final int PHONENUMBER_EXIST_ERROR = 2014;
    public static final int PHONENUMBER_NOT_EXIST_ERROR = 2015;
    public static final int USER_NOT_EXIST_ERROR = 2016;
    public static final int USER_NOT_ALLOW_MODIFY_ERROR = 2017;
    public static final int UNIQUEID_ILLEGAL_ERROR = 2018;
    public static final int PARAMS_MUST_BE_MOBILE_OR_EMAIL_ERROR = 2019;
    /**
     * Codes 2021–2027 cover the SMS send and verify cases, and 2028–2033 cover the matching email
     * cases. A new code must not reuse a value already taken, or the later put in the static block
     * would overwrite the earlier message.
     */
    public static final int SMS_SEND_TIMES_EXCEED_LIMIT_ERROR = 2021;
    public static final int SMS_SEND_TIMES_FREQUENTLY_ERROR = 2022;
    public static final int SMS_SEND_FAILURE_ERROR = 2023;
    public static final int SMS_CODE_INVALID_ERROR = 2024;
    public static final int SMS_CODE_EXPIRE_ERROR = 2025;
    public static final int SMS_CODE_NOT_EXIST_OR_EXPIRE_ERROR = 2026;
    public static final int SMS_CODE_CHECK_TIMES_LIMIT_ERROR = 2027;
    public static final int EMAIL_SEND_FAILURE_ERROR = 2028;
    public static final int EMAIL_ACTIVE_EXPIRE_OR_CHECK_INVALID_ERROR = 2029;
    public static final int EMAIL_SEND_FREQUENTLY_ERROR = 2030;
    public static final int NO_THIS_TYPE_EMAIL_CHECK_ERROR = 2031;
    public static final int ACTIVE_CHECK_LIMIT_ERROR = 2032;
    public static final int EMAIL_SEND_TIMES_EXCEED_LIMIT_ERROR = 2033;
    public static final int EMAIL_NOT_ACTIVED_ERROR = 2034;
    public static final int MODIFY_PASSWORD_AUTHCODE_EXPIRE_OR_INVALID_ERROR = 2035;
    public static final int UNIUQECODE_GET_FAILURE_ERROR = 2036;
    public static final int IMAGECODE_ILLEGAL_ERROR = 2040;
    public static final int IMAGECODE_EXPIRE_ERROR = 2041;
    /**
     * The 21xx band continues with gaps at 2106–2109 and 2114–2119.
     */
    public static final int OLDPASSWORD_MUST_NOT_SAMEWITH_NEWPASSWORD_ERROR = 2100;
    public static final int LINK_BUSSINESS_SERVER_FAILURE_ERROR = 2101;
    public static final int SESSION_EXPIRE_ERROR = 2102;
    public static final int FILE_SIZE_EXCEED_LIMIT_ERROR = 2103;
    public static final int UPLOAD_FILE_TYPE_ERROR = 2104;
    public static final int UPLOAD_FILE_FAILUE_ERROR = 2105;
    public static final int NOT_ALLOW_MODIFY_MOBILE_OR_EMAIL_ERROR = 2110;
    public static final int CAN_NOT_DO_SAFE_CHECK_BY_EMAIL_ERROR = 2111;
    public static final int CAN_NOT_DO_SAFE_CHECK_BY_MOBILE_ERROR = 2112;
    public static final int INVALID_VERIFY_CODE_ERROR = 2113;
    public static final int INVALID_ACCESSTOKEN_ERROR = 2120;
    public static final int THIRD_ACCOUNT_NOT_BIND_ERROR = 2121;
    public static final int THIRD_ACCOUNT_BIND_ALREADY_ERROR = 2122;
    public static final int CHECK_BINDED_MOBILE_OR_EMAIL_ERROR = 2123;
    public static final int NOT_ALLOW_UNBIND_ALL_RELATIONS_ERROR = 2124;
    public static final int NICKNAME_FORMAT_ERROR = 2125;
    public static final int NICKNAME_REPEAT_ERROR = 2126;
    public static final int ILLEGAL_AREA_INFO_ERROR = 2127;
    public static final int USE_MOBILE_EMAIL_DIGITALID_LOGIN_ERROR = 2128;
    /**
     * 2129 is a separate code from THIRD_ACCOUNT_BIND_ALREADY_ERROR (2122), and each has its own
     * message.
     */
    public static final int ALREADY_BIND_THIRD = 2129;
    public static final int ERR_USER_OR_PASSWORD = 2130;
    /**
     * 2131 is the highest code defined; any larger value returned by a server maps to the
     * fallback.
     */
    public static final int ERR_LIMIT = 2131;

    static {

        // This block must stay below the declaration of mErrorCodeArray so the array exists before
        // the first put. The NetErrorCode.X values are compile-time constants, so they are inlined
        // and their declaration order does not matter. SparseArray keeps its keys sorted on every
        // put, so the insertion order here does not affect lookups. A repeated key would replace
        // the earlier message.
        mErrorCodeArray.put(NetErrorCode.NO_ERROR, "无错误");
        mErrorCodeArray.put(NetErrorCode.ERR_NETWORK_UNAVAILABLE, "网络不可用");
        mErrorCodeArray.put(NetErrorCode.ERR_DATA_FORMAT_INCORRECT, "数据格式不正确");
        mErrorCodeArray.put(NetErrorCode.UNKNOWN_ERROR, "未知的系统错误");

        // One put per constant in the 15xx band, in the same order as the declarations above.
        mErrorCodeArray.put(NetErrorCode.PARAMS_ERROR, "参数信息有误");
        mErrorCodeArray.put(NetErrorCode.ACCESS_SERVER_EXCEPTION,
                "服务器访问发生异常");
        mErrorCodeArray.put(NetErrorCode.SERVER_UNKNOW_ERROR, "服务器发生未知的错误");
        mErrorCodeArray.put(NetErrorCode.AUTH_TOKENKEY_ERROR, "用于认证的通信密钥信息有误");
        mErrorCodeArray.put(NetErrorCode.REQUEST_EXTERNAL_SERVER_ERROR,
                "请求外部服务器出错");

        // Every constant from USERNAME_ERROR through ERR_LIMIT gets exactly one entry below. A
        // constant added without a matching put here would make getErrMsg return the fallback for
        // it.
        mErrorCodeArray.put(NetErrorCode.USERNAME_ERROR, "用户名有误");
        mErrorCodeArray.put(NetErrorCode.PASSWORD_ERROR, "错误的密码");
        mErrorCodeArray.put(NetErrorCode.SAFE_QUESTIONS_INFO_ERROR,
                "错误的安全问题信息");
        mErrorCodeArray.put(NetErrorCode.EMAIL_FORMAT_ERROR, "错误的email格式");
        mErrorCodeArray.put(NetErrorCode.RESERVED_EMAIL_ERROR, "被保留的email");
        mErrorCodeArray.put(NetErrorCode.EMAIL_EXIST_ERROR, "email已经存在");
        mErrorCodeArray.put(NetErrorCode.EMAIL_NOT_EXIST_ERROR, "email不存在");
        mErrorCodeArray.put(NetErrorCode.USERNAME_FORMAT_ERROR, "错误的用户名格式");
        mErrorCodeArray.put(NetErrorCode.RESERVED_USERNAME_ERROR, "被保留的用户名");
        mErrorCodeArray.put(NetErrorCode.USERNAME_EXIST_ERROR, "用户名已存在");
        mErrorCodeArray.put(NetErrorCode.USERNAME_NOT_EXIST_ERROR, "用户名不存在");
        mErrorCodeArray.put(NetErrorCode.PHONENUMBER_FORMAT_ERROR, "错误的电话号码格式");
        mErrorCodeArray
                .put(NetErrorCode.RESERVED_PHONENUMBER_ERROR, "被保留的电话号码");
        mErrorCodeArray.put(NetErrorCode.PHONENUMBER_EXIST_ERROR, "电话号码已存在");
        mErrorCodeArray
                .put(NetErrorCode.PHONENUMBER_NOT_EXIST_ERROR, "电话号码不存在");
        mErrorCodeArray.put(NetErrorCode.USER_NOT_EXIST_ERROR, "用户不存在");
        mErrorCodeArray.put(NetErrorCode.USER_NOT_ALLOW_MODIFY_ERROR, "用户被禁止修改");
        mErrorCodeArray.put(NetErrorCode.UNIQUEID_ILLEGAL_ERROR,
                "非法的unique id，可能尚未登录或者过期");
        mErrorCodeArray.put(NetErrorCode.PARAMS_MUST_BE_MOBILE_OR_EMAIL_ERROR,
                "进行校验的参数，只能为手机或者邮箱");
        mErrorCodeArray
                .put(NetErrorCode.SMS_SEND_TIMES_EXCEED_LIMIT_ERROR, "短信发送次数超过限制");
        mErrorCodeArray
                .put(NetErrorCode.SMS_SEND_TIMES_FREQUENTLY_ERROR, "短信发送过于频繁");
        mErrorCodeArray.put(NetErrorCode.SMS_SEND_FAILURE_ERROR, "短信发送失败");
        mErrorCodeArray
                .put(NetErrorCode.SMS_CODE_INVALID_ERROR, "验证码无效");
        mErrorCodeArray.put(NetErrorCode.SMS_CODE_EXPIRE_ERROR, "短信验证码过期");
        mErrorCodeArray.put(NetErrorCode.SMS_CODE_NOT_EXIST_OR_EXPIRE_ERROR,
                "短信验证码不存在或者过期");
        mErrorCodeArray.put(NetErrorCode.SMS_CODE_CHECK_TIMES_LIMIT_ERROR,
                "短信验证码校验次数超过最大限制");
        mErrorCodeArray.put(NetErrorCode.EMAIL_SEND_FAILURE_ERROR, "邮件发送失败");
        mErrorCodeArray.put(NetErrorCode.EMAIL_ACTIVE_EXPIRE_OR_CHECK_INVALID_ERROR,
                "激活链接过期或验证无效");
        mErrorCodeArray.put(NetErrorCode.EMAIL_SEND_FREQUENTLY_ERROR,
                "邮件发送过于频繁");
        mErrorCodeArray
                .put(NetErrorCode.NO_THIS_TYPE_EMAIL_CHECK_ERROR, "无此类型操作邮箱验证");
        mErrorCodeArray.put(NetErrorCode.ACTIVE_CHECK_LIMIT_ERROR, "激活验证错误超过最大限制");
        mErrorCodeArray
                .put(NetErrorCode.EMAIL_SEND_TIMES_EXCEED_LIMIT_ERROR, "邮件发送次数超过限制");
        mErrorCodeArray.put(NetErrorCode.EMAIL_NOT_ACTIVED_ERROR, "邮件未激活");
        mErrorCodeArray
                .put(NetErrorCode.MODIFY_PASSWORD_AUTHCODE_EXPIRE_OR_INVALID_ERROR,
                        "修改密码授权码校验非法或过期");
        mErrorCodeArray.put(NetErrorCode.UNIUQECODE_GET_FAILURE_ERROR,
                "唯一授权码获取失败");
        mErrorCodeArray.put(NetErrorCode.IMAGECODE_ILLEGAL_ERROR, "图片验证码非法");
        mErrorCodeArray.put(NetErrorCode.IMAGECODE_EXPIRE_ERROR, "图片验证码过期");

        // Entries for the 2100–2105 codes follow, then the 2110–2113 codes.
        mErrorCodeArray.put(NetErrorCode.OLDPASSWORD_MUST_NOT_SAMEWITH_NEWPASSWORD_ERROR,
                "旧密码和新密码不能相同");
        mErrorCodeArray.put(
                NetErrorCode.LINK_BUSSINESS_SERVER_FAILURE_ERROR,
                "连接应用业务服务器失败");
        mErrorCodeArray.put(NetErrorCode.SESSION_EXPIRE_ERROR, "会话信息已经过期");
        mErrorCodeArray.put(
                NetErrorCode.FILE_SIZE_EXCEED_LIMIT_ERROR, "文件大小超过限定值");
        mErrorCodeArray.put(NetErrorCode.UPLOAD_FILE_TYPE_ERROR,
                "上传的文件类型有误");
        mErrorCodeArray.put(NetErrorCode.UPLOAD_FILE_FAILUE_ERROR,
                "文件上传失败，请重新上传");
        mErrorCodeArray.put(
                NetErrorCode.NOT_ALLOW_MODIFY_MOBILE_OR_EMAIL_ERROR,
                "用户尚未绑定手机或者邮箱，不能修改手机和邮箱");
        mErrorCodeArray.put(NetErrorCode.CAN_NOT_DO_SAFE_CHECK_BY_EMAIL_ERROR,
                "用户尚未绑定邮箱，无法通过邮箱进行安全确认");
        mErrorCodeArray.put(NetErrorCode.CAN_NOT_DO_SAFE_CHECK_BY_MOBILE_ERROR,
                "用户尚未绑定手机，无法通过手机进行安全确认");
        mErrorCodeArray.put(NetErrorCode.INVALID_VERIFY_CODE_ERROR,
                "无效的权限码");
        mErrorCodeArray.put(NetErrorCode.INVALID_ACCESSTOKEN_ERROR,
                "无效的access token信息，可能已经过期");

        // Entries for the binding, nickname and login-format codes, 2121–2128, follow.
        mErrorCodeArray.put(NetErrorCode.THIRD_ACCOUNT_NOT_BIND_ERROR,
                "该第三方帐号尚未绑定，需要先进行绑定");
        mErrorCodeArray.put(
                NetErrorCode.THIRD_ACCOUNT_BIND_ALREADY_ERROR, "该第三方帐号已经绑定过用户，无法进行多次绑定");
        mErrorCodeArray.put(NetErrorCode.CHECK_BINDED_MOBILE_OR_EMAIL_ERROR,
                "请先验证已绑定的手机号或者邮箱");
        mErrorCodeArray.put(
                NetErrorCode.NOT_ALLOW_UNBIND_ALL_RELATIONS_ERROR,
                "对于尚未完善手机和邮箱的帐号，不允许解除所有的绑定关系");
        mErrorCodeArray.put(NetErrorCode.NICKNAME_FORMAT_ERROR, "错误的昵称格式");
        mErrorCodeArray.put(NetErrorCode.NICKNAME_REPEAT_ERROR, "重复的昵称");
        mErrorCodeArray.put(NetErrorCode.ILLEGAL_AREA_INFO_ERROR, "非法的区域信息格式");
        mErrorCodeArray.put(NetErrorCode.USE_MOBILE_EMAIL_DIGITALID_LOGIN_ERROR,
                "请使用邮箱/手机/数字ID进行登陆");
        mErrorCodeArray.put(NetErrorCode.ALREADY_BIND_THIRD,
                "该用户已经绑定过第三方账号，无法进行多次绑定");
        // The last two entries cover 2130 and 2131.
        mErrorCodeArray.put(NetErrorCode.ERR_USER_OR_PASSWORD, "用户名或密码错误");
        mErrorCodeArray.put(NetErrorCode.ERR_LIMIT, "密码错误次数太多，请稍后尝试");
    }

    /**
     * SparseArray.get(key, default) binary-searches the sorted keys and returns the stored
     * message, or the fallback string when the key is absent. For example, 2011 returns its stored
     * message, while 2002 or 9999 return the fallback. The result is never null, unless an entry
     * was stored as null from outside.
     */
    public static String getErrMsg(int errorCode) {
        return mErrorCodeArray.get(errorCode, "未知错误");
    }
}
