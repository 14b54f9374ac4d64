package app.core;

/**
 * A PluginInfo for a plugin key given as is.
 */
public class DefaultPluginInfo extends PluginInfo {
    public DefaultPluginInfo(String key) {
        super(key);
    }
}
