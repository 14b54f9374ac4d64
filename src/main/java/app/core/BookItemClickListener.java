package app.core;

import android.view.View;

/**
 * Taps on a shelf item. clickType 0 is a plain tap, any other value a long press.
 */
public interface BookItemClickListener {
    void onClick(View view, int clickType, int position);
}
