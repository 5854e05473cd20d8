/*
 * Shows a year header above a 12-cell grid of months, so the user can pick a year and month no
 * later than the current ones. The arrow buttons change year, and that field is read both by the
 * adapter when it redraws cells and by the grid's click handler when it decides whether a month
 * may be picked. A valid pick is reported to the SelectMonthDialogListener as year and month
 * strings and closes the dialog. An invalid pick is ignored.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogSelectMonth extends Dialog {

	private GridView gv_select_month;
	private ImageView premonth_button;
	private ImageView nextmonth_button;
	private TextView data_text;
	private int year;
	private List<String> list;
	private MonthAdapter monthAdapter;
	private Context context;

	public DialogSelectMonth(Context context) {
		super(context, CPResourceUtil.getStyleId(context,
				"Lntsdk_CustomDialog"));
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(
				CPResourceUtil.getLayoutId(context,
						"lntsdk_dialog_select_month"), null);
		this.gv_select_month = (GridView) rootView
				.findViewById(CPResourceUtil.getId(context,
						"lntsdk_gv_select_month"));
		this.premonth_button = (ImageView) rootView
				.findViewById(CPResourceUtil.getId(context,
						"lntsdk_premonth_button"));
		this.nextmonth_button = (ImageView) rootView
				.findViewById(CPResourceUtil.getId(context,
						"lntsdk_nextmonth_button"));
		this.data_text = (TextView) rootView
				.findViewById(CPResourceUtil.getId(context,
						"lntsdk_date_text"));
		year = this.getYear();
		data_text.setText("" + year);
		list = new ArrayList<String>();
		// Holds the strings "1" to "12", so grid position p shows month p+1.
		for (int i = 1; i < 13; i++) {
			list.add("" + i);
		}
		monthAdapter = new MonthAdapter(context, list);
		gv_select_month.setAdapter(monthAdapter);
		setGvListener();
		this.setContentView(rootView);
	}

	private void setGvListener() {
		premonth_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				year--;
				data_text.setText("" + year);
				monthAdapter.notifyDataSetChanged();
			}
		});
		nextmonth_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The year can go back without limit but never past the current year.
				if (year < getYear()) {
					year++;
					data_text.setText("" + year);
					monthAdapter.notifyDataSetChanged();
				}
			}
		});
		gv_select_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any month of a past year is accepted. In the current year the position is
				// zero-based while getMonth is one-based. In March getMonth is 3, so positions 0
				// to 2 (January to March) are accepted and April onward is ignored.
				if (year < getYear()) {
					String month = (String) parent.getAdapter().getItem(
							position);
					if (listener != null) {
						listener.selectMonth("" + year, month);
					}
					DialogSelectMonth.this.dismiss();
				} else {
					// 当年只能选到当前月份
					if (position < getMonth()) {
						String month = (String) parent.getAdapter().getItem(
								position);
						if (listener != null) {
							listener.selectMonth("" + year, month);
						}
						DialogSelectMonth.this.dismiss();
					}
				}

			}
		});

	}

	private SelectMonthDialogListener listener;

	class MonthAdapter extends ArrayAdapter<String> {

		public MonthAdapter(Context context, List<String> objects) {
			super(context, 0, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView monthText = (TextView) LayoutInflater.from(getContext())
					.inflate(
							CPResourceUtil.getLayoutId(context,
									"lntsdk_item_select_month"), null);
			monthText.setText(getItem(position) + "月");
			// Same rule as the click handler, so exactly the cells that cannot be picked are
			// recolored. It is checked on each redraw, which is why the arrows call
			// notifyDataSetChanged after changing year.
			if (year >= getYear() && position >= getMonth()) {
				monthText.setTextColor(0xff42444e);
			}
			return monthText;
		}
	}

	public void setDialogListener(SelectMonthDialogListener listener) {
		this.listener = listener;
	}

	private int getMonth() {

		// Calendar.MONTH counts from zero, so one is added to give 1 for January.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	private int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
