// Stand-in for the Weex SDK (com.taobao.weex.common.Constants): attribute/style names, values, events and schemes.
package com.taobao.weex.common;

public class Constants {
    public interface Name {
        String BACKGROUND_COLOR = "backgroundColor";
        String OPACITY = "opacity";
        String VISIBILITY = "visibility";
        String DISABLED = "disabled";
        String AUTO_FOCUS = "autofocus";
        String COLOR = "color";
        String FONT_SIZE = "fontSize";
        String LINES = "lines";
        String MAX = "max";
        String MIN = "min";
        String MAXLENGTH = "maxlength";
        String MAX_LENGTH = "maxLength";
        String PLACEHOLDER = "placeholder";
        String PLACEHOLDER_COLOR = "placeholderColor";
        String ROWS = "rows";
        String SINGLELINE = "singleline";
        String TEXT_ALIGN = "textAlign";
        String TYPE = "type";
        String VALUE = "value";
    }

    public interface Value {
        String VISIBLE = "visible";
        String HIDDEN = "hidden";
        String DATE = "date";
        String DATETIME = "datetime";
        String EMAIL = "email";
        String PASSWORD = "password";
        String TEL = "tel";
        String TEXT = "text";
        String TIME = "time";
        String URL = "url";
    }

    public interface Event {
        String CLICK = "click";
        String CHANGE = "change";
        String INPUT = "input";
        String LOAD = "load";
        String FOCUS = "focus";
        String BLUR = "blur";
    }

    public interface Scheme {
        String LOCAL = "local";
    }
}
