/*
 * Main-looper Handler that, when ForegroundTracker sends message 1, logs the tracker's current
 * state and passes it to every registered ForegroundListener. It reads state and listeners
 * straight from the tracker's package-private fields, so the notification runs on the main thread.
 */
package com.welvilio.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

/**
 * Reads the state when message 1 is delivered, not when it was sent, so listeners see the state in
 * force at delivery time.
 */
final class ForegroundHandler extends Handler {
	private ForegroundTracker tracker;

	private ForegroundHandler(ForegroundTracker instance, Looper mainLooper) {
		super(mainLooper);
		this.tracker = instance;
	}

	/**
	 * The byte argument is ignored; it only gives the package a constructor separate from the
	 * private one.
	 */
	ForegroundHandler(ForegroundTracker instance, Looper mainLooper, byte tag) {
		this(instance, mainLooper);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ForegroundTracker.LOG.e(ForegroundTracker.TAG+" App just changed foreground state to: " +tracker.state);
			Iterator iterator = tracker.listeners.iterator();
			// Iterates the listener set directly; adding or removing a listener from inside the
			// callback can throw ConcurrentModificationException.
			while (iterator.hasNext()) {
				ForegroundListener listener = (ForegroundListener) iterator.next();
				listener.onForegroundStateChanged(tracker.state);
			}
			break;
		default:
			// Other message codes go to the base Handler, whose handleMessage does nothing.
			super.handleMessage(msg);
		}
	}
}
