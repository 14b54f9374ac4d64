package app.core;

import android.view.View;

public interface BookClickListener {
    void onClick(View view, int clickType, int position);
}
