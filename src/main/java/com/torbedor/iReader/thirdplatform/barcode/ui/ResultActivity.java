/*
 * Full-screen activity that shows a text passed in the launching intent under a fixed details
 * title, with a back area and an action button. onCreate sets the window flags and inflates the
 * layout. initViews then looks up the views and reads the "content" extra, and bindListeners
 * attaches the click handlers last, since they need the views already found.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.barcode.widget.TitleTextView;

public class ResultActivity extends ActivityBase {

    private LinearLayout backLayout;
    private LinearLayout resultLayout;
    private TitleTextView titleView;
    private TextView contentView;
    private Button actionButton;

    private String content;

    private void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.public_header_left);
        resultLayout = (LinearLayout) findViewById(R.id.content);
        titleView = (TitleTextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.details);
        actionButton = (Button) findViewById(R.id.btnTroubleShoot);

        // A missing intent or extra leaves content null, which setText shows as empty text.
        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra("content");
        }

        contentView.setText(content);
        titleView.setText(APP.getString(R.string.details_title));
        // The result container starts INVISIBLE, so it keeps its space in the layout while hidden.
        resultLayout.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new BackClickListener(this));
        actionButton.setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Resources come from the application singleton rather than this activity's own context, so
     * lookups made through this activity use the application's resources.
     */
    @Override
    public Resources getResources() {
        return IreaderApplication.getInstance().getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so the no-title and
        // fullscreen settings come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // 设置内容布局
        setContentView(R.layout.details_activity);

        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
