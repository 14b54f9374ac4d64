package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * What every module offers: a command in a Bundle or an object, answered now or through the
 * callback.
 */
public interface IBinder {
    Bundle transact(Bundle data, Callback callback);

    Object transactObject(int code, Object data, Callback callback);
}
