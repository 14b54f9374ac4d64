package com.pellalix.tools.requestqueue.strategy;

/**
 * Declares three thread strategy constants: THREAD_MAIN, THREAD and SAME_WITH_CALLABLE.
 */
public enum ThreadStrategy {
	THREAD_MAIN,
	THREAD,
	
	SAME_WITH_CALLABLE;
}
