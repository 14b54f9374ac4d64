/*
 * Lists the login methods, with an int lookup that follows the declaration order.
 */
package com.torbedor.iReader.account;

public enum LoginType
{
    // 未知登录方式
    Unkonw,
    // 手机登录
    Phone,
    // 帐号Id登录 （邮箱，Id）
    TorbedorId,
    // 忘记密码采取的登录
    Forget,
    // 授权页带用户密码登陆
    AuthCode,
    // 微信登录
    ThirdPlatformWeixin,
    // QQ登录
    ThirdPlatformQQ,
    // 微博登录
    ThirdPlatformWeibo,
    // 安全密码修改时，采用的鉴权
    ChangePwd,
    // 绑手机时，采用的鉴权
    BundPhone,
    // 第三方登录时，去绑定手机
    NeedBindPhone,
    // 异常情况登录下（需要账号操作以验证账号的绑定手机）
    NeedVerify;

    /**
     * Maps 0 to 11 onto the constants in declaration order, e.g. 5 gives ThirdPlatformWeixin; any
     * other value, negative or above 11, falls back to Unkonw. Reordering the constants would make
     * this disagree with ordinal().
     */
    public static LoginType valueOf(int index)
    {
        switch (index)
        {
            case 0:
                return Unkonw;
            case 1:
                return Phone;
            case 2:
                return TorbedorId;
            case 3:
                return Forget;
            case 4:
                return AuthCode;
            case 5:
                return ThirdPlatformWeixin;
            case 6:
                return ThirdPlatformQQ;
            case 7:
                return ThirdPlatformWeibo;
            case 8:
                return ChangePwd;
            case 9:
                return BundPhone;
            case 10:
                return NeedBindPhone;
            case 11:
                return NeedVerify;
        }
        return Unkonw;
    }
}
