/*
 * Wraps one TextView inflated from widget_color_text and colours its text in segments. setData
 * joins the "text" fields of a JSON array into one string and gives each segment a foreground
 * colour parsed from that entry's "color" field. The two-argument constructor fills the view with
 * a fixed sample string styled by index ranges, and setData replaces it. Text size and background
 * are set on the inner TextView.
 */
package com.lanrelor.community.colortext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.utils.WXResourceUtils;
import com.lanrelor.community.R;

public class ColorTextView extends LinearLayout {
    TextView textView;

    int color;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_color_text, this);
        textView = (TextView) findViewById(R.id.mColorText);


        final SpannableString ss = new SpannableString("SpannableString学习...................");

        // Span ends are exclusive: red background over chars 0–1, underline over 15–17 (the two
        // CJK characters and the first dot), bold italic over 2–4.
        ss.setSpan(new BackgroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 15, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);

    }

    View.OnTouchListener clickListener;
    public void setClickListener(View.OnTouchListener clickListener){
        this.clickListener = clickListener;

    }


    public ColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Size is number text in sp, such as "14" or "14.5".
     */
    public void setTextSize(String size) {
        // Throws NumberFormatException for non-numeric input. TextView.setTextSize(float) treats
        // the value as sp.
        float sizeSp = Float.parseFloat(size);
        textView.setTextSize(sizeSp);
    }

    public void setData(JSONArray array) {
        StringBuilder text = new StringBuilder();


        for (int i = 0; i < array.size(); i++) {
            text.append(array.getJSONObject(i).getString("text"));

        }
        final SpannableString ss = new SpannableString(text.toString());
        int start = 0;
        int end = 0;
        for (int i = 0; i < array.size(); i++) {
            int color = WXResourceUtils.getColor(array.getJSONObject(i).getString("color"));
            // start advances by the previous segment's length. For texts "ab" and "cde", the first
            // span is 0–2, and the second starts at 0+2=2 and ends at 2+3=5.
            start = start + end;
            end = array.getJSONObject(i).getString("text").length();
            ss.setSpan(new ForegroundColorSpan(color), start, start + end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        }


        textView.setText(ss);

    }

    public void setBack(int color) {

        textView.setBackgroundColor(color);
    }

}
