package com.torbedor.iReader.module;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the module proxies to their modules by module id. A module comes with its plugin; until
 * one is bound, the listeners wait and the proxies answer as unbound.
 */
public class ModuleManager {
    public static final int CODE_CLEARED = 0;

    private static ModuleManager sInstance;

    private final Map<String, IBinder> mBinders = new HashMap<>();
    private final Map<String, List<IModuleListener>> mListeners = new HashMap<>();

    public static synchronized ModuleManager instance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void bindModule(String moduleId, IModuleListener listener) {
        List<IModuleListener> listeners = mListeners.get(moduleId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(moduleId, listeners);
        }
        listeners.add(listener);
        IBinder binder = mBinders.get(moduleId);
        if (binder != null) {
            listener.onBinded(binder);
        }
    }

    /**
     * Unbinds every module: each listener hears onUnbinded and is dropped.
     */
    public synchronized void clearModule() {
        for (Map.Entry<String, List<IModuleListener>> entry : mListeners.entrySet()) {
            for (IModuleListener listener : entry.getValue()) {
                listener.onUnbinded(CODE_CLEARED, entry.getKey());
            }
        }
        mListeners.clear();
        mBinders.clear();
    }
}
