/*
 * Shows the outcome of a fly-charge recharge and looks up the balance of the card's recharge
 * account. init reads cardNo from the intent, fills in a fixed HTML notice about writing the funds
 * onto the card, and starts flychargeQueryCardInfo. That query's callback shows the balance or a
 * toast, and its onFinal hides the progress bar. The OK button calls finish, which always reports
 * SUCCESS to ConnectionActivity.rechargeCallback and resets the shared LNTReData state for the
 * next recharge.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeGenerateOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryCardInfoResult;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

public class FlyChargeConfirmActivity extends Activity {

    private Activity mActivity;
    private TextView lntsdk_cz_ok_order, cz_ok_cost;
    private ProgressBar progressBar;

    private Button cz_ok_button;
    private String cardNo;

    private ILNTApi lntApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getResources().getIdentifier("lntsdk_activity_flyrecharge_confirm", "layout", getPackageName()));
        init();
    }

    private void init() {
        mActivity = this;
        // The API client is built with this activity as its context; within this class only
        // flychargeQueryCardInfo uses it.
        lntApi = new LNTApiImpl(mActivity);
        cz_ok_cost = (TextView) findViewById(getResources().getIdentifier("lntsdk_flyCharge_balance", "id", getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("lntsdk_flyCharge_progress_bar", "id", getPackageName()));
        cz_ok_button = (Button) findViewById(getResources().getIdentifier("lntsdk_cz_ok_button", "id", getPackageName()));
        lntsdk_cz_ok_order = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_order", "id", getPackageName()));
        // cardNo comes from the intent extra and goes into the balance query unchanged; if the
        // extra is absent it is null.
        cardNo = getIntent().getStringExtra("cardNo");
        // Html.fromHtml renders the font tag, so the location phrase appears in red inside the
        // notice.
        lntsdk_cz_ok_order.setText(Html.fromHtml("请持卡到<font color='red' >广州市内<font>充值服务点进行写卡到账，或使用安装了岭南通App的NFC手机贴卡选择“充值金账户”写卡到账，或登录岭南通网充平台使用岭南通网充宝选择“充值金账户”写卡到账。"));

        cz_ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyChargeConfirmActivity.this.finish();

            }

        });

        flychargeQueryCardInfo();
    }

    /**
     * 飞行金查询余额
     */
    private void flychargeQueryCardInfo() {

        // The balance query reuses the order-generation parameter type and fills in only cardNo.
        FlychargeGenerateOrderParam param = new FlychargeGenerateOrderParam();
        param.cardNo = cardNo;

        lntApi.flychargeQueryCardInfo(param, FlychargeQueryCardInfoResult.class, new BaseCallBackLNT() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onMsgComplete(Object obj, String msgId) {
                // acctBalance is in cents: getDoubleValueOf converts the field, then dividing by
                // 100.0 turns a value of 2550 into 25.5 yuan.
                FlychargeQueryCardInfoResult mFlychargeQueryCardInfoResult = (FlychargeQueryCardInfoResult) obj;
                cz_ok_cost.setText("充值成功，充值金账户余额为：" + StringUtilLNT.getDoubleValueOf(mFlychargeQueryCardInfoResult.acctBalance) / 100.0);
            }

            @Override
            public void onError(Exception exception, String msg) {
                // An error only shows its message; the balance line keeps the text from the
                // layout.
                ToastUtil.showToast(mActivity, msg);
            }
        });

    }

    @Override
    public void finish() {

        if (ConnectionActivity.rechargeCallback != null) {
            ConnectionActivity.rechargeCallback.onSuccess("SUCCESS");
        }
        LNTReData.nfc = null;
        if (LNTReData.business != null) {
            LNTReData.business = null;
        }
        if (LNTReData.mSEService != null) {
            OMAUtil.closeConnect();
        }

        LNTReData.isFirst = true;
        super.finish();
    }

}
