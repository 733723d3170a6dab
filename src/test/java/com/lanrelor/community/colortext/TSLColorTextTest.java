/*
 * Renders the tsl-colortext component from a JSON description through FormControlPage, then checks
 * what reaches the TextView. The runs in data are joined into one text with one colour span per
 * run, and the background and text size come from attributes. textsize can be changed later
 * through updateProperties. A tap must send exactly one click event, which the page records and
 * count reads back.
 */
package com.lanrelor.community.colortext;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanrelor.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.FormControlPage;

/** "tsl-colortext" as communityApplication registers it. */
@RunWith(RobolectricTestRunner.class)
public class TSLColorTextTest {

    @Test
    public void runsTakeTheirColoursAndATapSendsOneClick() {
        FormControlPage page = new FormControlPage("tsl-colortext", TSLColorText.class,
                "{'type':'tsl-colortext','ref':'c','attr':{'data':[{'text':'ab','color':'#ff0000'},{'text':'cde','color':'#00ff00'}],"
                        + "'background':'#0000ff','textsize':'14'},'event':['click']}");
        TextView text = (TextView) page.activity.findViewById(R.id.mColorText);
        assertEquals("abcde", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // The second run "cde" starts at offset 2 because the first run "ab" has two characters,
        // so a span found at 3..4 lies inside it.
        ForegroundColorSpan[] second = spanned.getSpans(3, 4, ForegroundColorSpan.class);
        assertEquals(Color.GREEN, second[0].getForegroundColor());
        assertEquals(2, spanned.getSpanStart(second[0]));
        assertEquals(Color.RED, spanned.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.BLUE, ((ColorDrawable) text.getBackground()).getColor());
        // textsize is read in sp, so the expected pixel size is computed through the same display
        // metrics. The later value 14.5 checks that a fractional size is kept.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, text.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        page.<TSLColorText>component("c").updateProperties(java.util.Map.of("textsize", 14.5));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.5f, text.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);

        long t = SystemClock.uptimeMillis();
        android.view.View host = page.<TSLColorText>component("c").getHostView();
        // A down event followed by an up 50 ms later counts as one tap. The looper is idled
        // because the view posts its click instead of running it at once.
        host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, page.count("click"));
    }
}
