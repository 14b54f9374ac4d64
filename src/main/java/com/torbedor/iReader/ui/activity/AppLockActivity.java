package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.vellelor.iReaderFree.R;

/**
 * Lock screen of the app lock: the app opens again only with the lock password. Started with
 * close_app_lock, the right password turns the lock off.
 */
public class AppLockActivity extends AppLockActivityBase {

    static final String KEY_PASSWORD = "app_lock_password";

    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // AppLockActivityBase styles the title bar, which it finds under the usual id.
        ZYToolbar bar = new ZYToolbar(this);
        bar.setId(R.id.tool_bar);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mInput = new EditText(this);
        mInput.setHint("请输入密码");
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(mInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void check() {
        String saved = SPHelper.getInstance().getString(KEY_PASSWORD, "");
        if (TextUtils.isEmpty(saved) || !saved.equals(mInput.getText().toString())) {
            APP.showToast("密码错误");
            mInput.setText("");
            return;
        }
        APP.appIsLock = false;
        if (getIntent().getBooleanExtra("close_app_lock", false)) {
            ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock = false;
            SPHelper.getInstance().setString(KEY_PASSWORD, "");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the app is locked, back leaves the app instead of revealing it.
        if (APP.appIsLock && !getIntent().getBooleanExtra("close_app_lock", false)) {
            moveTaskToBack(true);
            return;
        }
        super.onBackPressed();
    }
}
