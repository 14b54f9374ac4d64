package app.core;

import java.util.Map;

/** Told about the events of an ad view (shown, clicked, closed) with their values. */
public interface AdListener {
    void onAdEvent(int eventType, Map<String, String> values);
}
