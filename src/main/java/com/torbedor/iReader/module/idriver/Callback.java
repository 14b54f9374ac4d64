package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * The answer of a module to a transact call.
 */
public interface Callback {
    void onReply(Bundle bundle, Object... extras);
}
