package com.welvilio.a;

/**
 * Holds the single tracker returned by a.a().
 */
final class e {
	static final a a = new a((byte) 0);
}
