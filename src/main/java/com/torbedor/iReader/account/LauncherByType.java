package com.torbedor.iReader.account;

public enum LauncherByType
{
    // 未知
    Unknow,
    // 个人中心
    Person,
    // 退出应用
    ExitApp,
    // 书架云图标
    Cloud,
    // 扫描二维码
    QRCode,
    // JS登录
    JSAuthor,
    // JS切换登录
    JSSwitchUser,
    // 打开登录
    OpenAuthor,
    // 启动设置应用锁登录
    AppLock,
    // 跳转在线商城
    OnlineShop,
    // 开机帐号验证
    Welcome,
    // Js修改密码
    JSChangePwd,
    // JS绑定手机
    JSBindPhone,
    // 消息中心
    MESSAGE,
    // 座位图
    SEAT,
    // 查找
    SEARCH,
    // 设置－帐号与安全中的绑定手机，更换手机，邮箱修改登录密码，忘记密码，修改安全密码，忘记安全密码
    ACCOUNTSAFE,
    // 切换为手机登录
    SwitchUser,
    // 设置――账号与安全――修改安全密码
    RESETSOFTPSW,
    // 订购
    ORDER,

    // 标识、区分启用类型
    mLauncherBy,

    // Js领取用户福利
    UserGift,
    //Js启动云同步
    CloudSync;
}
