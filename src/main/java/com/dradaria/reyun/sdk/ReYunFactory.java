package com.dradaria.reyun.sdk;

public class ReYunFactory {

	public static EventCallback create(ReYunSDK reyun) {
		EventCallback tracker = new EventTracker(reyun);
		return tracker;
	}
}
