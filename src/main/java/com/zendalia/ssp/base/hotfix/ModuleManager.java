/*
 * Installs, loads and serves code modules shipped as APK files, each under its own class loader in
 * a private app directory laid out as modules/name/version. The ModuleManager facade forwards
 * every call to one static ModuleManagerImpl, and the first constructor given a non-null Context
 * initializes it. Initialization reads each module's index file, builds a loader for the recorded
 * version and notifies listeners. Installation checks signatures and versions, extracts dex and
 * native libraries, registers the loader and rewrites the index. Callers then get objects from a
 * module by class name, and ModuleContext gives module code its own resources, assets and class
 * loader.
 */
package com.zendalia.ssp.base.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;

import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.sdk.inf.AdInfFactory;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK层,用于模块（包）的加载运行管理和安装。设计简述：
 * 1. 模块被安装到指定的存储目录下，模块自身（实现的所有类与资源）放在自己的空间下，使用单独的类装载器管理；
 * 2. 模块安装是相信对比已安装的版本号，相同则不安装；
 *
 * 每个模块的存储结构如下：
 * + modules
 *   + module_name_1
 *     index
 *     + 1
 *       base.apk
 *       classes.dex
 *       mopt
 *       lib
 *     + 2
 *       ...
 *   + module_name_2
 *     ...
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    private static final boolean DEBUG_ENABLED = false;

    /**
     * Static, so every ModuleManager instance shares one set of loaders, listeners, settings and
     * one base directory.
     */
    private static final ModuleManagerImpl impl = new ModuleManagerImpl();

    /**
     * Per-instance flag copied from impl.isInitialized() at construction. It stays false when the
     * Context was null or no module directory could be created, and every guarded method then
     * returns null or false.
     */
    private boolean ready = false;

    private Context context = null;

    /**
     * Only the first constructor call that finds impl uninitialized runs init, and it holds the
     * impl monitor so that two threads cannot both run it. This variant passes needExisted false,
     * so modules load on the calling thread before the constructor returns.
     */
    public ModuleManager(Context context) {
        this.context = context;
        if (this.context != null) {
            synchronized(impl) {
                ready = impl.isInitialized();
                if (!ready) {
                    impl.init(this.context, false, null, null);
                    ready = impl.isInitialized();
                }
            }
        }
    }

    /**
     * Same as the one-argument constructor, but init starts a background thread that loads the
     * modules. The given listener and handler are used only if this call performs the
     * initialization; later instances ignore them.
     */
    public ModuleManager(Context context, ModuleUpdateListener listener, Handler handler) {
        this.context = context;
        if (this.context != null) {
            synchronized(impl) {
                ready = impl.isInitialized();
                if (!ready) {
                    impl.init(this.context, true, listener, handler);
                    ready = impl.isInitialized();
                }
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Derives the implementation class by appending "Impl" to the interface's name, e.g. com.a.Foo
     * becomes com.a.FooImpl. That name is resolved through the named module's loader.
     */
    public <T> T getInterface(String moduleName, Class<T> cls, String methodName,
                              Class<?>[] parameterTypes, Object[] parameters) {
        if (ready && moduleName != null && cls != null) {
            return getInterfaceByName(moduleName, cls.getName() + "Impl",
                    methodName, parameterTypes, parameters);
        }
        return null;
    }

    /**
     * With a non-empty methodName, a public static method is invoked and its result returned.
     * Otherwise an instance is built with the constructor that matches parameterTypes, falling
     * back to the no-argument one. The result is null when not ready or on any failure.
     */
    public <T> T getInterfaceByName(String moduleName, String className, String methodName,
                                    Class<?>[] parameterTypes, Object[] parameters) {
        if (ready) {
            return impl.invokeModuleMethod(moduleName, className, methodName,
                    parameterTypes, parameters);
        }
        return null;
    }

    /**
     * A non-null appContext lets the returned info carry a ModuleContext when the module's current
     * version has a loader.
     */
    public ModuleInfo getModuleInfo(String moduleName, Context appContext) {
        if (ready) {
            return impl.getModuleInfo(moduleName, false, false, appContext);
        }
        return null;
    }

    /**
     * A count of zero or less means no limit. A positive count stops the walk once that many
     * modules are collected, in the HashMap's iteration order.
     */
    public List<ModuleInfo> getModuleList(Context appContext, int count) {
        if (ready) {
            return impl.listModules(false, appContext, count);
        }
        return null;
    }

    /**
     * Null moduleName, version or preload are filled from the package's manifest. Returns false
     * when the same version is already current.
     */
    public boolean installModule(String moduleName, String version,
                                 String packageFilePath, String preload, boolean deleteSource) {
        if (ready) {
            return impl.installModule(context, moduleName, version, packageFilePath, preload, deleteSource);
        }
        return false;
    }

    /**
     * Removes only the index file and clears the current version, so the module stops resolving
     * now and its files are removed at the next load.
     */
    public boolean deleteModule(String moduleName) {
        if (ready) {
            return impl.deleteModule(moduleName);
        }
        return false;
    }

    /**
     * Not gated by ready, so listeners can be registered before or without initialization. With
     * needInit true and the module registered, the listener is called at once with the current
     * version.
     */
    public void addUpdateListener(String moduleName, ModuleUpdateListener listener,
                                  Handler handler, boolean needInit) {
        impl.addListener(moduleName, listener, handler, needInit);
    }

    public void removeUpdateListener(String moduleName, ModuleUpdateListener listener) {
        impl.removeListeners(moduleName, listener);
    }

    /**
     * Read at install time, so it must be set before installModule to take effect on that install.
     */
    public void setPackageProcessor(PackageProcessor processor) {
        impl.setPackageProcessor(processor);
    }

    /**
     * A null or empty array turns signature checking off for later installs.
     */
    public void setSignatures(Signature[] signatures) {
        impl.setSignatures(signatures);
    }

    /**
     * The names are copied, stored for loaders created later, and applied at once to the module's
     * current loader if one exists.
     */
    public void setExcludedClasses(String moduleName, String[] classes) {
        if (ready) {
            impl.setExcludedClasses(moduleName, classes);
        }
    }

    /**
     * When set, later loaders are created with no optimized-output directory, and no mopt
     * directory is made.
     */
    public static void setOptimizeSkipped(boolean skip) {
        impl.setOptSkip(skip);
    }

    /**
     * Interrupts the background loading thread started by init. If no thread was started, the
     * interrupt call throws and the exception is swallowed.
     */
    public static void stopUpdateThread(){
        impl.stopUpdateThread();
    }

    public static void dumpState() {
        impl.dump();
    }

    /**
     * Snapshot of one module's registration. version is null after deleteModule, and context is
     * null unless an application context was given and a loader exists for that version.
     */
    public static final class ModuleInfo {
        public String moduleName;
        public String version;
        public Context context;
        /**
         * Set only when the caller asks to include the loader. invokeModuleMethod relies on it to
         * pick the module's loader over the SDK's own.
         */
        private ClassLoader classLoader;
    }

    /**
     * After initial loading, init sends the init listener one last call with all three arguments
     * null to mark the end of the callbacks. The boolean result is never read by the dispatching
     * code.
     */
    public interface ModuleUpdateListener {
        boolean onModuleUpdated(String moduleName, String version, String sourceVersion);
    }

    /**
     * Allows the holder of application context to process and
     * supervise the module package file before installation.
     */
    public interface PackageProcessor {
        /**
         * Process the module package file before installation.
         * You can do whatever you want here. but you must return
         * the final package file eventually.
         *
         * @param moduleName the module name provided through API
         * @param version the module version provided through API
         * @param appContext the application's context
         * @param packageFile the module package file
         * @return the final valid module package file, or null to reject it
         */
        File process(String moduleName, String version, Context appContext, File packageFile);
    }

    /**
     * Helper class for direct access to any class like
     * reflection except that it caches Field objects.
     */
    public static class ClassAccessor {

        /**
         * When false, findField never reads or writes fieldCache.
         */
        private boolean cacheEnabled = false;

        /**
         * With plain keys, only the field name forms the cache key, so same-named fields on
         * different classes share one cache slot.
         */
        private boolean plainKeys = false;

        /**
         * Holds fields already made accessible, keyed by buildCacheKey. Plain HashMap, with no
         * locking of its own.
         */
        private HashMap<String, Field> fieldCache = new HashMap<>();

        public ClassAccessor(boolean enableCaches, boolean useStringKeys) {
            cacheEnabled = enableCaches;
            plainKeys = useStringKeys;
        }

        public ClassAccessor() {
            this(true, false);
        }

        /**
         * Without plain keys the key is class, field name and each non-null type name, each
         * followed by '/', e.g. "android.view.LayoutInflater/sConstructorMap/". A null class or
         * field name yields the empty string.
         */
        private String buildCacheKey(Class cls, String fieldName, Class<?>... fieldTypes) {
            if (plainKeys) {
                return fieldName;
            } else {
                StringBuilder key = new StringBuilder();
                if (cls != null && fieldName != null) {
                    key.append(cls.getName());
                    key.append('/');
                    key.append(fieldName);
                    key.append('/');
                    if (fieldTypes != null) {
                        for (Class t : fieldTypes) {
                            if (t != null) {
                                key.append(t.getName());
                                key.append('/');
                            }
                        }
                    }
                }
                return key.toString();
            }
        }

        /**
         * Returns the named field, declared on the start class or any superclass, set accessible,
         * or null when it is not found.
         */
        public Field findField(Class<?> baseClass, Object thisObj, String fieldName) {
            Field field = null;
            if (thisObj != null && fieldName != null) {
                String cacheKey = null;
                // A Class argument is searched directly, which is how static fields are reached
                // without an instance.
                Class cls = thisObj instanceof Class ? (Class)thisObj : thisObj.getClass();
                // Walks up from the object's class to baseClass so the search starts there. If
                // baseClass is not an ancestor, cls ends as null and the method returns null.
                if (baseClass != null) {
                    while (cls != null) {
                        if (baseClass.equals(cls)) {
                            break;
                        } else {
                            cls = cls.getSuperclass();
                        }
                    }
                }
                if (cls != null) {
                    // A cache hit skips the reflective search. Misses are not cached, so a missing
                    // field is searched again on every call.
                    if (cacheEnabled) {
                        cacheKey = buildCacheKey(cls, fieldName);
                        field = fieldCache.get(cacheKey);
                        if (field != null) {
                            return field;
                        }
                    }
                    // getDeclaredField sees only one class's own fields, so each superclass is
                    // tried in turn until one declares the name.
                    Class parent = cls;
                    while (parent != null) {
                        try {
                            field = parent.getDeclaredField(fieldName);
                        } catch (Exception ignored) {}
                        if (field != null) {
                            field.setAccessible(true);
                            if (cacheEnabled) {
                                fieldCache.put(cacheKey, field);
                            }
                            break;
                        } else {
                            parent = parent.getSuperclass();
                        }
                    }
                }
            }
            return field;
        }

        /**
         * Copies non-final field values from srcObj into dstObj, one class level at a time, from
         * an aligned level up to but not including Object.
         */
        public void copyFields(Class<?> baseClass, Object srcObj, Object dstObj,
                               List<String> includes, List<String> excludes, boolean currentClassOnly) {
            if (srcObj != null && dstObj != null) {
                Class cls = srcObj.getClass();
                // Both hierarchies must contain baseClass, checking the source first. If either
                // lacks it, cls becomes null and nothing is copied. With no baseClass, copying
                // starts at the source's own class.
                if (baseClass != null) {
                    while (cls != null) {
                        if (baseClass.equals(cls)) {
                            break;
                        } else {
                            cls = cls.getSuperclass();
                        }
                    }
                    // Once the source is confirmed, cls is reset to the destination's level, so
                    // the fields read are the ones declared on that shared class.
                    if (cls != null) {
                        cls = dstObj.getClass();
                        while (cls != null) {
                            if (baseClass.equals(cls)) {
                                break;
                            } else {
                                cls = cls.getSuperclass();
                            }
                        }
                    }
                }
                // 对两个类的继承层次对齐，从对齐后的类开始逐级向父类拷贝字段
                while (cls != null && !cls.equals(Object.class)) {
                    try {
                        Field[] fields = cls.getDeclaredFields();
                        if (fields != null) {
                            for (Field field : fields) {
                                // A non-null excludes list wins and includes is then ignored. With
                                // excludes null, a null includes admits every field. Final fields
                                // are skipped because Field.set would reject them.
                                if (field != null
                                        && (excludes != null ? !excludes.contains(field.getName()) :
                                        (includes == null || includes.contains(field.getName())))
                                        && !Modifier.isFinal(field.getModifiers())) {
                                    try {
                                        field.setAccessible(true);
                                        field.set(dstObj, field.get(srcObj));
                                        // Restores the flag on this Field object. Each failing
                                        // field is skipped silently while the rest are still
                                        // copied.
                                        field.setAccessible(false);
                                    } catch (Exception ignored) {}
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                    // With currentClassOnly, only the aligned class's own declared fields are
                    // copied.
                    if (currentClassOnly) {
                        break;
                    }
                    cls = cls.getSuperclass();
                }
            }
        }

        /**
         * Uses an unchecked cast, so a wrong T surfaces as a ClassCastException at the caller's
         * assignment rather than here. An unreadable field yields null.
         */
        @SuppressWarnings("unchecked")
        public <T> T getFieldValue(Class<?> baseClass, Object thisObj, String fieldName) {
            T value = null;
            if (thisObj != null && fieldName != null) {
                Field field = findField(baseClass, thisObj, fieldName);
                if (field != null) {
                    try {
                        value = (T)field.get(thisObj);
                    } catch (Exception ignored) {}
                }
            }
            return value;
        }

        /**
         * Searches from the object's own class upward with no base-class alignment.
         */
        public <T> T getFieldValueAnyClass(Object thisObj, String fieldName) {
            return getFieldValue(null, thisObj, fieldName);
        }

        /**
         * Access failures, such as a type mismatch, are swallowed and leave the field unchanged.
         */
        public void setFieldValue(Class<?> baseClass, Object thisObj, String fieldName, Object value) {
            if (thisObj != null && fieldName != null) {
                Field field = findField(baseClass, thisObj, fieldName);
                if (field != null) {
                    try {
                        field.set(thisObj, value);
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    /**
     * Holds all shared state behind the facade. loadersByName doubles as the lock for baseDir,
     * settings and exclusions; indexLock serializes index file access, and installLock serializes
     * installs.
     */
    private static class ModuleManagerImpl {

        /**
         * Static and atomic, so ModuleManager.setOptimizeSkipped can change it without the loader
         * lock.
         */
        private static final AtomicBoolean skipOpt = new AtomicBoolean(false);

        private static final String DEFAULT_DIR = "/tmp";
        private static final String CLASSES_DEX_NAME = "classes.dex";
        private static final String BASE_APK_NAME = "base.apk";
        /**
         * Matched against whole zip entry names with String.matches, so it admits classes.dex and
         * classes2.dex but not dex files in subfolders.
         */
        private static final String CLASSES_DEX_PATTERN = "classes.*\\.dex";
        /**
         * Admits every entry under the package's lib/ folder, for all ABIs, so the ABI
         * subdirectories chosen in nativeLibDirs exist after extraction.
         */
        private static final String LIB_PATTERN = "lib/.*";

        /**
         * Maps each module name to its loaders per version and its current version. Its monitor
         * also guards baseDir, nativeLibDirs, excludedClasses and the processor and signature
         * settings.
         */
        private final HashMap<String, ModuleLoaders> loadersByName = new HashMap<>();
        /**
         * Holds the DEFAULT_DIR constant itself until init stores the real directory, and
         * isInitialized relies on that identity.
         */
        private String baseDir = DEFAULT_DIR;

        /**
         * ABI folder names inside a module, such as lib/arm64-v8a, filled once during init and
         * joined into each loader's native library path.
         */
        private final ArrayList<String> nativeLibDirs = new ArrayList<>();

        /**
         * Per-module class names that the module loader must delegate to its parent. A stored null
         * means no exclusions.
         */
        private final HashMap<String, String[]> excludedClasses = new HashMap<>();

        /**
         * Serializes reads, writes and deletes of the per-module index files.
         */
        private final Object indexLock = new Object();

        /**
         * Held across the whole version check, extraction and registration, so two installs cannot
         * interleave.
         */
        private final Object installLock = new Object();

        /**
         * Set only when init runs with needExisted true.
         */
        private Thread updateThread;

        /**
         * Per-module listeners, guarded by their own monitor so callbacks never need the loader
         * lock.
         */
        private final HashMap<String, List<ModuleListener>> listenersByName = new HashMap<>();

        private PackageProcessor packageProcessor = null;

        private Signature[] expectedSignatures = null;

        /**
         * Compares by reference: true once init has replaced the DEFAULT_DIR constant with the
         * directory path, even while the background thread is still loading modules.
         */
        private boolean isInitialized() {
            synchronized (loadersByName) {
                return (baseDir != DEFAULT_DIR);
            }
        }

        /**
         * Prepare module directory and load all modules if needed.
         */
        private void init(final Context context, boolean needExisted,
                          ModuleUpdateListener listener, Handler handler) {
            // baseDir is set and native ABIs are detected under the loader lock, but module
            // loading happens outside it. The synchronous path defers it to the end of the method,
            // and the other path hands it to a thread.
            String toLoadDir = null;
            LogUtils.i("modules init isUpdate:" );
            synchronized (loadersByName) {
                // A second call after a successful init does nothing, because baseDir no longer
                // holds the constant.
                if (baseDir == DEFAULT_DIR) {
                    LogUtils.i("modules init isUpdate mModuleBaseDir:" + baseDir);
                    if (context != null) {
                        // getDir creates the directory if needed, so a usable path normally comes
                        // back and initialization succeeds.
                        File moduleDir = context.getDir("modules", Context.MODE_PRIVATE);
                        LogUtils.i("modules init isUpdate moduleDir:" + moduleDir);
                        if (moduleDir != null) {
                            String path = moduleDir.getPath();
                            if (path != null) {
                                LogUtils.i("moduleDir :" + moduleDir.getPath());
                                baseDir = path;
                                // Must run before any loader is created, because createLoader
                                // builds library paths from nativeLibDirs.
                                detectNativeLibDirs(context);
                                // needExisted true runs the loading in the background, so the
                                // constructor returns before modules are registered.
                                if (needExisted) {
                                    final String dir = baseDir;
                                    updateThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                            try{
                                                // The boolean "dex_update_switch", defaulting to
                                                // true when absent, decides whether stored modules
                                                // are loaded or removed.
                                                SharedPreferences preferences = context.getSharedPreferences("nubia_ad_info",Context.MODE_PRIVATE);
                                                boolean isUpdate = preferences.getBoolean("dex_update_switch",true);
                                                LogUtils.i("modules init isUpdate:" + isUpdate);
                                                // Loading must finish before notifying, so that the
                                                // listeners see every registered version.
                                                if (isUpdate) {
                                                    loadModulesFrom(dir);
                                                    notifyAllModules(listener, handler);
                                                }else{
                                                    LogUtils.i("本地升级开关 关闭,删除本地moudule");
                                                    // deleteModule succeeds only if a current version is
                                                    // already registered. Otherwise the whole directory
                                                    // for AdInfFactory.ssp is removed, because a null
                                                    // keep-version deletes the module root.
                                                    if (!deleteModule(AdInfFactory.ssp)) {
                                                        deleteOutdatedVersions(dir, AdInfFactory.ssp, null);
                                                    }
                                                }
                                            }catch (Exception ignored){}
                                        }
                                    });
                                    // Priority 4 on the Java thread, one below normal, on top of
                                    // the background priority set inside run.
                                    updateThread.setPriority(4);
                                    updateThread.start();
                                } else {
                                    // Same switch as the threaded path, but read on the calling
                                    // thread while the loader lock is held.
                                    SharedPreferences preferences = context.getSharedPreferences("nubia_ad_info",Context.MODE_PRIVATE);
                                    boolean isUpdate = preferences.getBoolean("dex_update_switch",true);
                                    LogUtils.i("modules init isUpdate:" + isUpdate);
                                    // Only records the directory; loading runs after the lock is
                                    // released so that it can take locks itself.
                                    if(isUpdate) {
                                        toLoadDir = baseDir;
                                    }else{
                                        LogUtils.i("本地升级开关 关闭,删除本地moudule");
                                        // With the switch off, the AdInfFactory.ssp module
                                        // directory, index included, is deleted outright.
                                        deleteOutdatedVersions(baseDir, AdInfFactory.ssp, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Do load modules
            if (toLoadDir != null) {
                // Any exception from loading here, such as an unparsable version, reaches the
                // constructor's caller, because this path has no try block.
                loadModulesFrom(toLoadDir);
                notifyAllModules(listener, handler);
            }
        }

        /**
         * Affects only loaders created after the call.
         */
        private static void setOptSkip(boolean skip){skipOpt.set(skip);}

        /**
         * Held under the loader lock so it cannot race with init assigning updateThread.
         */
        private void stopUpdateThread(){
            synchronized (loadersByName) {
                try{updateThread.interrupt();}catch(Exception ignored){}
            }
        }

        /**
         * Wraps the listener and handler into a ModuleListener entry. A listener added twice gets
         * two entries and two callbacks per update.
         */
        private void addListener(String moduleName, ModuleUpdateListener listener,
                                 Handler handler, boolean needInit) {
            if (moduleName != null && listener != null) {
                ModuleListener lsnr = new ModuleListener();
                lsnr.listener = listener;
                lsnr.handler = handler;
                synchronized (listenersByName) {
                    List<ModuleListener> listeners = listenersByName.get(moduleName);
                    if (listeners == null) {
                        listeners = new ArrayList<ModuleListener>();
                        listenersByName.put(moduleName, listeners);
                    }
                    listeners.add(lsnr);
                }
                // Init first time callback, so that listener easy to simply include
                if (needInit) {
                    // The info is read after the registration, so an update racing with this call
                    // may reach the listener twice rather than not at all.
                    ModuleInfo info = getModuleInfo(moduleName, false, false, null);
                    if (info != null) {
                        dispatchUpdate(moduleName, info.version, null, listener, handler);
                    }
                }
            }
        }

        /**
         * Takes no lock of its own; callers must already hold the listenersByName monitor, as
         * removeListeners does.
         */
        private void removeListener(String moduleName, ModuleUpdateListener listener) {
            if (moduleName != null && listener != null) {
                List<ModuleListener> listeners = listenersByName.get(moduleName);
                if (listeners != null) {
                    // Iterates backwards so that removing index i does not shift entries not yet
                    // visited. Every entry for the same listener is removed, compared by identity.
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        ModuleListener lsnr = listeners.get(i);
                        if (lsnr != null && lsnr.listener == listener) {
                            listeners.remove(i);
                        }
                    }
                    // Drops the map key once no listener remains, so the map keeps no empty lists.
                    if (listeners.isEmpty()) {
                        listenersByName.remove(moduleName);
                    }
                }
            }
        }

        /**
         * A null name with a null listener clears everything, and a null name with a listener
         * removes that listener from every module.
         */
        private void removeListeners(String moduleName, ModuleUpdateListener listener) {
            synchronized (listenersByName) {
                if (moduleName != null) {
                    if (listener == null) {
                        listenersByName.remove(moduleName);
                    } else {
                        removeListener(moduleName, listener);
                    }
                } else {
                    if (listener == null) {
                        listenersByName.clear();
                    } else {
                        // Copies the keys first, because removeListener may remove map entries,
                        // which would break iteration over keySet.
                        List<String> keys = new ArrayList<>();
                        for (String key : listenersByName.keySet()) {
                            keys.add(key);
                        }
                        for (String key : keys) {
                            removeListener(key, listener);
                        }
                    }
                }
            }
        }

        /**
         * Sends the change to every listener registered for this module. newVersion is null on
         * deletion, and sourceVersion is the version replaced.
         */
        private void notifyListeners(String moduleName, String newVersion, String sourceVersion) {
            if (moduleName != null) {
                // Listeners are copied under the lock and called after it is released, so a
                // callback can add or remove listeners without concurrent modification or
                // deadlock.
                List<ModuleListener> work = new ArrayList<>();
                synchronized (listenersByName) {
                    List<ModuleListener> listeners = listenersByName.get(moduleName);
                    if (listeners != null) {
                        for (ModuleListener lsnr : listeners) {
                            if (lsnr != null && lsnr.listener != null) {
                                ModuleListener listener = new ModuleListener();
                                listener.listener = lsnr.listener;
                                listener.handler = lsnr.handler;
                                work.add(listener);
                            }
                        }
                    }
                }
                for (ModuleListener listener : work) {
                    if (listener != null) {
                        dispatchUpdate(moduleName, newVersion, sourceVersion,
                                listener.listener, listener.handler);
                    }
                }
            }
        }

        /**
         * With a handler the callback is posted to that handler's thread. Without one it runs
         * synchronously on the calling thread, which may be the loading or installing thread.
         */
        private void dispatchUpdate(final String moduleName, final String newVersion,
                                    final String sourceVersion, final ModuleUpdateListener listener,
                                    Handler handler) {
            if (listener != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onModuleUpdated(moduleName, newVersion, sourceVersion);
                        }
                    });
                } else {
                    listener.onModuleUpdated(moduleName, newVersion, sourceVersion);
                }
            }
        }

        /**
         * Sends each loaded module to the init listener, then to that module's registered
         * listeners, then a final all-null call marking the end. With no modules only the end
         * marker is sent.
         */
        private void notifyAllModules(ModuleUpdateListener listener, Handler handler) {
            List<ModuleInfo> infos = listModules(false, null, -1);
            if (infos != null) {
                // Init first time callback, so that listener easy to simply include
                for (ModuleInfo info : infos) {
                    if (info != null) {
                        // sourceVersion is null in these startup callbacks, which distinguishes
                        // them from upgrades.
                        dispatchUpdate(info.moduleName, info.version, null, listener, handler);
                    }
                }
                for (ModuleInfo info : infos) {
                    if (info != null) {
                        notifyListeners(info.moduleName, info.version, null);
                    }
                }
            }
            // Callback dispatch end
            dispatchUpdate(null, null, null, listener, handler);
        }

        /**
         * Written under the loader lock, the same lock installModule reads it under.
         */
        private void setPackageProcessor(PackageProcessor processor) {
            synchronized (loadersByName) {
                packageProcessor = processor;
            }
        }

        /**
         * The array is stored as given, not copied, so later changes by the caller affect
         * installs.
         */
        private void setSignatures(Signature[] signatures) {
            synchronized (loadersByName) {
                expectedSignatures = signatures;
            }
        }

        /**
         * A defensive copy keeps the caller's array changes from altering the exclusions. An empty
         * or null array is stored as null, which clears them.
         */
        private void setExcludedClasses(String moduleName, String[] classesTofound) {
            String[] excluded = null;
            if (classesTofound != null && classesTofound.length > 0) {
                excluded = new String[classesTofound.length];
                System.arraycopy(classesTofound, 0, excluded, 0, classesTofound.length);
            }
            synchronized (loadersByName) {
                excludedClasses.put(moduleName, excluded);
            }
            // Only the current version's loader is updated now; loaders for older versions keep
            // their earlier settings.
            ModuleInfo info = getModuleInfo(moduleName, true, false, null);
            if (info != null) {
                applyExcludes(info.classLoader, excluded);
            }
        }

        /**
         * Read by every path that registers a loader, so exclusions set before a load apply to it.
         */
        private String[] getExcludedClasses(String moduleName) {
            synchronized (loadersByName) {
                return excludedClasses.get(moduleName);
            }
        }

        /**
         * Loaders of any other type are left as they are.
         */
        private void applyExcludes(ClassLoader classLoader, String[] excluded) {
            if (classLoader instanceof ModuleClassLoader) {
                ((ModuleClassLoader)classLoader).setExcludedNames(excluded);
            }
        }

        /**
         * Order matters: the processor may replace the file, then the signatures are checked on
         * the processed file, then missing name, version and preload come from its manifest, and
         * only then is the version compared and the package installed.
         */
        private boolean installModule(Context context, String moduleName, String version,
                                      String packageFilePath, String preload, boolean deleteSource) {
            // An empty path or a missing file ends in the generic failure at the bottom.
            if (!TextUtils.isEmpty(packageFilePath)) {
                File packageFile = new File(packageFilePath);
                if (packageFile.exists()) {
                    String moduleDir;
                    PackageProcessor packageProcessor;
                    Signature[] signatures;
                    synchronized (loadersByName) {
                        moduleDir = baseDir;
                        packageProcessor = this.packageProcessor;
                        signatures = this.expectedSignatures;
                    }
                    // The processor result replaces packageFile, so later steps, including
                    // deleteSource, act on the processed file.
                    if (packageProcessor != null) {
                        packageFile = packageProcessor.process(moduleName, version, context, packageFile);
                        if (packageFile == null || !packageFile.exists()) {
                            LogUtils.e("The processor rejected the module package !");
                            return false;
                        }
                    }
                    // GET_SIGNATURES fills pkgInfo.signatures for the check below, and
                    // GET_META_DATA exposes the manifest meta-data for the preload lookup. Parse
                    // failures leave pkgInfo null.
                    PackageInfo pkgInfo = null;
                    boolean needUpdate = true;
                    if (context != null) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            if (packageManager != null) {
                                pkgInfo = packageManager.getPackageArchiveInfo(packageFile.getPath(),
                                        PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
                            }
                        } catch (Exception ignored) {}
                    }
                    // With expected signatures configured, an unparsable package is rejected too,
                    // because pkgInfo is null.
                    if (signatures != null && signatures.length > 0) {
                        if (pkgInfo == null || !signaturesMatch(pkgInfo.signatures, signatures)) {
                            LogUtils.e("Module signature doesn't match expected !");
                            return false;
                        }
                    }
                    // Fallbacks only; values given by the caller win over the manifest.
                    if (pkgInfo != null) {
                        if (moduleName == null) {
                            moduleName = pkgInfo.packageName;
                        }
                        if (version == null) {
                            // The decimal versionCode becomes the version, e.g. versionCode 12
                            // gives "12", which is also the directory name.
                            version = String.valueOf(pkgInfo.versionCode);
                        }
                        if (pkgInfo.applicationInfo != null
                                && pkgInfo.applicationInfo.metaData != null) {
                            if (preload == null) {
                                preload = pkgInfo.applicationInfo.metaData
                                        .getString("dynamic.modules.preload_interface");
                            }
                        }
                    }
                    // The deleteSource cleanup below happens only on this branch; an empty name or
                    // version returns false and keeps the source file.
                    if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(version)) {
                        boolean installed = false;
                        // Serializes installs, so the version read here cannot change before this
                        // install registers its own.
                        synchronized (installLock) {
                            ModuleInfo info = getModuleInfo(moduleName, false, false, null);
                            if (info != null && !TextUtils.isEmpty(info.version)) {
                                // Version strings are compared for equality, not order, so an
                                // older version number is installed as a replacement too.
                                if (version.equals(info.version)) {
                                    LogUtils.e("Unnecessary duplicate module " + moduleName + ", version " + version);
                                    needUpdate = false;
                                }else{
                                    LogUtils.i("Provide a different version, previous " + info.version);
                                }
                            } else {
                                LogUtils.i("Provide a new module");
                            }
                            // Try reusing if loader exists
                            if (needUpdate) {
                                // loadersByVersion keeps loaders for versions used earlier in this
                                // process, so returning to one reuses it instead of extracting
                                // again. Unlike the fresh path, this branch makes no preload call.
                                ClassLoader loader = getLoader(moduleName, version);
                                if (loader != null) {
                                    LogUtils.i("Reuse existing version loader");
                                    // Register module immediately
                                    applyExcludes(loader, getExcludedClasses(moduleName));
                                    // putLoader also makes this the current version, so module
                                    // lookups switch immediately.
                                    putLoader(moduleName, version, loader);
                                    // Persist module index
                                    ModuleIndex index = new ModuleIndex();
                                    index.version = version;
                                    index.preloadInterface = preload;
                                    // The index is what the next startup reads to choose a
                                    // version, so the switch survives a restart.
                                    writeIndex(moduleDir, moduleName, index);
                                    // Do notification end
                                    notifyListeners(moduleName, version, info != null ?
                                            info.version : null);
                                    installed = true;
                                    needUpdate = false;
                                }
                            }
                            // Set only when no usable loader existed for this version.
                            if (needUpdate) {
                                // unzip into subdirectories, and copy to base.apk file
                                String modulePath = buildModulePath(moduleDir, moduleName, version);
                                // Only native libraries and dex files are extracted; the full
                                // package is kept as base.apk for resources and as a fallback dex
                                // source.
                                String[] includes = new String[] {LIB_PATTERN, CLASSES_DEX_PATTERN};
                                // unzipPackage first wipes the version directory, so a retry of a
                                // failed install starts from an empty folder.
                                if (unzipPackage(packageFile, new File(modulePath), includes, null)
                                        && copyFile(packageFile, new File(modulePath, BASE_APK_NAME))) {
                                    installed = true;
                                }
                                // The loader is built only after both the extraction and the copy
                                // succeeded.
                                ClassLoader loader = installed ? createLoader(modulePath) : null;
                                if (loader != null) {
                                    // Register module immediately
                                    applyExcludes(loader, getExcludedClasses(moduleName));
                                    putLoader(moduleName, version, loader);
                                    // Persist module index
                                    ModuleIndex index = new ModuleIndex();
                                    index.version = version;
                                    index.preloadInterface = preload;
                                    writeIndex(moduleDir, moduleName, index);
                                    // Do preload if specified by meta-info
                                    if (!TextUtils.isEmpty(preload)) {
                                        // The preload class is instantiated with its no-argument
                                        // constructor through the new loader, so static
                                        // initialization runs right after install.
                                        invokeModuleMethod(moduleName, preload, null, null, null);
                                    }
                                    // Do notification end
                                    notifyListeners(moduleName, version, info != null ?
                                            info.version : null);
                                } else {
                                    LogUtils.e("Failed to create module loader");
                                    installed = false;
                                }
                            }
                        }
                        // Runs whether or not the install succeeded, including the same-version
                        // case.
                        if (deleteSource) {
                            if (!packageFile.delete()) {
                                LogUtils.e("Failed to delete source module package file");
                            }
                        }
                        return installed;
                    } else {
                        LogUtils.e("moduleName or version can't be empty !");
                        return false;
                    }
                }
            }
            // Reached when the path is empty or the file does not exist; the processor is not
            // consulted.
            LogUtils.e("Valid module package expected !");
            return false;
        }

        /**
         * Returns true only when a current version was registered and its index file was deleted.
         */
        private boolean deleteModule(String moduleName) {
            if (moduleName != null) {
                String moduleDir = null;
                String currentVersion = null;
                synchronized (loadersByName) {
                    moduleDir = baseDir; // avoid others change module base directory
                    ModuleLoaders loaders = loadersByName.get(moduleName);
                    if (loaders != null) {
                        currentVersion = loaders.currentVersion;
                    }
                }
                // A module already deleted, or never loaded in this process, has no current
                // version and is left alone.
                if (!TextUtils.isEmpty(currentVersion)) {
                    boolean deleted = false;
                    // The version files stay on disk; at the next load readIndex finds no index,
                    // the version is null, and loadModulesFrom removes the whole module directory.
                    synchronized (indexLock) {
                        File index = new File(buildIndexPath(moduleDir, moduleName));
                        if (index.exists()) {
                            if (index.delete()) {
                                deleted = true;
                            } else {
                                LogUtils.e("Failed to delete index for module " + moduleName);
                            }
                        }
                    }
                    // The loaders stay in loadersByVersion, so reinstalling the same version can
                    // reuse one without extracting.
                    if (deleted) {
                        synchronized (loadersByName) {
                            ModuleLoaders loaders = loadersByName.get(moduleName);
                            if (loaders != null) {
                                loaders.currentVersion = null;
                            }
                        }
                        // New version null with the removed version as source tells listeners the
                        // module is gone.
                        notifyListeners(moduleName, null, currentVersion);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Every non-null signature in the package must appear in expected. E.g. package [A,B]
         * against expected [A,C]: A counts 1, B breaks the loop, and 1 != 2 gives false.
         */
        private boolean signaturesMatch(Signature[] signatures, Signature[] expected) {
            int count = 0;
            if (signatures != null && expected != null) {
                // Null entries are skipped without counting, so any null entry makes the final
                // count fall short.
                for (Signature signature : signatures) {
                    if (signature != null) {
                        boolean match = false;
                        for (Signature sig : expected) {
                            if (signature.equals(sig)) {
                                match = true;
                                break;
                            }
                        }
                        if (!match) {
                            LogUtils.e("Module signature is not in expected !");
                            break;
                        }
                        count++;
                    }
                }
                // An empty signature array from the package is rejected.
                return signatures.length > 0 && (count == signatures.length);
            }
            return false;
        }

        /**
         * Falls back to the class loader that loaded ModuleManager when the module is unknown or
         * has no loader for its current version, e.g. after deleteModule.
         */
        private <T> T invokeModuleMethod(String moduleName, String className, String methodName,
                                         Class<?>[] parameterTypes, Object[] parameters) {
            T instance = null;
            if (moduleName != null && className != null) {
                // Asks for the loader; info.classLoader is null when the current version is null
                // or has no loader.
                ModuleInfo info = getModuleInfo(moduleName, true, false, null);
                if (info != null) {
                    if (info.classLoader != null) {
                        instance = instantiateFromLoader(info.classLoader, className, methodName,
                                parameterTypes, parameters);
                    } else {
                        LogUtils.e("No loader for " + moduleName + ":" + info.version + ", try preloaded");
                        instance = instantiateFromLoader(ModuleManager.class.getClassLoader(), className,
                                methodName, parameterTypes, parameters);
                    }
                } else {
                    LogUtils.e("No such module " + moduleName + ", try preloaded");
                    instance = instantiateFromLoader(ModuleManager.class.getClassLoader(), className,
                            methodName, parameterTypes, parameters);
                }
            }
            return instance;
        }

        /**
         * A static method must be named; non-static methods are not invoked, and the result is
         * then null. Without a method name, the constructor matching parameterTypes is tried
         * first, then the no-argument one.
         */
        @SuppressWarnings("unchecked")
        private static <T> T instantiateFromLoader(ClassLoader classLoader, String className,
                                                   String methodName, Class<?>[] parameterTypes, Object[] parameters) {
            T instance = null;
            if (classLoader != null && className != null) {
                try {
                    Class<?> cls = classLoader.loadClass(className);
                    if (cls != null) {
                        // Create instance object
                        if (!TextUtils.isEmpty(methodName)) {
                            try {
                                // getMethod finds only public methods, including inherited ones,
                                // and a null parameterTypes means no parameters.
                                Method method = cls.getMethod(methodName, parameterTypes);
                                if (method != null) {
                                    // Invoking on cls has no effect for static methods, where the
                                    // target object is ignored.
                                    if (Modifier.isStatic(method.getModifiers())) {
                                        instance = (T) method.invoke(cls, parameters);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e("Failed to invoke static method " + e.getMessage());
                            }
                        } else {
                            // Try this first
                            try {
                                // With null parameterTypes this looks up the public no-argument
                                // constructor.
                                Constructor<?> c = cls.getConstructor(parameterTypes);
                                if (c != null) {
                                    instance = (T) c.newInstance(parameters);
                                }
                            } catch (Exception e) {
                                LogUtils.d("Failed to create instance, try default " + e.getMessage());
                            }
                            // Try default if needed
                            if (instance == null) {
                                // Exceptions here, such as a missing no-argument constructor, are
                                // caught by the outer handler and the result stays null.
                                instance = (T) cls.newInstance();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Failed to get interface instance " + e.getMessage());
                }
            }
            return instance;
        }

        /**
         * When we walk here, it means there are no existed module members currently !
         * So NEED not to release older modules from memory, which saves time !
         * Make sure able to re-load modules from each directory discovered !!!!!!
         */
        private void loadModulesFrom(String baseDirPath) {
            // Registers, for each module directory, the version named in its index and then
            // deletes every other version directory. Existing registrations are not released, so
            // this is only meant for start-up.
            if (baseDirPath == null) {
                return;
            }
            LogUtils.d("moduleBaseDir :" + baseDirPath);
            final File moduleDir = new File(baseDirPath);
            File[] moduleDirs = null;
            if (moduleDir.exists() && moduleDir.isDirectory()) {
                // listFiles returns every child, so stray files in the base directory are treated
                // as module names too; their index is missing and their version null.
                moduleDirs = moduleDir.listFiles();
            }
            if (moduleDirs != null) {
                // Version threshold: only index versions whose integer value is greater than this
                // are loaded.
                int curVercod = 1;
                for (File dir : moduleDirs) {
                    if (dir != null) {
                        String moduleName = dir.getName();
                        if (moduleName != null) {
                            LogUtils.d("Try to load found module: " + moduleName);
                            // Load the version recorded in the index
                            String version = null;
                            String preload = null;
                            // readIndex never returns null; a missing index gives a null version
                            // and a null preload.
                            ModuleIndex index = readIndex(baseDirPath, moduleName);
                            version = index.version;
                            preload = index.preloadInterface;
                            LogUtils.d("Try to load found module version: " + version+",preloadInterface:"+preload+",SDKInfo.VER_CODE :"+curVercod);
                            // E.g. version "7" is loaded, while "1" or a null version is not. A
                            // version that is not a decimal integer makes parseInt throw out of
                            // this method. After this branch, deleteOutdatedVersions keeps only
                            // the indexed version's directory, or removes the whole module when
                            // the version is null.
                            if (version != null && curVercod < Integer.parseInt(version)) {
                                // A loader already present for this name and version is logged as
                                // a duplicate and not replaced.
                                ClassLoader loader = getLoader(moduleName, version);
                                if (loader == null) {
                                    String modulePath = buildModulePath(baseDirPath, moduleName, version);
                                    LogUtils.d("modulePath: " + modulePath);
                                    loader = createLoader(modulePath);
                                    if (loader != null) {
                                        // Register module
                                        applyExcludes(loader, getExcludedClasses(moduleName));
                                        putLoader(moduleName, version, loader);
                                        // Do preload if specified by meta-info
                                        if (!TextUtils.isEmpty(preload)) {
                                            invokeModuleMethod(moduleName, preload, null, null, null);
                                        }
                                    } else {
                                        LogUtils.e("Failed to create module loader");
                                    }
                                } else {
                                    LogUtils.e("Unexpected duplicate module " + moduleName + ", version " + version);
                                }
                            } else {
                                LogUtils.d("No valid version found for module " + moduleName+",curVercod:"+curVercod+",Exit ver:"+version);
                            }

                            // Delete outdated versions, or the whole module if no version is recorded
                            deleteOutdatedVersions(baseDirPath, moduleName, version);
                        }
                    }
                }
            }
        }

        /**
         * The context is built only when an application context and base directory are given and
         * the current version has a loader. Each such call constructs a new ModuleContext, parsing
         * base.apk again.
         */
        private void fillModuleInfo(String moduleName, ModuleLoaders loaders, ModuleInfo info,
                                    boolean includeLoader, boolean ignoredLoader, Context appContext, String moduleBaseDir) {
            if (moduleName != null && loaders != null && info != null) {
                info.moduleName = moduleName;
                info.version = loaders.currentVersion;
                // A null currentVersion finds no loader, which leaves both the context and the
                // loader unset.
                ClassLoader classLoader = loaders.loadersByVersion.get(loaders.currentVersion);
                if (appContext != null && moduleBaseDir != null
                        && loaders.currentVersion != null && classLoader != null) {
                    info.context = new ModuleContext(moduleName, appContext, classLoader,
                            buildBaseApkPath(moduleBaseDir, moduleName, loaders.currentVersion));
                }
                if (includeLoader) {
                    info.classLoader = classLoader;
                }
            }
        }

        /**
         * The handler runs while the loader lock is held, and returning true stops the walk early.
         */
        private void forEachLoader(ModuleLoadersHandler handler) {
            if (handler != null) {
                synchronized (loadersByName) {
                    for (Map.Entry<String,ModuleLoaders> entry : loadersByName.entrySet()) {
                        if (entry != null) {
                            if (handler.onLoader(entry.getKey(), entry.getValue())) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns a fresh snapshot or null when the name was never registered. A deleted module
         * still returns info, with a null version.
         */
        private ModuleInfo getModuleInfo(String moduleName, boolean includeLoader, boolean ignoredLoader, Context appContext) {
            ModuleInfo info = null;
            if (moduleName != null) {
                synchronized (loadersByName) {
                    ModuleLoaders loaders = loadersByName.get(moduleName);
                    if (loaders != null) {
                        info = new ModuleInfo();
                        fillModuleInfo(moduleName, loaders, info, includeLoader, ignoredLoader, appContext, baseDir);
                    }
                }
            }
            return info;
        }

        /**
         * fillModuleInfo is called with includeLoader false, so the returned entries carry no
         * class loader.
         */
        private List<ModuleInfo> listModules(boolean includeLoader, final Context appContext, final int count) {
            final List<ModuleInfo> modules = new ArrayList<>();
            forEachLoader(new ModuleLoadersHandler() {
                @Override
                public boolean onLoader(String moduleName, ModuleLoaders loaders) {
                    if (moduleName != null && loaders != null) {
                        // The check runs before adding, so a positive count yields at most count
                        // entries.
                        if (count > 0 && modules.size() >= count) {
                            return true; // break out loop
                        } else {
                            ModuleInfo info = new ModuleInfo();
                            fillModuleInfo(moduleName, loaders, info, false,
                                    includeLoader, appContext, baseDir);
                            modules.add(info);
                        }
                    }
                    return false;
                }
            });
            return modules;
        }

        /**
         * Looks up any version's loader, not only the current one.
         */
        private ClassLoader getLoader(String moduleName, String version) {
            if (moduleName != null && version != null) {
                synchronized (loadersByName) {
                    ModuleLoaders loaders = loadersByName.get(moduleName);
                    if (loaders != null) {
                        return loaders.loadersByVersion.get(version);
                    }
                }
            }
            return null;
        }

        /**
         * Registering always moves currentVersion to this version, even when it is older than the
         * previous one.
         */
        private void putLoader(String moduleName, String version, ClassLoader loader) {
            if (moduleName != null && version != null && loader != null) {
                synchronized (loadersByName) {
                    ModuleLoaders loaders = loadersByName.get(moduleName);
                    if (loaders == null) {
                        loaders = new ModuleLoaders();
                        loadersByName.put(moduleName, loaders);
                    }
                    loaders.loadersByVersion.put(version, loader);
                    loaders.currentVersion = version;
                }
            }
        }

        /**
         * 路径为 <prefix>/[moduleName]/[version]，如 "prefix/mod_name/100"
         */
        private String buildModulePath(String modelDir, String moduleName, String version) {
            // E.g. base "/data/.../app_modules", module "ads", version "12" gives
            // ".../app_modules/ads/12". An empty base falls back to "/tmp", and a null module name
            // returns just the base.
            String path = TextUtils.isEmpty(modelDir) ? DEFAULT_DIR : modelDir;
            if (moduleName != null) {
                if (!TextUtils.isEmpty(version)) {
                    path = path + File.separator + moduleName + File.separator + version;
                } else {
                    path = path + File.separator + moduleName;
                }
            }
            return path;
        }

        private String getBaseApkSuffix() {
            return File.separator + BASE_APK_NAME;
        }

        /**
         * E.g. ".../app_modules/ads/12/base.apk", the file ModuleContext reads resources from.
         */
        private String buildBaseApkPath(String modelDir, String moduleName, String version) {
            return buildModulePath(modelDir, moduleName, version) + getBaseApkSuffix();
        }

        /**
         * The index sits beside the version directories, e.g. ".../app_modules/ads/index".
         */
        private String buildIndexPath(String modelDir, String moduleName) {
            return buildModulePath(modelDir, moduleName, null) + File.separator + "index";
        }

        /**
         * The first line is the version and the second the preload class name. Missing lines or an
         * empty file become nulls, and read errors leave whatever was read so far.
         */
        private ModuleIndex readIndex(String modelDir, String moduleName) {
            ModuleIndex index = new ModuleIndex();
            if (moduleName != null) {
                synchronized (indexLock) {
                    BufferedReader reader = null;
                    File file = new File(buildIndexPath(modelDir, moduleName));
                    if (file.exists()) {
                        try {
                            reader = new BufferedReader(new FileReader(file));
                            index.version = reader.readLine();
                            index.preloadInterface = reader.readLine();
                            // writeIndex stores a missing preload as an empty line, so this
                            // normalization turns it back into null.
                            if (TextUtils.isEmpty(index.version)) {
                                index.version = null;
                            }
                            if (TextUtils.isEmpty(index.preloadInterface)) {
                                index.preloadInterface = null;
                            }
                        } catch (Exception e) {
                            LogUtils.e("Failed to read index file " + e.getMessage());
                        } finally {
                            closeQuietly(reader);
                        }
                    }
                }
            }
            return index;
        }

        private void writeIndex(String modelDir, String moduleName,
                                ModuleIndex index) {
            // An index without a version is never written, because loading would treat it as a
            // missing module.
            if (moduleName != null && index != null && !TextUtils.isEmpty(index.version)) {
                synchronized (indexLock) {
                    PrintWriter writer = null;
                    File file = new File(buildIndexPath(modelDir, moduleName));
                    // Creates the module directory, since a first install writes the index before
                    // that directory need otherwise exist.
                    ensureParentDir(file, true);
                    try {
                        writer = new PrintWriter(file);
                        writer.println(index.version);
                        // An empty second line stands for no preload class.
                        writer.println(index.preloadInterface != null ? index.preloadInterface : "");
                    } catch (Exception e) {
                        LogUtils.e("Failed to write to index file " + e.getMessage());
                    } finally {
                        closeQuietly(writer);
                    }
                }
            }
        }

        /**
         * Delete all versions in module base directory except which given
         */
        private void deleteOutdatedVersions(String modelDir, String moduleName, String exitVer) {
            // With a version to keep, only the other subdirectories are removed, and plain files
            // such as the index stay. With none, the whole module directory goes.
            if (moduleName != null) {
                File moduleDir  = new File(buildModulePath(modelDir, moduleName, null));
                if (!TextUtils.isEmpty(exitVer)) {
                    File[] files = moduleDir.listFiles();
                    if (files != null) {
                        long startTime = 0L;
                        long endTime = 0L;
                        for (File f : files) {
                            // Only directories are candidates, so the index file is never deleted
                            // on this path.
                            if (f != null && f.isDirectory()) {
                                if (!exitVer.equals(f.getName())) {
                                    LogUtils.d("Delete outdated module " + moduleName + " version/directory " + f.getName());
                                    startTime = System.nanoTime();
                                    deleteRecursively(f);
                                    endTime = System.nanoTime();
                                    Log.i(TAG, new StringBuffer("Cost ").append((endTime - startTime) / 1000).append(" microseconds(us) to delete directory ").append(f.getPath()).toString());
                                }
                            }
                        }
                    }
                } else {
                    // Delete module root directory because all versions were invalid
                    LogUtils.d("No valid version, delete outdated module " + moduleName);
                    long startTime = System.nanoTime();
                    // Removes the index as well, so the module is forgotten completely on disk.
                    deleteRecursively(moduleDir);
                    long endTime = System.nanoTime();
                    LogUtils.d(new StringBuffer("Cost ").append((endTime - startTime) / 1000).append(" microseconds(us) to delete directory ").append(moduleDir.getPath()).toString());
                }
            }
        }

        /**
         * Deletes children depth-first, then the directory itself. Delete results are ignored, so
         * a file that cannot be removed leaves its parents in place.
         */
        private void deleteRecursively(File directory) {
            if (directory != null) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                deleteRecursively(f);
                            }
                            f.delete();
                        }
                    }
                }
                // Finally, delete the directory itself
                directory.delete();
            }
        }

        /**
         * Returns null when neither classes.dex nor base.apk exists or construction throws. Only
         * one dex path is passed, so classes.dex is used on its own whenever present.
         */
        private ClassLoader createLoader(String modulePath) {
            ClassLoader loader = null;
            if (modulePath != null) {
                try {
                    ensureParentDir(new File(modulePath), false);
                    // Prefers the extracted classes.dex and falls back to the whole package copy.
                    File bse = new File(modulePath, CLASSES_DEX_NAME);
                    if (!bse.exists()) {
                        // Fall back to the whole package
                        bse = new File(modulePath, BASE_APK_NAME);
                        if (!bse.exists()) {
                            LogUtils.e("Corrupted ! Can't find classes.dex or base.apk !");
                            return loader;
                        }
                    }
                    File optDir = null;
                    String libPath = null;
                    // Read once, so one loader is built consistently with or without an optimized
                    // directory.
                    boolean skip = skipOpt.get();
                    if (!skip) {
                        optDir = new File(modulePath, "mopt");
                        ensureParentDir(optDir, false);
                    }
                    // nativeLibDirs is read under the loader lock, the same lock init filled it
                    // under.
                    synchronized(loadersByName) {
                        for (String name : nativeLibDirs) {
                            if (!TextUtils.isEmpty(name)) {
                                if (libPath == null) {
                                    libPath = modulePath + File.separator + name;
                                } else {
                                    libPath = libPath + File.pathSeparator + modulePath +
                                            File.separator + name;
                                }
                            }
                        }
                        // With no ABI detected, the library search path is the version directory
                        // itself.
                        if (libPath == null) { // Just default
                            libPath = modulePath;
                        }
                    }
                    long startTime = System.nanoTime();
                    // The SDK's own loader is the parent, so names the module does not define or
                    // has excluded resolve there.
                    loader = new ModuleClassLoader(bse.getPath(), optDir, libPath,
                            ModuleManager.class.getClassLoader());
                    long endTime = System.nanoTime();
                    LogUtils.i(new StringBuffer().append("Cost ").append((endTime - startTime) / 1000)
                            .append(" microseconds(us) to create module classloader").toString());
                } catch (Exception e) {
                    LogUtils.e("Failed to create module loader ! " + e);
                }
            }
            return loader;
        }

        /**
         * Picks the module library folders matching the app's own native library directory, e.g.
         * ".../lib/arm64" gives "lib/arm64-v8a", while ".../lib/arm" gives "lib/armeabi-v7a" then
         * "lib/armeabi".
         */
        private void detectNativeLibDirs(Context context) {
            if (context != null) {
                ApplicationInfo ai = context.getApplicationInfo();
                if (ai != null) {
                    String systemLibDir = ai.nativeLibraryDir;
                    if (systemLibDir != null) {
                        // Only the text after the first "/lib/" is inspected; a path without it
                        // adds no folders.
                        int i = systemLibDir.indexOf("/lib/");
                        if (i >= 0) {
                            String prefix = "/lib/";
                            systemLibDir = systemLibDir.substring(i + prefix.length());
                            if (systemLibDir != null) {
                                // Longer names are tested first, because "arm64" contains "arm",
                                // "mips64" contains "mips" and "x86_64" contains "x86".
                                if (systemLibDir.contains("arm64")) {
                                    nativeLibDirs.add("lib/arm64-v8a");
                                } else if (systemLibDir.contains("arm")) {
                                    nativeLibDirs.add("lib/armeabi-v7a");
                                    nativeLibDirs.add("lib/armeabi");
                                } else if (systemLibDir.contains("mips64")) {
                                    nativeLibDirs.add("lib/mips64");
                                } else if (systemLibDir.contains("mips")) {
                                    nativeLibDirs.add("lib/mips");
                                } else if (systemLibDir.contains("x86_64") || systemLibDir.contains("x64")) {
                                    nativeLibDirs.add("lib/x86_64");
                                } else if (systemLibDir.contains("x86")) {
                                    nativeLibDirs.add("lib/x86");
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Extracts the file entries that match includes and miss excludes into outDir, deleting
         * outDir first. The result is true only when every selected entry was written.
         */
        private boolean unzipPackage(File fZip, File outDir, String[] includes, String[] excludes) {
            boolean success = false;
            if (fZip != null && outDir != null) {
                LogUtils.e("outDir path " + outDir.getPath()+",fZip path:"+fZip.getPath());
                // Clearing first keeps leftover files from a previous attempt out of this version
                // directory.
                if (outDir.exists()) {
                    long startTime = System.nanoTime();
                    deleteRecursively(outDir); // clean first
                    long endTime = System.nanoTime();
                    LogUtils.d(new StringBuffer("Cost ").append((endTime - startTime) / 1000).append(" microseconds(us) to delete directory ").append(outDir.getPath()).toString());
                }
                long startTime = System.nanoTime();
                ZipFile zf = null;
                try {
                    zf = new ZipFile(fZip);
                    Enumeration<? extends ZipEntry> entries = zf.entries();
                    if (entries != null) {
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            if (entry != null && !entry.isDirectory()) {
                                String name = entry.getName();
                                LogUtils.e(" zip name :"+name);
                                if (name == null) {
                                    continue;
                                }
                                // A null or empty includes array admits every entry.
                                if (includes != null && includes.length > 0) {
                                    if (!matchesAny(name, includes)) {
                                        LogUtils.e(" not include");
                                        continue;
                                    }
                                }
                                // A null excludes array excludes nothing, because matchesAny
                                // returns false.
                                if (matchesAny(name, excludes)) {
                                    LogUtils.e("excludes true");
                                    continue;
                                }
                                LogUtils.e("outDir path 1 " + outDir.getPath()+",name:"+name);
                                File output = new File(outDir, name);
                                // Canonical paths keep entries inside outDir, e.g. "../x.dex"
                                // resolves outside and is skipped instead of written.
                                if (!output.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                                    LogUtils.e("Skip entry outside module directory: " + name);
                                    continue;
                                }
                                ensureParentDir(output, true);
                                // copyStream closes the entry stream itself, and one failed entry
                                // aborts the whole extraction.
                                if (!copyStream(zf.getInputStream(entry), output)) {
                                    throw new IOException("Failed to extract " + name);
                                }
                            }else{
                                LogUtils.e(" zip entry null");
                            }
                        }
                    }
                    // Reached with an empty entry list too, so a package with no matching entries
                    // counts as success.
                    success = true;
                } catch (Exception e) {
                    LogUtils.e("Failed to inflate package file " + e.getMessage());
                } finally {
                    if (zf != null) {
                        try {
                            zf.close();
                        } catch (IOException ignored){}
                    }
                }
                long endTime = System.nanoTime();
                LogUtils.d(new StringBuffer("Cost ").append((endTime - startTime) / 1000).append(" microseconds(us) to unzip module package ").append(fZip.getName()).toString());
            }
            return success;
        }

        /**
         * True when any non-null pattern matches the whole name; null arguments give false.
         */
        private boolean matchesAny(String name, String[] matches) {
            boolean matched = false;
            if (matches != null && name != null) {
                for (String match : matches) {
                    // String.matches anchors at both ends, e.g. "lib/.*" matches "lib/x86/a.so"
                    // but not "assets/lib/a.so".
                    if (match != null && name.matches(match)) {
                        matched = true;
                        break;
                    }
                }
            }
            return matched;
        }

        /**
         * With getDirectly true the parent of file is created; with false, file itself is created
         * as a directory.
         */
        private void ensureParentDir(File file, boolean getDirectly) {
            if (getDirectly && file != null) {
                file = file.getParentFile();
            }
            if (file != null && !file.exists()) {
                if (!file.mkdirs()) {
                    LogUtils.e("Failed to create directory");
                }
            }
        }

        /**
         * The source stream is closed both inside copyStream and here; the second close has no
         * effect.
         */
        private boolean copyFile(File src, File dst) {
            boolean copied = false;
            if (src != null && src.exists() && dst != null) {
                long startTime = System.nanoTime();
                FileInputStream input = null;
                try {
                    input = new FileInputStream(src);
                    copied = copyStream(input, dst);
                } catch (Exception e) {
                    LogUtils.e("Failed to do copy " + e.getMessage());
                } finally {
                    closeQuietly(input);
                }
                long endTime = System.nanoTime();
                LogUtils.d(new StringBuffer("Cost ").append((endTime - startTime) / 1000).append(" microseconds(us) to copy file ").append(src.getName()).append(" to ").append(dst.getName()).toString());
            }
            return copied;
        }

        /**
         * Copies in 4096-byte chunks and closes both streams, including the caller's input,
         * whether or not the copy succeeds.
         */
        private boolean copyStream(InputStream input, File dst) {
            boolean copied = false;
            if (input != null && dst != null) {
                FileOutputStream output = null;
                try {
                    int size = 0;
                    byte[] buffer = new byte[4096];
                    output = new FileOutputStream(dst);
                    while ((size = input.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                    copied = true;
                } catch (Exception e) {
                    LogUtils.e("Failed to do copy " + e.getMessage());
                } finally {
                    closeQuietly(output);
                    // Closing the input here means callers must not reuse it after the call.
                    closeQuietly(input);
                }
            }
            return copied;
        }

        /**
         * Close errors are swallowed so cleanup in finally blocks cannot mask the real result.
         */
        private static void closeQuietly(Closeable resource) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception ignored) {}
            }
        }

        /**
         * Returning true stops forEachLoader's walk.
         */
        private interface ModuleLoadersHandler {
            boolean onLoader(String moduleName, ModuleLoaders loaders);
        }

        /**
         * All the loaders built for a module during this process, keyed by version string.
         */
        private static class ModuleLoaders {
            final HashMap<String, ClassLoader> loadersByVersion = new HashMap<>();
            /**
             * The version getModuleInfo reports; null after deleteModule.
             */
            String currentVersion = null;
        }

        /**
         * Pairs a listener with the handler its callbacks are posted to, or null for direct calls.
         */
        private static class ModuleListener {
            ModuleUpdateListener listener;
            Handler handler;
        }

        /**
         * In-memory form of the two-line index file.
         */
        private static class ModuleIndex {
            String version = null;
            String preloadInterface = null; // class instantiated right after the module is loaded
        }

        /**
         * Logs registrations, index contents and listeners. The index is read while the loader
         * lock is held, which also takes indexLock inside it.
         */
        private void dump() {
            Log.i(TAG, "Dump Module Manager:");
            synchronized (loadersByName) {
                Set<String> moduleNames = loadersByName.keySet();
                for (String moduleName : moduleNames) {
                    if (moduleName != null) {
                        ModuleLoaders loaders = loadersByName.get(moduleName);
                        if (loaders != null) {
                            LogUtils.d("        " + moduleName + ", " + loaders.currentVersion);
                            // Shows the on-disk index beside the in-memory version, so a deleted
                            // module or a differing version is visible.
                            ModuleIndex index = readIndex(baseDir, moduleName);
                            if (index != null) {
                                LogUtils.d("        index: " + index.version + ", " + index.preloadInterface);
                            }
                            loaders.loadersByVersion.keySet();
                        }
                    }
                }
                LogUtils.d("    Excluded classes:");
                excludedClasses.keySet();
            }
            LogUtils.d("    Module update listener:");
            synchronized (listenersByName) {
                Set<String> moduleNames = listenersByName.keySet();
                for (String moduleName : moduleNames) {
                    if (moduleName != null) {
                        List<ModuleListener> listeners = listenersByName.get(moduleName);
                        if (listeners != null) {
                            for (ModuleListener listener : listeners) {
                                if (listener != null) {
                                    Log.i(TAG, ("        " + moduleName + ", " +
                                            listener.listener + ", " + listener.handler));
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Provide additional features for module.
         */
        private static class ModuleContext extends ContextWrapper {

            /**
             * Static and keyed by module name, so every ModuleContext of one module returns the
             * same substitute Application once one has been made.
             */
            private static HashMap<String, Application> applicationCache = new HashMap<>();

            private String packageName = null;

            private PackageInfo packageInfo = null;

            private String apkPath;

            private AssetManager assets;

            private Resources resources;

            private Resources.Theme theme;

            private ClassLoader classLoader;

            private LayoutInflater layoutInflater;

            private ClassAccessor accessor = new ClassAccessor();

            /**
             * All four arguments must be non-null and base.apk must exist; otherwise the context
             * only delegates to base and the error is logged.
             */
            public ModuleContext(String name, Context base, ClassLoader clsLoader, String baseApk) {
                super(base);
                if (name != null && base != null && clsLoader != null && baseApk != null) {
                    File file = new File(baseApk);
                    if (file.exists()) {
                        packageName = name;
                        classLoader = clsLoader;
                        apkPath = baseApk;
                        PackageManager pm = base.getPackageManager();
                        if (pm != null) {
                            // Parses the module's own package file, so getApplicationInfo and the
                            // theme reflect the module's manifest rather than the host app's.
                            packageInfo = pm.getPackageArchiveInfo(baseApk,
                                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS |
                                            PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS |
                                            PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA |
                                            PackageManager.GET_CONFIGURATIONS);
                        }
                        // Builds assets and resources before the theme, since the theme comes from
                        // those resources.
                        initAssets();
                        if (resources != null) {
                            theme = resources.newTheme();
                            // A theme set in the module manifest is used; otherwise the platform's
                            // default Theme style is applied.
                            if (packageInfo != null && packageInfo.applicationInfo != null &&
                                    packageInfo.applicationInfo.theme != 0) {
                                theme.applyStyle(packageInfo.applicationInfo.theme, true);
                            } else {
                                theme.applyStyle(android.R.style.Theme, true);
                            }
                        }
                        return;
                    }
                }
                LogUtils.e("Invalid module context due to invalid parameters");
            }

            /**
             * The inflater is cloned once into this context, so inflated views get the module's
             * resources and class loader.
             */
            @Override
            public Object getSystemService(String name) {
                if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                    if (layoutInflater != null) {
                        // Cached constructors are scrubbed on every request, because the inflater
                        // keeps them in a static map where entries from another loader could stay.
                        removeCachedConstructors(layoutInflater);
                        return layoutInflater;
                    } else {
                        Object sys = super.getSystemService(name);
                        if (sys != null) {
                            // cloneInContext ties the copy to this context, whose getClassLoader
                            // returns the module loader.
                            layoutInflater = ((LayoutInflater)sys).cloneInContext(this);
                            sys = layoutInflater;
                        }
                        removeCachedConstructors(layoutInflater);
                        return sys;
                    }
                }
                return super.getSystemService(name);
            }

            /**
             * Reports the module name, so per-package lookups made through this context see the
             * module rather than the host.
             */
            @Override
            public String getPackageName() {
                if (packageName != null) {
                    return packageName;
                } else {
                    return super.getPackageName();
                }
            }

            /**
             * Falls back to the host's info when the archive could not be parsed.
             */
            @Override
            public ApplicationInfo getApplicationInfo() {
                if (packageInfo != null) {
                    return packageInfo.applicationInfo;
                } else {
                    return super.getApplicationInfo();
                }
            }

            /**
             * Builds, once per module name, a plain Application copying the host Application's
             * fields, with its base context pointed at this module context.
             */
            @Override
            public Context getApplicationContext() {
                // A lookup under a null package name finds nothing unless something was stored
                // under null.
                Context context = applicationCache.get(packageName);
                if (context != null) {
                    return context;
                }
                Context superContext = super.getApplicationContext();
                if (superContext instanceof Application && packageName != null) {
                    // Cached before its fields are copied, so a concurrent caller could see it
                    // half-filled; the map has no locking.
                    Application application = new Application();
                    applicationCache.put(packageName, application);
                    // Application.class as base copies the fields from Application and its
                    // superclasses, including ContextWrapper's base.
                    accessor.copyFields(Application.class, superContext, application, null, null, false);
                    // Overwrites the copied base context, so calls on this Application resolve
                    // through the module's resources and class loader.
                    accessor.setFieldValue(ContextWrapper.class, application, "mBase", this);
                    return application;
                }
                return superContext;
            }

            /**
             * Returns the module loader so that reflection and inflation through this context find
             * module classes.
             */
            @Override
            public ClassLoader getClassLoader() {
                if (classLoader != null) {
                    return classLoader;
                } else {
                    return super.getClassLoader();
                }
            }

            /**
             * Null resources mean asset creation failed, and the host's resources are used
             * instead.
             */
            @Override
            public Resources getResources() {
                if (resources != null) {
                    return resources;
                } else {
                    return super.getResources();
                }
            }

            /**
             * Derived contexts are wrapped again so the module's package, loader and resources
             * carry over to them.
             */
            @Override
            public Context createConfigurationContext(Configuration overrideConfiguration) {
                Context superContext = super.createConfigurationContext(overrideConfiguration);
                return superContext != null ? new ModuleContext(packageName, superContext,
                        classLoader, apkPath) : superContext;
            }

            @Override
            public Context createPackageContext(String packageName, int flags)
                    throws PackageManager.NameNotFoundException {
                // A name registered as a module gets that module's context, built from the base
                // context; other names go to the platform as usual.
                ModuleInfo info = impl.getModuleInfo(packageName, true, false, getBaseContext());
                if (info != null && info.context != null) {
                    return info.context;
                }
                return super.createPackageContext(packageName, flags);
            }

            /**
             * Same wrapping as createConfigurationContext, for display-specific contexts.
             */
            @Override
            public Context createDisplayContext(Display display) {
                Context superContext = super.createDisplayContext(display);
                return superContext != null ? new ModuleContext(packageName, superContext,
                        classLoader, apkPath) : superContext;
            }

            /**
             * Same wrapping for the device-protected storage context.
             */
            @Override
            public Context createDeviceProtectedStorageContext() {
                Context superContext = super.createDeviceProtectedStorageContext();
                return superContext != null ? new ModuleContext(packageName, superContext,
                        classLoader, apkPath) : superContext;
            }

            /**
             * Module assets come only from base.apk; the host's are the fallback.
             */
            @Override
            public AssetManager getAssets() {
                if (assets != null) {
                    return assets;
                } else {
                    return super.getAssets();
                }
            }

            @Override
            public Resources.Theme getTheme() {
                if (theme != null) {
                    return theme;
                } else {
                    return super.getTheme();
                }
            }

            /**
             * Files stay in the host app's directory; modules share it.
             */
            @Override
            public File getFilesDir() {
                return super.getFilesDir();
            }

            /**
             * Points resource consumers at the module's base.apk.
             */
            @Override
            public String getPackageResourcePath() {
                if (apkPath != null) {
                    return apkPath;
                } else {
                    return super.getPackageResourcePath();
                }
            }

            /**
             * Same path as the resource path, since the module's code and resources share
             * base.apk.
             */
            @Override
            public String getPackageCodePath() {
                if (apkPath != null) {
                    return apkPath;
                } else {
                    return super.getPackageCodePath();
                }
            }

            /**
             * Builds an AssetManager over one APK through its addAssetPath method, reached by
             * reflection. The returned cookie goes to cookies[0]; zero means the path was not
             * added.
             */
            private static AssetManager createAssetManager(String path, int[] cookies) {
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                AssetManager manager = null;
                try {
                    // Creates an empty manager with the no-argument constructor, reached through
                    // reflection.
                    manager = AssetManager.class.newInstance();
                    Method method = AssetManager.class.getMethod("addAssetPath", String.class);
                    method.setAccessible(true);
                    // addAssetPath returns a cookie; a null result is treated as zero, which means
                    // failure.
                    Integer c = (Integer)method.invoke(manager, path);
                    int cookie = c != null ? c.intValue() : 0;
                    if (cookie != 0 && cookies != null && cookies.length > 0) {
                        cookies[0] = cookie;
                    }
                } catch (Exception e) {
                    LogUtils.e("Failed to create AssetManager for " + path + ",e:"+e.getMessage());
                }
                return manager;
            }

            /**
             * Resources are built only when the cookie shows the APK was added; otherwise the
             * manager is closed and discarded.
             */
            private void initAssets() {
                try {
                    int[] cookies = new int[]{0};
                    assets = createAssetManager(apkPath, cookies);
                    if (cookies[0] != 0) {
                        initResources();
                    } else {
                        LogUtils.e("Failed to create resource for " + apkPath);
                        if (assets != null) {
                            assets.close();
                            assets = null;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Failed to create resource for " + apkPath+",e:"+e.getMessage());
                }
            }

            /**
             * Keeps the host's display metrics and configuration, so module resources resolve for
             * the same screen and locale.
             */
            private void initResources() {
                Resources baseResources = super.getResources();
                if (baseResources != null) {
                    resources = new Resources(assets, baseResources.getDisplayMetrics(),
                            baseResources.getConfiguration());
                }
            }

            /**
             * Removes LayoutInflater's cached constructors for names with a dot outside the
             * framework prefixes, so module view classes are looked up again through the current
             * context's loader.
             */
            private void removeCachedConstructors(LayoutInflater inflater) {
                if (inflater != null) {
                    String[] prefixes = new String[]{
                            "android.widget.",
                            "android.webkit.",
                            "android.app.",
                            "android.view."
                    };
                    // Reads the static cache from the inflater instance; if it is not a HashMap,
                    // nothing is removed.
                    Object sConstructorMap = accessor.getFieldValueAnyClass(inflater, "sConstructorMap");
                    if (sConstructorMap instanceof HashMap) {
                        ArrayList<String> keys = new ArrayList<String>();
                        @SuppressWarnings("unchecked")
                        HashMap<String,?> map = (HashMap<String,?>)sConstructorMap;
                        for (Object key : map.keySet()) {
                            if (key instanceof String) {
                                String name = (String)key;
                                // Keys without a dot are left alone; only qualified names are
                                // candidates.
                                if (name.indexOf('.') >= 0) {
                                    boolean found = false;
                                    for (String prefix : prefixes) {
                                        if (name.startsWith(prefix)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    // Keys are collected first and removed afterwards, because
                                    // removing during keySet iteration would throw.
                                    if (!found) {
                                        keys.add(name); // module view constructor
                                    }
                                }
                            }
                        }
                        for (String key : keys) {
                            map.remove(key);
                        }
                    }
                }
            }
        }

        /**
         * Child-first loader: a class is searched in the module's own dex before the parent,
         * unless its name is excluded.
         */
        private static class ModuleClassLoader extends BaseDexClassLoader {

            /**
             * A concurrent map, so exclusions can be replaced while other threads load classes.
             */
            private Map<String, String> excludedNames = new ConcurrentHashMap<>();

            private ModuleClassLoader(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
                super(dexPath, optimizedDirectory, librarySearchPath, parent);
            }

            /**
             * Replaces the whole set; a null or empty array removes every exclusion.
             */
            private void setExcludedNames(String[] names) {
                // Between this clear and the puts below, loads on other threads may briefly see no
                // exclusions.
                excludedNames.clear();
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        if (name != null) {
                            excludedNames.put(name, name);
                        }
                    }
                }
            }

            /**
             * Overrides the one-argument loadClass to reverse the default parent-first order, so
             * module copies of shared names take precedence.
             */
            @Override
            public Class<?> loadClass(String className) throws ClassNotFoundException {
                Class<?> cls = findLoadedClass(className);
                if (cls == null) {
                    // Excluded names skip the module dex entirely, so the parent's class is used
                    // even when the module contains one.
                    if (!excludedNames.containsKey(className)) {
                        try {
                            cls = findClass(className);
                        } catch (Exception ignored) {
                        }
                    }
                    if (cls == null) {
                        // A class missing everywhere surfaces as the parent's
                        // ClassNotFoundException.
                        cls = getParent().loadClass(className);
                    }
                }
                return cls;
            }
        }
    }
}
