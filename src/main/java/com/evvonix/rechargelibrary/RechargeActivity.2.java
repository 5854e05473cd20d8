package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.entity.Recharge;
import com.evvonix.rechargelibrary.entity.RechargeInit;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import java.util.List;

/**
 * Drives a card recharge as a state machine on mHandler. Each step turns the server's commands
 * into packets, sends them to the card over the transport given by connection_type, and posts the
 * card's reply to the next server call.
 */
public class RechargeActivity extends Activity {
    private Activity mActivity;
    private int connection_type; // 设备连接  198 扫码 199 信用支付 200 接触 201 非接 202 穿戴 203 机顶盒 204及以上 通用sdk
    private ConnectImplUtil mConnectImplUtil;
    private String username = "";
    private LNTReHttpClient mLNTReHttpClient;
    private String view_type; // 界面类型  gold_recharge金币充值  add_recharge补充  redeem_recharge  灌值卡充值
    private DialogView mDialogView; // NFC读写失败弹出框
    private DialogView mReComfirmView; // 再次确认非接触式充值操作
    private DialogCollections mDialogShConnect;
    private DialogWaitNfc mDialogWaitNfc;
    /**
     * Starts at 1 because packet 0 is always sent by the power-on branch (101). It must be back at
     * 1 before every new contact sequence, which the last-packet branch of 102 does.
     */
    private int content =1; // 发送分包索引
    private int message_content; // 发送消息索引
    /**
     * Every step overwrites this array. The worker threads started below read the field when they
     * run, not when they are started.
     */
    byte[][] tc_byte; // 发送消息 
    private String message_type; // 消息类型
    private String[] order_recharge_toreader_json; // 补充充值请求解析的调用
    private String recharge_jd = ""; // 充值详细步骤
    private boolean rechargeSuccess = false; // 充值结果校验是否成功
    private boolean submitSuccess = false; // 充值提交是否成功
    private boolean isLastStep = false; // 充值结果未确认时置为true
    private int cz_cost = 0;
    private int queryOrderCount = 0; // 查询订单次数
    private String chargetype = "00"; // 充值类型
    private String transtype = "1"; // 交易类型
    private String chargetypeInit = "01"; // 充值初始化时的充值类别
    /**
     * Compared against 3 in the error branch before the add-recharge list is fetched again.
     */
    private int queryRechargeOrderCount = 0 ; // 补充充值补单
    /**
     * 设备操作后返回消息
     */
	private Handler mHandler = new Handler() {
        // Codes 2 to 18 follow the server calls and device utilities; codes 101 to 106 follow the
        // contact reader's power and transmit calls.
        public void handleMessage(Message msg) {
          // Any exception in handling ends processing of that message and nothing further is
          // reported.
          try {
        	// Messages that arrive while mActivity is null are dropped.
        	if(mActivity==null){
        		return;
        	}
        	switch (msg.what) {
        	// The reader is powered off first. Then view_type picks the next step: gold coins
        	// query the order, redeem cards create an order, and anything else (including a null
        	// view_type) pays by credit for 199 or opens lnt_pay for the order with request code
        	// 100.
        	case 2:
				if (connection_type == 200) {
					// 接触式下电
					PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
				} else if (connection_type == 204){
					boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOff();
					Log.i("LINK","下电状态 = " + powerstate);
				}
				if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {   // 金币充值
					queryOrder(); // 查询订单
				} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {   // 灌值卡充值
					redeemCreateOrder();
				} else { // 一卡通补充充值
					if (connection_type == 199){
						payByCredit();
					} else {
						// The intent carries the auto-load order id; its result returns under
						// request code 100.
						Intent payIntent = new Intent("lnt_pay");
						payIntent.putExtra("orderid", LNTReData.createAutoLoadOrder_order);
						startActivityForResult(payIntent, 100);
					}

				}
				connectTypeDialogDismiss();
				break;
            case 3: // 充值请求消息解析后调用
                message_type = "recharge_request";
                String[] tore = (String[]) msg.obj;
                // Types 203 and 199 use the OMA encoding and all other types the capdu encoding.
                // The encoding must match the transport chosen below, so a new connection type has
                // to be added to both checks.
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(tore);
                } else { // capdu进行编码
                    tc_byte = LntCzPacketAnalyze.tore2byte(tore);
                }
                // One log slot per packet, so the array is reallocated at every step along with
                // tc_byte.
                LNTReData.tc_log = new String[tc_byte.length];
                LNTReData.LntLog("NFC", "connection_type = " + connection_type);
                if (connection_type == 201) {
                    sendNfcOrder();
                } else if (connection_type == 200) {
                    // Zero packets means the server sent no commands. The reader is powered off
                    // and the failure is reported; the activity finishes only when a recharge
                    // callback is registered.
                    if (LNTReData.tc_log.length == 0) {
                        PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                        showToast("lntsdk_recharge_data_error");
                        connectTypeDialogDismiss();
                        if (ConnectionActivity.rechargeCallback != null) { // 补充充值回调方式进行错误提示
                            ConnectionActivity.rechargeCallback.onFail("平台数据出错");
                            finish();
                        }
                    } else {
                        // Sending starts once the power-on result comes back as 101.
                        PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                    }
                } else if (connection_type == 202) {
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    try {
                        OMAUtil.openCommunication();
                        OMAUtil.sendTransmit(handler, tc_byte);
                    } catch (Exception e) {
                        showToastString("此手机暂不支持该功能");
                        connectTypeDialogDismiss();
                    }
                } else if (connection_type == 204) {
                    // Power-on and sending run off the main thread. A failed power-on is passed to
                    // the powerOn handler as what 1.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                break;
            // submitSuccess is set before startConfirmActivity is called.
            case 4: // 提交后进入此处
                mDialogWaitNfc.setprogressBar(100);
                connectTypeDialogDismiss();
                if(connection_type==200) { // 接触式下电
                    PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                }
                submitSuccess = true;
                startConfirmActivity();
                break;
            case 5: // 查询订单接口返回后调用
                OrderQuery om = (OrderQuery) msg.obj;
                if (connection_type == 200) { // 接触式
                    Log.d("PAY","RechargeActivity 成功");
                    orderPaySuccess(om);
                } else if (connection_type == 201) { // 非接触时  进行NFC电源重置
                    // The card must still answer a reset before payment continues. Otherwise
                    // recharge_jd records pay_success and the NFC failure dialog is shown.
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        Log.d("PAY","RechargeActivity 成功");
                        orderPaySuccess(om);
                    } else { // 补充充值失败  提示
                        recharge_jd = "pay_success";
                        mDialogView.show();
                        connectTypeDialogDismiss();
                    }
                } else if (connection_type == 202) { // 穿戴式
                    Log.d("PAY","RechargeActivity 成功");
                    orderPaySuccess(om);
                } else if (connection_type == 203 || connection_type == 199) {
                    orderPaySuccess(om);
                } else if(connection_type == 204) {
                    orderPaySuccess(om);
                } else if(connection_type > 204){
                    orderPaySuccess(om);
                }
                break;
            case 6: // 查询订单接口后执行此处
                // The first query runs at once and later ones 1 second apart. Once the count
                // reaches 4 the order is treated as unpaid and the wallet state is set to 3. The
                // count is not changed in this method.
                if (queryOrderCount >= 4) { // 查询4次
                    connectTypeDialogDismiss();
                    order_erro_Show(RechargeActivity.this);
                    setWalletNum(3);
                    LNTReData.LntLog("LNT", "订单未支付");
                } else if (queryOrderCount == 0) {
                    queryOrder();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            queryOrder();
                        }
                    }, 1000);
                }
                break;
            case 7: // 充值初始化业务消息解析后执行此处
                mDialogWaitNfc.setprogressBar(25);
                message_type = "recharge_init_business";
                String[] tore2 = (String[]) msg.obj;
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(tore2);
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(tore2);
                }
                LNTReData.tc_log = new String[tc_byte.length];
                // Packet indexes are reset before a new command list is sent.
                message_content = 0;
                LNTReData.tc_byte_tab = 0;
                if (connection_type == 200) { // 接触式
                    PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                } else if (connection_type == 201) { // 非接触式
                    // Contactless runs the whole packet exchange synchronously inside this call
                    // and then posts recharge_init itself. It never goes through the 101/102
                    // packet chain used by the contact reader.
                    LNTReData.nfc.NfcReset();
                    //充值初始化NFC发送
                    if (nfcSendRecharInitBusiness(tc_byte.length)) { // 执行成功  进行充值初始化接口
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        // This init request carries LNTReData.userid, while the later requests in
                        // this flow send username.
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + LNTReData.userid + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.createAutoLoadOrder_order,
                                ""  +  LNTReData.cz_cost,
                                chargetypeInit,
                                "20",
                                LNTReData.app_login_serial,"0",base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
                    } else { // 补充充值失败  提示
                        // In add-recharge mode a failed send only shows a toast. Otherwise the
                        // user is offered the order add-recharge flow.
                        if(view_type.equals("add_recharge")){
                            connectTypeDialogDismiss();
                            showToast("lntsdk_rechargeing_nfc");
                        }else {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }
                    }
                } else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler,tc_byte);
                } else if (connection_type == 204) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Only the 204 path power-cycles with a 50 ms pause before powering
                            // on; the path above 204 powers on directly.
                            LNTReData.connectFactoryImpl.powerOff(); //下电防止卡死
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmitRecharInitBusiness(handler, tc_byte.length, tc_byte);
                                List<?> list = mConnectImplUtil.getmCpuList();
                                if (list != null) {
                                    LNTReData.LntLog("LNT", "已缓存" + list.size() + "条数据");
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }

                        }
                    }).start();
                }
                break;
            case 8: // 充值初始化接口返回后调用
                mDialogWaitNfc.setprogressBar(50);
                message_type = "recharge_init";
                LNTReData.LntLog("NFC", "message_type = " + message_type);
                RechargeInit recharge = new RechargeInit();
                recharge = (RechargeInit) msg.obj;
                // The server's toreader text is parsed into a command list before it is encoded
                // into packets.
                recharge.setCpu_loadInit_reqinfo_json(LntCzPacketAnalyze.jx_toreader(recharge.getCpu_loadInit_toreader()));
                if (connection_type == 203 || connection_type == 199) {
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(recharge.getCpu_loadInit_reqinfo_json());
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(recharge.getCpu_loadInit_reqinfo_json());
                }
                LNTReData.tc_log = new String[tc_byte.length];
                if (connection_type == 200) { // 接触式
                	//获取到tc数据后进入下一步，并发送
                    sendTransmission(recharge.getCpu_loadInit_reqinfo_json());
                } else if (connection_type == 201) { // 非接触式
                    LNTReData.nfc.NfcReset();
                    //充值初始化NFC发送
                    if (nfcSendRecharInit(tc_byte.length)) { // 执行成功  进行充值业务接口
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki,
                        		LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo});
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
                    } else { // 补充充值失败  提示
                    	if(view_type.equals("add_recharge")){
                            connectTypeDialogDismiss();
                            showToast("lntsdk_rechargeing_nfc");
                        }else {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }
                    }
                }  else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203) {
                    OMAUtil.sendTransmit(handler, tc_byte);
                } else if (connection_type == 199) {
                    // Credit mode (199) sends through the verifying call, and its replies go to
                    // creditOmaHandler, not handler. The OMA channel is the one opened in the
                    // init-business step, since it is not reopened here.
                    OMAUtil.sendTransmitWithVerify(creditOmaHandler, tc_byte,0,11);
                } else if (connection_type == 204) {
                    mConnectImplUtil.sendTransmitRecharInit(handler, tc_byte.length, tc_byte);
                } else if(connection_type > 204){
                    mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                }
                break;
            case 9: // 充值业务消息解析后调用
                mDialogWaitNfc.setprogressBar(75);
                message_type = "recharge_business";
                LNTReData.LntLog("NFC", "message_type = " + message_type);
                Recharge recharge2 = new Recharge();
                recharge2 = (Recharge) msg.obj;
                recharge2.setCpu_load_reqinfo_json(LntCzPacketAnalyze.jx_toreader((recharge2.getCpu_load_toreader())));
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(recharge2.getCpu_load_reqinfo_json());
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(recharge2.getCpu_load_reqinfo_json());
                }
                LNTReData.tc_log = new String[tc_byte.length];
                LNTReData.LntLog("LNT", "充值请求成功" + recharge2.getCpu_load_reqinfo_json());
                if (connection_type == 200) { // 接触式
                	//获取到tc数据后进入下一步，并发送
                    sendTransmission(recharge2.getCpu_load_reqinfo_json()); // 充值业务
                } else if (connection_type == 201) { // 非接触式
                    LNTReData.nfc.NfcReset();
                    nfcSend(tc_byte.length);    //nfc发送capdu
                    // 校验充值结果
                    if (compareNfcValue()) { // 充值成功
                        rechargeSuccess = true;
                        cancelCacheOrders();
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
                    } else {
                    	// 充值结果未确认时弹出再次确认框，并提交充值数据
                        isLastStep = true;
                        connectTypeDialogDismiss();
                        mReComfirmView.show();
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect_empty(RechargeActivity.this, mHandler, "recharge_submit");
                    }
                }  else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.sendTransmit(handler, tc_byte);
                } else if (connection_type == 204) { // 通用sdk
                    //充值业务发送
                    mConnectImplUtil.sendTransmitByKey(handler, tc_byte.length, tc_byte,"8052");
                } else if(connection_type > 204){
                    //充值业务发送
                    mConnectImplUtil.sendTransmitByKey(handler, tc_byte.length, tc_byte,"8052");
                }
                break;
            case 10: // order_recharge 接口调用后执行此处
                message_type = "order_recharge";
                order_recharge_toreader_json = (String[]) msg.obj;
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(order_recharge_toreader_json);
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(order_recharge_toreader_json);
                }
                LNTReData.tc_log = new String[tc_byte.length];
                if (connection_type == 200) { // 接触式
                    PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                } else if (connection_type == 201) { // 非接触式
                    // Packet indexes are reset before the synchronous NFC send.
                    message_content = 0;
                    LNTReData.tc_byte_tab = 0;
                    LNTReData.nfc.NfcReset();
                    // On success the order query is posted; on failure the NFC link is closed and
                    // the connection screen is opened again.
                    if (nfcSend(tc_byte.length)) { // 执行成功  进行查询订单接口
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial + "",
                                "0",
                        		base64_reqinfo,
                                "username,cardnum,orderstep", "", "",
                                "02", "", ""});
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
                    } else {
                        LNTReData.nfc.nfcClose();
                        connectTypeDialogDismiss();
                        showToast("lntsdk_recharge_addrecharge_error");
                        connect_activity(connection_type);
                    }
                } else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler,tc_byte);
                } else if(connection_type==204){
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LNTReData.connectFactoryImpl.powerOff(); //下电防止卡死
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                // This step reports a power-on failure to powerOn with what 2; the
                                // other steps use what 1.
                                msg.what = 2;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204){
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                powerOn.sendMessage(msg);
                            }

                        }
                    }).start();
                }
                break;
            case 11: // 查询订单接口返回后调用
                orderRechargeQueryCode();
                break;
            // Before init, the card number read from the device is compared with the order's card.
            // Contactless reads it after a reset, contact uses sh_ljid and wearable uses wq_ljid;
            // the other types skip the check.
            case 12: // 校验卡号后进行充值初始化
                if (connection_type == 201) { // NFC
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        if (parserCardNum(LNTReData.nfc_ljid)) { // 卡号一致
                            rechargeInit();
                        } else {
                            mDialogShConnect.setDialogText("此卡与补充订单卡号不一致请更换卡片");
                            // Both buttons do nothing, so the dialog only informs the user and the
                            // flow stops here.
                            mDialogShConnect.setDialogListener(new DialogListener() {

                                @Override
                                public void positive(Object... obj) {
                                }

                                @Override
                                public void negative() {
                                }
                            });
                            mDialogShConnect.showReturnDialog();
                        }
                    } else { // 补充充值失败  提示
                        mDialogView.show();
                    }
                } else if (connection_type == 200) { // 接触式
                    if(parserCardNum(LNTReData.sh_ljid)) {
                        rechargeInit();
                    } else {
                        mDialogShConnect.setDialogText("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                        mDialogShConnect.setDialogListener(new DialogListener() {
                            @Override
                            public void positive(Object... os) {
                            }

                            @Override
                            public void negative() {
                            }
                        });
                        mDialogShConnect.showReturnDialog();
                    }
                } else if (connection_type == 202) { // 穿戴式
                    if(parserCardNum(LNTReData.wq_ljid)) {
                        rechargeInit();
                    } else {
                        mDialogShConnect.setDialogText("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                        mDialogShConnect.setDialogListener(new DialogListener() {
                            @Override
                            public void positive(Object... os) {
                            }

                            @Override
                            public void negative() {
                            }
                        });
                        mDialogShConnect.showReturnDialog();
                    }
                } else if (connection_type == 203) {
                    rechargeInit();
                }else if (connection_type==199){
                    rechargeInit();
                } else if(connection_type == 204) { // 通用sdk
                    rechargeInit();
                }else if(connection_type > 204){
                    rechargeInit();
                }
                break;
            // Error handling depends first on the transport (contact or all others) and then on
            // the step in message_type. Steps before the business step go back to the add-recharge
            // offer; the business step goes to the confirm page or to the complaint dialog.
            case 13: // 错误
                String error_str = (String) msg.obj;
                if (connection_type == 200) { // 接触式
                    if(message_type.equals("recharge_request")){
                        connectTypeDialogDismiss();
                        showToastString(error_str);
                        PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                        if (ConnectionActivity.rechargeCallback != null) { // 补充充值回调方式进行错误提示
                            ConnectionActivity.rechargeCallback.onFail(error_str);
                        }
                    }else if(message_type.equals("query_order")){
                        showToastString(error_str);
                    	// 获取充值补单列表调用结束
                        connect_activity(connection_type);
                    }else {
                        if(view_type.equals("add_recharge")){
                            if(message_type.equals("recharge_business")){
                                if(rechargeSuccess){
                                    startConfirmActivity();
                                    return;
                                }else{
                                    showDialogComplaintSubmit();
                                }
                            }else if(message_type.equals("recharge_init_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                getAddRechargeList();
                                return;
                            }
                            connectTypeDialogDismiss();
                            showToastString(error_str);
                        }
                        if (message_type.equals("order_query") || message_type.equals("recharge_init_business")
                                ||message_type.equals("recharge_init") ) {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }else if(message_type.equals("recharge_business")){
                            // The card write has already been verified, so a server error at the
                            // business step still leads to the confirm page instead of a
                            // complaint.
                            if(rechargeSuccess){
                                startConfirmActivity();
                                return;
                            }
                            rechargeSuccess = false;
                            showDialogComplaintSubmit(); // 非接触式充值使用接口
                            connectTypeDialogDismiss();
                            showToastString(error_str);
                        }
                    }
                } else if (connection_type == 201 || connection_type == 202
                        || connection_type == 203 || connection_type == 199
                        ||connection_type == 204 ||connection_type > 204) {
                    if(message_type.equals("query_order")){
                        showToastString(error_str);
                    	// 获取充值补单列表调用结束
                    	connect_activity(connection_type);
                    }else if(message_type.equals("recharge_request")){
                        showToastString(error_str);
                        connectTypeDialogDismiss();
                    }else {
                        if(view_type.equals("add_recharge")){
                            if(message_type.equals("recharge_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                if(rechargeSuccess){
                                    startConfirmActivity();
                                    return;
                                }
                                showDialogComplaintSubmit();
                                return;
                            }else if(message_type.equals("recharge_init_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                // The add-recharge list is fetched again while fewer than 3
                                // attempts have been counted. After that the user is sent back to
                                // ConnectionActivity with the same connection type.
                                if (queryRechargeOrderCount < 3) {
                                    getAddRechargeList();
                                } else {
                                    // connection_type is passed on so the connection screen opens
                                    // for the same device type.
                                    Intent mainIntent = new Intent(RechargeActivity.this, ConnectionActivity.class);
                                    mainIntent.putExtra("connection_type",connection_type);
                                    startActivity(mainIntent);
                                    finish();
                                }
                                return;
                            }else if(message_type.equals("order_recharge")){
                                showToast("lntsdk_order_noquery");
                                connectTypeDialogDismiss();
                                Intent mainIntent = new Intent(RechargeActivity.this, ConnectionActivity.class);
                                mainIntent.putExtra("connection_type",connection_type);
                                startActivity(mainIntent);
                                finish();
                                return;
                            }
                            return;
                        }
                        if(message_type.equals("order_query") || message_type.equals("recharge_init_business")
                                || message_type.equals("recharge_init")){
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                            showToastString(error_str);
                        }else if(message_type.equals("recharge_business")){
                            // Same rule as for the contact path: a verified card write outranks
                            // the server error.
                            if(rechargeSuccess){
                                startConfirmActivity();
                                return;
                            }else {
                                rechargeSuccess = false;
                                showDialogComplaintSubmit(); // 非接触式充值使用接口
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                            }
                        }
                    }
                }
                break;
            case 16:
                connectTypeDialogDismiss();
                break;
            case 17: // 点击重试
                connectTypeDialogDismiss();
                // Scan mode (198) retries the fly recharge request; every other type repeats the
                // add-recharge request.
                if(connection_type==198) { // 扫码充值请求
                    sendFlyRechargeRequest();
                }else { // 补充充值重试
                    sendRequest();
                }
                break;
            case 18:
                connectTypeDialogDismiss();
                String over = (String) msg.obj;
                // An empty text falls back to the version-failure string resource.
                if (TextUtils.isEmpty(over)) {
                    showToast("lntsdk_paycontrol_version_fail");
                } else {
                    showToastString(over);
                }
                break;
            default:break;
		}
		// A second switch on the same code. The codes handled here (101 to 106) come back from
		// PowerUtil's power and transmit calls on the contact reader. They never overlap the codes
		// of the first switch, so each message is acted on by only one of the two.
		switch (msg.what) {
		case 101: // 上电成功
            LNTReData.LntLog("LNT", "上电成功");
			// In the order-recharge step the contact reader sends the command list through
			// sendTransmission instead of the packet chain. Every other step starts the chain at
			// packet 0.
			if (message_type.equals("order_recharge")) { // 订单补充充值信息
              if (connection_type == 200) { // 接触式
                // 获取充值补单列表调用
                sendTransmission(order_recharge_toreader_json);
              }
			} else {
				message_content = 0;
				LNTReData.tc_byte_tab = 0;
				LNTReData.LntLog("LNT", "send: " + message_content
				    + "     " + tc_byte.length + "  "
				    + LNTReData.formatBytes(tc_byte[message_content]));
				// 发送首包
                PowerUtil.Transmission(tc_byte[0], mHandler,
                    mActivity, RechargeActivity.this, "", 0);
			}
			break;
		// Each acknowledgement sends the packet at index content and then advances it, because
		// packet 0 already went out on power-on. With 3 packets: 101 sends [0]; the first ack
		// sends [1] and content becomes 2; the second ack sends [2] and content becomes 3; the
		// third ack sends nothing, posts the server request, and resets content to 1. So the
		// number of acks always equals the number of packets.
		case 102: // 数据发送成功
			// 发送下一包
			if (content <= tc_byte.length) {
				if (content < tc_byte.length) {
					message_content = content;
					LNTReData.tc_byte_tab = content;
					
			        LNTReData.LntLog("LNT", "send: " + message_content + "     " + tc_byte.length + "  " + LNTReData.formatBytes(tc_byte[message_content]));
			        PowerUtil.Transmission(tc_byte[message_content],
			            mHandler, mActivity, RechargeActivity.this, "", 0);
				}
				
				// 最后一包发送完成
				if (content == tc_byte.length) {
					// Only after the last packet is acknowledged is the card's reply posted. The
					// step in message_type picks the request: recharge_request posts
					// orders_requesrt, recharge_init_business posts recharge_init, recharge_init
					// posts recharge_business, and recharge_business posts recharge_submit.
					if (message_type.equals("recharge_init_business")) { // 充值初始化
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值初始化请求    订单号："+LNTReData.createAutoLoadOrder_order+"   充值金额："+LNTReData.cz_cost);
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + LNTReData.userid + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.createAutoLoadOrder_order,
                                ""  +  LNTReData.cz_cost,
                                chargetypeInit,
                                "20",
                                LNTReData.app_login_serial,"0",base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
					} else if (message_type.equals("recharge_request")) { // 创建充值订单
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CreateAutoLoadOrder(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki,
                                ""  +  LNTReData.cz_cost,
                                chargetype,
                                transtype,
                                LNTReData.app_login_serial,"0",base64_reqinfo,getConnectionType()
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "orders_requesrt");
					} else if (message_type.equals("recharge_init")) { // recharge_init接口
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值请求  ");
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.app_login_serial,
                                "0",
                                base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
					} else if (message_type.equals("recharge_business")) { // 充值
                        // The balance check only records rechargeSuccess; the submit below is
                        // posted either way. The error branch of case 13 later reads this flag to
                        // choose between the confirm page and the complaint dialog.
                        if(compareValue()){// 比较
                            rechargeSuccess = true;
                            cancelCacheOrders();
                        }else{
                            rechargeSuccess = false;
                        }
                        LNTReData.LntLog("LNT", "充值提交"+content);
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值提交请求  待发送 reqinfo："+base64_reqinfo);
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                                base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
					} else if (message_type.equals("order_recharge")) { // 获取订单
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki, LNTReData.app_login_serial + "",
                                "0",
                                base64_reqinfo,
                                "username,cardnum,orderstep", "", "",
                                "02", "", ""
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
					}
					
					// Reset for the next sequence rather than left at tc_byte.length. Otherwise
					// the next first ack would fail the content <= length test and the chain would
					// stall.
					content = 1;
				}else{
					content++;
				}
			}
			break;
		case 103: // 数据发送失败
            LNTReData.LntLog("LNT", "send fail: " + LNTReData.formatBytes(tc_byte[content]));
            if(view_type.equals("add_recharge")){
                connectTypeDialogDismiss();
            }else {
                if (message_type.equals("order_query") || message_type.equals("recharge_init_business")
                        || message_type.equals("recharge_init")) {
                    showOrderAddRecharge();
                    connectTypeDialogDismiss();
                }else if(message_type.equals("recharge_business")){
                    showDialogComplaintSubmit(); // 非接触式充值使用接口
                    connectTypeDialogDismiss();
                }
            }
			break;
		case 104: // 下电成功
            LNTReData.LntLog("LNT", "下电成功");
			break;
		case 105: // 下电失败
            LNTReData.LntLog("LNT", "下电失败");
			break;
		case 106: // 上电失败
			connectTypeDialogDismiss();
            LNTReData.LntLog("LNT", "上电失败");
			// In add-recharge mode the activity finishes, and the toast below is still shown.
			if(view_type.equals("add_recharge")){ // 补充充值  不显示任何界面
				finish();
			}
			showToast("lntsdk_open_sh_fail");
			break;
		default:
			break;
		}
          } catch (Exception e) {}
	}
};
}
