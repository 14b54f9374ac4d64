// Stand-in for Alibaba Agoo's AgooService (closed SDK, not served). The app only stops it by
// class; it does no work here.
package org.android.agoo.accs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AgooService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
