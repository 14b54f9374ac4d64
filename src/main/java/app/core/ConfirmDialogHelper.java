package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The shelf's confirm dialogs. The footer listener hears 11 for the confirm button, with the
 * dialog's value (the check box state, or the text entered), and 1 for cancel.
 */
public class ConfirmDialogHelper {
    private static final int EVENT_CANCEL = 1;
    private static final int EVENT_CONFIRM = 11;

    private static LinearLayout content(Activity activity, String title, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Util.dipToPixel2(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            layout.addView(messageView);
        }
        return layout;
    }

    /** Adds cancel and confirm buttons; value gives what the confirm event carries. */
    private static ZYDialog show(Activity activity, LinearLayout layout, String cancel, String confirm,
            final IDefaultFooterListener listener, final ValueSource value) {
        LinearLayout buttons = new LinearLayout(activity);
        Button cancelButton = new Button(activity);
        cancelButton.setText(TextUtils.isEmpty(cancel) ? APP.getString(com.vellelor.iReaderFree.R.string.btn_cancel) : cancel);
        Button confirmButton = new Button(activity);
        confirmButton.setText(TextUtils.isEmpty(confirm) ? APP.getString(com.vellelor.iReaderFree.R.string.btn_ok) : confirm);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        final ZYDialog dialog = ZYDialog.newDialog(activity).setContent(layout).setGravity(Gravity.CENTER).create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onEvent(EVENT_CANCEL, null);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onEvent(EVENT_CONFIRM, value == null ? null : value.get());
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private interface ValueSource {
        Object get();
    }

    /** Deleting books: the check box asks whether the books' files go too (a Boolean). */
    public static void show(Activity activity, IDefaultFooterListener listener) {
        showConfirmDialog(activity, APP.getString(com.vellelor.iReaderFree.R.string.bookshelf_dialog_delete_book),
                APP.getString(com.vellelor.iReaderFree.R.string.clear_book_byBookshelf), null, null, listener);
    }

    /** Asks for a name (e.g. a new folder's); the confirm event carries the text. */
    public static void show(Activity activity, String title, IDefaultFooterListener listener) {
        LinearLayout layout = content(activity, title, null);
        final EditText input = new EditText(activity);
        input.setSingleLine();
        layout.addView(input);
        show(activity, layout, null, null, listener, new ValueSource() {
            @Override
            public Object get() {
                return input.getText().toString().trim();
            }
        });
    }

    /** A confirm with a check box (also delete the files); the confirm event carries its state. */
    public static void showConfirmDialog(Activity activity, String title, String checkText, String cancel, String confirm,
            IDefaultFooterListener listener) {
        LinearLayout layout = content(activity, title, null);
        final CheckBox check = new CheckBox(activity);
        check.setText(checkText);
        if (!TextUtils.isEmpty(checkText)) {
            layout.addView(check);
        }
        show(activity, layout, cancel, confirm, listener, new ValueSource() {
            @Override
            public Object get() {
                return check.isChecked();
            }
        });
    }

    private static ZYDialog showImage(Activity activity, Bitmap image, String buttonText, View.OnClickListener onClick) {
        LinearLayout layout = content(activity, null, null);
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            imageView.setOnClickListener(onClick);
            layout.addView(imageView);
        }
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(onClick);
        layout.addView(button);
        ZYDialog dialog = ZYDialog.newDialog(activity).setContent(layout).setGravity(Gravity.CENTER).create();
        dialog.show();
        return dialog;
    }

    /** Recommends the free mode; its picture (a Bitmap, or null) and button go to onClick. */
    public static void showFreeRecomDialog(FragmentActivity activity, Object image, final View.OnClickListener onClick) {
        final ZYDialog[] holder = new ZYDialog[1];
        holder[0] = showImage(activity, image instanceof Bitmap ? (Bitmap) image : null, "免费看书", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder[0] != null) {
                    holder[0].dismiss();
                }
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });
    }

    /** Leaving the free mode loses its benefits; the buttons go to onClick. */
    public static ZYDialog showFreeModeExitDialog(ActivityBookShelf activity, View.OnClickListener onClick) {
        return showImage(activity, null, "确定退出", onClick);
    }

    public static ZYDialog showRewardVideoExitDialog(ActivityBookShelf activity, Bitmap image, String buttonText,
            View.OnClickListener onClick) {
        return showImage(activity, image, buttonText, onClick);
    }

    /** A notebook this version cannot open: its name and where it is. */
    public static void showNoteDialog(ActivityBase activity, String bookPath, String path, String name) {
        APP.showDialog(name, path == null ? bookPath : path, null, null);
    }

    /** The comic's fee pendant offers its page; the button goes to onClick. */
    public static ZYDialog showConfirm(ActivityCartoon activity, FloatMessageData.FeePendant pendant, View.OnClickListener onClick) {
        return showImage(activity, null, "立即查看", onClick);
    }
}
