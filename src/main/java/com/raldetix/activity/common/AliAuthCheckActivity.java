/*
 * Runs Alipay-based real-name verification. After the name, ID number and phone fields pass a
 * non-empty check, it asks the backend for an auth info string and hands it to the Alipay SDK's
 * AuthTask on a worker thread. The SDK's result map comes back to the main thread through
 * mHandler, and parseBindingResult continues only on a success status. It pulls user_id and
 * auth_code out of the result, and alipay() submits them with the three typed fields.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.AuthTask;
import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.util.AppUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.AuthAlipayParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAlipayAuthInfoResult;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付宝账户认证
 */

public class AliAuthCheckActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    /**
     * These are injected by x.view().inject(this) in init(), so they are null until init() has
     * run. Fields 1 to 3 hold real name, ID number and phone, the order in which validate() checks
     * them.
     */
    @ViewInject(R.id.auth_check_1_et) EditText auth_check_1_et;
    @ViewInject(R.id.auth_check_2_et) EditText auth_check_2_et;
    @ViewInject(R.id.auth_check_3_et) EditText auth_check_3_et;
    @ViewInject(R.id.auth_check_btn) Button auth_check_btn;

    ILNTApi ilntApi;

    /**
     * Both overloads set FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is brought
     * forward and the activities above it are closed. The second overload starts it with a request
     * code.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AliAuthCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void actionActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AliAuthCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.auth_check_btn:
                if(validate()) {
                    getAlipayAuthInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ali_auth_check);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);

    }

    @Override
    public void initListeners() {
        auth_check_btn.setOnClickListener(this);

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliAuthCheckActivity.this.finish();
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Both the auth-info callbacks and alipay()'s callbacks set this to true in onStart and back
     * to false in onFinal. While it is true, a button press does nothing.
     */
    boolean isRunning = false;
    private void getAlipayAuthInfo() {
        if(isRunning)
            return;
        // The first argument is an empty string. The onStart/onFinal pair shows and hides the
        // loading view around the request.
        ilntApi.getAlipayAuthInfo("", GetAlipayAuthInfoResult.class, new BaseCallBackLNT() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                isRunning = false;
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                alertToast(errorMessage);
            }

            @Override
            public void onMsgComplete(Object t, String msg) {
                // On success, t is a GetAlipayAuthInfoResult, and its infoStr goes unchanged to
                // the Alipay SDK. If the Alipay app is not installed, the flow stops with a toast
                // saying so.
                GetAlipayAuthInfoResult result = (GetAlipayAuthInfoResult)t;

                result.infoStr.toString();
                if (AppUtilLNP.isAliPayInstalled(mActivity)) {
                    goTozhifubao(result.infoStr);
                } else {
                    alertToast("您还没有安装支付宝！");
                }
            }
        });
    }



    private boolean validate() {
        if (auth_check_1_et.getText().toString().trim().length() == 0) {
            alertToast("请输入真实姓名");
            return false;
        }
        if (auth_check_2_et.getText().toString().trim().length() == 0) {
            alertToast("请输入身份证信息");
            return false;
        }
        if (auth_check_3_et.getText().toString().trim().length() == 0) {
            alertToast("请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * parseBindingResult fills these and alipay() reads them. Both stay null until the first
     * successful authorisation.
     */
    String alipayUserId;
    String authCode;
    /**
     * 处理支付宝授权结果，授权成功后取出 user_id 与 auth_code 并提交实名认证
     */
    private void parseBindingResult(Map<String, String> map){
        String resultStatus = map.get("resultStatus");
        // resultStatus 为“9000”代表授权成功
        if (StringUtilLNT.isEmpty(resultStatus))
            return;
        // Any other status ends silently, with no toast and no backend call.
        if (!resultStatus.equals("9000"))
            return;
        String result = map.get("result");
        // For example, a result of "success=true&auth_code=abc&user_id=123" yields alipayUserId
        // "123" and authCode "abc".
        alipayUserId = parseAliInfo(result, "user_id");
        authCode = parseAliInfo(result, "auth_code");
        // 携带支付宝授权信息以及认证信息到后台进行支付宝认证
        alipay();
    }

    /**
     * Looks up one key in an ampersand-separated key=value string and returns "" if the key is
     * absent. A string with no '&' is not searched, so a lone "user_id=1" gives "". If a key
     * repeats, the last occurrence wins. A matching segment without '=' makes ss[1] throw, and the
     * value found so far is returned.
     */
    private String parseAliInfo(String result, String param){
        String value = "";
        try{

            if(result == null || !result.contains("&"))
                return value;
            String [] strs = result.split("&");
            for (String str:strs
                    ) {

                try{
                    String [] ss = str.split("=");
                    if(ss[0].equals(param))
                        value = ss[1];
                }catch (Exception e){
                    return value;
                }

            }

            return value;
        }catch (Exception e){
            return value;
        }
    }

    /**
     * authV2 is a synchronous call into the Alipay SDK, so it runs on a new thread. Its result map
     * is posted as message what=1, and mHandler turns that message into a parseBindingResult call
     * on the main thread, where the handler was created as a field.
     */
    private void goTozhifubao(final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(authRunnable).start();
    }

    /**
     * Encodes the string's bytes, in the platform default charset, as Base64 without line breaks.
     */
    private String encodeString(String content){
        return Base64.encodeToString(content.getBytes(),Base64.NO_WRAP);
    }

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Map result = (Map) msg.obj;
                    parseBindingResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the three fields again at submit time, so any edits made while Alipay was open are
     * what the backend receives, together with authCode and alipayUserId.
     */
    private void alipay() {
        String name = auth_check_1_et.getText().toString().trim();
        String idCard = auth_check_2_et.getText().toString().trim();
        String phone = auth_check_3_et.getText().toString().trim();


        AuthAlipayParam param = new AuthAlipayParam();
        param.realName = name;
        param.idCard = idCard;
        param.phone = phone;
        param.authCode = authCode;
        param.alipayUserId = alipayUserId;
        // The reply is requested as a String and not read, so reaching onMsgComplete alone counts
        // as success. Success opens MainActivity and closes this screen. Any error shows a fixed
        // failure toast instead of the server message.
        ilntApi.alipay(param, String.class, new BaseCallBackLNT(){
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                isRunning = false;
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                alertToast("实名认证失败");
            }

            @Override
            public void onMsgComplete(Object t, String msg) {

                alertToast("实名认证成功");
                MainActivity.actionActivity(mActivity);
                finish();
            }
        });

    }
}
