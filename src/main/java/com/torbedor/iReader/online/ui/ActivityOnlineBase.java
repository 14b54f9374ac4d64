package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Base of the screens that only pass a payment or login answer on (e.g. the WeChat pay entry).
 */
public class ActivityOnlineBase extends ActivityBase {
}
