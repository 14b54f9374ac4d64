/*
 * Hosts the account screen: BaseActivity inflates activity_main and wires the title bar, then this
 * class looks up the title bar and root layout, finishing itself if any step of creation throws.
 * Back presses queue hiding of the soft keyboard before the normal back handling, and pausing
 * stops the current sound stream when a SoundPool exists. Nothing is added to the saved-instance
 * bundle.
 */
package cn.dradaria.oauthsdk.ui;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.mergesdk.R;

import java.util.List;

public class AccountIntroActivity extends BaseMessageActivity {

    public FragmentManager mFragmentManager;
    public boolean mIsCancelled = false;
    /**
     * Key and values for a mute or play voice state; mVoiceStatus starts muted, value 0.
     */
    public static final String MAGIC_VOICE_STATE = "cn.dradaria.MAGIC_VOICE_STATE";
    public static final int MAGIC_VOICE_STATE_MUTE = 0;
    public static final int MAGIC_VOICE_STATE_PLAY = 1;
    public int mVoiceStatus = MAGIC_VOICE_STATE_MUTE;
    public SoundPool soundPool;
    public int soundId;
    public int streamId;
    public int voiceStatus;
    public MyTitleBarView myTitleBarView;
    public LinearLayout ll;
    public boolean mIsCreat = true;

    @Override
    public void onBackPressed() {
        onBackPressed(1);// 按back
    }

    /**
     * Does not call super, so views and fragments add no state to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // A layout without a MyTitleBarView at R.id.tb makes BaseActivity.initTitleBar throw;
            // the catch below then finishes the activity instead of crashing.
            super.onCreate(savedInstanceState);
            mFragmentManager = getSupportFragmentManager();
            myTitleBarView = (MyTitleBarView) findViewById(R.id.tb);
            ll = (LinearLayout)findViewById(R.id.act_main);
            SDKLogUtils.i(this.getClass().getSimpleName() + "=onCreate()");
        } catch (Exception e) {
            SDKLogUtils.i(e.getMessage());
            SDKLogUtils.i("AccountIntroActivity onCreate failed");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
    }

    /**
     * keyCode is not read; the keyboard hide runs at the next idle moment, after the default back
     * handling below has already run.
     */
    public void onBackPressed(int keyCode) {
        hideSoftInput();
        super.onBackPressed();
    }

    /**
     * Passes an activity result to every non-null attached fragment; getFragments may return null,
     * hence the check.
     */
    private void onFragmentResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Synchronized on the activity; does nothing while soundPool is null and pauses only the
     * stream held in streamId.
     */
    private synchronized void pausePlay() {
        if (null != soundPool) {
            soundPool.pause(streamId);
        }
    }
}
