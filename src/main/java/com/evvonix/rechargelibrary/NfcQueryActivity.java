/*
 * Runs one card query over NFC and reports it through the static callbacks. With queryType
 * "balance" it sends the command table from initSendData to the card and passes balance, card
 * number and, when flag is set, threshold text to balanceCallback. With "record" it lets NfcRecord
 * read the card and turns the reply into a date-sorted list for recordCallback. The open card link
 * lives in the shared LNTReData.nfc, so a later instance can reuse it; it is cleared when a
 * balance query reports or the user backs out.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.nfclibrary.NfcRecord;
import com.evvonix.rechargelibrary.impl.BalanceCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.evvonix.rechargelibrary.view.DialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NFC查询
 *
 */
public class NfcQueryActivity extends Activity {
    /**
     * Values matched against msg.what in both handlers; any other value is ignored.
     */
    private static final int QUERY_SUCCESS = 0;
    private static final int QUERY_FAILED = 1;

    /**
     * Only "balance" and "record" start a query in onNewIntent; a null value throws there and ends
     * in the failure toast.
     */
    private String queryType;
    private NFCUtil mNfcUtil;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private DialogOpenNfc mDialogOpenNfc;// 打开nfc
    private DialogView mDialogView;// 请把卡片放在感应区
    /**
     * APDU commands sent in index order by nfcSend: five rows normally, six when flag is set.
     */
    private byte[][] zl_str;
    private Activity activity;
    /**
     * Also decides how many commands initSendData builds and nfcSend sends, so both must read the
     * same value.
     */
    private boolean flag;// 标识阈值设置查询

    /**
     * Rows built by getListItems from the shared LNTReData record arrays.
     */
    private List<Map<String, Object>> list_record;

    /**
     * Static, so the caller must set them before starting this activity; when balanceCallback is
     * null a balance query neither reports nor finishes.
     */
    public static BalanceCallbackInterface balanceCallback;
    public static RecordCallbackInterface recordCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_nfc_query"));

        // 取出传来的信息
        Intent intent = getIntent();
        queryType = intent.getStringExtra("queryType");
        flag = intent.getBooleanExtra("flag", false);

        mNfcUtil = new NFCUtil(this);
        mDialogOpenNfc = new DialogOpenNfc(this);
        mDialogView = new DialogView(this, getResources().getIdentifier(
                "lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");
        activity = NfcQueryActivity.this;
        // Shared through LNTReData with other code, not only this activity.
        LNTReData.mShared = getSharedPreferences("recharge_mac", MODE_PRIVATE);
        // Must run after flag is read, since the table size depends on it.
        initSendData();// 初始化查询数据
        setListener();// 对话框监听
        // Runs before onResume, so a kept card link can answer without a new tap.
        temp();
    }

    /**
     * Reuses a card link kept by an earlier query: if NfcReset succeeds, the stored intent is fed
     * to NfcLogicalNo as if the card had just been tapped. Any exception is dropped, so the user
     * can still tap the card again.
     */
    private void temp() {
        if (LNTReData.nfc!=null) {// 之前已经建立nfc过程，连接并保持
            if (LNTReData.nfc.NfcReset()) {//保持成功
                NfcLogicalNo logicalNo = new NfcLogicalNo(activity, mBalanceHandler);
                try {
                    logicalNo.onNewIntent(LNTReData.nfc.getIntent());
                } catch (Exception e) {
                }
            }
        }
    }

    /** 退出监听 **/
    private void setListener() {
        // Back on either dialog closes it and the whole activity; returning true consumes the key
        // so the dialog does not handle it again.
        mDialogOpenNfc.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    LNTReData.LntLog("NFC", "===========finish========");
                    return true;
                }
                return false;
            }
        });

        mDialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    LNTReData.LntLog("NFC", "===========finish========");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * nfcIsOpen sets mNfcAdapter and mPendingIntent only when NFC is on, so while it is off no
     * foreground dispatch is enabled.
     */
    protected void onResume() {
        super.onResume();
        nfcIsOpen();
        if (mNfcAdapter != null) {
            // 此处使前台调度系统 可以看到nfc
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    NFCUtil.getmFilter(), NFCUtil.getmTecList());
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // Only tech-discovered intents start a query; other intents reaching this activity are
            // ignored.
            if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                return;
            }

            // Any exception in this block, including a null queryType, shows the retry toast.
            if (queryType.equals("balance")) {
                // The new link is stored globally so mBalanceHandler, nfcSend and a later
                // instance's temp() can reach it.
                LNTReData.nfc = new LntNfc(activity, mBalanceHandler,
                        intent);
                   NfcLogicalNo logicalNo = new NfcLogicalNo(activity, mBalanceHandler);
                   try {
                       logicalNo.onNewIntent(intent);
                   } catch (Exception e) {
                   }
                 // Leaves before the record branch; NfcLogicalNo answers through mBalanceHandler.
                 return;
            } else if (queryType.equals("record")) {
                new NfcRecord(this, mRecordHandler).onNewIntent(intent);
            }
        } catch (Exception e) {
            showToast("读取失败，请重试");
        }
    }

    /** 余额查询 **/
    private Handler mBalanceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:
                    // Resets the stored link before sending the command table.
                    LNTReData.nfc.NfcReset();
                    int num;
                    // Six commands when flag is set: the extra last one reads the threshold;
                    // otherwise the fifth command, the balance, is the last.
                    if (flag) {// 阈值查询
                        num = 6;
                    } else {// 余额交易记录查询
                        num = 5;
                    }
                    // Runs on the handler's thread, so each card exchange waits for the card to
                    // answer.
                    nfcSend(num);//发送指令
                    break;
                case QUERY_FAILED:
                    String str = msg.obj.toString();
                    Toast.makeText(NfcQueryActivity.this, str,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 余额和卡号的获取
     */
    private boolean nfcSend(int num) {
        // Shown as "-" if the card never gives the card number or balance before the last reply.
        String text_cost = "-", text_log = "-";
        boolean toasts = true;
        // Each command is sent even after a failed reply, so one bad reply does not stop the rest.
        for (int i = 0; i < num; i++) {
            LNTReData.LntLog("NFC", "send " + i + " = " + LNTReData.formatBytes(zl_str[i]));
            String result = LNTReData.formatBytes(LNTReData.nfc
                    .LntNfctransceive(zl_str[i]));
            LNTReData.LntLog("NFC", "result " + i + " = " + result);
            // A reply equal to "6900" counts as failed; any other reply is used as data.
            if (result.equals("6900") == false) {
                if (flag) {// 阈值设置查询
                    if (i == 1) {// 获取卡号
                        // Takes the first 16 hex characters of the reply to command 1.
                        text_log = result.substring(0, 16);
                    }
                    if (i == 4) {// 余额
                        // Drops the last four characters before formatting, e.g. "000003E89000"
                        // gives "000003E8".
                        text_cost = LNTReData.sh_log_cost(result.substring(0, result.length() - 4));
                    }

                    // Reports only here in threshold mode, so a failed reply to the last command
                    // means no callback.
                    if (i == 5) {//获取阈值
                        String thresholdValue = parsethresholdValue(result);//解析阈值
                        if (mDialogView.isShowing()) {
                            mDialogView.dismiss();
                        }
                        if (balanceCallback != null) {
                            balanceCallback.onSuccess("", text_cost, text_log, thresholdValue);
                            LNTReData.nfc = null;
                            finish();
                        }
                    }
                } else {// 余额交易记录查询
                    if (i == 1) {// 获取卡号
                        text_log = result.substring(0, 16);
                    }
                    if (i == 4) {// 余额
                        text_cost = LNTReData.sh_log_cost(result.substring(0, result.length() - 4));
                        if (mDialogView.isShowing()) {
                            mDialogView.dismiss();
                        }
                        if (balanceCallback != null) {
                            balanceCallback.onSuccess("", text_cost, text_log, null);
                            LNTReData.nfc = null;
                            finish();
                        }
                    }
                }
            } else {
                if (result.equals("6900")) {
                    // Grows the shared array when it is missing or shorter than this pass, keeping
                    // it indexable by i.
                    if (LNTReData.tc_log == null || LNTReData.tc_log.length < num) {
                        LNTReData.tc_log = new String[num];
                    }
                    LNTReData.tc_log[i] = result;
                    // Shows the warning toast once per pass, however many replies fail.
                    if (toasts) {
                        toasts = false;
                        Toast.makeText(this, "查询过程中请不要移开卡片",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return true;
    }

    //解析阈值
    private String parsethresholdValue(String result) {
        // Parses only when the reply ends in "9000"; otherwise returns null, which is passed on as
        // the threshold.
        String endSuccess = result.substring(result.length() - 4, result.length());

        if (endSuccess.equals("9000")) {
            // Returns four fields joined by "&": characters 6–9 kept as hex, then the next three
            // one-byte hex fields as decimal, e.g. "0A", "1E", "FF" give "…&10&30&255". A reply
            // shorter than 16 characters throws here.
            String data = result.substring(6, 10);
            String OwnerThreshold = result.substring(10, 12);
            String SharedThreshold = result.substring(12, 14);
            String data1 = result.substring(14, 16);
            Log.i("TEST", result);
            Log.i("TEST", data);
            Log.i("TEST", OwnerThreshold);
            Log.i("TEST", SharedThreshold);
            Log.i("TEST", data1);
            String tempPixelSize = "" + Integer.parseInt(OwnerThreshold, 16);
            String tempOwnerThreshold = "" + Integer.parseInt(SharedThreshold, 16);
            String tempSharedThreshold = "" + Integer.parseInt(data1, 16);
            return data + "&" + tempPixelSize + "&" + tempOwnerThreshold + "&" + tempSharedThreshold;
        }
        return null;
    }

    /**
     * nfc是否打开
     */
    private void nfcIsOpen() {
        // Unsupported devices get a toast and the activity ends; if NFC is off, the open-NFC
        // dialog shows until a later onResume finds it on.
        if (mNfcUtil.isSupportNFCFunction()) { // 判断当前是否支持NFC功能
            if (!mNfcUtil.isNFCFFunctionOpen()) {// 没有打开NFC
                if (!mDialogOpenNfc.isShowing()) {
                    mDialogOpenNfc.show();
                }
            } else {
                if (mDialogOpenNfc.isShowing()) {
                    mDialogOpenNfc.dismiss();
                }
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
                // The tap prompt is skipped when a kept link exists, since temp() is already
                // querying it.
                if (LNTReData.nfc == null) {
                    mDialogView.show();// 显示去感应区
                }
            }
        } else {
            showToast("当前设备不支持NFC功能");
            finish();
        }
    }

    /**
     * 余额的解析
     */
    private void parserBalance(String jsonString) {
        // Expects the parsed text as "balance:card number"; text without a colon throws when
        // reading text[1].
        LNTReData.LntLog("NFC", jsonString);
        String text[] = JsonUtil.parserStringWithErrMsg(jsonString).split(":");

        String text1 = JsonUtil.parserStringWithErrMsg(jsonString);
        String text_cost = text[0];
        String text_log = text[1];

        // A value for which verificationData returns true is replaced with the failure text.
        boolean flag = Verification.verificationData(text_cost);
        if (flag) {
            text_cost = "余额查询失败";
        }
        flag = Verification.verificationData(text_log);
        if (flag) {
            text_log = "卡号查询失败";
        }
        if (mDialogView.isShowing()) {
            mDialogView.dismiss();
        }
        if (balanceCallback != null) {
            balanceCallback.onSuccess("", text_cost, text_log, null);
            finish();
        }
    }

    /**
     * 交易记录的解析
     */
    private void parserRecord(String jsonString, int number) {
        // When the parsed text passes the check, its last character is dropped and the activity
        // ends only if the tap dialog is still showing; otherwise a failure toast shows and the
        // activity ends.
        String text = JsonUtil.parserString(jsonString);
        LNTReData.LntLog("NFC", "===" + text);
        boolean flag = Verification.verificationData(text);
        if (!flag) {
            text = text.substring(0, text.length() - 1);
            LNTReData.LntLog("NFC", text);
            if (mDialogView.isShowing()) {
                mDialogView.dismiss();
                finish();
            }

        } else {
            showToast("查询交易记录失败");
            finish();
        }
    }

    /** 交易记录的获取 **/
    private Handler mRecordHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:

                    // The parsed reply holds one record per comma-separated entry.
                    String result = JsonUtil.parserString(msg.obj.toString());
                    LNTReData.LntLog("NFC", "result = " + result);
                    String[] jsonStrings = result.split(",");

                    LNTReData.LntLog("NFC", "records length = " + jsonStrings.length);
                    // rows of an earlier query (another card) would be listed with this card's
                    Arrays.fill(LNTReData.sh_cost, null);
                    for (int i = 0; i < jsonStrings.length; i++) {
                        LNTReData.LntLog("NFC", "========" + i + "========");
                        // Each entry is parsed by fxjl: element 0 is the amount, 1 the type and 2
                        // the date; the raw entry goes to sh_log.
                        LNTReData.sh_cost[i] = LNTReData.fxjl(jsonStrings[i])[0];
                        LNTReData.sh_type[i] = LNTReData.fxjl(jsonStrings[i])[1];
                        LNTReData.sh_date[i] = LNTReData.fxjl(jsonStrings[i])[2];
                        LNTReData.sh_log[i] = jsonStrings[i];
                    }
                    list_record = getListItems();
                    LNTReData.LntLog("NFC", "list_record = " + list_record.toString());

                    // The result goes to the callback before the dialog closes and the activity
                    // ends; the activity ends whether or not a callback is set.
                    if (recordCallback != null) {
                        recordCallback.onSuccess("SUCCESS", list_record);
                    }

                    if (mDialogView.isShowing()) {
                        mDialogView.dismiss();
                    }
                    finish();
                    break;
                case QUERY_FAILED:
                    String text = msg.obj.toString();
                    if (recordCallback != null) {
                        recordCallback.onFail(text);
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Builds one map per record with a non-zero amount, adding " 元" to the amount. Rows whose
     * amount is null or not numeric throw in parseDouble and are skipped by the catch, as are
     * amounts like "0.00".
     */
    private List<Map<String, Object>> getListItems() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // sh_cost[]是通过解析获得的，而不是写入存储空间中获得的。注意，立即获得

        if (LNTReData.sh_cost != null) {
            for (int i = 0; i < LNTReData.sh_cost.length; i++) {
                try {

                    if (Double.parseDouble(LNTReData.sh_cost[i]) != 0 && LNTReData.sh_cost[i] != null && !LNTReData.sh_cost[i].equals("")) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("sh_date", LNTReData.sh_date[i]);
                        listItem.put("sh_cost", LNTReData.sh_cost[i] + " 元");
                        listItem.put("sh_type", LNTReData.sh_type[i]);
                        LNTReData.LntLog("NFC", "------------" + i + "-----------");
                        listItems.add(listItem);
                    }
                } catch (Exception e) {

                }
            }

            // 按日期倒序
            if (!listItems.isEmpty()) {
                // Comparing rhs to lhs reverses plain string order, so "b" comes before "a"; this
                // is date order only if all dates share one fixed-width format.
                Collections.sort(listItems, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                        return  rhs.get("sh_date").toString()
                                .compareTo(lhs.get("sh_date").toString());
                    }
                });
            }
        }

        return listItems;
    }

    /**
     * 提示信息
     *
     * @param content
     */
    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化查询数据
     */
    private void initSendData() {
        int num;
        if (flag) {
            num = 6;
            zl_str = new byte[num][];
        } else {
            num = 5;
            zl_str = new byte[num][];
        }
        // Commands 0 and 2 are the same bytes, sent again before command 3.
        zl_str[0] = new byte[]{0x0, (byte) 0xa4, 0x0, 0x0, 0x2, (byte) 0xdd,
                (byte) 0xf1};
        zl_str[1] = new byte[]{0x0, (byte) 0xb0, (byte) 0x95, 0x8, 0x8};// 卡号
        zl_str[2] = new byte[]{0x0, (byte) 0xa4, 0x0, 0x0, 0x2, (byte) 0xdd,
                (byte) 0xf1};
        zl_str[3] = new byte[]{0x0, (byte) 0xa4, 0x0, 0x0, 0x2, (byte) 0xad,
                (byte) 0xf3};
        zl_str[4] = new byte[]{(byte) 0x80, (byte) 0x5c, 0x0, 0x2, 0x04};// 余额
        // The sixth command exists only in threshold mode, matching the loop count in nfcSend.
        if (flag) {
            zl_str[5] = new byte[]{0x00, (byte) 0xb2, 0x18, 0x40, 0x00};// 阈值
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the shared link so the next query does not reuse it, then still passes the key to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            LNTReData.LntLog("NFC", "==========back==========");
            LNTReData.nfc = null;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
