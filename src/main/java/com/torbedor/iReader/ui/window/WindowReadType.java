package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-turning and display choices of the reading menu: the page effects (tagged 0 to 3), and
 * the read-aloud, screen orientation, eye protection, full-screen turning and "more settings"
 * buttons (tagged TTS, SCREEN, PROTECT_EYES, FULL_SCREEN_FLIP, SETTING). The font window shows it inside itself.
 */
public class WindowReadType extends AbsWindow {

    private static final String[] EFFECT_NAMES = {"覆盖", "仿真", "平移", "滚屏"};

    private final List<TextView> mEffectButtons = new ArrayList<TextView>();
    private TextView mScreenButton;
    private TextView mEyeButton;
    private TextView mFullScreenButton;
    private TextView mSettingButton;
    private View.OnClickListener mReadTypeListener;
    private View.OnClickListener mFunctionListener;
    private View.OnLongClickListener mLongClickListener;
    private LinearLayout mPanel;

    public WindowReadType(Context context) {
        super(context);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addRoot(getPanel(), params);
    }

    /** The panel of choices, made once; the font window puts it in its own body. */
    public View getPanel() {
        if (mPanel != null) {
            return mPanel;
        }
        mPanel = new LinearLayout(getContext());
        mPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout effects = new LinearLayout(getContext());
        for (int i = 0; i < EFFECT_NAMES.length; i++) {
            TextView button = button(EFFECT_NAMES[i]);
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReadTypeListener != null) {
                        mReadTypeListener.onClick(v);
                    }
                }
            });
            mEffectButtons.add(button);
            effects.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mPanel.addView(effects);
        LinearLayout functions = new LinearLayout(getContext());
        function(functions, "听书", "TTS");
        mScreenButton = function(functions, "横屏", "SCREEN");
        mEyeButton = function(functions, "护眼", "PROTECT_EYES");
        mFullScreenButton = function(functions, "全屏翻页", "FULL_SCREEN_FLIP");
        mSettingButton = function(functions, "更多设置", "SETTING");
        mPanel.addView(functions);
        setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
        return mPanel;
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private TextView function(LinearLayout row, String text, String tag) {
        TextView button = button(text);
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFunctionListener != null) {
                    mFunctionListener.onClick(v);
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mLongClickListener != null && mLongClickListener.onLongClick(v);
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnReadTypeClickListener(View.OnClickListener listener) {
        mReadTypeListener = listener;
    }

    /** Clicks on the function buttons (their tags say which). */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mFunctionListener = listener;
    }

    public void setOnViewLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Marks the page effect of the given type as chosen. */
    public void setPageItemSelector(int type) {
        for (int i = 0; i < mEffectButtons.size(); i++) {
            mEffectButtons.get(i).setTextColor(i == type ? 0xFFE8554D : 0xFF333333);
        }
    }

    public void setPageItemSelector(View selected) {
        if (selected != null && selected.getTag() instanceof Integer) {
            setPageItemSelector((Integer) selected.getTag());
        }
    }

    public void setAdjustScreenStatus(boolean enabled, int drawableRes, String text) {
        if (mScreenButton == null) {
            return;
        }
        mScreenButton.setEnabled(enabled);
        mScreenButton.setText(text);
        mScreenButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setEyeProctectBg(int drawableRes) {
        if (mEyeButton != null) {
            mEyeButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        }
    }

    public void setFullScreenNextPage(int drawableRes) {
        if (mFullScreenButton != null) {
            mFullScreenButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        }
    }
}
