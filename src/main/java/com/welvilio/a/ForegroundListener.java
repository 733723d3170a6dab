/*
 * Called on the main thread with the tracker's state as it stands at delivery.
 */
package com.welvilio.a;

/**
 * Listener of ForegroundTracker; hears each change of the foreground state.
 */
public interface ForegroundListener {
	void onForegroundStateChanged(ForegroundState state);
}
