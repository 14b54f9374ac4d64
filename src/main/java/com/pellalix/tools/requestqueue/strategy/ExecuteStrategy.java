package com.pellalix.tools.requestqueue.strategy;

/**
 * Declares two execute strategy constants, USE_PREV and USE_NEW, with no attached logic.
 */
public enum ExecuteStrategy {
	USE_PREV,
	
	USE_NEW
}
