/*
 * Lets the user look up a payment order by its merchant order number, shows its details, and
 * offers follow-up actions on it. A dialog collects the number, getOrderBySeq queries it through
 * ilntApi, and a successful result is stored in orderList and written into the text views. The
 * refund, retry and complain handlers all act on that stored orderList, so nothing happens before
 * a query succeeds. Retry re-runs card issuing or recharge through the inherited openFactoryImpl,
 * and a successful recharge reads the card back to show its balance. isSubmitRunning keeps a
 * second refund request from being sent while one is pending.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.util.OpenParseUtil;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenOrderByPaySeqParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenOrderRefundParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenOrderRefundResult;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单查询界面
 *
 */
public class OpenSearchOrderActivity extends BaseOpenActivity implements View.OnClickListener{
    /**
     * Not typed into directly: a tap opens the input dialog, and the accepted number is written
     * here by setPaySeqText.
     */
    @ViewInject(R.id.open_order_pay_sequence_et)TextView open_order_pay_sequence_et;
    /**
     * These result fields stay as they are until getOrderBySeq receives a non-null order, and a
     * failed query leaves the previous values showing.
     */
    @ViewInject(R.id.open_order_search_no_tv)TextView open_order_search_no_tv;
    @ViewInject(R.id.open_order_search_amount_tv)TextView open_order_search_amount_tv;
    @ViewInject(R.id.open_order_search_date_tv)TextView open_order_search_date_tv;
    @ViewInject(R.id.open_order_search_card_no_tv)TextView open_order_search_card_no_tv;
    @ViewInject(R.id.open_order_search_trans_type_tv)TextView open_order_search_trans_type_tv;
    @ViewInject(R.id.open_order_search_status_tv)TextView open_order_search_status_tv;




    /**
     * This divider and the handle layout below are shown or hidden together with the complain
     * button, depending on whether the order can be complained about.
     */
    @ViewInject(R.id.open_search_handle_view)View open_search_handle_view;
    @ViewInject(R.id.open_search_handle_layout)View open_search_handle_layout;//查询订单出现后才出现此view
    @ViewInject(R.id.open_order_search_retry_btn)Button open_order_search_retry_btn;
    @ViewInject(R.id.open_order_search_complain_btn)Button open_order_search_complain_btn;
    /**
     * Both hint views open the same notice dialog explaining where to find the merchant order
     * number.
     */
    @ViewInject(R.id.open_search_pay_sequence_tv1)View open_search_pay_sequence_tv1;
    @ViewInject(R.id.open_search_pay_sequence_tv2)View open_search_pay_sequence_tv2;

    @ViewInject(R.id.right_layout)View right_layout;//跳转投诉记录界面

    /**
     * Holds the last order returned by a successful query and is null until then; each action in
     * onClick checks it first.
     */
    OpenCardOrderList orderList;
    ILNTApi ilntApi;
    CardPackageLNT cardPackageLNT;
    /**
     * Set to true in the refund callback's onStart and cleared in onError or after onMsgComplete,
     * so a refund tap is ignored while a request is pending.
     */
    boolean isSubmitRunning = false;
    Activity mActivity;
    @ViewInject(R.id.open_order_search_refund_btn)Button open_order_search_refund_btn;




    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities above it
     * are finished instead of another copy being stacked on top.
     */
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity,OpenSearchOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_search_order);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills every @ViewInject field. Until this runs those fields are null, so it has to
        // happen before listeners are attached to them.
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
        // The card package is used later by retry to map an order's logicNo back to a card stored
        // on this phone.
        cardPackageLNT = CardPackageLNT.getInstance(mActivity);

    }

    @Override
    public void start() {

    }


    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The views registered here are fixed; the complain button gets its listener only once a
        // query result is shown.
        open_order_pay_sequence_et.setOnClickListener(this);
        open_search_pay_sequence_tv1.setOnClickListener(this);
        open_search_pay_sequence_tv2.setOnClickListener(this);
        right_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.open_order_pay_sequence_et:
                showSearchPaySeqDialog();
                break;
            case R.id.open_search_pay_sequence_tv1:
            case R.id.open_search_pay_sequence_tv2:
                showSearchNoticeSeqDialog();
                break;
            case R.id.right_layout:
                OpenComsumeComplainActivity.actionActivity(mActivity);
                break;
            // Refund, retry and complain do nothing until a query has stored orderList.
            case R.id.open_order_search_refund_btn://点击退款
                if (orderList != null){
                    refund(orderList);
                }
                break;
            case R.id.open_order_search_retry_btn://点击重试
                if (orderList != null){
                    retry(orderList);
                }
                break;
            case R.id.open_order_search_complain_btn://点击投诉
                if (orderList != null){
                    complain(orderList);
                }
                break;
        }
    }



    //以下代码属于订单业务代码



    /**
     * 商户订单查询
     * @param paySequence
     */
    private void getOrderBySeq(String paySequence){
        // The request carries only the merchant pay sequence, and the response is parsed into
        // OpenCardOrderList.
        OpenOrderByPaySeqParam openOrderByPaySeqParam = new OpenOrderByPaySeqParam();
        openOrderByPaySeqParam.paySequence = paySequence;
        ilntApi.openOrderByPaySeq(openOrderByPaySeqParam, OpenCardOrderList.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator opened in onStart is closed in onFinal, which covers both
                // the success and the error path.
                showLoading();
            }
            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
            @Override
            public void onError(Exception e, String msg) {
                // An error leaves orderList and the displayed fields unchanged, so earlier results
                // can still be on screen.
                alertToast("查询失败，请输入正确的商家订单号");
            }

            @Override
            public void onMsgComplete(Object r, String msg) {
                // A null result is ignored, so the screen keeps whatever it showed before.
                OpenCardOrderList order = (OpenCardOrderList)r;
                if (order != null){
                    orderList = order;
                    open_order_search_no_tv.setText(orderList.lntOrderId);
                    // The amount is divided by 100 for display: an orderAmount of "1250" becomes
                    // 12.5 before it is formatted.
                    double money = StringUtilLNT.getDoubleValueOf(orderList.orderAmount)/100;
                    open_order_search_amount_tv.setText(StringUtilLNT.formatDoubleToDoubleMinDigit(money)+"");
                    open_order_search_date_tv.setText(orderList.orderTime);
                    open_order_search_card_no_tv.setText(orderList.logicNo);
                    open_order_search_trans_type_tv.setText(OpenParseUtil.parseOrderType(orderList.orderType));
                    open_order_search_status_tv.setText(OpenParseUtil.parseStatus(orderList.status));
                    // Retry and refund are hidden for every new result, whatever its type or
                    // status.
                    open_order_search_retry_btn.setVisibility(View.GONE);
                    open_order_search_refund_btn.setVisibility(View.GONE);
                    // A single check on order type and status decides both the complain button and
                    // the surrounding handle area.
                    boolean isVisible = OpenParseUtil.isShowComplain(orderList.orderType,orderList.status);
                    if (isVisible){
                        //可投诉时显示处理区域
                        open_order_search_complain_btn.setVisibility(View.VISIBLE);
                        open_search_handle_layout.setVisibility(View.VISIBLE);
                        open_search_handle_view.setVisibility(View.VISIBLE);
                    }else {
                        open_search_handle_layout.setVisibility(View.GONE);
                        open_search_handle_view.setVisibility(View.GONE);
                        open_order_search_complain_btn.setVisibility(View.GONE);
                    }
                    open_order_search_complain_btn.setOnClickListener(OpenSearchOrderActivity.this);
                }
            }
        });

    }


    private void setPaySeqText(String seq){
        open_order_pay_sequence_et.setText(seq);
    }


    /**
     * 投诉该订单
     * @param orderList
     */
    private void complain(OpenCardOrderList orderList){
        OpenComplaintActivity.actionActivity(mActivity,orderList);
    }

    /**
     * 重试
     * @param order
     */
    private void retry(final OpenCardOrderList order){
        // Nothing happens without a query result or without the inherited openFactoryImpl, and
        // order types other than "52" and "51" are ignored.
        if (order != null && openFactoryImpl != null){
            if (order.orderType != null && order.orderType.equals("52")){
                //开卡
                if (order.logicNo != null){
                    // The card is looked up on this device by its logical number; if it is not
                    // found, this branch gives no feedback, unlike the recharge branch.
                    final MotCardLNT card = cardPackageLNT.getMotCard(order.logicNo);
                    if (card != null){
                        showLoading();
                        openFactoryImpl.issueCard(card.getIssuerId(), card.getCityCode(), order.lntOrderId, new OpenCallBack() {
                            @Override
                            public void result(String result) {
                                OpenResultBean openResultBean = GsonUtilLNT.fromGson(result,OpenResultBean.class);
                                closeLoading();
                                // Only resultCd "0" counts as success; an unparseable result (null
                                // bean) goes to the failure screen.
                                if (openResultBean != null && openResultBean.resultCd.equals("0")){
                                    OpenCardSuccessActivity.actionActivity(mActivity);
                                }else {
                                    OpenCardFailActivity.actionActivity(mActivity);
                                }
                            }
                        });
                    }
                }
            }else if (order.orderType != null && order.orderType.equals("51")){
                //充值
                if (order.logicNo != null){
                    final MotCardLNT card = cardPackageLNT.getMotCard(order.logicNo);
                    if (card != null){
                        showLoading();
                        // Recharge needs only the issuer id and the order id, while card issuing
                        // also passes the city code.
                        openFactoryImpl.recharge(card.getIssuerId(), order.lntOrderId, new OpenCallBack() {
                            @Override
                            public void result(String result) {
                                OpenResultBean openResultBean = GsonUtilLNT.fromGson(result,OpenResultBean.class);
                                closeLoading();
                                if (openResultBean != null && openResultBean.resultCd.equals("0")){
                                    // On success the card is read back so the success screen can
                                    // show its number and new balance.
                                    openQueryCardInfo(card,order);
                                }else {
                                    OpenRechargeFailActivity.actionActivity(mActivity);
                                    // Finishing here means backing out of the failure screen does
                                    // not return to this search screen.
                                    finish();
                                }
                            }
                        });
                    }else {
                        alertToast("找不到该卡片，请确认该卡片是否还在此手机");
                    }
                }
            }
        }
    }

    /**
     * Reads the card's number and balance and opens the success screen that matches the order
     * type. A non-"0" result does nothing, and the screen stays open with no message.
     */
    private void openQueryCardInfo(final MotCardLNT card,final OpenCardOrderList order){
        if (openFactoryImpl != null){
            openFactoryImpl.queryTrafficCardInfo(card.getIssuerId(), new OpenCallBack() {
                @Override
                public void result(String result) {
                    OpenResultBean openResultBean = OpenResultBean.fromJson(result,QueryHwCardInfoResult.class);
                    if (openResultBean != null && openResultBean.resultCd.equals("0")){
                        QueryHwCardInfoResult data = (QueryHwCardInfoResult) openResultBean.data;
                        String cardNo = data.cardNo;
                        String cardBalance = data.balance;
                        // Only retry's recharge path calls this method, so in this file only the
                        // "51" branch is reached.
                        if (order.orderType.equals("52")){
                            OpenCardSuccessActivity.actionActivity(mActivity,order.lntOrderId,cardNo,order.transFee,cardBalance);//order.transFee交易费用
                        }else if (order.orderType.equals("51")){
                            OpenRechargeSuccessActivity.actionActivity(mActivity,order.lntOrderId,cardNo,cardBalance);
                        }
                        finish();
                    }
                }
            });
        }
    }



    private void refund(OpenCardOrderList order){
        //对订单进行退款
        if (isSubmitRunning)
            return;
        OpenOrderRefundParam openOrderRefundParam = new OpenOrderRefundParam();
        // The refund is keyed by the platform order id shown on screen, not by the merchant pay
        // sequence that was searched.
        openOrderRefundParam.orderNum = order.lntOrderId;
        ilntApi.openOrderRefund(openOrderRefundParam, OpenOrderRefundResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                // The flag is set when the request starts and cleared by onError or at the end of
                // onMsgComplete.
                isSubmitRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception e, String msg) {
                // Clearing the flag lets the user try the refund again, and the server message is
                // shown as it is.
                isSubmitRunning = false;
                ToastUtil.showToast(mActivity,msg);
            }

            @Override
            public void onMsgComplete(Object r, String msg) {
                OpenOrderRefundResult result = (OpenOrderRefundResult)r;
                if (result != null && result.status != null){
                    // Only status "00" means success. A null result or status shows no message but
                    // still clears the flag.
                    if (result.status.equals("00")){
                        ToastUtil.showToast(mActivity,"退款成功，一般24小时内到账，请留意原支付渠道的到账信息。");
                        // Closing the screen after a successful refund stops further actions on
                        // the same order.
                        finish();
                    }else {
                        ToastUtil.showToast(mActivity,"退款失败，请进行客诉");
                    }
                }
                isSubmitRunning = false;
            }
        });
    }






    /**
     * 查询订单号弹出框
     */
    private void showSearchPaySeqDialog(){
        // A fresh dialog is built on every tap, and its listener reads the input from this same
        // instance.
        final DialogCollections dialogCollections = new DialogCollections(mActivity);
        dialogCollections.setDialogTitle("商家订单号");
        dialogCollections.setDialogTextVisible(false);
        dialogCollections.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... params) {
                String orderSeq = dialogCollections.getInputMac();
                // If the input is empty, only a toast is shown and no query is sent.
                if (StringUtilLNT.isEmpty(orderSeq)){
                    ToastUtil.showToast(mActivity,"请输入商家订单号");
                    return;
                }
                // The number is shown in the field before the query runs, so it stays visible even
                // if the query fails.
                setPaySeqText(orderSeq);
                getOrderBySeq(orderSeq);
            }

            @Override
            public void negative() {

            }
        });
        // showEmptyEdit displays the input variant of the dialog, starting with an empty field.
        dialogCollections.showEmptyEdit();
    }


    /**
     * Shows information only: both buttons have empty handlers, so closing the dialog has no other
     * effect.
     */
    private void showSearchNoticeSeqDialog(){
        final DialogCollections dialogCollections = new DialogCollections(mActivity);
        dialogCollections.setDialogTitle("温馨提示");
        // The text tells the user to copy the merchant order number from the payment channel they
        // used and paste it into the app.
        dialogCollections.setDialogTextGravity("商家订单号的获取方法\n1、找到当时订单的支付渠道\n(微信、支付宝、其他钱包APP)\n2、找到支付的那笔订单\n3、复制订单中的商户单号/商家订单号\n4、粘贴APP中");
        dialogCollections.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... params) {
            }

            @Override
            public void negative() {

            }
        });
        dialogCollections.showConfirmNote();
    }
}
