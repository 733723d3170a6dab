/*
 * Shows text in one TextView in one of three ways: as plain text, as HTML or Markdown rendered by
 * RichText, or as a chain of styled Span children. The value and type props can arrive in either
 * order, because setType re-renders the stored value and setValue reads the stored type. Span
 * children are taken only while no value is set. Each span shares the spans list and calls back
 * into addChild's listener, which rebuilds the whole text from every span's styled piece. The host
 * view must exist before any setter runs, since all of them write to tv.
 */
package tesla.lanrelor.com.teslaui.Components.richtext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.zrq.spanbuilder.Spans;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

import java.util.ArrayList;

public class RichTextView extends WXVContainer<FrameLayout> {
    /**
     * Created inside the host FrameLayout and sized to fill it; every setter writes to it.
     */
    TextView tv;
    private ArrayList<Spans> spanses = new ArrayList<>();
    /**
     * Holds the Span children in the order they arrive; each span's index is its position here,
     * and the same list object is handed to every span.
     */
    ArrayList<Span> spans = new ArrayList<>();

    public RichTextView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);

    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        tv = new TextView(context);
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(tv);
        return frameLayout;
    }

    /**
     * Holds the last value prop; setType renders it, and once it is non-null addChild stops taking
     * spans.
     */
    String value;
    /**
     * Stored lowercased by setType, so "HTML" and "html" match the same case below.
     */
    String richtype;

    @WXComponentProp(name = "value")
    public void setValue(@NonNull String s) {
        value=s;
        if (richtype == null) {
            tv.setText(s);
        } else {
            // Example: type "Markdown" is stored as "markdown", so a value of "# Hi" goes through
            // RichType.MARKDOWN. Any type other than html, markdown or md shows the raw string.
            switch (richtype) {
                case "html":
                    RichText.from(s,RichType.HTML).into(tv);
                    break;
                case "markdown":
                case "md":
                    RichText.from(s,RichType.MARKDOWN).into(tv);
                    break;
                default:
                    tv.setText(s);
            }

        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Keys handled here return true and skip super. Listed keys with an empty case are
        // accepted and ignored. fontSize and lines are read as numbers.
        switch (key) {
            case "fontFamily":
                break;
            case "fontSize":
                // TextView.setTextSize(float) takes scaled pixels, so a fontSize of 16 means 16
                // sp.
                tv.setTextSize(WXUtils.getFloat(param));
                break;
            case "fontWeight":
                break;
            case "fontStyle":
                break;
            case "color":
                // The param must be a color string, which WXResourceUtils parses into an int.
                tv.setTextColor(WXResourceUtils.getColor((String) param));
                break;
            case "textDecoration":
                break;
            case "textAlign":
                break;
            case "textOverflow":
                break;
            case "lineHeight":
                break;
            case "lines":
                tv.setLines(WXUtils.getInt(param));
                break;
            case "value":
                setValue((String) param);
                break;
            default:
                return super.setProperty(key, param);
        }
        return true;
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // A child that is not a Span, or any child added after a value is set, is neither stored
        // nor passed to super.
        if (value==null&&child instanceof Span) {
            ((Span) child).setIndex(spans.size());
            // The index set just above is the list size before this add. Spans are therefore
            // numbered 0, 1, 2 in arrival order, whatever index the framework passes.
            spans.add((Span) child);
            ((Span) child).setSpans(spans);

            // Rebuild the whole text whenever one span changes
            ((Span) child).setonUpdateListener(new Span.onUpdateListener() {
                @Override
                public void update(Span span,int index) {
                    // Example: with spans [a, b], a change on b stores b at 1, clears the text,
                    // then appends a's piece and b's piece in that order.
                    spans.set(index,span);
                    tv.setText("");
                    for (Span each:spans){
                        tv.append(each.getSpan());
                    }
                }
            });
            super.addChild(child, index);
        }
    }

    @Override
    public void addSubView(View child, int index) {
        spanses.add(index,Spans.builder().build());
        super.addSubView(child, index);

    }



    @WXComponentProp(name = "type")
    public void setType(@NonNull String s) {
        // The branches compare the lowercased type, and a value that is still null renders as an
        // empty string.
        richtype = s.toLowerCase();
        if(s.toLowerCase().equals("html")){
            RichText.from(value==null?"":value).type(RichType.HTML).into(tv);

        }else if(s.toLowerCase().equals("md")||s.toLowerCase().equals("markdown")){
            RichText.from(value==null?"":value).type(RichType.MARKDOWN).into(tv);

        }else {
            tv.setText(value==null?"":value);

        }


    }
}
