/*
 * Steps one day back or forward within optional lower and upper limits. onClick clones the current
 * day and moves the copy; only if the copy is in range does it commit it, show it and tell the
 * listener. updateButtons runs after every change of day or limit and enables each button only
 * when its neighbouring day would pass inRange, so the setters can be called in any order.
 * setInitDate does not update the text; the shown date changes only on a click or through
 * setCalendarTextContent.
 */
package com.raldetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.interfacz.OnLoadingListener;
import com.raldetix.widget.calendar.util.NumberHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期切换控件：“前一天 / 日期 / 后一天”。日期限制在下限与上限之间，
 * 每次切换后显示 yyyy-MM-dd 并通过 OnLoadingListener 通知重新加载。
 */
public class CustomCalendar extends LinearLayout implements View.OnClickListener {

	private Button btnPrev;
	private Button btnNext;
	private TextView tvDate;

	/**
	 * Starts as the moment of construction; passing null to setInitDate keeps it.
	 */
	private Calendar current = Calendar.getInstance();
	private Date lowerLimitDate;
	private Date upperLimitDate;

	private OnLoadingListener onLoadingListener;

	public CustomCalendar(Context context) {
		super(context);
		initView(context);
	}

	public CustomCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_calendar, this);
		btnPrev = view.findViewById(R.id.custom_calendar_btn_prev);
		btnNext = view.findViewById(R.id.custom_calendar_btn_next);
		tvDate = view.findViewById(R.id.custom_calendar_tv_date);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	public void setInitDate(Date date) {
		if (date != null) {
			current.setTime(date);
		}
		updateButtons();
	}

	public void setLowerLimitDate(Date date) {
		lowerLimitDate = date;
		updateButtons();
	}

	public void setUpperLimitDate(Date date) {
		upperLimitDate = date;
		updateButtons();
	}

	public void setCalendarTextContent(String text) {
		tvDate.setText(text);
	}

	public void setOnLoadingListener(OnLoadingListener listener) {
		onLoadingListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the prev button moves forward.
		int days = v.getId() == R.id.custom_calendar_btn_prev ? -1 : 1;
		// Works on a copy, so an out-of-range step leaves current, the text and the listener
		// untouched.
		Calendar next = (Calendar) current.clone();
		next.add(Calendar.DATE, days);
		if (!inRange(next)) {
			return;
		}
		current = next;
		// Calendar.MONTH counts from 0, hence the +1.
		String text = current.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(current.get(Calendar.MONTH) + 1) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(current.get(Calendar.DAY_OF_MONTH));
		setCalendarTextContent(text);
		updateButtons();
		if (onLoadingListener != null) {
			onLoadingListener.onLoadingListener(text);
		}
	}

	/** 按天比较：与上下限同一天也算在范围内 */
	private boolean inRange(Calendar day) {
		// A null limit leaves that side open.
		return (lowerLimitDate == null || dayOf(day.getTime()) >= dayOf(lowerLimitDate))
				&& (upperLimitDate == null || dayOf(day.getTime()) <= dayOf(upperLimitDate));
	}

	private static long dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Year Y, month M and day D give Y*10000 + M*100 + D. M is at most 12 and D at most 31, so
		// the number orders like the calendar and the time of day drops out. 10000L keeps the sum
		// in long.
		return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private void updateButtons() {
		Calendar prev = (Calendar) current.clone();
		prev.add(Calendar.DATE, -1);
		Calendar next = (Calendar) current.clone();
		next.add(Calendar.DATE, 1);
		btnPrev.setEnabled(inRange(prev));
		btnNext.setEnabled(inRange(next));
	}
}
