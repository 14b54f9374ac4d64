package com.zendalia.ssp.base.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.ssp.base.utils.Utils;

/**
 * Asks before an ad's app is downloaded, with the file name to save it under, which the user may
 * change.
 */
public class DownloadDialog extends Dialog {
    public interface YesOnclickListener {
        void onYesClick(String fileName);
    }

    public interface NoOnclickListener {
        void onNoClick();
    }

    private String fileName;
    private String yesText;
    private String noText;
    private YesOnclickListener yesListener;
    private NoOnclickListener noListener;
    private EditText nameEdit;

    public DownloadDialog(Context context) {
        super(context);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (nameEdit != null) {
            nameEdit.setText(fileName);
        }
    }

    /** text "" keeps the default label. */
    public void setYesOnclickListener(String text, YesOnclickListener listener) {
        yesText = text;
        yesListener = listener;
    }

    public void setNoOnclickListener(String text, NoOnclickListener listener) {
        noText = text;
        noListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Utils.dip2px(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText("下载文件");
        title.setTextSize(18);
        root.addView(title);

        nameEdit = new EditText(getContext());
        nameEdit.setSingleLine(true);
        nameEdit.setText(fileName);
        root.addView(nameEdit);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button no = new Button(getContext());
        no.setText(TextUtils.isEmpty(noText) ? "取消" : noText);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        Button yes = new Button(getContext());
        yes.setText(TextUtils.isEmpty(yesText) ? "下载" : yesText);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick(nameEdit.getText().toString());
                }
            }
        });
        buttons.addView(no);
        buttons.addView(yes);
        root.addView(buttons);
        setContentView(root);
    }
}
