/*
 * Runs the entry screen for points redemption: a protocol checkbox, a pay-type row and a
 * service-terms link. Tapping the pay-type row while the box is ticked asks the server about the
 * redemption service for the stored phone. The reply picks the next screen: a non-empty ydurl
 * opens RedeemServiceInfoActivity with that page, and an empty one opens RedeemRechargeActivity
 * with the returned points. The click views are only set after init has run the xUtils injection,
 * and initListeners relies on them.
 */
package com.raldetix.activity.chinamobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.redeem.QueryRedeemPointParam;
import com.raldetix.bean.apiResultBean.redeem.QueryRedeemPointResult;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分兑换界面
 */
public class RedeemListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set to this activity in init, so callbacks and static launchers get an Activity without
     * needing RedeemListActivity.this.
     */
    private Activity mActivity;
    private ILNPApi lnpApi;
    @ViewInject(R.id.redeem_pay_type1_layout)
    View redeem_pay_type1_layout;
    @ViewInject(R.id.redeem_service_tv)
    View redeem_service_tv;
    @ViewInject(R.id.redeem_checkbox)
    CheckBox redeem_checkbox;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this screen in
     * the task, so repeated launches do not pile up copies.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RedeemListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.redeem_pay_type1_layout:
                // The checkbox stands for agreeing to the card points protocol; while it is
                // unticked no request is sent and only a toast appears.
                if (redeem_checkbox.isChecked()){
                    queryRedeemPoint();
                }else{
                    alertToast("请先阅读畅行卡积分充值协议");
                }
                break;
            case R.id.redeem_service_tv:
                openRedeem();
                break;

        }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_redeem_list);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills every @ViewInject field; redeem_checkbox and both click views are null until this
        // line has run.
        x.view().inject(this);
        // One API object per screen, built on this activity, serves both the start request and the
        // redemption query.
        lnpApi =new LNPApiImpl(mActivity);
        // 默认选中
        redeem_checkbox.setChecked(true);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        redeem_pay_type1_layout.setOnClickListener(this);
        redeem_service_tv.setOnClickListener(this);
    }

    @Override
    public void start() {
        // The getAppUpdate request made here has empty handlers, so its reply does not change this
        // screen.
        test();
    }

    /*测试代码*/
    private void test(){
        lnpApi.getAppUpdate("", String.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object object, String msg) {

            }

            @Override
            public void onError(Exception e, String msg) {
            }
        });
    }

    /**
     * The service page of the last query; empty once the service is open.
     */
    private String ydurl;
    /*查询积分兑换服务是否开通*/
    private void queryRedeemPoint(){
        QueryRedeemPointParam queryRedeemPointParam=new QueryRedeemPointParam();

        queryRedeemPointParam.phone= GlobalVal.getGlobalVal(mActivity).getPhone();
        queryRedeemPointParam.type="1";

        // showLoading in onStart is paired with closeLoading in onFinal, so the spinner opened for
        // this query is also cleared there.
        lnpApi.queryRedeemPoint (queryRedeemPointParam, QueryRedeemPointResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                QueryRedeemPointResult queryRedeemPointResult=(QueryRedeemPointResult)object;
                // The reply is stored before branching, so the field keeps the page of the latest
                // query even after the next screen opens.
                ydurl = queryRedeemPointResult.ydurl;
                if (!StringUtilLNP.isEmpty(ydurl)){
                    RedeemServiceInfoActivity.actionActivity(mActivity,ydurl);
                }else{
                    // Passes the points string from the same reply; RedeemRechargeActivity shows
                    // it at once and then refreshes it with its own query.
                    RedeemRechargeActivity.actionActivity(mActivity,queryRedeemPointResult.points);
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                // The message passed with the error is shown as is, with no local wording.
                alertToast(msg);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }

    private void openRedeem(){
        String msg = rString(R.string.redeem_line_url);
        // The string resource holds only a path; a fixed scheme, host and port go in front of it
        // to form the address opened in the in-app web view.
        msg = "https://app.cardservice.example:7058" + msg;
        H5WebViewActivity.actionActivity(mActivity, msg);
    }

}
