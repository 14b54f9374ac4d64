/*
 * Base callback whose onCallback does nothing until a subclass overrides it.
 */
package com.huawei.hms.ads;

public abstract class AbstractCallback {
    public void onCallback() {
    }
}
