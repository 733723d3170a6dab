/*
 * Hands out one shared Logger that writes every message at error level under the tag "welvilio".
 */
package com.welvilio.d;

import android.util.Log;

/**
 * Gives the agent's logger, which writes to the Android log.
 */
public final class LoggerFactory {
	private static final Logger LOGGER = new Logger() {
		@Override
		public void e(String message) {
			Log.e("welvilio", message);
		}
	};

	public static Logger getLogger() {
		return LOGGER;
	}
}
