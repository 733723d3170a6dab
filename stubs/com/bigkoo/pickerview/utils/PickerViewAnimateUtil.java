// Stand-in for com.bigkoo.pickerview.utils.PickerViewAnimateUtil of Android-PickerView (not served):
// the enter/exit animation of a picker panel by its gravity.
package com.bigkoo.pickerview.utils;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

public class PickerViewAnimateUtil {
    /** The slide-in (isInAnimation) or slide-out animation of a panel at the bottom; other gravities fade. */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }
        return isInAnimation ? android.R.anim.fade_in : android.R.anim.fade_out;
    }
}
