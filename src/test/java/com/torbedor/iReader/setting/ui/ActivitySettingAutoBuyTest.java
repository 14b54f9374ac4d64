package com.torbedor.iReader.setting.ui;

import static com.vellelor.iReader.RunningTasks.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.componentsdk.PayClientManager;
import cn.dradaria.paycomponent.PayComponentActivity;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.stub.AppServer;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.torbedor.iReader.ui.fragment.AutoPaymentFragment;
import com.vellelor.iReader.RunningTasks;
import com.vellelor.iReader.StandIns;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The automatic recharge page shows the server's settings and turns them off (against the app's server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingAutoBuyTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandIns.appServer();
        Account.getInstance().updateAccount("", "reader7", "1", "Seven", "token7", "", "");
        // a signed, paid pay contract: payment here ends unpaid, so only the test can sign it
        mServer.autoPay().sign("reader7");
    }

    @After
    public void tearDown() {
        Account.getInstance().logout();
        mServer.stop();
        PayClientManager.reset();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private ActivitySettingAutoBuy open(int button) throws InterruptedException {
        // the app posts its toasts to the screen on top
        RunningTasks.onTop(ActivitySettingAutoBuy.class);
        final ActivitySettingAutoBuy activity = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        final TextView pay = (TextView) activity.findViewById(R.id.auto_payment_btn);
        await(() -> mApp.getString(button).equals(pay.getText().toString()));
        return activity;
    }

    private ActivitySettingAutoBuy openSigned() throws InterruptedException {
        ActivitySettingAutoBuy activity = open(R.string.save_note);
        assertFalse("nothing changed yet", activity.findViewById(R.id.auto_payment_btn).isEnabled());
        return activity;
    }

    /** A user without auto-pay taps 开通: the contract's payment goes to the pay component, which answers unpaid. */
    @Test
    public void signingUpPaysTheContractUnpaid() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        PackageInfo component = new PackageInfo();
        component.packageName = PayClientManager.PAY_COMPONENT_PACKAGE;
        shadowOf(mApp.getPackageManager()).installPackage(component);
        open(R.string.auto_payment_btn).findViewById(R.id.auto_payment_btn).performClick();
        await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent pay = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PayClientManager.PAY_ACTION, pay.getAction());
        Robolectric.buildActivity(PayComponentActivity.class, pay).create();
        await(() -> "未支付，订单已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A user without auto-pay sees the levels and 开通自动续费 on the screen. */
    @Test
    public void levelsAndSignUpLieOnTheScreen() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        View screen = open(R.string.auto_payment_btn).getWindow().getDecorView();
        for (String text : new String[] {"5元", "30元", "开通自动续费"}) {
            assertTrue(text, RunningTasks.onScreen(screen, text));
        }
    }

    /** The user confirms turning it off in the dialog; the page closes. */
    @Test
    public void signedRechargeIsShownAndTurnedOff() throws Exception {
        final ActivitySettingAutoBuy activity = openSigned();
        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, "再想想").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("keeping it closes nothing", activity.isFinishing());

        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭自动购买").performClick();
        await(activity::isFinishing);
        assertEquals(mApp.getString(R.string.auto_payment_close_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredSignUpSaysItFailed() throws Exception {
        Account.getInstance().updateAccount("", "reader9", "1", "Nine", "token9", "", "");
        ActivitySettingAutoBuy activity = open(R.string.auto_payment_btn);
        mServer.stop();
        activity.findViewById(R.id.auto_payment_btn).performClick();
        await(() -> mApp.getString(R.string.auto_payment_open_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unansweredCloseKeepsThePage() throws Exception {
        ActivitySettingAutoBuy activity = openSigned();
        mServer.stop();
        activity.findViewById(R.id.auto_payment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭自动购买").performClick();
        await(() -> mApp.getString(R.string.open_book_drm_no_net).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    /** Logged out, the server refuses the settings: the empty view shows, and its retry asks again once logged in. */
    @Test
    public void refusedInfoShowsTheEmptyViewWhoseRetryAsksAgain() throws Exception {
        Account.getInstance().logout();
        RunningTasks.onTop(ActivitySettingAutoBuy.class);
        ActivitySettingAutoBuy activity = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        View empty = activity.findViewById(R.id.auto_payment_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.auto_payment_content).getVisibility());

        Account.getInstance().updateAccount("", "reader7", "1", "Seven", "token7", "", "");
        empty.performClick();
        TextView pay = (TextView) activity.findViewById(R.id.auto_payment_btn);
        await(() -> mApp.getString(R.string.save_note).equals(pay.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_payment_content).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Levels sent without a choice (focusIndex -1) show the first one. */
    @Test
    public void levelWithoutChoiceShowsTheFirst() throws Exception {
        AutoPaymentFragment page = (AutoPaymentFragment) openSigned().getCoverFragmentManager().getTopFragment();
        page.bindAutoPayBean(JSON.parseObject("{\"signStatus\":true,\"amountInfo\":{\"unit\":\"元\","
                + "\"focusIndex\":-1,\"list\":[{\"price\":\"40\"}]}}", AutoPayBean.class));
        assertEquals("40元", page.autoPaymentLevelItem.valueText.getText().toString());
    }
}
