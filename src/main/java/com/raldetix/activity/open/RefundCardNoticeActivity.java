/*
 * Shows the refund-card notice, holds the confirm button disabled during a ten-step countdown, and
 * then runs the refund pre-checks in a fixed order. Each resume schedules a card read one second
 * later, which fills cardNo, cardBalance and metroStatus from whichever card implementation
 * matches the card's model code. Pressing the button fetches real-name data. Only when that data
 * reports isAuth "1" does the activity ask whether the card is returnable, and only a result with
 * isReturnable "0" opens RefundActivity with the card and user fields gathered so far. Missing
 * card data makes the query toast and call onResume again to schedule another read.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.ReturnCardInfoQueryParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardInfo;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAuthInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetWatchNetStatusResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.ReturnCardInfoQueryResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 退卡 -- 退卡须知页面
 */

public class RefundCardNoticeActivity extends BaseOpenActivity implements View.OnClickListener {

    @ViewInject(R.id.refund_card_notice_tv1)
    TextView refund_card_notice_tv1;
    @ViewInject(R.id.refund_card_notice_tv2)
    TextView refund_card_notice_tv2;
    @ViewInject(R.id.refund_card_notice_btn)
    Button refund_card_notice_btn;
    private Activity mActivity;

    /**
     * These fields are filled asynchronously: the first three by the card read in
     * openQueryCardInfo, the other four by a successful getAuthInfo. returnCardInfoQuery reads all
     * of them, so their values are only as fresh as the last callback that set them.
     */
    String cardNo, cardBalance, metroStatus, userName, userAcct, phone, channel;
    MotCardLNT motCardLNT;
    ILNTApi api;

    /**
     * Seconds left in the reading countdown. handler decrements it once per tick and nothing
     * resets it, so the countdown runs once per activity instance.
     */
    int noticeCount = 10;

    /**
     * Created in init and reused for the real-name prompt, so each call to showCertificationDialog
     * replaces its text and listener.
     */
    private DialogCollections mDialogCollections;


    /**
     * Opens the notice without a card. init then keeps the layout's default texts and onResume
     * never reads a card, so a later refund query stops at the missing-card toast.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RefundCardNoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The card travels as a serializable extra under "MOT_CARD_LNT", the same key init reads back.
     */
    public static void actionActivity(Activity activity, MotCardLNT motCardLNT) {
        Intent intent = new Intent(activity, RefundCardNoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOT_CARD_LNT",motCardLNT);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is routed here; the title back area has its own listener in
        // initListeners.
        switch (view.getId()) {
            case R.id.refund_card_notice_btn://已完成阅读
                getAuthInfo();//去实名认证
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_refund_card_notice);
    }

    @Override
    public void init() {
        // Injection must run before the views are touched below and in initListeners, otherwise
        // the annotated TextView and Button fields are still null.
        mActivity = this;
        x.view().inject(this);
        api = new LNTApiImpl(mActivity);
        motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOT_CARD_LNT");
        mDialogCollections = new DialogCollections(mActivity);

        // Card types "03" and "04" get their own two notice texts; other types, or no card, keep
        // whatever the layout defines.
        if (motCardLNT != null && (motCardLNT.getCtp().equals("03") || motCardLNT.getCtp().equals("04"))) {
            refund_card_notice_tv1.setText("1、根据交通卡公司规定，选择退卡后会将卡内余额退还，开卡费不退。\n" +
                    "2、退还金额一般会在3个工作日内到账，若卡片有异常则会在30个工作日内到账，具体退款情况可在首页“订单客诉”中查看。\n" +
                    "3、退款时，需要先进行实名认证，填写退款账户(退款账户即实名认证的账户)，以确保用户的资金安全。\n" +
                    "4、费用退还后，该卡即不能使用，请谨慎退卡！\n" +
                    "5、由于支付宝原因，若退款总金额低于0.1元，无法退款至支付宝账户。");
            refund_card_notice_tv2.setText("1、退卡操作确认进行后，该卡就会进入锁定状态，无法使用，只能继续退卡，请谨慎退卡！\n" +
                    "2、退卡后，涉及卡的原有消费记录、充值记录、原卡内的优惠权益都将会消失。\n" +
                    "3、退卡后不影响再次开卡。\n" +
                    "4、若退卡失败可在首页订单客诉中点击相应订单，请求客服帮助。");
        }
    }

    @Override
    public void initListeners() {
        // Back closes the page without taking any refund step.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refund_card_notice_btn.setOnClickListener(this);
    }

    @Override
    public void start() {
        startNotice();
    }

    /**
     * Reading again on every resume keeps card data current after returning from another screen,
     * such as real-name certification. The one-second delay runs through mHandler, a field not
     * declared in this class.
     */
    @Override
    public void onResume() {
        super.onResume();
        //首先获取卡信息
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (motCardLNT != null)
                    openQueryCardInfo();
            }
        }, 1000);
    }

    /**
     * One tick shows the remaining count now and, one second later, posts it as msg.what. Starting
     * from 10, the texts 10, 9, ..., 0 each show for about a second, so the button is re-enabled
     * about eleven seconds after start.
     */
    private void buttonNoticeCount(int count) {
        refund_card_notice_btn.setText("请先完成阅读" + count + "秒");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = count;
                handler.sendMessage(msg);
            }
        }, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A positive count means more ticks remain: the next count is shown and the button
            // stays disabled. When count 0 arrives, the else branch ends the chain because no
            // further tick is posted.
            if (msg.what > 0) {
                noticeCount--;
                refund_card_notice_btn.setEnabled(false);
                buttonNoticeCount(noticeCount);
            } else {
                refund_card_notice_btn.setEnabled(true);
                refund_card_notice_btn.setText("已完成阅读");
            }
        }
    };

    /** 开始等10秒 显示内容*/
    private void startNotice() {
        buttonNoticeCount(noticeCount);
    }

    //退卡卡状信息查询接口
    private void returnCardInfoQuery() {
        // Runs only after a successful auth check. The common param supplies the package and
        // vendor fields shared with other API calls.
        ReturnCardInfoQueryParam returnCardInfoQueryParam = new ReturnCardInfoQueryParam();
        GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(mActivity);
        returnCardInfoQueryParam.packageName = commonParam.packageName;
        returnCardInfoQueryParam.mobileVendor = commonParam.mobileVendor;
        // Started without a card, there is no cplc, and no card read fills cardNo below.
        returnCardInfoQueryParam.cplc = motCardLNT == null ? null
                : new AppPreferencesLNT(mActivity).getOpenCplc(motCardLNT.getModel());
        // Card data comes from the asynchronous read. If it has not arrived yet, this calls
        // onResume itself to schedule another read one second later, and the user must press the
        // button again.
        if (cardNo == null || cardBalance == null) {
            alertToast("读取卡信息失败，正在为你重新连接");
            onResume();
            return;
        }
        // metroStatus "1" blocks the refund. The model "506" read never sets metroStatus, so for
        // that model this check sees only an earlier value or null.
        if (metroStatus != null && metroStatus.equals("1")) {
            alertToast("您已进地铁站，请出站后重新尝试");
            return;
        }
        // By here cardNo is non-null, and the read only sets it when motCardLNT is present, so
        // getCtp is reached with a card.
        returnCardInfoQueryParam.logicNo = cardNo;
        returnCardInfoQueryParam.cardBalance = cardBalance;
        returnCardInfoQueryParam.ctp = motCardLNT.getCtp();
        api.openReturnCardInfoQuery(returnCardInfoQueryParam, ReturnCardInfoQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception e, String msg) {
                alertToast(msg);
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
                ReturnCardInfoQueryResult returnCardInfoQueryResult = (ReturnCardInfoQueryResult) obj;
                // "0" marks a returnable card. The refundable fee from the result, the type flag
                // "1" and the user's auth fields are handed to RefundActivity.
                if (returnCardInfoQueryResult != null && returnCardInfoQueryResult.isReturnable.equals("0")) {
                    RefundActivity.actionActivity(mActivity, cardNo, cardBalance, returnCardInfoQueryResult.refundableServiceFee,
                            "1",userName,userAcct,motCardLNT,channel,phone);
                } else {
                    // Only the first listed condition is shown; a null or empty list ends the flow
                    // with no message.
                    if (returnCardInfoQueryResult != null && returnCardInfoQueryResult.returnCardCondition != null && returnCardInfoQueryResult.returnCardCondition.size() > 0) {
                        alertToast(returnCardInfoQueryResult.returnCardCondition.get(0).conditionDesc);
                    }
                }
            }
        });
    }

    //获取用户实名消息
    private void getAuthInfo() {
        // Loading is closed in onError and onMsgComplete rather than in onFinal, so each outcome
        // hides the indicator itself.
        api.getAuthInfo("", GetAuthInfoResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
            }

            @Override
            public void onError(Exception e, String msg) {
                alertToast(msg);
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
                closeLoading();
                GetAuthInfoResult result = (GetAuthInfoResult) obj;
                // A missing result, or any isAuth other than "1", leads to the certification
                // prompt instead of the refund query.
                if (result != null && result.isAuth.equals("1")) {
                    userName = result.realName;
                    userAcct = result.account;
                    channel = result.channel;
                    phone = result.phone;
                    returnCardInfoQuery();
                } else {
                    showCertificationDialog();
                }
            }
        });
    }

    private void reConnect() {

    }

    //查询卡信息
    private void openQueryCardInfo() {
        // The else-if branches below are tried in order and at most one of them runs. Each fills
        // the card fields only on resultCd "0", so a failed read leaves the previous values in
        // place.
        if (motCardLNT != null && motCardLNT.getModel() != null) {
            // openFactoryImpl, openHealthFactoryImpl, openGuardFactoryImpl and
            // openThirdInfoLNTList are fields not declared in this class. Each branch also
            // requires its implementation to be non-null.
            if (openFactoryImpl != null && (motCardLNT.getModel().equals("401") || motCardLNT.getModel().equals("402")
                    || motCardLNT.getModel().equals("405") || motCardLNT.getModel().equals("403") || motCardLNT.getModel().equals("407")
                    || motCardLNT.getModel().equals("408"))) {
                openFactoryImpl.queryTrafficCardInfo(19, motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String resp) {
                        OpenResultBean openResultBean = OpenResultBean.fromJson(resp, QueryHwCardInfoResult.class);
                        if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                            QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                            cardNo = queryHwCardInfoResult.cardNo;
                            cardBalance = queryHwCardInfoResult.balance;
                            metroStatus = queryHwCardInfoResult.metroStatus;
                        }
                    }
                });
            } else if (openHealthFactoryImpl != null && motCardLNT.getModel().equals("404")) {
                openHealthFactoryImpl.queryTrafficCardInfo(19, motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String resp) {
                        OpenResultBean openResultBean = OpenResultBean.fromJson(resp, QueryHwCardInfoResult.class);
                        if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                            QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                            cardNo = queryHwCardInfoResult.cardNo;
                            cardBalance = queryHwCardInfoResult.balance;
                            metroStatus = queryHwCardInfoResult.metroStatus;
                        }
                    }
                });
            } else if (openGuardFactoryImpl != null && motCardLNT.getModel().equals("406")) {
                openGuardFactoryImpl.queryTrafficCardInfo(19, motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String resp) {
                        OpenResultBean openResultBean = OpenResultBean.fromJson(resp, QueryHwCardInfoResult.class);
                        if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                            QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                            cardNo = queryHwCardInfoResult.cardNo;
                            cardBalance = queryHwCardInfoResult.balance;
                            metroStatus = queryHwCardInfoResult.metroStatus;
                        }
                    }
                });
            } else if (openThirdInfoLNTList != null && openThirdInfoLNTList.size() > 0) {//带厂商id的接口调用
                // Every entry whose openManuInt equals the model code issues a query, so duplicate
                // entries would each write the card fields when their callbacks return.
                for (final OpenThirdInfoLNT openThirdInfo : openThirdInfoLNTList) {
                    if (motCardLNT.getModel().equals(openThirdInfo.openManuInt + "")) {
                        openThirdInfo.openThirdtoryImpl.queryTrafficCardInfo(motCardLNT.getIssuerId(), new OpenCallBack() {
                            @Override
                            public void result(String resp) {
                                OpenResultBean openResultBean = OpenResultBean.fromJson(resp, QueryHwCardInfoResult.class);
                                if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                                    QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                                    cardNo = queryHwCardInfoResult.cardNo;
                                    cardBalance = queryHwCardInfoResult.balance;
                                    metroStatus = queryHwCardInfoResult.metroStatus;
                                }
                            }
                        });
                    }
                }
            }
            // This is checked outside the chain above, so model "506" is read through the
            // helper-provided third-party entry, using an open id from preferences.
            if (motCardLNT.getModel().equals("506")) {
                OpenThirdInfoLNT openThirdInfoLNTK = OpenHelperUtil.getThirdInfo(506, mActivity);
                String xtcOpenId = new AppPreferencesLNT(mActivity).getXTCOpenId();
                openThirdInfoLNTK.openThirdtoryImpl.queryTrafficCardInfo(xtcOpenId, new OpenCallBack() {
                    @Override
                    public void result(String resp) {
                        GetWatchNetStatusResult getWatchNetStatusResult = GsonUtilLNT.fromGson(resp, GetWatchNetStatusResult.class);
                        // The watch reports a network status; the result is used only when that
                        // status is "1" and the card list is non-empty.
                        if (getWatchNetStatusResult != null && !StringUtilLNT.isEmpty(getWatchNetStatusResult.netStatus) && getWatchNetStatusResult.netStatus.equals("1")) {
                            List<CardInfo> cardInfo = getWatchNetStatusResult.cardInfo;
                            if (cardInfo != null && cardInfo.size() > 0) {
                                /**  cardInfo#appCode 与 MOT_ISSUER_ID 进行匹配，然后取出 cardNo 这个字段*/
                                for (CardInfo info : cardInfo) {
                                    // If several entries share the issuer id, the last one in the
                                    // list wins; metroStatus is left untouched here.
                                    if (motCardLNT.getIssuerId().equals(info.appCode)) {
                                        cardNo = info.cardNo;
                                        cardBalance = info.balance;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 点击前往实名认证 Dialog
     */
    private void showCertificationDialog() {
        mDialogCollections.setDialogText("退卡需要完成实名认证，点击确定进行实名认证");
        mDialogCollections.setDialogListener(new DialogListener() {

            // Confirming opens certification. On return, onResume rereads the card, but the user
            // must press the button again to repeat the auth check.
            @Override
            public void positive(Object... params) {
                // 跳转实名认证
                OpenCertificationListActivity.actionActivity(mActivity);
            }

            // Cancelling takes no action here and leaves the page as it was.
            @Override
            public void negative() {
            }
        });
        mDialogCollections.show();
    }
}
