package com.evvonix.rechargelibrary;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import com.evvonix.rechargelibrary.adapter.ListViewsAdapter;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.AcctQueryLNTParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.AppLoginParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CalculatingAndClosingACParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CreateAutoLoadOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.OrderInfoQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.TransactionTypeQueryParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.AcctQueryLNTResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.AppLoginResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CalculatingAndClosingACResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CreateAutoLoadOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.OrderInfoQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.TransactionTypeQueryResult;
import com.evvonix.rechargelibrary.impl.GlobalCallBackLNT;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.WidgetUtilLNT;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends Activity {

    private Activity mActivity;

    private String message_type;// 元交易动作
    private String recharge_jd = ""; // 充值进度
    private int connection_type;
    private DialogWaitNfc mDialogWaitNfc;
    private int cz_cost = 0; // 充值总额
    private DialogView mDialogView;
    //子线程传递数据
    private List<Map<String, Object>> list_inv;
    private int queryOrderCount = 0;
    private String view_type;
    private String bcOrderNumber;
    private ListView bc_list;
    private ListViewsAdapter listViewAdapter;
    byte[][] tc_byte;
    private boolean isRunning = false;

    private ILNTApi lntApi;

    private String chargetype = "00";//充值类型(必填) 默认传00
    private String transtype = "1";//支付类型1.多渠道支付平台2.第三方支付


    /**
     * The card response is sent for calculation and closing, the returned apdu commands are run on
     * the card, and the card log is then passed on to closeProvincialStandardSubmit.
     */
    private void calculatingAndClosingAC(String responseData){
        final CalculatingAndClosingACParam param=new CalculatingAndClosingACParam();
        param.cinfo = responseData;
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.swater = swater;
        param.iwater = iwater;
        // cret is the last four characters of responseData, so a response shorter than four
        // characters throws StringIndexOutOfBoundsException. For "...9000", cret is "9000" and
        // tret is "00"; any other ending gives "FF".
        param.cret = responseData.substring(responseData.length()-4,responseData.length());
        param.tret = param.cret.equals("9000") ? "00" : "FF";

        lntApi.calculatingAndClosingAC(param, CalculatingAndClosingACResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CalculatingAndClosingACResult calculatingAndClosingACResult =(CalculatingAndClosingACResult)result;
                byte[][] responseCommand = setNationCommand(calculatingAndClosingACResult.apdu);

                if (LNTReData.nfc != null) {
                    LNTReData.nfc.NfcReset(); // 重置卡片
                    boolean nfcCaOk = nfcSend(responseCommand, responseCommand.length);

                    if (nfcCaOk) {
                        if (compareValue()) {
                            String responseData = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
                            // nfc_ctp is set to "05" only after every card response has passed
                            // compareValue.
                            LNTReData.nfc_ctp = "05";
                            closeProvincialStandardSubmit(responseData);

                        } else {
                            connectTypeDialogDismiss();
                        }
                    } else {
                        connectTypeDialogDismiss();
                    }
                }
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }

    /**
     * iwater is replaced by the value returned from closeProvincialStandardSubmit.
     */
    private String iwater,swater;
    private void closeProvincialStandardSubmit(String responseData){
        final  CloseProvincialStandardSubmitParam param=new CloseProvincialStandardSubmitParam();
        param.cinfo = responseData;
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.swater = swater;
        param.iwater = iwater;
        param.cret = responseData.substring(responseData.length()-4,responseData.length());
        param.tret = param.cret.equals("9000") ? "00" : "FF";

        lntApi.closeProvincialStandardSubmit(param, CloseProvincialStandardSubmitResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // The dialog is dismissed in onFinal, so it closes after both success and error.
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CloseProvincialStandardSubmitResult closeProvincialStandardSubmitResult =(CloseProvincialStandardSubmitResult)result;
                iwater = closeProvincialStandardSubmitResult.iwater;
                LNTReData.nfc_ctp = "05";
                ToastUtil.showToast(mActivity,"升级卡片成功");
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    /**
     *国标登录 获取toReader
     */
    private void nationAppLogin(){
        // isRunning is set in onStart and cleared in onFinal, so this check only blocks a call
        // made after a previous request has reached onStart.
        if(isRunning)return;
        AppLoginParam param = new AppLoginParam();
        param.platform="2";
        param.type="6";
        lntApi.appLogin(param, AppLoginResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AppLoginResult appLoginResult = (AppLoginResult)result;
                String pki = appLoginResult.pki;
                String serial = appLoginResult.serial;
                byte[][] bytes = setNationCommand(appLoginResult.toreader);
                if (LNTReData.nfc != null) {
                    LNTReData.nfc.NfcReset(); // 重置卡片
                    boolean nfcCaOk = nfcSend(bytes, bytes.length);
                    if (nfcCaOk) {
                        if (compareValue()) {
                            List<String> reqinfo = LntCzPacketAnalyze.nation_reqinfo_list(LNTReData.tc_log);
                            nationTransactionTypeQuery(pki,serial,reqinfo);

                        } else {
                            connectTypeDialogDismiss();
                        }
                    } else {
                        // The NFC channel is closed before the failure toast when the card
                        // exchange fails.
                        LNTReData.nfc.nfcClose();
                        connectTypeDialogDismiss();
                        showToast("lntsdk_rechargeing_nfc");
                    }
                }
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }

    /**
     * 国标新建订单-追加
     */
    private void nationAppLoginAddrecharge(){
        if(isRunning)return;
        AppLoginParam param = new AppLoginParam();
        param.platform="2";
        param.type="7";
        lntApi.appLogin(param, AppLoginResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AppLoginResult appLoginResult = (AppLoginResult)result;
                String pki = appLoginResult.pki;
                String serial = appLoginResult.serial;
                byte[][] bytes = setNationCommand(appLoginResult.toreader);
                if (LNTReData.nfc != null) {
                    // The account query runs whether or not the card commands were sent, using
                    // reqinfo built from LNTReData.tc_log as it currently stands.
                    if (LNTReData.nfc.NfcReset()) {// 重置卡片
                        nfcSend(bytes, bytes.length);
                    }
                }
                List<String> reqinfo = LntCzPacketAnalyze.nation_reqinfo_list(LNTReData.tc_log);
                nationAcctQueryLNT(pki,serial,reqinfo);
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    private void nationAcctQueryLNT(String pki,String serial,List<String> reqinfo){
        AcctQueryLNTParam param=new AcctQueryLNTParam();
        param.platform="2";
        param.pki = pki;
        param.serial = serial;
        param.reqinfo = reqinfo;
        param.step = "0";
        param.qrycondition = "username,cardnum,orderstep";
        param.orderstep = "02";

        lntApi.acctQueryLNT(param, AcctQueryLNTResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }


            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AcctQueryLNTResult acctQueryLNTResult = (AcctQueryLNTResult) result;
                List<AcctQueryLNTResult.Acctresult> acctresult = acctQueryLNTResult.acctresult;
                // The results are written to LNTReData before orderRechargeQueryCode builds the
                // list from them.
                setAcctresultToData(acctresult);
                orderRechargeQueryCode();
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    /**
     * nationAcctQueryLNT返回数据放到LNT.Data中
     * @param acctresult
     */
    private void setAcctresultToData(List<AcctQueryLNTResult.Acctresult> acctresult) {

        // A null or empty result sets every order array to null, so no arrays from an earlier
        // query are left in LNTReData.
        if(acctresult == null || acctresult.size() == 0){
            clearOrderSeqData();
            return;
        }
        int acctSize = acctresult.size();
        // All nine arrays share one length, and index i in each array refers to the same order.
        LNTReData.orderseq = new String[acctSize];
        LNTReData.logiccardnum = new String[acctSize];
        LNTReData.physicscardnum = new String[acctSize];
        LNTReData.ordertime = new String[acctSize];
        LNTReData.paytime = new String[acctSize];
        LNTReData.amount = new String[acctSize];
        LNTReData.orderstep = new String[acctSize];
        LNTReData.operate= new String[acctSize];
        LNTReData.payway= new String[acctSize];
        for (int i = 0; i < acctSize; i++) {
            AcctQueryLNTResult.Acctresult acctresultTmp = acctresult.get(i);
            LNTReData.orderseq[i] = acctresultTmp.orderseq;
            LNTReData.logiccardnum[i] = acctresultTmp.logiccardnum;
            LNTReData.physicscardnum[i] = acctresultTmp.physicscardnum;
            LNTReData.ordertime[i] = acctresultTmp.ordertime;
            LNTReData.paytime[i] = acctresultTmp.paytime;
            LNTReData.amount[i] = acctresultTmp.amount;
            LNTReData.orderstep[i] = acctresultTmp.step;
            LNTReData.operate[i] = acctresultTmp.operate;
            LNTReData.payway[i] = acctresultTmp.payway;
        }
    }

    /**
     * 清理在LntData全局中订单数据
     */
    private void clearOrderSeqData(){
        LNTReData.orderseq = null;
        LNTReData.logiccardnum = null;
        LNTReData.physicscardnum = null;
        LNTReData.ordertime = null;
        LNTReData.paytime = null;
        LNTReData.amount = null;
        LNTReData.orderstep = null;
        LNTReData.operate = null;
        LNTReData.payway = null;
    }

    private void orderRechargeQueryCode(){
        //主线程
        list_inv = LNTReData.getListItems();
        if (list_inv != null && list_inv.size() > 0) {
            listViewAdapter = new ListViewsAdapter(RechargeActivity.this, list_inv, mHandler);
            bc_list.setAdapter(listViewAdapter);
            if(!TextUtils.isEmpty(bcOrderNumber)){
                for(int i=0;i<list_inv.size();i++){
                    // The saved order is matched by "orderseq", and only the first match is
                    // clicked. The click runs inside the GlobalCallBackLNT callback, after the
                    // adapter has been set on bc_list.
                    if(list_inv.get(i).get("orderseq").equals(bcOrderNumber)){
                        final int checkId = i;
                        WidgetUtilLNT.onGlobal(bc_list, new GlobalCallBackLNT() {
                            @Override
                            public void onGlobal() {
                                listViewAdapter.onClickBCItem(checkId);
                            }
                        });
                        break;
                    }
                }
            }
            connectTypeDialogDismiss();
        } else {
            // With no orders, this screen starts ConnectionActivity with the same connection_type
            // and finishes itself.
            showToast("lntsdk_order_noquery");
            connectTypeDialogDismiss();
            Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
            intent.putExtra("connection_type", connection_type);
            startActivity(intent);
            finish();
        }

    }

    private String lastBalance;
    private void nationCreateAutoLoadOrder(final String pki, final  String serial, final List<String> reqinfo){
        CreateAutoLoadOrderParam param=new CreateAutoLoadOrderParam();
        param.pki = pki;
        param.platform = "2";
        param.type = "4";
        // The amount comes from LNTReData.cz_cost, not from this class's cz_cost field.
        param.chargeamt = LNTReData.cz_cost+"";
        param.chargetype = "00";
        param.transtype = "01";
        param.serial = serial;
        param.reqinfo = reqinfo;
        param.step = "0";

        lntApi.createAutoLoadOrder(param, CreateAutoLoadOrderResult.class, new BaseCallBackLNT() {

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CreateAutoLoadOrderResult createAutoLoadOrderResult = (CreateAutoLoadOrderResult) result;
                String order = createAutoLoadOrderResult.order;
                // 一卡通 兑换码
                if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {
                    LNTReData.createAutoLoadOrder_order = order;
                    redeemCreateOrder();
                } else {
                    nationPayOrder(order);
                }
                connectTypeDialogDismiss();
            }


            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }

    private void nationPayOrder(String createAutoLoadOrder_order){
        LNTReData.createAutoLoadOrder_order = createAutoLoadOrder_order;
        GlobalVal globalVal = GlobalVal.getGlobalVal(mActivity);
        // The payment screen is opened through the "lnt_pay" action with request code 100,
        // carrying the order id and the stored login name, phone, token and user id.
        Intent mIntent = new Intent("lnt_pay");
        mIntent.putExtra("orderid", LNTReData.createAutoLoadOrder_order);
        mIntent.putExtra("LOGIN_NAME",globalVal.getLoginName());
        mIntent.putExtra("PHONE",globalVal.getPhone());
        mIntent.putExtra("TOKEN",globalVal.getToken());
        mIntent.putExtra("USERID",globalVal.getUserId());
        startActivityForResult(mIntent, 100);

    }
    private void nationOrderInfoQuery(){
        // The counter is raised before the request is sent, so nationOrderPayFail sees the number
        // of queries already made. After the fourth failed query the count is 4 and the order is
        // reported as unpaid; earlier failures retry after 1000 ms.
        queryOrderCount++;
        connectTypeDialogShow(getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge")));
        OrderInfoQueryParam param=new OrderInfoQueryParam();
        param.platform="2";

        List<String> orderarr = new ArrayList<>();
        orderarr.add(LNTReData.createAutoLoadOrder_order);
        param.orderarr = orderarr;

        lntApi.orderInfoQuery(param, OrderInfoQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object result,String errMessage) {
                OrderInfoQueryResult orderInfoQueryResult = (OrderInfoQueryResult)result;
                // Only one order number is sent, so only the first entry of orderresult is read.
                String step = orderInfoQueryResult.orderresult.get(0).step;
                // Only step "02" counts as paid; any other step goes into the retry path. When
                // NfcReset returns true, the NFC channel is closed and rechargeInit starts.
                // Otherwise recharge_jd becomes "pay_success" and mDialogView is shown.
                if(step.equals("02") ){
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        Log.d("PAY", "RechargeActivity 成功");
                        showToast("lntsdk_recharge_order_pay_success");
                        setWalletNum(4);
                        rechargeInit();
                    } else {
                        recharge_jd = "pay_success";
                        mDialogView.show();
                        connectTypeDialogDismiss();
                    }
                } else {
                    nationOrderPayFail();
                }

            }


            @Override
            public void onError(Exception ex,String errMessage) {
                nationOrderPayFail();
            }
        });
    }

    private void nationOrderPayFail(){
        if(queryOrderCount >= 4){
            connectTypeDialogDismiss();
            order_erro_Show(RechargeActivity.this);
            setWalletNum(3);
            LNTReData.LntLog("LNT", "订单未支付");
        } else {
            // The count is 0 only when this runs before any query has been made. That first query
            // starts at once; later ones are delayed through mHandler.
            if(queryOrderCount == 0){
                nationOrderInfoQuery();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nationOrderInfoQuery();
                    }
                }, 1000);
            }
        }
    }

    private void nationRechargeInit(){
        LNTReData.LntLog("LNT", "充值业务弹框进度1==============");

        String operate = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
        connectTypeDialogShow(operate);
        showDialogBar(operate);
        mDialogWaitNfc.setprogressBar(0);
    }


    private void nationTransactionTypeQuery(final String pki, final  String serial, final List<String> reqinfo){
        TransactionTypeQueryParam param=new TransactionTypeQueryParam();
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.sak = "";
        param.pinfo = "";
        param.op = "01";

        lntApi.transactionTypeQuery(param, TransactionTypeQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object result,String errMessage) {
                TransactionTypeQueryResult transactionTypeQueryResult = (TransactionTypeQueryResult)result;
                // A dtype of "40" stops the flow with the blacklist toast, and a status of "02" or
                // "03" stops it with the card-unavailable toast. A null result skips both checks
                // and goes straight on to create the order.
                if(transactionTypeQueryResult != null && transactionTypeQueryResult.dtype.equals("40")){
                    ToastUtil.showToast(mActivity,"黑名单卡");
                    connectTypeDialogDismiss();
                    return;
                }
                if( transactionTypeQueryResult != null && (transactionTypeQueryResult.status.equals("02") || transactionTypeQueryResult.status.equals("03"))){
                    ToastUtil.showToast(mActivity,"卡片不可用");
                    connectTypeDialogDismiss();
                    return;
                }

                nationCreateAutoLoadOrder(pki,serial,reqinfo);
            }


            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }

            @Override
            public void onError(Exception ex,String errMessage,String errCode) {
            }
        });
    }

    /**
     * The connection dialog is dismissed before the progress bar is shown. The progress moves from
     * 0 to 25 only after a successful card read.
     */
    private void nationBaseCard(){
        connectTypeDialogDismiss();
        String operate = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
        showDialogBar(operate);

        mDialogWaitNfc.setprogressBar(0);
        // message_type changes to "recharge_init_business" only once every card response is
        // accepted.
        message_type = "order_query";

        setNationBaseCardCommand();

        // Only connection type 201 uses the NFC path, and only values above 204 use the Bluetooth
        // path. Any other value just leaves the progress dialog showing.
        if (connection_type == 201) {
            if (LNTReData.nfc != null) {
                LNTReData.nfc.NfcReset(); // 重置卡片
                boolean nfcCaOk = nfcSend(nation_baseCard_str, nation_baseCard_str.length);

                if (nfcCaOk) {
                    boolean status = true;
                    // Every response must end with "9000". A single mismatch marks the whole read
                    // as failed. The loop does not stop early, so status stays false once it has
                    // been cleared.
                    for (String s : LNTReData.tc_log) {
                        if (!s.toString().endsWith("9000")) {
                            status = false;
                        }
                    }
                    if (status) {
                        mDialogWaitNfc.setprogressBar(25);
                        message_type = "recharge_init_business";
                        CpuLoadQueryParam param = new CpuLoadQueryParam();
                        // Each value is cut from a fixed character range of one card response. The
                        // tc_log index matches the command's slot in nation_baseCard_str, so
                        // reordering those commands shifts every field. Each response must be long
                        // enough, for example tc_log[5] must have at least 70 characters, or
                        // substring throws.
                        param.bal = LNTReData.tc_log[1].substring(0, 8);
                        // The balance sent to the server is also kept in lastBalance.
                        lastBalance = param.bal;
                        param.rand = LNTReData.tc_log[7].substring(0, 8);
                        param.cmcnt = LNTReData.tc_log[6].substring(8, 12);
                        param.lpsam = LNTReData.tc_log[3].substring(20, 32);
                        param.ltime = LNTReData.tc_log[3].substring(32, 46);
                        param.actype = LNTReData.tc_log[5].substring(58, 62);
                        param.acvalid = LNTReData.tc_log[5].substring(62, 70);
                        param.gnet = LNTReData.tc_log[2].substring(16, 20);
                        param.pnet = LNTReData.tc_log[4].substring(32, 34);
                        param.city = LNTReData.tc_log[2].substring(12, 16);

                        nationCpuLoadQuery(param);
                    } else {
                        connectTypeDialogDismiss();
                        showToast("lntsdk_rechargeing_nfc");
                    }
                } else {
                    LNTReData.nfc.nfcClose();
                    connectTypeDialogDismiss();
                    showToast("lntsdk_rechargeing_nfc");
                }
            }
        } else if (connection_type > 204) {// 蓝牙读卡
            // tc_byte and RECHARGE_TYPE_STATUS are set before bleSend is called.
            tc_byte = nation_baseCard_str;
            RECHARGE_TYPE_STATUS =8;
		    bleSend();
        }
    }

    byte[] result;
    private int RECHARGE_TYPE_STATUS = 0;
    /**
     * The order of these eight commands is fixed because nationBaseCard reads tc_log by index, for
     * example tc_log[7] for rand and tc_log[1] for bal.
     */
    public byte[][] nation_baseCard_str = new byte[8][];
    public byte[][] nation_get_bal = new byte[2][];
    private void setNationBaseCardCommand(){
        nation_baseCard_str[0] = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
        nation_baseCard_str[1] = new byte[]{(byte) 0x80, 0x5C, 0x05, 0x02, 0x10};
        nation_baseCard_str[2] = new byte[]{0x00, (byte) 0xB0, (byte) 0x97, 0x00, 0x00};//处理信息
        nation_baseCard_str[3] = new byte[]{0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00};//交易认证码
        nation_baseCard_str[4] = new byte[]{0x00, (byte) 0xB0, (byte) 0x85, 0x00, 0x00};//公共应用基本数据文件(0019 0012)
        nation_baseCard_str[5] = new byte[]{0x00, (byte) 0xB0, (byte) 0x86, 0x00, 0x00};//附属应用基本数据文件(001A 0012)
        nation_baseCard_str[6] = new byte[]{(byte) 0x80, 0x50, 0x01, 0x02, 0x0B, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        nation_baseCard_str[7] = new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x04};
    }

    /**
     * These two commands are the same as the first two entries of nation_baseCard_str.
     */
    private void setNationGetBalCommand(){
        nation_get_bal[0] = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
        nation_get_bal[1] = new byte[]{(byte) 0x80, 0x5C, 0x05, 0x02, 0x10};
    }

}
