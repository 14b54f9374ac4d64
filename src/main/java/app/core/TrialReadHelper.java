package app.core;

public class TrialReadHelper {

    public static void onTrialOpened() {
    }
}
