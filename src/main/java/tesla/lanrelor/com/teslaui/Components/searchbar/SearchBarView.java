/*
 * Inflates widget_searchbar_edit and wires its field, cancel button and clear control to one
 * OnSearchBarStateChangedListener. Gaining focus shows the cancel button when showCancel is set
 * and calls onPrepareSearch. The search key blurs the field and lets onSearchEvent decide whether
 * the key is consumed, and cancel clears, blurs and calls onCancel. Edits pass through an inner
 * TextWatcher that toggles the clear control and forwards every callback, so the listener can be
 * swapped without touching the field's watchers.
 */
package tesla.lanrelor.com.teslaui.Components.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tesla.lanrelor.com.teslaui.R;

/**
 * Search field with a cancel button and a clear control. Focusing the field prepares a search
 * (the cancel button shows when showCancel is set); the search key submits; cancel leaves it.
 */
public class SearchBarView extends LinearLayout {

    public interface OnSearchBarStateChangedListener extends TextWatcher {
        void onPrepareSearch(EditText v);

        void onCancel(EditText v);

        boolean onSearchEvent(EditText v);
    }

    public EditText mSearchEdit;
    Button mCancelBtn;
    TextView mClearText;
    boolean showCancel;
    OnSearchBarStateChangedListener stateListener;
    final InputMethodManager inputMethodManager;

    public SearchBarView(Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout must hold an EditText search_edit, a Button cancel_btn and a TextView
        // clear_text, or the casts below fail.
        inflate(context, R.layout.widget_searchbar_edit, this);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mClearText = (TextView) findViewById(R.id.clear_text);
        // Both controls start hidden; the text watcher and the focus listener show them later.
        mClearText.setVisibility(GONE);
        mCancelBtn.setVisibility(GONE);

        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAction();
            }
        });
        mClearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText(null);
            }
        });
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus leaves the cancel button as it is until
                // onCancelAction hides it.
                if (hasFocus) {
                    mCancelBtn.setVisibility(showCancel ? VISIBLE : GONE);
                    if (stateListener != null) {
                        stateListener.onPrepareSearch(mSearchEdit);
                    }
                }
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && stateListener != null) {
                    // Blurs before the listener runs, so the keyboard is gone whatever
                    // onSearchEvent returns; with no listener the key keeps its default handling.
                    blur();
                    return stateListener.onSearchEvent(mSearchEdit);
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (stateListener != null) {
                    stateListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (stateListener != null) {
                    stateListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one letter shows the clear control, and deleting it or
                // setText(null) hides it again.
                mClearText.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (stateListener != null) {
                    stateListener.afterTextChanged(s);
                }
            }
        });
    }

    /** The cancel button: the text is cleared, the field loses focus and the keyboard goes. */
    public void onCancelAction() {
        // Clearing runs the text watcher, which hides the clear control and forwards the empty
        // text, all before onCancel is called.
        mSearchEdit.setText(null);
        mCancelBtn.setVisibility(GONE);
        blur();
        if (stateListener != null) {
            stateListener.onCancel(mSearchEdit);
        }
    }

    public void setOnSearchBarStateChangedListener(OnSearchBarStateChangedListener listener) {
        stateListener = listener;
    }

    public void setCancelBtnTextColor(int color) {
        mCancelBtn.setTextColor(color);
    }

    /** Touches on the field go to the listener first, then to the field. */
    public void setClickListener(View.OnTouchListener listener) {
        // A view keeps one touch listener, so each call replaces the last.
        mSearchEdit.setOnTouchListener(listener);
    }

    public void setHint(String hint) {
        mSearchEdit.setHint(hint);
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        // Applies at once: the button shows only when cancel is allowed and the field already has
        // focus.
        mCancelBtn.setVisibility(showCancel && mSearchEdit.hasFocus() ? VISIBLE : GONE);
    }

    public void setText(String text) {
        mSearchEdit.setText(text);
    }

    public void blur() {
        mSearchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    public void focus() {
        // Lets requestFocus take effect in touch mode. The focus change then runs onPrepareSearch
        // through the focus listener.
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may still decline.
        inputMethodManager.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
