package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import app.core.BookContext;
import app.core.CustomSummary;
import app.core.SerialBookManager;
import app.core.StyleListener;

/**
 * The reading settings window: font size, simplified/traditional text, more fonts, the themes and
 * the layouts (styles) of the reader, and the page-turning choices of its WindowReadType.
 */
public class WindowReadFont extends WindowBase {

    /** Index of the theme row item last scrolled to, kept while the reader stays open. */
    public static int gLastItemIndex;

    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 80;

    private final BookContext mBook;
    private final int mLanguageMode;
    private final int mFontType;
    private final boolean mLocalBook;
    private final WindowReadType mReadType;
    private SerialBookManager mSerialBookManager;
    private ListenerFont mFontListener;
    private StyleListener mStyleListener;
    private int mFontSize;
    private String mUseTheme;
    private String mUseLayout;
    private String mUseStyle;
    private Map<String, CustomSummary> mThemes;
    private Map<String, CustomSummary> mStyles;
    private Map<String, CustomSummary> mLayouts;
    private TextView mSizeText;

    /**
     * @param languageMode the text's current script (1 for traditional)
     * @param fontType 0 for a book, 1 for a serial in progress, 2 for a finished serial
     */
    public WindowReadFont(Activity activity, BookContext book, int languageMode, int fontType, boolean isLocalBook) {
        super(activity);
        mBook = book;
        mLanguageMode = languageMode;
        mFontType = fontType;
        mLocalBook = isLocalBook;
        mReadType = new WindowReadType(activity);
    }

    public WindowReadType getWindowReadType() {
        return mReadType;
    }

    public void setSerialBookManager(SerialBookManager manager) {
        mSerialBookManager = manager;
    }

    public void setListener(int fontSize, ListenerFont listener) {
        mFontSize = fontSize;
        mFontListener = listener;
    }

    public void setListenerStyleItem(StyleListener listener) {
        mStyleListener = listener;
    }

    public void setUserSet(String useTheme, String useLayout, String useStyle) {
        mUseTheme = useTheme;
        mUseLayout = useLayout;
        mUseStyle = useStyle;
    }

    public void setSummaryMap(Map<String, CustomSummary> themes, Map<String, CustomSummary> styles,
                              Map<String, CustomSummary> layouts) {
        mThemes = themes;
        mStyles = styles;
        mLayouts = layouts;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(0xF7FFFFFF);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        body.setPadding(padding, padding, padding, padding);
        body.addView(fontRow());
        body.addView(summaryRow(mThemes, mUseTheme, 1));
        body.addView(summaryRow(mLayouts, mUseLayout, 2));
        View panel = mReadType.getPanel();
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        body.addView(panel);
        addButtom(body);
    }

    private View fontRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(text("A-", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(-2);
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSizeText = text(String.valueOf(mFontSize), null);
        row.addView(mSizeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text("A+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontSize(2);
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final TextView language = text(mLanguageMode == 1 ? "繁" : "简", null);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toTraditional = "简".contentEquals(language.getText());
                if (mFontListener != null && mFontListener.changeLanguage(!toTraditional)) {
                    language.setText(toTraditional ? "繁" : "简");
                }
            }
        });
        row.addView(language, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text("字体", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFontListener != null) {
                    mFontListener.tryLoadFont();
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private void changeFontSize(int step) {
        int size = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, mFontSize + step));
        if (size == mFontSize) {
            return;
        }
        mFontSize = size;
        mSizeText.setText(String.valueOf(size));
        if (mFontListener != null) {
            mFontListener.onChangeFontSize(size);
        }
    }

    /** A scrolling row of the summaries; a tap selects one with the given type. */
    private View summaryRow(Map<String, CustomSummary> summaries, String selected, final int type) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        if (summaries == null) {
            return scroll;
        }
        for (final CustomSummary summary : summaries.values()) {
            TextView item = text(summary.name != null ? summary.name : summary.value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStyleListener != null) {
                        mStyleListener.onStyleSelected(summary, type);
                    }
                }
            });
            item.setTextColor(summary.value != null && summary.value.equals(selected) ? 0xFFE8554D : 0xFF333333);
            row.addView(item);
        }
        return scroll;
    }

    private TextView text(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
