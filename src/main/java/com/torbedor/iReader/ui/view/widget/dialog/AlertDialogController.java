package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;

/**
 * The app's alert: a title, a message or a custom view, and up to three buttons. The result goes
 * to the listener as footer events: 11 for the right (confirm) button, 12 for the left (cancel)
 * one, 13 for the middle one and 1 when the dialog is cancelled without a button.
 */
public class AlertDialogController {

    public static final int EVENT_CONFIRM = 11;
    public static final int EVENT_CANCEL = 12;
    public static final int EVENT_MIDDLE = 13;
    public static final int EVENT_CLOSE = 1;

    /** Result of the list dialogs. */
    public interface AlertDialogControllerListener {
        void dialogListResult(int listIndex);

        void dialogMutiChoiceListResult(boolean[] checked);

        void dialogListenerResult();
    }

    private IDefaultFooterListener mListener;
    private AlertDialogControllerListener mListListener;
    private IDismissListener mDismissListener;
    private ZYDialog mDialog;
    private View mContent;
    private Object mExtra;

    public void setListenerResult(IDefaultFooterListener listener) {
        mListener = listener;
    }

    public void setListenerResult(AlertDialogControllerListener listener) {
        mListListener = listener;
    }

    public void setDismissListener(IDismissListener listener) {
        mDismissListener = listener;
    }

    public void setExtra(Object extra) {
        mExtra = extra;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Lays the content out again after it changed while shown. */
    public void requestView() {
        if (mContent != null) {
            mContent.requestLayout();
        }
    }

    public void showDialog(Context context, String msg, String title) {
        show(context, null, msg, title, new String[]{APP.getString(com.vellelor.iReaderFree.R.string.btn_cancel), null,
                APP.getString(com.vellelor.iReaderFree.R.string.btn_ok)}, true, true);
    }

    public void showDialog(Context context, View content, String title) {
        show(context, content, null, title, new String[]{APP.getString(com.vellelor.iReaderFree.R.string.btn_cancel), null,
                APP.getString(com.vellelor.iReaderFree.R.string.btn_ok)}, true, true);
    }

    /** A multiple-choice list; confirm hands the checked rows to the list listener. */
    public void showDialog(Context context, final ListView list, String title) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListListener != null) {
                    mListListener.dialogListResult(position);
                }
            }
        });
        showDialog(context, (View) list, title);
    }

    /** Buttons from a string array: one item is the confirm button, two are cancel and confirm. */
    public void showDialog(Context context, String msg, String title, int buttonsArrayId) {
        show(context, null, msg, title, buttonsOf(buttonsArrayId), true, true);
    }

    public void showDialog(Context context, String msg, String title, int buttonsArrayId, boolean cancelable,
                           boolean canceledOnTouchOutside) {
        show(context, null, msg, title, buttonsOf(buttonsArrayId), cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, int buttonsArrayId, boolean cancelable,
                           boolean canceledOnTouchOutside) {
        show(context, content, null, title, buttonsOf(buttonsArrayId), cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, content, null, title, new String[]{null, null, APP.getString(com.vellelor.iReaderFree.R.string.btn_ok)},
                cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, String msg, String title, String left, String right, boolean cancelable,
                           boolean canceledOnTouchOutside) {
        show(context, null, msg, title, new String[]{left, null, right}, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, String left, String right, boolean cancelable,
                           boolean canceledOnTouchOutside) {
        show(context, content, null, title, new String[]{left, null, right}, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, String msg, String title, String left, String middle, String right,
                           boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, null, msg, title, new String[]{left, middle, right}, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, String left, String middle, String right,
                           boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, content, null, title, new String[]{left, middle, right}, cancelable, canceledOnTouchOutside);
    }

    /** A custom view with up to three buttons in one row. */
    public void showDialogSingle(Context context, ViewGroup content, String title, String left, String middle, String right,
                                 boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, content, null, title, new String[]{left, middle, right}, cancelable, canceledOnTouchOutside);
    }

    private static String[] buttonsOf(int arrayId) {
        String[] items = APP.getResources().getStringArray(arrayId);
        if (items.length == 1) {
            return new String[]{null, null, items[0]};
        } else if (items.length == 2) {
            return new String[]{items[0], null, items[1]};
        }
        return new String[]{items[0], items[1], items[2]};
    }

    /**
     * @param buttons left, middle and right labels; an empty label leaves its button out
     */
    private void show(Context context, View content, CharSequence msg, String title, String[] buttons,
                      boolean cancelable, boolean canceledOnTouchOutside) {
        if (context == null) {
            return;
        }
        dismiss();
        int padding = dip(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(0xFF222222);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView);
        }
        if (content == null) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msgView.setTextColor(0xFF555555);
            msgView.setPadding(padding, padding, padding, padding);
            content = msgView;
        } else if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mContent = content;
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final boolean[] answered = new boolean[1];
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        int[] events = {EVENT_CANCEL, EVENT_MIDDLE, EVENT_CONFIRM};
        for (int i = 0; i < 3; i++) {
            if (TextUtils.isEmpty(buttons[i])) {
                continue;
            }
            final int event = events[i];
            TextView button = new TextView(context);
            button.setText(buttons[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(event == EVENT_CONFIRM ? 0xFFE8554D : 0xFF222222);
            button.setPadding(0, dip(context, 14), 0, dip(context, 14));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answered[0] = true;
                    dismiss();
                    onResult(event);
                }
            });
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (buttonBar.getChildCount() > 0) {
            root.addView(buttonBar);
        }

        final Object extra = mExtra;
        final ZYDialog dialog = ZYDialog.newDialog(context)
                .setContent(root)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (!answered[0]) {
                            answered[0] = true;
                            onResult(EVENT_CLOSE);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss(d, extra);
                        }
                    }
                })
                .create();
        mDialog = dialog;
        dialog.show();
    }

    private void onResult(int event) {
        if (mListener != null) {
            mListener.onEvent(event, mExtra);
        }
        if (mListListener != null) {
            if (event == EVENT_CONFIRM) {
                if (mContent instanceof ListView) {
                    ListView list = (ListView) mContent;
                    boolean[] checked = new boolean[list.getCount()];
                    for (int i = 0; i < checked.length; i++) {
                        checked[i] = list.isItemChecked(i);
                    }
                    mListListener.dialogMutiChoiceListResult(checked);
                }
                mListListener.dialogListenerResult();
            }
        }
    }

    private static int dip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
