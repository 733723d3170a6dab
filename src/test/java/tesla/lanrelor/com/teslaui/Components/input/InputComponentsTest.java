/*
 * Renders "input", "tsl-textarea" and "textarea" on a form page and checks props, length and line
 * limits, picker dialogs for date and time types, and the input and change events. Events are read
 * with last, which gives the latest params for a type, and with count. The raw events list is also
 * used, and its fourth element holds the DOM changes. Dialog tests press the positive button and
 * then idle the main looper before reading results, because the text and the change event are
 * expected only after queued work runs.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taobao.weex.ui.view.WXEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tesla.lanrelor.com.teslaui.Components.FormControlPage;
import tesla.lanrelor.com.teslaui.R;

/** "input", "tsl-textarea" and "textarea" on a page, as WXInti registers them. */
@RunWith(RobolectricTestRunner.class)
public class InputComponentsTest {

    @Test
    public void inputShowsItsPropsAndSendsInputAndChange() {
        FormControlPage page = new FormControlPage("input", TSLInput.class,
                "{'type':'input','ref':'i1','attr':{'placeholder':'Name','value':'Ann','maxlength':5,'type':'password'},'event':['input','change']}");
        WXEditText edit = page.<TSLInput>component("i1").getHostView();
        assertEquals("Name", edit.getHint().toString());
        assertEquals("Ann", edit.getText().toString());
        // A plain input is kept to a single line.
        assertEquals(1, edit.getMaxLines());
        // The password type gives the text class with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());

        edit.setText("Annabelle");
        // maxlength 5 cuts "Annabelle" to "Annab", and the input event reports the cut text rather
        // than what was set.
        assertEquals("Annab", edit.getText().toString());
        assertEquals("Annab", page.last("input").get("value"));

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Annab", page.last("change").get("value"));
        // The change sent on DONE writes the value back into the attrs of its DOM changes.
        Map<?, ?> domChanges = (Map<?, ?>) page.events.get(page.events.size() - 1)[3];
        assertEquals("Annab", ((Map<?, ?>) domChanges.get("attrs")).get("value"));
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A second DONE with unchanged text sends no second change.
        assertEquals("the same text is not sent twice", 1, page.count("change"));
    }

    @Test
    public void dateInputPicksADateWithinItsBounds() {
        FormControlPage page = new FormControlPage("input", TSLInput.class,
                "{'type':'input','ref':'d','attr':{'type':'date','value':'2020-01-02','min':'2019-01-01','max':'2022-12-31'},'event':['change']}");
        WXEditText edit = page.<TSLInput>component("d").getHostView();
        // A date input is not focusable, so a tap opens the picker instead of taking typed text.
        assertFalse(edit.isFocusable());
        edit.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog opens on the date in value, year 2020.
        assertEquals(2020, dialog.getDatePicker().getYear());
        // DatePicker months are zero-based, so 4 is May, and the text becomes 2021-05-06, inside
        // min 2019-01-01 and max 2022-12-31.
        dialog.updateDate(2021, 4, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2021-05-06", edit.getText().toString());
        assertEquals("2021-05-06", page.last("change").get("value"));
    }

    @Test
    public void textareaCKeepsRowsAndTopGravity() {
        FormControlPage page = new FormControlPage("tsl-textarea", TSLTextareaC.class,
                "{'type':'tsl-textarea','ref':'t','attr':{'rows':4,'type':'time'},'event':['change']}");
        WXEditText edit = page.<TSLTextareaC>component("t").getHostView();
        assertEquals(4, edit.getMaxLines());
        // Only the vertical gravity bits are compared, so any horizontal gravity is allowed.
        assertEquals(Gravity.TOP, edit.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        edit.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:05 is written with two-digit hours and minutes as "07:05".
        dialog.updateTime(7, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:05", page.last("change").get("value"));
    }

    @Test
    public void textareaDropsEmojiAndSendsInputAndChange() {
        FormControlPage page = new FormControlPage("textarea", TSLTextArea.class,
                "{'type':'textarea','ref':'ta','attr':{'placeholder':'Say','noemoji':true,'value':'hi','rows':3},'event':['input','change']}");
        // The EditText is found in the activity by id rather than used as the component's host
        // view.
        EditText edit = (EditText) page.activity.findViewById(R.id.textarea_edt);
        assertEquals("Say", edit.getHint().toString());
        assertEquals(3, edit.getMaxLines());

        // With noemoji set, inserting a two-char surrogate-pair emoji at the cursor is dropped and
        // the text stays "hi". A plain "!" then passes and sends input.
        edit.getText().insert(edit.getSelectionEnd(), "\uD83D\uDE00");
        assertEquals("hi", edit.getText().toString());
        edit.getText().insert(edit.getSelectionEnd(), "!");
        assertEquals("hi!", edit.getText().toString());
        assertEquals("hi!", page.last("input").get("value"));

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("hi!", page.last("change").get("value"));
        // change params also carry a timeStamp of type Long.
        assertTrue(page.last("change").get("timeStamp") instanceof Long);
        edit.setSelection(0, 3);
        // Replacing the whole selection also sends input, with the new text.
        edit.getText().replace(0, 3, "hey!");
        assertEquals("hey!", page.last("input").get("value"));
    }

    @Test
    public void aTapOnADateTextareaOpensThePicker() {
        FormControlPage page = new FormControlPage("textarea", TSLTextArea.class,
                "{'type':'textarea','ref':'ta','attr':{'type':'date','value':'2020-01-02'},'event':['change']}");
        EditText edit = (EditText) page.activity.findViewById(R.id.textarea_edt);
        long t = android.os.SystemClock.uptimeMillis();
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, 50 ms apart at the same point, which
        // makes a tap on the host view.
        page.<TSLTextArea>component("ta").getHostView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 5, 5, 0));
        page.<TSLTextArea>component("ta").getHostView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, 5, 5, 0));
        // Idling runs the queued work from the tap, which opens the date dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2021, 4, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2021-05-06", edit.getText().toString());
        assertEquals("2021-05-06", page.last("change").get("value"));
    }
}
