/*
 * Collects a ticket search (start station, destination, departure date and time slot) and opens
 * ProvTicketQueryResultActivity with those values. The start and end stations are read from and
 * saved to ProvTicketConstant, so the last valid search fills in the form. The date field opens a
 * calendar dialog limited to the range from now to 30 days ahead, with tomorrow as the default.
 * The time-slot label is turned into a pair of hour codes by getTime before being passed on.
 * initStartStation and the two parsers fetch and decode station lists from the web service.
 */
package com.raldetix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.bean.Station;
import com.raldetix.constant.ProvTicketConstant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.raldetix.widget.EditDropDownText;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvTicketQueryActivity extends BaseActivity {
	private static final String TAG ="ProvTicketQueryActivity";
	private EditText mStartStationEditText;
	private EditText mEndStationEditText;
	private EditText editTextCalendar;
	private EditDropDownText mDropDownTime;
	private Button btnSearch;

	/**
	 * Rebuilt on every click of the date field, together with theDialog, so each dialog gets a
	 * freshly set-up calendar.
	 */
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;
	
	private ProvTicketConstant provTicketConstant;
	
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_prov_ticket_query);
		// Must be set before initView reads the saved stations.
		provTicketConstant=ProvTicketConstant.newIntance(mContext);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// The title comes from the launching intent and is shown unchanged.
		Log.i(TAG,title);
		titleBar.setTitleContent(title);

		initView();
	}

	private void initView() {
		mStartStationEditText = (EditText) findViewById(R.id.ticket_seacher_edit_from_station);
		mEndStationEditText = (EditText) findViewById(R.id.ticket_seacher_edit_end_station);
		editTextCalendar = (EditText) findViewById(R.id.ticket_seacher_date);
		mDropDownTime = (EditDropDownText) findViewById(R.id.ticket_seacher_edit_time);

		mStartStationEditText.setHint("出发地");
		mEndStationEditText.setHint("目的地");
		
		//读取上次保存的起点站和终点站
		String provStart = provTicketConstant.getProvStart();
		// Only a non-empty saved value replaces the hint text.
		if (provStart != null && !"".equals(provStart)) {
			mStartStationEditText.setText(provStart);
		}
		String provEnd = provTicketConstant.getProvEnd();
		if (provEnd != null && !"".equals(provEnd)) {
			mEndStationEditText.setText(provEnd);
		}
	
		editTextCalendar.setHint("出发日期");

		mDropDownTime.setEditTextFocusable(false);
		mDropDownTime.setEditTextHint("出发时间段");
		mDropDownTime.setHiddenKeyBoard(true);

		String[] time_intervals = getResources().getStringArray(R.array.departure_time);
		mDropDownTime.setDataSource(Arrays.asList(time_intervals));
		// Preselects the first entry of the departure_time array.
		mDropDownTime.setEditText(time_intervals[0]);

		btnSearch = (Button) findViewById(R.id.ticket_search_btn_search);
		btnSearch.setOnClickListener(this);

		// The picker range runs from now (lastDate, shifted by zero years) to 30 days ahead
		// (nextDate), and defaultDate is tomorrow.
		final Calendar nextDate = Calendar.getInstance();
		nextDate.add(Calendar.DATE, 30);
		final Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.YEAR, 0);
		final Calendar defaultDate = Calendar.getInstance();
		defaultDate.add(Calendar.DATE, 1);

		// The field starts at tomorrow's date in yyyy-MM-dd, the same format that is parsed back
		// when the picker opens and written when a date is picked.
		editTextCalendar.setText(DateUtil.getFormatDate(defaultDate.getTime(), "yyyy-MM-dd"));

		editTextCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView = (CalendarPickerView) getLayoutInflater()
						.inflate(R.layout.date_select_dialog, null, false);

				// If the field text does not parse, the picker falls back to selecting tomorrow.
				Date date = DateUtil.getformatDate(
						editTextCalendar.getText().toString(),
						"yyyy-MM-dd");
				
				dialogView
						.init(lastDate.getTime(), nextDate.getTime())
						.withSelectedDate(
								date == null ? defaultDate.getTime() : date);

				dialogView
						.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
							@Override
							public void onDateSelected(Date date) {
								// Writes the picked date back into the field and closes the
								// dialog, so a single tap completes the choice.
								editTextCalendar.setText(DateUtil
										.getFormatDate(
												dialogView.getSelectedDate(),
												"yyyy-MM-dd"));
								theDialog.dismiss();
							}

							@Override
							public void onDateUnselected(Date date) {
							}
						});

				theDialog = new AlertDialog.Builder(
						ProvTicketQueryActivity.this).setTitle("出发日期")
						.setView(dialogView).create();

				theDialog
						.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								Log.d(TAG,
										"onShow: fix the dimens!");
								// The picker's dimensions are adjusted only once the dialog is on
								// screen.
								dialogView.fixDialogDimens();
							}
						});

				theDialog.show();
			}
		});
	}

	private void initStartStation() {
		String method = getResources().getString(R.string.method_get_start_station);
		// The first map carries the method name; the second, empty map is the request data.
		HashMap<String, String> methodHashMap = new HashMap<String, String>();
		methodHashMap.put("method", method);
		HashMap<String, Object> dataHashMap = new HashMap<>();
		CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
		task.setShowLoading(true);
		task.setOnParserJsonListener(new OnParserJsonListener() {
			@Override
			public void getJsonString(JSONObject json) {
				getStartStationList(json);
			}
		});
		task.execute(new HashMap[] { methodHashMap, dataHashMap });
	}

	/**
	 * Expects a body holding a "start" array of objects with "id" and "name". It returns null when
	 * the result code is nonzero (after a toast of the server's message) or when parsing throws,
	 * and it skips null entries in the array.
	 */
	private ArrayList<Station> getStartStationList(JSONObject json) {
		JSONObject resultBodyJson = null;
		JSONArray startJson = null;
		ArrayList<Station> startStationList = null;
		try {
			LogUtil.d(json.toString());
			if (JsonUtil.getResultCode(json) == 0) {
				resultBodyJson = JsonUtil.getResultBody(json);
				startJson = resultBodyJson.getJSONArray("start");

				LogUtil.d(startJson.toString());
				JSONObject mJSONOB = null;
				startStationList = new ArrayList<Station>();
				for (int i = 0; i < startJson.length(); i++) {
					mJSONOB = startJson.getJSONObject(i);
					if (null != mJSONOB) {
						Station startStation = new Station();
						startStation.id = mJSONOB.getString("id");
						startStation.name = mJSONOB.getString("name");
						startStationList.add(startStation);
					}
				}

			} else {
				String message = JsonUtil.getResultMessage(json);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return startStationList;
	}

	/**
	 * Parses the "stop" array the same way but keeps only the names. It returns null on a nonzero
	 * code or a parse error.
	 */
	public ArrayList<String> getStopStationList(JSONObject json) {
		JSONObject resultBodyJson = null;
		JSONArray stopJson = null;
		ArrayList<String> stopStationList = null;
		try {
			LogUtil.d(json.toString());
			if (JsonUtil.getResultCode(json) == 0) {
				resultBodyJson = JsonUtil.getResultBody(json);
				stopJson = resultBodyJson.getJSONArray("stop");

				JSONObject mJSONOB = null;
				stopStationList = new ArrayList<String>();
				for (int i = 0; i < stopJson.length(); i++) {
					mJSONOB = stopJson.getJSONObject(i);
					if (null != mJSONOB) {
						Station startStation = new Station();
						startStation.id = mJSONOB.getString("id");
						startStation.name = mJSONOB.getString("name");
						stopStationList.add(startStation.name);
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(json);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stopStationList;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ticket_search_btn_search) {
			openTicketQueryResultUI();
		}
	}

	private void openTicketQueryResultUI() {
		String station = mStartStationEditText.getText().toString();
		String endStation = mEndStationEditText.getText().toString();
		String card = editTextCalendar.getText().toString();
		String time = mDropDownTime.getEditText();

		// Each check returns at the first failing field, so at most one error toast appears; the
		// time slot is not checked.
		if (Verification.verificationData(station)) {
			ShowToast.showToast(mContext, R.string.ticket_search_form_station_null_error);
			return;
		}else if (Verification.verificationData(endStation)) {
			ShowToast.showToast(mContext, R.string.ticket_search_end_station_null_error);
			return;
		}else if (Verification.verificationData(card)) {
			ShowToast.showToast(mContext, R.string.ticket_search_departure_time_null_error);
			return;
		}

		//保存起点站和终点站
		provTicketConstant.saveProvStart(station);
		// Stations are saved only after validation passes, so the next visit fills in the last
		// valid search.
		provTicketConstant.saveProvEnd(endStation);

		String[] tt = getTime(time);
		LogUtil.d("time = " + tt[0] + "," + tt[1]);

		Intent intent = new Intent(mContext, ProvTicketQueryResultActivity.class);
		intent.putExtra("station", station);
		intent.putExtra("endStation", endStation);
		intent.putExtra("date", card);
		intent.putExtra("timeStart", tt[0]);
		intent.putExtra("timeEnd", tt[1]);
		startActivity(intent);
	}

	/**
	 * Turns a slot label such as "08:00-12:00" into hour codes. On each side of the hyphen, the
	 * part before the colon is parsed as an int, padded to two digits, and followed by "00", which
	 * gives "0800" and "1200"; "8:00" also gives "0800". Minutes are dropped. A label with no
	 * hyphen yields two empty strings, which are passed on to the result screen as they are.
	 */
	private String[] getTime(String time) {
		String[] timeStrings;
		if (time.indexOf("-") == -1) { // 全部
			timeStrings = new String[]{"", ""};
			return timeStrings;
		}
		String[] times = time.split("-");
		String timeStart = times[0].split(":")[0].trim();
		// The round trip through int strips any leading zero, so the padding below is applied the
		// same way for "08" and "8".
		timeStart = String.valueOf(Integer.parseInt(timeStart));
		if (timeStart.length() == 1) {
			timeStart = "0" + timeStart + "00";
		} else {
			timeStart = timeStart + "00";
		}
		String timeEnd = times[1].split(":")[0].trim();
		timeEnd = String.valueOf(Integer.parseInt(timeEnd));
		if (timeEnd.length() == 1) {
			timeEnd = "0" + timeEnd + "00";
		} else {
			timeEnd = timeEnd + "00";
		}
		timeStrings = new String[]{timeStart, timeEnd};
		return timeStrings;
	}
}
