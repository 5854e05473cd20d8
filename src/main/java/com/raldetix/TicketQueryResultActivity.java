/*
 * Lists the bus shifts for the start station, destination, date and time received from the search
 * screen. It calls the shift web service and turns the "shift" array into Shift objects for a
 * ShiftAdapter. It also fills in the count text. The activity is both the JSON listener for the
 * request and the OnLoadingListener of its CustomCalendar, so choosing another date re-runs the
 * query with the same stations and time.
 */
package com.raldetix;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.adapter.ShiftAdapter;
import com.raldetix.bean.Shift;
import com.raldetix.bean.Station;
import com.raldetix.interfacz.OnLoadingListener;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.raldetix.widget.CustomCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketQueryResultActivity extends BaseActivity implements OnParserJsonListener,OnLoadingListener {

	private String soptStation;// 目的地
	private Station startStation;// 出发地
	/**
	 * The "HH:00" string or "" from the search screen. It is sent as timeStart on the first load
	 * and on every reload from the calendar.
	 */
	private String time;
	private CustomCalendar mCustomCalendar;// 日历控件
	private ListView lvClassInfo;// 显示班次信息
	private TextView tvFromStation;// 出发地显示
	private TextView tvClassInfo;// 显示班次信息
	private ShiftAdapter adapter;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_ticket_query_result);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// 不显示右按钮
		titleBar.setRightButtonVisibility(false);
		String title = getResources().getString(R.string.ticket_search_result_title);
		titleBar.setTitleContent(title);
		initView();
	}

	private void initView() {
		mCustomCalendar = (CustomCalendar) findViewById(R.id.ticket_search_result_custom_calendar);
		tvFromStation = (TextView) findViewById(R.id.ticket_search_result_tv_from_station);
		tvClassInfo = (TextView) findViewById(R.id.ticket_search_result_tv_class_info);
		lvClassInfo = (ListView) findViewById(R.id.ticket_search_result_lv_class_info);
		Intent intent = getIntent();
		startStation = intent.getParcelableExtra("station");// 出发地
		soptStation = intent.getStringExtra("endStation");// 目的地
		String date = intent.getStringExtra("date");// 出发日期
		time = intent.getStringExtra("time");
		LogUtil.d("fromStation = " + startStation + ",endStation = " + soptStation + ",date = " + date
				+ ",time" + time);

		// The calendar allows tomorrow through today plus 29 days. The search form's picker
		// reaches today plus 30.
		Calendar minCalendar = Calendar.getInstance(Locale.CHINA);
		minCalendar.add(Calendar.DATE, 1);

		Calendar maxCalendar = Calendar.getInstance(Locale.CHINA);
		maxCalendar.add(Calendar.DATE, 29);

		// The start date arrives as a yyyy-MM-dd string and is parsed back into a date for the
		// calendar.
		mCustomCalendar.setInitDate(DateUtil.getformatDate(date, "yyyy-MM-dd"));
		mCustomCalendar.setLowerLimitDate(minCalendar.getTime());
		mCustomCalendar.setUpperLimitDate(maxCalendar.getTime());
		mCustomCalendar.setCalendarTextContent(date);
		mCustomCalendar.setOnLoadingListener(this);

		// startStation is used here before loadingData checks it for null, so the intent must
		// carry a "station" extra.
		tvFromStation.setText(startStation.name);
		loadingData(date);

	}

	private void loadingData(String date) {
		// If the station, destination or date is missing, the query is skipped without any
		// message.
		if (null == startStation || Verification.verificationData(soptStation) || Verification.verificationData(date)) {
			return;
		}
		if (NetWorkUtil.checkNetworkState(mContext)) {
			HashMap<String, Object> hashMethod = JsonUtil.getMethodHashMap(mContext, R.string.method_get_shift);
			// Parameter keys: "start" is the station id, "stop" is the destination name as typed,
			// then "date" and "timeStart".
			HashMap<String, Object> paraments = getParaments(startStation.id, soptStation, date, time);
			CallWebServiceAsyncTask myAsyncTask = new CallWebServiceAsyncTask(mContext);
			myAsyncTask.setShowLoading(true);
			myAsyncTask.setOnParserJsonListener(this);
			myAsyncTask.execute(hashMethod, paraments);
		} else {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param startStation
	 *            上车地点
	 * @param stopStation
	 *            下车地点
	 * @param date
	 *            出发时间
	 * @return
	 */
	private HashMap<String, Object> getParaments(String startStation, String stopStation, String date, String time) {
		HashMap<String, Object> paraments = new HashMap<String, Object>();
		paraments.put("start", startStation);
		paraments.put("stop", stopStation);
		paraments.put("date", date);
		paraments.put("timeStart", time);
		return paraments;
	}

	@Override
	public void getJsonString(JSONObject jsonObject) {
		LogUtil.d(jsonObject.toString());
		try {
			int resultCode = JsonUtil.getResultCode(jsonObject);
			if (resultCode == 0) {
				JSONObject bodyObject = JsonUtil.getResultBody(jsonObject);
				if (null != bodyObject) {
					LogUtil.d("bodyObject = " + bodyObject.toString());
					// The shift date shown comes from the server's response body, reformatted,
					// rather than from the date that was requested.
					String date = DateUtil.getFormatDate(bodyObject.getString("date"));
					LogUtil.d("date = " + date);
					JSONArray shiftArray = bodyObject.getJSONArray("shift");
					// The resource string holds a "#" placeholder that is replaced by the shift
					// count; three shifts put "3" in its place.
					String stringFormat = getResources().getString(R.string.ticket_search_result_shift_count);
					String str = "";
					// On an empty result the adapter is replaced with an empty one, so no shifts
					// from an earlier date stay listed while the count reads 0.
					if (null != shiftArray && shiftArray.length() > 0) {
						ArrayList<Shift> shiftList = new ArrayList<Shift>();
						for (int i = 0; i < shiftArray.length(); i++) {
							Shift shift = new Shift();
							JSONObject shiftObject = shiftArray.getJSONObject(i);
							LogUtil.d(shiftObject.toString());
							// Each shift needs every one of these keys, and "price" must be
							// numeric. A missing or bad field throws before setAdapter runs, so
							// the previous list and count text stay on screen.
							shift.schno = shiftObject.getString("schno");
							shift.time = shiftObject.getString("time");
							shift.area = shiftObject.getString("area");
							shift.schname = shiftObject.getString("schname");
							shift.stname = shiftObject.getString("stname");
							shift.info = shiftObject.getString("info");
							shift.level = shiftObject.getString("level");
							shift.price = shiftObject.getDouble("price");
							shift.date = date;
							shiftList.add(shift);
						}
						str = stringFormat.replace("#", shiftList.size() + "");
						adapter = new ShiftAdapter(mContext, shiftList);
						lvClassInfo.setAdapter(adapter);
					} else {
						str = stringFormat.replace("#", "0");
						adapter = new ShiftAdapter(mContext, new ArrayList<Shift>());
						lvClassInfo.setAdapter(adapter);
						ShowToast.showToast(mContext, "很遗憾，未查找到班次信息");
					}
					tvClassInfo.setText(str);
				}
			} else {
				String resultMessage = JsonUtil.getResultMessage(jsonObject);
				ShowToast.showToast(mContext, resultMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadingListener(String date) {
		// The CustomCalendar calls this with the newly chosen date, and the same query runs again
		// for that date.
		loadingData(date);
	}
}
