/*
 * Callbacks for an authorization outcome: cancelled, completed with a result bundle, or failed.
 */
package app.core;

import android.os.Bundle;

public interface AuthListener2 {
    void onCancel();

    void onComplete(Bundle bundle);

    void onError();
}
