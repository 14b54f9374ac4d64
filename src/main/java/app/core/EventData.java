package app.core;

import org.json.JSONObject;

import java.util.Map;

/**
 * One recorded event: its topic and its values.
 */
public class EventData {
    public String topic;
    public Map<String, ?> data;

    public EventData(String topic, Map<String, ?> data) {
        this.topic = topic;
        this.data = data;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("topic", topic);
            json.put("data", data == null ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            // a value JSONObject cannot hold: the event goes without data
        }
        return json.toString();
    }
}
