package com.torbedor.iReader.plugin.modules;

import com.torbedor.iReader.plugin.modules.driftbottle.DriftBottleConn;

/**
 * Makes the links to the plugin modules.
 */
public class Injection {
    public static DriftBottleConn provideDriftBottle() {
        return new DriftBottleConn();
    }
}
