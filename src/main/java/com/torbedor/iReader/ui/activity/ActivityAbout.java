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
        // the column gives each text its full width: the text is centred in it
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(name);
        TextView version = new TextView(this);
        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        version.setGravity(Gravity.CENTER_HORIZONTAL);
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
