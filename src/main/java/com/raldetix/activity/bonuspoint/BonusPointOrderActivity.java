/*
 * Displays the details of one bonus-point order, identified by the "ID" intent extra. init reads
 * that id, creates the API client and binds a QuickAdapter to the item list, and start then calls
 * getBpOrderDetail once. Its callback fills the status, number, time, total points and address
 * labels, then replaces the item rows and resizes the list. Tapping the order info layout opens
 * MainActivity, and the title back area finishes this screen; no refresh listener is attached, so
 * the list is loaded only once.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.UnbindUserCardParam;
import com.raldetix.bean.apiResultBean.BpOrderDetailResult;
import com.raldetix.util.WidgetUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单信息
 */
public class BonusPointOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private Activity mActivity;
    private List<BpOrderDetailResult.BpOrderDetailItem> datas;
    @ViewInject(R.id.orderInfo_layout)
    private RelativeLayout orderInfo_layout;

    @ViewInject(R.id.bp_orderInfo_status_tv)
    private TextView bp_orderInfo_status_tv;
    @ViewInject(R.id.bp_orderinfo_orderTime_tv)
    private TextView bp_orderinfo_orderTime_tv;
    @ViewInject(R.id.bp_orderinfo_orderNo_tv)
    private TextView bp_orderinfo_orderNo_tv;
    @ViewInject(R.id.bp_order_info_listView)
    private PullToRefreshListView bp_order_info_listView;
    @ViewInject(R.id.bp_order_info_count_tv)
    private TextView bp_order_info_count_tv;
    @ViewInject(R.id.bp_orderinfo_address_tv)
    private TextView bp_orderinfo_address_tv;

    private ILNPApi lnpApi;
    private String id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_orderinfo);
    }

    /**
     * This overload puts no "ID" extra, so init reads a null id and the detail request is sent
     * without one.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity,
                BonusPointOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void actionActivity(Activity activity, String id) {
        Intent intent = new Intent(activity,
                BonusPointOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Stored under "ID", the key init reads back.
        intent.putExtra("ID", id);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        this.id = getIntent().getStringExtra("ID");
        this.lnpApi = new LNPApiImpl(mActivity);
        datas = new ArrayList<>();
        // The adapter is assigned inline to the field declared below, so the request callback can
        // later call replaceAll on it.
        bp_order_info_listView.getRefreshableView().setAdapter(
                adapter = new QuickAdapter<BpOrderDetailResult.BpOrderDetailItem>(
                        mActivity, R.layout.item_bp_order_detail, datas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper,
                                           BpOrderDetailResult.BpOrderDetailItem item) {
                        helper.setText(R.id.bp_order_item_name_tv, item.getName());
                        helper.setImageUrl(R.id.bp_order_item_im, item.getUrl());
                        helper.setText(R.id.order_confirm_money_tv, item.getBp() + "积分");
                        // The count is prefixed with "*", so a quantity of 2 shows as "*2".
                        helper.setText(R.id.order_confirm_count_tv, "*" + item.getCount());
                    }
                });
    }

    private BaseQuickAdapter adapter;

    @Override
    public void initListeners() {
        orderInfo_layout.setOnClickListener(this);
        // 返回上一界面
        findViewById(R.id.title_return_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回首页
            case R.id.orderInfo_layout:
                MainActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void start() {
        getBpOrderDetail();
    }

    private void getBpOrderDetail() {
        // UnbindUserCardParam is used here only to carry the order id.
        UnbindUserCardParam param = new UnbindUserCardParam();
        param.setId(id);
        lnpApi.getBpOrderDetail(param, BpOrderDetailResult.class,
                new BaseCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Opens the loading dialog for the single request; onFinal closes it.
                        showLoading();
                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                        closeLoading();
                    }

                    @Override
                    public void onMsgComplete(Object result, String msg) {
                        // The header fields are read straight from the result, so it must be
                        // non-null for the labels to be filled.
                        BpOrderDetailResult bpOrderDetailResult = (BpOrderDetailResult) result;
                        bp_orderInfo_status_tv.setText(bpOrderDetailResult.getStatusString());
                        bp_orderinfo_orderNo_tv.setText("订单编号：" + bpOrderDetailResult.getOrderNo());
                        bp_orderinfo_orderTime_tv.setText("下单时间：" + bpOrderDetailResult.getOrderTime());
                        bp_order_info_count_tv.setText(bpOrderDetailResult.getTotalBp() + "积分");
                        bp_orderinfo_address_tv.setText(bpOrderDetailResult.getAddress());
                        // When the items are null, datas and the rows already shown are left as
                        // they were.
                        if (bpOrderDetailResult.getItems() != null) {
                            datas = bpOrderDetailResult.getItems();
                            adapter.replaceAll(datas);
                            // 处理列表高度，防止滑动冲突
                            WidgetUtilLNP.setListViewHeightBasedOnChildren(
                                    bp_order_info_listView.getRefreshableView());

                        }


                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        // On error only a toast is shown, and the labels keep their layout text.
                        alertToast(msg);
                    }
                });
    }
}
