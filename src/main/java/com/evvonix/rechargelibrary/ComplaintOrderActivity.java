/*
 * Shows a user's recharge orders for one chosen month and order type, and from a listed order lets
 * them open a complaint form or re-run the recharge. A search click sends a login packet through
 * LNTReHttpClient. The Handler is the hub for everything else: each message code either builds the
 * month query, fills or trims the list, shows an error, opens the recharge-type dialog for a row,
 * or checks a card number read over NFC. State is shared through static LNTReData fields such as
 * post_input, connecttype, nfc and order_ljid, and onDestroy clears the NFC and device ones.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.symenia.quinticble.QuinticDeviceFactory;

import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.adapter.ComplaintInterface;
import com.evvonix.rechargelibrary.adapter.ComplaintOrderAdapter;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.impl.AddRecharge;
import com.evvonix.rechargelibrary.impl.AddRechargeUtil;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.evvonix.rechargelibrary.view.DialogOrderType;
import com.evvonix.rechargelibrary.view.DialogSelectMonth;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.OrderTypeDialogListener;
import com.evvonix.rechargelibrary.view.SelectMonthDialogListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements ComplaintInterface so that ComplaintOrderAdapter rows can call back into onComplaint
 * with the tapped order's data.
 */
public class ComplaintOrderActivity extends Activity implements ComplaintInterface {

    /**
     * 手机设备上下文
     */
    private Activity activity;
    /**
     * 关闭投诉页面
     */
    private View img_break;
    /**
     * 查询按钮
     */
    private Button btn_search;
    /**
     * 订单类型选择框
     */
    private TextView order_type_text;
    /**
     * 订单类型选择对话框
     */
    private DialogOrderType mDialogOrderType;
    /**
     * 选择时间
     */
    private TextView select_time_text, complaint_text;
    /**
     * 选择时间对话框
     */
    private DialogSelectMonth mDialogSelectMonth;

    /**
     * Filled by sendComplaintSelect with three entries: the platform, a JSON object holding the
     * user id, and "2".
     */
    private String[] appLogin;
    /**
     * 用户名
     */
    private String username;
    byte[][] tc_byte;
    byte[] result;
    private ListView listView;
    /**
     * 列表适配器
     */
    private ComplaintOrderAdapter listViewAdapter;
    /**
     * 列表
     */
    private List<Map<String, Object>> list_inv;
    /**
     * 当前点击item位置
     */
    private int position;
    /**
     * 对话框
     */
    private DialogView mDialogView;
    /**
     * Shown when the phone supports NFC but it is switched off; onResume checks whether it is
     * still showing to re-run the NFC check.
     */
    private DialogOpenNfc mDialogOpenNfc;

    private boolean isNext = true;
    /**
     * The selected year and month as decimal strings. The month is 1-based and has no zero
     * padding, for example "3". They are set by init and by the month dialog, and case 10 parses
     * them with Integer.parseInt.
     */
    private String startYear, startMonth;
    /**
     * Hidden until the first search click makes it visible.
     */
    private LinearLayout layout_list;
    /**
     * Shown before a search request and dismissed by handler cases 11, 13 and 16.
     */
    private DialogWait mDialogWait;
    /**
     * Used only to report that the tapped card does not match the order being resupplied.
     */
    private DialogCollections mDialogCollections;
    /**
     * 请求网路服务
     */
    private LNTReHttpClient mLNTReHttpClient;
    /**
     * 充值接口
     */
    private AddRecharge mAddRecharge;

    private int message_content;

    /**
     * Stays null unless NFC was available when init ran or later in nfcIsOpen; while it is null,
     * getNfcAdapter does nothing.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * A new reader is built for every tech-discovered intent, with the same handler as LntNfc.
     */
    private NfcLogicalNo nfcLogicalNo;
    private PendingIntent mPendingIntent;
    private NFCUtil mNfcUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, because the listeners are attached to views that init
        // looks up.
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise Android rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is resolved by resource name at runtime through CPResourceUtil rather than
        // through a generated R constant.
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_complaint_order"));
        activity = this;
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When openWatchApp reports true, the recharge flow restarts with request code 202, the
        // same code the watch choice uses in the recharge-type dialog. setIsOpenWatchApp is called
        // after it.
        if (mAddRecharge.openWatchApp()) {
            mAddRecharge.addRecharge(activity, this, handler, 202, username);
            mAddRecharge.setIsOpenWatchApp();
        }
        // Foreground dispatch is tied to the resumed state, so it is enabled again on every
        // resume.
        getNfcAdapter();
        // Covers the return from the system NFC settings: getNfc reaches nfcIsOpen, which hides
        // this dialog once NFC is on and then asks for the card.
        if (mDialogOpenNfc.isShowing()) {                       //如果nfc对话框是打开状态，使nfc对话框关闭，并系统获取NFC权限。
            getNfc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells any registered close listener, then drops the static NFC, device and business
        // objects so the next screen does not reuse them.
        if (AddRechargeUtil.closeInterface != null) {
            AddRechargeUtil.closeInterface.onClose();
        }
        LNTReData.nfc = null;
        LNTReData.device = null;
        LNTReData.business = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered tags are handled. A new LntNfc is stored in LNTReData.nfc for
        // getNfc, and NfcLogicalNo reads the same intent. Both readers report through the handler,
        // and any exception from the read is caught here.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            LNTReData.nfc = new LntNfc(activity, handler, intent);
            nfcLogicalNo = new NfcLogicalNo(this, handler);
            try {
                nfcLogicalNo.onNewIntent(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are read from msg.what, and several cases rely on msg.obj being
            // set.
            switch (msg.what) {
                // msg.obj carries the card number text. It is acted on only while the card prompt
                // (mDialogView) is showing, so a tag read at any other time changes nothing here.
                // On a match the recharge starts with code 201, the same as getNfc's path. The
                // prompt is dismissed whether or not the card matches.
                case 0:
                    //NFC初始化获取的数据
                    String strCardNumber = msg.obj.toString();
                    if (mDialogView.isShowing()) {
                        if (parserCardNumber(msg.obj.toString())) {
                            mAddRecharge.addRecharge(activity, ComplaintOrderActivity.this, handler, 201, username);
                        } else {
                            mDialogCollections.setDialogText("此卡与补充订单卡号不一致请更换卡片");
                            // Both callbacks are empty, so the dialog only informs the user and
                            // triggers no further step.
                            mDialogCollections.setDialogListener(new DialogListener() {
                                public void positive(Object... obj) {

                                }

                                public void negative() {

                                }
                            });
                            mDialogCollections.showReturnDialog();
                        }
                        mDialogView.dismiss();
                    }
                    break;
                // Builds the order query for one calendar month, from the first day of the
                // selected month to the first day of the next month.
                case 10:
                    /**
                     * LNT请求orderquery
                     */
                    String strQueryLnt;
                    strQueryLnt = TimeDataUtil.setStartTime(startYear, startMonth);

                    // Calendar handles the year rollover. For example, month "12" of year Y is set
                    // as index 11, adding one month gives index 0 of Y+1, and the end time is
                    // built from year Y+1 and month "1". Only the year and month are read back, so
                    // the current time of day does not matter.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, 1);
                    calendar.add(Calendar.MONTH, 1);
                    String month = calendar.get(Calendar.MONTH) + 1 + "";
                    String year = calendar.get(Calendar.YEAR) + "";
                    String endTime = TimeDataUtil.setStartTime(year, month);
                    /**
                     * 请求参数
                     * 订单类型  成功订单 传入"04"
                     * */

                    String orderSteps = "";
                    // The "充值成功" label maps to step "04". Every other label, including "支付成功",
                    // maps to "02".
                    if (order_type_text.getText().toString().equals("充值成功")) {
                        orderSteps = "04";
                    } else {
                        orderSteps = "02";
                    }
                    // Positions 2 and 3 take the PKI and serial kept in LNTReData from the login
                    // step, and positions 7 to 9 carry the start time, end time and order step
                    // built above.
                    String[] input = new String[12];
                    input[0] = "2";
                    input[1] = "{\"userid\":\"" + username + "\"}";
                    input[2] = LNTReData.app_login_pki;
                    input[3] = LNTReData.app_login_serial + "";
                    input[4] = "0";
                    input[5] = "[]";
                    input[6] = "username,time,orderstep";           //查询字段
                    input[7] = strQueryLnt;                         //开始时间
                    input[8] = endTime;                             //结束时间
                    input[9] = orderSteps;                          //订单类型
                    input[10] = "";
                    input[11] = "";

                    // The packet goes into the shared post_input[0] slot before post_connect is
                    // called with the "order_recharge_query" tag. sendComplaintSelect fills the
                    // same slot for the login packet.
                    LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(input);

                    mLNTReHttpClient.post_connect(ComplaintOrderActivity.this, handler, "order_recharge_query");
                    LNTReData.LntLog("LNT", "LNT账户查询请求");
                    break;
                // A non-empty result gets a fresh adapter. An empty result replaces the adapter
                // only if one was already set, so rows from an earlier search are cleared, and
                // then a no-record toast is shown.
                case 11:
                    /**
                     * 刷新订单列表
                     */
                    list_inv = LNTReData.getListItems();
                    if (list_inv != null && list_inv.size() > 0) {
                        listViewAdapter = new ComplaintOrderAdapter(ComplaintOrderActivity.this, list_inv, handler, ComplaintOrderActivity.this);
                        listView.setAdapter(listViewAdapter);
                    } else {
                        if (listViewAdapter != null) {
                            listViewAdapter = new ComplaintOrderAdapter(ComplaintOrderActivity.this, list_inv, handler, ComplaintOrderActivity.this);
                            listView.setAdapter(listViewAdapter);
                        }
                        showToast("lntsdk_now_no_record");
                    }
                    if (mDialogWait.isShowing()) {
                        mDialogWait.dismiss();
                    }
                    break;
                // The default text "连接超时" is replaced by msg.obj only when obj is a non-empty
                // String.
                case 13:
                    /**
                     * 请求出错
                     */
                    if (mDialogWait.isShowing()) {
                        mDialogWait.dismiss();
                    }
                    String toast = "连接超时";
                    if (null != msg.obj) {
                        String but = (String) msg.obj;
                        if (!TextUtils.isEmpty(but)) {
                            toast = but;
                        }
                    }
                    ToastUtil.showToast(ComplaintOrderActivity.this, toast);
                    break;
                // msg.obj must be non-null here, because toString is called on it directly.
                case 1:
                    /**
                     * 错误信息
                     */
                    String error_text = msg.obj.toString();
                    ToastUtil.showToast(ComplaintOrderActivity.this, error_text);
                    break;
                // msg.obj holds the tapped row index. It is saved in position so that a later case
                // 4 removes that row. The link-love choice is shown only when the "linklove_mac"
                // preference is non-empty. Each choice sets connecttype and then starts the
                // recharge.
                case 12:
                    /**
                     * 充值接口与充值类型
                     */
                    position = Integer.parseInt(msg.obj.toString());
                    if (!TextUtils.isEmpty(LNTReData.mShared.getString("linklove_mac", ""))) {
                        mDialogOrderType.setLinkLoveVisibility(true);
                    } else {
                        mDialogOrderType.setLinkLoveVisibility(false);
                    }
                    mDialogOrderType.setDialogTitle("充值类型");
                    mDialogOrderType.setDialogListener(new OrderTypeDialogListener() {
                        // A card recharge goes through getNfc, which needs a card reader, rather
                        // than calling addRecharge directly.
                        @Override
                        public void rechargeSuccess() {

                            LNTReData.connecttype = "2";
                            getNfc();
                        }

                        @Override
                        public void orderPaySuccess() {
                            LNTReData.connecttype = "3";
                            // Request codes tell the flows apart: 200 for pay, 202 for watch, 203
                            // for oma, 204 for link-love, and 201 for the NFC card path.
                            mAddRecharge.addRecharge(activity, ComplaintOrderActivity.this, handler, 200, username);
                        }

                        @Override
                        public void watch() {
                            LNTReData.connecttype = "3";
                            mAddRecharge.addRecharge(activity, ComplaintOrderActivity.this, handler, 202, username);
                        }

                        @Override
                        public void oma() {
                            LNTReData.connecttype = "4";
                            mAddRecharge.addRecharge(activity, ComplaintOrderActivity.this, handler, 203, username);
                        }

                        public void linkLove() {
                            LNTReData.connecttype = "5";
                            mAddRecharge.addRecharge(activity, ComplaintOrderActivity.this, handler, 204, username);
                        }
                    });
                    mDialogOrderType.dialogOrderTypeShow();
                    break;
                // Only closes the wait dialog.
                case 16:
                    if (mDialogWait.isShowing()) {
                        mDialogWait.dismiss();
                    }
                    break;
                case 4:
                    delList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除列表项
     */
    private void delList() {
        //删除当前项
        list_inv.remove(position);
        // position comes from the last case 12 message or onComplaint call, so it must still index
        // list_inv when case 4 arrives, and the adapter must already exist.
        if (list_inv != null && list_inv.size() > 0) {
            listViewAdapter.notifyDataSetChanged();
        } else {
            listViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化
     */

    private void init() {
        /**
         * 内容布局
         */
        layout_list = (LinearLayout) findViewById(CPResourceUtil.getId(this, "lntsdk_layout_list"));
        /**
         * 查询按钮
         */
        btn_search = (Button) findViewById(CPResourceUtil.getId(this, "lntsdk_btn_complaint_serch"));
        /**
         * 订单类型选择框
         */
        order_type_text = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_order_type_et"));
        /**
         * 选择时间
         */
        select_time_text = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_select_time_date_et"));

        // Stored statically because case 12 reads "linklove_mac" from it. It therefore has to be
        // set before any row can be tapped.
        LNTReData.mShared = getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);

        Calendar calendar = Calendar.getInstance();
        /**
         * 默认查询当前年月
         */
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, so one is added. March yields "3" and the label reads
        // "Y-3". These defaults let a search run without opening the month dialog.
        String month = calendar.get(Calendar.MONTH) + 1 + "";
        select_time_text.setText(year + "-" + month);
        // With this default, the query sends step "04" until the user picks another type.
        order_type_text.setText("充值成功");
        startYear = year;
        startMonth = month;

        complaint_text = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_text"));
        complaint_text.requestFocus();
        /**
         * 退出按钮
         */
        img_break = findViewById(CPResourceUtil.getId(this, "lntsdk_title_return_layout"));
        /**
         * 订单List
         */
        listView = (ListView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_list"));
        /**
         * 订单类型选择对话框
         */
        mDialogOrderType = new DialogOrderType(this);
        /**
         * 选择月份对话框
         */
        mDialogSelectMonth = new DialogSelectMonth(this);
        // The user id put into every request packet. It is null if the caller passed no "username"
        // extra.
        username = getIntent().getStringExtra("username");
        /**
         * NFC使用对话框
         */
        mNfcUtil = new NFCUtil(this);
        // The drawable for the place-card prompt is looked up by name in the host package.
        mDialogView = new DialogView(this, getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");
        mDialogOpenNfc = new DialogOpenNfc(this);
        /**
         * 请求接口与等待对话框
         */
        mLNTReHttpClient = new LNTReHttpClient();
        mDialogWait = new DialogWait(this);
        mDialogCollections = new DialogCollections(this);

        // The factory instance is kept in LNTReData for use outside this screen.
        LNTReData.quinticDeviceFactory = QuinticDeviceFactory.getInstance(this);
        /**
         * 充值接口
         */
        mAddRecharge = new AddRecharge();

        //当移动设备支持NFC且已开启NFC功能
        if (mNfcUtil.isSupportNFCFunction() && mNfcUtil.isNFCFFunctionOpen()) {
            // Set only when NFC is already on at creation. Otherwise nfcIsOpen fills both fields
            // after the user turns NFC on.
            mNfcAdapter = mNfcUtil.getNfcAdapter();
            mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
        }

    }

    /**
     * 设置事件监听
     */
    private void setListener() {
        // Guards against the placeholder labels "查询月份" and "订单类型" before showing the wait dialog
        // and starting the login request.
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                layout_list.setVisibility(View.VISIBLE);
                if (!select_time_text.getText().toString().equals("查询月份")) {
                    if (!order_type_text.getText().toString().equals("订单类型")) {
                        mDialogWait.show();
                        sendComplaintSelect();
                    } else {
                        showToast("lntsdk_choise_query_type");
                    }
                } else {
                    showToast("lntsdk_choise_query_month");
                }
            }
        });
        select_time_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The listener is replaced on each click. The picked values update both the label
                // and the startYear/startMonth pair that case 10 parses.
                mDialogSelectMonth.setDialogListener(new SelectMonthDialogListener() {

                    @Override
                    public void selectMonth(String year, String month) {
                        select_time_text.setText(year + "-" + month);
                        startYear = year;
                        startMonth = month;
                    }

                });
                mDialogSelectMonth.show();
            }
        });
        order_type_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialogOrderType.setDialogTitle("订单类型");
                // The dialog object is shared with handler case 12, so the title and listener are
                // reset on every click. Here only the two order-type choices change the label, and
                // the other three are ignored.
                mDialogOrderType.setDialogListener(new OrderTypeDialogListener() {

                    @Override
                    public void rechargeSuccess() {
                        order_type_text.setText("充值成功");
                    }

                    @Override
                    public void orderPaySuccess() {
                        order_type_text.setText("支付成功");
                    }

                    @Override
                    public void watch() {

                    }

                    @Override
                    public void oma() {

                    }

                    @Override
                    public void linkLove() {

                    }

                });

                // Passes "recharge", "pay" or an empty string to the dialog, based on the current
                // label.
                if (order_type_text.getText().toString().equals("充值成功")) {
                    mDialogOrderType.dialogShow("recharge");
                } else if (order_type_text.getText().toString().equals("支付成功")) {
                    mDialogOrderType.dialogShow("pay");
                } else {
                    mDialogOrderType.dialogShow("");
                }
            }
        });
        img_break.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing runs onDestroy, which clears the static NFC and device state.
                finish();

            }
        });

    }

    /**
     * 获取NFC操作权限
     */
    private void getNfc() {
        // With no reader yet, it checks NFC and enables dispatch. nfcIsOpen may have just set
        // mNfcAdapter, which is why getNfcAdapter runs after it. With a reader, a successful
        // NfcReset closes it and starts the recharge with code 201. Otherwise the card prompt asks
        // the user to tap again.
        if (LNTReData.nfc == null) {
            /**
             * nfc 检测Nfc打开
             */
            nfcIsOpen();
            getNfcAdapter();
        } else if (LNTReData.nfc != null) {
            if (LNTReData.nfc.NfcReset()) {
                LNTReData.nfc.nfcClose();
                mAddRecharge.addRecharge(activity, this, handler, 201, username);
            } else {
                mDialogView.show();
            }
        }
    }

    /**
     * 请求充值接口
     */
    private void sendComplaintSelect() {
        // The card prompt is closed so it cannot catch a tag while the order search runs.
        if (mDialogView.isShowing()) {
            mDialogView.dismiss();
        }
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw, for example a SecurityException without the phone-state
        // permission, and the terminal number then falls back to "unknown".
        try {
            LNTReData.terminalno = tm.getDeviceId();
        } catch (Exception e) {
            LNTReData.terminalno = "unknown";
        }
        LNTReData.terminalmodel = android.os.Build.MODEL;                                // 手机型号
        LNTReData.manufacturer = android.os.Build.MANUFACTURER;                          //获取设备生产商
        LNTReData.terminalver = android.os.Build.VERSION.RELEASE;                    //系统类型和版本
        LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(this) + "";            // 手机app版本
        // The default is applied only when connecttype is empty, so a connect type chosen earlier
        // in case 12 is kept for later logins.
        if (TextUtils.isEmpty(LNTReData.connecttype)) {
            LNTReData.connecttype = "2";
        }
        appLogin = new String[3];
        appLogin[0] = LNTReData.platform;
        appLogin[1] = "{\"userid\":\"" + username + "\"}";
        appLogin[2] = "2";
        // The login packet goes into the same post_input[0] slot that case 10 reuses, and it is
        // sent with the "order_recharge" tag.
        LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(appLogin);
        mLNTReHttpClient.post_connect(this, handler, "order_recharge");

    }

    /**
     * 检查NFC是否打开
     */
    private void nfcIsOpen() {
        // There are three outcomes: a toast when NFC is unsupported, the open-NFC dialog when it
        // is switched off, and otherwise setting up the adapter and showing the card prompt.
        if (mNfcUtil.isSupportNFCFunction()) {
            if (!mNfcUtil.isNFCFFunctionOpen()) {
                if (!mDialogOpenNfc.isShowing()) {
                    mDialogOpenNfc.show();
                }
            } else {
                if (mDialogOpenNfc.isShowing()) {
                    mDialogOpenNfc.dismiss();
                }
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
                // The card prompt is shown only when no reader exists yet, because getNfc handles
                // an existing reader itself.
                if (LNTReData.nfc == null) {
                    mDialogView.show();
                }
            }
        } else {
            showToast("lntsdk_no_nfc");
        }
    }

    private void getNfcAdapter() {
        // Without an adapter, foreground dispatch is never enabled, so tags are not routed to
        // onNewIntent.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
        }
    }

    /**
     * 显示提示信息
     *
     * @param id 字符串资源名
     */
    private void showToast(String id) {
        // id is a string resource name resolved at runtime, for example "lntsdk_no_nfc".
        String string = getResources().getString(CPResourceUtil.getStringId(this, id));
        ToastUtil.showToast(this, string);
    }


    @Override
    public void onComplaint(String cardNumber, String amount, String orderNo, String time, final int position) {
        // Stores the row position in the same field that case 4 uses, then passes the order's
        // fields and the user id to ComplaintSubmit as extras.
        this.position = position;
        Intent intent = new Intent(this, ComplaintSubmit.class);
        intent.putExtra("amount", amount);
        intent.putExtra("order", orderNo);
        intent.putExtra("time", time);
        intent.putExtra("card", cardNumber);
        intent.putExtra("username", username);
        startActivity(intent);

    }


    /**
     * 检查卡号后10位是否与补充订单卡号相同
     */
    private boolean parserCardNumber(String strCardNumber){
        // The card number is pulled from the JSON text, and a true result from verificationData
        // means it is treated as unreadable.
        LNTReData.LntLog("NFC", "strCardNumber = " + strCardNumber);
        String number = JsonUtil.parserString(strCardNumber);
        if (Verification.verificationData(number)) {
            ToastUtil.showToast(this, "读取卡号失败");
            return false;
        }else {
            // Only the last ten characters are compared, so both the read number and order_ljid
            // need at least ten characters. For example, a number ending in "1234567890" matches
            // any order id with the same last ten characters, whatever comes before them.
            String subNumber = number.substring(number.length() - 10, number.length());
            String subOrderNumber = LNTReData.order_ljid.substring(LNTReData.order_ljid.length() - 10, LNTReData.order_ljid.length());
            if (subNumber.equals(subOrderNumber)) {
                return true;
            }
        }
        return false;
    }



}
