/*
 * Mutable record of a key, frame URL, expiry time in epoch milliseconds and a disable flag, with a
 * blocked check and reset.
 */
package app.core;

public class CachedValue {
    public String key;
    public String frameUrl;
    public long expireTime;
    public boolean disabled;

    public boolean isBlocked() {
        return disabled || expireTime > System.currentTimeMillis();
    }


    public void reset() {
        this.key = null;
        // frameUrl resets to an empty string, not null.
        this.frameUrl = "";
        this.expireTime = 0L;
        this.disabled = false;
    }
}
