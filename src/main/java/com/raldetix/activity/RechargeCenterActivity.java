/*
 * Offers recharge entry points: NFC recharge, Bluetooth recharge, an article opened in the
 * library's web view, and recharge records reached from the title bar's right-hand area. Clicks on
 * all four views go to one handler that dispatches on the view id. Both recharge paths first call
 * RechargeTypeActivity.loginBeforeCharge and continue only inside its success callback. After
 * that, the NFC path calls the recharge library with the stored user name, while the Bluetooth
 * path opens RechargeTypeActivity with a type extra of 4.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.util.Data;
import com.evvonix.rechargelibrary.WebViewActivity;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.right_layout)
    View right_layout;

    @ViewInject(R.id.recharge_center_layout1)
    View recharge_center_layout1;
    @ViewInject(R.id.recharge_center_layout2)
    View recharge_center_layout2;
    @ViewInject(R.id.recharge_center_layout3)
    View recharge_center_layout3;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A branch here is reached only if the same view is registered in initListeners. The ids
        // of the three layouts and right_layout are all registered there.
        switch (v.getId()) {
            case R.id.recharge_center_layout1:
                //nfc充值
                startNfcRecharge();
                break;
            case R.id.recharge_center_layout2:
                //蓝牙充值
                startBLeRecharge();
                break;
            case R.id.recharge_center_layout3:
                WebViewActivity.actionActivity(mActivity, "https://mp.weixin.qq.com/s/FgZw1yeQkV9v5EULKnWhYQ");
                break;
            case R.id.right_layout:
                //充值记录
                ShopTradeSearchActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge_center);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);

        // The right-hand title area is made visible here because it is the entry to the recharge
        // record screen handled in onClick.
        right_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These calls rely on init having injected the views first; before injection the fields
        // are null.
        recharge_center_layout1.setOnClickListener(this);
        recharge_center_layout2.setOnClickListener(this);
        recharge_center_layout3.setOnClickListener(this);
        right_layout.setOnClickListener(this);
    }

    private void startNfcRecharge() {
        RechargeTypeActivity.loginBeforeCharge(mActivity, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                // The mobile number is read from the shared store under the key UserName, and it
                // falls back to an empty string when nothing was saved.
                String mobileNo = Data.mShared.getString("UserName", "");

                // Starts an NFC recharge through the library, passing an empty string as the third
                // argument and the mobile number. The outcome comes back through the callback
                // object below.
                RechargeUtil.recharge(mActivity, RechargeUtil.NFC,"", mobileNo, new RechargeCallbackInterface() {
                    @Override
                    public void onSuccess(String message) {
                        // On success, a fixed confirmation text is shown. On failure, the message
                        // the library passes back is shown as it is.
                        if (mActivity != null){
                            Toast.makeText(mActivity, "充值成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /** 蓝牙充值 **/
    private void startBLeRecharge(){
        RechargeTypeActivity.loginBeforeCharge(mActivity, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                // RechargeTypeActivity is opened with the extra "type" set to 4, and only after
                // the login step reports success.
                Intent intent = new Intent(mActivity, RechargeTypeActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }
}
