/*
 * Renders a "switch" with checked true and a red colour, then draws its SwitchButton into a bitmap
 * to check thumb size and track colour. A tap must uncheck it and send change with false. The
 * event's DOM changes must write the checked attr back as the string "false".
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** "switch" as TeslaUIInti registers it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TSLSwitchTest {

    @Test
    public void tappingTogglesAndSendsChangeWithTheCheckedAttr() {
        FormControlPage page = new FormControlPage("switch", TSLSwitch.class,
                "{'type':'switch','ref':'w','attr':{'checked':true,'color':'#ff0000'},'event':['change']}");
        SwitchButton button = page.<TSLSwitch>component("w").getHostView();
        float density = button.getResources().getDisplayMetrics().density;
        // The thumb is 25 dp wide, so its width in pixels scales with screen density.
        assertEquals(25 * density, button.getThumbSizeF().x, 0.01);
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // A pixel 4 dp in from the left at mid height lies on the checked track, which takes the
        // color attr.
        assertEquals(Color.RED, bitmap.getPixel((int) (4 * density), button.getHeight() / 2));
        // Setting checked from the attr at render time sends no change event.
        assertEquals(0, page.count("change"));

        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(false, page.last("change").get("value"));
        // Each recorded event is an array whose fourth element is the domChanges map sent with it.
        Map<?, ?> domChanges = (Map<?, ?>) page.events.get(0)[3];
        assertEquals("false", ((Map<?, ?>) domChanges.get("attrs")).get("checked"));
    }
}
