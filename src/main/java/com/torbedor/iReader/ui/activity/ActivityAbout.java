package com.torbedor.iReader.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * "About": the app's name and version.
 */
public class ActivityAbout extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(name);
        TextView version = new TextView(this);
        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("V" + info.versionName);
        } catch (Exception e) {
            version.setText("");
        }
        root.addView(version);
        setContentView(root);
    }
}
