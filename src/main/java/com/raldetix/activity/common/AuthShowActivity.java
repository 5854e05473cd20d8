/*
 * Shows a completed real-name verification. The GetAuthInfoResult passed as the serializable extra
 * AUTH_INFO_RESULT fills four read-only text views: the name, a channel label, the account run
 * through StringUtilLNP.hideStringInfo, and the phone.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAuthInfoResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证信息展示
 */

public class AuthShowActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    @ViewInject(R.id.auth_show_1_et) TextView auth_show_1_et;
    @ViewInject(R.id.auth_show_2_et) TextView auth_show_2_et;
    @ViewInject(R.id.auth_show_3_et) TextView auth_show_3_et;
    @ViewInject(R.id.auth_show_4_et) TextView auth_show_4_et;
    /**
     * Set from the intent in init() and not changed afterwards.
     */
    GetAuthInfoResult result;
    ILNTApi ilntApi;



    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AuthShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Only this overload supplies the extra. When the screen is opened through the one-argument
     * overload, result is null and the views keep their layout contents.
     */
    public static void actionActivity(Activity activity, GetAuthInfoResult result) {
        Intent intent = new Intent(activity, AuthShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AUTH_INFO_RESULT", result);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_auth_show);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);

        result = (GetAuthInfoResult) getIntent().getSerializableExtra("AUTH_INFO_RESULT");
        if(result != null){
            auth_show_1_et.setText(result.realName);
            String channel = "";
            // Channel code "1" is shown as bank (银行) and "0" as Alipay (支付宝); any other code
            // leaves the label empty.
            switch (result.channel){
                case "1":
                    channel = "银行";
                    break;
                case "0":
                    channel = "支付宝";
                    break;

            }
            auth_show_2_et.setText(channel);
            auth_show_3_et.setText(StringUtilLNP.hideStringInfo(result.account));

            auth_show_4_et.setText(result.phone);
        }
    }



    @Override
    public void initListeners() {
        // Going back is the only action on this screen, since onClick is empty.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthShowActivity.this.finish();
            }
        });
    }

    @Override
    public void start() {

    }


}
