/*
 * Lists the user's redeem orders from the last 30 days in a pull-to-refresh list, fetched in pages
 * of 10 for the stored phone. start loads the first page, and the refresh listener either reloads
 * from index 0 or appends the next page starting at the number of rows already shown. Each reply
 * goes into the shared datas list, which feeds the QuickAdapter through replaceAll. Loading
 * spinners are never requested here, but every call still ends by closing the refresh state and
 * any loading view.
 */
package com.raldetix.activity.chinamobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.redeem.QueryRedeemOrderParam;
import com.raldetix.bean.apiResultBean.redeem.QueryRedeemOrdeResult;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RedeemOrderListActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
    private ILNPApi lnpApi;
    /**
     * Rows behind the list; a fresh load or a de-duplication reassigns this field to a new list
     * object, so it need not be the same object passed to the adapter.
     */
    private List<QueryRedeemOrdeResult> datas;
    private BaseQuickAdapter adapter;
    @ViewInject(R.id.redeem_order_listView)
    PullToRefreshListView redeem_order_listView;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, RedeemOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_redeem_order_list);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        lnpApi =new LNPApiImpl(mActivity);

        // The listener is attached before the adapter exists, which works only because it reads
        // datas and the refresh type when a refresh happens, not now.
        redeem_order_listView.setOnRefreshListener(mOnRefreshListener);
        datas = new ArrayList<>();
        // The adapter starts with the empty datas list; rows appear only after a reply reaches
        // adapter.replaceAll.
        redeem_order_listView.getRefreshableView().setAdapter(adapter = new QuickAdapter<QueryRedeemOrdeResult>(mActivity, R.layout.item_redeem_order, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, QueryRedeemOrdeResult item) {
                helper.setText(R.id.redeem_order_card_tv, "卡号：" + item.cardNo);
                // transAmount is read as a double and divided by 100 before formatting with 0 as
                // the second argument, e.g. "5000" becomes 50.0 and is shown next to transPoint
                // and the mobile-points label.
                helper.setText(R.id.redeem_order_amount_tv, StringUtilLNT.formatDouble(StringUtilLNT.getDoubleValueOf(item.transAmount) / 100, 0) + "元  " + item.transPoint + "移动积分");
                helper.setText(R.id.redeem_order_time_tv, item.transTime);
            }
        });
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener=new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Type 2 appends: the next page starts at the current row count, e.g. with 10 rows
            // shown it sends index 10 and offset 10 and merges the result.
            if(redeem_order_listView.getRefreshType()== 2){
                queryRedeemOrder(false,true,datas.size(),10 );
            }
            // Type 1 drops the current rows and asks again from index 0.
            if(redeem_order_listView.getRefreshType()== 1){
                queryRedeemOrder(false,false,0,10);
            }
        }
    };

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
        // The first page uses no spinner; the pull-to-refresh view is the only visible sign of
        // loading.
        queryRedeemOrder(false,false,0,10);
    }

    /**
     * showLoading toggles the spinner, add picks merge or replace, and index and offset are passed
     * straight into the request.
     */
    private void queryRedeemOrder(final boolean showLoading, final boolean add, final int index, final int offset){
        QueryRedeemOrderParam queryRedeemOrderParam=new QueryRedeemOrderParam();
        queryRedeemOrderParam.phone= GlobalVal.getGlobalVal(mActivity).getPhone();
        // The window runs from 30 days ago to now, so older orders never appear however far the
        // user pages.
        queryRedeemOrderParam.startDate= TimeUtilLNP.get30daysAgoString();
        queryRedeemOrderParam.endDate= TimeUtilLNP.getCurrentTime();
        queryRedeemOrderParam.index= index;
        queryRedeemOrderParam.offset=offset;
        lnpApi.redeemQueryOrder(queryRedeemOrderParam, QueryRedeemOrdeResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (showLoading)showLoading();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                // An empty or null page leaves datas untouched, so a load-more past the end keeps
                // the rows already shown.
                List<QueryRedeemOrdeResult> list = (ArrayList<QueryRedeemOrdeResult>) object;
                if (list!=null&&list.size()>0){
                    if(add){
                        datas.addAll(list);
                        // Merged rows go through removeDuplicateWithOrder, so a page overlapping
                        // rows already loaded does not show them twice, and order is kept.
                        datas=ListUtilLNP.removeDuplicateWithOrder(datas);
                    }else{
                        datas=list;
                    }

                }
                // replaceAll runs even when nothing new came back, which just redraws the same
                // rows.
                adapter.replaceAll(datas);
                if(datas==null||datas.size()==0)alertToast("暂无订单");
            }

            @Override
            public void onError(Exception e, String msg) {
                ShowToast.showToast(mActivity,msg);
            }
            @Override
            public void onFinal() {
                super.onFinal();
                // onRefreshComplete stops the pull animation after both success and error; the
                // null check covers a view that was never injected.
                if(redeem_order_listView!=null)redeem_order_listView.onRefreshComplete();
                closeLoading();
            }
        });
    }
}
