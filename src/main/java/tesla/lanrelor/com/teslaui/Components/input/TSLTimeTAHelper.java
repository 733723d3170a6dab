/*
 * Opens the Weex date or time picker for a TSLTextArea, seeded with the field's current text. On a
 * successful pick it writes the value into the EditText and calls performOnChange. The field is
 * reached through getTA_editText, because this component's host view is a LinearLayout wrapper.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.taobao.weex.appfram.pickers.DatePickerImpl;

public class TSLTimeTAHelper {
    public static void pickDate(String max, String min, final TSLTextArea component) {
        final TextView hostView = component.getTA_editText();
        DatePickerImpl.pickDate(hostView.getContext(), hostView.getText().toString(), max, min, new DatePickerImpl.OnPickListener() {
            @Override
            public void onPick(boolean success, @Nullable String data) {
                if (success) {
                    // Setting the text also triggers the input watcher if one is registered;
                    // performOnChange then fires change only when a change listener exists.
                    hostView.setText(data);
                    component.performOnChange(data);
                }
            }
        });
    }

    public static void pickTime(final TSLTextArea component) {
        final TextView hostView = component.getTA_editText();
        DatePickerImpl.pickTime(hostView.getContext(), hostView.getText().toString(), new DatePickerImpl.OnPickListener() {
            @Override
            public void onPick(boolean success, @Nullable String data) {
                if (success) {
                    hostView.setText(data);
                    component.performOnChange(data);
                }
            }
        });
    }
}
