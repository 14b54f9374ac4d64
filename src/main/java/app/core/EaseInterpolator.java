/*
 * Maps animation progress to an eased value with four polynomial pieces split at 0.125, 0.375 and
 * 0.75.
 */
package app.core;

import android.view.animation.Interpolator;

/**
 * 分段多项式插值器
 */
public final class EaseInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float f) {
        // Example: f = 0.75 takes the cubic branch, giving about 1.0005.
        return
                (f <= 0.125f) ? (-4.611f * f * f + f * 1.857f - 0.0001f)
                        : (0.125f < f && f <= 0.375f) ? (-5.184f * f * f + f * 2.552f - 0.078f)
                        : (0.375f < f && f <= 0.750f) ? (-2.730f * f * f * f + 4.960f * f * f - f * 0.625f - 0.169f)
                        : (-3.264f * f * f + f * 1.712f + 1.552f);
    }
}
