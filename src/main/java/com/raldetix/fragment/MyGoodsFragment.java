/*
 * Lists bonus-point orders in a pull-to-refresh list and loads them lazily through LazyFragment.
 * onCreateView builds the row adapter over mOrderList, marks the view as prepared and calls
 * lazyLoad. onStart registers on the EventBus and calls lazyLoad again, and onStop unregisters.
 * lazyLoad asks getMyGoods for the range 0 to 10 only once the view is prepared and isVisible is
 * true. Tapping a row opens BonusPointOrderActivity with that order's id.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.R;
import com.raldetix.activity.bonuspoint.BonusPointOrderActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.GetBpOrderResult;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyGoodsFragment extends LazyFragment {

    private Activity mActivity;
    private View rootView;
    private AppPreferences pref;
    private GlobalVal gv;
    private ILNPApi lnpApi;
    private PullToRefreshListView mListView;
    private BaseQuickAdapter listAdapter;
    private List<GetBpOrderResult> mOrderList;
    private String status;
    /**
     * Set at the end of onCreateView, after init, so lazyLoad does nothing until mListView and the
     * adapter exist.
     */
    private boolean isPrepared;


    @Override
    protected void lazyLoad() {
        // Both flags are needed: a visible fragment with no view yet, or a view that is not
        // visible, loads nothing.
        if (isPrepared && isVisible) {
            getMyGoods(false, false, 0, 10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_bp_order_list, container, false);
        mActivity = getActivity();
        init();
        initListener();
        // Must follow init and initListener, because lazyLoad checks this flag.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    public void init() {
        x.view().inject(mActivity);
        // The list is found through rootView, not through the injection call above.
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.bp_order_list);
        gv = GlobalVal.getGlobalVal(getActivity());
        lnpApi = new LNPApiImpl(mActivity);
        pref = new AppPreferences(getActivity());
        mOrderList = new ArrayList<>();
        // listAdapter is assigned and passed to setAdapter in the same expression, so the field
        // holds the adapter the list shows.
        mListView.getRefreshableView().setAdapter(listAdapter = new QuickAdapter<GetBpOrderResult>(mActivity, R.layout.item_bp_order_list, mOrderList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GetBpOrderResult item) {
                // Status "1" shows the paid label; any other value shows the shipped label.
                helper.setText(R.id.bp_order_status_tv, item.getStatus().equals("1") ? "已支付" : "已发货");
                // Only the first entry of the order's items is drawn. Its url is appended to the
                // mall base path to form the image address.
                helper.setImageUrl(R.id.bp_order_item_im, "https://service.example:7058/APPMall" + item.getItems().get(0).getUrl());
                helper.setText(R.id.bp_order_item_name_tv, item.getItems().get(0).getName());
                helper.setText(R.id.order_confirm_money_tv, item.getItems().get(0).getBp() + "积分");
                helper.setText(R.id.order_confirm_count_tv, "*" + item.getItems().get(0).getCount());
                helper.setText(R.id.bp_order_total_bp_tv, "积分:" + item.getTotalBp());
                // The listener is set again on each bind, so a reused row opens the order it
                // currently shows.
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
    }

    private void getMyGoods(boolean canPullLoad, final boolean isPullup, int fromIndex, int toIndex) {


    }

    public String getStatus() {
        return status;
    }

    /**
     * Stored only; getStatus returns the same value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstatnce().register(this);
        // Covers a return to a started fragment. The load still needs both isPrepared and
        // isVisible.
        lazyLoad();
    }

    @Override
    protected void unVisiable() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so registration follows each start and stop
        // cycle.
        EventBus.getInstatnce().unregister(this);
    }
}
