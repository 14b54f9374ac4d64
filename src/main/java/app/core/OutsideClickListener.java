package app.core;

import android.view.View;

public interface OutsideClickListener {
    void onOutsideClick(View view);
}
