package app.core;

import android.view.View;

public interface BookClickListener extends BookItemClickListener {
    void onClick(View view, int clickType, int position);
}
