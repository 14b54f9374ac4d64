package app.core;

import android.app.Application;
import android.content.ContextWrapper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;


/**
 * The application's context as the rest of the app gets it, and the hand-over of the
 * application's start to APP.
 */
public class AppContextWrapper extends ContextWrapper {

    public AppContextWrapper(Application application) {
        super(application);
    }

    public static void attach(Application application) {
        APP.onApplicationAttachBaseContext(application);
    }

    public static void init(Application application) {
        APP.onApplicationCreated(application);
    }

    /** Sets a field declared by the object's class or by one of its superclasses. */
    public static void setField(Object target, String name, Object value) {
        Util.setField(target, name, value);
    }
}
