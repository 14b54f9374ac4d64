/*
 * Feature switch whose isEnabled check always returns true.
 */
package app.core;

public class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
