/*
 * Shows the open-platform recharge failure screen, whose button returns to MainActivity and whose
 * title back area closes the screen. init reads the order id and card from the "ORDER_NO" and
 * "MOTCARD_LNT" extras. retry passes the card's issuer id and the order id to the inherited
 * openFactoryImpl to recharge again. A result code of "0" leads to a card info query, and a second
 * "0" there opens the success screen and finishes this one; a failed recharge shows a toast.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开放平台充值结果
 */
public class OpenRechargeFailActivity extends BaseOpenActivity implements View.OnClickListener {

    Activity mActivity;
    String lntOrderId;
    /**
     * Filled from the "MOTCARD_LNT" extra; the launcher without extras leaves it and lntOrderId
     * null.
     */
    MotCardLNT motCardLNT;
    @ViewInject(R.id.open_recharge_result_btn)
    Button open_recharge_result_btn;

    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenRechargeFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * 传递当前订单对应的卡
     *
     * @param activity
     * @param lntOrderId
     * @param motCardLNT
     */
    public static void actionActivity(Activity activity, String lntOrderId, MotCardLNT motCardLNT) {
        Intent intent = new Intent(activity, OpenRechargeFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These extra keys must match the ones read in init.
        intent.putExtra("ORDER_NO", lntOrderId);
        intent.putExtra("MOTCARD_LNT", motCardLNT);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Only the result button is routed here; the title back area has its own listener that
        // calls finish.
        switch (v.getId()) {
            case R.id.open_recharge_result_btn: {
                MainActivity.actionActivity(mActivity);
                break;
            }
        }
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_open_recharge_fail);
    }

    @Override
    public void init() {
        mActivity = this;
        // The injection fills open_recharge_result_btn through @ViewInject, so it must run before
        // initListeners attaches the click listener.
        x.view().inject(this);
        // The card travels as a Serializable extra and is cast back to MotCardLNT.
        motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOTCARD_LNT");
        lntOrderId = getIntent().getStringExtra("ORDER_NO");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        open_recharge_result_btn.setOnClickListener(this);
    }

    @Override
    public void start() {

    }


    /**
     * 重试
     */
    private void retry() {
        // When the factory is absent, nothing is sent and no callback or toast follows.
        if (openFactoryImpl != null) {
            openFactoryImpl.recharge(motCardLNT.getIssuerId(), lntOrderId, new OpenCallBack() {
                @Override
                public void result(String resultJsonString) {
                    OpenResultBean openResultBean = GsonUtilLNT.fromGson(resultJsonString, OpenResultBean.class);
                    // The loading indicator closes before the result is checked, so it is hidden
                    // on both outcomes.
                    closeLoading();
                    // On this path "0" means success, unlike the "1" used for binding on the home
                    // screen.
                    if (openResultBean != null&&openResultBean.resultCd.equals("0")) {
                        openQueryCardInfo();
                    } else {
                        alertToast("充值失败");
                    }
                }
            });
        }
    }

    private void openQueryCardInfo() {
        if (openFactoryImpl != null) {
            openFactoryImpl.queryTrafficCardInfo(motCardLNT.getIssuerId(), new OpenCallBack() {
                @Override
                public void result(String resultJsonString) {
                    // Parses the reply with QueryHwCardInfoResult as the type of its data field.
                    OpenResultBean<QueryHwCardInfoResult> openResultBean = OpenResultBean.fromJson(resultJsonString, QueryHwCardInfoResult.class);
                    if (openResultBean != null&&openResultBean.resultCd.equals("0")) {
                        QueryHwCardInfoResult queryHwCardInfoResult = openResultBean.data;
                        String cardNo = queryHwCardInfoResult.cardNo;
                        String balance = queryHwCardInfoResult.balance;
                        // 开放平台跳转到充值成功
                        OpenRechargeSuccessActivity.actionActivity(mActivity);
                        finish();
                    }
                }
            });
        }
    }
}
