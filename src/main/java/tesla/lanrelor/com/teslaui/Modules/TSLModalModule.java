/*
 * Shows two kinds of overlay on the content view of an Android activity for Weex pages: a centered
 * custom alert whose content is a separate Weex bundle rendered in a nested instance, and a bottom
 * sheet that lists string items. alert resolves the bundle to a URL, a local file or an asset,
 * depending on Bundle_confing. When the nested instance creates its view, it is wrapped in
 * decorView > rootView > alertRelat and animated in; isRunning blocks a second alert until the
 * first is removed or its render fails. The alert page calls close, which reaches closeAlert on
 * the hosting page's module through the bridge; closeAlert fires the stored callback once and
 * animates the views out before detaching them. sheet builds a separate view tree on each call and
 * reports the tapped row to its callback; both kinds of overlay share one pair of animations that
 * initAnim loads lazily.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.AppManager;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

/**
 * 自定义layout弹框和底部弹框
 */

public class TSLModalModule extends WXModule implements NestedContainer {
    private  int  Dheight;
    private  int  Dwidth;
    private String src;
    private int width;
    private int height;
    private String alertData;
    private AlertDialog alert;
    private JSCallback jsCallback;
    private Dialog dialog;
    ViewGroup decorView;
    ViewGroup rootView;
    View alertView;
    RelativeLayout alertRelat;
    Animation inAnim;
    private Animation outAnim;
    /**
     * When true, the alert attaches to the activity returned by AppManager.currentActivity()
     * instead of the activity of the page that called alert; alert resets it to false on each
     * call.
     */
    boolean isglobal=false;
    /**
     * Lets only one alert open at a time: alert sets it, and it is cleared only when closeAlert's
     * removal runs or when rendering reports an exception.
     */
    boolean isRunning=false;
    // bottom部分
    private TextView title;
    private TextView cancel;
    private TextView line_tv;
    private ListView listView;
    JSONArray items;
    /**
     * Nested instance that renders the alert's bundle; createInstance replaces it on every alert,
     * and its render listener builds the overlay.
     */
    private NestedInstance mNestedInstance;
    /**
     * One LayoutParams object reused by every sheet; sheet overwrites its bottom margin each time
     * before attaching it.
     */
    private final FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    /**
     * Chooses the animation resources from PickerViewAnimateUtil; with BOTTOM, alerts and sheets
     * use the same bottom-side enter and exit animations.
     */
    private int gravity=Gravity.BOTTOM;
    /**
     * 主动关闭 alert
     *
     */
    @JSMethod(uiThread =true)
    public void closeAlert(Object returnData) {
        // Clearing the callback after the call means a second closeAlert returns nothing to the
        // opener; if no overlay view was ever attached, only this part runs.
        if (jsCallback!=null){
            jsCallback.invoke(returnData);
            jsCallback=null;
        }
        if (alertRelat!=null) {
            // outAnim is one object shared by alerts and sheets, so this listener replaces
            // whichever listener was set last.
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束后再移除弹框视图
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            alertRelat.removeView(alertView);
                            rootView.removeView(alertRelat);
                            decorView.removeView(rootView);
                            alertRelat=null;
                            rootView=null;
                            decorView=null;
                            isRunning=false;
                        }
                    };
                    // Posting moves the removal to a later pass of the message loop, out of the
                    // animation callback; the fields are nulled afterwards, so a later closeAlert
                    // skips the view branch.
                    decorView.post(runnable);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            alertRelat.startAnimation(outAnim);
        }
    }

    @JSMethod()
    public void close(Object data) {
        com.alibaba.fastjson.JSONArray dataJSON=new com.alibaba.fastjson.JSONArray();
        dataJSON.add(data);
        // Meant to be called from the alert's own page: its instance is the NestedInstance made by
        // createInstance, so getFatherInstance gives the hosting page, and the one-element array
        // is the argument list for that page's TSLModal closeAlert; from any other page the cast
        // fails.
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(((NestedInstance)mWXSDKInstance).getFatherInstance().getInstanceId(),"TSLModal","closeAlert",dataJSON);
    }

    @JSMethod()
    public void callback(Map data){
        // Unlike closeAlert, this leaves jsCallback set and touches no views, so the alert stays
        // open.
        if (jsCallback!=null){
            jsCallback.invoke(data);
        }
    }

    /**
     * 自定义弹框，layout
     * @param callback
     */
    @JSMethod(uiThread =false)
    public void alert(Map<String,Object> option, JSCallback callback) {
        // Options without "src", or a call made while an alert is running, return at once and
        // never invoke the callback.
        if (!isRunning && option.containsKey("src")){
            isRunning=true;
        }else {
            return;
        }
        if (option.containsKey("src")){
            this.src = (String) option.get("src");
            if (option.containsKey("width")){
                this.width= (int) option.get("width");
            }
            if (option.containsKey("height")){
                this.height= (int) option.get("height");
            }
            // Options left out fall back to no data and the hosting page, not the last alert's.
            this.alertData=null;
            this.isglobal=false;
            if (option.containsKey("data")){
                // The object is turned into its string form and passed to render as the initial
                // data of the alert page.
                this.alertData= String.valueOf(option.get("data")) ;
            }
            this.jsCallback=callback;
            if (option.containsKey("global")){
                this.isglobal = (boolean) option.get("global");
            }
            //创建实例
            createInstance();
        }
    }

    @JSMethod(uiThread =false)
    public void registerAlert(String key, JSCallback callback) {
        TSLContainerModule.registerNotify(key,callback);
    }
    /**
     * init  手动创建 实例
     * @return
     */
    private WXSDKInstance createInstance() {
        // The hosting page's instance becomes the parent, which close later reaches through
        // getFatherInstance.
        mNestedInstance = new NestedInstance(mWXSDKInstance);
        //设置实例渲染监听器
        mNestedInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                Log.d("alert","onViewCreated");
                view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                alertView=view;

                // The inflater, the content view and the RelativeLayout all take the same context,
                // so the overlay belongs to one activity.
                LayoutInflater inflater = LayoutInflater.from(isglobal?AppManager.currentActivity():mWXSDKInstance.getContext());
                decorView = (ViewGroup) (isglobal?AppManager.currentActivity():(Activity)mWXSDKInstance.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
                rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, decorView, false);
                rootView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                alertRelat=new RelativeLayout(isglobal?AppManager.currentActivity():mWXSDKInstance.getContext());
                alertRelat.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                // Centers the alert page, which was sized to wrap its content above, inside the
                // full-screen layout.
                alertRelat.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                alertRelat.addView(alertView);
                rootView.addView(alertRelat);
                // Builds the chain decorView > rootView > alertRelat > alertView, which closeAlert
                // later removes from the inside out.
                decorView.addView(rootView);
                initAnim();
                alertRelat.startAnimation(inAnim);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RenderSuccess");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RefreshSuccess");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                WXLogUtils.d(msg);
                // Clearing the flag lets a later alert open even though nothing was shown.
                isRunning=false;
            }
        });

        String url = src;
        if (!src.endsWith(".js")) url += ".js";
        if (url.startsWith("http")) {
            AlertRenderByUrl(url,null,alertData);
        } else {
            // A non-http src is resolved by the configured bundle mode; for any other mode value
            // no render is started.
            switch (Bundle_confing.getUse_bundle()) {
                case "context_bundle":
                    if (new File(Bundle_confing.getContext_url_js(url)).exists()) {
                        // A file under the context path takes priority; otherwise the asset copy
                        // is used, and in both cases the text goes through
                        // SimpleCrypto.config_dectypt before rendering.
                        AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(url),mWXSDKInstance.getContext())),null,alertData);
                    } else {
                        AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url),mWXSDKInstance.getContext())),null,alertData);
                    }
                    break;
                case "assets_bundle":
                    AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url),mWXSDKInstance.getContext())),null,alertData);
                    break;
                case "web_bundle":
                    AlertRenderByUrl(Bundle_confing.getWeb_js(url),null,alertData);
                    break;
                default:
                    break;
            }
        }
        return mNestedInstance;
    }
    private void AlertRenderByUrl(String url) {
        AlertRenderByUrl(url,null,null);
    }

    private void AlertRenderByUrl(String url, Map<String,Object> options, String jsonInitData) {
        // Every alert renders under the page name "default" with APPEND_ASYNC; the render listener
        // registered in createInstance receives the result.
        mNestedInstance.renderByUrl("default", url, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }
    private void AlertRender(String template){
        AlertRender(template,null,null);
    }
    private void AlertRender(String template,Map<String,Object> options,String jsonInitData) {
        mNestedInstance.render("default", template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener onNestEventListener) {

    }

    @Override
    public ViewGroup getViewContainer() {
        // No container view is exposed to the nested instance; the alert's views are attached by
        // the render listener instead.
        return null;
    }

    @Override
    public void renderNewURL(String URL) {

    }

    @Override
    public void reload() {

    }

    /**
     * 弹出底部弹框，sheet
     * @param option
     * @param callback
     */
    @JSMethod()
    public void sheet(Map<String ,Object> option, JSCallback callback) {
        if (option.containsKey("items")){
            try {
                // Items arrive as any object whose toString is a JSON array text; it is stored in
                // the shared field items, and the adapter below reads that field.
                items= new JSONArray(option.get("items").toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed list shows nothing, and the callback is never invoked.
                return;
            }

            // Each sheet keeps its own view, so its buttons close it even when another sheet
            // opened after it.
            final View sheetView=((Activity) mWXSDKInstance.getContext()).getLayoutInflater().inflate(R.layout.view_decor,null);
            title = (TextView) sheetView.findViewById(R.id.titie_tv);
            line_tv = (TextView) sheetView.findViewById(R.id.line_tv);
            cancel = (TextView) sheetView.findViewById(R.id.cancel_tv);
            listView = (ListView) sheetView.findViewById(R.id.item_lv);
            if (option.containsKey("title")){
                title.setText((String) option.get("title"));
                title.setVisibility(View.VISIBLE);
                line_tv.setVisibility(View.VISIBLE);
            }else{
                title.setVisibility(View.GONE);
                line_tv.setVisibility(View.GONE);
            }
            if (option.containsKey("cancel")){
                cancel.setText((String) option.get("cancel"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissSheetView(sheetView);
                        Map<String ,String> returnData=new HashMap<>();
                        // Cancel always reports "0", which no item can report, because item
                        // indexes start at 1.
                        returnData.put("selectedIndex","0");
                        callback.invoke(returnData);
                    }
                });
            }else{
                cancel.setVisibility(View.GONE);
            }



            BaseAdapter adapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return items.length();
                }

                @Override
                public Object getItem(int i) {
                    // Returns null when the index cannot be read.
                    Object obj = null;
                    try {
                        obj = items.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return obj;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    // A new TextView is built on every call, so the recycled view passed in is not
                    // reused.
                    TextView textView = new TextView(mWXSDKInstance.getContext());
                    try {
                        textView.setText(items.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    textView.setTextSize(20);
                    textView.setTextColor(Color.BLACK);
                    textView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(10,30,10,30);
                    final int position=i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dismissSheetView(sheetView);
                            Map<String ,String> returnData=new HashMap<>();
                            // Rows report indexes starting at 1: with items ["Camera","Album"],
                            // tapping Album returns {"selectedIndex":"2"}.
                            returnData.put("selectedIndex",String.valueOf(position+1));
                            callback.invoke(returnData);
                        }
                    });
                    return textView;
                }

            };
            listView.setAdapter(adapter);

            // Each sheet gets a root view of its own: an alert or an earlier sheet may still show
            // in the last one.
            LayoutInflater inflater = LayoutInflater.from(mWXSDKInstance.getContext());
            ViewGroup decorView = (ViewGroup) ((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, decorView, false);
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // -1 means the navigation bar height has not been measured yet, so ScreenUtil is
            // initialized once with this activity.
            if (ScreenUtil.NavigationBarHeight==-1){
                ScreenUtil.init(((Activity) mWXSDKInstance.getContext()));
            }
            // The bottom margin lifts the sheet above the navigation bar, and the gravity of
            // params pins it to the bottom.
            params.setMargins(0,0,0,ScreenUtil.NavigationBarHeight);
            sheetView.setLayoutParams(params);
            rootView.addView(sheetView);
            decorView.addView(rootView);
            initAnim();
            // Starts the enter animation right after attaching; initAnim must run first, because
            // inAnim stays null until then.
            sheetView.startAnimation(inAnim);

        }


    }
    public Animation getInAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(gravity, false);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }
    protected void initAnim() {
        // The animations are loaded once, on the first alert or sheet, and reused by every later
        // one.
        if (inAnim==null){
            inAnim=getInAnimation();
            outAnim=getOutAnimation();
        }
    }
    final void dismissSheetView(final View sheetView) {

        // Each dismissal sets its own listener on the shared outAnim, and that listener holds this
        // sheet's view.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

                @Override
                public void onAnimationEnd(Animation animation) {
                // 动画结束后再移除底部弹框视图
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The root is found through the sheet's parent, so only this sheet's own
                        // root view is removed, and removing it from the content view undoes what
                        // sheet attached.
                        ViewGroup rootView = (ViewGroup) sheetView.getParent();
                        rootView.removeView(sheetView);
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    }
                };
                // Deferred in the same way as in closeAlert. The sheet and its own root view are
                // removed after the animation ends.
                sheetView.post(runnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        sheetView.startAnimation(outAnim);

    }
}
