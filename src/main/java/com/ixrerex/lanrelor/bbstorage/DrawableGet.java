/*
 * Thin static front for Glide.with. Each overload passes its argument straight to the matching
 * Glide overload and returns Glide's RequestManager, with no state of its own.
 */
package com.ixrerex.lanrelor.bbstorage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class DrawableGet {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * A FragmentActivity is also an Activity, so Java picks this more specific overload over the
     * Activity one for such arguments.
     */
    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }
}
