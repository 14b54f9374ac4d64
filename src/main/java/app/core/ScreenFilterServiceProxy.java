package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the eye-protection filter as the app names it when stopping it.
 */
public class ScreenFilterServiceProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
