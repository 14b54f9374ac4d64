/*
 * Contract for a pull-to-refresh header to take its pull, release, refreshing and last-updated
 * texts, plus a loading drawable and typeface.
 */
package app.core;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface PullRefreshLabels {
    void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);
}
