// Stand-in for RichText (com.zzhoujay.richtext.RichText): shows html (platform Html) or markdown (served commonmark, then Html) in a TextView.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class RichText {
    private final String source;
    private int type = RichType.HTML;

    private RichText(String source) {
        this.source = source == null ? "" : source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public static RichText from(String source, int type) {
        return new RichText(source).type(type);
    }

    /** RichType.HTML or RichType.MARKDOWN. */
    public RichText type(int type) {
        this.type = type;
        return this;
    }

    public void into(TextView textView) {
        String html = source;
        if (type == RichType.MARKDOWN) {
            html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(source));
        }
        // No image getter is passed, so images in the text show only as placeholders here, whereas
        // RichText loads and shows them.
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
