/*
 * Initialization-on-demand holder: INSTANCE is built when this class is first loaded.
 */
package com.welvilio.a;

/**
 * Holds the single tracker returned by ForegroundTracker.getInstance().
 */
final class ForegroundTrackerHolder {
	static final ForegroundTracker INSTANCE = new ForegroundTracker((byte) 0);
}
