/*
 * Runs the screen where the user spends mobile points on card top-up goods. It shows any points
 * passed in the launch intent at once, then each onResume asks the server again for the point
 * balance and the goods list, so returning from a recharge shows fresh values. Goods fill a grid
 * through a QuickAdapter, and tapping one either shows a toast or fills the shared LNTReData
 * fields with device details and starts RechargeActivity with the item's values. The right-hand
 * title button opens the redeem order list.
 */
package com.raldetix.activity.chinamobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.redeem.GetRedeemGoodListParam;
import com.raldetix.bean.apiParamBean.redeem.QueryRedeemPointParam;
import com.raldetix.bean.apiResultBean.redeem.GetRedeemGoodListResult;
import com.raldetix.bean.apiResultBean.redeem.QueryRedeemPointResult;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.LogUtil;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分兑换充值界面
 */
public class RedeemRechargeActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
    private ILNPApi lnpApi;
    @ViewInject(R.id.redeem_recharge_gridView)
    GridView redeem_recharge_gridView;
    @ViewInject(R.id.redeem_recharge_tv)
    TextView redeem_recharge_tv;
    @ViewInject(R.id.right_layout)
    View right_layout;

    /**
     * Points from the launch intent, used only for the first label text; later balances come
     * straight from queryRedeemPoint.
     */
    private String points;
    BaseQuickAdapter adapter;
    /**
     * Starts empty and is replaced only by a non-empty goods reply, so an empty reply keeps the
     * grid as it was.
     */
    List<GetRedeemGoodListResult> list;

    /**
     * Lowest value an item's points field may parse to before recharge is allowed; e.g. "200"
     * gives 200.0, below 240, so a toast is shown, while "240" goes on to goToRecharge.
     */
    public static final int CHINA_MOBILE_POINT_TO_MONEY=240;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RedeemRechargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * Puts the balance under the "POINTS" key, which init reads back; the one-argument launcher
     * sends none, leaving the label as the layout sets it until the first query returns.
     */
    public static void actionActivity(Activity activity,String points) {
        Intent intent = new Intent(activity, RedeemRechargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("POINTS", points);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_layout:
                RedeemOrderListActivity.actionActivity(mActivity);
                break;
        }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_redeem_recharge);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        lnpApi =new LNPApiImpl(mActivity);

        // A missing or empty extra skips setting the label, so it stays as the layout defines it
        // until queryRedeemPoint answers.
        points = getIntent().getStringExtra("POINTS");
        if (!StringUtilLNP.isEmpty(points)){
            redeem_recharge_tv.setText("当前积分: "+points+"分");
        }
        list = new ArrayList<>();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_layout.setOnClickListener(this);
    }

    /**
     * Nothing runs here; both server requests are made in onResume so they repeat every time the
     * screen comes back to the front.
     */
    @Override
    public void start() {

    }

    /*获取积分兑换商品列表*/
    private void getGoodList(){
        GetRedeemGoodListParam getRedeemGoodListParam=new GetRedeemGoodListParam();

        getRedeemGoodListParam.phone= GlobalVal.getGlobalVal(mActivity).getPhone();
        getRedeemGoodListParam.type="1";

        lnpApi.getRedeemGoodList(getRedeemGoodListParam, GetRedeemGoodListResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                // The reply object is cast to a list of goods; it is also logged before the size
                // check.
                List<GetRedeemGoodListResult> getRedeemGoodListResultList= (List<GetRedeemGoodListResult>) object;
                LogUtil.d(String.valueOf(getRedeemGoodListResultList));
                if (getRedeemGoodListResultList!=null&&getRedeemGoodListResultList.size()>0){
                    // The field is swapped for the server list and a new adapter is built over it,
                    // so each reply replaces the whole grid.
                    list=getRedeemGoodListResultList;
                    initGoodListGridView();
                    GetRedeemGoodListResult result = getRedeemGoodListResultList.get(0);
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }

    // 显示充值项目
    private void initGoodListGridView() {
        adapter = new QuickAdapter<GetRedeemGoodListResult>(mActivity, R.layout.item_redeem, list) {
            @Override
            protected void convert(BaseAdapterHelper halper, final GetRedeemGoodListResult getRedeemGoodListResult) {
                // The click handler is set again on every convert, so a recycled cell always acts
                // on the item it is showing now.
                halper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*积分不足判断*/
                        if (StringUtilLNT.getDoubleValueOf(getRedeemGoodListResult.points)< CHINA_MOBILE_POINT_TO_MONEY){
                         alertToast("积分不足");
                        }else{
                            goToRecharge(getRedeemGoodListResult.points,getRedeemGoodListResult.chargeamt,getRedeemGoodListResult.goodDes,getRedeemGoodListResult.goodName);
                        }
                    }
                });
                // chargeamt is read as a double and divided by 100, e.g. "1000" becomes 10.0, then
                // formatted with 0 and labelled as card top-up money.
                halper.setText(R.id.redeem_item_money_tv, StringUtilLNT.formatDouble(StringUtilLNT.getDoubleValueOf(getRedeemGoodListResult.chargeamt)/100,0)+"元畅行卡充值费");
                // The grid shows consumePoints, while the click check and the recharge extras use
                // the item's points field.
                halper.setText(R.id.redeem_item_point_tv, StringUtilLNT.formatDouble(StringUtilLNT.getDoubleValueOf(getRedeemGoodListResult.consumePoints),0)+"移动积分");
            }
        };
        redeem_recharge_gridView.setAdapter(adapter);
    }

    /**
     * Device details go into the shared LNTReData static fields before RechargeActivity starts, so
     * the recharge library reads them from there and not from the intent.
     */
    private void goToRecharge(String points,String chargeamt,String goodDes,String goodName){
        Intent intent;
        //获取手机特征码terminalno（如权限不够，则无法获取）
        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        try {
            // getDeviceId can throw when the permission is not granted; the catch then stores
            // "unknown" so the recharge flow still starts.
            LNTReData.terminalno = mTelephonyMgr.getDeviceId();
        }catch (Exception e){
            LNTReData.terminalno = "unknown";
        }

        LNTReData.terminalmodel = Build.MODEL;
        LNTReData.manufacturer = Build.MANUFACTURER;
        LNTReData.terminalver = Build.VERSION.RELEASE;
        LNTReData.appversioncode = "" + AppUtilLNT.getAppVersionCode(mActivity);
        // connecttype is given as the literal "2" for every redeem recharge.
        LNTReData.connecttype = "2";
        intent= new Intent(mActivity, RechargeActivity.class);
        intent.putExtra("type","redeem_recharge");
        // connection_type is sent as the int 201, the sum written here.
        intent.putExtra("connection_type", 200+1);
        // The item's points go in as the total fee and chargeamt as the pay fee, with the goods
        // count fixed at "1".
        intent.putExtra("redeem_totalfee",points);
        intent.putExtra("redeem_payfee",chargeamt);
        intent.putExtra("redeem_goodNum","1");
        intent.putExtra("redeem_goodDes",goodDes);
        intent.putExtra("redeem_goodName",goodName);
        startActivity(intent);
    }

    /* 查询积分
     **/
    private void queryRedeemPoint(){
        QueryRedeemPointParam queryRedeemPointParam=new QueryRedeemPointParam();

        queryRedeemPointParam.phone= GlobalVal.getGlobalVal(mActivity).getPhone();
        queryRedeemPointParam.type="1";

        // This query opens no spinner, so it can run next to getGoodList on resume without a
        // second loading view.
        lnpApi.queryRedeemPoint (queryRedeemPointParam, QueryRedeemPointResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                QueryRedeemPointResult queryRedeemPointResult=(QueryRedeemPointResult)object;
                // A null reply leaves the label unchanged; any non-null reply overwrites the text
                // set from the intent.
                if (queryRedeemPointResult!=null){
                    redeem_recharge_tv.setText("当前积分: "+queryRedeemPointResult.points+"分");
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start together and their replies may come back in either order, since each
        // only touches its own view.
        queryRedeemPoint();
        getGoodList();
    }
}
