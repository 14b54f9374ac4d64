// Stand-in for Alibaba ACCS's MsgDistributeService (closed SDK, not served). The app only stops
// it by class; it does no work here.
package com.taobao.accs.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MsgDistributeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
