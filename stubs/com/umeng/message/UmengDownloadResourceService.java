// Stand-in for Umeng push's UmengDownloadResourceService (closed SDK, not served). The app only stops it by class; it does
// no work here.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UmengDownloadResourceService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
