package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.core.BookListCallback;
import app.core.BookListInfo;

/**
 * Asks which of the user's book lists the books (names) go into. The chosen list's id goes to the
 * callback; without lists the user is told to make one first.
 */
public class Add2BookListDialogHelper {

    /**
     * @param useDialog unused here: the choice is always a dialog
     * @param hasMore   the server holds more lists than were fetched
     */
    public Add2BookListDialogHelper(Context context, boolean useDialog, BookListInfo[] lists, String[] names,
                                    boolean hasMore, final BookListCallback callback) {
        final AlertDialogController controller = context instanceof ActivityBase
                ? ((ActivityBase) context).getAlertDialogController() : new AlertDialogController();
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (final BookListInfo info : lists) {
            TextView row = new TextView(context);
            row.setText(info.name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.dismiss();
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onSuccess(Integer.parseInt(info.id));
                    } catch (NumberFormatException e) {
                        callback.onError();
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (hasMore) {
            TextView more = new TextView(context);
            more.setText("只显示最近的书单");
            more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            more.setPadding(padding, padding / 2, padding, padding / 2);
            content.addView(more);
        }
        controller.showDialog(context, scroll, "加入书单");
    }

    /** The user has no book list yet. */
    public static void showBookListDialog(ActivityBase activity, String[] names, boolean useDialog,
                                          final BookListCallback callback) {
        AlertDialogController controller = activity.getAlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (which != 11 && callback != null) {
                    callback.onError();
                }
            }
        });
        controller.showDialog(activity, "你还没有书单，请先创建书单", "加入书单");
    }
}
