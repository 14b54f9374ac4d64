package app.core;

import android.view.View;

public interface BottomClickListener {
    void onClick(View view);
}
