package cn.dradaria.componentsdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A non-cancelable BasicProgressDialog showing the "MSG" argument.
 */
public class BasicDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BasicProgressDialog dialog = new BasicProgressDialog(getActivity());
        dialog.setMessage(getArguments() != null ? getArguments().getString("MSG") : null);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }
}
