/*
 * Wraps an inflated text field, a cancel button and a clear control into a search bar with two
 * modes. enterEditMode widens and enables the field, focuses it and shows the keyboard, and
 * exitEditMode shrinks it back, disables it and hides the keyboard. A touch down on a collapsed
 * bar enters edit mode, and the cancel button or the keyboard's search action collapses it again.
 * Text and mode changes reach a single state listener through a null-checked forwarding listener,
 * and touches can instead be routed entirely to an outside touch listener.
 */
package com.lanrelor.community.searchbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.lanrelor.community.R;

public class SearchBarView extends LinearLayout {
    EditText editText;
    Button cancelButton;
    InputMethodManager inputMethodManager;
    Boolean isEdit = true;

    /**
     * When set, dispatchTouchEvent passes every touch here and consumes it, so neither the bar's
     * own handling nor its children receive any event.
     */
    View.OnTouchListener touchListener;

    /**
     * Combines the inherited TextWatcher text callbacks with the start and end of edit mode and a
     * keyboard search submit, whose return value becomes the editor-action result.
     */
    public interface OnSearchBarStateChangedListener extends TextWatcher {
        void onSearchStarted(EditText editText);

        void onSearchEnded(EditText editText);

        boolean onSearchSubmitted(EditText editText);
    }

    /**
     * A no-op base to extend when only a few callbacks matter; submit returns false, so the search
     * action is reported as not handled.
     */
    public static class SimpleSearchBarStateChangedListener implements OnSearchBarStateChangedListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onSearchStarted(EditText editText) {
        }

        @Override
        public void onSearchEnded(EditText editText) {
        }

        @Override
        public boolean onSearchSubmitted(EditText editText) {
            return false;
        }
    }

    /**
     * Set through setOnSearchBarStateChnagedListener and may be null, in which case every
     * forwarded callback is dropped and submit yields false.
     */
    OnSearchBarStateChangedListener stateListener;

    TextView clearTextView;

    /**
     * Registered on the field and called by the edit-mode methods, so the rest of the class never
     * checks stateListener itself.
     */
    OnSearchBarStateChangedListener forwardingListener = new OnSearchBarStateChangedListener() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (stateListener != null) {
                stateListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (stateListener != null) {
                stateListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (stateListener != null) {
                stateListener.afterTextChanged(s);
                // Shows the clear control only while there is text; after setText(null), for
                // example, the length is 0 and the control is hidden. This toggle runs only when a
                // state listener is set.
                if(s.length()>0){
                    clearTextView.setVisibility(View.VISIBLE);
                }else{
                    clearTextView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSearchStarted(EditText editText) {
            if (stateListener != null) {
                stateListener.onSearchStarted(editText);
            }
        }

        @Override
        public void onSearchEnded(EditText editText) {
            if (stateListener != null) {
                stateListener.onSearchEnded(editText);
            }
        }

        @Override
        public boolean onSearchSubmitted(EditText editText) {
            if (stateListener != null) {
                return stateListener.onSearchSubmitted(editText);
            }
            return false;
        }
    };

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Showing the cancel button also enters edit mode, and the cursor and keyboard are then hidden
     * again. The field stays enabled and wide but idle until a touch down turns the cursor back on
     * in dispatchTouchEvent.
     */
    public void setShowCancel(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            enterEditMode();
            editText.setCursorVisible(false);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void clearFocusAndHideKeyboard() {
        editText.clearFocus();
        // The keyboard hide runs after a 16 ms delay, not in the same step that clears focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 16);
    }

    public void setCancelBtnTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used by enterEditMode and exitEditMode to show and hide the keyboard.
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inflate(context, R.layout.widget_searchbar_edit, this);
        editText = (EditText) findViewById(R.id.search_edit);

        cancelButton = (Button) findViewById(R.id.cancel_btn);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SearchBarView.class);
                exitEditMode();
            }
        });

        // Every text change, including calls to setText, goes through forwardingListener to the
        // state listener.
        editText.addTextChangedListener(forwardingListener);
        // Makes the keyboard's action key a search key, which the editor-action listener below
        // turns into a submit.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // A search action collapses the bar first, so the listener gets onSearchEnded
                // before onSearchSubmitted. Any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    cancelButton.setVisibility(GONE);
                    exitEditMode();
                    result = forwardingListener.onSearchSubmitted(editText);
                }
                return result;
            }
        });


        clearTextView = (TextView) findViewById(R.id.clear_text);
        clearTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SearchBarView.class);
                // Clearing runs the text watcher, which hides this control again when a state
                // listener is set.
                editText.setText(null);
            }
        });
        // Starts hidden; afterTextChanged shows it once the field holds text.
        clearTextView.setVisibility(GONE);
    }

    public SearchBarView(Context context) {
        this(context, null);
    }

    public void setClickListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * Touch priority: an outside touch listener comes first, then the right-end square check, then
     * the edit-mode handling on a touch down. For example, with a width of 600 and a height of 80,
     * the square check matches any x above 520.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
            return true;
        } else if (ev.getX() > getWidth() - getHeight() && cancelButton.getVisibility() == GONE) {
            // a touch on the square at the right end clears the text while cancel is hidden
            editText.setText(null);
            return true;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // The first touch down on a collapsed bar is consumed here and never reaches the
                // field; only later touches pass through to it.
                if (editText.isEnabled() == false) {
                    enterEditMode();
                    return true;
                } else if (!editText.isCursorVisible()) {
                    editText.setCursorVisible(true);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Package-private, and called from TSLSearchBar.focusInput as well as from this class.
     * onSearchStarted fires before any view change.
     */
    void enterEditMode() {
        forwardingListener.onSearchStarted(editText);
        cancelButton.setVisibility(VISIBLE);
        // The cast requires the field's parent to be a LinearLayout, whose params carry gravity.
        LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Reassigning the params makes the new width and gravity take effect on the next layout
        // pass.
        editText.setLayoutParams(layoutParams);
        editText.setEnabled(true);
        editText.requestFocus();
        editText.setCursorVisible(true);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * TSLSearchBar overrides this method to add a cancel event. onSearchEnded fires last, after
     * the field is disabled and the keyboard hide has been requested.
     */
    public void exitEditMode() {
        cancelButton.setVisibility(GONE);
        LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        editText.setLayoutParams(layoutParams);
        // dispatchTouchEvent checks for a disabled field to decide that the next touch down should
        // reopen edit mode.
        editText.setEnabled(false);
        // With HIDE_IMPLICIT_ONLY, a keyboard that the user opened explicitly may stay up.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        forwardingListener.onSearchEnded(editText);
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setOnSearchBarStateChnagedListener(OnSearchBarStateChangedListener listener) {
        stateListener = listener;
    }
}
