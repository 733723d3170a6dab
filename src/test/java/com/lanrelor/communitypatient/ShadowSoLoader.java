/*
 * Stands in for SoLoader under Robolectric. Its static init does nothing, so any start-up code
 * that calls it loads no native libraries.
 */
package com.lanrelor.communitypatient;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no device libraries to load: SoLoader's set-up (which reads the app's native
 * library folder, unset in Robolectric) does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
