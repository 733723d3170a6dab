/*
 * Thin static wrappers that forward view injection and reset to ButterKnife, and cast findViewById
 * results to whatever view type the caller assigns them to, so call sites need no explicit cast.
 */
package com.ixvivik.medicaleducation;

import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 对butterknife进行简单封装
 */
public final class BK {
    /**
     * Throwing here keeps the class uninstantiable even through reflection; every member is
     * static.
     */
    private BK() {
        throw new UnsupportedOperationException("unsupport constructor");
    }

    public static void injectActivity(Activity activity) {
        ButterKnife.inject(activity);
    }

    public static void injectView(View contextView) {
        ButterKnife.inject(contextView);
    }

    public static void injectTargetActivity(Object target, Activity contextView) {
        ButterKnife.inject(target, contextView);
    }

    public static void injectTargetView(Object target, View contextView) {
        ButterKnife.inject(target, contextView);
    }

    public static void resetTarget(Object target) {
        ButterKnife.reset(target);
    }

    /**
     * The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
     * caller's assignment, and an id that is not found yields null.
     */
    public static <T extends View> T findViewInView(View contextView, int resId) {
        return (T) contextView.findViewById(resId);
    }

    public static <T extends View> T findViewInActivity(Activity activity, int resId) {
        return (T) activity.findViewById(resId);
    }
}
