/*
 * Shows a card's refund summary (card number, balance, refundable service fee, their sum, payout
 * channel, phone) and, on confirm, runs a return in three stages: a card or service check chosen
 * by the card's model, a return-order submit to the server, then a card deletion chosen by model.
 * The check callbacks report to handler as what 0 or 1. handler clears isSubmitRunning and, on 0,
 * posts returnCardOrderSubmit, whose success calls one of the two deleteCard overloads depending
 * on whether the model needs the returned order id. Every successful deletion removes the card
 * from the CardPackageLNT cache, posts Event.OpenCardEvent and opens OpenResultActivity, while a
 * failed or unparsable deletion result opens OpenResultFailActivity. The factory fields
 * openFactoryImpl, openHealthFactoryImpl, openGuardFactoryImpl and openThirdInfoLNTList are
 * inherited from BaseOpenActivity, and whether they are null decides which branch runs.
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
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.ReturnCardOrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.XTCnotifyDeleteCardParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetWatchNetStatusResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.ReturnCardOrderSubmitResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.OpenAction;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registered as the click listener for both the confirm button and the rule text, but onClick only
 * acts on the confirm button's id.
 */
public class RefundActivity extends BaseOpenActivity implements View.OnClickListener {

    /**
     * Same object as this, set in init; callbacks use it as the Context and as the parent for the
     * result screens.
     */
    Activity mActivity;
    /**
     * Amount strings from the intent; init parses them only for display, and the submit sends the
     * original strings.
     */
    String cardBalance;
    String refundableServiceFee;
    /**
     * Not read from the intent; init recomputes it as service fee plus balance and sends it as the
     * order total.
     */
    String totalTransAmt;
    String readName;
    String account;
    /**
     * Picked on each confirm click by initThirdtory from openThirdInfoLNTList by model code; the
     * query and delete paths use it as a fallback for models that have no dedicated factory.
     */
    public OpenFactoryImpl openThirdtoryImpl;
    /**
     * Card descriptor from the intent. Its model code picks every query and delete branch, and its
     * ctp decides how the submitted card number is formed.
     */
    MotCardLNT motCardLNT;
    ILNTApi api;
    /**
     * Shown on screen, used as the key for cache removal after deletion, and the basis of the card
     * number sent in the return order.
     */
    String cardNo;

    /**
     * Payout channel code; init maps "0" and "1" to labels.
     */
    String channel;

    String phone;

    /**
     * Starts the screen without extras, so every value init reads from the intent is null.
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task.
     */
    public static void actionActivity(Activity context) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match the ones init reads. totalTransAmt is stored under
     * "PAY_TYPE", which init does not read back; init derives the total itself.
     */
    public static void actionActivity(Activity context, String cardNo, String cardBalance , String refundableServiceFee , String totalTransAmt ,String readName , String account , MotCardLNT motCardLNT ,String channel,String phone) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CARD_NO", cardNo);
        intent.putExtra("CARD_BALANCE", cardBalance);
        intent.putExtra("CARD_SERVICE_FEE", refundableServiceFee);
        intent.putExtra("PAY_TYPE", totalTransAmt);
        intent.putExtra("READ_NAME", readName);
        intent.putExtra("ACCOUNT", account);
        intent.putExtra("MOT_CARD_LNT", motCardLNT);
        intent.putExtra("CHANNEL", channel);
        intent.putExtra("PHONE", phone);
        context.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_refund);
    }

    /**
     * These views are null until x.view().inject(this) runs in init.
     */
    @ViewInject(R.id.refund_card_no_tv)
    TextView refund_card_no_tv;
    @ViewInject(R.id.refund_card_balance_tv)
    TextView refund_card_balance_tv;
    @ViewInject(R.id.refund_serviceFee_tv)
    TextView refund_serviceFee_tv;
    @ViewInject(R.id.refund_card_total_money_tv)
    TextView refund_card_total_money_tv;
    @ViewInject(R.id.refund_confirm_btn)
    Button refund_confirm_btn;
    @ViewInject(R.id.refund_card_channel_tv)
    TextView refund_card_channel_tv;
    @ViewInject(R.id.refund_card_phone_tv)
    TextView refund_card_phone_tv;
    @ViewInject(R.id.refund_rule_tv)
    TextView refund_rule_tv;

    /**
     * Reads the intent extras, binds the views and fills the summary text; initListeners and
     * onClick rely on the views and fields set here.
     */
    @Override
    public void init() {
        mActivity = this;
        api = new LNTApiImpl(mActivity);
        // Must run before any setText call below, because the injected views are null until then.
        x.view().inject(this);
        cardNo = getIntent().getStringExtra("CARD_NO");
        cardBalance = getIntent().getStringExtra("CARD_BALANCE");
        refundableServiceFee = getIntent().getStringExtra("CARD_SERVICE_FEE");
        readName = getIntent().getStringExtra("READ_NAME");
        account = getIntent().getStringExtra("ACCOUNT");
        channel = getIntent().getStringExtra("CHANNEL");
        phone = getIntent().getStringExtra("PHONE");
        // Read back as a Serializable, matching the putExtra overload used in actionActivity.
        motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOT_CARD_LNT");
        refund_card_no_tv.setText(cardNo);

        // Amounts are parsed to double, then formatted between a ¥ prefix and a 元 suffix.
        double refundableServiceFeeno = StringUtilLNP.getDoubleValueOf(refundableServiceFee);
        refund_serviceFee_tv.setText("¥" + StringUtilLNP.formatDoubleMinDigit(refundableServiceFeeno) + "元");
        double cardBalanceno = StringUtilLNP.getDoubleValueOf(cardBalance);
        refund_card_balance_tv.setText("¥" + StringUtilLNP.formatDoubleMinDigit(cardBalanceno) + "元");
        // "0" shows 支付宝 and "1" shows 银行. A null or any other value leaves the layout's own text
        // in place.
        if(channel != null){
            if(channel.equals("0")){
                refund_card_channel_tv.setText("支付宝");
            }else if(channel.equals("1")){
                refund_card_channel_tv.setText("银行");
            }
        }


        refund_card_phone_tv.setText(phone);

        // Sum of the two parsed amounts, formatted to a string. For example, a fee of "20" and a
        // balance of "5.5" give 25.5 before formatting. The string is then formatted again for
        // display by formatStringToDoubleDigit.
        totalTransAmt =  StringUtilLNP.formatDoubleMinDigit(StringUtilLNT.getDoubleValueOf(refundableServiceFee)+StringUtilLNT.getDoubleValueOf(cardBalance))+"";
        refund_card_total_money_tv.setText("¥" +StringUtilLNP.formatStringToDoubleDigit(totalTransAmt) + "元");
    }

    @Override
    public void initListeners() {

        // The back area closes the screen without starting any check or submission.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refund_confirm_btn.setOnClickListener(this);
        refund_rule_tv.setOnClickListener(this);
    }

    /**
     * Nothing further runs after init and initListeners.
     */
    @Override
    public void start() {

    }

    /**
     * Guards against double submission. It is true from a confirm click until handler receives the
     * check result, and true again from the order submit's onStart until onError or onMsgComplete.
     */
    private boolean isSubmitRunning = false;
    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the Looper
     * of the thread that constructs the activity, the main thread. It receives the result of the
     * check stage: what 0 means pass and what 1 means fail.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before the submit is posted, because returnCardOrderSubmit returns at once
            // while this flag is true.
            isSubmitRunning = false;
            closeLoading();
            if (msg.what == 0) {
                // The submit runs 100 ms later on this same handler, after the check's loading
                // dialog has closed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        returnCardOrderSubmit();
                    }
                }, 100);
            } else if (msg.what == 1) {
                // what 1 covers a failed card query, a non-"0" or unparsable status check, a
                // netStatus other than "1", and the case where no implementation matched the
                // model.
                ToastUtil.showToast(mActivity, "查询余额失败");
            }
        }
    };

    /**
     * Shows msg.obj as a toast for what 2 and ignores other codes; msg.obj must be non-null for
     * what 2.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // 这里提示失败
                ToastUtil.showToast(mActivity, msg.obj.toString());
            }
        }
    };


    /**
     * Confirm starts the check stage. Each branch ends in exactly one message to handler, which
     * then drives the submit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refund_confirm_btn) {
            // Runs before the guard, so openThirdtoryImpl tracks the current model even when the
            // click is ignored.
            initThirdtory();
            // A second click while a check or submit is running does nothing.
            if (!isSubmitRunning) {
                isSubmitRunning = true;

                //先查钱
                showLoading("正在查看卡片");
                // Branch order matters. Models 401, 403, 405, 407 and 408 go to openFactoryImpl,
                // 404 to the health factory, 406 to the guard factory and 402 to a service status
                // check. A thirdModel of 506 uses a net status query, and anything else uses
                // openThirdtoryImpl. If a factory is null, the card falls through to the later
                // branches.
                if (openFactoryImpl != null && (motCardLNT.getModel().equals("401")
                        || motCardLNT.getModel().equals("405") || motCardLNT.getModel().equals("403")
                        || motCardLNT.getModel().equals("407") || motCardLNT.getModel().equals("408"))) {
                    LogUtil.d("del start openQueryCardInfo");
                    // The balance passed to onFinish is ignored; only success or failure matters,
                    // and the submit uses the balance from the intent.
                    OpenHelperUtil.openQueryCardInfo(mActivity, openFactoryImpl, motCardLNT, new OpenAction() {
                        @Override
                        public void onFinish(String cardBalance) {
                            LogUtil.d("del finish openQueryCardInfo success");
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            LogUtil.d("del finish openQueryCardInfo fail");
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (openHealthFactoryImpl != null && motCardLNT.getModel().equals("404")) {
                    OpenHelperUtil.openQueryCardInfo(mActivity, openHealthFactoryImpl, motCardLNT, new OpenAction() {
                        @Override
                        public void onFinish(String cardBalance) {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (openGuardFactoryImpl != null && motCardLNT.getModel().equals("406")) {
                    OpenHelperUtil.openQueryCardInfo(mActivity, openGuardFactoryImpl, motCardLNT, new OpenAction() {
                        @Override
                        public void onFinish(String cardBalance) {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (openFactoryImpl != null && motCardLNT.getModel().equals("402")) {
                    // For 402 no card is read. It asks the issuer's service status for the
                    // "RETURN" action, and only a parsed result whose resultCd is "0" counts as a
                    // pass.
                    openFactoryImpl.checkServiceStatus(motCardLNT.getIssuerId(), "RETURN", new OpenCallBack() {
                        @Override
                        public void result(final String paramString) {
                            OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwCardInfoResult.class);
                            if (resultBean != null && resultBean.resultCd.equals("0")) {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                } else if (motCardLNT.getThirdModel().equals("506")) {
                    // Uses the third-party info registered under 506 and the open id from
                    // AppPreferencesLNT.getXTCOpenId to query the card's net status.
                    OpenThirdInfoLNT openInfoLNT = OpenHelperUtil.getThirdInfo(506, mActivity);
                    AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
                    String xtcOpenid = appPreferencesLNT.getXTCOpenId();
                    openInfoLNT.openThirdtoryImpl.queryTrafficCardInfo(xtcOpenid, new OpenCallBack() {

                        @Override
                        public void result(String paramString) {
                            GetWatchNetStatusResult info = GsonUtilLNT.fromGson(paramString,GetWatchNetStatusResult.class);
                            // Passes only when netStatus is present and equals "1"; an empty,
                            // missing or unparsable response fails.
                            if(info != null && !StringUtilLNT.isEmpty(info.netStatus) && info.netStatus.equals("1")){
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }else {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    });

                } else {

                    // Uses the implementation chosen by initThirdtory. If none matched, the check
                    // fails at once with what 1.
                    if (openThirdtoryImpl != null) {
                        OpenHelperUtil.openQueryCardInfo(mActivity, openThirdtoryImpl, motCardLNT, new OpenAction() {
                            @Override
                            public void onFinish(String cardBalance) {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        LogUtil.d("del start param null");
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }


                }


            }
        }
    }

    /**
     * Compares the model with the string form of each openManuInt; for example, 503 matches "503".
     * There is no break, so the last match wins, and with no match the field keeps its previous
     * value, which is null on the first click.
     */
    private void initThirdtory() {
        if (openThirdInfoLNTList != null && openThirdInfoLNTList.size() > 0 && motCardLNT != null && motCardLNT.getModel() != null) {
            for (OpenThirdInfoLNT item : openThirdInfoLNTList) {
                if (motCardLNT.getModel().equals("" + item.openManuInt)) {
                    openThirdtoryImpl = item.openThirdtoryImpl;
                }

            }
        }
    }

    /**
     * Deletes the card for models whose delete call takes no order id. The branches mirror the
     * factory choice in onClick, and each success path removes the cached card, posts the refresh
     * event and opens the result screen.
     */
    private void deleteCard() {


        if (motCardLNT != null && motCardLNT.getModel() != null) {


            if (openFactoryImpl != null && (motCardLNT.getModel().equals("401")
                    || motCardLNT.getModel().equals("405") || motCardLNT.getModel().equals("403")
                    || motCardLNT.getModel().equals("407") || motCardLNT.getModel().equals("408"))
            ) {
                // Unlike the other branches of this method, this callback does not call finish().
                openFactoryImpl.deleteCard(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String paramString) {
                        // Closes the dialog opened by the submit's onStart, whatever the result.
                        closeLoading();
                        OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwIssueConditions.class);
                        if (resultBean != null) {
                            QueryHwIssueConditions resultInfo = ((QueryHwIssueConditions) resultBean.data);
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                // Cache removal is keyed by cardNo from the intent, not by the
                                // possibly rebuilt number sent in the return order.
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                                //操作成功
                            } else {
                                OpenResultFailActivity.actionActivity(mActivity);
                            }
                        } else {
                            OpenResultFailActivity.actionActivity(mActivity);
                        }


                    }
                });
            } else if (openHealthFactoryImpl != null && motCardLNT.getModel().equals("404")) {
                // The 404 health factory deletes by issuer id, then the screen finishes on every
                // outcome.
                openHealthFactoryImpl.deleteCard(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String paramString) {
                        closeLoading();
                        OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwIssueConditions.class);
                        if (resultBean != null) {
                            QueryHwIssueConditions resultInfo = ((QueryHwIssueConditions) resultBean.data);
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                                finish();
                                //操作成功
                            } else {
                                OpenResultFailActivity.actionActivity(mActivity);
                                finish();
                            }
                        } else {
                            OpenResultFailActivity.actionActivity(mActivity);
                            finish();
                        }


                    }
                });
            } else if (openGuardFactoryImpl != null && motCardLNT.getModel().equals("406")) {
                // The 406 guard factory follows the same success and failure handling as the 404
                // branch.
                openGuardFactoryImpl.deleteCard(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String paramString) {
                        closeLoading();
                        OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwIssueConditions.class);
                        if (resultBean != null) {
                            QueryHwIssueConditions resultInfo = ((QueryHwIssueConditions) resultBean.data);
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                                finish();
                                //操作成功
                            } else {
                                OpenResultFailActivity.actionActivity(mActivity);
                                finish();
                            }
                        } else {
                            OpenResultFailActivity.actionActivity(mActivity);
                            finish();
                        }


                    }
                });

            } else if (openThirdtoryImpl != null) {

                // Catch-all for the remaining models that initThirdtory matched. If no branch
                // applies, no delete call is made.
                LogUtil.d("openThirdtoryImpl deleteCard start");
                openThirdtoryImpl.deleteCard(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String paramString) {

                        closeLoading();
                        OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwIssueConditions.class);
                        if (resultBean != null) {
                            QueryHwIssueConditions resultInfo = ((QueryHwIssueConditions) resultBean.data);
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                                //操作成功
                                finish();
                            } else {
                                OpenResultFailActivity.actionActivity(mActivity);
                                finish();
                            }
                        } else {
                            OpenResultFailActivity.actionActivity(mActivity);
                            finish();
                        }

                    }
                });

            }


        }
    }

    /**
     * Used by onMsgComplete for models 402, 503, 506 and 507, which pass the server's return order
     * id to the delete call.
     */
    private void deleteCard(final String orderId) {
        // 退货删卡

        if (motCardLNT != null && motCardLNT.getModel() != null) {

            // For 402 the service status is checked again for "RETURN". Only a resultCd of "0"
            // goes on to the delete, which runs 20 ms later on handler.
            if (openFactoryImpl != null && motCardLNT.getModel().equals("402")) {

                openFactoryImpl.checkServiceStatus(motCardLNT.getIssuerId(), "RETURN", new OpenCallBack() {
                    @Override
                    public void result(final String paramString) {
                        OpenResultBean resultBean = OpenResultBean.fromJson(paramString, QueryHwCardInfoResult.class);
                        if (resultBean != null && resultBean.resultCd.equals("0")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openFactoryImpl.deleteCard(motCardLNT.getIssuerId(), orderId, new OpenCallBack() {
                                        @Override
                                        public void result(String paramString) {
                                            closeLoading();
                                            // This response is parsed straight into OpenResultBean
                                            // with GsonUtilLNT, not with OpenResultBean.fromJson
                                            // and a data class.
                                            OpenResultBean resultBean = GsonUtilLNT.fromGson(paramString, OpenResultBean.class);
                                            if (resultBean != null) {
                                                if (resultBean.resultCd.equals("0")) {
                                                    //删卡成功
                                                    CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                                    // 通知刷新数据
                                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                                    OpenResultActivity.actionActivity(mActivity);
                                                } else {
                                                    OpenResultFailActivity.actionActivity(mActivity);
                                                }
                                            } else {
                                                OpenResultFailActivity.actionActivity(mActivity);
                                            }
                                        }
                                    });
                                }
                            }, 20);
                        } else {
                            // On a failed recheck, the loading dialog closes and the server's
                            // resultMsg, or an empty string if the response could not be parsed,
                            // is sent as what 2 to mHandler.
                            closeLoading();
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = resultBean != null ? resultBean.resultMsg : "";
                            mHandler.sendMessage(msg);
                        }


                    }
                });
            }else if (openThirdtoryImpl != null && (motCardLNT.getModel().equals("503") || motCardLNT.getModel().equals("507"))) {

                // 503 and 507 need openThirdtoryImpl to have been matched by initThirdtory; their
                // delete takes the issuer id and the order id.
                LogUtil.d("OPEN_MANU_XM_CD deleteCard start");
                openThirdtoryImpl.deleteCard(motCardLNT.getIssuerId(), orderId, new OpenCallBack() {
                    @Override
                    public void result(String paramString) {
                        closeLoading();
                        OpenResultBean resultBean = GsonUtilLNT.fromGson(paramString, OpenResultBean.class);
                        if (resultBean != null) {
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                //成功
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                            } else {
                                //失败
                                OpenResultFailActivity.actionActivity(mActivity);
                            }
                        } else {
                            //失败
                            OpenResultFailActivity.actionActivity(mActivity);
                        }
                    }
                });

            }

            else if (motCardLNT.getModel().equals("506")) {
                // Here 506 is detected with getModel, while the check in onClick tested
                // getThirdModel.
                OpenThirdInfoLNT openInfoLNT = OpenHelperUtil.getThirdInfo(506, mActivity);
                AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
                String xtcOpenid = appPreferencesLNT.getXTCOpenId();
                // The request carries the issuer id as appCode, the card descriptor's own card
                // number, the stored open id and the return order id. It is serialized to JSON and
                // passed as the first argument of deleteCard.
                XTCnotifyDeleteCardParam param = new XTCnotifyDeleteCardParam();
                param.appCode = motCardLNT.getIssuerId();
                param.cardNo = motCardLNT.getCardNum();
                param.openId = xtcOpenid;
                param.orderNo = orderId;
                openInfoLNT.openThirdtoryImpl.deleteCard(GsonUtilLNT.toGson(param), new OpenCallBack() {


                    @Override
                    public void result(String paramString) {

                        closeLoading();
                        OpenResultBean resultBean = GsonUtilLNT.fromGson(paramString, OpenResultBean.class);
                        if (resultBean != null) {
                            // 成功 结果去改卡的缓存数据
                            if (resultBean.resultCd.equals("0")) {
                                //删卡成功
                                CardPackageLNT.getInstance(mActivity).removeMotCardByCardNum(cardNo);
                                // 通知刷新数据
                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                OpenResultActivity.actionActivity(mActivity);
                            } else {
                                OpenResultFailActivity.actionActivity(mActivity);
                            }
                        } else {
                            OpenResultFailActivity.actionActivity(mActivity);
                        }

                    }
                });

            }
        }
    }

    /**
     * 跳转到实名认证列表
     */
    private void goToAuthCheck() {
        OpenCertificationListActivity.actionActivity(mActivity);
    }

    /**
     * Builds the return-order request from the intent values and stored preferences, then submits
     * it. Its result picks the delete overload.
     */
    private void returnCardOrderSubmit() {
        // Relies on handler having cleared the flag; called while a submit is in flight, it does
        // nothing.
        if (isSubmitRunning) return;
        ReturnCardOrderSubmitParam param = new ReturnCardOrderSubmitParam();
        if (motCardLNT != null ){
            // For ctp "04" the number is rebuilt as "510000" plus cardNo from index 8 up to, but
            // not including, its last character. A 20-character cardNo keeps 11 characters and
            // gives 17. cardNo needs at least 9 characters, or substring throws.
            if (motCardLNT.getCtp().equals("04")) {
                param.cardNum = "510000" + cardNo.substring(8, cardNo.length() - 1);
            }else {
                param.cardNum = cardNo;
            }
        }else {
            param.cardNum = cardNo;
        }
        param.cardBalance = cardBalance;
        // Only packageName is taken from the shared common parameters.
        GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(mActivity);
        // The cplc value is stored in preferences per model code, so the same model must have
        // saved one earlier.
        param.cplc = new AppPreferencesLNT(mActivity).getOpenCplc(motCardLNT.getModel());
        param.packageName = commonParam.packageName;
        param.refundableServiceFee = refundableServiceFee;
        param.totalTransAmt = totalTransAmt;
        param.userName = readName;
        param.userAcct = account;


        if (motCardLNT != null ) {
            param.ctp = motCardLNT.getCtp();
        }

        // The phone type is also looked up by model code.
        param.phoneType = OpenHelperUtil.getPhoneType(mActivity, motCardLNT.getModel());
        api.openReturnCardOrderSubmit(param, ReturnCardOrderSubmitResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                // Sets the flag again for the duration of the request; this loading text replaces
                // the check stage's dialog.
                isSubmitRunning = true;
                showLoading("正在为你删除，请稍后\n请勿退出或关闭APP");
            }

            @Override
            public void onError(Exception ex, String message) {
                // On error the message is shown and the flag is cleared, so confirm can be pressed
                // again.
                isSubmitRunning = false;
                alertToast(message);
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object object, String message) {
                // The loading dialog stays open here; whichever deleteCard runs closes it in its
                // callback.
                isSubmitRunning = false;
                ReturnCardOrderSubmitResult result = (ReturnCardOrderSubmitResult) object;
                // These models need lntOrderId from the return order; all others use the delete
                // overload without an order id.
                if (motCardLNT.getModel() != null) {
                    // 这些机型删卡时需要带上退货订单号
                    if  (motCardLNT.getModel().equals("402")
                            || motCardLNT.getModel().equals("503")
                            || motCardLNT.getModel().equals("506")
                            || motCardLNT.getModel().equals("507")){
                        LogUtil.d("XM delete start");
                        deleteCard(result.lntOrderId);
                    }else {
                        LogUtil.d("delete start");
                        deleteCard();
                    }
                }

            }
        });
    }


}
