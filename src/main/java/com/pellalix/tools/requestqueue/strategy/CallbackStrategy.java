package com.pellalix.tools.requestqueue.strategy;

/**
 * Declares three callback strategy constants: LIST, COVER and GIVE_UP.
 */
public enum CallbackStrategy {
	LIST,
	COVER,
	GIVE_UP;
}
