/*
 * Single-method logging sink; the factory's implementation writes to the Android error log.
 */
package com.welvilio.d;

/**
 * Logger of the agent.
 */
public interface Logger {
	void e(String message);
}
