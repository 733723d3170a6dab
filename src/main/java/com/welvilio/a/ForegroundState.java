/*
 * The two states; a new tracker starts in NOT_IN_FOREGROUND until a marker is entered.
 */
package com.welvilio.a;

/**
 * Foreground state reported by ForegroundTracker.
 */
public enum ForegroundState {
	IN_FOREGROUND,
	NOT_IN_FOREGROUND
}
