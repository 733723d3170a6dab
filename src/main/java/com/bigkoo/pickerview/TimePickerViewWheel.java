/*
 * Builds a date-and-time picker on top of BasePView. The constructor inflates the time layout into
 * the base container, tags the submit and cancel buttons, and creates a WheelTime over the
 * timepicker view. It then sets the wheel to the current moment. WheelTime's callback is routed to
 * getWheelMapTime, which is empty here, so a subclass must override it to react to wheel values.
 * The format constructor, setRange, setTime and setCyclic all act on the one wheelTime built by
 * the constructor.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class TimePickerViewWheel extends BasePView
{

	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	private OnTimeSelectListener timeSelectListener;
    private View btnSubmit, btnCancel;
    private View baseView;
    private TextView tvTitle;
    WheelTime wheelTime;
	public enum Type {
		ALL,YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH,
		YEAR,MONTH,DAY,HOURS,MINS
	}

	public TimePickerViewWheel(Context context, TimePickerView.Type type) {
		super(context);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
        baseView = mInflater.inflate(R.layout.pickerview_time, contentContainer);
		// -----确定和取消按钮
		btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		final View timepickerview = findViewById(R.id.timepicker);
		// The anonymous subclass forwards each LinsterGetTime map to getWheelMapTime, so the only
		// way to receive wheel values is to override that method.
		wheelTime = new WheelTime(timepickerview, type) {
			@Override
			public void LinsterGetTime(Map getTime) 
			{
				getWheelMapTime(getTime);
			}
		};
		// 默认选中当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed as is, so the wheel receives 2 for March.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day, hours, minute);
	}

	public TimePickerViewWheel(Context context, TimePickerView.Type type, String format) {
		this(context, type);
		// This runs after this(context, type), so the wheel already exists and shows the current
		// time when the format is applied.
		wheelTime.setDateFormat(new SimpleDateFormat(format));
	}
	
	/**
	 * Both bounds go straight to the wheel, and nothing here checks that startYear is not after
	 * endYear.
	 */
	public void setRange(int startYear,int endYear) {
		wheelTime.setStartYear(startYear);
		wheelTime.setEndYear(endYear);
	}
	
	public void setTime(Date date){
		Calendar calendar = Calendar.getInstance();
		// A null date falls back to the current moment, the same start value the constructor uses.
		if (date == null){
			calendar.setTimeInMillis(System.currentTimeMillis());
		}else{
			calendar.setTime(date);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day, hours, minute);
	}
	
	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	/**
	 * This is an empty hook that WheelTime's callback calls with its map of current values; it
	 * does nothing unless overridden.
	 */
	public void getWheelMapTime(Map getTime) 
	{
		
	}
	
	public View GetBaseView()
    {
    	// Because inflate was given a parent, it returned that parent (contentContainer), not the
    	// top view of pickerview_time.
    	return baseView;
    }
	public interface OnTimeSelectListener {
		public void onTimeSelect(String date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}


    public void setTitle(String title) {
    	tvTitle.setText(title);
    }

}
