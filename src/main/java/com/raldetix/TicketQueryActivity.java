/*
 * Builds the ticket search form. The departure station dropdown is filled from a web service call.
 * The destination is typed in. The date is chosen in a calendar dialog limited to tomorrow through
 * 30 days ahead. The departure-period dropdown is filled from a string array resource. All views
 * are wired in initView, which initTitleBar calls. The search button checks the inputs in a fixed
 * order, turns the chosen period into an hour string, and starts TicketQueryResultActivity with
 * the station, destination, date and time as intent extras.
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
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.raldetix.widget.EditDropDownText;
import com.raldetix.widget.FromStationDropDownText;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketQueryActivity extends BaseActivity {

    private static final String TAG = "TicketQueryActivity";
    private FromStationDropDownText mEditDropDownTextFromStation;// 出发站
    private EditText mEndStationEditText;// 终点站
    private EditText editTextCalendar;// 日历控件
    private EditDropDownText mDropDownTime;// 选择出发时间
    private AlertDialog theDialog;
    private CalendarPickerView dialogView;
    private Button btnSearch;

    @Override
    protected void setLayoutView() {
        super.setLayoutView();
        setContentView(R.layout.activity_ticket_query);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // 不显示右按钮
        titleBar.setRightButtonVisibility(false);
        // The launching intent is expected to supply a "title" extra, which becomes the title bar
        // text.
        String title = getIntent().getStringExtra("title");
        Log.i(TAG, title);
        titleBar.setTitleContent(title);
        // initView calls findViewById, so it only finds the form views if setLayoutView has
        // already set the content view.
        initView();

    }

    private void initView() {
        mEditDropDownTextFromStation = (FromStationDropDownText) findViewById(R.id.ticket_seacher_edit_from_station);
        mEndStationEditText = (EditText) findViewById(R.id.ticket_seacher_edit_end_station);
        editTextCalendar = (EditText) findViewById(R.id.ticket_seacher_date);
        mDropDownTime = (EditDropDownText) findViewById(R.id.ticket_seacher_edit_time);

        // 出发站
        mEditDropDownTextFromStation.setEditTextHint("出发站");
        // 终点站
        mEndStationEditText.setHint("到达城市");
        // 出发日期
        editTextCalendar.setHint("出发日期");
        // 出发时间
        mDropDownTime.setEditTextFocusable(false);
        mDropDownTime.setEditTextHint("出发时间段");
        // Both dropdowns are pick-only: their text fields can't take focus and the keyboard stays
        // hidden.
        mEditDropDownTextFromStation.setEditTextFocusable(false);
        mEditDropDownTextFromStation.setHiddenKeyBoard(true);
        mDropDownTime.setHiddenKeyBoard(true);


        //出发时间段
        String[] departureTime = getResources().getStringArray(R.array.departure_time);
        // Entries from R.array.departure_time are expected to look like "08:00-10:00"; getTime
        // reads the hour before the dash when the search runs.
        mDropDownTime.setDataSource(Arrays.asList(departureTime));


        // The date window is computed once, when initView runs: the latest date is today plus 30
        // days and the earliest is tomorrow. A form left open past midnight keeps the old window.
        final Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DATE, 30);

        final Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.DATE, 1);


        editTextCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker and dialog are inflated on every tap, so each opening preselects
                // tomorrow again instead of the last chosen date.
                dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.date_select_dialog, null, false);
                dialogView.init(minCalendar.getTime(), maxCalendar.getTime())//
                        .withSelectedDate(minCalendar.getTime());
                theDialog = new AlertDialog.Builder(TicketQueryActivity.this)//
                        .setTitle("出发日期")//
                        .setView(dialogView)//
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "Selected time in millis: " + dialogView.getSelectedDate().getTime());
                                // The chosen date is written as yyyy-MM-dd, the format the result
                                // screen parses back with DateUtil.getformatDate.
                                editTextCalendar.setText(DateUtil.getFormatDate(dialogView.getSelectedDate(),
                                        "yyyy-MM-dd"));
                                dialog.dismiss();
                            }
                        }).create();


                theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Log.d(TAG, "onShow: fix the dimens!");
                        // Runs in onShow, after the dialog's window exists, so the picker can
                        // adjust its size inside the dialog.
                        dialogView.fixDialogDimens();
                    }
                });

                theDialog.show();

            }
        });

        btnSearch = (Button) findViewById(R.id.ticket_search_btn_search);
        // The activity itself is the listener; onClick sends this button's id to
        // openTicketQueryResultUI.
        btnSearch.setOnClickListener(this);


        // Without a network, stations are never requested and the dropdown stays empty. getStation
        // then has nothing to return, so a search stops at the station error.
        if (NetWorkUtil.checkNetworkState(mContext)) {
            initStartStation();
        } else {
            ShowToast.showToast(mContext, "当前网络不可用");
        }


    }

    /**
     * 加载出发地数据
     */
    private void initStartStation() {
        // The request has two maps: the method name, read from resources under the "method" key,
        // and an empty parameter map. A loading indicator shows while the async task runs. The
        // callback parses the reply and hands the list to the departure dropdown.
        String methodName = getResources().getString(R.string.method_get_start_station);
        HashMap<String, Object> hashMethod = new HashMap<String, Object>();
        hashMethod.put("method", methodName);
        HashMap<String, Object> hashParamters = new HashMap<String, Object>();
        CallWebServiceAsyncTask myAsync = new CallWebServiceAsyncTask(mContext);
        myAsync.setShowLoading(true);
        myAsync.setOnParserJsonListener(new OnParserJsonListener() {
            @Override
            public void getJsonString(JSONObject jsonObject) {
                ArrayList<Station> startList = getStartStationList(jsonObject);
                mEditDropDownTextFromStation.setDataSource(startList);
            }
        });
        myAsync.execute(hashMethod, hashParamters);
    }

    /***
     * 获取出发地站集合
     *
     * @param jsonObject
     * @return
     */
    private ArrayList<Station> getStartStationList(JSONObject jsonObject) {
        // Returns null when the result code is not 0 or the body can't be read. If the "start"
        // array is empty, the result is an empty list.
        ArrayList<Station> startList = null;
        try {
            LogUtil.d(jsonObject.toString());
            int resultCode = JsonUtil.getResultCode(jsonObject);
            // A result code of 0 means success. Any other code shows the server's message as a
            // toast.
            if (resultCode == 0) {
                JSONObject bodyObject = JsonUtil.getResultBody(jsonObject);
                JSONArray startArray = bodyObject.getJSONArray("start");
                LogUtil.d(startArray.toString());
                startList = new ArrayList<Station>();
                for (int i = 0; i < startArray.length(); i++) {
                    JSONObject object = startArray.getJSONObject(i);
                    if (object != null) {
                        Station mStation = new Station();
                        // Each entry needs both "id" and "name". A missing key throws
                        // JSONException, and the list built so far is returned with only the
                        // earlier entries in it.
                        mStation.id = object.getString("id");
                        mStation.name = object.getString("name");
                        startList.add(mStation);
                    }
                }
            } else {// 错误提示
                String resultMessage = JsonUtil.getResultMessage(jsonObject);
                ShowToast.showToast(mContext, resultMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startList;
    }

    /**
     * 解析目的地数据
     */
    public ArrayList<String> getStopStationList(JSONObject jsonObject) {
        // Parses the body's "stop" array the same way as the start list but keeps only the station
        // names. It returns null on a non-zero result code.
        ArrayList<String> stopList = null;
        try {
            LogUtil.d(jsonObject.toString());
            int resultCode = JsonUtil.getResultCode(jsonObject);
            if (resultCode == 0) {
                JSONObject bodyObject = JsonUtil.getResultBody(jsonObject);
                JSONArray startArray = bodyObject.getJSONArray("stop");
                stopList = new ArrayList<String>();
                for (int i = 0; i < startArray.length(); i++) {
                    JSONObject object = startArray.getJSONObject(i);
                    if (object != null) {
                        Station mStation = new Station();
                        mStation.id = object.getString("id");
                        mStation.name = object.getString("name");
                        stopList.add(mStation.name);
                    }
                }
            } else {
                String resultMessage = JsonUtil.getResultMessage(jsonObject);
                ShowToast.showToast(mContext, resultMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stopList;
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the search button id is dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ticket_search_btn_search:
                openTicketQueryResultUI();
                break;
            default:
                break;
        }
    }

    /**
     * 打开查询结果窗口
     */
    private void openTicketQueryResultUI() {
        // Inputs are checked in a fixed order: station, then destination, then date. The first
        // failure shows its own message and stops the search. A true result from
        // Verification.verificationData is treated as missing input.
        Station station = mEditDropDownTextFromStation.getStation();
        String endStation = mEndStationEditText.getText().toString().toString();
        String date = editTextCalendar.getText().toString();
        String timeText = mDropDownTime.getEditText();
        if (station == null) {
            ShowToast.showToast(mContext, R.string.ticket_search_form_station_null_error);
            return;
        }
        if (Verification.verificationData(endStation)) {
            ShowToast.showToast(mContext, R.string.ticket_search_end_station_null_error);
            return;
        }
        if (Verification.verificationData(date)) {
            ShowToast.showToast(mContext, R.string.ticket_search_departure_time_null_error);

            return;
        }
        // The departure period is optional. An empty or dash-free period gives "", which is sent
        // as the time.
        String time = getTime(timeText);
        LogUtil.d("time = " + time);
        Intent intent = new Intent(mContext, TicketQueryResultActivity.class);
        // The Station goes into the intent as a parcelable; the result screen reads it back with
        // getParcelableExtra.
        intent.putExtra("station", station);
        intent.putExtra("endStation", endStation);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        startActivity(intent);
    }

    /**
     * Returns "" when the text has no dash. Otherwise it takes the hour before the first colon of
     * the start part, adds one, pads it to two digits and appends ":00". For example,
     * "08:00-10:00" becomes 8, then 9, then "09:00", and "11:00-13:00" becomes "12:00". A start
     * hour that is not a number throws NumberFormatException.
     */
    private String getTime(String timeText) {
        if (timeText.indexOf("-") == -1) {
            return "";
        }
        String[] timeArray = timeText.split("-");
        int hour = Integer.parseInt(timeArray[0].split(":")[0]);
        hour += 1;
        String getHour = String.valueOf(hour);
        if (getHour.length() == 1) {
            getHour = "0" + getHour + ":00";
        } else {
            getHour = getHour + ":00";
        }
        return getHour;
    }
}
