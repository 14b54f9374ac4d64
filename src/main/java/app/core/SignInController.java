package app.core;

public class SignInController {

    public void onSignClicked(String text) {
    }

    public void trackSignClick(boolean enable, String text) {
    }
}
