/*
 * Abstract weex component whose host view is a WXEditText. Props arrive through the annotated
 * setters or through setProperty, which routes each known key to the same setter and leaves other
 * keys to the base class. addEvent wires Android listeners only for the events a page registers;
 * change compares the text with mLastValue and input with mBeforeText, so a repeat of the same
 * text sends nothing. Keyboard show and hide are posted 16 ms later on the host view, and date and
 * time types replace typing with pickers that report back through performOnChange.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the edit components (input, tsl-textarea): the host view is the WXEditText itself.
 * Date and time types open the pickers through TSLTimeInputHelper.
 */
public abstract class TSLAbstractEditComponent extends WXComponent<WXEditText> {

    /**
     * Last type given to setType; the click listener reads it at click time, so a later type
     * change alters which picker opens.
     */
    String mType = "text";
    /**
     * mMax and mMin are passed unparsed to pickDate and stay null until max or min is set.
     */
    String mMax = null;
    String mMin = null;
    /** Last text an input event was sent for. */
    String mBeforeText = "";
    /** Last text a change event was sent for. */
    String mLastValue = "";

    /**
     * One manager per component, used by the delayed runnables that show and hide the keyboard.
     */
    final InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public TSLAbstractEditComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXEditText initComponentHostView(@NonNull Context context) {
        WXEditText inputView = new WXEditText(context);
        appleStyleAfterCreated(inputView);
        return inputView;
    }

    /**
     * Initial dom styles and the value attribute: gravity, hint colour, font size, text.
     */
    protected void appleStyleAfterCreated(WXEditText editText) {
        // The text-align style is read at creation; null or unknown values fall back to START.
        int gravity = getTextAlign((String) getDomObject().getStyles().get(Constants.Name.TEXT_ALIGN));
        // Horizontal gravity is combined with the subclass's vertical gravity, e.g. "center" gives
        // CENTER_HORIZONTAL | CENTER_VERTICAL with the default.
        editText.setGravity(gravity | getVerticalGravity());
        // A fixed grey hint colour applies until a placeholder-color prop overrides it;
        // Integer.MIN_VALUE is getColor's failure result.
        int placeholderColor = WXResourceUtils.getColor("#999999");
        if (placeholderColor != Integer.MIN_VALUE) {
            editText.setHintTextColor(placeholderColor);
        }
        // Font size comes from the dom styles, scaled to the instance's viewport width and applied
        // in raw pixels.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getDomObject().getStyles(), getInstance().getViewPortWidth()));
        // The field opens with the value attribute as its text.
        editText.setText(getDomObject().getAttrs().optString(Constants.Name.VALUE));
    }

    /**
     * Subclasses may override this; every gravity set in this class is combined with it.
     */
    protected int getVerticalGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    private int getTextAlign(String gravityName) {
        // Only "center" and "right" change the default; "left", empty, null and any other value
        // give START.
        int gravity = Gravity.START;
        if (!TextUtils.isEmpty(gravityName)) {
            if (gravityName.equals("center")) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (gravityName.equals("right")) {
                gravity = Gravity.END;
            }
        }
        return gravity;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Returning true marks the key as handled so the base class does not apply it again;
        // unknown keys fall through to super.
        switch (key) {
            case Constants.Name.PLACEHOLDER:
                setPlaceholder(WXUtils.getString(param, null));
                return true;
            case Constants.Name.PLACEHOLDER_COLOR:
                setPlaceholderColor(WXUtils.getString(param, null));
                return true;
            case Constants.Name.TYPE:
                setType(WXUtils.getString(param, null));
                return true;
            case Constants.Name.AUTO_FOCUS:
                setAutofocus(WXUtils.getBoolean(param, false));
                return true;
            case Constants.Name.COLOR:
                setColor(WXUtils.getString(param, null));
                return true;
            case Constants.Name.FONT_SIZE:
                setFontSize(WXUtils.getString(param, null));
                return true;
            case Constants.Name.TEXT_ALIGN:
                setTextAlign(WXUtils.getString(param, null));
                return true;
            case Constants.Name.SINGLELINE:
                setSingleLine(WXUtils.getBoolean(param, false));
                return true;
            case Constants.Name.LINES:
                // A lines value that is not a number leaves the line count unchanged but still
                // counts as handled.
                Integer lines = WXUtils.getInteger(param, null);
                if (lines != null) {
                    setLines(lines);
                }
                return true;
            case Constants.Name.MAX_LENGTH:
            // Both spellings of max length map to the same setter.
            case Constants.Name.MAXLENGTH:
                Integer maxLength = WXUtils.getInteger(param, null);
                if (maxLength != null) {
                    setMaxLength(maxLength);
                }
                return true;
            case Constants.Name.MAX:
                // max and min are only stored; they take effect when a date picker opens.
                setMax(WXUtils.getString(param, null));
                return true;
            case Constants.Name.MIN:
                setMin(WXUtils.getString(param, null));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @WXComponentProp(name = Constants.Name.PLACEHOLDER)
    public void setPlaceholder(String placeholder) {
        // A null placeholder keeps the current hint; an empty string clears it.
        if (placeholder != null && getHostView() != null) {
            getHostView().setHint(placeholder);
        }
    }

    @WXComponentProp(name = Constants.Name.PLACEHOLDER_COLOR)
    public void setPlaceholderColor(String placeholderColor) {
        if (getHostView() != null && !TextUtils.isEmpty(placeholderColor)) {
            int color = WXResourceUtils.getColor(placeholderColor);
            // An unparseable colour leaves the hint colour as it was.
            if (color != Integer.MIN_VALUE) {
                getHostView().setHintTextColor(color);
            }
        }
    }

    /**
     * Date and time make the field non-focusable and open a picker on click.
     */
    @WXComponentProp(name = Constants.Name.TYPE)
    public void setType(String type) {
        if (type == null || getHostView() == null) {
            return;
        }
        mType = type;
        // setRawInputType changes the keyboard type without touching the transformation method, so
        // getInputType sets password masking itself.
        getHostView().setRawInputType(getInputType(mType));
        if (mType.equals(Constants.Value.DATE) || mType.equals(Constants.Value.TIME)) {
            addClickListener(new OnClickListener() {
                @Override
                public void onHostViewClick() {
                    // The keyboard is hidden and the parent takes focus before the picker opens,
                    // so no caret or keyboard stays behind it.
                    hideSoftKeyboard();
                    if (getParent() != null) {
                        getParent().interceptFocus();
                    }
                    if (mType.equals(Constants.Value.DATE)) {
                        // mMax and mMin are read at click time, so bounds set after the type still
                        // apply.
                        TSLTimeInputHelper.pickDate(mMax, mMin, TSLAbstractEditComponent.this);
                    } else if (mType.equals(Constants.Value.TIME)) {
                        TSLTimeInputHelper.pickTime(TSLAbstractEditComponent.this);
                    }
                }
            });
        }
    }

    private int getInputType(String type) {
        switch (type) {
            case Constants.Value.EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case Constants.Value.PASSWORD:
                // Password also masks the text through the transformation method.
                getHostView().setTransformationMethod(PasswordTransformationMethod.getInstance());
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case Constants.Value.URL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case Constants.Value.TEL:
                return InputType.TYPE_CLASS_PHONE;
            case Constants.Value.DATETIME:
                return InputType.TYPE_CLASS_DATETIME;
            case Constants.Value.DATE:
            case Constants.Value.TIME:
                // Date and time fields cannot take focus, so a tap reaches the click listener
                // instead of opening a keyboard.
                getHostView().setFocusable(false);
                return InputType.TYPE_NULL;
            default:
                // Unknown types, and plain "text", get ordinary text input.
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    @WXComponentProp(name = Constants.Name.AUTO_FOCUS)
    public void setAutofocus(boolean autofocus) {
        if (getHostView() != null) {
            // false hides the keyboard outright rather than just skipping the focus.
            if (autofocus) {
                focus();
            } else {
                hideSoftKeyboard();
            }
        }
    }

    /** Caret goes to the end. */
    @WXComponentProp(name = Constants.Name.VALUE)
    public void setValue(String value) {
        if (getHostView() != null) {
            getHostView().setText(value);
            // Null gives an empty field with the caret at 0, and "abc" puts the caret at 3. If an
            // input listener is registered, this change also passes through it and sends input
            // unless the text equals mBeforeText.
            getHostView().setSelection(value == null ? 0 : value.length());
        }
    }

    @WXComponentProp(name = Constants.Name.COLOR)
    public void setColor(String color) {
        if (getHostView() != null && !TextUtils.isEmpty(color)) {
            int textColor = WXResourceUtils.getColor(color);
            // An unparseable colour leaves the text colour as it was.
            if (textColor != Integer.MIN_VALUE) {
                getHostView().setTextColor(textColor);
            }
        }
    }

    @WXComponentProp(name = Constants.Name.FONT_SIZE)
    public void setFontSize(String number) {
        if (getHostView() != null && number != null) {
            // The size is taken from the dom styles, not from number, which only has to be
            // non-null.
            getHostView().setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getDomObject().getStyles(), getInstance().getViewPortWidth()));
        }
    }

    @WXComponentProp(name = Constants.Name.TEXT_ALIGN)
    public void setTextAlign(String alignment) {
        if (getHostView() != null) {
            getHostView().setGravity(getTextAlign(alignment) | getVerticalGravity());
        }
    }

    @WXComponentProp(name = Constants.Name.SINGLELINE)
    public void setSingleLine(boolean singleLine) {
        if (getHostView() != null) {
            getHostView().setSingleLine(singleLine);
        }
    }

    @WXComponentProp(name = Constants.Name.LINES)
    public void setLines(int lines) {
        if (getHostView() != null) {
            getHostView().setLines(lines);
        }
    }

    @WXComponentProp(name = Constants.Name.MAX_LENGTH)
    public void setMaxLength(int number) {
        if (getHostView() != null) {
            // Replaces all input filters with one length filter, e.g. 11 stops typing at 11
            // characters; text that is already longer is not cut.
            getHostView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        }
    }

    @WXComponentProp(name = Constants.Name.MAX)
    public void setMax(String max) {
        mMax = max;
    }

    @WXComponentProp(name = Constants.Name.MIN)
    public void setMin(String min) {
        mMin = min;
    }

    private void showSoftKeyboard() {
        if (getHostView() != null) {
            // The 16 ms delay, about one 60 Hz frame, lets the focus change settle before the
            // keyboard is requested.
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.showSoftInput(getHostView(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 16);
        }
    }

    void hideSoftKeyboard() {
        if (getHostView() != null) {
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The window token is read at run time; if the view has left its window by
                    // then, the token is null and nothing is hidden.
                    mInputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);
                }
            }, 16);
        }
    }

    /** The parent takes the focus and the keyboard goes. */
    @JSMethod
    public void blur() {
        WXEditText host = getHostView();
        // Without focus nothing happens: blur on an unfocused field neither moves focus nor hides
        // the keyboard.
        if (host != null && host.hasFocus()) {
            if (getParent() != null) {
                // The parent is readied to take the focus that clearFocus releases.
                getParent().interceptFocus();
            }
            host.clearFocus();
            hideSoftKeyboard();
        }
    }

    @JSMethod
    public void focus() {
        WXEditText host = getHostView();
        if (host != null && !host.hasFocus()) {
            if (getParent() != null) {
                // The parent is told not to hold focus, so requestFocus can reach this field.
                getParent().ignoreFocus();
            }
            // Focusability is set again here because the date and time types turn it off.
            host.setFocusable(true);
            host.setFocusableInTouchMode(true);
            host.requestFocus();
            showSoftKeyboard();
        }
    }

    /** Called after a picker sets the text: change {value, timeStamp} if the page listens. */
    public void performOnChange(String value) {
        // Unlike sendChange, this neither checks nor updates mLastValue, so a picker that sends
        // the same value twice fires change twice.
        if (getDomObject().getEvents().contains(Constants.Event.CHANGE)) {
            fireEvent(Constants.Event.CHANGE, value);
        }
    }

    private void fireEvent(String type, String value) {
        // Besides the event params, the value is sent as an attrs change so the dom's value
        // attribute follows the field.
        Map<String, Object> params = new HashMap<>(2);
        params.put(Constants.Name.VALUE, value);
        params.put("timeStamp", System.currentTimeMillis());
        Map<String, Object> domChanges = new HashMap<>();
        Map<String, Object> attrsChanges = new HashMap<>();
        attrsChanges.put(Constants.Name.VALUE, value);
        domChanges.put("attrs", attrsChanges);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    /**
     * change: on the Done key and when the field loses focus, if the text differs from the last
     * change sent; input: on each text change; focus/blur: on focus changes.
     */
    @Override
    public void addEvent(String type) {
        // Base registration happens even without a host view; the Android listeners below need
        // one.
        super.addEvent(type);
        final WXEditText text = getHostView();
        if (text == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals(Constants.Event.CHANGE)) {
            text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is handled; other actions return false, so the
                    // keyboard's default action still takes place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        sendChange(text.getText().toString());
                        // blur comes after sendChange; losing focus then calls sendChange again,
                        // finds the text equal to mLastValue and sends nothing.
                        blur();
                        return true;
                    }
                    return false;
                }
            });
            // Change also needs the focus listener, since leaving the field is its other trigger.
            addFocusListener();
        } else if (type.equals(Constants.Event.INPUT)) {
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: typing "a" then "ab" sends input twice, while a change that ends on
                    // the same string, such as a span update, sends nothing.
                    if (!mBeforeText.equals(s.toString())) {
                        mBeforeText = s.toString();
                        fireEvent(Constants.Event.INPUT, mBeforeText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (type.equals(Constants.Event.FOCUS) || type.equals(Constants.Event.BLUR)) {
            // focus and blur share one listener; registering both installs it twice, and the
            // second replaces the first with the same behaviour.
            addFocusListener();
        }
    }

    private void sendChange(String value) {
        // Example: "abc" after mLastValue "" sends change and stores "abc"; "abc" again sends
        // nothing.
        if (!value.equals(mLastValue)) {
            mLastValue = value;
            performOnChange(value);
        }
    }

    private void addFocusListener() {
        // Replaces any focus listener on the host view; this one serves change, focus and blur
        // together and checks at call time which of them the page registered.
        getHostView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Change is checked on focus loss before blur fires, so the page sees change, then
                // blur.
                if (!hasFocus) {
                    sendChange(getHostView().getText().toString());
                }
                String event = hasFocus ? Constants.Event.FOCUS : Constants.Event.BLUR;
                if (getDomObject().getEvents().contains(event)) {
                    // Focus and blur carry only a timeStamp, no value.
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("timeStamp", System.currentTimeMillis());
                    WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), event, params);
                }
            }
        });
    }
}
