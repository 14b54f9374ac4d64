package app.core;

/** The privacy-agreement box of the login page. */
public interface PrivacyListener {
    void onPrivacyChecked();

    void onPrivacyUnchecked();

    void onPrivacyClicked();
}
