/*
 * Reads the credit-pay card through OMAUtil on every resume and then runs a step machine, kept in
 * taskStep, as card results arrive on one Handler. At step -1 it looks up the user's limits and
 * derives the remaining counts and amount. A subclass that sets step 0 and calls
 * verifyRechargeAuthorityToOma starts two server authorisations: trans type "00", then "01" with
 * the subclass's days, counts and amount. Each authorisation is followed by sending the returned
 * scripts to the card. After the second one, a positive amount opens RechargeActivity; otherwise
 * the session closes and onVerifyFinish runs.
 */
package com.raldetix.activity.creditpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.raldetix.activity.BaseActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.QueryCreditUserInfoParam;
import com.raldetix.bean.apiParamBean.VerifyRechargeAuthorityParam;
import com.raldetix.bean.apiResultBean.QueryCreditUserInfoResult;
import com.raldetix.bean.apiResultBean.VerifyRechargeAuthorityResult;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.oma.response.GetBalanceResponse;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.CreditPayUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.MD5;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;

public abstract class BaseVerifyRechargeActivity extends BaseActivity {

    /**
     * Current step of the flow: -1 after each resume, 0 set by a subclass before verifying, 1
     * after the first authorisation succeeds, 2 after the second. Messages 306 and 304 branch on
     * it.
     */
    protected int taskStep = -1;

    protected String expDate;

    protected String counts;

    protected String userCounts;

    /**
     * Top-up amount parsed from the second authorisation's result; above zero at step 2 it sends
     * the user to RechargeActivity. onResume does not reset it.
     */
    protected int amount = 0;

    /**
     * Remaining limit, the server amount minus the card's cumulative amount, while userLimitAmout
     * keeps the server total; counts/userCounts pair the same way, and days always equals
     * userDays.
     */
    protected String limitAmount;

    protected String userLimitAmout;

    protected String days;

    protected String userDays;

    protected ILNPApi lnpApi;

    /**
     * Refilled from every 306 message and passed to the server by whichever step follows.
     */
    protected String randomNum;

    protected String riskParams;

    public abstract String getDays();

    public abstract String getCounts();

    public abstract String getAmount();

    private BaseActivity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        lnpApi = new LNPApiImpl(mActivity);
        // These LNTReData statics are shared with the recharge library and describe this device
        // and app to it.
        LNTReData.mShared = getSharedPreferences("recharge_mac", MODE_PRIVATE);
        LNTReData.connecttype = "2";
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // getDeviceId can throw, for example a SecurityException without phone-state permission,
        // so the terminal number falls back to "unknown".
        try{
            LNTReData.terminalno = tm.getDeviceId();
        }catch (Exception e){
            LNTReData.terminalno = "unknown";
        }

        LNTReData.terminalmodel = android.os.Build.MODEL;
        LNTReData.manufacturer = android.os.Build.MANUFACTURER;
        LNTReData.terminalver = android.os.Build.VERSION.RELEASE;//android版本
        LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(mActivity) + "";
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it runs on the
     * activity's main looper; every card read and script transmit below reports here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 306: {
                    onCardNumberFinish();
                    // Example: an object whose text is "abcdWXYZ&efghWXYZ" gives riskParams "abcd"
                    // and randomNum "efgh", since each part loses its last four characters. Text
                    // without "&" is ignored, but the card number callback has already run.
                    String s = msg.obj.toString();
                    if(s.contains("&")){
                        String[] contents = s.split("&");
                        randomNum = contents[1].substring(0, contents[1].length() - 4);
                        riskParams = contents[0].substring(0, contents[0].length() - 4);
                        // The step picks the next call: -1 only reads user info; 0 asks the first
                        // authorisation; 1 asks the second with the subclass's limits.
                        if (taskStep == -1) {
                            // 查询 用户信息
                            queryCreditUserInfo(LNTReData.oma_ljid);
                        } else if (taskStep == 0) {
                            VerifyRechargeAuthority(randomNum, riskParams);
                        } else {
                            VerifyRechargeAuthorityTaskOne(randomNum, riskParams);
                        }
                    }

                }
                break;
                case 304: {
                    // Step 2 means both authorisations and their scripts are done, so this is the
                    // end of the flow.
                    if (taskStep == 2) {
                        if (amount > 0) {
                            final Intent i = new Intent(mActivity, RechargeActivity.class);
                            i.putExtra("connection_type", 199);
                            i.putExtra("cz_cost", amount);
                            // the top-up, as the library's other entries start it: the app registered, its user named
                            LNTReData.userid = GlobalVal.getGlobalVal(mActivity).getLoginName();
                            // RechargeActivity starts only from the login callback's onSuccess; on
                            // failure nothing happens, and the loading indicator is dismissed
                            // below straight away rather than after login.
                            RechargeTypeActivity.loginBeforeCharge(mActivity, new AppRegisterCallbackInterface() {
                                @Override public void onSuccess() { startActivity(i); }
                                @Override public void onFail(String message) { }
                            });
                        } else {
                            closeOMA();
                            onVerifyFinish();
                            alertToast("更新成功");
                        }
                        dismissLoading();
                    } else {
                        // At step 1 this runs the task-one card read, whose 306 reply leads to the
                        // second authorisation.
                        verifyRechargeAuthorityToOma();
                    }
                }
                break;

                case 305:
                    closeOMA();
                    dismissLoading();
                    break;
            }
        }
    };

    public abstract void onVerifyFinish();

    public abstract void onUserInfoFinish();

    public abstract void onCardNumberFinish();

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets taskStep to -1 and reads the card again, so returning from
        // RechargeActivity or another screen refreshes the shown values and drops any step in
        // progress.
        getBalanceInfoFromOma();
    }

    /**
     * 关闭OMA
     */
    protected void closeOMA() {
        // Exceptions from closing are ignored so the caller's following steps still run.
        try {
            OMAUtil.closeCommunication();
        } catch (Exception e) {

        }
    }

    /**
     * 请求连接OMA，造交易卡信息获取指令
     */
    protected void getBalanceInfoFromOma() {
        taskStep = -1;

        try {
            // the card is read once the secure-element service is connected (109)
            OMAUtil.connect(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    OMAUtil.getCreditPayBalance(handler, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 请求连接OMA，造指令
     */
    protected void verifyRechargeAuthorityToOma() {
        // The indicator is cleared by 304 at step 2, by 305, or by onError of either
        // authorisation.
        showLoading();
        try {
            OMAUtil.connect(this, new Handler());
            // Step 0 uses the same balance read as onResume, step 1 the task-one read; any other
            // step connects and sends nothing.
            if (taskStep == 0) {
                OMAUtil.getCreditPayBalance(handler, true);
            } else if (taskStep == 1) {
                OMAUtil.getCreditPayBalanceTaskOne(handler);
            }
        } catch (Exception e) {

        }
    }


    protected void queryCreditUserInfo(String lcn) {
        QueryCreditUserInfoParam param = new QueryCreditUserInfoParam();
        param.setLcn(lcn);
        lnpApi.queryCreditUserInfo(param, QueryCreditUserInfoResult.class, new BaseCallBack() {

            @Override
            public void onMsgComplete(Object data, String msg) {
                QueryCreditUserInfoResult result = (QueryCreditUserInfoResult) data;
                // Parses riskParams stored by the 306 message that triggered this query, so that
                // message must have been handled first.
                GetBalanceResponse response = GetBalanceResponse.parseFrom(riskParams);
                expDate = response.expDate + response.expTime;
                // The card's cumulative fields are hex: with result.counts 20 and cumulativeNumber
                // "05", counts becomes "15"; with result.amount 2000 and cumulativeAmount "0064",
                // limitAmount becomes "1900". A non-hex value throws NumberFormatException here.
                counts = (result.counts - Integer.parseInt(response.cumulativeNumber, 16)) + "";
                userCounts = result.counts + "";
                limitAmount = (result.amount - Integer.parseInt(response.cumulativeAmount, 16)) + "";
                userLimitAmout = result.amount + "";
                days = result.days + "";
                userDays = result.days + "";

                onUserInfoFinish();
            }

            @Override
            public void onError(Exception e, String msg) {
                LogUtil.d("queryCreditUserInfo", msg);
            }
        });
    }


    protected void VerifyRechargeAuthority(String randomNum, String riskParams) {
        VerifyRechargeAuthorityParam param = new VerifyRechargeAuthorityParam();
        param.setLcn(LNTReData.oma_ljid);
        param.setPayPassword(MD5.GetMD5Code("1234567890"));
        // Trans type "00" carries no days, counts or amount; those go only with the second
        // request.
        param.setTransType("00");
        param.setRandomNum(randomNum);
        param.setRiskParams(riskParams);
        lnpApi.verifyRechargeAuthority(param, VerifyRechargeAuthorityResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                VerifyRechargeAuthorityResult result = (VerifyRechargeAuthorityResult) data;

                // Set before the scripts are sent, so the following 304 continues to the task-one
                // read rather than repeating this step.
                taskStep = 1;
                byte[][] scripts = CreditPayUtil.OMAtore2byte(result.scriptDownList);
                try {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler, scripts);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                dismissLoading();
            }
        });
    }

    protected void VerifyRechargeAuthorityTaskOne(String randomNum, String riskParams) {
        VerifyRechargeAuthorityParam param = new VerifyRechargeAuthorityParam();
        param.setLcn(LNTReData.oma_ljid);
        param.setPayPassword(MD5.GetMD5Code("1234567890"));
        // Trans type "01", and each subclass value is added only when not empty, so a subclass
        // returning null leaves that field out.
        param.setTransType("01");
        param.setRandomNum(randomNum);
        param.setRiskParams(riskParams);

        String daysValue = getDays();
        String countsValue = getCounts();
        String limitValue = getAmount();

        if (!StringUtilLNP.isEmpty(daysValue)) {
            param.setDays(daysValue);
        }
        if (!StringUtilLNP.isEmpty(countsValue)) {
            param.setCounts(countsValue);
        }
        if (!StringUtilLNP.isEmpty(limitValue)) {
            param.setAmount(limitValue);
        }
        lnpApi.verifyRechargeAuthority(param, VerifyRechargeAuthorityResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {

                VerifyRechargeAuthorityResult result = (VerifyRechargeAuthorityResult) data;

                // Integer.parseInt throws on a null or non-numeric amount, which stops the
                // callback before taskStep and the scripts are handled.
                amount = Integer.parseInt(result.amount);
                // Step 2 makes the 304 after these scripts end the flow.
                taskStep = 2;

                byte[][] scripts = CreditPayUtil.OMAtore2byte(result.scriptDownList);
                try {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler, scripts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                dismissLoading();
            }
        });

    }

}
