// Stand-in for com.bigkoo.pickerview.view.BasePView of Android-PickerView as the project modified it (not served):
// a panel shown at the bottom of the activity's content over a dimmed background.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;

public class BasePView {
    protected final Context context;
    protected ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private boolean showing;

    public BasePView(Context context) {
        this.context = context;
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        decorView.removeView(rootView);
    }

    /** When cancelable, a touch on the dimmed background dismisses the panel. */
    public BasePView setCancelable(boolean isCancelable) {
        rootView.setOnTouchListener(isCancelable ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        } : null);
        return this;
    }
}
