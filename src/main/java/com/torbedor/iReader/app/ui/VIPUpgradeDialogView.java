package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import app.core.UrlLauncher;
import app.core.VipUpgradeTipHelper;

/**
 * The bar that invites the user to upgrade to VIP: its text opens the VIP page, its cross closes
 * it (which VipUpgradeTipHelper counts).
 */
public class VIPUpgradeDialogView extends LinearLayout {

    public static final String URL_VIP_PAGE = URL.URL_BASE_PHP + "/web/vip";

    /** Whether the bar has a position to show at. */
    public boolean canShow;

    private final TextView mText;
    private int mPosition;

    public VIPUpgradeDialogView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xE6333333);
        int padding = Util.dipToPixel2(12);
        setPadding(padding, padding / 2, padding, padding / 2);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(padding, 0, 0, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("open");
                UrlLauncher.openUrl(URL.appendURLParam(URL_VIP_PAGE + "?pos=" + mPosition));
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("close");
                VipUpgradeTipHelper.markClosed();
                setVisibility(GONE);
            }
        });
    }

    public void bindPosition(int position) {
        mPosition = position;
        mText.setText(VipUpgradeTipHelper.tipText);
        canShow = true;
    }

    public void reportExposure(String page, int position, boolean realTime, String extra) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("page", page);
        args.put("position", String.valueOf(position));
        args.put("extra", extra);
        BEvent.event("vip_upgrade_show", args, realTime);
    }

    private void reportClick(String action) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("action", action);
        args.put("position", String.valueOf(mPosition));
        BEvent.event("vip_upgrade_click", args);
    }
}
