/*
 * Describes one styled piece of text inside a RichTextView. Its props set the text, colors, size
 * and style flags, and each setter then calls the update listener with this span's index.
 * RichTextView installs that listener when it accepts the span; from then on, any prop change
 * makes the parent rebuild its whole text from every span's getSpan. getSpan builds a fresh Spans
 * object from the current fields on each call, so the fields are the only state kept between
 * updates.
 */
package tesla.lanrelor.com.teslaui.Components.richtext;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.zrq.spanbuilder.Spans;
import com.zrq.spanbuilder.TextStyle;

import java.util.ArrayList;

public class Span extends WXComponent<TextView> {


    /**
     * Starts as an empty string so getSpan always has text to pass to the builder.
     */
    private String value = "";
    /**
     * Stored as a parsed int color; setColor converts the string form.
     */
    private int color = Color.BLACK;
    /**
     * Set through the fontSize key or the font_size prop, and passed unchanged to Spans size.
     */
    public int font_size = 24;
    private boolean deleteLine = false;
    private boolean underLine = false;
    /**
     * In getSpan, uplabel maps to superscript and underlabel to subscript.
     */
    private boolean uplabel=false;
    private boolean underlabel=false;
    private boolean bold=false;
    private boolean italic=false;
    private String img;
    /**
     * Stays 0 until set, and is passed to the builder on every getSpan call.
     */
    private int backgroundColor;
    private ArrayList<Span> spans;
    /**
     * Position in the parent's spans list; it is set once by RichTextView.addChild and sent back
     * with each update.
     */
    private int index;
    public void setSpans(ArrayList<Span> spans) {
        this.spans = spans;
    }
    public void setIndex(int index){
        this.index=index;
    }

    public void setonUpdateListener(onUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Does nothing until a RichTextView takes this span; one that already has a value refuses it.
     */
    private onUpdateListener updateListener = new onUpdateListener() {
        @Override
        public void update(Span span, int index) {
        }
    };

    public Span(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);

    }


    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView textView = new TextView(context);
        return textView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // The flag keys turn their style on or off as the param says, and on when it is no
        // boolean. fontSize is read as a number.
        switch (key) {
            case "deleteLine":
                setdeleteLine(WXUtils.getBoolean(param, true));
                break;
            case "underLine":
                setunderLine(WXUtils.getBoolean(param, true));
                break;
            case "fontSize":
                // The fontSize key and the font_size prop both end in setSize, here after WXUtils
                // converts the param to an int.
                setSize(WXUtils.getInt(param));
                break;
            case "backgroundColor":
                // Unlike color, backgroundColor is parsed here and handed to setBackgroundColor as
                // an int.
                setBackgroundColor(WXResourceUtils.getColor((String) param));
                break;
            case "uplabel":
                setupLabel(WXUtils.getBoolean(param, true));
                break;
            case "underlabel":
                setunderLabel(WXUtils.getBoolean(param, true));
                break;
            case "bold":
                setbold(WXUtils.getBoolean(param, true));
                break;
            case "talic":
                settalic(WXUtils.getBoolean(param, true));
                break;
            case "color":
                setColor((String) param);
                break;
            case "value":
                setValue((String) param);
                break;
            default:
                return super.setProperty(key, param);
        }
        return true;
    }

    @WXComponentProp(name = "talic")
    public void settalic(boolean f){
        italic=f;
        // Each setter stores its field before notifying, so the parent's rebuild reads the new
        // value through getSpan.
        updateListener.update(this,index);
    }
    @WXComponentProp(name = "bold")
    public void setbold(boolean f){
        bold=f;
        updateListener.update(this,index);
    }
    @WXComponentProp(name = "uplabel")
    public void setupLabel(boolean f){
        uplabel=f;
        updateListener.update(this,index);
    }
    @WXComponentProp(name = "underlabel")
    public void setunderLabel(boolean f){
        underlabel=f;
        updateListener.update(this,index);
    }

    @WXComponentProp(name = "backgroundColor")
    public void setBackgroundColor(int f){
        backgroundColor=f;
        updateListener.update(this,index);
    }


    @WXComponentProp(name = "deleteLine")
    public void setdeleteLine(boolean f){
        deleteLine=f;
        updateListener.update(this,index);
    }
    @WXComponentProp(name = "underLine")
    public void setunderLine(boolean underLine){
        this.underLine=underLine;
        updateListener.update(this,index);
    }

    @WXComponentProp(name = "font_size")
    public void setSize(int s) {
        font_size=s;

        updateListener.update(this,index);
    }

    @WXComponentProp(name = "value")
    public void setValue(@NonNull String s) {
        value=s;
        updateListener.update(this,index);
    }
    @WXComponentProp(name = "img")
    public void setImg(@NonNull String s){
        img=s;
        updateListener.update(this,index);
    }

    @WXComponentProp(name = "color")
    public void setColor(@NonNull String s){
        // WXResourceUtils parses the string into an int color, for example "#ff0000" for red.
        color=WXResourceUtils.getColor(s);
        updateListener.update(this,index);

    }
    public Spans getSpan(){
        // Text, color, size and background are applied on every call. After them come underLine,
        // deleteLine, superscript, subscript, bold and italic, each only when its flag is set and
        // in that order. For example, with bold and underLine on, the builder gets underLine() and
        // then style(BOLD).
        Spans.Builder builder= Spans.builder();
        builder.text(value).color(color).size(font_size).backgroundColor(backgroundColor);
        if(underLine){
            builder=builder.underLine();
        }
        if(deleteLine){
            builder=builder.deleteLine();
        }
        if(uplabel){
            builder=builder.superscript();
        }
        if(underlabel){
            builder=builder.subscript();
        }
        if(bold){
            builder=builder.style(TextStyle.BOLD);
        }
        if(italic){
            builder=builder.style(TextStyle.ITALIC);
        }

        return builder.build();
    }

    @Override
    public void addEvent(String type) {

        super.addEvent(type);


    }



    /**
     * Each setter calls this with the span and its own index; RichTextView's listener stores the
     * span at that index and redraws the whole text.
     */
    public interface onUpdateListener{
        void update(Span span,int index);
    }
}
