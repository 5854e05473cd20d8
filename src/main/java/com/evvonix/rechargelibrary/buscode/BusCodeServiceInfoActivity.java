/*
 * Runs the screen where the user turns on password-free bus-code payment for the channel in the
 * SERVICE_TYPE extra. A button tap calls openQrCode; when it succeeds, agreementSign fetches a
 * signing token. That token goes to WeChat through the Tencent open SDK when the type is "2", or
 * is opened as a URL through ACTION_VIEW when the type is null, empty or "1". Returning from
 * either path starts isAgreementSign, which retries on a 500 ms handler until it succeeds or
 * reaches four attempts. The isLoading flag and one shared wait dialog keep the steps in sequence.
 */
package com.evvonix.rechargelibrary.buscode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.barCode.AgreementSignParam;
import com.evvonix.rechargelibrary.bean.apiParam.barCode.IsAgreementSignParam;
import com.evvonix.rechargelibrary.bean.apiParam.barCode.OpenQrCodeParam;
import com.evvonix.rechargelibrary.bean.apiResult.barCode.AgreementSignResult;
import com.evvonix.rechargelibrary.bean.apiResult.barCode.IsAgreementSignResult;
import com.evvonix.rechargelibrary.bean.apiResult.barCode.OpenQrCodeResult;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class BusCodeServiceInfoActivity extends Activity {
    ImageView lntsdk_bus_code_service_im;
    TextView lntsdk_bus_code_service_tv;
    Button lntsdk_bus_code_service_info_btn;
    View lntsdk_title_return_layout;
    /**
     * Holds the SERVICE_TYPE extra; it is null when the one-argument launcher was used, and that
     * case takes the URL branch after signing.
     */
    private String serviceType="";
    private DialogWait mDialogWait;
    private Activity mActivity;
    private ILNTApi lntApi;
    AppPreferencesLNT pref;
    private IWXAPI api;
    private String cityCode;
    /**
     * Caps query attempts: the counter rises before each request, so errors at counts 1, 2 and 3
     * retry and the error at count 4 gives up, which means at most four queries and three 500 ms
     * waits.
     */
    private static final int AGREEMENT_SIGN_MAX_COUNT=4;
    private int queryAgreementSignCount=0;
    /**
     * Set in the onStart callbacks so that a second button tap cannot send openQrCode again while
     * a request is in flight.
     */
    private boolean isLoading=false;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, BusCodeServiceInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    /**
     * CLEAR_TOP reuses an existing instance on the back stack instead of stacking a duplicate.
     */
    public static void actionActivity(Activity activity,String serviceType) {
        Intent intent = new Intent(activity, BusCodeServiceInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SERVICE_TYPE",serviceType);
        activity.startActivity(intent);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and the view ids are looked up by name at run time rather than through
        // generated R constants.
        this.setContentView(getResources().getIdentifier("lntsdk_activity_bus_code_service_info", "layout", this.getPackageName()));
        init();
        setListener();
    }

    private void init() {
        mActivity = this;
        lntApi=new LNTApiImpl(mActivity);
        lntsdk_bus_code_service_info_btn=findViewById(getResources().getIdentifier("lntsdk_bus_code_service_info_btn","id",getPackageName()));
        lntsdk_bus_code_service_im=findViewById(getResources().getIdentifier("lntsdk_bus_code_service_im","id",getPackageName()));
        lntsdk_title_return_layout=findViewById(getResources().getIdentifier("lntsdk_title_return_layout","id",getPackageName()));
        serviceType=getIntent().getStringExtra("SERVICE_TYPE");
        // Only type "2" changes the icon and the label; "1" and any other value keep the layout
        // defaults, and the label view is looked up only in the "2" branch.
        if(!StringUtilLNT.isEmpty(serviceType)){
            switch (serviceType){
                case "1":
                    break;
                case "2":
                    lntsdk_bus_code_service_im.setBackgroundResource(getResources().getIdentifier("lntsdk_icon_layer_weixin","drawable",getPackageName()));
                    lntsdk_bus_code_service_tv=(TextView)findViewById(getResources().getIdentifier("lntsdk_bus_code_service_tv","id",getPackageName()));
                    lntsdk_bus_code_service_tv.setText("微信");
                    break;
            }
        }
        mDialogWait=new DialogWait(mActivity);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Registering the client with WeChat here must happen before goToWiXin calls sendReq.
        api.registerApp("YOUR_WX_APP_ID");
    }
    private void openQrCode(){
        if(isLoading){
            return;
        }
        OpenQrCodeParam  param=new OpenQrCodeParam();
        param.cityCode=cityCode;
        param.cityCode= BusCodeActivity.BUS_CODE_CITY_CODE;
        param.cityName="韶关";
        param.lat="24.84";
        param.lng="113.62";
        param.sign=BusCodeActivity.BUS_CODE_SIGN;
        lntApi.openQrCode(param, OpenQrCodeResult.class, new BaseCallBackLNT(){
            @Override
            public void onStart() {
                super.onStart();
                showLoading("正在开通");
                isLoading=true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
            }

            // The flag is cleared before agreementSign is called so that its isLoading guard lets
            // the call through, and the dialog stays up because agreementSign closes it.
            @Override
            public void onMsgComplete(Object object, String msg) {
                isLoading=false;
                agreementSign();
            }
            @Override
            public void onError(Exception ex, String msg) {
                isLoading=false;
                closeLoading();
                ToastUtil.showToast(mActivity,msg);
            }
        });
    }
    private void agreementSign(){
        if(isLoading){
            return;
        }
        AgreementSignParam  param=new AgreementSignParam();
        param.signType=serviceType;
        param.cityCode= BusCodeActivity.BUS_CODE_CITY_CODE;
        param.cityName="韶关";
        param.lat="24.84";
        param.lng="113.62";
        param.sign=BusCodeActivity.BUS_CODE_SIGN;
        lntApi.agreementSign(param, AgreementSignResult.class, new BaseCallBackLNT(){
            @Override
            public void onStart() {
                super.onStart();
                isLoading=true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // This is where the dialog opened by openQrCode is closed, on success or failure,
                // once signing is done.
                closeLoading();
                isLoading=false;
            }
            @Override
            public void onMsgComplete(Object object, String msg) {
                AgreementSignResult result=(AgreementSignResult)object;
                // With type "2" the WeChat path runs, with a null, empty or "1" type the URL path
                // runs, and any other value, such as "3", does neither.
                if(!StringUtilLNT.isEmpty(serviceType) && !serviceType.equals("1")){
                    if(StringUtilLNT.isEmpty(serviceType) || serviceType.equals("2")) {
                        goToWiXin(result.signMsg);
                    }
                }else {
                    goTozhifubao(result.signMsg);
                }
            }
            @Override
            public void onError(Exception ex, String msg) {
                ToastUtil.showToast(mActivity,msg);
            }
        });
    }
    private void goTozhifubao(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Request code 100 is the value onActivityResult matches to begin the status query when
        // the user returns.
        startActivityForResult(intent,100);
    }
    /**
     * Set just before the WeChat request and checked in onResume, because the WeChat path does not
     * come back through onActivityResult.
     */
    private boolean wxStartFlag=false;
    private void goToWiXin(String s){
        wxStartFlag=true;
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        // The signing token is passed to WeChat in queryInfo under the pre_entrustweb_id key.
        req.businessType = 12;
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("pre_entrustweb_id",s);
        req.queryInfo = queryMap;
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100){
            // The counter is reset so each return from the signing page gets the full four
            // attempts.
            queryAgreementSignCount=0;
            isAgreementSign();
        }
    }
    private void isAgreementSign(){
        // The count is raised before the request, so the error callback sees 1 on the first
        // failure.
        queryAgreementSignCount+=1;
        IsAgreementSignParam param =new IsAgreementSignParam();
        param.signType=serviceType;
        param.cityCode= BusCodeActivity.BUS_CODE_CITY_CODE;
        param.cityName="韶关";
        param.lat="24.84";
        param.lng="113.62";
        param.sign=BusCodeActivity.BUS_CODE_SIGN;

        lntApi.isAgreementSign(param, IsAgreementSignResult.class, new BaseCallBackLNT(){
            @Override
            public void onStart() {
                super.onStart();
                showLoading("正在查询是否开通");
                isLoading=true;
            }
            @Override
            public void onFinal() {
                super.onFinal();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                isLoading=false;
                closeLoading();
                ToastUtil.showToast(mActivity,"开通免密支付成功");
                // On success the user moves on to BusCodeActivity and this screen stays on the
                // back stack.
                BusCodeActivity.actionActivity(mActivity,1);
            }
            @Override
            public void onError(Exception ex, String msg) {
                isLoading=false;
                // Each retry is posted on mHandler 500 ms later and shows the dialog again in its
                // onStart, while only the final failure closes it and reports an undetermined
                // result.
                if(queryAgreementSignCount< AGREEMENT_SIGN_MAX_COUNT){
                    mHandler.postDelayed(new Runnable(){
                        public void run() {
                            isAgreementSign();
                        }
                    },500);
                }else{
                    closeLoading();
                    ToastUtil.showToast(mActivity,"开通免密支付未确定。");
                }
            }
        });
    }
    /**
     * Built when the activity is constructed, so its looper is the main thread's, and delayed
     * retries and their UI calls run there.
     */
    protected Handler mHandler = new Handler(Looper.myLooper());
    private void setListener() {
        lntsdk_title_return_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lntsdk_bus_code_service_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQrCode();
            }
        });
    }
    private void showLoading(String msg) {
        // Any exception from the dialog, for example while the activity is finishing, is ignored
        // so that a callback cannot crash the screen.
        try{
            mDialogWait.setTips(msg);
            mDialogWait.show();
        }catch (Exception e){}
    }
    private void closeLoading() {
        try{
            if(mDialogWait.isShowing()) {
                mDialogWait.dismiss();
            }
        }catch (Exception e){}
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before querying, so later resumes without a new WeChat request do
        // not start another query.
        if(wxStartFlag){
            wxStartFlag=false;
            queryAgreementSignCount=0;
            isAgreementSign();
        }
    }
}
