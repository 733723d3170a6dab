package com.welvilio.a;

import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks whether a foreground marker is held and notifies registered listeners through handler c
 * on the main looper.
 */
public class a {
	final static String a = a.class.getSimpleName();
	static final com.welvilio.d.a b_3 = com.welvilio.d.b.a();
	/**
	 * Not synchronized; handler c iterates this set on the main looper.
	 */
	Set d = new HashSet();
	private Reference c;
	b e_3 = b.NOT_IN_FOREGROUND;
	private c f = new c(this, Looper.getMainLooper(), (byte) 0);

	/**
	 * The string is held only weakly; once it is collected, the next call to d() reports
	 * NOT_IN_FOREGROUND.
	 */
	public final void a(String activityHashCode) {
		if(c!=null){
			c.clear();
		}
		this.c = new WeakReference(activityHashCode);
		this.d();
	}

	/**
	 * The marker is cleared only if it equals the given string; activityHashCode must not be null.
	 */
	public final void b(String activityHashCode) {
		if (this.c != null && activityHashCode.equals((String)this.c.get())) {
			this.c.clear();
			this.c = null;
		}
		this.d();
	}

	public final void a(d listener) {
		if (listener != null) {
			this.d.add(listener);
		}
	}

	public final void b(d listener) {
		this.d.remove(listener);
	}

	/**
	 * Entering the foreground is posted at once, leaving it is delayed by 30000 ms, so an absence
	 * shorter than 30 seconds cancels the pending message and produces no notification.
	 */
	private void d() {
		b oldState = this.e_3;
		this.e_3 = c != null && c.get() != null?b.IN_FOREGROUND:b.NOT_IN_FOREGROUND;
		if (this.e_3 != oldState) {
			// a pending notification means the state flipped back, so it is dropped
			if (this.f.hasMessages(1)) {
				b_3.e(a+" Validation Failed: Throwing out app foreground state change notification");
				this.f.removeMessages(1);
			} else if (this.e_3 == b.IN_FOREGROUND) {
				f.sendEmptyMessage(1);
			} else {
				f.sendEmptyMessageDelayed(1,30000);
			}
		}
	}

	private a() {
	}

	a(byte tag) {
		this();
	}

	public static a a() {
		return e.a;
	}
}
