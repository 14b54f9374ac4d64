package app.core;

/**
 * Whether the user agreed to the privacy policy (the answer AnalyticsSwitch keeps).
 */
public class PrivacyPolicy {

    public static boolean isAgreed() {
        return AnalyticsSwitch.isAgreed();
    }
}
