package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.DialogInterface;

/**
 * A dialog was dismissed; obj is the value the dialog was shown with.
 */
public interface IDismissListener {

    void onDismiss(DialogInterface dialog, Object obj);
}
