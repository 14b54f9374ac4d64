package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.os.Bundle;

/**
 * The page that hands a status to the Weibo app. The Weibo SDK is not part of this build, so the
 * share cannot be made: it is reported as failed and the page closes.
 */
public class WeiboShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Share.getInstance().setSharedStatus(2);
        finish();
    }
}
