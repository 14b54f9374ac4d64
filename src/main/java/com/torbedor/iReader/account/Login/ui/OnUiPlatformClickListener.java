package com.torbedor.iReader.account.Login.ui;

/**
 * The platforms the login screen offers as one-tap login buttons.
 */
public interface OnUiPlatformClickListener
{
    enum Platform
    {
        weixin, qq, sina, douyin, nubia
    }
}
