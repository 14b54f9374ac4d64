package com.torbedor.iReader.ui.view.widget.slidingBar;

/**
 * How the two edges of a tab indicator follow a swipe. offset runs from 0 (this tab) to 1 (the
 * next one); the result is how far, 0 to 1, each edge has moved toward the next tab.
 */
public abstract class SlidingIndicator {

    public abstract float interpolateLeft(float offset);

    public abstract float interpolateRight(float offset);

    /** Mode 1 stretches the bar while swiping (the leading edge runs ahead); other modes slide it. */
    public static SlidingIndicator forMode(int mode) {
        if (mode == 1) {
            return new SlidingIndicator() {
                @Override
                public float interpolateLeft(float offset) {
                    return offset * offset;
                }

                @Override
                public float interpolateRight(float offset) {
                    return 1 - (1 - offset) * (1 - offset);
                }
            };
        }
        return new SlidingIndicator() {
            @Override
            public float interpolateLeft(float offset) {
                return offset;
            }

            @Override
            public float interpolateRight(float offset) {
                return offset;
            }
        };
    }
}
