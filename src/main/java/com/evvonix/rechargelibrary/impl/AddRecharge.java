/*
 * Runs a card top-up session over one of several transports chosen by a type code: a Quintic
 * device driven through PowerUtil, the phone's NFC, a watch through WatchUtil, OMA through
 * OMAUtil, or a connect-factory device through ConnectImplUtil. addRecharge connects the chosen
 * transport, then the private handler runs a staged exchange: each stage posts a packet built by
 * LntCzPacketAnalyze through LNTReHttpClient, turns the reply into the command batch tc_byte,
 * sends it, and posts the collected responses (LNTReData.get_reqinfo) to the next endpoint:
 * recharge_init_business, recharge_init, recharge_business, then recharge_submit. message_type
 * records which stage's card responses are pending, and most session data lives in static
 * LNTReData fields shared with the helpers.
 */
package com.evvonix.rechargelibrary.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticException;

import com.example.android.bluetoothlegatt.ConnectBLEFactoryImpl;
import com.example.android.bluetoothlegatt.utils.ServiceUtils;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;
import com.evvonix.rechargelibrary.entity.Recharge;
import com.evvonix.rechargelibrary.entity.RechargeInit;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.garbebex.sharkey.business.Business;

/**
 * Registers itself as AddRechargeUtil.closeInterface in addRecharge, so the host can reach onClose
 * and stop callbacks that arrive after the screen is gone.
 */
public class AddRecharge implements CloseCallbackInterface {

    private Activity activity;
    private Context context;
    private PendingIntent mPendingIntent;
    private NfcAdapter mNfcAdapter;
    private LNTReHttpClient mLNTReHttpClient;
    /**
     * Transport selector copied from addRecharge; the handler branches on 200 to 204 at every
     * stage, so it must stay fixed for the whole session.
     */
    private int typeCode;
    private DialogCollections mDialogShConnect;
    /**
     * Saved device address; an empty value makes findDevice scan for any device and ask the user
     * to confirm it.
     */
    private String MAC;
    /**
     * Index of the next command to send on the type 200 path, advanced once per 102 message; in
     * the card-number query phase it counts the two query commands instead.
     */
    private int content = 1;                // 通讯通道通讯次数

    private DialogWaitNfc mDialogWaitNfc;   // 充值Dialog
    private DialogWait mDialogWait;         // 等待Dialog
    private DialogOpenNfc mDialogOpenNfc;   // 打开NFC功能对话框
    private DialogView mDialogView;      // 提示框
    /**
     * Current command batch, rebuilt from each server reply; tc_log is resized to its length so
     * each response lands in the slot of its command.
     */
    byte[][] tc_byte;                       // 三码合一包
    /**
     * Names the server stage whose card responses are pending; cases 102 and 304 read it to pick
     * the next endpoint, and "query_cardid" marks the OMA card-number query.
     */
    private String message_type = "";      // 区分接口方法信息
    private boolean isNext = true;
    private String username;               //用户ID
    /**
     * Set when the user agrees to open the watch app, read by the host through openWatchApp and
     * cleared with setIsOpenWatchApp.
     */
    private boolean isOpenWatchApp = false;
    /**
     * Holds query commands: slot 0 is sent by case 101, slot 1 by the first 102 of the query
     * phase, and case 109 passes the whole array to OMAUtil; addRecharge sets slots 0 and 1 to
     * empty arrays.
     */
    public byte[][] zl_str = new byte[30][];                // 钱包指令存储初始化
    /**
     * True while the type 200 path is in the card-number query phase (case 101 sets it); case 7
     * clears it so later 102 messages walk tc_byte instead.
     */
    private boolean isQueryCardNum = true;  //匹配卡号
    private NFCUtil mNfcUtil;
    private Handler mHandler;
    private ConnectImplUtil mConnectImplUtil;
    /**
     * Outcome of compareValue, taken just before recharge_submit is posted; case 13 uses it to
     * choose between the success dialog and the server's message.
     */
    private boolean rechargeSuccess = false;


    /**
     * Entry point: stores the caller's activity, context, result handler and user id, builds the
     * dialogs, then starts the connect step for the given type; every later step arrives as a
     * message on handler, and a success confirmation is sent back to the caller's handler as what
     * 4.
     */
    public void addRecharge(Activity mActivity, Context mContext, Handler handler, int type, String user_id) {
        activity = mActivity;
        context = mContext;
        typeCode = type;
        mHandler = handler;
        mLNTReHttpClient = new LNTReHttpClient();

        // The loading animation is looked up as an "anim" resource unless LNTReData.compiler
        // equals RechargeUtil.STUDIO, in which case the same name is looked up as a "drawable".
        String utils = "anim";
        if (!StringUtilLNT.isEmpty(LNTReData.compiler) && LNTReData.compiler.equals(RechargeUtil.STUDIO)) {
            utils = "drawable";
        }
        int DRAWABLE = context.getResources().getIdentifier("lntsdk_loading_blue", utils, context.getPackageName());
        mDialogWaitNfc = new DialogWaitNfc(context, DRAWABLE, "");
        mDialogWait = new DialogWait(context);
        mDialogShConnect = new DialogCollections(context);
        mDialogOpenNfc = new DialogOpenNfc(context);
        mDialogView = new DialogView(context, context.getResources().getIdentifier("", "drawable", context.getPackageName()), "");
        mNfcUtil = new NFCUtil(context);
        // Only the first two query slots get empty arrays here; case 101 and the query phase of
        // case 102 send exactly these two.
        zl_str[0] = new byte[]{};
        zl_str[1] = new byte[]{};
        // Must be set before any callback can fire, so onClose can null the activity that
        // findDevice's callbacks check.
        AddRechargeUtil.closeInterface = this;
        //蓝牙连接
        LNTReData.mShared = mContext.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        // The address is read from the "recharge_mac" preferences that findDevice writes under the
        // key "mac"; TextUtils.isEmpty also catches null, so MAC is never null afterwards.
        MAC = LNTReData.mShared.getString("mac", "");
        if (TextUtils.isEmpty(MAC)) {
            MAC = "";
        }
        username = user_id;

        // Type 200: when Bluetooth is ready, a cached LNTReData.device skips the scan and powers
        // the device on directly, with replies coming to handler; when setBluetooth returns false
        // the flow resumes later through case 209.
        if (type == 200) {

            LNTReData.connecttype = "3";

            //蓝牙电源操作
            if (setBluetooth(mActivity, mContext)) {
                if (LNTReData.device == null) {
                    findDevice(context, MAC);
                } else {
                    showDialogBar("");
                    mDialogWaitNfc.setprogressBar(0);
                    PowerUtil.PowerOn(mContext, this.handler, mActivity);
                }
            }
        } else if (type == 201) {

            // Type 201 needs no connect step and goes straight to the login stage; its card
            // commands run synchronously in nfcSend.
            LNTReData.connecttype = "2";

            sendNfcBusiness();
        } else if (type == 202) {

            LNTReData.connecttype = "3";

            // Type 202 stops here unless checkUpdateInfo accepts the "com.garbebex.sharkeyII"
            // package.
            PayControl mPayControl = new PayControl(context);
            if (!mPayControl.checkUpdateInfo("com.garbebex.sharkeyII")) {
                return;
            }

            if (setBluetooth(mActivity, mContext)) {
                // No cached watch business means connecting first; a cached one with bleState true
                // goes straight to the device id query, otherwise the user is asked to open the
                // watch app.
                if (LNTReData.business == null) {
                    mDialogWait.setTips("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd...");
                    mDialogWaitShow();
                    WatchUtil.connectWatch(context, this.handler);
                } else {
                    if (LNTReData.business.bleState()) {
                        showDialogBar("");
                        mDialogWaitNfc.setprogressBar(0);
                        WatchUtil.getDeviceId(context, this.handler);
                    } else {
                        showStartAppDialog();
                    }
                }
            }

        } else if (type == 203) {
            LNTReData.connecttype = "2";

            // Type 203 opens the OMA channel; its reply and the card-number query arrive on
            // handler (case 109 starts the query), and a failure to connect only shows a toast.
            try {
                OMAUtil.connect(context, this.handler);
            } catch (Exception e) {
                showToast("");
            }
        } else if (type == 204) {
            LNTReData.connecttype = "2";

            // mConnectImplUtil exists only for type 204, and every handler branch that touches it
            // is guarded by typeCode 204; a live connection skips straight to login.
            mConnectImplUtil = new ConnectImplUtil();
            if (setBluetooth(mActivity, mContext)) {
                if (mConnectImplUtil.linkLoveConnectState()) {
                    sendNfcBusiness();
                } else {
                    connectLinkLove();
                }
            }
        }
    }

    /**
     * First server stage: builds an APPLogin packet from the platform, the user id as JSON and
     * chargeType "3" into post_input[0] and posts it under "recharge_init_business", the same tag
     * case 7 sets as message_type; the progress dialog is shown at 0 first.
     */
    public void sendNfcBusiness() {

        LNTReData.LntLog("", "");
        showDialogBar("");
        mDialogWaitNfc.setprogressBar(0);
        LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(
                new String[]{
                        LNTReData.platform,   //platform
                        "{\"userid\":\"" + username + "\"}",      //user
                        "3"                         //chargeType
                }
        );
        mLNTReHttpClient.post_connect(activity, handler, "recharge_init_business");
    }

    /**
     * True only when the hint dialog exists and is currently on screen.
     */
    public boolean isDialogView() {
        return mDialogView != null && mDialogView.isShowing();
    }


    /**
     * Scans through LNTReData.quinticDeviceFactory; both callbacks switch to the UI thread before
     * touching dialogs, and both do nothing once onClose has set activity to null.
     */
    private void findDevice(Context context, String deviceMac) {
        LNTReData.LntLog("", "\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd    MAC\ufffd\ufffd" + deviceMac);
        mDialogWait.setTips("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd...");
        mDialogWaitShow();
        // On success the device is cached in LNTReData.device, so a later addRecharge with type
        // 200 skips the scan.
        QuinticCallback<QuinticDevice> callback = new QuinticCallback<QuinticDevice>() {
            @Override
            public void onComplete(final QuinticDevice result) {
                super.onComplete(result);
                if (activity != null) {
                    LNTReData.device = result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no saved address, the found device blinks its LED and the user
                            // must confirm it; only a confirmed device's address is trimmed,
                            // stored and written to preferences before power-on.
                            if (TextUtils.isEmpty(MAC)) {
                                PowerUtil.led_show(activity, LNTReData.device);
                                mDialogWaitDismiss();
                                mDialogShConnect.setDialogListener(new DialogListener() {
                                    @Override
                                    public void positive(Object... param) {
                                        showDialogBar("");
                                        mDialogWaitNfc.setprogressBar(0);
                                        LNTReData.MAC = LNTReData.device.getAddress().trim();
                                        LNTReData.putString("mac", LNTReData.MAC);
                                        PowerUtil.PowerOn(context, handler, activity);
                                    }

                                    @Override
                                    public void negative() {
                                        // Declining rescans with an empty address, which searches
                                        // for any device again instead of the same one.
                                        findDevice(context, "");
                                    }
                                });
                                mDialogShConnect.setDialogText("");
                                mDialogShConnect.show();
                            } else {
                                mDialogWaitDismiss();
                                showDialogBar("");
                                mDialogWaitNfc.setprogressBar(0);
                                LNTReData.MAC = LNTReData.device.getAddress().trim();
                                LNTReData.putString("mac", LNTReData.MAC);
                                PowerUtil.PowerOn(context, handler, activity);
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(QuinticException e) {
                super.onError(e);
                // On scan failure the user may retry with the saved address; declining only closes
                // the wait dialogs and leaves the session idle.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialogWaitDismiss();
                            mDialogShConnect.setDialogText("\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
                            mDialogShConnect.setDialogListener(new DialogListener() {
                                @Override
                                public void positive(Object... param) {
                                    findDevice(context, MAC);
                                }

                                @Override
                                public void negative() {
                                    mDialogWaitDismiss();
                                }
                            });
                            mDialogShConnect.show();
                        }
                    });
                }
            }
        };
        // A null or empty address scans for any device; otherwise the scan targets that address.
        if (deviceMac == null || deviceMac.isEmpty())
            LNTReData.quinticDeviceFactory.findDevice(callback);
        else
            LNTReData.quinticDeviceFactory.findDevice(deviceMac, callback);
    }


    /**
     * 判断蓝牙是否正常
     */
    @SuppressLint("NewApi")
    private boolean setBluetooth(final Activity activity, final Context mContext) {

        // Returns true only if the API level is at least 18, an adapter exists and it is enabled;
        // a disabled adapter yields false and a prompt whose confirm button enables Bluetooth and
        // later posts 209, so the caller must stop and wait for that message.
        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        int SDKVersionNumber = LNTReData.getSDKVersionNumber();
        // Checks if Bluetooth is supported on the device.
        if (SDKVersionNumber < 18) {
            showToast(mContext, "");
            return false;
        }

        if (mBluetoothAdapter == null) {
            showToast(mContext, "");
            return false;
        } else if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                mDialogShConnect.setDialogText("");
                mDialogShConnect.setDialogListener(new DialogListener() {
                    @Override
                    public void positive(Object... param) {
                        mDialogWait.setTips("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd...");
                        mDialogWaitShow();
                        mBluetoothAdapter.enable();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                                final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                                // The background thread loops until the adapter reports enabled,
                                // then posts 209 exactly once and ends; handler case 209 resumes
                                // the connect step for the current type.
                                while (true) {
                                    if (mBluetoothAdapter.isEnabled()) {
                                        LNTReData.LntLog("", "msg.what = 202");
                                        Message msg = new Message();
                                        msg.what = 209;
                                        handler.sendMessage(msg);
                                        break;
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void negative() {

                    }
                });
                mDialogShConnect.show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Central state machine: PowerUtil, WatchUtil, OMAUtil, ConnectImplUtil and LNTReHttpClient
     * all post to it, and it moves through server replies 7, 8 and 9, card completions 102 and
     * 304, the submit reply 13 and connection events; its order relies on tc_byte, message_type
     * and content staying untouched between messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The handler shows the success dialog directly when it receives a 4.
                case 4:     //充值成功
                    showRechargeSuccess();
                    break;
                // Submit reply: the dialog follows rechargeSuccess, set from compareValue before
                // the submit was posted; on failure msg.obj holds the server's text and a type 204
                // connection is closed.
                case 13:    //充值提交返回
                    if (rechargeSuccess) {
                        showRechargeSuccess();
                    } else {
                        String REReturnMessage = (String) msg.obj;
                        mDialogWaitDismiss();
                        showToast(REReturnMessage);
                        if (typeCode == 204) {
                            mConnectImplUtil.closeLinkLoveConnect(context);
                        }
                    }
                    break;
                // Reply to recharge_init_business with msg.obj as a String array of commands;
                // setting message_type here tells 102 and 304 that the next post is recharge_init.
                case 7:     //返回报文和下发
                    message_type = "recharge_init_business";
                    isQueryCardNum = false;
                    content = 0;
                    String[] reqinfo_qb = (String[]) msg.obj;
                    // OMA uses its own conversion of the reply into byte commands, all other types
                    // use tore2byte.
                    if (typeCode == 203) {
                        tc_byte = LntCzPacketAnalyze.OMAtore2byte(reqinfo_qb);      //服务器返回的报文转成byte[]
                    } else {
                        tc_byte = LntCzPacketAnalyze.tore2byte(reqinfo_qb);
                    }
                    // Responses are collected per command index, and tc_byte_tab tells the helpers
                    // which command is in flight.
                    LNTReData.tc_log = new String[tc_byte.length];
                    LNTReData.tc_byte_tab = 0;
                    // Type 200 sends only the first command; each later one is sent from case 102
                    // when the previous one completes.
                    if (typeCode == 200) {
                        PowerUtil.Transmission(tc_byte[0], handler, activity, context, "", 0);
                    } else if (typeCode == 201) {
                        // Type 201 resets NFC, runs the whole batch synchronously, and posts
                        // recharge_init from here without waiting for a transport message.
                        LNTReData.nfc.NfcReset();
                        if (nfcSend(tc_byte.length)) {
                            String reqinfo = LNTReData.get_reqinfo();
                            LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(
                                    new String[]{
                                            LNTReData.platform,   //platform
                                            "{\"userid\":\"" + username + "\"}",      //user
                                            LNTReData.app_login_pki, //pki
                                            LNTReData.createAutoLoadOrder_order,        //orderid
                                            LNTReData.cz_cost + "",                  //amount
                                            "01",                             //paymethod
                                            "20",                             //paytype
                                            LNTReData.app_login_serial,      //serialno
                                            "0",                              //chargeType
                                            reqinfo
                                    }
                            );
                            mLNTReHttpClient.post_connect(context, handler, "recharge_init");
                        } else {

                            showToast("");
                            mDialogWaitDismiss();
                        }
                    } else if (typeCode == 202) {
                        // Types 202, 203 and 204 send the whole batch and report back in case 304,
                        // where message_type picks the next endpoint.
                        WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                    } else if (typeCode == 203) {
                        try {
                            OMAUtil.openCommunication();
                            OMAUtil.sendTransmit(handler, tc_byte);
                        } catch (Exception e) {
                            mDialogWaitDismiss();
                            showToast("");
                        }
                    } else if (typeCode == 204) {
                        // Power-on for type 204 runs on a separate thread, and the batch is sent
                        // only if power-on reports true.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean openState = (boolean) LNTReData.connectFactoryImpl.powerOn();
                                if (openState) {
                                    mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                                }
                            }
                        }).start();
                    }
                    mDialogWaitNfc.setprogressBar(25);
                    break;

                // Reply to recharge_business, the last card stage: the Recharge's toreader text is
                // parsed into the request array, sent to the card, and the result is then checked
                // and posted to recharge_submit; progress moves to 75.
                case 9:     //返回充值订单并夹交易记录上送
                    message_type = "recharge_business";
                    LNTReData.LntLog("NFC", "message_type = " + message_type);
                    Recharge recharge = new Recharge();
                    recharge = (Recharge) msg.obj;
                    recharge.setCpu_load_reqinfo_json(LntCzPacketAnalyze.jx_toreader(recharge.getCpu_load_toreader()));
                    if (typeCode == 203) {
                        tc_byte = LntCzPacketAnalyze.OMAtore2byte(recharge.getCpu_load_reqinfo_json());      //服务器返回的报文转成byte[]
                    } else {
                        tc_byte = LntCzPacketAnalyze.tore2byte(recharge.getCpu_load_reqinfo_json());      //服务器返回的报文转成byte[]
                    }
                    LNTReData.tc_log = new String[tc_byte.length];
                    LNTReData.LntLog("", "" + recharge.getCpu_load_reqinfo_json());
                    if (typeCode == 200) {          //蓝牙
                        sendTransmission(recharge.getCpu_load_reqinfo_json());
                    } else if (typeCode == 201) {    //NFC
                        // For NFC the check happens here because the batch has already run
                        // synchronously; the responses are submitted whether or not they matched.
                        if (nfcSend(tc_byte.length)) {
                            if (compareValue()) {
                                rechargeSuccess = true;
                            } else {
                                rechargeSuccess = false;
                            }

                            String reqinfo = LNTReData.get_reqinfo();
                            LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(
                                    new String[]{
                                            LNTReData.platform,   //platform
                                            "{\"userid\":\"" + username + "\"}",      //user
                                            LNTReData.app_login_pki, //pki
                                            LNTReData.app_login_serial,      //serialno
                                            "0",                              //chargeType
                                            reqinfo                           //reqinfo
                                    }
                            );
                            mLNTReHttpClient.post_connect(context, handler, "recharge_submit");
                        } else {

                            showToast("");
                            mDialogWaitDismiss();
                        }
                    } else if (typeCode == 202) {
                        WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                    } else if (typeCode == 203) {
                        OMAUtil.sendTransmit(handler, tc_byte);
                    } else if (typeCode == 204) {
                        mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                    }
                    mDialogWaitNfc.setprogressBar(75);
                    break;

                // Reply to recharge_init: the RechargeInit's toreader text becomes the next batch,
                // whose responses are posted to recharge_business; progress moves to 50.
                case 8:     //返回充值初始化报文并下发
                    message_type = "recharge_init";
                    LNTReData.LntLog("NFC", "message_type = " + message_type);
                    RechargeInit rechargeInit = (RechargeInit) msg.obj;
                    rechargeInit.setCpu_loadInit_reqinfo_json(LntCzPacketAnalyze.jx_toreader(rechargeInit.getCpu_loadInit_toreader()));
                    if (typeCode == 203) {
                        tc_byte = LntCzPacketAnalyze.OMAtore2byte(rechargeInit.getCpu_loadInit_reqinfo_json());      //服务器返回的报文转成byte[]
                    } else {
                        tc_byte = LntCzPacketAnalyze.tore2byte(rechargeInit.getCpu_loadInit_reqinfo_json());      //服务器返回的报文转成byte[]
                    }
                    LNTReData.tc_log = new String[tc_byte.length];
                    if (typeCode == 200) {          //蓝牙
                        // Type 200 rebuilds tc_byte through sendTransmission, which also resets
                        // tc_byte_tab and sends the first command.
                        sendTransmission(rechargeInit.getCpu_loadInit_reqinfo_json());
                    } else if (typeCode == 201) {    //NFC
                        if (nfcSend(tc_byte.length)) {
                            String reqinfo = LNTReData.get_reqinfo();
                            LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(
                                    new String[]{
                                            LNTReData.platform,   //platform
                                            "{\"userid\":\"" + username + "\"}",      //user
                                            LNTReData.app_login_pki, //pki
                                            LNTReData.app_login_serial,      //serialno
                                            "0",                              //chargeType
                                            reqinfo
                                    }
                            );
                            mLNTReHttpClient.post_connect(context, handler, "recharge_business");
                        } else {

                            showToast("");
                            mDialogWaitDismiss();
                        }
                    } else if (typeCode == 202) {
                        WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                    } else if (typeCode == 203) {
                        OMAUtil.sendTransmit(handler, tc_byte);
                    } else if (typeCode == 204) {
                        mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                    }
                    mDialogWaitNfc.setprogressBar(50);
                    break;

                // The card id read through ConnectImplUtil is checked against the order's card
                // before login.
                case 310:   //发送查询订单号
                    showAddOrderId(LNTReData.linklove_ljid);
                    break;
                case 311:   //获取订单号失败
                    mDialogWaitDismiss();
                    showToast("");
                    break;

                // The watch's card id is checked the same way.
                case 303:   //发送查询订单号
                    showAddOrderId(LNTReData.wq_ljid);
                    break;
                case 305:   //获取手表list列表失败
                    mDialogWaitDismiss();
                    showToast("");
                    break;

                // Transports 202, 203 and 204 report a finished batch here; the collected
                // responses go to the endpoint after the stage in message_type.
                case 304: {   //处理单片机发来的数据

                    String reqinfo = LNTReData.get_reqinfo();
                    if (message_type.equals("recharge_init_business")) {
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(
                                new String[]{
                                        LNTReData.platform,   //platform
                                        "{\"userid\":\"" + username + "\"}",      //user
                                        LNTReData.app_login_pki, //pki
                                        LNTReData.createAutoLoadOrder_order,        //orderid
                                        LNTReData.cz_cost + "",                  //amount
                                        "01",                             //paymethod
                                        "20",                             //paytype
                                        LNTReData.app_login_serial,      //serialno
                                        "0",                              //chargeType
                                        reqinfo
                                }
                        );
                        mLNTReHttpClient.post_connect(context, handler, "recharge_init");
                    } else if (message_type.equals("recharge_init")) {

                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(
                                new String[]{
                                        LNTReData.platform,   //platform
                                        "{\"userid\":\"" + username + "\"}",      //user
                                        LNTReData.app_login_pki, //pki
                                        LNTReData.app_login_serial,      //serialno
                                        "0",                              //chargeType
                                        reqinfo
                                }
                        );
                        mLNTReHttpClient.post_connect(context, handler, "recharge_business");
                    } else if (message_type.equals("recharge_business")) {
                        // In the final stage the transport is closed before the result check,
                        // since no more card commands follow.
                        if (typeCode == 203) {
                            OMAUtil.closeCommunication();
                        } else if (typeCode == 202) {
                            LNTReData.business.close();
                        }

                        if (typeCode == 204) {
                            LNTReData.connectFactoryImpl.powerOff();
                            mConnectImplUtil.closeLinkLoveConnect(context);
                        }

                        //核对充值结果
                        if (compareValue()) {
                            rechargeSuccess = true;
                        } else {
                            rechargeSuccess = false;
                        }
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(
                                new String[]{
                                        LNTReData.platform,   //platform
                                        "{\"userid\":\"" + username + "\"}",      //user
                                        LNTReData.app_login_pki, //pki
                                        LNTReData.app_login_serial,      //serialno
                                        "0",                              //chargeType
                                        reqinfo                           //reqinfo
                                }
                        );
                        mLNTReHttpClient.post_connect(context, handler, "recharge_submit");
                    } else if (message_type.equals("query_cardid")) {
                        if (typeCode == 203) {
                            showAddOrderId(getOMACardId());
                        }
                    }
                    break;
                }
                // Watch connected: the device id is requested only when the link is up and
                // Business.getElectricQuantity() is above 0, otherwise the session stops with a
                // toast or the open-app prompt.
                case 301:   //发送查询订单号

                    if (LNTReData.business.bleState()) {
                        if (Business.getElectricQuantity() > 0) {
                            WatchUtil.getDeviceId(context, handler);
                        } else {
                            mDialogWaitDismiss();
                            showToast("");
                        }
                    } else {
                        mDialogWaitDismiss();
                        showStartAppDialog();
                    }
                    break;
                case 302:   //获取订单号失败
                    mDialogWaitDismiss();
                    showToast("");
                    break;

                // Type 200 completion of one command. Example with 3 commands and content 1: the
                // first 102 sends tc_byte[1] and content becomes 2, the second sends tc_byte[2]
                // and content becomes 3, the third finds content equal to 3, posts the next stage
                // and resets content to 1.
                case 102:   //发送206指令

                    LNTReData.LntLog("", "isQueryCardNum = " + isQueryCardNum);
                    // Query phase: with content 1 the second query command goes out and content
                    // becomes 2; the next 102 compares the card id in LNTReData.sh_ljid with the
                    // order.
                    if (isQueryCardNum) {
                        if (content == 1) {
                            PowerUtil.Transmission(zl_str[1], handler, activity, context, "query", 1);
                            content++;
                        } else {
                            showAddOrderId(LNTReData.sh_ljid);
                        }
                    } else {
                        if (content <= tc_byte.length) {
                            if (content < tc_byte.length) {
                                LNTReData.tc_byte_tab = content;
                                LNTReData.LntLog("", "send: " + content + "     " + tc_byte.length + "  " + LNTReData.formatBytes(tc_byte[content]));
                                PowerUtil.Transmission(tc_byte[content], handler, activity, context, "", 0);
                            }
                            // Every command has completed, so the collected responses are posted
                            // to the endpoint after the current stage.
                            if (content == tc_byte.length) {
                                if (message_type.equals("recharge_init_business")) {
                                    String reqinfo = LNTReData.get_reqinfo();
                                    LNTReData.LntLog("", "\ufffd\ufffd\u05b5\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd    \ufffd\ufffd\ufffd\ufffd\ufffd\u0163\ufffd" + LNTReData.createAutoLoadOrder_order + "" + LNTReData.cz_cost);
                                    LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(
                                            new String[]{
                                                    LNTReData.platform,   //platform
                                                    "{\"userid\":\"" + username + "\"}",      //user
                                                    LNTReData.app_login_pki, //pki
                                                    LNTReData.createAutoLoadOrder_order,        //orderid
                                                    LNTReData.cz_cost + "",                  //amount
                                                    "01",                             //paymethod
                                                    "20",                             //paytype
                                                    LNTReData.app_login_serial,      //serialno
                                                    "0",                              //chargeType
                                                    reqinfo
                                            }
                                    );
                                    mLNTReHttpClient.post_connect(context, handler, "recharge_init");
                                } else if (message_type.equals("recharge_init")) {
                                    String reqinfo = LNTReData.get_reqinfo();
                                    LNTReData.LntLog("", "\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd  ");
                                    LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(
                                            new String[]{
                                                    LNTReData.platform,   //platform
                                                    "{\"userid\":\"" + username + "\"}",      //user
                                                    LNTReData.app_login_pki, //pki
                                                    LNTReData.app_login_serial,      //serialno
                                                    "0",                              //chargeType
                                                    reqinfo
                                            }
                                    );
                                    mLNTReHttpClient.post_connect(context, handler, "recharge_business");
                                } else if (message_type.equals("recharge_business")) {
                                    if (compareValue()) {
                                        rechargeSuccess = true;
                                    } else {
                                        rechargeSuccess = false;
                                    }

                                    String reqinfo = LNTReData.get_reqinfo();
                                    LNTReData.LntLog("", "" + reqinfo);
                                    LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(
                                            new String[]{
                                                    LNTReData.platform,   //platform
                                                    "{\"userid\":\"" + username + "\"}",      //user
                                                    LNTReData.app_login_pki, //pki
                                                    LNTReData.app_login_serial,      //serialno
                                                    "0",                              //chargeType
                                                    reqinfo                           //reqinfo
                                            }
                                    );
                                    mLNTReHttpClient.post_connect(context, handler, "recharge_submit");
                                }
                                content = 1;
                            } else {
                                content++;
                            }
                        }
                    }
                    break;
                // The device is powered: the first query command is sent and the query phase of
                // case 102 begins.
                case 101:   //开电并发送206指令

                    PowerUtil.Transmission(zl_str[0], handler, activity, context, "query", 0);
                    isQueryCardNum = true;
                    break;
                case 103:   //蓝牙充值关电
                    mDialogWaitDismiss();
                    break;
                case 106:   //蓝牙超时

                    mDialogWaitDismiss();
                    showToast("");
                    break;
                // OMA card-number query: message_type "query_cardid" makes case 304 extract the
                // card id from the responses.
                case 109:   //OMA查询卡号
                    message_type = "query_cardid";
                    try {
                        OMAUtil.openCommunication();
                        OMAUtil.sendTransmit(handler, zl_str);
                    } catch (Exception e) {
                        mDialogWaitDismiss();
                        showToast("");
                    }
                    break;
                // Bluetooth has just been switched on by setBluetooth's prompt; the connect step
                // for the current Bluetooth type is retried, and types 201 and 203 need no such
                // step.
                case 209:   //打开蓝牙回调
                    if (typeCode == 200) {
                        findDevice(context, MAC);
                    } else if (typeCode == 202) {
                        WatchUtil.connectWatch(context, handler);
                    } else if (typeCode == 204) {
                        connectLinkLove();
                    }
                    break;
                case 16:
                    mDialogWaitDismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives a message only when connectLinkLove's power-on fails; the message content is
     * ignored.
     */
    private Handler powerOn = new Handler() {
        public void handleMessage(Message msg) {
            mDialogWaitDismiss();
            showToast("");
        }
    };

    /**
     * Uses the context passed in, so setBluetooth can call it with its own argument.
     */
    private void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Goes through ToastUtil with the context stored by addRecharge.
     */
    private void showToast(String text) {
        ToastUtil.showToast(context, text);
    }

    /**
     * Showing only when hidden keeps repeated calls from stacking the same wait dialog.
     */
    private void mDialogWaitShow() {
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    /**
     * 充值结束，关闭充值Dialog和等待Dialog
     */
    private void mDialogWaitDismiss() {
        // Both the wait dialog and the progress dialog are closed, so any exit path can call this
        // once.
        if (mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
        if (mDialogWaitNfc.isShowing()) {
            mDialogWaitNfc.dismiss();
        }
    }

    /**
     * The progress dialog is opened only if hidden; when it is already up, the tips passed in are
     * not applied.
     */
    private void showDialogBar(String tips) {
        if (!mDialogWaitNfc.isShowing()) {
            mDialogWaitNfc.showProgressBar(tips);
        }
    }

    /**
     * Nulling activity stops findDevice's callbacks from touching dialogs; clearing the static
     * device and business makes the next addRecharge scan or reconnect.
     */
    @Override
    public void onClose() {
        activity = null;
        if (LNTReData.device != null) {
            LNTReData.device = null;
        }
        if (LNTReData.business != null) {
            LNTReData.business = null;
        }
    }

    /**
     * Sends the first s commands of tc_byte one by one through LNTReData.nfc, storing each
     * hex-formatted response in tc_log[i] for compareValue and get_reqinfo; a response of "6900"
     * is stored too and shows one toast per batch; the method returns true once the loop ends.
     */
    private boolean nfcSend(int s) {

        boolean notify = false;

        for (int i = 0; i < s; i++) {
            LNTReData.LntLog("NFC", "send " + i + " = " + LNTReData.formatBytes(tc_byte[i]));
            String s1 = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(tc_byte[i]));
            LNTReData.LntLog("NFC", "result " + i + " = " + s1);
            if (!s1.equals("6900")) {
                LNTReData.tc_log[i] = s1;
            } else {
                if (s1.equals("6900")) {
                    LNTReData.tc_log[i] = s1;
                    if (!notify) {
                        showToast("");
                        notify = true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 手表打开连接的APP
     */
    private void showStartAppDialog() {
        // Confirming launches the watch app and sets isOpenWatchApp for the host to check on
        // return; declining drops the cached business, so the next attempt connects again.
        mDialogShConnect.setDialogText("");
        mDialogShConnect.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... param) {
                isOpenWatchApp = true;
                WatchUtil.startWatchApp(context);
            }

            @Override
            public void negative() {
                LNTReData.business = null;
            }
        });
        mDialogShConnect.show();
    }

    /**
     * A card id matching the order closes only the plain wait dialog, keeps the progress dialog
     * and starts login; a mismatch closes every dialog, closes a type 204 connection and shows a
     * return dialog whose buttons do nothing.
     */
    private void showAddOrderId(String order_ljid) {
        if (parserCardNumber(order_ljid)) {
            if (mDialogWait.isShowing()) {
                mDialogWait.dismiss();
            }
            sendNfcBusiness();
        } else {
            mDialogWaitDismiss();

            if (typeCode == 204) {
                mConnectImplUtil.closeLinkLoveConnect(context);
            }
            mDialogShConnect.setDialogText("");
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... param) {
                }

                @Override
                public void negative() {

                }
            });
            mDialogShConnect.showReturnDialog();

        }
    }

    /**
     * 手表打开APP完成后状态
     *
     * @return true - 返回打开手表APP状态
     */
    public boolean openWatchApp() {
        // Returns the flag set by the open-app prompt; it stays set until setIsOpenWatchApp clears
        // it.
        if (!isOpenWatchApp) {
            return false;
        }
        return isOpenWatchApp;
    }

    /**
     * 恢复手表打开APP完成后状态为默认状态
     */
    public void setIsOpenWatchApp() {
        isOpenWatchApp = false;
    }

    /**
     * Compares the last 10 characters of the card id with those of LNTReData.order_ljid and
     * expects both to be at least that long; an empty or null id gives false. Example:
     * "0051000123456789" and "880123456789" both end in "0123456789", so they match.
     */
    private boolean parserCardNumber(String card_number) {
        String newCard = LNTReData.order_ljid;

        if (!TextUtils.isEmpty(card_number)) {
            String nCard = card_number.substring(card_number.length() - 10, card_number.length());
            String oCard = newCard.substring(newCard.length() - 10, newCard.length());
            if (nCard.equals(oCard)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Uses the response to the second query command: null when it is empty or 10 characters or
     * shorter, otherwise its first 16 characters become LNTReData.oma_ljid, are saved to
     * preferences, and the OMA channel is closed.
     */
    private String getOMACardId() {
        String omaCardNum;
        if (TextUtils.isEmpty(LNTReData.tc_log[1]) || LNTReData.tc_log[1].length() <= 10) {
            return omaCardNum = null;
        }
        omaCardNum = LNTReData.tc_log[1].substring(0, 16);
        LNTReData.oma_ljid = omaCardNum;
        String b = LNTReData.oma_ljid.substring(LNTReData.oma_ljid.length() - 10, LNTReData.oma_ljid.length());

        LNTReData.putString("", LNTReData.oma_ljid);
        OMAUtil.closeCommunication();
        return omaCardNum;
    }

    /**
     * For each response slot, drops the last character of expect_return[j] and compares it with
     * the three characters before the last one of tc_log[j]; one mismatch makes the result false.
     * Example: tc_log[j] "ABCD1234" gives "123" and expect_return[j] "1234" gives "123", a match;
     * zero slots give false.
     */
    private boolean compareValue() {
        String s = null, s1 = null;
        boolean success = true;
        boolean return_flag = false;
        for (int j = 0; j < LNTReData.tc_log.length; j++) {
            s = LNTReData.expect_return[j];
            s = s.substring(0, s.length() - 1);
            LNTReData.LntLog("NFC", j + " = " + s);
            s1 = LNTReData.tc_log[j];
            s1 = s1.substring(s1.length() - 4, s1.length() - 1);
            LNTReData.LntLog("NFC", j + " = " + LNTReData.tc_log[j] + " ======== " + s1);
            if (TextUtils.isEmpty(s1) || !s1.equals(s)) {
                return_flag = false;
                LNTReData.LntLog("NFC", "");
                success = false;
            } else {
                if (success) {
                    return_flag = true;
                }
            }
        }
        return return_flag;
    }

    /**
     * Sets progress to 100, closes the wait dialogs and shows a return dialog; confirming it sends
     * what 4 to the handler the caller passed to addRecharge.
     */
    private void showRechargeSuccess() {
        mDialogWaitNfc.setprogressBar(100);
        mDialogWaitDismiss();
        mDialogShConnect.setDialogText("");
        mDialogShConnect.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... param) {
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }

            @Override
            public void negative() {

            }
        });
        mDialogShConnect.showReturnDialog();
    }


    /**
     * Type 200 helper: converts the command array again, resets tc_log and tc_byte_tab, and sends
     * only the first command; case 102 sends the rest using content.
     */
    private void sendTransmission(String[] s) {

        if (typeCode == 203) {
            tc_byte = LntCzPacketAnalyze.OMAtore2byte(s);      //服务器返回的报文转成byte[]
        } else {
            tc_byte = LntCzPacketAnalyze.tore2byte(s);      //服务器返回的报文转成byte[]
        }
        LNTReData.tc_log = new String[tc_byte.length];
        LNTReData.tc_byte_tab = 0;
        LNTReData.LntLog("", "send: " + content + "     " + tc_byte.length + "  " + LNTReData.formatBytes(tc_byte[0]));
        PowerUtil.Transmission(tc_byte[0], handler, activity, context, "", 0);
    }

    /**
     * Connects to the address saved under "linklove_mac", preferring
     * RechargeUtil.applicationContext; the factory is created only once, and if
     * LNTReData.closeConnect is set an existing BLE link is closed first.
     */
    private void connectLinkLove() {
        mDialogWait.setTips("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd...");
        mDialogWaitShow();
        String mac = LNTReData.mShared.getString("linklove_mac", "");
        Context cx;
        if (RechargeUtil.applicationContext != null) {
            cx = RechargeUtil.applicationContext;
        } else {
            cx = context;
        }

        if (LNTReData.connectFactoryImpl == null) {
            if (LNTReData.closeConnect) {
                ServiceUtils.CLOSE_LINK_BLE(cx);
            }
            LNTReData.connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(cx, RechargeUtil.mProvider);
        }

        LNTReData.connectFactoryImpl.connection(cx, mac, new ConnectReturnImpl() {
            @Override
            public void connectResult(boolean isConnect, String deviceId) {
                // After connecting, power-on runs on a separate thread; success asks
                // ConnectImplUtil for the card id through handler, and failure goes to the powerOn
                // handler.
                if (isConnect) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isOpen = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if (isOpen) {
                                mConnectImplUtil.getCardId(handler);
                            } else {
                                Message message = new Message();
                                message.what = 1;
                                powerOn.sendMessage(message);
                            }
                        }
                    }).start();

                } else {
                    mDialogWaitDismiss();
                    showToast("");
                }
            }
        });
    }
}
