package com.torbedor.analytics;

import org.json.JSONObject;

/**
 * Properties read anew for every tracked event.
 */
public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
