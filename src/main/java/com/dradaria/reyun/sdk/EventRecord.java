/*
 * Plain mutable holder for one event: its name, count, timing, session and free-form properties.
 */
package com.dradaria.reyun.sdk;

import java.util.Map;

public class EventRecord {
    public String eventName;
    public long count;
    public long timestamp;
    public String sessionId;
    public long duration;
    public Map<String, Object> properties;
}
