/*
 * Receives one resolved location together with its looked-up address.
 */
package com.dradaria.da.sdk;

import android.location.Address;
import android.location.Location;

public interface LocationCallback {
    void onLocationResolved(Location location, Address address);
}
