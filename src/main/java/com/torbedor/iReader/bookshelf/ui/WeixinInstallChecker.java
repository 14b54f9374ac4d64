package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;

public class WeixinInstallChecker {

    public static void startWithIntent(Activity activity, Intent intent) {
    }
}
