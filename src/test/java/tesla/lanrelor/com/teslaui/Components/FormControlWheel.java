/*
 * Moves a WheelView to a row and then calls its value-change listener by hand with the previous
 * and new rows, as a user's scroll would.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.robolectric.Shadows.shadowOf;

import com.bigkoo.pickerview.lib.WheelView;

/** A wheel turned by the user to a row: the value changes, then its listener hears of it. */
public final class FormControlWheel {
    private FormControlWheel() {
    }

    public static void turn(WheelView wheel, int row) {
        // Read before the move so that the listener receives the row it left.
        int old = wheel.getCurrentItem();
        wheel.setCurrentItem(row);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, row);
    }
}
