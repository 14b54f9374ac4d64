package com.torbedor.iReader.voice.util;

import java.util.Locale;

public class TimeUtils
{
    /**
     * A duration in milliseconds as the player shows it: "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String timeToMediaString(long timeMs)
    {
        long totalSeconds = Math.max(0, timeMs / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
        {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
