/*
 * Shows the redemption service notes and, on the button, opens the page received as the "YD_URL"
 * extra in the in-app web view, then closes itself. Launching through the one-argument
 * actionActivity sends no extra, so ydurl stays null for the web view.
 */
package com.raldetix.activity.chinamobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分兑换服务说明界面
 */
public class RedeemServiceInfoActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
    private ILNPApi lnpApi;
    @ViewInject(R.id.redeem_service_info_btn)
    View redeem_service_info_btn;
    private int queryCount=0;
    /**
     * Read once in init from the intent; the button opens this value unchanged.
     */
    String ydurl;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RedeemServiceInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * RedeemListActivity uses this launcher with the page from the server's redemption reply.
     */
    public static void actionActivity(Activity activity ,String ydurl) {
        Intent intent = new Intent(activity, RedeemServiceInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("YD_URL",ydurl);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.redeem_service_info_btn:
                // finish comes right after starting the web view, so going back from the web page
                // skips this notes screen.
                H5WebViewActivity.actionActivity(mActivity,ydurl);
                finish();
                break;

        }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_redeem_service_info);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        lnpApi =new LNPApiImpl(mActivity);
        ydurl = getIntent().getStringExtra("YD_URL");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        redeem_service_info_btn.setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 closes the screen; results with any other code leave
        // it open.
        if(requestCode==100){
            finish();
        }
    }
}
