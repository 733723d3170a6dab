// Stand-in for com.yaming's ActivityUtils (a private library, not served).
package com.yaming.utils;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Activity from, Class<? extends Activity> target) {
        from.startActivity(new Intent(from, target));
    }
}
