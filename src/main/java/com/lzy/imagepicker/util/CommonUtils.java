package com.lzy.imagepicker.util;

import android.support.annotation.Nullable;

/**
 * These are precondition helpers. Each returns normally when its check holds and throws an
 * unchecked exception when it fails.
 */
public class CommonUtils {
	/**
	 * Ensures the truth of an expression involving one or more parameters to
	 * the calling method.
	 *
	 * @param expression a boolean expression
	 * @throws IllegalArgumentException if {@code expression} is false
	 */
	public static void checkArgument(boolean expression, @Nullable Object errorMessage) {
		if (!expression) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	/**
	 * Ensures that an object reference is not null.
	 * Use if you only want a NullPointerException without an error message
	 *
	 * @param reference the object reference to check
	 * @return the non-null reference that was validated
	 * @throws NullPointerException if {@code reference} is null
	 */
	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		// The same reference is returned, so the check can be used inline in an assignment.
		return reference;
	}

	/**
	 * Ensures that an object reference is not null.
	 *
	 * @param reference    the object reference to check
	 * @param errorMessage will show the errorMessage in case of the object is null
	 * @return the non-null reference that was validated
	 * @throws NullPointerException if {@code reference} is null
	 */
	public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
		if (reference == null) {
			// A null errorMessage gives the message "null", not a second exception.
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}
}
