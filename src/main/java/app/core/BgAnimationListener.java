package app.core;

public class BgAnimationListener {

    public void onBgAnimation(int value) {
    }
}
