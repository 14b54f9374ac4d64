package com.torbedor.iReader.theme.base;

import android.support.v4.app.FragmentActivity;

/**
 * An activity whose views follow the app's theme.
 */
public class ThemeFragmentActivity extends FragmentActivity {
}
