// Stand-in for SpanBuilder (com.zrq.spanbuilder.Spans): styled text built run by run (platform spans on a SpannableStringBuilder).
package com.zrq.spanbuilder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

public class Spans extends SpannableStringBuilder {

    public static Builder builder() {
        return new Builder();
    }

    /** Each call styles the text given last; build() gives the whole text. */
    public static class Builder {
        private final Spans spans = new Spans();
        private int start;

        public Builder text(CharSequence text) {
            start = spans.length();
            spans.append(text);
            return this;
        }

        private Builder span(Object span) {
            spans.setSpan(span, start, spans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder color(int color) {
            return span(new ForegroundColorSpan(color));
        }

        /** Text size in px. */
        public Builder size(int size) {
            return span(new AbsoluteSizeSpan(size));
        }

        public Builder backgroundColor(int color) {
            return span(new BackgroundColorSpan(color));
        }

        public Builder underLine() {
            return span(new UnderlineSpan());
        }

        public Builder deleteLine() {
            return span(new StrikethroughSpan());
        }

        public Builder superscript() {
            return span(new SuperscriptSpan());
        }

        public Builder subscript() {
            return span(new SubscriptSpan());
        }

        public Builder style(TextStyle style) {
            return span(new StyleSpan(style.typeface));
        }

        public Spans build() {
            return spans;
        }
    }
}
