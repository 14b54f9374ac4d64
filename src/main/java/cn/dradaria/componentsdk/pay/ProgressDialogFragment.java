package cn.dradaria.componentsdk.pay;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A non-cancelable progress dialog showing the "MSG" argument.
 */
public class ProgressDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments() != null ? getArguments().getString("MSG") : null);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }
}
