package app.core;

import java.util.HashMap;
import java.util.Map;

/** The audit counts of one account on one day, as sent by the event tracker. */
public class AuditRecord {
    public String accountId;
    public long day;
    public long timestamp;
    public long time;
    public Map<String, Object> data = new HashMap<String, Object>();
}
