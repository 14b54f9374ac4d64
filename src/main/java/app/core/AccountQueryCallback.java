package app.core;

import android.os.Bundle;

/** Told when an account query starts and how it ended ("errno", "phone" in the bundle). */
public interface AccountQueryCallback {
    void onStart();

    void onQueryResult(boolean success, Bundle bundle);
}
