/*
 * Shows the user's bonus-point orders for one status in a pull-to-refresh list, loaded from the
 * LNP API ten at a time. onCreateView builds the adapter over mOrderList, attaches the refresh
 * listener, marks the fragment prepared and calls lazyLoad. onStart repeats that lazyLoad once the
 * fragment is both prepared and visible. Refresh gestures call getOrderList, which either replaces
 * mOrderList or appends to it and then pushes it into listAdapter. Each row summarises its order's
 * first item, and tapping a row opens BonusPointOrderActivity for that order id.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.R;
import com.raldetix.activity.bonuspoint.BonusPointOrderActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiResultBean.GetBpOrderResult;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 积分订单列表
 *
 */
public class OrderListFragment extends LazyFragment {

    private View rootView;
    /**
     * Set only after init has created mListView and listAdapter; until then lazyLoad does nothing,
     * which also guards the listener and callback that use them.
     */
    private boolean isPrepared;
    private Activity mActivity;
    private GlobalVal gv;

    private ILNPApi lnpApi;
    private AppPreferences pref;
    private BaseQuickAdapter listAdapter;
    private PullToRefreshListView mListView;
    /**
     * Filter sent with every order query; it is expected to be set through setStatus before the
     * first load.
     */
    private String status;
    /**
     * Replaced by a reload result and grown by load-more, so its size is the index used for the
     * next page.
     */
    private List<GetBpOrderResult> mOrderList;

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        getOrderList(false, false, 0,10);
    }

    @Override
    protected void unVisiable() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_bp_order_list, container, false);
        mActivity = getActivity();
        init();
        initListener();
        isPrepared = true;
        // Loads immediately if the fragment is already visible when its view is created.
        lazyLoad();
        return rootView;
    }


    public void init() {
        x.view().inject(mActivity);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.bp_order_list);
        gv = GlobalVal.getGlobalVal(getActivity());
        lnpApi = new LNPApiImpl(mActivity);
        pref = new AppPreferences(getActivity());

        mOrderList = new ArrayList<>();

        mListView.getRefreshableView().setAdapter(listAdapter = new QuickAdapter<GetBpOrderResult>(mActivity, R.layout.item_bp_order_list, mOrderList) {
            @Override
            protected void convert(BaseAdapterHelper helper, GetBpOrderResult item) {
                // Status "1" is shown as paid in orange; any other value is shown as shipped in
                // green.
                helper.setText(R.id.bp_order_status_tv, item.getStatus().equals("1") ? "已支付" : "已发货");
                // Image, name, points and count all come from the first entry of getItems, so each
                // order needs at least one item; the other items appear only in the total line.
                helper.setImageUrl(R.id.bp_order_item_im, item.getItems().get(0).getUrl());
                helper.setText(R.id.bp_order_item_name_tv, item.getItems().get(0).getName());
                helper.setText(R.id.order_confirm_money_tv, item.getItems().get(0).getBp() + "积分");
                if (item.getStatus().equals("1")) {
                    helper.setTextColor(R.id.bp_order_status_tv, Color.parseColor("#ff9600"));
                } else {
                    helper.setTextColor(R.id.bp_order_status_tv, Color.parseColor("#529c47"));
                }
                helper.setText(R.id.order_confirm_count_tv, "*" + item.getItems().get(0).getCount());
                helper.setText(R.id.bp_order_total_bp_tv, "共" + item.getTotalItemCount() + "件商品    " + "合计：" + item.getTotalBp() + "积分");
                // The listener is set again every time a row is bound, so a recycled row opens the
                // order it currently shows.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BonusPointOrderActivity.actionActivity(mActivity, item.getId());
                    }
                });
            }
        });
    }

    public void initListener() {
        mListView.setOnRefreshListener(mOnRefreshListener);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstatnce().register(this);
        // Together with the call in onCreateView, this reloads from index 0 each time the fragment
        // restarts with its view already built.
        lazyLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(boolean showLoading, final boolean add, int index, int offset) {
        GetBpOrderParam param = new GetBpOrderParam();
        param.setStatus(status);
        param.setIndex(index);
        // offset is the page size; callers pass 10, with index 0 for a reload or the current list
        // size for the next page.
        param.setOffset(offset);
        lnpApi.getBpOrderList(param, GetBpOrderResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object object, String msg) {
                List<GetBpOrderResult> list = (ArrayList<GetBpOrderResult>) object;
                // A null or empty page keeps the current mOrderList, so the adapter is redrawn
                // with the rows it already had.
                if (list != null && list.size() > 0) {
                    if (add) {
                        mOrderList.addAll(list);
                        // After appending, the list goes through removeDuplicateWithOrder and the
                        // returned list becomes mOrderList.
                        mOrderList = ListUtilLNP.removeDuplicateWithOrder(mOrderList);
                    } else {
                        // On reload the returned list itself becomes mOrderList, so a later
                        // load-more appends to that same list.
                        mOrderList = list;
                    }
                }
                listAdapter.replaceAll(mOrderList);
                if (mOrderList == null || mOrderList.size() == 0) {
                    // Shown only when no orders have been loaded at all.
                    alertToast("暂无订单信息");
                }

            }

            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                // Ends the pull-to-refresh animation once the request finishes.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /***
     * 刷新监听：2为加载更多，1为刷新
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (mListView.getRefreshType() == 2) {
                // For example, with 10 orders loaded, a load-more pull requests index 10 with page
                // size 10.
                getOrderList(false, true, mOrderList.size(),10);
            }
            if (mListView.getRefreshType() == 1) {
                // Pull-to-refresh restarts from index 0, and the result replaces the whole list.
                getOrderList(false, false, 0,10);
            }
        }
    };

}
