package app.core;

import android.view.View;

public interface FilterClickListener {
    void onClick(View v);
}
