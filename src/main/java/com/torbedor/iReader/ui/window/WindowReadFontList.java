package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.util.HashMap;

/**
 * Bottom window listing the reading fonts: the system font and the fonts in the font folder. A
 * tap picks the font; fonts still downloading show their progress.
 */
public class WindowReadFontList extends WindowBase {

    public static final String SYSTEM_FONT = "";

    /** A font was picked; locationDirect tells where the choice came from (0 for this list). */
    public interface OnFontFamilyChangedListener {
        void onFontFamilyChanged(String fontFamily, int locationDirect);
    }

    private OnFontFamilyChangedListener mListener;
    private LinearLayout mList;
    private final HashMap<String, TextView> mRows = new HashMap<String, TextView>();

    public WindowReadFontList(Context context) {
        super(context);
    }

    public void setOnFontFamilyChangedListener(OnFontFamilyChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        ScrollView scroll = new ScrollView(getContext());
        mList = new LinearLayout(getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        addRow("系统字体", SYSTEM_FONT);
        File[] files = new File(PATH.getFontDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))) {
                    addRow(name.substring(0, dot), name.substring(0, dot));
                }
            }
        }
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.45f);
        addButtom(scroll, LinearLayout.LayoutParams.MATCH_PARENT);
        scroll.getLayoutParams().height = height;
    }

    private void addRow(String label, final String family) {
        TextView row = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setText(label);
        String current = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        row.setTextColor(family.equals(current == null ? "" : current) ? 0xFFE8554D : 0xFF333333);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFontFamilyChanged(family, 0);
                }
                close();
            }
        });
        mRows.put(family, row);
        mList.addView(row);
    }

    /** A font download moved on: its row shows the state, or becomes choosable once done. */
    public void onDownloadStatus(FileDownloadInfor info) {
        if (info == null || mList == null) {
            return;
        }
        String name = info.mFileName;
        if (name != null) {
            int dot = name.lastIndexOf('.');
            name = new File(dot > 0 ? name.substring(0, dot) : name).getName();
        }
        TextView row = mRows.get(name);
        if (row == null && name != null) {
            addRow(info.mShowName != null ? info.mShowName : name, name);
            row = mRows.get(name);
        }
        if (row != null && info.mDownload_INFO != null) {
            row.setEnabled(info.mDownload_INFO.getDownloadProgress() >= 1);
            row.setText((info.mShowName != null ? info.mShowName : name) + "  "
                    + DOWNLOAD_INFO.DFormat.format(info.mDownload_INFO.getDownloadProgress() * 100) + "%");
        }
    }
}
