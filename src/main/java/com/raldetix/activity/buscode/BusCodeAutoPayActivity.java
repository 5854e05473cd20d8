/*
 * Offers the bus-code auto-pay choices. When a row is tapped, it checks that the matching payment
 * app is installed and then opens BusCodeServiceInfoActivity with a service-type code; if the app
 * is missing, it shows a toast instead. The layout has to be set before init and initListeners
 * run, since view injection and the click wiring both look up views inside it. init also hides the
 * second row, so only the first choice can be reached.
 */
package com.raldetix.activity.buscode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.util.AppUtilLNP;
import com.evvonix.rechargelibrary.util.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusCodeAutoPayActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bus_code_auto_pay_type1_layout)
    LinearLayout bus_code_auto_pay_type1_layout;
    @ViewInject(R.id.bus_code_auto_pay_type2_layout)
    LinearLayout bus_code_auto_pay_type2_layout;
    private Activity mActivity;

    private ILNPApi lnpApi;
    /**
     * 服务类型：支付宝
     */
    public static final String SERVICE_TYPE_ZHIFUBAO = "1";
    /**
     *服务类型：微信
     */
    public static final String SERVICE_TYPE_WEIXIN = "2";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an instance already in the task and drop the
     * activities above it, instead of stacking another copy.
     */
    public static void actionActivity(Activity context) {
        Intent intent = new Intent(context, BusCodeAutoPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bus_code_auto_pay);
    }

    @Override
    public void init() {
        this.mActivity = BusCodeAutoPayActivity.this;
        // Injection fills the @ViewInject fields; the setVisibility call below and the listeners
        // in initListeners would hit null fields without it.
        x.view().inject(this);
        this.lnpApi = new LNPApiImpl(mActivity);
        // While this row stays GONE, the second case in onClick cannot fire, so only the first
        // service type is ever passed on.
        bus_code_auto_pay_type2_layout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        bus_code_auto_pay_type1_layout.setOnClickListener(this);
        bus_code_auto_pay_type2_layout.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_code_auto_pay_type1_layout:
                //支付宝
                if (AppUtilLNP.isAliPayInstalled(mActivity)) {
                    BusCodeServiceInfoActivity.actionActivity(mActivity, SERVICE_TYPE_ZHIFUBAO);
                } else {
                    ToastUtil.showToast(mActivity, "您还没有安装支付宝！");
                }
                break;
            case R.id.bus_code_auto_pay_type2_layout:
                //微信
                if (AppUtilLNP.isWeixinAvilible(mActivity)) {
                    BusCodeServiceInfoActivity.actionActivity(mActivity, SERVICE_TYPE_WEIXIN);
                } else {
                    ToastUtil.showToast(mActivity, "您还没有安装微信！");
                }
                break;
        }
    }
}
