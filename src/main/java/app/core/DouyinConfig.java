package app.core;

/**
 * The app's key at the Douyin open platform.
 */
public class DouyinConfig {
    public final String clientKey;

    public DouyinConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
