package app.core;

/**
 * How loading a plugin went.
 */
public interface PluginLoadCallback {
    void onNotInstalled();

    void onNeedUpdate();

    void onForceUpdate();

    void onLoadStart();

    void onLoadEnd();

    void onLoaded(Class<?> cls);
}
