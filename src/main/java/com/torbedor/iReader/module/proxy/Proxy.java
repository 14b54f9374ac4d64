/*
 * Base for all module proxies. The constructor registers a listener with ModuleManager under the
 * subclass's getModuleId(); that listener stores the binder in mBinder on bind and clears it on
 * unbind. Subclasses forward calls through mBinder and fall back when it is null.
 */
package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.IModuleListener;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.IBinder;

public abstract class Proxy<T extends IBinder> implements IBinder {
    /**
     * Written only by the listener callbacks; it is null before binding and after unbinding.
     */
    public T mBinder;

    public abstract String getModuleId();

    public Proxy() {
        // getModuleId() is a virtual call made here, before any subclass constructor body runs.
        ModuleManager.instance().bindModule(getModuleId(), new IModuleListener<T>() {

            @Override
            public void onUnbinded(int code, String moduleId) {
                // Clearing it makes every later call take the unbound fallback path.
                mBinder = null;
            }

            @Override
            public void onBinded(T binder) {
                mBinder = binder;
            }

        });
    }

    public T getBinder(){
        return mBinder;
    }

    @Override
    public Bundle transact(Bundle data, Callback callback) {
        // Returns null when unbound, so callers cannot tell this apart from a binder that returns
        // null.
        return mBinder != null ? mBinder.transact(data, callback) : null;
    }

    @Override
    public Object transactObject(int code, Object data, Callback callback) {
        return mBinder != null ? mBinder.transactObject(code, data, callback) : null;
    }
}
