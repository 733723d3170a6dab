/*
 * Tests the rich-text component. Its value is shown as plain text, HTML or Markdown depending on
 * the type attribute. Its text can also be built from span children with their colour, size, bold
 * and underline, and it takes numeric font sizes and a lines attribute. text renders one rich-text
 * with ref r inside a div and returns its TextView. span returns the first span of a given class
 * that covers one character, which lets each assertion target a single position.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.richtext.RichTextView;
import tesla.lanrelor.com.teslaui.Components.richtext.Span;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerComponent("rich-text", RichTextView.class, false);
        WXSDKEngine.registerComponent("span", Span.class, false);
    }

    private TextView text(String richText) {
        // Each call renders a new page, so the three texts in one test do not affect one another.
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[" + richText + "]}");
        android.widget.FrameLayout host = page.<RichTextView>component("r").getHostView();
        // Taking the last child returns the TextView whether or not span views come before it.
        return (TextView) host.getChildAt(host.getChildCount() - 1); // the span children's views go before it
    }

    private static <T> T span(TextView view, int at, Class<T> type) {
        // The range [at, at+1) selects spans that overlap that single character; the method
        // returns null when there are none.
        T[] spans = ((Spanned) view.getText()).getSpans(at, at + 1, type);
        return spans.length == 0 ? null : spans[0];
    }

    @Test
    public void showsPlainHtmlAndMarkdownText() {
        // With no type, the markup stays literal, so "<b>" is shown as text.
        assertEquals("plain <b>", text("{'type':'rich-text','ref':'r','attr':{'value':'plain <b>'}}").getText().toString());
        TextView html = text("{'type':'rich-text','ref':'r','attr':{'type':'html','value':'<b>bold</b> text'}}");
        // Trimmed so that only the words are compared, not surrounding whitespace.
        assertEquals("bold text", html.getText().toString().trim());
        assertEquals(Typeface.BOLD, span(html, 0, StyleSpan.class).getStyle());
        TextView md = text("{'type':'rich-text','ref':'r','attr':{'type':'MD','value':'**strong** words'}}");
        assertEquals("strong words", md.getText().toString().trim());
        assertEquals(Typeface.BOLD, span(md, 0, StyleSpan.class).getStyle());
        // Index 8 lies inside "words", so the bold span must end with the strong text.
        assertEquals(null, span(md, 8, StyleSpan.class));
    }

    @Test
    public void buildsItsTextFromTheSpanChildren() {
        TextView view = text("{'type':'rich-text','ref':'r','children':["
                + "{'type':'span','attr':{'value':'Red ','bold':'true'},'style':{'color':'#ff0000','fontSize':'30'}},"
                + "{'type':'span','ref':'s2','attr':{'value':'line','underLine':'true','bold':'false'}}]}");
        // The text is the span values joined in child order: "Red " + "line".
        assertEquals("Red line", view.getText().toString());
        assertEquals(Color.RED, span(view, 0, ForegroundColorSpan.class).getForegroundColor());
        // fontSize '30' must become an AbsoluteSizeSpan of exactly 30.
        assertEquals(30, span(view, 0, AbsoluteSizeSpan.class).getSize());
        assertEquals(Typeface.BOLD, span(view, 0, StyleSpan.class).getStyle());
        // Index 5 is the 'i' of "line", inside the second span only.
        assertTrue(span(view, 5, UnderlineSpan.class) != null);
        // bold 'false' must add no StyleSpan.
        assertEquals(null, span(view, 5, StyleSpan.class));
        // A rich-text with both its own value and a span child is rendered with no ref, so only
        // the root is checked.
        RenderedPage own = new RenderedPage(activity).render("{'type':'rich-text','attr':{'value':'own'},'children':[{'type':'span','attr':{'value':'s'}}]}");
        assertTrue("a span the rich text refused renders", own.instance.getRootComponent() != null);
    }

    @Test
    public void takesANumericFontSize() {
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'rich-text','ref':'r','attr':{'value':'big','lines':'2'},'style':{'fontSize':32}},"
                + "{'type':'rich-text','ref':'r2','children':[{'type':'span','attr':{'value':'s'},'style':{'fontSize':28}}]}]}");
        android.widget.FrameLayout host = page.<RichTextView>component("r").getHostView();
        // With no span children, the TextView is the host's first child.
        TextView big = (TextView) host.getChildAt(0);
        // A numeric fontSize of 32 must be applied as 32 sp, compared in pixels through
        // applyDimension to within 0.01.
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 32, big.getResources().getDisplayMetrics()), big.getTextSize(), 0.01);
        // lines '2' sets the maximum line count.
        assertEquals(2, big.getMaxLines());
        android.widget.FrameLayout host2 = page.<RichTextView>component("r2").getHostView();
        // A numeric span fontSize of 28 must also reach the AbsoluteSizeSpan unchanged.
        assertEquals(28, span((TextView) host2.getChildAt(host2.getChildCount() - 1), 0, AbsoluteSizeSpan.class).getSize());
    }
}
