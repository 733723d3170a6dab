package com.welvilio.d;

/**
 * Logger of the agent.
 */
public interface a {
	void e(String message);
}
