// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXComponent): a native view bound to one DOM node of a page.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> extends WXBasicComponent {
    /** Style keys the layout uses; setProperty reports them handled. */
    private static final Set<String> LAYOUT_KEYS = new HashSet<>(Arrays.asList(
            "width", "height", "minWidth", "minHeight", "maxWidth", "maxHeight", "flex", "flexDirection",
            "justifyContent", "alignItems", "alignSelf", "position", "top", "left", "right", "bottom",
            "margin", "marginTop", "marginLeft", "marginRight", "marginBottom",
            "padding", "paddingTop", "paddingLeft", "paddingRight", "paddingBottom"));

    public interface OnClickListener {
        void onHostViewClick();
    }

    public static class MeasureOutput {
        public int width;
        public int height;
    }

    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;
    private final Context mContext;
    protected T mHost;
    private final List<OnClickListener> mHostClickListeners = new ArrayList<>();
    private OnClickListener mClickEventListener;
    private boolean mDestroyed;
    private String mVisibility = Constants.Value.VISIBLE;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this(instance, dom, parent, false);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        mInstance = instance;
        mDomObj = dom != null ? dom : new WXDomObject();
        mParent = parent;
        mContext = instance != null ? instance.getContext() : null;
    }

    @Deprecated
    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    // ---- view ----

    /** Makes the host view; a component that builds its view in the older initView() sets mHost there. */
    protected T initComponentHostView(Context context) {
        return null;
    }

    @Deprecated
    protected void initView() {
    }

    public void createView() {
        if (mHost != null) {
            return;
        }
        mHost = initComponentHostView(mContext);
        if (mHost == null) {
            initView();
        }
        if (mHost == null) {
            throw new IllegalStateException(getClass().getName() + " made no host view");
        }
        onHostViewInitialized(mHost);
    }

    protected void onHostViewInitialized(T host) {
    }

    /** Sets the layout params the parent gives for the width/height/margin styles. */
    public void applyLayout() {
        // Here the layout params come from the raw width, height, margin and padding styles; in
        // Weex they come from the size and position the flexbox layout engine computed for the
        // node.
        if (mParent == null || mHost == null) {
            return;
        }
        Map<String, Object> style = mDomObj.getStyles();
        boolean inRow = mParent.getRealView() instanceof WXFrameLayout && ((WXFrameLayout) mParent.getRealView()).isRow();
        int width = size(style.get("width"), inRow ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        int height = size(style.get("height"), ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = size(style.get("margin"), 0);
        ViewGroup.LayoutParams lp = mParent.getChildLayoutParams(this, mHost, width, height,
                size(style.get("marginLeft"), margin), size(style.get("marginRight"), margin),
                size(style.get("marginTop"), margin), size(style.get("marginBottom"), margin));
        ViewGroup.LayoutParams current = mHost.getLayoutParams();
        if (lp != null && mHost.getParent() != null && current != null) {
            // already placed by the container: keep the type its layout needs, take size and margins
            current.width = lp.width;
            current.height = lp.height;
            if (current instanceof ViewGroup.MarginLayoutParams && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                ((ViewGroup.MarginLayoutParams) current).setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            mHost.setLayoutParams(current);
        } else if (lp != null) {
            mHost.setLayoutParams(lp);
        }
        int padding = size(style.get("padding"), 0);
        mHost.setPadding(size(style.get("paddingLeft"), padding), size(style.get("paddingTop"), padding),
                size(style.get("paddingRight"), padding), size(style.get("paddingBottom"), padding));
    }

    private static int size(Object weexPx, int unset) {
        if (weexPx == null) {
            return unset;
        }
        float value = WXUtils.getFloat(weexPx, Float.NaN);
        return Float.isNaN(value) ? unset : Math.round(WXViewUtils.getRealPxByWidth(value));
    }

    @Override
    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    // ---- accessors ----

    public Context getContext() {
        return mContext;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public ImmutableDomObject getDomObject() {
        return mDomObj;
    }

    public String getRef() {
        return mDomObj.getRef();
    }

    // ---- properties ----

    /** Handles the common styles (backgroundColor, opacity, visibility, disabled, layout keys); false for other keys. */
    @Override
    protected boolean setProperty(String key, Object param) {
        // Only a few common keys are handled in this stub; Weex's WXComponent also handles border
        // width, style and colour here, which this stub leaves to @WXComponentProp setters.
        switch (key) {
            case Constants.Name.BACKGROUND_COLOR:
                String color = WXUtils.getString(param, null);
                if (color != null && mHost != null) {
                    borderDrawable().setColor(WXResourceUtils.getColor(color, 0));
                }
                return true;
            case "borderRadius":
                if (mHost != null) {
                    borderDrawable().setBorderRadius(WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param, 0)));
                }
                return true;
            case Constants.Name.OPACITY:
                if (mHost != null) {
                    mHost.setAlpha(WXUtils.getFloat(param, 1f));
                }
                return true;
            case Constants.Name.VISIBILITY:
                String visibility = WXUtils.getString(param, null);
                if (visibility != null) {
                    setVisibility(visibility);
                }
                return true;
            case Constants.Name.DISABLED:
                setDisabled(WXUtils.getBoolean(param, false));
                return true;
            default:
                return LAYOUT_KEYS.contains(key);
        }
    }

    /** The host's background as a BorderDrawable (the colour and rounded corners of the styles). */
    private BorderDrawable borderDrawable() {
        BorderDrawable drawable = WXViewUtils.getBorderDrawable(mHost);
        if (drawable == null) {
            drawable = new BorderDrawable();
            mHost.setBackground(drawable);
        }
        return drawable;
    }

    public void setDisabled(boolean disabled) {
        if (mHost != null) {
            mHost.setEnabled(!disabled);
        }
    }

    public void setVisibility(String visibility) {
        mVisibility = visibility;
        if (mHost != null) {
            // Here "hidden" makes the view INVISIBLE and any other value makes it VISIBLE; Weex
            // sets View.GONE for "hidden".
            mHost.setVisibility(Constants.Value.HIDDEN.equals(visibility) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public String getVisibility() {
        return mVisibility;
    }

    public void updateExtra(Object data) {
    }

    public void refreshData(WXComponent component) {
    }

    public boolean canRecycled() {
        return true;
    }

    public int getLayoutTopOffsetForSibling() {
        return 0;
    }

    public void readyToRender() {
    }

    // ---- events ----

    /** Listens to the event type; "click" fires when the host view is clicked. */
    public void addEvent(String type) {
        if (type == null) {
            return;
        }
        if (!mDomObj.getEvents().contains(type)) {
            mDomObj.getEvents().add(type);
        }
        // Only click is wired to the view in this stub; Weex's addEvent also wires appear and
        // disappear, and focus and blur, to listeners.
        if (Constants.Event.CLICK.equals(type) && mClickEventListener == null) {
            mClickEventListener = new OnClickListener() {
                @Override
                public void onHostViewClick() {
                    fireEvent(Constants.Event.CLICK);
                }
            };
            addClickListener(mClickEventListener);
        }
    }

    protected void removeEventFromView(String type) {
        if (Constants.Event.CLICK.equals(type) && mClickEventListener != null) {
            removeClickListener(mClickEventListener);
            mClickEventListener = null;
        }
    }

    public boolean containsEvent(String event) {
        return mDomObj.getEvents().contains(event);
    }

    public void addClickListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mHostClickListeners.add(listener);
        View view = getRealView();
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnClickListener l : new ArrayList<>(mHostClickListeners)) {
                        l.onHostViewClick();
                    }
                }
            });
        }
    }

    public void removeClickListener(OnClickListener listener) {
        mHostClickListeners.remove(listener);
    }

    public void fireEvent(String type) {
        fireEvent(type, null, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        fireEvent(type, params, null);
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params, domChanges);
        }
    }

    // ---- focus ----

    public void interceptFocus() {
        View view = getRealView();
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
            view.requestFocus();
        }
    }

    public void ignoreFocus() {
        View view = getRealView();
        if (view != null) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
        }
    }

    public void blur() {
        View view = getRealView();
        if (view != null) {
            view.clearFocus();
        }
    }

    // ---- life cycle ----

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAppear() {
    }

    public void onDisappear() {
    }

    public void destroy() {
        // Here destroy only sets the flag; Weex's destroy also removes the component's events from
        // its view.
        mDestroyed = true;
    }

    public boolean isDestoryed() {
        return mDestroyed;
    }
}
