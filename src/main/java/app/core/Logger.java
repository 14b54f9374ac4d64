package app.core;

import android.util.Log;

/** Leveled log lines "tag/action: message" (0 debug, 1 info, 2 warning, 3 error). */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(int level, String tag, String action, String message) {
        String line = action + ": " + message;
        switch (level) {
            case 0:
                Log.d(tag, line);
                break;
            case 1:
                Log.i(tag, line);
                break;
            case 2:
                Log.w(tag, line);
                break;
            default:
                Log.e(tag, line);
                break;
        }
    }
}
