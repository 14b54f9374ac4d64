/*
 * Gives a plugin its own Context: assets, resources, theme and class loader are built lazily from
 * the plugin APK and cached in fields, while all other calls go to the host context.
 * setmPluginName must run first because it fills the paths every builder reads; getResources
 * depends on getAssets and getTheme on getResources. On a build failure, assets and resources fall
 * back to the host's for that call, while the class loader getters return null.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper
{

    public String pluginName;

    public String apkPath;

    public String libPath;

    public String pathInfo;

    public AssetManager assets = null;

    public Resources resources = null;

    public Resources.Theme theme = null;

    public Context baseContext;

    public Plug_Manifest pluginMeta;

    /**
     * Replaced by getClassLoader on first use and by every getClassLoaderNoCache call; the
     * delegating loaders read this field on each lookup, so a rebuild also redirects loaders
     * handed out earlier.
     */
    public PluginClassLoader pluginClassLoader = null;

    public ClassLoader classLoader = null;

    public PluginContextWrapper(Context base)
    {
        super(base);
        baseContext = base;
    }

    @Override
    public AssetManager getAssets()
    {

        if (null == assets)
        {
            try
            {
                // AssetManager's constructor and addAssetPath are not public API, so both are
                // reached by reflection; apkPath must already be set.
                AssetManager manager = AssetManager.class.newInstance();
                Method addAssetPath = manager.getClass().getMethod("addAssetPath", new Class[]
                        {
                                String.class
                        });
                addAssetPath.invoke(manager, apkPath);
                assets = manager;
            } catch (Exception e)
            {
                LOG.E("log", e.getMessage());
                // Host assets are returned but not cached, so the next call tries the reflective
                // build again.
                return baseContext.getAssets();
            }
        }

        return assets;
    }

    private PluginClassLoader getPluginClassLoader()
    {
        return pluginClassLoader;
    }

    @Override
    public ClassLoader getClassLoader()
    {
        if (null == classLoader)
        {
            try
            {
                // Native library search path: the plugin lib path, then the app's private lib
                // directory, joined by the platform separator, with ":" used when the property is
                // unset.
                String pathSeperator = System.getProperty("path.separator", ":");
                String paths = libPath + pathSeperator + baseContext.getDir("lib", Context.MODE_PRIVATE);
                pluginClassLoader = new PluginClassLoader(pluginName, apkPath, PluginUtil.getDexCacheParentDirectPath(pluginName), paths, pathInfo, baseContext.getClassLoader());
                classLoader = new ClassLoader(baseContext.getClassLoader())
                {
                    @Override
                    public Class<?> loadClass(String name) throws ClassNotFoundException
                    {
                        // Lookups try the plugin loader first and ask the parent only when it
                        // returns null; an exception thrown by the plugin loader propagates
                        // without that fallback.
                        Class<?> class1 = getPluginClassLoader().loadClass(name);
                        if (class1 == null)
                        {
                            class1 = this.getParent().loadClass(name);
                        }
                        if (class1 == null)
                        {
                            throw new ClassNotFoundException(name);
                        } else
                        {
                            return class1;
                        }
                    }
                };

                // Only for the plugin named plugin_tts, the new plugin loader is also registered
                // with the application's loader when that is a PluginAwareClassLoader.
                if("plugin_tts".equals(pluginName)){
                    ClassLoader appLoader = IreaderApplication.getInstance().getClassLoader();
                    if(appLoader instanceof PluginAwareClassLoader){
                        PluginAwareClassLoader loader = (PluginAwareClassLoader) appLoader;
                        loader.setPluginLoader(pluginClassLoader);
                    }
                }

            } catch (Exception e)
            {
                LOG.E("log", e.getMessage());
                // Returns null; if the failure came before classLoader was assigned, the next call
                // builds again.
                return null;
            }
        }

        return classLoader;
    }

    /**
     * Builds a new plugin loader and delegating loader on each call and overwrites both cached
     * fields, so getClassLoader returns this new one afterwards; the plugin_tts registration is
     * not repeated here.
     */
    public ClassLoader getClassLoaderNoCache()
    {
        try
        {
            String pathSeperator = System.getProperty("path.separator", ":");
            String paths = libPath + pathSeperator + baseContext.getDir("lib", Context.MODE_PRIVATE);
            pluginClassLoader = new PluginClassLoader(pluginName, apkPath, PluginUtil.getDexCacheParentDirectPath(pluginName), paths, pathInfo, baseContext.getClassLoader());
            classLoader = new ClassLoader(baseContext.getClassLoader())
            {
                @Override
                public Class<?> loadClass(String name) throws ClassNotFoundException
                {
                    Class<?> class1 = getPluginClassLoader().loadClass(name);
                    if (class1 == null)
                    {
                        class1 = this.getParent().loadClass(name);
                    }
                    if (class1 == null)
                    {
                        throw new ClassNotFoundException(name);
                    } else
                    {
                        return class1;
                    }
                }
            };

        } catch (Exception e)
        {
            LOG.E("log", e.getMessage());
            return null;
        }

        return classLoader;
    }

    @Override
    public Resources getResources()
    {
        if (null == resources)
        {
            try
            {
                resources = new Resources(getAssets(), baseContext.getResources().getDisplayMetrics(), baseContext.getResources().getConfiguration());
            } catch (Exception e)
            {
                LOG.E("log", e.getMessage());
                return baseContext.getResources();
            }
        } else
        {

            // Later calls copy the host configuration into the cached resources whenever the two
            // differ, such as after a locale or orientation change, so plugin resources follow the
            // host.
            if (null == baseContext.getResources().getConfiguration())
            {

            } else if (baseContext.getResources().getConfiguration().equals(resources.getConfiguration()))
            {

            } else
            {
                try
                {
                    resources.updateConfiguration(baseContext.getResources().getConfiguration(), baseContext.getResources().getDisplayMetrics());
                } catch (Exception e)
                {
                    LOG.E("log", e.getMessage());
                    // An update failure returns the host resources for this call only and keeps
                    // the cached object.
                    return baseContext.getResources();
                }
            }
        }

        return resources;
    }

    @Override
    public Resources.Theme getTheme()
    {
        if (null == theme)
        {
            // Built from getResources, which falls back to the host resources when building fails.
            theme = getResources().newTheme();
            // setTo copies the host theme's attributes, so the plugin theme starts out equal to
            // the host theme and is cached from then on.
            theme.setTo(baseContext.getTheme());
        }

        return theme;
    }

    /**
     * Must be called before any getter builds anything, as it fills the paths they read and loads
     * the plugin manifest; createPlugin must return a PluginVersionChecker or the cast throws.
     */
    public void setmPluginName(String plugName)
    {
        pluginName = plugName;
        apkPath = PluginUtil.getAPKPath(plugName);
        libPath = PluginUtil.getLibFileInside(plugName);
        pathInfo = PluginUtil.getPathInfo(plugName);
        pluginMeta = ((PluginVersionChecker) PluginFactory.createPlugin(pluginName)).getPluginMeta();
    }

}
