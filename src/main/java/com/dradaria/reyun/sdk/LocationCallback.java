/*
 * Single-method callback that receives a Location together with an Address.
 */
package com.dradaria.reyun.sdk;

import android.location.Address;
import android.location.Location;

public interface LocationCallback {	
	void onLocationResolved(final Location location, final Address address);
}
