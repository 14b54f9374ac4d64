package com.vellelor.iReaderFree.wxapi;

/**
 * The free edition's name for the WeChat registration receiver.
 */
public class WxRegisterReceiver extends com.vellelor.iReaderNubia.wxapi.WxRegisterReceiver {
}
