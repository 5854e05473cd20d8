/*
 * Reads a card over NFC, shows its number and balance, and, when a CHECK_TYPE extra was given,
 * runs a chain that issues a card through the wallet service bound with HwServiceHelper. The steps
 * hop across three Handlers: nfcXiCardHandler receives the parsed card, hwServiceHandler advances
 * on each wallet result code, and consumeInfoHandler carries the order number back into issueCard.
 * Between wallet steps, queryXiCard and requestOrder call the server through lntApi, filling
 * serviceCharge, lntOrderNum and terminalNo. The NFC intent saved in nfcLoad is reused for the
 * consume initialisation, and cardInfo from the read feeds every request.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.nfc.sdk.util.HwServiceConnectCallback;
import com.huawei.nfc.sdk.util.HwServiceHelper;
import com.raldetix.R;
import com.raldetix.activity.BaseLoadCardActivity;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.ShowToast;
import com.evvonix.nfclibrary.iso.DebitForPurchase;
import com.evvonix.nfclibrary.iso.InitializeForPurchase;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.QueryOrderXicardParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.QueryXiCardParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardConsumerParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardOpenCardParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardOrderBackParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.QueryOrderXicardResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.QueryXiCardResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardConsumerResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardOpenCardResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardOrderBackResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardOrderResult;
import com.evvonix.rechargelibrary.impl.NfcXiCardConsumeInit;
import com.evvonix.rechargelibrary.impl.NfcXiCardInfo;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.trans.protocol.CardInfo;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XiCardReadCardActivity extends BaseLoadCardActivity implements View.OnClickListener {

    @ViewInject(R.id.xicard_readcard_next_btn)
    private Button xicard_readcard_next_btn;

    @ViewInject(R.id.xicard_card_num_layout)
    private View xicard_card_num_layout;


    @ViewInject(R.id.lntsdk_cardid_nfc)
    private TextView lntsdk_cardid_nfc;

    private Activity mActivity;

    private Intent intent;
    private CardInfo cardInfo;
    private ILNTApi lntApi;
    private DebitForPurchase debitForPurchase;
    private String checkType;

    /**
     * Single-byte codes sent as strings through LNTReData.formatBytes: typeByte and
     * userNumberCategoryByte go into both the query and the order request, payTypeByte only into
     * the order, and applicationTypeByte only into the consume request.
     */
    private byte[] typeByte = new byte[]{0x00};
    private byte[] userNumberCategoryByte = new byte[]{0x01};
    private byte[] payTypeByte = new byte[]{0x10};
    private byte[] applicationTypeByte = new byte[]{0x01};

    /**
     * Default charge, overwritten by the query response and then again by the order response, so
     * the order's value is the one kept.
     */
    private String serviceCharge = "00000000";

    private InitializeForPurchase consumerInitInfo;

    public static final int YCT_XICARD_STATUS_STEP_1 = 0;
    public static final int YCT_XICARD_STATUS_STEP_2 = 1;
    public static final int YCT_XICARD_STATUS_STEP_3 = 1;
    public static final int YCT_XICARD_STATUS_STEP_4 = 2;

    /**
     * Starts at STEP_1 and is not reassigned in this class, and nfcXiCardHandler handles only that
     * case.
     */
    private int yct_step = YCT_XICARD_STATUS_STEP_1;

    /**
     * lntOrderNum and terminalNo come from the order response; orderNum comes from the consume
     * initialisation and is sent in issueCard.
     */
    private String lntOrderNum;
    private String terminalNo;
    private String orderNum;
    private String seid;
    private String cplc;

    private String cardNumber;

    private DialogView mDialogView;

    /**
     * Logical number of the last card read; it is null until the first read, which makes the next
     * button show the re-tap toast.
     */
    private String cardNum;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, XiCardReadCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * A non-empty CHECK_TYPE makes the first card read start the issuing chain; the plain overload
     * leaves it null, so reading only displays the card.
     */
    public static void actionActivity(Activity activity,String checkType) {
        Intent intent = new Intent(activity, XiCardReadCardActivity.class);
        intent.putExtra("CHECK_TYPE", checkType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xicard_readcard_next_btn:
                if (!StringUtilLNT.isEmpty(cardNum)){
                    // Passes the last four characters, e.g. a logical number ending in 9012 sends
                    // "9012"; the number must be at least four characters long for substring to
                    // succeed.
                    XiCardFirActvity.actionActivity(mActivity, cardNum.substring(cardNum.length() - 4));
                }
                else{
                    alertToast("请重新贴卡");
                }

                break;

        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xi_card_read_card);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        lntApi = new LNTApiImpl(mActivity);
        // The prompt image is looked up by name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        mDialogView = new DialogView(mActivity,getResources().getIdentifier("lntsdk_please","drawable",getPackageName()), "请把卡片放在感应区！");

        Intent intent = getIntent();
        checkType = intent.getStringExtra("CHECK_TYPE");

        // Binding completes asynchronously, so a card tapped before onServiceConnected fires
        // leaves the chain stopped at its first step.
        helper = new HwServiceHelper(mActivity);
        // hwServiceflag follows the connection state; the checkIssueCardConditions, queryCplc,
        // preIssueCard and issueCard calls do nothing while it is false.
        helper.bindWalletService(new HwServiceConnectCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                hwServiceflag = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                hwServiceflag = false;

            }
        });
    }

    /**
     * Called from both finish and onDestroy, so the binding is released as soon as the screen
     * closes.
     */
    private void unbindWalletService(){
        helper.unbindWalletService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindWalletService(); //解除服务绑定
    }

    private boolean hwServiceflag;

    HwServiceHelper helper;

    /**
     * seid is the first 4 characters of the CPLC plus characters 20 to 35, 20 characters in all.
     * For a CPLC shorter than 36 characters, substring throws, the exception is swallowed and seid
     * keeps its earlier value, which is null on the first card.
     */
    private void setSeId(){
        if (!StringUtilLNT.isEmpty(cplc)){
            try {
                seid =  cplc.substring(0,4)+cplc.substring(20,36);
            }
            catch (Exception e){

            }
        }
    }

    private void checkIssueCardConditions(){
        if (hwServiceflag){
            // The issuer id is the only argument; no result class is given, and request code 1
            // routes a success to queryCplc.
            Object[] args = {"t_yt_lnt_eid"};
            helper.serviceExecute("checkIssueCardConditions", args, null, 1, hwServiceHandler);
        }
    }

    private void queryCplc(){
        if (hwServiceflag){
            // No arguments; the reply is parsed into QueryHwCplcResult, which is the type the
            // code-2 branch casts msg.obj to.
            helper.serviceExecute("queryCplc", null, QueryHwCplcResult.class, 2, hwServiceHandler);
        }
    }

    private void preIssueCard(){
        if (hwServiceflag){
            // Same issuer and SP ids as issueCard but without an order number; request code 3
            // leads on to the server query.
            Map<String,String> parames = new HashMap<>();
            parames.put("issuerID","t_yt_lnt_eid");
            parames.put("spID","LNT_APP");
            parames.put("operation","1");
            parames.put("cityCode","00");
            parames.put("phoneNo","13800000000");
            Object[] args = {parames};
            helper.serviceExecute("preIssueCard", args, null, 3, hwServiceHandler);
        }
    }

    private void issueCard(){
        if (hwServiceflag){
            Map<String,String> parames = new HashMap<>();
            parames.put("issuerID","t_yt_lnt_eid");
            // Set in consumeInfoHandler right before issueCard() is called.
            parames.put("orderNo",orderNum); // 订单号
            parames.put("spID","LNT_APP");
            parames.put("operation","1");
            parames.put("cityCode","00");
            parames.put("phoneNo","13800000000");
            Object[] args = {parames};
            // Request code 4 leads to the finish screen once the card is issued.
            helper.serviceExecute("issueCard", args, null, 4, hwServiceHandler);
        }
    }


    /**
     * 1 leads to the CPLC query; 2 stores the CPLC, derives seid, then pre-issues; 3 (pre-issued) queries and orders the absorb; 4 moves to the
     * finish screen. 0 is ignored, and any other code toasts msg.obj.
     */
    private Handler hwServiceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1){
                queryCplc();
            }
            else if (what == 2){
                // The cast holds only because queryCplc named QueryHwCplcResult.class as the
                // result type; a null cplc leaves seid unchanged in setSeId.
                QueryHwCplcResult cplcResult = (QueryHwCplcResult) msg.obj;
                cplc = cplcResult.cplc;
                setSeId();
                preIssueCard();
            }
            else if (what == 3){
                queryXiCard();
            }
            else if (what == 4){

                XiCardFinishActivity.actionActivity(mActivity);
                finish();
            }
            else if (what != 0) {

                ShowToast.showToast(mActivity,""+msg.obj);
            }

        }
    };

    @Override
    public void initListeners() {
        xicard_readcard_next_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    public void start() {
        // The prompt is dismissed in nfcXiCardHandler when a read succeeds.
        mDialogView.show();
    }

    private void dialogDismiss(){
        // Checked first, so a second successful read does not dismiss a dialog that is already
        // hidden.
        if (mDialogView.isShowing()){
            mDialogView.dismiss();
        }
    }

    private void queryXiCard(){
        QueryXiCardParam param = new QueryXiCardParam();
        param.type = LNTReData.formatBytes(typeByte);
        try {
            // cityCode is the first two characters of areaInfo; if areaInfo is null or shorter,
            // the exception is swallowed and cityCode stays unset.
            param.cityCode = cardInfo.areaInfo.substring(0,2);
        }
        catch (Exception e){

        }
        param.channelNumber = "0002";
        param.userNumberCategory = LNTReData.formatBytes(userNumberCategoryByte);
        // uid is the seid derived from the CPLC, so this query needs queryCplc's result first,
        // which the handler order provides.
        param.uid = seid;
        param.modelType = Build.MODEL;
        param.cardInfo = cardInfo;
        // On success, serviceCharge is taken from the reply and the order is requested; on error,
        // a toast is shown and the chain stops.
        lntApi.QueryXiCard(param, QueryXiCardResult.class, new BaseCallBackLNT() {

            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                QueryXiCardResult xiCardInfo = (QueryXiCardResult) response;
                serviceCharge = xiCardInfo.serviceCharge;
                requestOrder();

            }

            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        unbindWalletService(); //解除服务绑定
    }

    private void requestOrder(){
        XiCardOrderParam param = new XiCardOrderParam();
        param.type = LNTReData.formatBytes(typeByte);
        try {
            param.cityCode = cardInfo.areaInfo.substring(0,2);
        }
        catch (Exception e){

        }
        param.channelNumber = "0002";
        param.userNumberCategory = LNTReData.formatBytes(userNumberCategoryByte);
        param.uid = seid;
        param.payType = LNTReData.formatBytes(payTypeByte);
        // cardNumber is the last four characters of logicalNo, e.g. "...9012" gives "9012",
        // matching what the read screen passes on.
        int length = cardInfo.logicalNo.length();
        param.cardNumber = cardInfo.logicalNo.substring(length-4,length);
        param.modelType = Build.MODEL;
        param.cardInfo = cardInfo;
        lntApi.OrderRequest(param, XiCardOrderResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                XiCardOrderResult orderInfo = (XiCardOrderResult) response;
                // These three values must be stored before xiCardConsumeInit, which passes
                // terminalNo and lntOrderNum into the consume initialisation.
                lntOrderNum = orderInfo.lntOrderNum;
                terminalNo = orderInfo.terminalNo;
                serviceCharge = orderInfo.serviceCharge;
                // Reuses the NFC intent saved in nfcLoad, so the card from the last tap is the one
                // initialised for the purchase.
                xiCardConsumeInit(intent);
            }
            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    private void requestConsumer(){
        XiCardConsumerParam param = new XiCardConsumerParam();
        param.lntOrderNum = lntOrderNum;
        param.applicationType = LNTReData.formatBytes(applicationTypeByte);
        // Both amounts are the wallet balance string exactly as read from the card.
        param.transactionAmount = cardInfo.walletBalance;
        param.originalPrice = cardInfo.walletBalance;
        param.physicalNo = cardInfo.physicalNo;
        param.logicalNo = cardInfo.logicalNo;
        param.consumerInitInfo = consumerInitInfo;
        lntApi.ConsumerRequest(param, XiCardConsumerResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                XiCardConsumerResult consumerInfo = (XiCardConsumerResult) response;
            }
            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    private void requestOpenCard(){
        XiCardOpenCardParam param = new XiCardOpenCardParam();
        // Like the consume, order-back and order-query requests, this sends only lntOrderNum,
        // which is null until requestOrder succeeds.
        param.lntOrderNum = lntOrderNum;
        lntApi.OpenCardRequest(param, XiCardOpenCardResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                XiCardOpenCardResult openCardInfo = (XiCardOpenCardResult) response;
                String openCardTime = openCardInfo.openCardTime;
            }
            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    private void requestOrderBack(){
        XiCardOrderBackParam param = new XiCardOrderBackParam();
        param.lntOrderNum = lntOrderNum;
        lntApi.OrderBackRequest(param, XiCardOrderBackResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                XiCardOrderBackResult orderBackInfo = (XiCardOrderBackResult) response;
            }
            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    private void queryOrderXicard(){
        QueryOrderXicardParam param = new QueryOrderXicardParam();
        param.lntOrderNum = lntOrderNum;
        lntApi.QueryOrderXicard(param, QueryOrderXicardResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String flagMsg) {

                QueryOrderXicardResult QueryOrderXicard = (QueryOrderXicardResult) response;
            }
            @Override
            public void onError(Exception e, String message) {
                alertToast(message);
            }
        });
    }

    @Override
    public void nfcLoad(Intent intent) {
        // Saved for xiCardConsumeInit, which runs later, after the server calls, and needs the
        // same tag intent.
        this.intent = intent;
        nfcXiCard(intent);

    }

    private void nfcXiCard(Intent intent) {
        // A new reader is made for each tap and replies on nfcXiCardHandler; only what 0x00 is
        // handled there.
        new NfcXiCardInfo(mActivity, nfcXiCardHandler).onNewIntent(intent);
    }

    // Receives the card info read over NFC
    Handler nfcXiCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored and leave the prompt dialog showing.
            if (msg.what == 0x00) {
                dialogDismiss();
                String data = msg.obj+"";
                if (!StringUtilLNT.isEmpty(data)){
                    // The JSON string is parsed into CardInfo, replacing any card from an earlier
                    // tap.
                    cardInfo = GsonUtil.fromGson(data, CardInfo.class);
                    cardNum = cardInfo.logicalNo;
                    switch (yct_step) {
                        case YCT_XICARD_STATUS_STEP_1:
                            xicard_card_num_layout.setVisibility(View.VISIBLE);
                            // walletBalance is parsed as hexadecimal and divided by 100 with
                            // integer division, e.g. "000004D2" is 1234 and shows as 12; a non-hex
                            // value throws NumberFormatException.
                            lntsdk_cardid_nfc.setText("卡号："+cardInfo.logicalNo + " 余额："
                                    + Integer.parseInt(cardInfo.walletBalance, 16) / 100 + "元");
                            // Enabling the button here lets the user move on with the number just
                            // read.
                            xicard_readcard_next_btn.setEnabled(true);
                            // 选好吸卡方式后再贴卡：开始吸卡
                            if (!StringUtilLNT.isEmpty(checkType)) {
                                checkIssueCardConditions();
                            }
                            break;
                    }
                }
            }
        }
    };

    // Receives the order number from the consume initialisation
    Handler consumeInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x00) {
                String data = msg.obj+"";
                if (!StringUtilLNT.isEmpty(data)){
                    // A non-empty order number triggers issueCard; an empty reply or another what
                    // value stops the chain silently.
                    orderNum = data;
                    issueCard();

                }
            }
        }
    };

    private void xiCardConsumeInit(Intent intent) {
        // The handler gets the order number; the balance, plus terminalNo and lntOrderNum from the
        // order response, are passed to the initialiser along with the tag intent.
        new NfcXiCardConsumeInit(mActivity,lntApi, consumeInfoHandler,cardInfo.walletBalance,terminalNo,lntOrderNum).onNewIntent(intent);
    }


}
