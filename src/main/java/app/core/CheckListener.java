package app.core;

import android.view.View;

/** A switch or check box v was turned on or off. */
public interface CheckListener {
    void onCheck(View v, boolean isChecked);
}
