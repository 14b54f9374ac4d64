package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * "More" window of the comic and PDF reader: the brightness panel, then the page direction
 * (LEFT_RIGHT / UP_DOWN), eye protection (PROTECT_EYES), screen orientation (ADJUST_SCREEN_LL)
 * and settings (SETTING) buttons, whose tags tell the click listener which was tapped.
 */
public class WindowPdfReadMore extends WindowBase {

    private final WindowReadBright mBright;
    private View.OnClickListener mMenuClickListener;
    private View.OnLongClickListener mMenuLongClickListener;
    private TextView mLeftRight;
    private TextView mUpDown;
    private TextView mProtectEyes;
    private TextView mAdjustScreen;
    private boolean mNeedRefresh;
    private boolean mByPage = true;
    private boolean mPortrait = true;
    private LinearLayout mBody;

    public WindowPdfReadMore(Context context) {
        super(context);
        mBright = new WindowReadBright(context);
    }

    /** The brightness part, to be set up (init, listeners) before the window is shown. */
    public WindowReadBright getWindowReadBright() {
        return mBright;
    }

    public void setOnMenuOnClickListener(View.OnClickListener listener) {
        mMenuClickListener = listener;
    }

    public void setOnMenuLongClickListener(View.OnLongClickListener listener) {
        mMenuLongClickListener = listener;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        mBody = new LinearLayout(getContext());
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setBackgroundColor(0xF7FFFFFF);
        ViewGroup brightPanel = (ViewGroup) mInflater.inflate(com.vellelor.iReaderFree.R.layout.layout_read_bright, null);
        mBright.buildView(brightPanel);
        mBody.addView(brightPanel);
        LinearLayout row = new LinearLayout(getContext());
        mLeftRight = button(row, "左右翻页", "LEFT_RIGHT");
        mUpDown = button(row, "上下滚动", "UP_DOWN");
        mProtectEyes = button(row, "护眼", "PROTECT_EYES");
        mAdjustScreen = button(row, "横屏", "ADJUST_SCREEN_LL");
        button(row, "设置", "SETTING");
        mBody.addView(row);
        addButtom(mBody);
        setReadModeByPage(mByPage, true);
        switchProtectEyesStatus(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        switchAdjustScreenStatus(mPortrait);
    }

    private TextView button(LinearLayout row, String text, String tag) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onClick(v);
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mMenuLongClickListener != null && mMenuLongClickListener.onLongClick(v);
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * @param byPage pages turn left and right (true) or scroll up and down
     * @param enabled whether the chosen direction could be applied
     */
    public void setReadModeByPage(boolean byPage, boolean enabled) {
        if (enabled) {
            mByPage = byPage;
        }
        if (mLeftRight != null) {
            mLeftRight.setTextColor(mByPage ? 0xFFE8554D : 0xFF333333);
            mUpDown.setTextColor(mByPage ? 0xFF333333 : 0xFFE8554D);
        }
    }

    public void switchProtectEyesStatus(boolean on) {
        if (mProtectEyes != null) {
            mProtectEyes.setTextColor(on ? 0xFF8BB900 : 0xFF333333);
        }
    }

    /** @param portrait the screen is upright, so the button offers landscape */
    public void switchAdjustScreenStatus(boolean portrait) {
        mPortrait = portrait;
        if (mAdjustScreen != null) {
            mAdjustScreen.setText(portrait ? "横屏" : "竖屏");
        }
    }

    /** The layout must be laid out again when the window shows next (the screen turned). */
    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public void refreshLayout() {
        if (mNeedRefresh && mBody != null) {
            mBody.requestLayout();
            mNeedRefresh = false;
        }
    }

    /** The system bars changed (shown or hidden): the window is laid out again. */
    public void refreshSystemBar() {
        mNeedRefresh = true;
        refreshLayout();
    }
}
