package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.text.InputType;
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
 * Sets the app lock password (four digits, entered twice) and turns the lock on.
 */
public class AppLockSetPasswordActivity extends AppLockActivityBase {

    private EditText mFirst;
    private EditText mSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // AppLockActivityBase styles the title bar, which it finds under the usual id.
        ZYToolbar bar = new ZYToolbar(this);
        bar.setId(R.id.tool_bar);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFirst = field("设置4位数字密码");
        mSecond = field("再次输入密码");
        root.addView(mFirst, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mSecond, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private EditText field(String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return edit;
    }

    private void save() {
        String first = mFirst.getText().toString();
        if (first.length() != 4) {
            APP.showToast("请输入4位数字密码");
            return;
        }
        if (!first.equals(mSecond.getText().toString())) {
            APP.showToast("两次输入的密码不一致");
            mSecond.setText("");
            return;
        }
        SPHelper.getInstance().setString(AppLockActivity.KEY_PASSWORD, first);
        ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock = true;
        finish();
    }
}
