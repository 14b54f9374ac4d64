/*
 * Shows the network diagnose fragment in its container under a toolbar titled from a string
 * resource, and plays the push-right transition whenever it finishes.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;
import com.vellelor.iReaderFree.R;

public class NetworkDiagnoseActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnose);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // add, unlike replace, places the fragment over whatever is already in the container;
        // commit runs it later on the main thread.
        fragmentTransaction.add(R.id.network_diagnose_container, NetworkDiagnoseFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.network_diagnose_title);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in,
                R.anim.push_right_out);
    }
}
