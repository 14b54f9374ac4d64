package app.core;

import org.json.JSONObject;

/**
 * Event sink that takes an event name with JSON properties. Call release when done with it.
 */
public interface StatTracker
{
    void track(String event, JSONObject json);

    void release();
}
