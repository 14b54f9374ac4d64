package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * The reader's side of the module that floats messages (pendants) over the reading page. While
 * it is not bound there is no message view and the calls do nothing.
 */
public class BookBrowserProxy extends Proxy<IBinder> {
    public static final int CODE_MESSAGE_VIEW = 1;
    public static final int CODE_SHOW_MESSAGE = 2;
    public static final int CODE_HIDE_MESSAGE = 3;
    public static final int CODE_THEME_CHANGE = 4;

    @Override
    public String getModuleId() {
        return "bookbrowser";
    }

    public BookBrowserProxy() {
        super();
    }

    public View getMessageView(Activity activity, Handler handler) {
        Object view = transactObject(CODE_MESSAGE_VIEW, new Object[]{activity, handler}, null);
        return view instanceof View ? (View) view : null;
    }

    public void showMessageView(Bundle data) {
        transactObject(CODE_SHOW_MESSAGE, data, null);
    }

    public void hideMessageView(String type) {
        transactObject(CODE_HIDE_MESSAGE, type, null);
    }

    public void onThemeChange() {
        transactObject(CODE_THEME_CHANGE, null, null);
    }
}
