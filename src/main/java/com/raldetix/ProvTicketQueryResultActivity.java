/*
 * Shows the bus shifts between two stations for one date and lets the user pick another date to
 * query again. initView reads the stations, date and time window from the launching intent, limits
 * the calendar's range and calls loadingData. loadingData sends a web-service call through
 * CallWebServiceAsyncTask, and its JSON reply comes back to getJsonString, which builds ProvShift
 * rows for the list and a count line above it. Picking a new day in the calendar calls
 * onLoadingListener, which runs loadingData again with the calendar's text. Each later query
 * reuses the station and time fields that initView stored.
 */
package com.raldetix;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.adapter.ProvShiftAdapter;
import com.raldetix.bean.ProvShift;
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

public class ProvTicketQueryResultActivity extends BaseActivity implements OnParserJsonListener,
        OnLoadingListener
{
    /**
     * 表示起始站点与终点站点
     */
    private TextView tvFromStation;

    /**
     * 日历日期上面那行字
     */
    private TextView tvClassInfo;
    /**
     * 日历组件
     */
    private CustomCalendar mCustomCalendar;

    private ListView lvClassInfo;

    private ProvShiftAdapter adapter;

    private String startStation;

    private String stopStation;
    
    /**
     * timeStart and timeEnd are read once from the intent and sent unchanged with every query,
     * whatever date is chosen later.
     */
    private String timeStart;
    
    private String timeEnd;

    @Override
    protected void setLayoutView()
    {

        super.setLayoutView();
        setContentView(R.layout.activity_prov_ticket_query_result);
    }

    @Override
    protected void initTitleBar()
    {

        super.initTitleBar();
        titleBar.setRightButtonVisibility(false);
        String titleText = getResources().getString(R.string.ticket_search_result_title);
        titleBar.setTitleContent(titleText);
        // initView looks up views with findViewById, so it depends on setContentView having
        // already run in setLayoutView; before that, every lookup would return null.
        initView();
    }

    private void initView()
    {

        mCustomCalendar = (CustomCalendar)findViewById(R.id.ticket_search_result_custom_calendar);
        tvFromStation = (TextView)findViewById(R.id.ticket_search_result_tv_from_station);
        tvClassInfo = (TextView)findViewById(R.id.ticket_search_result_tv_class_info);
        lvClassInfo = (ListView)findViewById(R.id.ticket_search_result_lv_class_info);

        Intent intent = getIntent();
        startStation = intent.getStringExtra("station");
        stopStation = intent.getStringExtra("endStation");
        String date = intent.getStringExtra("date");
        timeStart = intent.getStringExtra("timeStart");
        timeEnd = intent.getStringExtra("timeEnd");
        LogUtil.d("fromStation = " + startStation + ",endStation = " + stopStation + ",date = " + date + ",timeStart" + timeStart + ",timeEnd " + timeEnd);

        Calendar cTmpb = Calendar.getInstance(Locale.CHINA);
        Calendar cTmpe = Calendar.getInstance(Locale.CHINA);
        // The lower bound is today and the upper bound is today plus 29 days, so the calendar
        // offers 30 selectable days counting today.
        cTmpe.add(Calendar.DATE, 29);

        // The intent's date string is parsed by DateUtil.getformatDate with the pattern yyyy-MM-dd
        // for the initial date, while the same raw string is shown as the calendar text below.
        mCustomCalendar.setInitDate(DateUtil.getformatDate(date, "yyyy-MM-dd"));
        mCustomCalendar.setLowerLimitDate(cTmpb.getTime());
        mCustomCalendar.setUpperLimitDate(cTmpe.getTime());
        mCustomCalendar.setCalendarTextContent(date);
        // 此处设置监听
        mCustomCalendar.setOnLoadingListener(this);

        tvFromStation.setText(startStation + " - " + stopStation);
        // The first query runs at once with the intent's date; later ones come only from the
        // calendar listener.
        loadingData(date);
    }

    // 加载数据
    private void loadingData(String date)
    {

        // A query is sent only when startStation is non-null and Verification.verificationData
        // returns false for both stopStation and date. Otherwise the method returns silently, with
        // no toast.
        if (startStation != null && !Verification.verificationData(stopStation) && !Verification.verificationData(date))
        {
            if (NetWorkUtil.checkNetworkState(mContext))
            {
                HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(mContext, R.string.method_prov_sch_query);
                HashMap<String, Object> paraments = getParaments(startStation, stopStation, date,timeStart,timeEnd);
                // The timeout is read from a string resource and parsed with Integer.valueOf, so
                // that resource must hold a plain integer or a NumberFormatException is thrown.
                CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext, Integer.valueOf(getString(R.string.ws_timeout)));
                task.setShowLoading(true);
                // The listener is set before execute so that the parsed reply is delivered to
                // getJsonString on this activity.
                task.setOnParserJsonListener(this);
                task.execute(methodHashMap, paraments);
            }
            else
            {
                ShowToast.showToast(mContext, R.string.net_work_not_use);
            }
        }
    }

    private HashMap<String, Object> getParaments(String fromCity, String toCity, String schDate,String timeStart,String timeEnd)
    {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fromCity", fromCity);
        parameters.put("toCity", toCity);
        parameters.put("schDate", schDate);
        parameters.put("timeStart", timeStart);
        parameters.put("timeEnd", timeEnd);
        
        return parameters;
    }

    // 此处处理json 数据
    @Override
    public void getJsonString(JSONObject jsonObject)
    {

        LogUtil.d(jsonObject.toString());
        // 根据返回的 返回码解析数据
        try
        {
            // Result code 0 takes the success branch. Any other code shows the server's message
            // from JsonUtil.getResultMessage as a toast and leaves the list and count text as they
            // were. A null body also leaves both unchanged.
            if (JsonUtil.getResultCode(jsonObject) == 0)
            {
                JSONObject bodyObject = JsonUtil.getResultBody(jsonObject);
                if (bodyObject != null)
                {
                    LogUtil.d("bodyObject = " + bodyObject.toString());
                    // getJSONArray throws JSONException when "shift" is missing or is not an
                    // array. The catch below only prints the trace, so the list and count line
                    // keep the previous date's content.
                    JSONArray jsonArray = bodyObject.getJSONArray("shift");

                    // The template's "#" is later replaced by the shift count: three parsed shifts
                    // put 3 in the text, and an empty array puts 0.
                    String tmpInfo = getResources().getString(R.string.ticket_search_result_shift_count);

                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        ArrayList<ProvShift> list = new ArrayList<ProvShift>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            ProvShift shift = new ProvShift();
                            JSONObject tmpShift = jsonArray.getJSONObject(i);
                            LogUtil.d(tmpShift.toString());
                            shift.schno = tmpShift.getString("schCode");
                            // schTime 0930 需要处理为 09:30
                            String tmpTime = tmpShift.getString("schTime");
                            // A schTime shorter than two characters throws
                            // StringIndexOutOfBoundsException here. That exception is not a
                            // JSONException, so the catch below does not handle it.
                            shift.time = tmpTime.substring(0, 2) + ":" + tmpTime.substring(2);
                            shift.area = tmpShift.getString("startStationName");
                            shift.schname = tmpShift.getString("schCode");
                            shift.schno = tmpShift.getString("schCode");
                            shift.stname = tmpShift.getString("getOffStationName");
                            shift.startStationCode = tmpShift.getString("startStationCode");
                            shift.level = tmpShift.getString("busType");
                            shift.price = tmpShift.getDouble("fullPrice");
                            shift.date = DateUtil.getFormatDate(tmpShift.getString("schDate"));
                            shift.surplusTicketCount = tmpShift.getInt("surplusTicketCount");

                            shift.dstNode = tmpShift.getString("dstNode");
                            shift.start = tmpShift.getString("startStationName");
                            shift.stop = tmpShift.getString("getOffStationName");
                            list.add(shift);
                        }
                        tmpInfo = tmpInfo.replace("#", "" + list.size());

                        // A new adapter is built for each successful reply, so the previous date's
                        // rows are replaced, not appended to.
                        adapter = new ProvShiftAdapter(mContext, list);
                        lvClassInfo.setAdapter(adapter);
                    }
                    else
                    {
                        tmpInfo = tmpInfo.replace("#", "0");
                        // Clearing the adapter removes rows left over from an earlier date, so an
                        // empty result is not shown alongside old shifts.
                        lvClassInfo.setAdapter(null);
                        String msg = "很遗憾，未查找到班次信息";
                        ShowToast.showToast(mContext, msg);
                    }
                    tvClassInfo.setText(tmpInfo);
                }
            }
            else
            {
                String message = JsonUtil.getResultMessage(jsonObject);
                ShowToast.showToast(mContext, message);
            }
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }
    }

    /**
     * CustomCalendar calls this with its current text, which goes straight to loadingData and is
     * sent as the schDate parameter.
     */
    @Override
    public void onLoadingListener(String calendarTextContent)
    {

        loadingData(calendarTextContent);
    }

}
