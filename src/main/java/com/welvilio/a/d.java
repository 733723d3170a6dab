package com.welvilio.a;

/**
 * Listener of the tracker a; hears each change of the foreground state.
 */
public interface d {
	void a(b state);
}
