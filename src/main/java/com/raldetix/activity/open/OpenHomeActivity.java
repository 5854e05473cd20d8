/*
 * Opens the open-platform home screen by binding to a wallet service through a factory created
 * with code 401. It also builds an API client that start uses to request the available cities.
 * When the bind callback reports result code "1", serviceflag is set and the CPLC query runs; any
 * other outcome clears the flag. The flag gates each query helper, and finish unbinds the service.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

import org.xutils.x;

/**
 * 开放平台
 */
public class OpenHomeActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;
    ILNTApi ilntApi;
    OpenFactoryImpl openFactoryImpl;
    /**
     * Written only by the bind callback in init and read by the query helpers, so those helpers do
     * nothing until a result code of "1" has arrived.
     */
    private boolean serviceflag;
    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack and finishes the
     * activities above it, instead of stacking a new copy.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_open_home);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        openFactoryImpl = OpenFactory.getOpenFactory(401, mActivity);
        openFactoryImpl.bindWalletService(this, new OpenCallBack() {
            @Override
            public void result(String resultJsonString) {
                OpenResultBean openResultBean = GsonUtilLNT.fromGson(resultJsonString, OpenResultBean.class);
                // The null check comes first because GsonUtilLNT.fromGson yields the bean that is
                // tested, and a null bean clears the flag just like a non-"1" code.
                if (openResultBean != null&&openResultBean.resultCd.equals("1")) {
                    serviceflag =true;
                    getCplc();
                }else{
                    serviceflag =false;
                }
            }
        });
        // getAvailableCity calls through this client, so it must be assigned before start runs.
        ilntApi = new LNTApiImpl(mActivity);
    }


    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        getAvailableCity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void getCplc() {
        if(serviceflag) {
            // The null callback means no result from the CPLC query comes back to this screen.
            openFactoryImpl.queryCplc(null);
        }
    }
    private void test() {
        openFactoryImpl.queryCplc(null);
    }
    private void queryTrafficCardInfo() {
        if(serviceflag) {
            openFactoryImpl.queryTrafficCardInfo("4020", null);
        }
    }

    private void checkIssueConditions() {
        if(serviceflag) {
            openFactoryImpl.checkIssueConditions(null);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The null check covers a finish that happens before init has created the factory.
        if(openFactoryImpl!=null){
            openFactoryImpl.unbindWalletService();
        }
    }

    /**
     * 获取可用城市
     */
    public void getAvailableCity() {
        // Sends an empty JSON object as the request and names GetAvailableCityResult as the result
        // type; both callbacks are empty, so the outcome is dropped.
        ilntApi.getAvailableCity("{}", GetAvailableCityResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onMsgComplete(Object data, String msg) {

            }
        });
    }
}
