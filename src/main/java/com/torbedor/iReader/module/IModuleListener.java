package com.torbedor.iReader.module;

import com.torbedor.iReader.module.idriver.IBinder;

/**
 * Told when the module asked for is bound and when it goes.
 */
public interface IModuleListener<T extends IBinder> {
    void onBinded(T binder);

    void onUnbinded(int code, String moduleId);
}
