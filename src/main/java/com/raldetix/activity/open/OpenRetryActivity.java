/*
 * Shows one card-opening or recharge order passed in the launching Intent and lets the user retry
 * it or ask for a refund. Retrying a card-opening order issues the card through openFactoryImpl.
 * Retrying a recharge uses a card found in the card package, and when no card is found the user
 * can switch to an NFC top-up. The NFC top-up reads the physical card, checks its number against
 * the order and hands off to RechargeActivity. Refunds of card-opening orders go through delCard
 * before the refund API, while other orders are refunded directly. The isSubmitRunning flag guards
 * refunds, needAddRecharge links a top-up request to the next successful card read, and NFC read
 * data is shared through static fields of LNTReData.
 */
package com.raldetix.activity.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.util.OpenParseUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.nfclibrary.NfcBalance;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenOrderRefundParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderQueryParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenOrderRefundResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderQueryResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开卡重试页面
 */
public class OpenRetryActivity extends BaseOpenActivity implements View.OnClickListener {
    /**
     * Order detail labels and the two action buttons are bound by xUtils when init calls
     * x.view().inject, so they are null before that call.
     */
    @ViewInject(R.id.open_order_no_tv)
    TextView open_order_no_tv;
    @ViewInject(R.id.open_order_money_tv)
    TextView open_order_money_tv;
    @ViewInject(R.id.open_order_date_tv)
    TextView open_order_date_tv;
    @ViewInject(R.id.open_order_card_no_tv)
    TextView open_order_card_no_tv;
    @ViewInject(R.id.open_order_trans_type_tv)
    TextView open_order_trans_type_tv;
    @ViewInject(R.id.open_order_status_tv)
    TextView open_order_status_tv;

    @ViewInject(R.id.retry_btn)
    Button retry_btn;
    @ViewInject(R.id.refund_btn)
    Button refund_btn;

    /**
     * Set to this activity in init and used as the context for toasts, dialogs, API calls and
     * launching other screens.
     */
    Activity mActivity;
    /**
     * Order read from the "OPEN_CARD_ORDER" extra. It is null when the page was opened through the
     * no-argument actionActivity; in that case no details are filled in and both button handlers
     * do nothing.
     */
    OpenCardOrderList openCardOrder;
    ILNTApi ilntApi;

    OrderQueryResult orderQueryResult;

    /**
     * Receives tags delivered by the foreground dispatch enabled in onResume. Only TECH_DISCOVERED
     * intents are handled: a new LntNfc is stored in LNTReData.nfc and a fresh NfcBalance bound to
     * nfcHandler is created before the intent is passed to it. An exception in either step stops
     * the handling without any message.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Other intent actions return here and leave the stored NFC state unchanged.
            if (!"android.nfc.action.TECH_DISCOVERED".equals(intent.getAction()))// 判断是TagTech消息
            {
                return;
            } else {
                LNTReData.nfc = new LntNfc(this, new Handler(), intent);
                nfcBalance = new NfcBalance(this, nfcHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            nfcBalance.onNewIntent(intent, "");
        } catch (Exception e) {
        }
    }


    /**
     * 用于处理NFC读卡结果的Handler。
     * 0. nfc读取成功的卡号
     * 1. 读卡失败的提示<br>
     */
    private Handler nfcHandler = new Handler() {
        // Message 0 carries the raw read data and message 1 a failure text. When a card number
        // parses, the card type becomes "01" and the place-card dialog closes. If a top-up was
        // requested through nfcAddRecharge, the flag is cleared before the order's card number is
        // compared, so one request leads to at most one hand-off.
        @Override
        public void handleMessage(Message msg) {
            // Any exception, such as a null msg.obj, is swallowed, leaving the screen as it was.
            try {
                switch (msg.what) {
                    case 0: //返回的是nfc读卡数据
                        if (parserCardNumber(msg.obj.toString())) { //获取卡号成功
                            LNTReData.cardType = "01";
                            if (mDialogView.isShowing()) {
                                mDialogView.dismiss();
                            }
                            if (needAddRecharge) {
                                needAddRecharge = false;

                                OpenCardOrderList openCardOrderList = openCardOrder;
                                // Accepts the read ID as stored or with "510000" in front. For
                                // example, a read ID of 1234567890 matches an order logicNo of
                                // either 1234567890 or 5100001234567890.
                                if (openCardOrderList.logicNo.equals(LNTReData.nfc_ljid) || openCardOrderList.logicNo.equals("510000" + LNTReData.nfc_ljid)) {// 卡号一致

                                    startNfcAddCharge(openCardOrderList.lntOrderId);
                                } else {
                                    ShowToast.showToast(mActivity, "您的卡号与需要补充的订单卡号不一致");
                                }
                            }
                        }
                        break;
                    // Records card type "00" for a failed read and shows the message; the case
                    // then runs on into default, which only breaks.
                    case 1: if (true) {
                        LNTReData.cardType = "00";
                        String message = msg.obj.toString();
                        ShowToast.showToast(mActivity, message);
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Set by nfcAddRecharge and cleared by the next successful card read, which then compares the
     * card with openCardOrder. Reads made while it is false only update LNTReData.
     */
    private boolean needAddRecharge = false;

    /**
     * Recreated for each discovered tag and for each re-read in nfcAddRecharge, always bound to
     * nfcHandler.
     */
    private NfcBalance nfcBalance;    //NFC操作实现类
    NFCUtil mNfcUtil;

    /**
     * Obtained in init only when NFC is supported and switched on, otherwise later in
     * nfcAddRecharge. While it is null, onResume enables no foreground dispatch.
     */
    NfcAdapter mNfcAdapter;

    private PendingIntent mPendingIntent;
    /**
     * Prompt asking the user to place the card on the reader. nfcAddRecharge shows it when no
     * earlier reading can be reused, and nfcHandler closes it once a card number parses.
     */
    private DialogView mDialogView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_retry);
    }

    /**
     * Opens the page with no order attached, so init leaves the order views and button visibility
     * as laid out. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
     * this page in the task.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenRetryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Passes the order as a Serializable extra under "OPEN_CARD_ORDER", the key that init reads
     * back.
     */
    public static void actionActivity(Activity mActivity, OpenCardOrderList openCardOrder) {
        Intent intent = new Intent(mActivity, OpenRetryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPEN_CARD_ORDER", openCardOrder);
        mActivity.startActivity(intent);
    }

    /**
     * Card package searched by the order's logicNo to find the card used for recharge retries.
     */
    CardPackageLNT cardPackageLNT;

    /**
     * Injects the views before any of them are touched, then builds the API client and both
     * dialogs. The NFC adapter and pending intent are fetched here only when the device supports
     * NFC and it is switched on.
     */
    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
        openCardOrder = (OpenCardOrderList) getIntent().getSerializableExtra("OPEN_CARD_ORDER");

        cardPackageLNT = CardPackageLNT.getInstance(mActivity);

        mDialogNfcNotice = new DialogCollections(mActivity);
        mNfcUtil = new NFCUtil(this);

        if (mNfcUtil.isSupportNFCFunction()) {
            if (mNfcUtil.isNFCFFunctionOpen()) {
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
            }
        }


        if (openCardOrder != null) {
            open_order_no_tv.setText(openCardOrder.lntOrderId);
            // paymentAmount is divided by 100 for display. For example, "1250" gives 12.5 before
            // formatting and the ¥ and 元 around it.
            double amount = StringUtilLNT.getDoubleValueOf(openCardOrder.paymentAmount) / 100.0;
            open_order_money_tv.setText("¥" + StringUtilLNT.formatDoubleMinDigit(amount) + "元");
            open_order_date_tv.setText(openCardOrder.orderTime);
            open_order_card_no_tv.setText(openCardOrder.logicNo);
            open_order_trans_type_tv.setText(OpenParseUtil.parseOrderType(openCardOrder.orderType));
            open_order_status_tv.setText(OpenParseUtil.parseStatus(openCardOrder.status));

            // Button visibility comes from OpenParseUtil for the order's type and status;
            // refreshButton applies the same rules to a freshly queried order.
            refund_btn.setVisibility(OpenParseUtil.isShowRefund(openCardOrder.orderType, openCardOrder.status) ? View.VISIBLE : View.GONE);
            retry_btn.setVisibility(OpenParseUtil.isShowRetry(mActivity, openCardOrder.logicNo, openCardOrder.orderType, openCardOrder.status) ? View.VISIBLE : View.GONE);
        }

        //nfc loading
        mDialogView = new DialogView(this, getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");

    }

    /**
     * The back arrow closes the page, and both action buttons route to onClick.
     */
    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refund_btn.setOnClickListener(this);
        retry_btn.setOnClickListener(this);
    }

    /**
     * Blocks refund while a refund request is in flight. delCard also sets it during card
     * deletion, and each delete and refund callback clears it again.
     */
    boolean isSubmitRunning = false;

    /**
     * Shows the text of what-2 messages as toasts on the main thread; other what values are
     * ignored. It also schedules the delayed follow-up runnables for delete, refund and order
     * refresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtil.showToast(mActivity, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 退款
     */
    private void refund(OpenCardOrderList openCardOrder) {

        // Returns at once while isSubmitRunning is set. The order number goes to openOrderRefund.
        // On error the loading closes and the order is queried again 100 ms later, so the buttons
        // match its current state. On a response the outcome is toasted and the page finishes:
        // status "00" picks the success text, any other non-null status picks the failure text,
        // and a null result or status shows nothing.
        if (isSubmitRunning) {
            return;
        }

        OpenOrderRefundParam refundParam = new OpenOrderRefundParam();
        refundParam.orderNum = openCardOrder.lntOrderId;

        ilntApi.openOrderRefund(refundParam, OpenOrderRefundResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("正在退款");
                isSubmitRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
            }

            @Override
            public void onError(Exception e, String content) {
                closeLoading();
                isSubmitRunning = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshOrderStatus(openCardOrder.lntOrderId);
                    }
                }, 100);
            }

            @Override
            public void onMsgComplete(Object result, String extra) {
                closeLoading();
                isSubmitRunning = false;
                OpenOrderRefundResult openOrderRefundResult = (OpenOrderRefundResult) result;
                if (openOrderRefundResult != null) {
                    if (openOrderRefundResult.status != null) {
                        if (openOrderRefundResult.status.equals("00")) {
                            Message m = new Message();
                            m.what = 2;
                            m.obj = "退款成功，一般24小时内到账，请留意原支付渠道的到账信息。";
                            handler.sendMessage(m);
                        } else {
                            Message m = new Message();
                            m.what = 2;
                            m.obj = "退款失败，请进行客诉。";
                            handler.sendMessage(m);
                        }
                    }
                }

                // Runs after any response, so the page closes whether the refund succeeded, failed
                // or returned no status.
                finish();

            }
        });
    }


    /**
     * Used for refunds of order type "52" when the stored open model is not "402". When
     * openFactoryImpl is null or the issuer ID is empty nothing happens, not even the refund. With
     * open model "407" no card is deleted, and the refund runs after a 2-second loading screen.
     * Otherwise deleteCard runs, and whatever type it reports, the refund follows 200 ms later.
     */
    private void delCard(final String issuerId, final OpenCardOrderList openCardOrder) {
        if (openFactoryImpl == null) {
            return;
        }

        if (StringUtilLNP.isEmpty(issuerId)) {
            return;
        }
        isSubmitRunning = true;
        showLoading("正在为你清除开卡信息，\n如失败可到钱包继续完成");

        String open_model = new AppPreferencesLNT(mActivity).getOpenModel();
        if (openFactoryImpl != null && open_model.equals("407")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    isSubmitRunning = false;
                    refund(openCardOrder);
                }
            }, 2000);
        } else {
            openFactoryImpl.deleteCard(issuerId, new OpenCallBack() {
                @Override
                public void result(String type) {
                    closeLoading();
                    isSubmitRunning = false;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refund(openCardOrder);
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Variant used for open model "402", which also passes the order number to deleteCard. As in
     * the other variant, the refund follows 200 ms after any result, and a null openFactoryImpl or
     * empty issuer ID stops the whole refund.
     */
    private void delCard(final String issuerId, final String openNum, final OpenCardOrderList openCardOrder) {
        if (openFactoryImpl == null) {
            return;
        }

        if (StringUtilLNP.isEmpty(issuerId)) {
            return;
        }
        isSubmitRunning = true;
        showLoading("正在为你清除开卡信息，\n如失败可到钱包继续完成");

        openFactoryImpl.deleteCard(issuerId, openNum, new OpenCallBack() {
            @Override
            public void result(String type) {
                isSubmitRunning = false;
                closeLoading();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refund(openCardOrder);
                    }
                }, 200);
            }
        });
    }

    /**
     * Refund: orders of type "52" go through delCard with the issuer ID looked up from the city
     * code, and others are refunded directly. Retry: for type "51" with no subType, the card
     * package decides between retrying and offering the NFC top-up dialog. Type "51" with subType
     * "21" goes straight to the NFC top-up, other subTypes retry, type "52" always retries, and
     * other types do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refund_btn:

                if (openCardOrder != null) {
                    if (openCardOrder.orderType.equals("52")) {
                        String issuerId = OpenParseUtil.getIssuerIdByCityCode(mActivity, openCardOrder.cityCode);

                        String open_model = new AppPreferencesLNT(mActivity).getOpenModel();
                        if (openFactoryImpl != null && open_model.equals("402")) {
                            delCard(issuerId, openCardOrder.lntOrderId, openCardOrder);
                        } else {
                            delCard(issuerId, openCardOrder);
                        }

                    } else {
                        refund(openCardOrder);
                    }
                }

                break;
            case R.id.retry_btn:
                if (openCardOrder != null) {
                    if (openCardOrder.orderType != null && openCardOrder.orderType.equals("51")) { //充值重试
                        if (StringUtilLNT.isEmpty(openCardOrder.subType)) {
                            MotCardLNT retryCard = cardPackageLNT.getRetryCard(openCardOrder.logicNo);
                            if (retryCard == null) { //重试的卡里没找到
                                showRetryNfcDialog();
                            } else {
                                retry(openCardOrder);
                            }

                        } else {
                            if (openCardOrder.subType.equals("21")) {
                                nfcAddRecharge();
                            } else {
                                retry(openCardOrder);
                            }
                        }

                    } else if (openCardOrder.orderType != null && openCardOrder.orderType.equals("52")) {
                        retry(openCardOrder);
                    }
                }
                break;
        }
    }

    /**
     * For type "52", issues the card with the issuer ID, city code and order number. For type
     * "51", recharges the card found in the card package under logicNo; if no card is found, only
     * a toast is shown. Either path calls openQueryCardInfo on result code "0". Any other code, or
     * a reply that does not parse, opens the matching failure page and closes this one. A null
     * logicNo, an empty issuer ID or any other order type is ignored.
     */
    private void retry(final OpenCardOrderList openCardOrder) {
        if (openCardOrder == null) {
            return;
        }
        if (openFactoryImpl == null) {
            return;
        }

        if (openCardOrder.orderType != null && openCardOrder.orderType.equals("52")) { //开卡重试
            if (openCardOrder.logicNo != null) {

                final String issuerId = OpenParseUtil.getIssuerIdByCityCode(mActivity, openCardOrder.cityCode);
                if (StringUtilLNP.isEmpty(issuerId)) {
                    return;
                }
                showLoading("正在重试,请稍后...");
                openFactoryImpl.issueCard(issuerId, openCardOrder.cityCode, openCardOrder.lntOrderId, new OpenCallBack() {
                    @Override
                    public void result(String type) {
                        OpenResultBean result = GsonUtilLNT.fromGson(type, OpenResultBean.class);
                        closeLoading();
                        if (result != null && result.resultCd.equals("0")) {
                            openQueryCardInfo(issuerId, openCardOrder);
                        } else {

                            OpenCardFailActivity.actionActivity(mActivity);
                            finish();
                        }
                    }
                });
            }
        } else if (openCardOrder.orderType != null && openCardOrder.orderType.equals("51")) { //充值重试
            if (openCardOrder.logicNo != null) {
                final MotCardLNT motCardLNT = cardPackageLNT.getRetryCard(openCardOrder.logicNo);
                if (motCardLNT != null) {
                    showLoading("正在重试,请稍后...");
                    openFactoryImpl.recharge(motCardLNT.getIssuerId(), openCardOrder.lntOrderId, new OpenCallBack() {
                        @Override
                        public void result(String type) {
                            OpenResultBean result = GsonUtilLNT.fromGson(type, OpenResultBean.class);
                            closeLoading();
                            if (result != null && result.resultCd.equals("0")) {
                                openQueryCardInfo(motCardLNT.getIssuerId(), openCardOrder);
                            } else {

                                OpenRechargeFailActivity.actionActivity(mActivity);
                                finish();
                            }
                        }
                    });
                } else {
                    //提示找不到该卡片
                    alertToast("找不到该卡片，如使用NFC充值可使用退款处理");
                }
            }

        }
    }

    /**
     * Reads card number and balance for the success page. It is only called after the issue or
     * recharge returned code "0". A code of "0" here passes those values to the success page
     * matching the order type; any other code still opens that page, without card details. A null
     * parse result leaves this page open.
     */
    private void openQueryCardInfo(final String issuerId, final OpenCardOrderList openCardOrder) {
        if (openFactoryImpl == null) {
            return;
        }
        openFactoryImpl.queryTrafficCardInfo(issuerId, new OpenCallBack() {
            @Override
            public void result(String type) {
                OpenResultBean result = OpenResultBean.fromJson(type, QueryHwCardInfoResult.class);
                if (result != null) {
                    if (result.resultCd.equals("0")) {
                        QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) result.data;
                        String cardNo = queryHwCardInfoResult.cardNo;
                        String balance = queryHwCardInfoResult.balance;
                        if (openCardOrder.orderType.equals("52")) {
                            OpenCardSuccessActivity.actionActivity(mActivity, openCardOrder.lntOrderId, cardNo, openCardOrder.transFee, balance);
                        } else if (openCardOrder.orderType.equals("51")) {
                            OpenRechargeSuccessActivity.actionActivity(mActivity, openCardOrder.lntOrderId, cardNo, balance);
                        }
                    } else {
                        if (openCardOrder.orderType.equals("52")) {
                            //开卡或充值成功
                            OpenCardSuccessActivity.actionActivity(mActivity);
                        } else if (openCardOrder.orderType.equals("51")) {
                            OpenRechargeSuccessActivity.actionActivity(mActivity);
                        }
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Confirmation dialog built in init and reused by showRetryNfcDialog.
     */
    private DialogCollections mDialogNfcNotice;

    /**
     * 查询订单状态
     */
    private void refreshOrderStatus(String orderNumber) {
        // Called only from the refund error path. Queries the order by number and, on a non-null
        // result, redraws type, status and button visibility; errors are ignored. The loading
        // shown in onStart is closed in onFinal.
        final OrderQueryParam orderQueryParam = new OrderQueryParam();
        LNTStaticActivity.getCommonParam(mActivity);
        orderQueryParam.orderNum = orderNumber;
        ilntApi.openOrderQuery(orderQueryParam, OrderQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading("");
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object result, String extra) {
                OrderQueryResult orderQueryResult = (OrderQueryResult) result;
                if (orderQueryResult != null) {
                    refreshButton(orderQueryResult);
                }
            }

            @Override
            public void onError(Exception e, String content) {
            }
        });
    }

    /**
     * 刷新按钮
     */
    private void refreshButton(OrderQueryResult orderQueryResult) {
        // Updates only the type and status labels and the two buttons. Number, amount, date and
        // card number stay as loaded from the intent, and openCardOrder is not replaced, so later
        // taps still act on the original order.
        open_order_trans_type_tv.setText(OpenParseUtil.parseOrderType(orderQueryResult.orderType));
        open_order_status_tv.setText(OpenParseUtil.parseStatus(orderQueryResult.status));

        refund_btn.setVisibility(OpenParseUtil.isShowRefund(orderQueryResult.orderType, orderQueryResult.status) ? View.VISIBLE : View.GONE);
        retry_btn.setVisibility(OpenParseUtil.isShowRetry(mActivity, orderQueryResult.logicNo, orderQueryResult.orderType, orderQueryResult.status) ? View.VISIBLE : View.GONE);
    }

    /**
     * dialog显示，提示转至NFC补充
     */
    private void showRetryNfcDialog() {
        // Offers the NFC top-up when the recharge order's card is not in the card package.
        // Confirming calls nfcAddRecharge, cancelling does nothing, and the dialog is marked not
        // cancelable.
        if (mActivity != null) {
            mDialogNfcNotice.setDialogTextFromHtml("找不到该卡片，如使用NFC充值可使用NFC补充，点击确定可转至NFC补充");
            mDialogNfcNotice.setCancelable(false);
            mDialogNfcNotice.setDialogGravity(Gravity.LEFT);
            mDialogNfcNotice.setDialogTitle("温馨提示");
            mDialogNfcNotice.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... result) {
                    nfcAddRecharge();
                }

                @Override
                public void negative() {

                }
            });
            mDialogNfcNotice.showConfirmNote();
        }
    }


    /**
     * Sets needAddRecharge first so the next successful read continues the top-up; the flag stays
     * set even when NFC is missing or off. With NFC on, an earlier LntNfc in LNTReData is reused
     * when NfcReset returns true. It is closed, and if the last card type was "01" its saved
     * intent is read again at once; any other card type shows the NFC error toast. Otherwise the
     * place-card dialog is shown and the read waits for onNewIntent.
     */
    private void nfcAddRecharge() {
        needAddRecharge = true;
        if (mNfcUtil.isSupportNFCFunction()) {
            if (!mNfcUtil.isNFCFFunctionOpen()) {
                ShowToast.showToast(mActivity, "请开启NFC功能");
            } else {
                if (mNfcAdapter == null) {
                    mNfcAdapter = mNfcUtil.getNfcAdapter();
                    mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
                }
                if (LNTReData.nfc != null) {
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();

                        if (LNTReData.cardType.equals("01")) {
                            nfcBalance = new NfcBalance(this, nfcHandler);
                            try {
                                nfcBalance.onNewIntent(LNTReData.nfc.getIntent(), "");
                            } catch (Exception e) {
                            }

                        } else {
                            Toast.makeText(this, getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_nfc_error")), Toast.LENGTH_LONG).show();
                        }

                    } else {

                        mDialogView.show();
                    }
                } else {

                    mDialogView.show();
                }

            }
        } else {
            ShowToast.showToast(mActivity, "当前设备不支持NFC功能");
        }
    }

    /**
     * Sets the static connection fields to 201 and "2" before the login check. Only when login
     * succeeds does it open the recharge screen as "add_recharge" for the given order; a failed
     * login leaves the user on this page.
     */
    private void startNfcAddCharge(String openNumber) {
        LNTReData.connect_type = 201;
        LNTReData.connecttype = "2";
        //检查是否登录
        RechargeTypeActivity.loginBeforeCharge(OpenRetryActivity.this, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                startRechargeActivity("add_recharge", openNumber, 201);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 跳转充值页面
     *
     * @param type
     * @param connectionType
     */
    private void startRechargeActivity(String type, String orderNumber, int connectionType) {
        // Puts the top-up type, connection type and order number under the keys "type",
        // "connection_type" and "orderNumber". It then finishes this page so it does not stay
        // under the recharge screen.
        Intent intent = new Intent(OpenRetryActivity.this, RechargeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("connection_type", connectionType);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Foreground dispatch sends tags matching NFCUtil's filters and tech list to this activity
     * through onNewIntent. It is enabled again on every resume once an adapter exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    NFCUtil.getmFilter(), NFCUtil.getmTecList());
    }


    /**
     * 处理返回的nfc数据，获取交通卡卡号
     *
     * @param strCardNumber 返回的标签消息内容<br>
     * @return 成功 （return true;）<br>
     * 失败 （return false;）
     */
    @SuppressWarnings("null")
    private boolean parserCardNumber(String strCardNumber) {
        // Extracts the card number from the JSON text with JsonUtil. A true result from
        // Verification.verificationData counts as a failed read, which shows a toast and returns
        // false. Text containing colons is split, and its second and third fields become the
        // number and nfc_ctp; for example, "a:1234:05" gives "1234" and "05". nfc_ctp keeps its
        // earlier value when the text has no colon or the third field is empty. When nfc_ctp is
        // "04", nfc_ljid keeps only characters 8 to 17, ten characters; otherwise it takes the
        // whole number. The full number is stored under "nfc_lj_cardid".
        LNTReData.LntLog("NFC", "strCardNumber = " + strCardNumber);

        String strNumber_A = "";
        strNumber_A = JsonUtil.parserString(strCardNumber);
        if (!Verification.verificationData(strNumber_A)) {

            if (strNumber_A.contains(":")) {
                String[] retstr = strNumber_A.split(":");
                strNumber_A = retstr[1];
                String ctp = retstr[2];
                if (!StringUtilLNP.isEmpty(ctp)) {
                    LNTReData.nfc_ctp = ctp;
                }
            }

            if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")) {
                LNTReData.nfc_ljid = strNumber_A
                        .substring(8, 18);
            } else {
                LNTReData.nfc_ljid = strNumber_A;
            }

            LNTReData.putString("nfc_lj_cardid", strNumber_A);
        } else {
            // 提示 卡号读取失败，请重新放卡。
            Toast.makeText(
                    this,
                    getString(CPResourceUtil.getStringId(
                            getApplicationContext(), "lntsdk_connect_read_card_no_fail")),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Nothing runs in this start hook.
     */
    @Override
    public void start() {

    }

}
