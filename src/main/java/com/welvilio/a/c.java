package com.welvilio.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;

/**
 * Reads the state when message 1 is delivered, not when it was sent, so listeners see the state in
 * force at delivery time.
 */
final class c extends Handler {
	private a a_3;

	private c(a instance, Looper mainLooper) {
		super(mainLooper);
		this.a_3 = instance;
	}

	c(a instance, Looper mainLooper, byte tag) {
		this(instance, mainLooper);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			a.b_3.e(a.a+" App just changed foreground state to: " +a_3.e_3);
			Iterator iterator = a_3.d.iterator();
			// Iterates the listener set directly; adding or removing a listener from inside the
			// callback can throw ConcurrentModificationException.
			while (iterator.hasNext()) {
				d listener = (d) iterator.next();
				listener.a(a_3.e_3);
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
