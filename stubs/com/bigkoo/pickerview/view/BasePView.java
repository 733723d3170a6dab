// Stand-in for Android-PickerView as the project forked it (com.bigkoo.pickerview.view.BasePView): base of a picker; holds the content container its layout goes into.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePView {
    protected final Context context;
    protected ViewGroup contentContainer;

    public BasePView(Context context) {
        this.context = context;
        contentContainer = new FrameLayout(context);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
