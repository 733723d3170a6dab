/*
 * Builds in code a horizontal bar: a navigation text button, a one-line field that takes the space
 * between, and a close button hidden until search is on. One listener gets the button code, the
 * confirmed text, the on and off changes and, being a TextWatcher, every edit. enableSearch and
 * disableSearch keep searchEnabled, the close button and the focus in step.
 */
package tesla.lanrelor.com.teslaui.Components.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar in the material style: a navigation button, the search field and a close button.
 * Touching the field enables search, the close button disables it, the search key confirms.
 */
public class MaterialSearchBar extends LinearLayout {
    public static final int BUTTON_NAVIGATION = 2;

    public interface OnSearchActionListener extends TextWatcher {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    final EditText searchEdit;
    final TextView closeButton;
    boolean searchEnabled;
    /**
     * Null until set; every call site checks it first, so the bar works without one.
     */
    OnSearchActionListener onSearchActionListener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView navButton = new TextView(context);
        navButton.setText("\u2261");
        // The padding is in raw pixels, not dp, so it looks narrower on dense screens.
        navButton.setPadding(24, 0, 24, 0);
        addView(navButton);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 makes the field take all the width the two buttons leave.
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        closeButton.setPadding(24, 0, 24, 0);
        closeButton.setVisibility(GONE);
        addView(closeButton);

        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onButtonClicked(BUTTON_NAVIGATION);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSearch();
            }
        });
        // Returning false lets the field still handle the touch itself (focus, cursor, keyboard)
        // after search is enabled.
        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !searchEnabled) {
                    enableSearch();
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key with a listener set is consumed; any other action gets the
                // field's default handling. The listener receives the field's live Editable.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchActionListener != null) {
                    onSearchActionListener.onSearchConfirmed(searchEdit.getText());
                    return true;
                }
                return false;
            }
        });
    }

    public void enableSearch() {
        searchEnabled = true;
        closeButton.setVisibility(VISIBLE);
        // Only asks for focus; the keyboard is not shown explicitly here.
        searchEdit.requestFocus();
        if (onSearchActionListener != null) {
            onSearchActionListener.onSearchStateChanged(true);
        }
    }

    /** The text is cleared and the bar goes back to its idle state. */
    public void disableSearch() {
        searchEnabled = false;
        closeButton.setVisibility(GONE);
        // Clearing fires the listener's text callbacks with empty text before blur and before
        // onSearchStateChanged(false).
        searchEdit.setText(null);
        blur();
        if (onSearchActionListener != null) {
            onSearchActionListener.onSearchStateChanged(false);
        }
    }

    /** Replaces the listener; it also watches the text. */
    public void setOnSearchActionListener(OnSearchActionListener listener) {
        // The old listener is taken off as a text watcher too, so it gets no more edits; passing
        // null leaves the bar with none.
        if (onSearchActionListener != null) {
            searchEdit.removeTextChangedListener(onSearchActionListener);
        }
        onSearchActionListener = listener;
        if (listener != null) {
            searchEdit.addTextChangedListener(listener);
        }
    }

    public void setHint(String hint) {
        searchEdit.setHint(hint);
    }

    public void setText(String text) {
        searchEdit.setText(text);
    }

    public void blur() {
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so hiding the keyboard only has an effect while the bar
        // is attached to a window.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
}
