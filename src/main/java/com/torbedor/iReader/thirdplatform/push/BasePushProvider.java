package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

/**
 * One push channel: registering the device and the user's alias with it.
 */
public abstract class BasePushProvider {
    public abstract void register(Context context);

    public abstract void unregister(Context context);

    public abstract void setAlias(Context context, String alias);

    public abstract String getAppId();

    public abstract String getAppKey();

    /** The channel's number in the push reports. */
    public abstract int getPushType();
}
