package com.welvilio.d;

import android.util.Log;

/**
 * Gives the agent's logger, which writes to the Android log.
 */
public final class b {
	private static final a LOGGER = new a() {
		@Override
		public void e(String message) {
			Log.e("welvilio", message);
		}
	};

	public static a a() {
		return LOGGER;
	}
}
