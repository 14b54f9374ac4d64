package app.core;

import android.content.Context;

/**
 * The application's context, for code that runs before APP is set up.
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
