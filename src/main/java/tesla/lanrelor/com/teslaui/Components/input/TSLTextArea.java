/*
 * Wraps an inflated EditText inside a LinearLayout host so that a Weex textarea can be styled,
 * configured and listened to from script. Properties arrive either through setProperty or through
 * the annotated setters, and both paths write straight to TA_editText, so initComponentHostView
 * must run first. Registering change or input events attaches editor listeners that send the text
 * back through fireEvent to WXSDKManager. The date and time types replace the keyboard with a
 * picker from TSLTimeTAHelper, which writes the chosen value into the field and reports it through
 * performOnChange.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.EmojiTools;

public class TSLTextArea extends WXComponent<LinearLayout> {
    //视图
   EditText TA_editText;
   /**
    * Exposes the inner field to TSLTimeTAHelper, because getHostView() returns the LinearLayout
    * wrapper rather than the EditText.
    */
   public  EditText getTA_editText(){return  TA_editText;}
    private LinearLayout TA_linearLayout;

    //属性值
    String mType = "text";
    /**
     * mMax and mMin stay null until the max and min properties arrive, and they are passed
     * unchanged to the date picker.
     */
    String mMax = null;
    String mMin = null;
    /**
     * Holds the last text reported through the input event, so an unchanged text sends nothing; it
     * starts empty, so the first non-empty edit does fire.
     */
    String mBeforeText = "";//单次input触发标识
    /**
     * Holds the last value sent with change on IME Done; pressing Done again with the same text
     * sends nothing.
     */
    String mLastValue = "";//单次回车触发标识
    //去除emoji
    boolean resetText;
    /**
     * textBeforeEdit is taken in beforeTextChanged: the whole text before the edit, the text to
     * restore.
     */
    String textBeforeEdit;
    /**
     * When true, the input watcher rolls back any edit that inserts an emoji; that watcher exists
     * only once an input event has been registered.
     */
    boolean noEmoji = false;

    /**
     * Looked up once, when the component is constructed, and shared by showSoftKeyboard and
     * hideSoftKeyboard.
     */
    final InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public TSLTextArea(WXSDKInstance instance, WXDomObject dom, WXVContainer container) {
        super(instance, dom, container);
    }

    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        LinearLayout layout = new LinearLayout(context);//中间容器
        // Because a root is given, the layout is inflated into layout and inflate returns layout
        // itself; the finds below then search its new children.
        View convertView = LayoutInflater.from(context).inflate(R.layout.tsl_textarea,layout);//根元素
        TA_editText = (EditText) convertView.findViewById(R.id.textarea_edt);
        TA_linearLayout = (LinearLayout) convertView.findViewById(R.id.textarea_L);
        //初始化后设置样式
        appleStyleAfterCreated();
        return layout;
    }

    @WXComponentProp(name = "rows")
    public void setRows(int rows){
        // A zero or negative row count is ignored and the current line count stays.
        if (rows>0){
            TA_editText.setLines(rows);
        }
    }


    protected void appleStyleAfterCreated() {

        // A missing or unrecognised textAlign makes getTextAlign return TOP|LEFT (51).
        String gravityName = (String) getDomObject().getStyles().get("textAlign");
        int gravity = getTextAlign(gravityName);
        if (gravity <= 0) {
            gravity = Gravity.TOP | Gravity.LEFT;/*51*/
        }
        // For the default 51, OR-ing CENTER_VERTICAL (16) still gives 51, because TOP already
        // contains that bit; "center" gives CENTER, which already includes CENTER_VERTICAL.
        TA_editText.setGravity(gravity | getVerticalGravity());

        // Integer.MIN_VALUE is the result this file treats as an unparsable colour.
        int placeholderColor = WXResourceUtils.getColor("#999999");//placeholder  color
        if (placeholderColor != Integer.MIN_VALUE) {
            TA_editText.setHintTextColor(placeholderColor);
        }

        // The pixel size is computed from the DOM font-size style, scaled to the instance's
        // viewport width.
        TA_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getDomObject().getStyles(), getInstance().getViewPortWidth()));

        String value = getDomObject().getAttrs().optString("value");
        TA_editText.setText(value);

        // Rows come from the styles map and default to 2; a value such as "abc" is logged and
        // leaves 2 in place.
        int rows = 2;
        String rowsString = (String) getDomObject().getStyles().get("rows");
        try {
            if (!TextUtils.isEmpty(rowsString)) {
                rows = Integer.parseInt(rowsString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TA_editText.setLines(rows);
        TA_editText.setMinLines(rows);
    }

    /**
     * The vertical part of the gravity, OR'd into every gravity this class sets.
     */
    protected int getVerticalGravity() {
        return Gravity.CENTER_VERTICAL;

    }

    /**
     * Maps CSS text-align names to gravity; START and END follow the layout direction, and any
     * other name keeps TOP|LEFT.
     */
    private int getTextAlign(String gravityName) {
        int gravity = Gravity.TOP | Gravity.LEFT;//默认值为51
        if (!TextUtils.isEmpty(gravityName)) {
            if (gravityName.equals("left")) {
                gravity = Gravity.START;
            } else if (gravityName.equals("center")) {
                gravity = Gravity.CENTER;
            } else if (gravityName.equals("right")) {
                gravity = Gravity.END;
            }
        }
        return gravity;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Each known key converts its parameter, skips a null result and returns true so that the
        // base class does not handle the key too; unknown keys go to super.
        switch (key) {
            case Constants.Name.PLACEHOLDER:
                String placeholder = WXUtils.getString(param, null);
                if (placeholder != null) {
                    setPlaceholder(placeholder);
                }
                return true;

            case Constants.Name.PLACEHOLDER_COLOR:
                String placeholderColor = WXUtils.getString(param, null);
                if (placeholderColor != null) {
                    setPlaceholderColor(placeholderColor);
                }
                return true;

            case Constants.Name.TYPE:
                String type = WXUtils.getString(param, null);
                if (type != null) {
                    setType(type);
                }
                return true;

            case Constants.Name.AUTO_FOCUS:
                Boolean autofocus = WXUtils.getBoolean(param, null);
                if (autofocus != null) {
                    setAutofocus(autofocus);
                }
                return true;

            case Constants.Name.COLOR:
                String color = WXUtils.getString(param, null);
                if (color != null) {
                    setColor(color);
                }
                return true;

            case Constants.Name.FONT_SIZE:
                String fontSize = WXUtils.getString(param, null);
                if (fontSize != null) {
                    setFontSize(fontSize);
                }
                return true;

            case Constants.Name.TEXT_ALIGN:
                String textAlign = WXUtils.getString(param, null);
                if (textAlign != null) {
                    setTextAlign(textAlign);
                }
                return true;

            case Constants.Name.SINGLELINE:
                Boolean singleLine = WXUtils.getBoolean(param, null);
                if (singleLine != null) {
                    setSingleLine(singleLine);
                }
                return true;

            case Constants.Name.LINES:
                Integer lines = WXUtils.getInteger(param, null);
                if (lines != null) {
                    setLines(lines);
                }
                return true;

            case Constants.Name.MAX_LENGTH:
                Integer maxLength = WXUtils.getInteger(param, null);
                if (maxLength != null) {
                    setMaxLength(maxLength);
                }
                return true;
            // Both length keys lead to the same setter.
            case Constants.Name.MAXLENGTH:
                Integer Maxlength = WXUtils.getInteger(param, null);
                if (Maxlength != null) {
                    setMaxLength(Maxlength);
                }
                return true;
            case Constants.Name.MAX:
                // String.valueOf turns a null parameter into the string "null", which is then
                // stored as the bound.
                setMax(String.valueOf(param));
                return true;
            case Constants.Name.MIN:
                setMin(String.valueOf(param));
                return true;
            case Constants.Name.ROWS:
                Integer rows = WXUtils.getInteger(param, null);
                if (rows != null) {
                    setRows(rows);
                }
                return true;
            case "noemoji" :
                // An absent or unparsable flag becomes false, which turns emoji filtering off.
                setEmoji(WXUtils.getBoolean(param,false));
                return true;
            default:
                return super.setProperty(key, param);

        }


    }

    @WXComponentProp(name = Constants.Name.PLACEHOLDER)
    public void setPlaceholder(String placeholder) {
        if (placeholder != null && getHostView() != null) {
            TA_editText.setHint(placeholder);
        }
    }

    @WXComponentProp(name = Constants.Name.PLACEHOLDER_COLOR)
    public void setPlaceholderColor(String placeholderColor) {
        if (getHostView() != null && !TextUtils.isEmpty(placeholderColor)) {
            int color = WXResourceUtils.getColor(placeholderColor);
            if (color != Integer.MIN_VALUE) {
                TA_editText.setHintTextColor(color);
            }
        }
    }

    @WXComponentProp(name = Constants.Name.TYPE)
    public void setType(String type) {
        if (type != null && getHostView() != null) {
            // mType is stored before the input type is applied, because the click listener reads
            // it at click time.
            mType = type;
            // getInputType also changes the field: it sets a password transformation, or makes the
            // field non-focusable for date and time.
            TA_editText.setRawInputType(getInputType(mType));
            switch (type) {
                case Constants.Value.DATE:
                case Constants.Value.TIME:
                    // Only date and time fall into this call; every other type falls through to
                    // the empty default.
                    applyOnClickListener();
                default:
            }
        }
    }

    private void applyOnClickListener() {
        // The EditText takes the click first, so the click is forwarded to the host, where the
        // Weex click listeners run.
        TA_editText.setOnClickListener(v -> getHostView().performClick()); // the EditText covers the host
        addClickListener(new OnClickListener() {
            @Override
            public void onHostViewClick() {
                switch (mType) {
                    case Constants.Value.DATE:
                        hideSoftKeyboard();
                        if (getParent() != null) {
                            // Moving focus to the parent takes it off the field before the picker
                            // opens.
                            getParent().interceptFocus();
                        }
                        TSLTimeTAHelper.pickDate(mMax, mMin, TSLTextArea.this);
                        break;
                    case Constants.Value.TIME:
                        hideSoftKeyboard();
                        if (getParent() != null) {
                            getParent().interceptFocus();
                        }
                        TSLTimeTAHelper.pickTime(TSLTextArea.this);
                        break;
                    default:
                }
            }
        });
    }

    @WXComponentProp(name = Constants.Name.AUTO_FOCUS)
    public void setAutofocus(boolean autofocus) {
        if (getHostView() != null) {
            EditText editText = TA_editText;
            if (autofocus) {
                    // Focusable is set before requestFocus, because a request on a non-focusable
                    // view does nothing.
                    editText.setFocusable(true);
                    editText.requestFocus();
                    editText.setFocusableInTouchMode(true);
                    showSoftKeyboard();
            } else {
                hideSoftKeyboard();
            }
        }
    }



    @Override
    public void setDisabled(boolean disabled) {
        if (TA_editText != null) {
            // The flag is inverted: disabled true makes the field non-editable.
            TA_editText.setEnabled(!disabled);
        }
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        EditText editText = TA_editText;
        if (editText != null) {
            editText.setText(value);
            // Places the caret at the end of the new text, or at 0 when the value is null.
            editText.setSelection(value == null ? 0 : value.length());
        }
    }

    @WXComponentProp(name = Constants.Name.COLOR)
    public void setColor(String color) {
        if (TA_editText == null || TextUtils.isEmpty(color)) {
            return;
        }
        int textColor = WXResourceUtils.getColor(color);
        if (textColor != Integer.MIN_VALUE) {
            TA_editText.setTextColor(textColor);
        }
    }

    @WXComponentProp(name = Constants.Name.FONT_SIZE)
    public void setFontSize(String number) {
        if (TA_editText == null || number == null) {
            return;
        }
        // The argument is only checked for null; the size is recomputed from the current styles,
        // the same way it is at creation.
        TA_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getDomObject().getStyles(), getInstance().getViewPortWidth()));

    }

    @WXComponentProp(name = Constants.Name.TEXT_ALIGN)
    public void setTextAlign(String alignment) {
        int gravity = getTextAlign(alignment);
        // The OR with getVerticalGravity keeps the vertical placement consistent with the initial
        // styling.
        if (gravity > 0) {
            TA_editText.setGravity(gravity | getVerticalGravity());
        }
    }

    @WXComponentProp(name = Constants.Name.SINGLELINE)
    public void setSingleLine(boolean lines) {
        if (TA_editText != null) {
            TA_editText.setSingleLine(lines);
        }

    }

    @WXComponentProp(name = Constants.Name.LINES)
    public void setLines(int lines) {
        if (TA_editText != null) {
            TA_editText.setLines(lines);
        }
    }

    @WXComponentProp(name = Constants.Name.MAX_LENGTH)
    public void setMaxLength(int number) {
        if (TA_editText != null) {
            // Replaces every existing filter; with 5, any input past five characters is cut off.
            TA_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        }
    }

    /**
     * Maps a Weex type name to an InputType flag set; unknown names fall back to plain text.
     */
    private int getInputType(String type) {
        int inputType;
        switch (type) {

            case Constants.Value.EMAIL:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case Constants.Value.PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                TA_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case Constants.Value.URL:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case Constants.Value.TEL:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case Constants.Value.DATE:
                inputType = InputType.TYPE_NULL;
                TA_editText.setFocusable(false);
                break;
            case Constants.Value.DATETIME:
                inputType = InputType.TYPE_CLASS_DATETIME;
                break;

            case Constants.Value.TIME:
                inputType = InputType.TYPE_NULL;
                TA_editText.setFocusable(false);
                break;

            case Constants.Value.TEXT:
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }
        return inputType;
    }

    @WXComponentProp(name = Constants.Name.MAX)
    public void setMax(String mMax) {
        this.mMax = mMax;
    }

    @WXComponentProp(name = Constants.Name.MIN)
    public void setMin(String mMin) {
        this.mMin = mMin;
    }

    @WXComponentProp(name = "noemoji")
    public void setEmoji(Boolean noemoji) {
        noEmoji = noemoji;
    }
    private boolean showSoftKeyboard() {
        if (getHostView() == null) {
            return false;
        }
        // Posted rather than called directly, so the request runs from the host view's queue after
        // pending focus changes; true only means the request was scheduled.
        getHostView().postDelayed(new Runnable() {
            @Override
            public void run() {
                TSLTextArea.this.mInputMethodManager.showSoftInput(TA_editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 16);
        return true;
    }

    final void hideSoftKeyboard() {
        if (getHostView() != null) {
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TSLTextArea.this.mInputMethodManager.hideSoftInputFromWindow(TA_editText.getWindowToken(), 0);
                }
            }, 16);
        }
    }

    @JSMethod
    public void blur() {
        // Does nothing unless the field holds focus; the parent takes focus before the field
        // clears its own.
        if (TA_editText != null && TA_editText.hasFocus()) {
            if (getParent() != null) {
                getParent().interceptFocus();
            }
            TA_editText.clearFocus();
            hideSoftKeyboard();
        }
    }

    @JSMethod
    public void focus() {
        if (TA_editText != null && !TA_editText.hasFocus()) {
            if(getParent() != null){
                // ignoreFocus is called first, so that the parent does not take the focus back
                // before the field requests it.
                getParent().ignoreFocus();
            }
            TA_editText.requestFocus();
            TA_editText.setFocusable(true);
            TA_editText.setFocusableInTouchMode(true);
            showSoftKeyboard();
        }
    }

    /**
     * Called by the date and time pickers; when no change listener is registered, the type is null
     * and fireEvent returns without sending.
     */
    public void performOnChange(String value) {
        //value 为 TextView Text
        String type = getDomObject().getEvents().contains(Constants.Event.CHANGE) ? Constants.Event.CHANGE : null;
        fireEvent(type, value);
    }

    private void fireEvent(String type, String value) {
        if (type == null) return;
        // domChanges carries the value and a timestamp, and params.attrs tells the framework to
        // update the value attribute.
        Map<String, Object> domChanges = new HashMap<>(2);
        domChanges.put(Constants.Name.VALUE, value);
        domChanges.put("timeStamp", System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        Map<String, String> attrsChanges = new HashMap<>();
        attrsChanges.put(Constants.Name.VALUE, value);
        params.put("attrs", attrsChanges);
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getDomObject().getRef(), type, domChanges, params);
    }

    @Override
    public void addEvent(String type) {
        //注册一个事件
        super.addEvent(type);
        // super.addEvent runs before this check, so the event stays registered even when no view
        // exists yet.
        if (getHostView() == null || TextUtils.isEmpty(type)) {
            return;
        }
        final TextView text = TA_editText;
        if (type.equals(Constants.Event.CHANGE)) {
            //change在用户点击回车键时回传
            TA_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is handled; other actions return false so the editor
                    // falls back to its default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //确认 按键
                        //判断不是第N次（N>1）点击回车
                        CharSequence textBefore = text.getText();
                        String value = textBefore == null ? "" : textBefore.toString();
                        // For example, "abc" plus Done fires change; Done again sends nothing;
                        // changing the text to "abd" and pressing Done fires again.
                        if (!value.equals(mLastValue)) {
                            String type = getDomObject().getEvents().contains(Constants.Event.CHANGE) ? Constants.Event.CHANGE : null;
                            fireEvent(type, value);
                            mLastValue = text.getText().toString();
                        }
                        //回车后由父容器获取焦点
                        if (getParent() != null) {
                            getParent().interceptFocus();
                        }
                        //隐藏虚拟键盘
                        hideSoftKeyboard();
                        return true;
                    }
                    return false;
                }
            });
        } else if (type.equals(Constants.Event.INPUT)) {
            TA_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Skipped while a rollback is in progress, so the restore point is not
                    // overwritten by the text being put back.
                    if (!resetText) {
                        textBeforeEdit = s.toString();
                    }
                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    if (noEmoji) {
                        if (!resetText) {
                            if (count >= 1) {//表情符号的字符长度最小为1
                                // The inserted range starts where the edit starts.
                                CharSequence input = s.toString().subSequence(start, start + count);
                                // setText re-enters this watcher; with resetText set, the nested
                                // onTextChanged clears the flag instead of checking for emoji
                                // again.
                                if (EmojiTools.containsEmoji(input.toString())) {
                                    resetText = true;
                                    TA_editText.setText(textBeforeEdit);
                                    CharSequence text = TA_editText.getText();
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        // setText resets the selection, so the caret is moved back
                                        // to the end of the restored text.
                                        Selection.setSelection(spanText, text.length());
                                    }
                                }
                            }
                        } else {
                            resetText = false;
                        }
                    }

                    // Compares the field's current text, not s. After a rollback the nested call
                    // reports the restored text if it differs, and the outer call then finds no
                    // change and stays silent.
                    if (!mBeforeText.equals(TA_editText.getText().toString())) {
                        String name = getDomObject().getEvents().contains(Constants.Event.INPUT) ? Constants.Event.INPUT : null;

                        fireEvent(name, s.toString());
                        mBeforeText = TA_editText.getText().toString();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

}
