/*
 * Collects a province ticket search (start and end station text, a departure date picked from a
 * calendar dialog, and a time range from a drop-down) and then opens ProvTicketQueryResultActivity
 * with those values. The last searched stations are kept in ProvTicketConstant. They are written
 * only when a search passes validation and are read back to prefill the fields when the view is
 * built. Two parsers turn a web service reply into station lists keyed by "start" and "stop", and
 * initStartStation feeds a CallWebServiceAsyncTask reply into the first of them through its
 * listener.
 */
package com.raldetix.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.ProvTicketQueryResultActivity;
import com.raldetix.R;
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
import com.raldetix.widget.TitleBar;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ProvTicketQueryActivity";

	private Context mContext;

	private EditText mStartStationEditText;

	private EditText mEndStationEditText;

	private EditText editTextCalendar;

	private CalendarPickerView dialogView;

	private AlertDialog theDialog;

	private EditDropDownText mDropDownTime;

	private Button btnSearch;

	protected TitleBar titleBar;

	private ProvTicketConstant provTicketConstant;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater
				.inflate(R.layout.activity_prov_ticket_query, null);
		mContext = getActivity();
		initView(rootView, savedInstanceState);
		return rootView;
	}

	private void initView(View rootView, final Bundle savedInstanceState) {


		
		mStartStationEditText = (EditText) rootView
				.findViewById(R.id.ticket_seacher_edit_from_station);
		mEndStationEditText = (EditText) rootView
				.findViewById(R.id.ticket_seacher_edit_end_station);
		editTextCalendar = (EditText)rootView.findViewById(R.id.ticket_seacher_date);
		mDropDownTime = (EditDropDownText) rootView
				.findViewById(R.id.ticket_seacher_edit_time);

		// Must be created before the station fields are prefilled below.
		provTicketConstant  = ProvTicketConstant.newIntance(mContext);

		mStartStationEditText.setHint("出发地");
		mEndStationEditText.setHint("目的地");

		// A null or empty saved value leaves the hint visible instead of setting blank text.
		String queryStartStation =  provTicketConstant.getProvStart();
		if (null !=  queryStartStation
				&& !"".equals(queryStartStation)) {

			mStartStationEditText.setText(queryStartStation);
		}
		String queryEndStation = provTicketConstant.getProvEnd();
		if (null != queryEndStation && !"".equals(queryEndStation)) {
			mEndStationEditText.setText(queryEndStation);
		}
		editTextCalendar.setHint("出发日期");
		mDropDownTime.setEditTextFocusable(false);
		mDropDownTime.setEditTextHint("出发时间段");

		mDropDownTime.setHiddenKeyBoard(true);

		// The drop-down starts on the first entry of the departure_time array, and getTime later
		// parses whichever entry is shown.
		String[] departureTimes = getResources().getStringArray(R.array.departure_time);
		
		mDropDownTime.setDataSource(Arrays.asList(departureTimes));
		mDropDownTime.setEditText(departureTimes[0]);

		btnSearch = (Button) rootView.findViewById(R.id.ticket_search_btn_search);
		btnSearch.setOnClickListener(this);

		// nextYear is 30 days from now and lastYear is the current moment, so the picker offers
		// roughly today through 30 days ahead.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.DAY_OF_MONTH, 30);

		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR,0);

		final Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE,1);

		// The field starts on tomorrow's date in yyyy-MM-dd, the same pattern the picker parses
		// and writes back.
		editTextCalendar.setText(DateUtil.getFormatDate(tomorrow.getTime(), "yyyy-MM-dd"));

		editTextCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A new picker and dialog are built on every tap. The text in the field is parsed
				// first, and if that gives null, tomorrow is preselected instead.
				dialogView = (CalendarPickerView) getLayoutInflater(savedInstanceState).inflate(R.layout.date_select_dialog, null, false);
				Date date = DateUtil.getformatDate(editTextCalendar.getText().toString(),"yyyy-MM-dd");
				dialogView.init(lastYear.getTime(),nextYear.getTime())
						.withSelectedDate(date!=null?date:tomorrow.getTime());
				dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

					@Override
					public void onDateSelected(Date date) {

						// Writes the chosen day back in yyyy-MM-dd and closes the dialog, so a
						// single tap on a date completes the choice.
						editTextCalendar.setText(DateUtil.getFormatDate(dialogView.getSelectedDate(), "yyyy-MM-dd"));
						theDialog.dismiss();
					}

					@Override
					public void onDateUnselected(Date date) {
					}
				});

				theDialog = new AlertDialog.Builder(mContext)
						.setTitle("出发日期")
						.setView(dialogView)
						.create();

				theDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialogInterface) {
						Log.d(TAG, "onShow: fix the dimens!");
						// fixDialogDimens is called once the dialog is showing, when the picker
						// has a window to size itself against.
						dialogView.fixDialogDimens();
					}

				});

				theDialog.show();

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ticket_search_btn_search:
			openTicketQueryResultUI();
			break;
		}
	}
	private void initStartStation(){

		String method = getResources().getString(R.string.method_get_start_station);
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("method", method);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
		task.setShowLoading(true);
		task.setOnParserJsonListener(new OnParserJsonListener() {
			
			@Override
			public void getJsonString(JSONObject o) {
				getStartStationList(o);
				
			}
		});
		task.execute(query,params);
	}
	/**
	 * Returns null when the reply's result code is not 0 (after showing the server message as a
	 * toast) or when the start array is missing; an empty array gives an empty list. Each element
	 * must carry id and name strings; if one does not, the JSONException ends the loop and the
	 * stations read so far are returned.
	 */
	private ArrayList<Station> getStartStationList(JSONObject o) {
		ArrayList<Station> starts = null;

		try {
			LogUtil.d(o.toString());
			int code = JsonUtil.getResultCode(o);

			if (code == 0) {
				JSONObject object = JsonUtil.getResultBody(o);
				JSONArray path = object.getJSONArray("start");
				
				LogUtil.d(path.toString());
				starts = new ArrayList<Station>();
				for (int i = 0; i < path.length(); i++) {
					JSONObject obj = path.getJSONObject(i);
					if (obj != null) {
						Station station = new Station();

						station.id = obj.getString("id");
						station.name = obj.getString("name");
						starts.add(station);
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(o);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return starts;
	}
	/**
	 * Reads the same reply layout as getStartStationList, but takes the stop array and keeps only
	 * the names. It returns null on a non-zero code or a missing stop array, while a bad element
	 * stops parsing and leaves the names read before it.
	 */
	public ArrayList<String> getStopStationList(JSONObject o) {
		ArrayList<String> stations = null;
		try {
			LogUtil.d(o.toString());
			int code = JsonUtil.getResultCode(o);

			if (code == 0) {
				JSONObject object = JsonUtil.getResultBody(o);
				JSONArray path = object.getJSONArray("stop");
		
				stations = new ArrayList<String>();
				for (int i = 0; i < path.length(); i++) {
					JSONObject obj = path.getJSONObject(i);
					if (obj != null) {
						Station station = new Station();
						station.id = obj.getString("id");
						station.name = obj.getString("name");
						stations.add(station.name);
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(o);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stations;
	}

	/**
	 * Checks start, end and date in that order and stops at the first failure with its own toast.
	 * Only a passing form saves the stations for next time and starts the result screen.
	 */
	private void openTicketQueryResultUI() {

		String station = mStartStationEditText.getText().toString();
		String endStation = mEndStationEditText.getText().toString();
		String departureDate = editTextCalendar.getText().toString();
		String departureTime = mDropDownTime.getEditText();

		if (Verification.verificationData(station)) {
			ShowToast.showToast(mContext, R.string.ticket_search_form_station_null_error);
			return;
		} else if (Verification.verificationData(endStation)) {
			ShowToast.showToast(mContext, R.string.ticket_search_end_station_null_error);
			return;
		} else if (Verification.verificationData(departureDate)) {
			ShowToast.showToast(mContext, R.string.ticket_search_departure_time_null_error);
			return;
		}

		provTicketConstant.saveProvStart(station);
		provTicketConstant.saveProvEnd(endStation);
		
		// times always has two entries here, and both are empty when the chosen range has no dash.
		String[] times = getTime(departureTime);

		LogUtil.d("time = " + times[0] + "," + times[1]);

		Intent intent = new Intent(mContext, ProvTicketQueryResultActivity.class);
		intent.putExtra("station", station);
		intent.putExtra("endStation", endStation);
		intent.putExtra("date", departureDate);
		intent.putExtra("timeStart", times[0]);
		intent.putExtra("timeEnd", times[1]);
		startActivity(intent);
	}
	
	/**
	 * Turns a range label into two hhmm hour strings and drops the minutes. For "8:00-12:00" the
	 * parts before the colons are 8 and 12, giving "0800" and "1200"; "09:30-10:00" gives "0900"
	 * and "1000". A label without a dash gives two empty strings, and a non-numeric hour makes
	 * parseInt throw NumberFormatException.
	 */
	private String[] getTime(String time) {
		if (time.indexOf("-") == -1) {
			return new String[] { "", "" };
		}
		String[] times = time.split("-");
		String start = times[0].split(":")[0];
		String end = times[1].split(":")[0];
		// Parsing and then re-printing strips spaces and leading zeros, so the padding below sees
		// a plain number.
		start = String.valueOf(Integer.parseInt(start.trim()));
		if(start.length() == 1) {
			start = "0"+start+"00";
		} else {
			start += "00";
		}
		end = String.valueOf(Integer.parseInt(end.trim()));
		if(end.length() == 1) {
			end = "0"+end+"00";
		} else {
			end += "00";
		}
		return new String[] { start, end};
	}
}
