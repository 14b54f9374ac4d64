package cn.dradaria.componentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.dradaria.componentsdk.constant.CallbackListener;
import cn.dradaria.componentsdk.ui.CheckActivity;
import cn.dradaria.paycomponent.PayComponentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Paying hands the order to the pay component app, or installs it first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayComponentClientTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private Integer mCode;

    @After
    public void tearDown() {
        PayClientManager.reset();
    }

    private void pay() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_no", "o-1");
        params.put("amount", "100");
        PayComponentClient.openPayComponent(mActivity, params, new CallbackListener<String>() {
            @Override
            public void callback(int responseCode, String data) {
                mCode = responseCode;
            }
        });
    }

    @Test
    public void payWithComponentInstalledAnswersUnpaid() {
        PackageInfo info = new PackageInfo();
        info.packageName = PayClientManager.PAY_COMPONENT_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        pay();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PayClientManager.PAY_ACTION, started.getAction());
        assertEquals("o-1", ((HashMap<?, ?>) started.getSerializableExtra("pay_info")).get("order_no"));
        Robolectric.buildActivity(PayComponentActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no pay result", mCode);
        assertEquals(10001, mCode.intValue());
    }

    /** Without the component the install path starts; without storage permission it ends at once. */
    @Test
    public void payWithoutComponentTakesInstallPath() {
        pay();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CheckActivity> check = Robolectric.buildActivity(CheckActivity.class, started).create();
        check.get().onRequestPermissionsResult(CheckActivity.REQUEST_SD_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(10008, mCode.intValue());

        // Granted, the component is installed from this app's assets, which hold no copy of it.
        mCode = null;
        pay();
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(CheckActivity.class, shadowOf(mActivity).getNextStartedActivity()).create();
        assertEquals(10005, mCode.intValue());
    }

    /**
     * Tapping install on Android 7 or newer hands the installer a content URI it may read, of the
     * copy kept in this app's own files, which no other app may replace.
     */
    @Test
    public void installPromptGetsContentUriOfOwnCopy() {
        pay();
        shadowOf(mActivity).getNextStartedActivity();
        PayClientManager.getInstance(mActivity).mHandler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("install reported failed", mCode);
        Intent install = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/files/NubiaPayComponent.apk", install.getData().getPath());
    }
}
