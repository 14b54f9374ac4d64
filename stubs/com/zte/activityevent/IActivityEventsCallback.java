// Stand-in for the ZTE system activity-events callback interface (a system AIDL not available
// here). The push SDK only passes a Stub to the system service through reflection.
package com.zte.activityevent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IActivityEventsCallback extends IInterface {
    abstract class Stub extends Binder implements IActivityEventsCallback {
        private static final String DESCRIPTOR = "com.zte.activityevent.IActivityEventsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
