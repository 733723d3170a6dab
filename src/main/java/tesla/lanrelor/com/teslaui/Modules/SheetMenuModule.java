/*
 * Shows a bottom action sheet over the current Activity when a Weex page asks for one. sheet
 * inflates view_decor, fills the title, cancel button and list from the options, attaches the
 * sheet to the content frame and plays a slide-in animation. A tap on any row or on cancel calls
 * dismissSheetView, which plays the out-animation and removes the view when it ends, then reports
 * the choice through the callback as the string "selectIndex". The fields hold the latest sheet,
 * while decorView and the two animations are looked up once and reused by later calls.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import tesla.lanrelor.com.teslaui.R;

public class SheetMenuModule extends WXModule {
    /**
     * Content frame of the Activity, found on the first sheet call and reused afterwards.
     */
    ViewGroup decorView;
    /**
     * dismissSheetView animates and removes whatever view this field holds at the moment it runs.
     */
    View sheetView;
    /**
     * Full width, wrapped height, pinned to the bottom of the content frame.
     */
    private final FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    private Animation inAnim;
    private Animation outAnim;
    JSONArray items;
    /**
     * Selects which slide resources PickerViewAnimateUtil returns; it never changes, so the sheet
     * always enters and leaves from the bottom.
     */
    private int gravity= Gravity.BOTTOM;
    private TextView title;
    private TextView line_tv;
    private TextView cancel;
    private ListView listView;

    /**
     * Runs on the UI thread because it inflates and attaches views.
     */
    @JSMethod(uiThread = true)
    public void sheet(Map<String,Object> options,final JSCallback callback){
        if(options.containsKey("items")){
            try {
                // Parses the value's toString, so it must be JSON array text or a list that prints
                // as one; a parse error logs and returns without invoking the callback.
                items=new JSONArray(options.get("items").toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            sheetView=((Activity)mWXSDKInstance.getContext()).getLayoutInflater().inflate(R.layout.view_decor,null);
            title= (TextView)sheetView.findViewById(R.id.titie_tv);
            line_tv= (TextView)sheetView.findViewById(R.id.line_tv);
            cancel=(TextView)sheetView.findViewById(R.id.cancel_tv);
            listView=(ListView)sheetView.findViewById(R.id.item_lv);
            // Title and its divider line are shown or hidden together.
            if(options.containsKey("title")){
                title.setText((String)options.get("title"));
                title.setVisibility(View.VISIBLE);
                line_tv.setVisibility(View.VISIBLE);
            }else{
                title.setVisibility(View.GONE);
                line_tv.setVisibility(View.GONE);
            }

            if(options.containsKey("cancel")){
                cancel.setText((String)options.get("cancel"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSheetView();
                        Map selectMap=new HashMap();
                        // Cancel reports "0", which is why list rows are numbered from 1.
                        selectMap.put("selectIndex", "0");
                        callback.invoke(selectMap);
                    }
                });
            }else{
                cancel.setVisibility(View.GONE);
            }
            // The adapter reads the items field at call time rather than a captured copy.
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.length();
                }

                @Override
                public Object getItem(int position) {
                    Object  object = null;
                    try {
                        object = items.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return object;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Builds a fresh TextView on every call; convertView is not reused.
                    TextView itemTV=new TextView(mWXSDKInstance.getContext());
                    try {
                        itemTV.setText(items.getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // setTextSize with a bare float uses scaled pixels, so this is 24sp.
                    itemTV.setTextSize(24);
                    itemTV.setTextColor(Color.BLACK);
                    itemTV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemTV.setGravity(Gravity.CENTER);
                    itemTV.setPadding(10,10,10,10);
                    itemTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissSheetView();
                            Map selectMap=new HashMap();
                            // Rows report their position plus one, e.g. the third row (position 2)
                            // sends "3".
                            selectMap.put("selectIndex", String.valueOf(position+1));
                            callback.invoke(selectMap);
                        }
                    });
                    return itemTV;
                }
            });
            if(decorView==null){
                decorView = (ViewGroup) ((Activity)mWXSDKInstance.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            }
            sheetView.setLayoutParams(params);
            decorView.addView(sheetView);
            // Animations load only on the first call; later sheets reuse the same instances.
            initAnim();
            sheetView.startAnimation(inAnim);
        }
    }

    public Animation getInAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }


    /**
     * inAnim and outAnim are loaded together, and since sheet calls this before the sheet is
     * visible, outAnim exists before any tap can reach dismissSheetView.
     */
    protected void initAnim() {
        if(inAnim==null){
            inAnim=getInAnimation();
            outAnim=getOutAnimation();
        }
    }
    final void dismissSheetView(){
        // The listener is replaced on each dismissal, so only the latest removal is attached to
        // the animation.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside onAnimationEnd, so the hierarchy is
                // not changed while the view is still being drawn.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(sheetView);
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sheetView.startAnimation(outAnim);
    }
}
