/*
 * Plain holder for one event: account, name, count, time and properties.
 */
package com.dradaria.da.sdk;

import java.util.Map;

public class ReYunEvent {
    public long count;
    public long timestamp;
    public String accountId;
    public String eventName;
    public Map<String, Object> properties;
}
