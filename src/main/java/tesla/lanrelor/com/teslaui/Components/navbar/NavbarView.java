/*
 * A LinearLayout inflated from the navbar layout that exposes three FrameLayout slots, which
 * NavBar fills with the host views of its left, middle and right children.
 */
package tesla.lanrelor.com.teslaui.Components.navbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tesla.lanrelor.com.teslaui.R;

public class NavbarView extends LinearLayout {
    public FrameLayout leftLayout;
    public FrameLayout middleLayout;
    public FrameLayout rightLayout;

    public NavbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view first, so the lookups below can find its children.
        // Each cast needs left_ly, middle_ly and right_ly to be FrameLayouts in that layout.
        inflate(context, R.layout.navbar, this);
        this.leftLayout=(FrameLayout)findViewById(R.id.left_ly);
        this.middleLayout=(FrameLayout)findViewById(R.id.middle_ly);
        this.rightLayout=(FrameLayout)findViewById(R.id.right_ly);

    }

    public NavbarView(Context context) {
        this(context, null);
    }
}
