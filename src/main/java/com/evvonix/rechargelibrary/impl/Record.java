/*
 * Runs a record query against one of several devices chosen by a type code, and returns either a
 * list of records or a failure message to a RecordCallbackInterface. The public queryRecord and
 * queryBleRecord entry points store the caller's activity, context and callback in fields, check
 * Bluetooth, and then connect or power on the device through helper utilities. Those utilities
 * report progress as numbered messages to the shared handler, and the handler moves the flow on.
 * For type 200 the handler sends the commands in zl_str one reply at a time, using the content
 * counter. The other types finish on message 308 or 309. getListItems builds the result from
 * static arrays in LNTReData, and onClose clears the activity so that later messages are ignored.
 */
package com.evvonix.rechargelibrary.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;
import cn.symenia.quinticble.QuinticException;

import com.evvonix.connectfactorylibrary.ConnectReturnImpl;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录查询
 */
public class Record implements CloseCallbackInterface {
    /**
     * Set to null by onClose. While it is null, the handler drops every message except to clear
     * the watch business object.
     */
    private Activity activity;
    private Context context;
    private DialogWait mDialogWait;
    /**
     * When false, mDialogWaitShow and mDialogWaitDismiss do nothing, so the query runs with no
     * wait dialog.
     */
    private boolean isShowing;
    /**
     * Receives exactly one onSuccess or onFail on most paths. Some branches, such as the type 202
     * branch when the required package is not installed, end without calling it.
     */
    public RecordCallbackInterface recordCallback;
    /**
     * The handler also reads this in cases 308, 309 and 209 to choose which connection to close
     * and which path to resume.
     */
    private int typeCode;//200：手环   202: watch(手表)  203：OMA  204：联乐
    /**
     * When this is empty, findDevice searches for any nearby band and asks the user to confirm
     * that its LED is lit before the address is saved.
     */
    private String MAC;//手环需要用到，其他不需要
    /**
     * Holds the most recent list built by getListItems. The same object is passed to onSuccess.
     */
    private List<Map<String, Object>> list_record;
    //手环上电写入命令
    public byte[][] zl_str = new byte[30][];
    /**
     * Index of the next zl_str command that message 102 sends. It runs from 1 to 16, and 16 means
     * every command has been answered.
     */
    private int content = 1;
    /**
     * One yes/no dialog shared by every prompt. Each use sets fresh text and a fresh listener
     * before show, so only the latest listener is active.
     */
    private DialogCollections mDialogShConnect;
    private ConnectImplUtil mConnectImplUtil;

    /**
     * Entry point for type codes 200, 202, 203 and 204. Any other code only initializes the fields
     * and returns without a callback.
     */
    public void queryRecord(Activity activitys,
                            Context contexts,
                            int typeCode1,
                            boolean isShowings,
                            RecordCallbackInterface recordCallback1) {
        activity = activitys;
        context = contexts;
        typeCode = typeCode1;
        isShowing = isShowings;
        recordCallback = recordCallback1;
        // Registers this instance so that a close elsewhere reaches onClose and cuts off handler
        // processing.
        RecordUtil.closeInterface = Record.this;
        // Starts at 1 because message 101 already sends zl_str[0] directly, so the first 102 reply
        // must send zl_str[1].
        content = 1;
        mDialogWait = new DialogWait(context);
        mConnectImplUtil = new ConnectImplUtil();
        mDialogShConnect = new DialogCollections(context);
        // These are static and shared. Later PowerUtil, findDevice and LNTReData.putString calls
        // depend on them being set here first.
        LNTReData.quinticDeviceFactory = QuinticDeviceFactory.getInstance(context);
        LNTReData.mShared = context.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        // Only slots 0 to 15 of the 30 are filled, and the handler never reads past index 15. The
        // table is rebuilt on every call.
        zl_str[0] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};//01
        zl_str[1] = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
        zl_str[2] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};//02
        zl_str[3] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3};//03
        zl_str[4] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x01, (byte) 0xC4, (byte) 0x00};
        zl_str[5] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x02, (byte) 0xC4, (byte) 0x00};
        zl_str[6] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x03, (byte) 0xC4, (byte) 0x00};
        zl_str[7] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x04, (byte) 0xC4, (byte) 0x00};
        zl_str[8] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x05, (byte) 0xC4, (byte) 0x00};
        zl_str[9] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x06, (byte) 0xC4, (byte) 0x00};
        zl_str[10] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x07, (byte) 0xC4, (byte) 0x00};
        zl_str[11] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x08, (byte) 0xC4, (byte) 0x00};
        zl_str[12] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x09, (byte) 0xC4, (byte) 0x00};
        zl_str[13] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0A, (byte) 0xC4, (byte) 0x00};
        zl_str[14] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0B, (byte) 0xC4, (byte) 0x00};
        zl_str[15] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0C, (byte) 0xC4, (byte) 0x00};
        // Type 200: a false result from setBluetooth means a toast was shown or a permission
        // dialog is pending. When the user accepts, message 209 resumes this branch.
        if (typeCode == 200) {
            MAC = LNTReData.mShared.getString("mac", "");
            if (setBluetooth(activity, context)) {
                // With no cached device, findDevice connects first and then powers on. A cached
                // device skips straight to power-on, whose result arrives as 101 or 106.
                if (LNTReData.device == null) {
                    findDevice(context, MAC);
                } else {
                    mDialogWait.setTips("正在查询请稍候...");
                    mDialogWaitShow();
                    PowerUtil.PowerOn(context, handler, activity);
                }
            }
        } else if (typeCode == 202) {//手表
            // The watch branch runs only when checkUpdateInfo reports the named package. Otherwise
            // nothing further happens.
            PayControl control = new PayControl(context);
            boolean isInstall = control.checkUpdateInfo("com.garbebex.sharkeyII");
            if (isInstall) {
                if (setBluetooth(activity, context)) {
                    // A null business object means no watch session exists yet, so connectWatch is
                    // called and the handler continues from its reply.
                    if (LNTReData.business == null) {
                        mDialogWait.setTips("正在查询请稍候...");
                        mDialogWaitShow();
                        WatchUtil.connectWatch(context, handler);//连接手表
                    } else {
                        // The watch object exists but is not connected over BLE, so the user is
                        // offered the companion app instead of a query.
                        if (LNTReData.business.bleState()) {//手表已连接
                            mDialogWait.setTips("正在查询请稍候...");
                            mDialogWaitShow();
                            WatchUtil.getWatchRecord(handler);//op查询记录
                        } else {
                            mDialogWaitDismiss();
                            showStartAppDialog();
                        }
                    }
                }
            }
        } else if (typeCode == 203) {
            // Any exception from OMAUtil.connect is treated as the phone lacking support. Only a
            // toast is shown, and the callback is not called.
            try {
                mDialogWait.setTips("正在查询请稍候...");
                mDialogWaitShow();
                OMAUtil.connect(context,handler);
            } catch (Exception e) {
                mDialogWaitDismiss();
                Toast.makeText(context, "此手机暂不支持该功能", Toast.LENGTH_LONG).show();
            }
        } else if (typeCode == 204) {
            // Type 204 reads its own saved address under linklove_mac and skips the Bluetooth
            // check. An empty address fails at once.
            LNTReData.LINKLOVE_MAC = LNTReData.mShared.getString("linklove_mac", "");
            if (TextUtils.isEmpty(LNTReData.LINKLOVE_MAC)){
                recordCallback1.onFail("设备号不能为空");
                return;
            }
            // If a connection already exists, the connect step is skipped and the private
            // queryRecord powers on and reads directly.
            if (!mConnectImplUtil.linkLoveConnectState()){
                connectLinkLove();
            } else {
                queryRecord();
            }
        }
    }

    /**
     * Entry point for type codes read through connectFactoryImpl. Unlike queryRecord, it neither
     * resets content nor sets quinticDeviceFactory, because this path never uses the zl_str
     * handler steps.
     */
    public void queryBleRecord(Activity activitys,
                               Context contexts,
                               int typeCode1,
                               boolean isShowings,
                               RecordCallbackInterface recordCallback1) {
        activity = activitys;
        context = contexts;
        typeCode = typeCode1;
        isShowing = isShowings;
        recordCallback = recordCallback1;
        RecordUtil.closeInterface = Record.this;
        mDialogWait = new DialogWait(context);
        mConnectImplUtil = new ConnectImplUtil();
        mDialogShConnect = new DialogCollections(context);
        LNTReData.mShared = context.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        zl_str[0] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};//01
        zl_str[1] = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
        zl_str[2] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};//02
        zl_str[3] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3};//03
        zl_str[4] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x01, (byte) 0xC4, (byte) 0x00};
        zl_str[5] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x02, (byte) 0xC4, (byte) 0x00};
        zl_str[6] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x03, (byte) 0xC4, (byte) 0x00};
        zl_str[7] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x04, (byte) 0xC4, (byte) 0x00};
        zl_str[8] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x05, (byte) 0xC4, (byte) 0x00};
        zl_str[9] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x06, (byte) 0xC4, (byte) 0x00};
        zl_str[10] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x07, (byte) 0xC4, (byte) 0x00};
        zl_str[11] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x08, (byte) 0xC4, (byte) 0x00};
        zl_str[12] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x09, (byte) 0xC4, (byte) 0x00};
        zl_str[13] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0A, (byte) 0xC4, (byte) 0x00};
        zl_str[14] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0B, (byte) 0xC4, (byte) 0x00};
        zl_str[15] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x0C, (byte) 0xC4, (byte) 0x00};
        // The wait dialog is shown before connecting. If Bluetooth is off, message 209 later
        // reaches the final else branch of the handler and repeats this connect-or-query choice.
        if (setBluetooth(activity, context)) {
            mDialogWait.setTips("正在查询请稍候...");
            mDialogWaitShow();
            if (!mConnectImplUtil.connectState()){
                connectBle(typeCode);
            } else {
                queryBleRecord(typeCode);
            }
        }
    }

    /**
     * Connects using the address saved for this type code. For type code 201, the key is 201_mac.
     * An empty string is passed when nothing is saved.
     */
    private void connectBle(final int typeCode) {
        mDialogWaitShow();
        LNTReData.connectFactoryImpl.connection(context, LNTReData.mShared.getString(typeCode + "_mac", ""), new ConnectReturnImpl() {
            @Override
            public void connectResult(boolean b, String s) {
                if (b){
                    Log.i("LINK", "=======查询记录  手环连接成功========");
                    // Stores the address returned by the connection under the same per-type key,
                    // so the next call connects to it directly.
                    LNTReData.putString(typeCode + "_mac", s);
                    // This connect path goes on to queryBleRecord, which reads with
                    // getBleRecord.
                    queryBleRecord(typeCode);
                } else {
                    mDialogWaitDismiss();
                    // On failure the user can retry, which calls this method again with no limit,
                    // or give up, which reports onFail when a callback is set.
                    mDialogShConnect.setDialogText("手环连接失败是否重连");
                    mDialogShConnect.setDialogListener(new DialogListener() {
                        @Override
                        public void positive(Object... Os) {
                            connectBle(typeCode);
                        }

                        @Override
                        public void negative() {
                            if (recordCallback != null) {
                                recordCallback.onFail("连接手环失败");
                            }
                        }
                    });
                    // show is guarded against a dialog that is already visible, and any exception
                    // it throws is swallowed, so a failure to show simply leaves no prompt.
                    if (mDialogShConnect != null && !mDialogShConnect.isShowing()) {
                        try {
                            mDialogShConnect.show();
                        }catch (Exception e){
                        }
                    }
                }
            }
        });
    }

    //查找手环，mac 为手环的MAC地址，为空时搜索附近手环
    public void findDevice(final Context context, final String mac) {
        // Looks up a band through the factory, then powers it on. Both results come back on a
        // library callback and are moved onto the UI thread before any dialog is touched.
        LNTReData.LntLog("LNT", "连接手环    MAC：" + mac);
        mDialogWait.setTips("正在连接手环...");
        mDialogWaitShow();
        // Shared by both lookup forms below. It writes LNTReData.device only while an activity is
        // attached.
        QuinticCallback<QuinticDevice> quinticCallback = new QuinticCallback<QuinticDevice>() {
            @Override
            public void onComplete(QuinticDevice quinticDevice) {
                super.onComplete(quinticDevice);
                // After onClose the activity is null, so a late result is dropped and the device
                // is not cached.
                if (activity != null) {
                    LNTReData.device = quinticDevice;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This tests the field MAC, not the mac parameter. A first-time user
                            // (empty saved address) is asked to confirm the flashing band before
                            // its address is saved under mac.
                            if (TextUtils.isEmpty(MAC)) {
                                led_show(activity, LNTReData.device);
                                mDialogWaitDismiss();
                                mDialogShConnect.setDialogListener(new DialogListener() {
                                    @Override
                                    public void positive(Object... Os) {
                                        mDialogWait.setTips("正在查询请稍候...");
                                        mDialogWaitShow();
                                        LNTReData.MAC = LNTReData.device.getAddress().trim();
                                        LNTReData.putString("mac", LNTReData.MAC);
                                        PowerUtil.PowerOn(context, handler, activity);
                                    }

                                    @Override
                                    public void negative() {
                                        // If the user says the band is not lit, the search runs
                                        // again with an empty address to pick up another nearby
                                        // device.
                                        findDevice(context, "");
                                    }
                                });
                                mDialogShConnect.setDialogText("您的手环是否已经点亮?");
                                mDialogShConnect.show();
                            } else {
                                mDialogWait.setTips("正在查询请稍候...");
                                mDialogWaitShow();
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
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialogWaitDismiss();
                            mDialogShConnect.setDialogText("连接超时是否重新连接?");
                            mDialogShConnect.setDialogListener(new DialogListener() {
                                @Override
                                public void positive(Object... Os) {
                                    // A retry reuses the saved MAC field, so a first-time search
                                    // stays a search for any nearby device.
                                    findDevice(context, MAC);
                                }

                                @Override
                                public void negative() {
                                    mDialogWaitDismiss();
                                    recordCallback.onFail("手环连接失败");
                                }
                            });
                            mDialogShConnect.show();
                        }
                    });
                }
            }
        };
        // A null or empty mac selects the search form. Otherwise the factory looks up that exact
        // address.
        if (mac == null || mac.isEmpty()) {
            LNTReData.quinticDeviceFactory.findDevice(quinticCallback);
        } else {
            LNTReData.quinticDeviceFactory.findDevice(mac, quinticCallback);
        }
    }

    /**
     * Asks the device to flash its LED so the user can identify it. The complete, error and
     * progress callbacks each post an empty runnable, so the flash result is not acted on.
     */
    private void led_show(final Activity activity, QuinticDevice device) {
        device.flashLed(new QuinticCallback<Void>() {
            @Override
            public void onComplete(Void value) {
                super.onComplete(value);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(QuinticException ex) {
                super.onError(ex);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Returns true only when the SDK level is at least 18, an adapter exists and it is already
     * enabled. Every other case returns false, and the caller then waits for a toast, a callback
     * or message 209.
     */
    @SuppressLint("NewApi")
    private boolean setBluetooth(final Activity activity, Context context) {
        boolean isEnable = false;
        BluetoothManager mBluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        int sdkNumber = LNTReData.getSDKVersionNumber();
        // Example: on SDK level 17 only the toast is shown, and no callback fires.
        if (sdkNumber < 18) {
            showToast(context, "此功能要求 Android 4.3以上版本");
        } else if (mBluetoothAdapter == null) {
            showToast(context, "该设备不支持蓝牙");
        } else if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
            Boolean isOpen = mBluetoothAdapter.isEnabled();
            if (!isOpen) {
                mDialogShConnect.setDialogText("手环查询记录必须开启手机蓝牙，是否允许?");
                mDialogShConnect.setDialogListener(new DialogListener() {
                    @Override
                    public void positive(Object... Os) {
                        mDialogWait.setTips("正在开启蓝牙...");
                        mDialogWaitShow();
                        // enable returns before the adapter is on, so a separate thread polls
                        // isEnabled and only then signals the handler.
                        mBluetoothAdapter.enable();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothManager mBluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                                do {
                                    LNTReData.LntLog("LNT", "isopen = " + mBluetoothAdapter.isEnabled());
                                    LNTReData.LntLog("LNT", "isOpen = " + isOpen);
                                } while (!mBluetoothAdapter.isEnabled());
                                LNTReData.LntLog("LNT", "msg.what = 202");
                                Message msg = new Message();
                                // Message 209 returns control to the handler's thread, where the
                                // pending query resumes for the stored typeCode.
                                msg.what = 209;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }

                    @Override
                    public void negative() {
                        // Declining to turn on Bluetooth ends the query with a failure for every
                        // type code.
                        recordCallback.onFail("手环连接失败");
                    }
                });
                mDialogShConnect.show();
            }
        } else {
            isEnable = true;
        }
        return isEnable;
    }

    //显示提示
    private void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates this object, so Record
     * must be created on a looper thread. Worker-thread replies then run here in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                switch (msg.what) {
                    //上电成功
                    case 101:
                        // Power-on succeeded, so the first command, zl_str[0], is sent with tag
                        // record and index 0. Each reply to it and to later commands arrives as
                        // 102.
                        LNTReData.LntLog("LNT", "上电成功");
                        PowerUtil.Transmission(zl_str[0], handler, activity, context, "record",0);
                        break;
                    //传输
                    case 102://
                        // Each 102 reply sends the command at content and then advances it.
                        // Content 1 to 15 sends zl_str[1] to zl_str[15], and the sixteenth reply,
                        // with content at 16, sends nothing and finishes.
                        if (content < 16) {
                            LNTReData.LntLog("LNT", "send  " + content);
                            PowerUtil.Transmission(zl_str[content], handler, activity, context, "record",content);
                        }
                        // Completion builds the list from the data gathered during transmission,
                        // reports success, then powers the band off. The power-off result arrives
                        // as 104 or 105, which are only logged.
                        if (content == 16) {
                            list_record = getListItems();
                            LNTReData.LntLog("LNT", "查询成功返回list" + list_record);
                            recordCallback.onSuccess("SUCCESS", list_record);
                            // Reset here so the next query's first 102 sends zl_str[1] again; each
                            // new queryRecord call also sets content back to 1.
                            content = 1;
                            PowerUtil.PowerOff(context, handler, activity);
                            mDialogWaitDismiss();
                        } else {
                            content++;
                        }
                        break;
                    //下电成功
                    case 104:
                        LNTReData.LntLog("LNT", "下电成功");
                        break;
                    case 103://消息发送失败
                        // A failed transmission ends the query without powering off, and content
                        // is not reset here.
                        recordCallback.onFail("消息发送失败");
                        mDialogWaitDismiss();
                        LNTReData.LntLog("LNT", "下电成功");
                        break;
                    case 105://下电失败
                        LNTReData.LntLog("LNT", "下电失败");
                        break;
                    case 106://上电失败
                        LNTReData.LntLog("LNT", "上电失败");
                        // Power-on failure for type 200 is reported to the caller, and the wait
                        // dialog is closed.
                        recordCallback.onFail("上电失败");
                        mDialogWaitDismiss();
                        break;
                    case 301://op
                        // The watch reply is checked again because the BLE link may have dropped
                        // since connectWatch was called. Without a link, the companion-app prompt
                        // is shown.
                        if (LNTReData.business.bleState()) {
                            WatchUtil.getWatchRecord(handler);
                        } else {
                            mDialogWaitDismiss();
                            showStartAppDialog();
                        }
                        break;
                    case 302://op
                        mDialogWaitDismiss();
                        recordCallback.onFail("手环连接失败");
                        break;
                    case 308://查询记录成功
                        // The list is built before the connection is closed for type 203 or 204,
                        // so that closing cannot affect the data being read.
                        list_record = getListItems();
                        LNTReData.LntLog("LNT", "查询成功返回list" + list_record);
                        if (typeCode == 203){
                            OMAUtil.closeConnect();
                        } else if (typeCode == 204){
                            closeLinklove();
                        }
                        recordCallback.onSuccess("SUCCESS", list_record);
                        mDialogWaitDismiss();
                        break;
                    case 309://查询记录失败
                        // Failure also closes the type 203 or 204 connection before the callback,
                        // matching the success path.
                        if (typeCode == 203){
                            OMAUtil.closeConnect();
                        } else if (typeCode == 204){
                            closeLinklove();
                        }
                        mDialogWaitDismiss();
                        recordCallback.onFail("记录查询失败");
                        break;
                    case 109://oma
                        try {
                            // The OMA connection is ready, so a channel is opened and the record
                            // read starts. Its result returns as 308 or 309.
                            OMAUtil.openCommunication();
                            OMAUtil.getRecord(handler);
                        } catch (Exception e) {
                            mDialogWaitDismiss();
                            recordCallback.onFail("此手机暂不支持该功能！");
                        }
                        break;
                    case 209://蓝牙已开启
                        // Resumes whichever query was waiting for Bluetooth. Other type codes
                        // resume the BLE record query.
                        if (typeCode == 200){
                            // Type 200 restarts from findDevice with the saved address, even when
                            // a device is already cached.
                            findDevice(context,MAC);
                        } else if (typeCode == 202){
                            mDialogWaitDismiss();
                            WatchUtil.connectWatch(context, handler);
                        } else if (typeCode == 204){
                            connectLinkLove();
                        } else {
                            mDialogWait.setTips("正在查询请稍候...");
                            if (!mConnectImplUtil.connectState()){
                                connectBle(typeCode);
                            } else {
                                queryBleRecord(typeCode);
                            }
                        }
                        break;
                }
            } else {
                //activity为空时释放手表业务对象
                if (LNTReData.business != null) {
                    // With no activity attached, messages only release the shared watch object, so
                    // the next watch query reconnects.
                    LNTReData.business = null;
                }
            }
        }
    };

    //解析数据，并将数据存入listItems
    private List<Map<String, Object>> getListItems() {
        // Builds one map per record with keys sh_date, sh_cost and sh_type, taken from the
        // parallel static arrays in LNTReData. A null sh_cost yields an empty list.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        if (LNTReData.sh_cost != null) {
            for (int i = 0; i < LNTReData.sh_cost.length; i++) {
                try {
                    // Amounts that parse to zero are skipped. A null or non-numeric amount, or a
                    // shorter sh_date or sh_type array, throws inside the try block, and that
                    // entry is dropped.
                    if (Double.parseDouble(LNTReData.sh_cost[i]) != 0 && LNTReData.sh_cost[i] != null && !LNTReData.sh_cost[i].equals("")) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("sh_date", LNTReData.sh_date[i]);
                        // The amount is stored as text with the currency suffix appended, so
                        // callers receive a display string rather than a number.
                        listItem.put("sh_cost", LNTReData.sh_cost[i] + " 元");
                        listItem.put("sh_type", LNTReData.sh_type[i]);
                        listItems.add(listItem);
                    }
                } catch (Exception e) {
                }
                if (!listItems.isEmpty()) {
                    //按日期降序排列
                    Collections.sort(listItems, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> map1, Map<String, Object> map2) {
                            // Dates are compared as strings, so the newest-first order holds only
                            // when every date uses the same fixed-width, largest-unit-first
                            // format.
                            return ((String) map2.get("sh_date")).compareTo((String) map1.get("sh_date")); // 降序
                        }
                    });
                }
            }
        }
        return listItems;
    }

    //dialog dismiss
    private void mDialogWaitDismiss() {
        // Dismisses only when waiting dialogs are enabled and one is visible, so repeated calls
        // from several paths are harmless.
        if (isShowing && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }

    //dialog show
    private void mDialogWaitShow() {
        // Skips showing when dialogs are disabled or one is already visible, so nested steps that
        // call this again do not stack dialogs.
        if (isShowing && !mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    /**
     * Offered when the watch object exists but has no BLE link. Neither choice reports to the
     * callback.
     */
    private void showStartAppDialog() {
        mDialogShConnect.setDialogText("握奇手环未连接,是否打开握奇穿戴APP连接手环?");
        mDialogShConnect.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... Os) {
                WatchUtil.startWatchApp(context);
            }
            @Override
            public void negative() {
                // Clearing the watch object makes the next queryRecord for type 202 call
                // connectWatch instead of reusing the stale object.
                LNTReData.business = null;
            }
        });
        mDialogShConnect.show();
    }

    /**
     * Receives a message only when the type 204 power-on returns false. It closes that connection
     * and reports failure, and msg.what is ignored.
     */
    private Handler powerOn = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //上电失败
            LNTReData.LntLog("LINK","查询记录===== 上电失败");
            mDialogWaitDismiss();
            mConnectImplUtil.closeLinkLoveConnect(context);
            recordCallback.onFail("上电失败");
        }
    };

    //关闭时回调，释放引用
    @Override
    public void onClose() {
        // A null activity makes the handler ignore later worker replies, and a null device forces
        // findDevice on the next type 200 query.
        activity = null;
        if (LNTReData.business != null) {
            LNTReData.business = null;
        }
        if (LNTReData.device != null) {
            LNTReData.device = null;
        }
        LNTReData.LntLog("LNT", "activity close");
    }

    /**
     * Connects to the type 204 device at LINKLOVE_MAC. It mirrors connectBle, but on success it
     * saves the returned address under linklove_mac and continues with the private queryRecord.
     */
    private void connectLinkLove() {
        mDialogWaitShow();
        LNTReData.connectFactoryImpl.connection(context, LNTReData.LINKLOVE_MAC, new ConnectReturnImpl() {
            @Override
            public void connectResult(boolean b, String s) {
                if (b) {
                    Log.i("LINK", "=======查询记录  手环连接成功========");
                    LNTReData.putString("linklove_mac", s);
                    queryRecord();
                } else {
                    mDialogWaitDismiss();
                    mDialogShConnect.setDialogText("手环连接失败是否重连");
                    mDialogShConnect.setDialogListener(new DialogListener() {
                        @Override
                        public void positive(Object... Os) {
                            connectLinkLove();
                        }

                        @Override
                        public void negative() {
                            // Declining a reconnect reports failure. Accepting calls this method
                            // again.
                            recordCallback.onFail("连接手环失败");
                        }
                    });
                    if (mDialogShConnect != null && !mDialogShConnect.isShowing()) {
                        try {
                            mDialogShConnect.show();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    private void closeLinklove(){
        // 关闭联乐连接
        Log.i("LINK","LNTReData.closeConnect = " + LNTReData.closeConnect);
        // Closes the type 204 connection after a success or failure is reported through cases 308
        // or 309.
        mConnectImplUtil.closeLinkLoveConnect(context);
    }

    /**
     * Power-on is called on a worker thread because it returns its result directly. The record
     * read then runs on another thread and reports to the handler.
     */
    private void queryRecord(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object aBoolean = LNTReData.connectFactoryImpl.powerOn();
                LNTReData.LntLog("LINK", "查询记录 上电是否成功：" + aBoolean);
                // Only a non-null Boolean moves the flow on: true starts the read, and false goes
                // to the powerOn handler.
                if (aBoolean != null) {
                    if ((Boolean) aBoolean) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LNTReData.LntLog("LINK", "查询记录===== 开始查询");
                                mConnectImplUtil.getRecord(handler);
                            }
                        }).start();
                    } else {
                        // The message carries no data, because powerOn only needs to know that the
                        // failure happened.
                        Message message = new Message();
                        powerOn.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * The same two-thread flow as the private queryRecord, but the read uses getBleRecord with the
     * type code so the utility can address the right device.
     */
    private void queryBleRecord(final int code){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object aBoolean = LNTReData.connectFactoryImpl.powerOn();
                LNTReData.LntLog("LINK", "查询记录 上电是否成功：" + aBoolean);
                if (aBoolean != null) {
                    if ((Boolean) aBoolean) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LNTReData.LntLog("LINK", "查询记录===== 开始查询");
                                mConnectImplUtil.getBleRecord(handler,code);
                            }
                        }).start();
                    } else {
                        Message message = new Message();
                        // The type code travels in what, so powerOnHandler can close the
                        // connection for that code without reading shared fields.
                        message.what = code;
                        powerOnHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Handles a false power-on result from queryBleRecord. It closes the connection for the type
     * code carried in msg.what and reports failure when a callback is set.
     */
    private Handler powerOnHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //上电失败
            LNTReData.LntLog("LINK","查询记录===== 上电失败");
            mDialogWaitDismiss();
            mConnectImplUtil.closeConnect(context,msg.what);
            if ( recordCallback != null ) {
                recordCallback.onFail("上电失败");
            }
        }
    };
}
