// Stand-in for SVGAPlayer's view (not served). It shows its drawable and keeps the playing state
// the app asks about; with no SVGA renderer there are no frames to step through.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback mCallback;
    private boolean mAnimating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation() {
        mAnimating = true;
        if (mCallback != null) {
            mCallback.onStep(0, 0.0);
        }
    }

    public void stopAnimation() {
        if (!mAnimating) {
            return;
        }
        mAnimating = false;
        if (mCallback != null) {
            mCallback.onFinished();
        }
    }
}
