package com.torbedor.iReader.ui.activity;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Base of screens that keep the status bar shown; the web bridge treats them differently from
 * full-screen pages.
 */
public class ActivityNotFullScreen extends ActivityBase {
}
