/*
 * Subclass of the platform ProgressDialog that only passes the context to its constructor.
 */
package cn.dradaria.componentsdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class BasicProgressDialog extends ProgressDialog {
    public BasicProgressDialog(Context context) {
        super(context);
    }
}
