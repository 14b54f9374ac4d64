/*
 * Base for statistics events: it holds a name and a type, and subclasses give the string and JSON
 * forms.
 */
package app.core;

import org.json.JSONObject;

public abstract class StatEvent {
  public String eventName;

  public StatEvent(String eventName) {
    this.eventName = eventName;
  }

  public abstract String getEventString();

  public abstract JSONObject toJson();

  public int eventType;
}
