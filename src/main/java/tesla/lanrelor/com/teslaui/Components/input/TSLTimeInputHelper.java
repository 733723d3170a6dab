/*
 * Opens the Weex date or time picker for a TSLAbstractEditComponent, seeded with the field's
 * current text. A successful pick replaces the text and reports it through performOnChange; a
 * failed or cancelled pick changes nothing.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.taobao.weex.appfram.pickers.DatePickerImpl;

public class TSLTimeInputHelper {
    public static void pickDate(String max, String min, final TSLAbstractEditComponent component) {
        // For this component type, the host view is the text field itself.
        final TextView hostView = component.getHostView();
        // max and min are passed through unchanged to limit the selectable date range.
        DatePickerImpl.pickDate(hostView.getContext(), hostView.getText().toString(), max, min, new DatePickerImpl.OnPickListener() {
            @Override
            public void onPick(boolean success, @Nullable String data) {
                if (success) {
                    hostView.setText(data);
                    // The text is set first, so listeners that read the field see the picked
                    // value.
                    component.performOnChange(data);
                }
            }
        });
    }

    public static void pickTime(final TSLAbstractEditComponent component) {
        final TextView hostView = component.getHostView();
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
