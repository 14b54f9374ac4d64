package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's class loader that also finds the classes of the plugins it was given.
 */
public class PluginAwareClassLoader extends ClassLoader {

    private final Map<String, PluginClassLoader> mPluginLoaders = new ConcurrentHashMap<String, PluginClassLoader>();

    public PluginAwareClassLoader(ClassLoader parent) {
        super(parent);
    }

    public void setPluginLoader(PluginClassLoader loader) {
        if (loader != null && loader.getPluginName() != null) {
            mPluginLoaders.put(loader.getPluginName(), loader);
        }
    }

    public PluginClassLoader getPluginLoader(String pluginName) {
        return pluginName == null ? null : mPluginLoaders.get(pluginName);
    }

    public PluginClassLoader findPluginLoader(String pluginName) {
        return getPluginLoader(pluginName);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (PluginClassLoader loader : mPluginLoaders.values()) {
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException e) {
                // not in this plugin
            }
        }
        throw new ClassNotFoundException(name);
    }
}
