package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Inflates a layout without a parent, for pop-ups and guides. */
public class LayoutInflateHelper {

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
