/*
 * Lets the user pick a recharge channel, each of which opens Activity_shuashua_main_view with a
 * connect_type extra from "1" to "5". init hides the OMA option, and also hides the NFC option on
 * devices without NFC support. setListener maps sh to "1", wq to "2", oma to "3", nfc to "4" and
 * linklove to "5". The NFC option first registers the app with the recharge library using a
 * derived password, and opens the next page only from the success callback.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldetix.constant.Constant;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.XXTea;

/***
 * 充值方式选择页面
 *
 */
public class Activity_recharge_type extends Activity {
    private LinearLayout layout_nfc, layout_sh, layout_wq, layout_oma, layout_linklove;
    private Constant mConstant;
    private String userid = "";
    private ImageView break_image;
    private NFCUtil mNfcUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recharge_type);
        init();
        setListener();
    }

    private void init() {
        mConstant = Constant.newIntance(Activity_recharge_type.this);
        layout_nfc = (LinearLayout) findViewById(R.id.layout_nfc);
        layout_sh = (LinearLayout) findViewById(R.id.layout_sh);
        layout_wq = (LinearLayout) findViewById(R.id.layout_wq);
        layout_linklove = (LinearLayout) findViewById(R.id.layout_linklove);
        layout_oma = (LinearLayout) findViewById(R.id.layout_oma);
        // Hidden unconditionally; showOMAView is the path that can reveal it, based on OMAUtil's
        // result.
        layout_oma.setVisibility(View.GONE);
        break_image = (ImageView) findViewById(R.id.break_image);
        mNfcUtil = new NFCUtil(Activity_recharge_type.this);
        // Hiding the row also removes the only way to reach the registration flow in the NFC
        // listener.
        if (!isNfcFunction()) {
            layout_nfc.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        layout_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = "com.raldetix";
                String appKey = "YOUR_APP_KEY";
                // The password is derived in steps: sort the concatenated id and key,
                // XXTea-encrypt the result, MD5 its bytes, hex-encode, and keep the last eight
                // characters; for a 32-character hex string that is indices 24 to 31.
                String content = RegisterAppUtil.sort(appId + appKey);
                String password = "";
                try {
                    String sign1 = RegisterAppUtil.toHex(RegisterAppUtil.encryptMD5(
                            XXTea.encrypt(content, "UTF-8", "YOUR_XXTEA_KEY").getBytes()));
                    // Any exception in these steps, including a hex string shorter than eight
                    // characters, is swallowed and leaves password empty, yet registration is
                    // still attempted.
                    password = sign1.substring(sign1.length() - 8, sign1.length());
                } catch (Exception e) {

                }
                RegisterAppUtil.registerApp(Activity_recharge_type.this, appId, appKey, password, new AppRegisterCallbackInterface() {

                    @Override
                    public void onSuccess() {
                        startAc("4");
                    }


                    // Failure is ignored, so the user stays on this page with no message.
                    @Override
                    public void onFail(String msg) {
                    }
                });

            }
        });
        layout_sh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAc("1");
            }
        });
        layout_wq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc("2");
            }
        });
        layout_oma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc("3");
            }
        });
        layout_linklove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc("5");
            }
        });
        break_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showOMAView() {
        // Visibility changes only inside the callbacks, so the row keeps its current state until
        // OMAUtil answers.
        OMAUtil.isOMA(this, new OMAUtil.IsOMACallbackInterface() {
            @Override
            public void isfail() {
                layout_oma.setVisibility(View.GONE);
            }

            @Override
            public void isSuccess() {
                layout_oma.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startAc(String type) {
        Intent intent = new Intent(Activity_recharge_type.this, Activity_shuashua_main_view.class);
        // This page is not finished, so the chooser remains behind the launched page.
        intent.putExtra("connect_type", type);
        startActivity(intent);
    }

    /**
     * 判断当前设备是否支持NFC
     */
    private boolean isNfcFunction() {
        // Delegates to NFCUtil and returns its answer unchanged as true or false.
        if (mNfcUtil.isSupportNFCFunction()) {
            return true;
        }
        return false;
    }


}
