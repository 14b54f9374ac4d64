/*
 * Shows a layout whose container is filled with a LoadPluginFragment built from the launching
 * intent's extras.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.vellelor.iReaderFree.R;

@SuppressLint("Registered")
public class LoadPluginActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_plugin);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container before adding the new one; commit
        // then schedules the transaction to run asynchronously.
        ft.replace(R.id.load_plugin_container, LoadPluginFragment.newInstance(getIntent().getExtras()));
        ft.commit();
    }
}
