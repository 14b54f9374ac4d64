/*
 * Wraps the given ReYunSDK in a new EventTracker, which callers see only as an EventCallback.
 */
package com.dradaria.reyun.sdk;

public class ReYunFactory {

	public static EventCallback create(ReYunSDK reyun) {
		return new EventTracker(reyun);
	}
}
