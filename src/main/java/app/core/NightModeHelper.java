package app.core;

import android.graphics.Paint;

/** The paint of the dark layer drawn over views in night mode. */
public class NightModeHelper {
    private static Paint sNightPaint;

    public static Paint getNightPaint() {
        if (sNightPaint == null) {
            sNightPaint = new Paint();
            sNightPaint.setColor(0x80000000);
        }
        return sNightPaint;
    }
}
