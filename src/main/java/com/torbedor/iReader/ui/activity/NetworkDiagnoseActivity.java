package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

public class NetworkDiagnoseActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968620);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // The fragment is added into the container from the layout set just above, so
        // setContentView must come first.
        fragmentTransaction.add(2131755338, NetworkDiagnoseFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(2131296648);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish(), using the same exit animation pair as
        // ActivityContainer.
        Util.overridePendingTransition(this,
                2131034174,
                2131034175);
    }
}
