/*
 * Weex component that shows a card inflated from the info_card layout and fills its child views
 * from page properties. setProperty routes each key to a setter that writes straight into the
 * child views cached by initComponentHostView, so the host view must exist before any setter runs.
 * The url property is only stored; addEvent turns it into the payload of a click event fired from
 * anywhere on the card.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

/**
 * Card built from the info_card layout with an avatar, name, description and text. The avatar
 * and the text stay hidden until an avatar URL or a text is set.
 */
public class TSLInfoCard extends WXComponent<View> {
    /**
     * Child views looked up once when the host view is built; every setter writes to them without
     * a null check.
     */
    private ImageView avater;
    private TextView nameTV;
    private TextView descripTV;
    private TextView textTV;

    private String avater_url;
    private String name;
    private String descrip;
    private String text;

    /**
     * Address sent as the click payload; set only through setUrl.
     */
    String url;
    public TSLInfoCard(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        View view=View.inflate(context, R.layout.info_card,null);
        nameTV = (TextView) view.findViewById(R.id.name);
        descripTV = (TextView) view.findViewById(R.id.description);
        textTV = (TextView) view.findViewById(R.id.text_t);
        textTV.setVisibility(View.GONE);
        avater = (ImageView) view.findViewById(R.id.avatar);
        avater.setVisibility(View.GONE);
        return view;
    }

    /**
     * A click listener is attached for any event type, but only if url is already set when the
     * event is added, so url has to arrive first. The handler reads url at click time and fires
     * click with {url: url}.
     */
    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type != null && !TextUtils.isEmpty(url)) {
            if (getHostView() != null) {
                getHostView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, TSLInfoCard.class);
                        Map<String, Object> params = new HashMap<>();
                        params.put("url", url);
                        fireEvent("click", params);
                    }
                });
            }
        }
    }

    /**
     * Removing any event clears the card's click listener, whichever event name was removed.
     */
    @Override
    protected void removeEventFromView(String eventName) {
        super.removeEventFromView(eventName);
        if (getHostView() != null) {
            getHostView().setOnClickListener(null);
        }
    }

    /**
     * Empty values are skipped, so an earlier name, description or text stays in place; handled
     * keys return true without reaching the superclass.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "url": {
                String url = WXUtils.getString(param, "url");
                if(!TextUtils.isEmpty(url)){
                    setUrl(url);
                }
                break;
            }
            case "avater": {
                String avater = WXUtils.getString(param, "avater");
                if(!TextUtils.isEmpty(avater)){
                    setAvater(avater);
                }
                break;
            }
            case "name": {
                String name = WXUtils.getString(param, "name");
                if(!TextUtils.isEmpty(name)){
                    setName(name);
                }
                break;
            }
            case "description": {
                String descrip = WXUtils.getString(param, "description");
                if(!TextUtils.isEmpty(descrip)){
                    setDescrip(descrip);
                }
                break;
            }
            case "text": {
                String text = WXUtils.getString(param, "text");
                if(!TextUtils.isEmpty(text)){
                    setText(text);
                }
                break;
            }
            default:
                return super.setProperty(key, param);
        }
        return true;
    }
    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Glide loads the image asynchronously into the avatar view, which is made visible straight
     * away.
     */
    @WXComponentProp(name = "avater")
     public void setAvater(String url) {
        Glide.with(getContext()).load(url).into(avater);
        avater.setVisibility(View.VISIBLE);
    }
    @WXComponentProp(name = "name")
    public void setName(String name) {
        nameTV.setText(name);
    }

    @WXComponentProp(name = "descrip")
    public void setDescrip(String descrip) {
       descripTV.setText(descrip);
    }

    @WXComponentProp(name = "text")
    public void setText(String text) {
       textTV.setText(text);
       textTV.setVisibility(View.VISIBLE);
    }

}
