// Stand-in for SpanBuilder (com.zrq.spanbuilder.TextStyle): the type faces a run of text can take.
package com.zrq.spanbuilder;

import android.graphics.Typeface;

public enum TextStyle {
    NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD), ITALIC(Typeface.ITALIC), BOLD_ITALIC(Typeface.BOLD_ITALIC);

    final int typeface;

    TextStyle(int typeface) {
        this.typeface = typeface;
    }
}
