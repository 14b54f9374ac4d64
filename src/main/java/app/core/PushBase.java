package app.core;

import android.content.Context;

/**
 * One push channel of the app: its platform number, key and name, and how it registers.
 */
public abstract class PushBase {
    public abstract int getPushPF();

    public abstract String getAppKey();

    public abstract String getPushName();

    public abstract void registerPush(Context context);

    public abstract void unregisterPush(Context context);

    public abstract void setAlias(Context context, String aliasID);
}
