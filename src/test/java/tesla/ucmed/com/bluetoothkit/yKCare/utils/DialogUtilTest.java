/*
 * Shows prompts through DialogUtil's static methods on a Robolectric activity and checks what is
 * on screen: title and message text, that a second prompt is dropped while one is showing, that
 * either button closes the dialog and hands the clicked view to the listener, the single-button
 * layout, and cancelDialog. The main looper is idled after each click so that work posted by the
 * click runs before isShowing is read.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tesla.ucmed.com.bluetoothkit.R;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void showsOnePromptAtATimeAndButtonsCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        // The listener gets the clicked button's view, so its id tells which button was pressed.
        DialogUtil.showDialog(activity, "Title", "Measure now?", "OK", "Later", v -> clicked.add(v.getId()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_prompt_tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Title", title.getText().toString());
        assertEquals("Measure now?", ((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());

        // A second prompt while one is up is dropped.
        DialogUtil.showDialog(activity, "Other");
        // No new dialog was created: the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        dialog.findViewById(R.id.dialog_prompt_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The listener ran for the cancel button as well, not only for OK.
        assertEquals(R.id.dialog_prompt_btn_cancel, (int) clicked.get(0));

        // One button: no cancel button, divider hidden; OK closes it.
        DialogUtil.showDialog(activity, "Done", "OK", null);
        Dialog single = ShadowDialog.getLatestDialog();
        // A new dialog appears once the first is closed, so the one-at-a-time guard is released on
        // dismissal.
        assertNotSame(dialog, single);
        assertEquals(View.GONE, single.findViewById(R.id.dialog_prompt_btn_cancel).getVisibility());
        // The divider between the buttons is INVISIBLE rather than GONE, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, single.findViewById(R.id.dialog_prompt_tv_line).getVisibility());
        single.findViewById(R.id.dialog_prompt_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(single.isShowing());

        DialogUtil.showDialog(activity, "Again");
        // cancelDialog closes the dialog currently shown without a button click.
        DialogUtil.cancelDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
