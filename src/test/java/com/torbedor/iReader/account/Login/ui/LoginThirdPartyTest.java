package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ZYAuthorActivity;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The login page and a platform's sign-in that fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdPartyTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        APP.setCurrActivity(null);
    }

    @Test
    public void qqSignInErrorIsShownOnTheLoginPage() {
        RunningTasks.onTop(LoginActivity.class);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(mApp.getString(R.string.login_get_pcode),
                ((TextView) page.findViewById(R.id.login_pcode_get)).getText().toString());

        page.findViewById(R.id.account_block_threeplatform_tencent_qq).performClick();
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null
                && !ZYAuthorActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull("ZYAuthorActivity not started", intent);
        // QQ is not on the phone: its SDK answers with an error, which is no cancel
        Robolectric.buildActivity(ZYAuthorActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
    }
}
