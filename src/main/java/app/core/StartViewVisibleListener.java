package app.core;

public class StartViewVisibleListener {

    public void onViewVisible(int value) {
    }
}
