/*
 * Keeps a weak reference to a marker string that enterForeground sets and leaveForeground clears,
 * and counts as IN_FOREGROUND while that marker is still reachable. Every change passes through
 * updateState, which schedules message 1 on the main-looper ForegroundHandler; the handler later
 * reads state and listeners from this object and notifies the listeners. Nothing here is
 * synchronized, and the handler reads these fields on the main thread.
 */
package com.welvilio.a;

import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks whether a foreground marker is held and notifies registered listeners through the
 * handler on the main looper.
 */
public class ForegroundTracker {
	final static String TAG = ForegroundTracker.class.getSimpleName();
	static final com.welvilio.d.Logger LOG = com.welvilio.d.LoggerFactory.getLogger();
	/**
	 * Not synchronized; the handler iterates this set on the main looper.
	 */
	Set listeners = new HashSet();
	/**
	 * Weak, so a held marker never keeps its string alive; null when nothing is held.
	 */
	private Reference marker;
	/**
	 * Package-private so that ForegroundHandler reads the value at delivery time, not at send
	 * time.
	 */
	ForegroundState state = ForegroundState.NOT_IN_FOREGROUND;
	/**
	 * Bound to the main looper whatever thread builds the tracker.
	 */
	private ForegroundHandler handler = new ForegroundHandler(this, Looper.getMainLooper(), (byte) 0);

	/**
	 * The string is held only weakly; once it is collected, the next call to updateState() reports
	 * NOT_IN_FOREGROUND.
	 */
	public final void enterForeground(String activityHashCode) {
		if(marker!=null){
			marker.clear();
		}
		this.marker = new WeakReference(activityHashCode);
		this.updateState();
	}

	/**
	 * The marker is cleared only if it equals the given string; activityHashCode must not be null.
	 */
	public final void leaveForeground(String activityHashCode) {
		// Leaving with a string that does not equal the current marker, such as an older screen's,
		// keeps the tracker in the foreground.
		if (this.marker != null && activityHashCode.equals(this.marker.get())) {
			this.marker.clear();
			this.marker = null;
		}
		// updateState runs even when nothing was cleared, so a marker that has already been
		// collected is noticed here.
		this.updateState();
	}

	public final void addListener(ForegroundListener listener) {
		if (listener != null) {
			// Set semantics: a listener added twice is registered once, and null is ignored.
			this.listeners.add(listener);
		}
	}

	public final void removeListener(ForegroundListener listener) {
		// Removing an unknown or null listener leaves the set unchanged.
		this.listeners.remove(listener);
	}

	/**
	 * Entering the foreground is posted at once, leaving it is delayed by 30000 ms, so an absence
	 * shorter than 30 seconds cancels the pending message and produces no notification.
	 */
	private void updateState() {
		// Example: enter at t=0 sends message 1 at once; leave at t=5 s queues it for t=35 s;
		// enter again at t=20 s finds it pending and removes it, so the listeners hear nothing. An
		// enter and leave together, before the main loop runs, likewise cancel out.
		ForegroundState oldState = this.state;
		this.state = marker != null && marker.get() != null?ForegroundState.IN_FOREGROUND:ForegroundState.NOT_IN_FOREGROUND;
		if (this.state != oldState) {
			// a pending notification means the state flipped back, so it is dropped
			if (this.handler.hasMessages(1)) {
				LOG.e(TAG+" Validation Failed: Throwing out app foreground state change notification");
				this.handler.removeMessages(1);
			} else if (this.state == ForegroundState.IN_FOREGROUND) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessageDelayed(1,30000);
			}
		}
	}

	private ForegroundTracker() {
	}

	/**
	 * The byte argument is ignored; ForegroundTrackerHolder uses this constructor.
	 */
	ForegroundTracker(byte tag) {
		this();
	}

	public static ForegroundTracker getInstance() {
		// The holder class is initialized on first use, so the JVM builds the tracker and its
		// handler lazily and exactly once.
		return ForegroundTrackerHolder.INSTANCE;
	}
}
