/*
 * Shows one user's complaint records for a chosen month, five rows at a time, with previous and
 * next page buttons. Each query shows the wait dialog, writes a request packet into
 * LNTReData.post_input[0] and passes the handler to LNTReHttpClient.post_connect under
 * "complaint_query". Replies arrive as handler messages: 13 carries text to toast, 14 reads the
 * rows from LNTReData.getComplaintListItems(), and 16 only closes the dialog. The page index and
 * the start year and month are shared by the listeners, onStart and the query builder, and every
 * trigger sets them before it calls sendComplaintQuery.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.adapter.ComplaintQueryInfoAdapter;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import com.evvonix.rechargelibrary.view.DialogSelectMonth;
import com.evvonix.rechargelibrary.view.SelectMonthDialogListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ComplaintSelectActivity extends Activity {
    private ListView listView;
    private ComplaintQueryInfoAdapter queryInfoAdapter;
    private LNTReHttpClient mLntReHttpClient;
    private DialogWait mDailogWait;
    private List<Map<String, Object>> list_inv;
    private ImageView btn_prepage; // 前一页按钮
    private ImageView btn_nextpage; // 后一页按钮
    private TextView text_page; // 页数文本
    private ImageView img_break; // 返回按钮
    private LinearLayout selsect_month; // 查询月布局
    private TextView select_time_text; // 查询月显示文字

    private DialogSelectMonth mDialogSelectMonth;

    private String username; // 帐号

    private String startYear; // 起始年
    private String startMonth; // 起始月

    private boolean show = false;
    /**
     * Zero-based page index, sent as page_no and shown to the user as page + 1.
     */
    private int page = 0;
    private int pageSize = 5;
    /**
     * Gates the next-page button: a page with rows sets it true and an empty page sets it false.
     */
    private boolean nextPage = true;

    /**
     * Created during construction of the activity, so it binds to the main thread's looper and the
     * list updates in handleMessage run on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    String toast_str = (String) msg.obj;
                    showToast(toast_str);
                    if (mDailogWait.isShowing()) {
                        mDailogWait.dismiss();
                    }
                    break;

                case 14:
                    // The rows are taken from LNTReData, not from msg.obj.
                    list_inv = LNTReData.getComplaintListItems();

                    if (list_inv != null && list_inv.size() > 0) {
                        queryInfoAdapter = new ComplaintQueryInfoAdapter(
                                ComplaintSelectActivity.this, list_inv);
                        listView.setAdapter(queryInfoAdapter);
                        // The page label changes only when rows arrive, so after a rollback it
                        // still matches the page on screen.
                        text_page.setText("" + (page + 1));
                        nextPage = true;
                    } else {
                        // An empty page rolls the page index back, never below 0, and blocks the
                        // next-page button until a later query returns rows.
                        nextPage = false;
                        boolean toast = false;
                        // Records that the empty page was index 1, which falls back to index 0
                        // below with the first page's rows kept.
                        if (page == 1)
                            toast = true;
                        if (page > 0)
                            page--;
                        // When the empty page was index 0, the index stays at 0 and the empty
                        // list replaces the shown one. When it was index 1, the first page's rows
                        // stay on screen. A null list dismisses the wait dialog without a toast.
                        if (page <= 0) {
                            if (list_inv != null) {
                                if (!toast) {
                                    queryInfoAdapter = new ComplaintQueryInfoAdapter(
                                            ComplaintSelectActivity.this,
                                            list_inv);
                                    listView.setAdapter(queryInfoAdapter);
                                    showToast("暂无记录");
                                } else {
                                    showToast("已经是最后一页");
                                }
                            }
                        } else {
                            // Example: on index 2 the user taps next, index 3 comes back empty,
                            // page returns to 2 and this toast shows while the index 2 rows and
                            // the label "3" stay.
                            showToast("已经是最后一页");
                        }
                    }
                    // Reached by both the filled and the empty branch, so each 14 reply closes the
                    // dialog opened by sendComplaintQuery.
                    if (mDailogWait.isShowing()) {
                        mDailogWait.dismiss();
                    }
                    break;

                case 16: // Wait消息
                    if (mDailogWait.isShowing()) {
                        mDailogWait.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 定义全屏参数
        setContentView(CPResourceUtil.getLayoutId(ComplaintSelectActivity.this,
                "lntsdk_activity_complaint_select"));// 设置当前的布局

        // Runs before setListener, because the listeners are attached to the views that init looks
        // up.
        init();

        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TelephonyManager mTelephonyMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId can throw, for instance without phone-state permission, and the catch
            // stores "unknown" so the query still goes out.
            LNTReData.terminalno = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
            LNTReData.terminalno = "unknown";
        }
        LNTReData.terminalmodel = Build.MODEL; // 手机型号
        LNTReData.manufacturer = Build.MANUFACTURER; // 厂商
        LNTReData.terminalver = Build.VERSION.RELEASE; // 系统版本
        LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(this) + ""; // 版本号
        LNTReData.connecttype = "2";
        sendComplaintQuery();// 发送投诉查询
    }

    private void init() {
        listView = (ListView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this,
                "lntsdk_complaint_select_list_view"));
        btn_prepage = (ImageView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this, "lntsdk_prepage_button"));
        btn_nextpage = (ImageView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this, "lntsdk_nextpage_button"));
        img_break = (ImageView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this,
                "lntsdk_complaint_select_break_image"));
        text_page = (TextView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this, "lntsdk_page_text"));
        selsect_month = (LinearLayout) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this, "lntsdk_complaint_select_time"));
        select_time_text = (TextView) findViewById(CPResourceUtil.getId(
                ComplaintSelectActivity.this, "tv_spinner_text"));

        text_page.setText("" + (page + 1));

        // Defaults the query to the current month. Calendar.MONTH is zero-based, hence the + 1,
        // and it is not zero-padded, so March gives "3".
        Calendar c = Calendar.getInstance();
        String year = c.get(Calendar.YEAR) + "";
        String month = (c.get(Calendar.MONTH) + 1) + "";
        select_time_text.setText(year + "-" + month);
        startYear = year;
        startMonth = month;

        mLntReHttpClient = new LNTReHttpClient();
        mDailogWait = new DialogWait(ComplaintSelectActivity.this);

        mDialogSelectMonth = new DialogSelectMonth(this);

        Intent intent = getIntent();
        // If the extra is absent this is null, and string concatenation then puts the text "null"
        // into the userid JSON.
        username = intent.getStringExtra("username");
    }

    private void setListener() {

        // 前一页点击事件
        btn_prepage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at index 0, so no request is made for a negative page.
                if (page > 0) {
                    page--;
                    sendComplaintQuery();
                }
            }
        });

        // 后一页点击事件
        btn_nextpage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nextPage) {
                    // The index advances before the reply. If that page is empty, the 14 handler
                    // moves it back.
                    page++;
                    sendComplaintQuery();
                }
            }
        });

        // 查询月点击事件
        selsect_month.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogSelectMonth
                        .setDialogListener(new SelectMonthDialogListener() {
                            @Override
                            public void selectMonth(String year, String month) {
                                // A new month always starts again from the first page.
                                page = 0;
                                select_time_text.setText(year + "-" + month);
                                startYear = year;
                                startMonth = month;
                                sendComplaintQuery();
                            }
                        });
                // The listener set above runs only after the user picks in this dialog, so the
                // query for the new month waits until then.
                mDialogSelectMonth.show();
            }
        });

        // 返回点击事件
        img_break.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds and sends the query for the current page, page size and month. The reply comes back
     * through the handler.
     */
    private void sendComplaintQuery() {
        // The dialog stays open until the handler gets message 13, 14 or 16.
        if (mDailogWait != null) {
            mDailogWait.show();
        }

        // Both bounds come from the same year and month, so one request covers a single month.
        String beginTime = TimeDataUtil.setStartTime(startYear, startMonth);
        String endTime = TimeDataUtil.setEndTime(startYear, startMonth);

        String page_no = page + "";
        String pageS = pageSize + "";

        // The packet is stored in a static slot shared through LNTReData, and post_connect is
        // called right after it.
        LNTReData.post_input[0] = LntCzPacketAnalyze
                .Complaint_Query(new String[] {
                        LNTReData.platform,
                        "{\"userid\":\"" + username + "\"}",
                        page_no,
                        pageS,
                        beginTime,
                        endTime,
                        "username,time"
                });

        mLntReHttpClient.post_connect(ComplaintSelectActivity.this, handler,
                "complaint_query");
    }

    private void showToast(String text) {
        // LENGTH_LONG keeps messages such as "暂无记录" and "已经是最后一页" on screen longer.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
