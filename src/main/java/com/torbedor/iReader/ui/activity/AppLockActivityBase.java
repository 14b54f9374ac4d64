/*
 * A base activity with a plain, non-themed toolbar and no translucent bars. The back icon is drawn
 * at alpha 120 out of 255, and setCurrAcvitity is overridden to do nothing.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.vellelor.iReaderFree.R;

@SuppressLint("Registered")
public class AppLockActivityBase extends ActivityBase {

    @Override
    protected boolean isThemeToolbar() {
        return false;
    }

    @Override
    protected void onResume() {
        // The toolbar colors are reapplied on every resume, after the base class's onResume has
        // run.
        super.onResume();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(Color.parseColor("#ff999999"));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setNavigationIcon(R.drawable.toolbar_back);
        mToolbar.getNavigationIcon().setAlpha(120);
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected void setCurrAcvitity() {

    }
}
