/*
 * Renders slider components on a form page and checks how each maps its minimum, maximum and
 * current props onto the Android SeekBar's zero-based progress range. Each also reports changes
 * back in the original scale. TSLSeekBar reads lowercase prop names, and it is drawn into a bitmap
 * to check its track and thumb colours. BFSeekBar reads camel-case names and a plain "value". The
 * last test sets a value before a maximum large enough to hold it exists, then raises the maximum.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** "tsl-sliderview" (TSLSeekBar) and the unregistered BFSeekBar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeekBarsTest {

    @Test
    public void sliderMapsItsRangeAndReportsValues() {
        FormControlPage page = new FormControlPage("tsl-sliderview", TSLSeekBar.class,
                "{'type':'tsl-sliderview','ref':'k','attr':{'minvalue':10,'maxvalue':50,'currentvalue':30,'mintrackcolor':'#ff0000','thumbcolor':'#00ff00'},'event':['change']}");
        SeekBar bar = page.<TSLSeekBar>component("k").getHostView();
        // minvalue 10 to maxvalue 50 gives a span of 40, and currentvalue 30 sits at progress 30 -
        // 10 = 20.
        assertEquals(40, bar.getMax());
        assertEquals(20, bar.getProgress());
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Ten pixels in from the left padding lies on the filled part of the track, which
        // mintrackcolor paints red.
        assertEquals(Color.RED, bitmap.getPixel(bar.getPaddingLeft() + 10, 30));
        // Thumb bounds are relative to the padded track, shifted by the thumb offset, so padding
        // is added and the offset subtracted to reach the thumb centre in view coordinates.
        assertEquals(Color.GREEN, bitmap.getPixel(bar.getThumb().getBounds().centerX() + bar.getPaddingLeft() - bar.getThumbOffset(), 30));

        bar.setProgress(35);
        // Progress 35 plus the minimum 10 gives the reported value 45.
        assertEquals(45, page.last("change").get("value"));
    }

    @Test
    public void bfSeekBarReadsItsOwnPropNames() {
        FormControlPage page = new FormControlPage("tsl-sliderview", BFSeekBar.class,
                "{'type':'tsl-sliderview','ref':'b','attr':{'minValue':-5,'maxValue':5,'value':0},'event':['change']}");
        SeekBar bar = page.<BFSeekBar>component("b").getHostView();
        // minValue -5 to maxValue 5 spans 10, and value 0 lands at progress 0 - (-5) = 5.
        assertEquals(10, bar.getMax());
        assertEquals(5, bar.getProgress());
        bar.setProgress(10);
        // Progress 10 plus the minimum -5 is reported as 5.
        assertEquals(5, page.last("change").get("value"));
    }

    @Test
    public void aValueAboveTheMaxShowsOnceTheMaxGrows() {
        TSLSeekBar slider = new FormControlPage("tsl-sliderview", TSLSeekBar.class, "{'type':'tsl-sliderview','ref':'k','attr':{'currentvalue':150}}").component("k");
        slider.setMaxValue(200);
        // No maximum attr was given when 150 was set, yet after raising the maximum to 200 the
        // progress must read 150, so the earlier value is kept rather than left clipped.
        assertEquals(150, slider.getHostView().getProgress());
        BFSeekBar bar = new FormControlPage("tsl-sliderview", BFSeekBar.class, "{'type':'tsl-sliderview','ref':'b','attr':{'value':150}}").component("b");
        bar.setMaxValue(200);
        assertEquals(150, bar.getHostView().getProgress());
    }
}
