package cn.dradaria.nbaccount;

import android.content.Context;

import java.util.HashMap;

/**
 * Contract for an event reporter: it is initialised with a context and app id, then reports
 * app-start and logged-in events as parameter maps.
 */
public interface IEvent {
    void init(Context context, String appId, String str);

    void appStartEvent(HashMap<String, Object> parmas);
    void appLoginedEvent(String act, HashMap<String, Object> parmas);

}
