package com.welvilio.a;

/**
 * Foreground state reported by the tracker a.
 */
public enum b {
	IN_FOREGROUND,
	NOT_IN_FOREGROUND
}
