package app.core;

import android.view.View;

public interface ShelfMenuClickListener {
    void onClick(View view);
}
