package com.torbedor.widget.anim;

/** Told when an AnimImageView's animation starts and ends. */
public interface AnimListener {
    void onAnimationStart();

    void onAnimationEnd();
}
