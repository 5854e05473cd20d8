/*
 * Lists bus-code orders between a start and an end date in a pull-to-refresh list, ten per page.
 * Tapping either date field opens a DatePicker dialog. The chosen day is held in dateTimeString or
 * endTimeString and is written into the field only when the dialog's right button is pressed.
 * Every request, from start or from a pull, first reads both dates back from the fields through
 * setSearchParam, so the text of the fields decides the query. getBusCodeOrder sends the query
 * through ILNPApi, then either replaces the rows or appends the next page, and refreshes the
 * adapter.
 */
package com.raldetix.activity.buscode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.barCode.QrCodeOrderParam;
import com.raldetix.bean.apiResultBean.barCode.QrCodeOrderResult;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.LogUtil;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusCodeOrderActivity extends BaseActivity implements View.OnClickListener,DatePicker.OnDateChangedListener {
    @ViewInject(R.id.bus_code_search_date_et)
    private TextView bus_code_search_date_et;
    @ViewInject(R.id.bus_code_search_end_date_et)
    private TextView bus_code_search_end_date_et;
    @ViewInject(R.id.bus_code_search_btn)
    Button bus_code_search_btn;
    @ViewInject(R.id.bus_code_search_lv)
    private PullToRefreshListView bus_code_search_lv;
    /**
     * Each show method replaces the dialog, view and picker with fresh instances, and
     * onDateChanged reads from whichever dPicker was created last.
     */
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private View numberView;
    private DatePicker dPicker;
    /**
     * Last day chosen in the start dialog, as yyyy-MM-dd; it is null until the first opening, when
     * it defaults to one day ago.
     */
    private String dateTimeString;

    /**
     * Query bounds sent as startDate and endDate. init fills them with full date-times, but
     * setSearchParam overwrites them with the yyyy-MM-dd text of the fields before every request.
     */
    private String timeDate, endTimeDate;
    private String endTimeString;

    /**
     * Backing rows for the adapter. onMsgComplete may swap this reference for the server's list,
     * so the adapter is always refreshed through replaceAll.
     */
    private List<QrCodeOrderResult> list;

    boolean isSubmitRunning = false;

    private BaseQuickAdapter adapter;

    private Activity mActivity;

    private ILNPApi lnpApi;

    public static void actionActivity(Activity context) {
        Intent intent = new Intent(context, BusCodeOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bus_code_order);
    }

    @Override
    public void init() {
        mActivity = BusCodeOrderActivity.this;
        x.view().inject(this);
        this.lnpApi = new LNPApiImpl(mActivity);
        mInflater = LayoutInflater.from(mActivity);
        list = new ArrayList<>();
        bus_code_search_lv.getRefreshableView().setAdapter(adapter = new QuickAdapter<QrCodeOrderResult>(mActivity, R.layout.item_bus_code_order, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, QrCodeOrderResult item) {
                helper.setText(R.id.shop_trade_detail_ordernumber_tv, item.orderId);
                // totalCount is parsed and divided by 100 before formatting; for example, "1250"
                // becomes 12.5.
                helper.setText(R.id.shop_trade_detail_money_tv, StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(item.totalCount) / 100));
                helper.setText(R.id.shop_trade_detail_time_tv, item.payTime);
            }
        });
        // The default range runs from one day ago to now, and only the yyyy-MM-dd part is shown in
        // the fields.
        timeDate = TimeUtilLNP.getdaysAgoString(1);
        endTimeDate = TimeUtilLNP.getCurrentTime();
        bus_code_search_date_et.setText(TimeUtilLNP.stringToString(timeDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        bus_code_search_end_date_et.setText(TimeUtilLNP.stringToString(endTimeDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        bus_code_search_lv.setOnRefreshListener(mOnRefreshListener);
    }

    private void setSearchParam() {
        timeDate = bus_code_search_date_et.getText().toString().trim();
        endTimeDate = bus_code_search_end_date_et.getText().toString().trim();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bus_code_search_date_et.setOnClickListener(this);
        bus_code_search_end_date_et.setOnClickListener(this);
    }

    @Override
    public void start() {
        // First page, index 0, with the loading indicator shown.
        getBusCodeOrder(true, false, 0, 10);
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 2: pulled from the footer, load the next page
            if (bus_code_search_lv.getRefreshType() == 2) {
                // The next index is the number of loaded rows divided by the page size, plus one;
                // for example, 20 rows give index 3. add=true keeps the rows already loaded.
                getBusCodeOrder(false, true, list.size() / 10 + 1, 10);
            }
            // 1: pulled from the header, reload the first page
            if (bus_code_search_lv.getRefreshType() == 1) {
                getBusCodeOrder(false, false, 0, 10);
            }
        }
    };

    private void getBusCodeOrder(final boolean showLoading, final boolean add, int index, int offset) {
        QrCodeOrderParam param = new QrCodeOrderParam();
        // This has to run before the dates are copied into param, because it refreshes timeDate
        // and endTimeDate from the fields.
        setSearchParam();
        param.startDate = timeDate;
        param.endDate = endTimeDate;
        // The same fixed status filter is sent with every query.
        param.status = "3";
        // Index and offset travel as strings; offset here is the page size, 10 from every caller
        // shown.
        param.index = index + "";
        param.offset = offset + "";
        lnpApi.getQrCodeOrder(param, QrCodeOrderResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                isSubmitRunning = true;
                if (showLoading) {
                    showLoading();
                }
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isSubmitRunning = false;
                // Hides the loading indicator and ends the list's refreshing state so it can be
                // pulled again.
                closeLoading();
                if (bus_code_search_lv != null) {
                    bus_code_search_lv.onRefreshComplete();
                }
            }

            @Override
            public void onMsgComplete(Object o, String msg) {
                List<QrCodeOrderResult> list1 = (List<QrCodeOrderResult>) o;
                LogUtil.d(String.valueOf(list1));
                // A null result keeps the current rows, but the adapter is still refreshed and the
                // empty-list toast can still appear.
                if (list1 != null) {
                    if (add) {
                        // The new page is appended, then the merged list is passed through
                        // ListUtilLNP.removeDuplicateWithOrder and replaces list.
                        list.addAll(list1);
                        list = ListUtilLNP.removeDuplicateWithOrder(list);
                    } else {
                        list = list1;
                    }
                }
                adapter.replaceAll(list);
                // The toast shows whenever the list ends up empty, including after a reload that
                // returns no rows.
                if (list == null || list.size() == 0) {
                    alertToast("没有订单信息");
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }

    /**
     * Set to 0 by the start dialog and to 1 by the end dialog; onDateChanged uses it to pick which
     * string to update.
     */
    private int startOrEnd = 0;

    private void showNumberPicker() {
        numberView = mInflater.inflate(
                R.layout.dialog_time_picker, null);
        mDialog = new Dialog(mActivity, R.style.myDialogTheme);
        mDialog.setContentView(numberView);
        ((TextView) numberView.findViewById(R.id.dialog_title)).setText("请选择时间");
        dPicker = (DatePicker) numberView.findViewById(R.id.date_numberpicker);
        startOrEnd = 0;
        Calendar cal = Calendar.getInstance();
        // The dialog opens on the last chosen start day, or on one day ago the first time.
        if (dateTimeString == null) {
            dateTimeString = TimeUtilLNP.getdaysAgoString(1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            // If parsing fails, date keeps the current time from new Date(), so the picker opens
            // on today.
            date = sdf.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        // Passing this routes every change to onDateChanged; Calendar.MONTH is zero-based, which
        // is the form DatePicker.init takes.
        dPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), this);
        // Rewrites the stored string from the parsed date, so pressing confirm without moving the
        // picker writes that same day.
        dateTimeString = TimeUtilLNP.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");

        Button leftButton = ((Button) numberView.findViewById(R.id.dialog_btn_left));
        Button rightButton = ((Button) numberView.findViewById(R.id.dialog_btn_right));
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without touching the date field.
                mDialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Only confirming copies the chosen day into the field, which the next request
                // reads through setSearchParam.
                bus_code_search_date_et.setText(dateTimeString);
            }
        });
        mDialog.show();
    }

    private void showEndTimeNumberPicker() {
        numberView = mInflater.inflate(
                R.layout.dialog_time_picker, null);
        mDialog = new Dialog(mActivity, R.style.myDialogTheme);
        mDialog.setContentView(numberView);
        ((TextView) numberView.findViewById(R.id.dialog_title)).setText("请选择时间");
        dPicker = (DatePicker) numberView.findViewById(R.id.date_numberpicker);
        startOrEnd = 1;
        Calendar cal = Calendar.getInstance();
        // The dialog opens on the last chosen end day, or on today the first time.
        if (endTimeString == null) {
            endTimeString = TimeUtilLNP.getTodayString();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sdf.parse(endTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        dPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), this);
        endTimeString = TimeUtilLNP.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");

        Button leftButton = ((Button) numberView.findViewById(R.id.dialog_btn_left));
        Button rightButton = ((Button) numberView.findViewById(R.id.dialog_btn_right));
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                bus_code_search_end_date_et.setText(endTimeString);
            }
        });
        mDialog.show();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Builds the date from dPicker rather than the callback arguments. Calendar.getInstance
        // keeps the current time of day, but only yyyy-MM-dd is kept below.
        cal.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth());
        if (startOrEnd == 0) {
            this.dateTimeString = TimeUtilLNP.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
        } else {
            this.endTimeString = TimeUtilLNP.getStringDate(cal.getTime().getTime(), "yyyy-MM-dd");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_code_search_date_et:
                showNumberPicker();
                break;
            case R.id.bus_code_search_end_date_et:
                showEndTimeNumberPicker();
                break;
        }
    }
}
