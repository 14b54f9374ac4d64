package com.torbedor.iReader.account;

public enum LauncherForType
{
    // 登录 （用户信息ok，第三方平台授权，直接登录）
    LOGIN,
    // 修改密码 (抛出原密码)
    CHANGE_PWD,
    // 绑定手机(已登录,异常情况需要踢下线)
    BIND_PHONE,
    // 帐号验证(异常情况需要验证账号)
    NEED_VERIFY,
    // 绑定手机号(异常情况需要绑定手机号)
    NEED_BIND
}
