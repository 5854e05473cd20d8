package com.evvonix.rechargelibrary;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.TransactionTypeQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.BusinessApplyContinuouslyParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.BusinessApplyFirstParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.MocOrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderApplyLntParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderStatusParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.TransactionTypeQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.BusinessApplyContinuouslyResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenSpecialComplainResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderStatusResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderSubmitResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.belrero.impl.OnPayFinishListener;
import com.belrero.upay.util.PayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends Activity {

    private Activity mActivity;

    /**
     * Set only after the card confirms the credit, and checked again when the server reports an
     * error.
     */
    private boolean rechargeSuccess = false;
    private boolean isLastStep = false;
    // 充值接口选择成功标示字符串
    private String message_type;
    /**
     * Holds two command rows; it is filled by setNationGetBalCommand and sent as tc_byte for the
     * balance read.
     */
    public byte[][] nation_get_bal = new byte[2][];
    private int cz_cost = 0;

    private DialogView mReComfirmView;
    private DialogWaitNfc mDialogWaitNfc;

    private ILNTApi lntApi;

    private int connection_type;
    // 蓝牙连接工具
    private ConnectImplUtil mConnectImplUtil;


    BusinessApplyContinuouslyResult targetContinuouslyResult;

    byte[] result;
    private String lastBalance;
    private Map<String, String> targetParamMap;
    byte[][] tc_byte;

    //-----判断充值最后一步所属接口耗时较久处理
    private int RECHARGE_TYPE_STATUS = 0;
    /**
     * Created with the activity, so posts and delays run on the activity's main thread.
     */
    private Handler mWuluHandler = new Handler();


    /*-----国标转平台----------*/
    private void orderApplyLnt() {
        OrderApplyLntParam orderApplyLntParam = new OrderApplyLntParam();
        orderApplyLntParam.transType = "51";
        orderApplyLntParam.orderNo = LNTReData.createAutoLoadOrder_order;
        // The amount is divided by 100 as a double, so a cz_cost of 1050 is sent as "10.5" and 100
        // is sent as "1.0".
        orderApplyLntParam.transAmt = LNTReData.cz_cost / 100d + "";
        orderApplyLntParam.packageName = LNTStaticActivity.getCommonParam(mActivity).packageName;
        // For ctp "04" the logic number is "510000" plus nfc_ljid from index 8 up to, but not
        // including, its last character. A 20-character id gives 11 characters, 17 in all. The id
        // must be at least 9 characters long or substring throws.
        if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04"))
            orderApplyLntParam.logicNo = "510000" + LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length() - 1);
        else
            orderApplyLntParam.logicNo = LNTReData.nfc_ljid;
        orderApplyLntParam.ctp = LNTReData.nfc_ctp;

        lntApi.openOrderApplyLnt(orderApplyLntParam, OpenSpecialComplainResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                // Posted through mWuluHandler so the dialog is shown on the thread that created
                // the activity.
                mWuluHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String lntsdk_now_recharge = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
                        connectTypeDialogShow(lntsdk_now_recharge);
                    }
                });
            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                OpenSpecialComplainResult tat = (OpenSpecialComplainResult) data;
                // The reply body is not inspected. ctp "03" or "04" goes to businessApplyFirst and
                // "05" to nationBaseCard; a null or other ctp starts no further step.
                if (LNTReData.nfc_ctp != null) {
                    if (LNTReData.nfc_ctp.equals("03") || LNTReData.nfc_ctp.equals("04")) {
                        businessApplyFirst();
                    } else if (LNTReData.nfc_ctp.equals("05")) {
                        nationBaseCard();
                    }
                }
            }
        });
    }


    /*-----无录APP充值接口调用----查询接口用于判断是否支付成功----*/
    private void mocOrderQuery(final int count) {
        final OrderQueryParam queryParam = new OrderQueryParam();
        LNTStaticActivity.getCommonParam(mActivity);
        queryParam.orderNum = LNTReData.createAutoLoadOrder_order;
        mWuluHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lntApi.openOrderQuery(queryParam, OrderQueryResult.class, new BaseCallBackLNT() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mWuluHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectTypeDialogShow("正在校验订单");
                            }
                        });
                    }

                    @Override
                    public void onError(Exception ex, String errMsg) {
                        // count starts at 0 and each attempt waits 500 ms, so at most four queries
                        // run (count 0 to 3) before getOrderStatus makes a final check.
                        if (count < 3) {
                            mocOrderQuery(count + 1);
                        } else {
                            getOrderStatus();
                        }
                    }

                    @Override
                    public void onMsgComplete(Object data, String msg) {
                        OrderQueryResult tat = (OrderQueryResult) data;
                        // Only status "2" counts as paid and moves on to orderApplyLnt; any other
                        // value is retried like an error.
                        if (tat != null && tat.status.equals("2")) {//2成功
                            orderApplyLnt();
                        } else {
                            if (count < 3) {
                                mocOrderQuery(count + 1);
                            } else {
                                getOrderStatus();
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    /*-----平台订单状态查询接口调用----状态用于判断是否支付成功----*/
    private void getOrderStatus() {
        OrderStatusParam statusParam = new OrderStatusParam();
        statusParam.orderNum = LNTReData.createAutoLoadOrder_order;

        lntApi.openOrderStatus(statusParam, OrderStatusResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                connectTypeDialogDismiss();
                ToastUtil.showToast(mActivity, "订单未确认");
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                OrderStatusResult orderStatusResult = (OrderStatusResult) data;
                // This is the last check after the query retries: anything but "2" ends the flow
                // with "订单未确认".
                if (orderStatusResult != null && orderStatusResult.status != null && orderStatusResult.status.equals("2")) {
                    orderApplyLnt();
                } else {
                    connectTypeDialogDismiss();
                    ToastUtil.showToast(mActivity, "订单未确认");
                }
            }
        });
    }

    /*-------------------国标转平台**********************/
    //国标转平台首次流程
    private void businessApplyFirst() {
        BusinessApplyFirstParam businessApplyFirstParam = new BusinessApplyFirstParam();
        businessApplyFirstParam.orderNo = LNTReData.createAutoLoadOrder_order;
        businessApplyFirstParam.packageName = LNTStaticActivity.getCommonParam(mActivity).packageName;
        businessApplyFirstParam.ctp = LNTReData.nfc_ctp;
        lntApi.openBusinessApplyFirst(businessApplyFirstParam, BusinessApplyContinuouslyResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                BusinessApplyContinuouslyResult businessApplyContinuouslyResult = (BusinessApplyContinuouslyResult) data;
                List<Command> fromDatas = new ArrayList<Command>();
                fromDatas = businessApplyContinuouslyResult.commands;
                byte[][] bytes = setWuluCommand(businessApplyContinuouslyResult.commands);
                if (connection_type == 201) {
                    // The card must still answer a reset; if it has been moved away, the flow
                    // stops here with a warning instead of sending commands.
                    if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
                        nfcSend(bytes, bytes.length);
                    } else {
                        connectTypeDialogDismiss();
                        Toast.makeText(RechargeActivity.this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Commands and replies are paired by index: tc_log[i] is the card's reply to
                    // bytes[i], which was built from commands.get(i). The reply to the command
                    // starting with "805C" is also kept in lastBalance.
                    for (int i = 0, length = bytes.length; i < length; i++) {
                        if (fromDatas.get(i).command.toUpperCase().startsWith("805C")) {
                            lastBalance = LNTReData.tc_log[i];
                        }
                        fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
                    }
                    businessApplyContinuouslyResult.commands = fromDatas;
                    businessApplyContinuously(businessApplyContinuouslyResult);
                } else if (connection_type >= 204) {
                    tc_byte = bytes;
                    RECHARGE_TYPE_STATUS = 4;
                    targetContinuouslyResult = businessApplyContinuouslyResult;
                    bleSend();
                }
            }
        });
    }

    //国标转平台后续流程
    private void businessApplyContinuously(final BusinessApplyContinuouslyResult businessApplyContinuouslyResult) {
        BusinessApplyContinuouslyParam businessApplyContinuouslyParam = new BusinessApplyContinuouslyParam();
        businessApplyContinuouslyParam.session = businessApplyContinuouslyResult.session;
        businessApplyContinuouslyParam.currentStep = businessApplyContinuouslyResult.nextStep;
        businessApplyContinuouslyParam.commands = businessApplyContinuouslyResult.commands;
        lntApi.openBusinessApplyContinuously(businessApplyContinuouslyParam, BusinessApplyContinuouslyResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                // Once the card has reported a successful credit, rechargeSuccess is true and a
                // later server error still ends in rechargeSuccess() instead of an error toast,
                // since the card balance has already changed.
                if (rechargeSuccess) {
                    rechargeSuccess();
                } else {
                    connectTypeDialogDismiss();
                    ToastUtil.showToast(mActivity, errMsg);
                }
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                BusinessApplyContinuouslyResult result = (BusinessApplyContinuouslyResult) data;
                // The server ends the step loop with nextStep "EOF". Any other value returns a new
                // command batch to run on the card.
                if (result != null && result.nextStep.equals("EOF")) {
                    rechargeSuccess();
                } else {
                    List<Command> fromDatas = new ArrayList<Command>();
                    fromDatas = result.commands;
                    byte[][] bytes = setWuluCommand(result.commands);
                    if (connection_type == 201) {
                        if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
                            nfcSend(bytes, bytes.length);
                        }
                        for (int i = 0, length = bytes.length; i < length; i++) {
                            Command command_send = fromDatas.get(i);
                            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
                        }
                        result.commands = fromDatas;
                        // A batch holding the recharge command decides the outcome. On success the
                        // cached orders are cancelled and NFC is closed. On failure the reconfirm
                        // dialog is shown. In both cases the results are still posted on the next
                        // line.
                        if (LntCzPacketAnalyze.isMocCommandRecharge(fromDatas)) {
                            if (LntCzPacketAnalyze.isMocCommandRechargeSuccess(fromDatas)) {
                                rechargeSuccess = true;
                                cancelCacheOrders();
                                LNTReData.nfc.nfcClose();
                            } else {
                                isLastStep = true;
                                connectTypeDialogDismiss();
                                mReComfirmView.show();
                            }
                        }
                        businessApplyContinuously(result);
                    } else if (connection_type >= 204) {
                        tc_byte = bytes;
                        RECHARGE_TYPE_STATUS = 6;
                        targetContinuouslyResult = result;
                        bleSend();
                    }
                }
            }
        });
    }

    /*********************国标无录充值处理**************************/

    //国标无录充值读取基本信息接口流程
    private void nationWuliTransactionTypeQuery() {
        TransactionTypeQueryParam mTransactionTypeQueryParam = new TransactionTypeQueryParam();
        mTransactionTypeQueryParam.platform = "2";
        mTransactionTypeQueryParam.pic = "";
        mTransactionTypeQueryParam.lic = LNTReData.nfc_ljid;
        // Only types above 204 read the card id from ble_ljid; 204 itself keeps nfc_ljid.
        if (connection_type > 204)
            mTransactionTypeQueryParam.lic = LNTReData.ble_ljid;
        mTransactionTypeQueryParam.sak = "";
        mTransactionTypeQueryParam.pinfo = "";
        mTransactionTypeQueryParam.op = "01";
        lntApi.transactionTypeQuery(mTransactionTypeQueryParam, TransactionTypeQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                TransactionTypeQueryResult mTransactionTypeQueryResult = (TransactionTypeQueryResult) data;
                // dtype "40" is rejected as a blacklisted card and status "02" or "03" as
                // unusable, before any order is created.
                if (mTransactionTypeQueryResult != null && mTransactionTypeQueryResult.dtype.equals("40")) {
                    ToastUtil.showToast(mActivity, "黑名单卡");
                    connectTypeDialogDismiss();
                    return;
                }
                if (mTransactionTypeQueryResult != null && (mTransactionTypeQueryResult.status.equals("02") || mTransactionTypeQueryResult.status.equals("03"))) {
                    ToastUtil.showToast(mActivity, "卡片不可用");
                    connectTypeDialogDismiss();
                    return;
                }
                nationWuluOrderSubmit();
            }

            @Override
            public void onError(Exception ex, String errMsg, String erro) {

            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }
        });
    }

    /*-----无录充值接口调用----支付成功返回订单编号----*/
    private void nationWuluOrderSubmit() {
        MocOrderSubmitParam mMocOrderSubmitParam = new MocOrderSubmitParam();
        GetAvailableCityParam param = LNTStaticActivity.getCommonParam(mActivity);
        mMocOrderSubmitParam.transType = "51";
        mMocOrderSubmitParam.transAmt = LNTReData.cz_cost / 100d + "";
        mMocOrderSubmitParam.packageName = param.packageName;
        if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04"))
            mMocOrderSubmitParam.logicNo = "510000" + LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length() - 1);
        else
            mMocOrderSubmitParam.logicNo = LNTReData.nfc_ljid;
        mMocOrderSubmitParam.ctp = LNTReData.nfc_ctp;
        mMocOrderSubmitParam.rechargeType = "2";
        lntApi.openMocInnerCardRecharge(mMocOrderSubmitParam, OrderSubmitResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                // The wait dialog is closed before the payment screen opens; mocOrderQuery shows
                // it again once payment finishes.
                connectTypeDialogDismiss();
                OrderSubmitResult tat = (OrderSubmitResult) data;
                // The new order number has to be stored before payment starts, because
                // mocOrderQuery, getOrderStatus and the later apply calls all read it from
                // LNTReData.
                LNTReData.createAutoLoadOrder_order = tat.orderNum;
                PayUtil.wuluPay(mActivity, mWuluHandler, LNTReData.createAutoLoadOrder_order, 6,
                        new OnPayFinishListener() {
                            @Override
                            public void onFinish() {
                                mocOrderQuery(0);
                            }
                        });
            }
        });
    }

    /*************************************蓝牙处理**********************************************/

    private void bleHandleStepOne() {
        // Same merge as the NFC branch of businessApplyFirst, using the batch and result saved
        // before bleSend.
        List<Command> fromDatas = new ArrayList<Command>();
        fromDatas = targetContinuouslyResult.commands;
        for (int i = 0, length = tc_byte.length; i < length; i++) {
            if (fromDatas.get(i).command.toUpperCase().startsWith("805C")) {
                lastBalance = LNTReData.tc_log[i];
            }
            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
        }
        targetContinuouslyResult.commands = fromDatas;
        businessApplyContinuously(targetContinuouslyResult);
    }

    private void bleHandleStepTwo() {
        // Same merge as the NFC branch of businessApplyContinuously, using the batch and result
        // saved before bleSend.
        List<Command> fromDatas = new ArrayList<Command>();
        fromDatas = targetContinuouslyResult.commands;
        for (int i = 0, length = tc_byte.length; i < length; i++) {
            Command command_send = fromDatas.get(i);
            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
        }
        targetContinuouslyResult.commands = fromDatas;
        businessApplyContinuously(targetContinuouslyResult);
    }

    private void bleHandleNationOrderSubmit() {
        boolean nationRecharge = true;
        // Every reply must end in "9000"; a single other ending stops the flow with the NFC toast.
        for (String aTc_log : LNTReData.tc_log) {
            if (!aTc_log.toString().endsWith("9000")) {
                nationRecharge = false;
            }
        }
        if (nationRecharge) {
            mDialogWaitNfc.setprogressBar(25);
            message_type = "recharge_init_business";
            CpuLoadQueryParam mCpuLoadQueryParam = new CpuLoadQueryParam();
            // The fields below are cut at fixed offsets, so tc_log needs at least 8 replies and
            // each must be long enough. For example, tc_log[5] needs 70 characters and tc_log[3]
            // needs 46.
            mCpuLoadQueryParam.bal = LNTReData.tc_log[1].substring(0, 8);
            lastBalance = mCpuLoadQueryParam.bal;
            mCpuLoadQueryParam.rand = LNTReData.tc_log[7].substring(0, 8);
            mCpuLoadQueryParam.cmcnt = LNTReData.tc_log[6].substring(8, 12);
            mCpuLoadQueryParam.lpsam = LNTReData.tc_log[3].substring(20, 32);
            mCpuLoadQueryParam.ltime = LNTReData.tc_log[3].substring(32, 46);
            mCpuLoadQueryParam.actype = LNTReData.tc_log[5].substring(58, 62);
            mCpuLoadQueryParam.acvalid = LNTReData.tc_log[5].substring(62, 70);
            mCpuLoadQueryParam.gnet = LNTReData.tc_log[2].substring(16, 20);
            mCpuLoadQueryParam.pnet = LNTReData.tc_log[4].substring(32, 34);
            mCpuLoadQueryParam.city = LNTReData.tc_log[2].substring(12, 16);
            nationCpuLoadQuery(mCpuLoadQueryParam);
        } else {
            connectTypeDialogDismiss();
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    private void bleHandleNationCpuLoad() {
        // compareValue gates the next server call; if it fails, only the toast is shown.
        if (compareValue()) {
            nationCpuLoad(LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log));
        } else {
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    private void bleHandleNationCpuLoadSubmit() {
        // CINFO is taken from tc_log before bleSend, because bleSend replaces LNTReData.tc_log
        // with a fresh array for the balance exchange.
        String cinfo = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
        setNationGetBalCommand();
        targetParamMap.put("CINFO", cinfo);
        if (compareValue()) {
            rechargeSuccess = true;
            setNationGetBalCommand();
            tc_byte = nation_get_bal;
            RECHARGE_TYPE_STATUS = 11;
            bleSend();
        } else {
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    private void bleHandleNationCpuLoadSubmitGetBalance() {
        // Reads CINFO, stored by bleHandleNationCpuLoadSubmit, together with IVOUNO, IMONEY and
        // SWATER, which must already be in targetParamMap.
        nationCpuLoadSubmit(targetParamMap.get("CINFO"), targetParamMap.get("IVOUNO"), targetParamMap.get("IMONEY"), targetParamMap.get("SWATER"));
    }

    //-----蓝牙－发送数据
    private void bleSend() {
        // The power-on and transmit calls run on a new thread. A failed power-on is reported to
        // the powerOn handler with what = 1.
        new Thread(new Runnable() {
            public void run() {
                if ((Boolean) LNTReData.connectFactoryImpl.powerOn()) {
                    // tc_log is resized to one slot per outgoing command so that reply i lines up
                    // with tc_byte[i], which the step handlers rely on.
                    LNTReData.tc_log = new String[tc_byte.length];
                    mConnectImplUtil.sendTransmit(bleHandler, tc_byte.length, tc_byte);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    powerOn.sendMessage(msg);
                }
            }
        }).start();
    }

    private void blueToothCheckCardtype() {

    }

    private void orderPay() {

    }

}
