/*
 * Shows the user's bonus-point tickets for one status in a pull-to-refresh list, fetched from the
 * LNP API ten at a time. onCreateView builds the adapter over datas, marks the fragment prepared
 * and calls lazyLoad, which loads from index 0 only when the inherited visibility flag is also
 * set. onStart calls lazyLoad again. Pull gestures go through mOnRefreshListener to getMyTickList,
 * which either reloads from 0 or appends from the current list size. The status set through
 * setStatus both filters the query and decides whether each row shows its button.
 */
package com.raldetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.QueryMyBpTicketParam;
import com.raldetix.bean.apiResultBean.GetGoodsInfoResult;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyTicketFragment extends LazyFragment {

    private View rootView;
    /**
     * Becomes true only at the end of onCreateView, so a lazyLoad from onStart before the list and
     * adapter exist returns without querying.
     */
    private boolean isPrepared;
    private Activity mActivity;
    private GlobalVal gv;
    private BaseQuickAdapter adapter;
    /**
     * Backing data for the adapter; a refresh result replaces this reference outright, and
     * load-more takes its next index from this list's size.
     */
    private List<GetGoodsInfoResult> datas;
    private PullToRefreshListView mListView;

    private ILNPApi lnpApi;
    private AppPreferences pref;
    /**
     * Sent as the query filter and read in convert; it is expected to be set through setStatus
     * before the first load runs.
     */
    private String status;

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: the view must be built, and the fragment must be visible to
        // the user.
        if (!isPrepared || !isVisible) {
            return;
        }
        getMyTickList(false, false, 0,10);
    }

    @Override
    protected void unVisiable() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_my_ticket_list, container, false);
        mActivity = getActivity();
        init();
        initListener();
        isPrepared = true;
        // Covers the case where the fragment is already visible when its view is created, since
        // onStart may have returned early before isPrepared was set.
        lazyLoad();
        return rootView;
    }

    public void init() {
        x.view().inject(mActivity);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.bp_ticket_list);
        gv = GlobalVal.getGlobalVal(getActivity());
        lnpApi = new LNPApiImpl(mActivity);
        pref = new AppPreferences(getActivity());

        datas = new ArrayList<>();
        mListView.getRefreshableView()
                .setAdapter(adapter = new QuickAdapter<GetGoodsInfoResult>(mActivity, R.layout.item_bp_my_ticket, datas) {

                    @Override
                    protected void convert(BaseAdapterHelper helper, GetGoodsInfoResult item) {
                        // Reads the first entry of getUrls, so each ticket is expected to carry at
                        // least one image URL.
                        helper.setImageUrl(R.id.my_ticket_im, item.getUrls().get(0));
                        helper.setText(R.id.my_ticket_id_tv, "票码:" + item.getId());
                        helper.setText(R.id.my_ticket_name_tv, item.getName());
                        helper.setText(R.id.my_ticket_bp_tv, item.getBp() + "积分");
                        // Both dates are parsed with the full timestamp pattern and shown
                        // date-only, joined by "~".
                        helper.setText(R.id.my_ticket_date_tv, TimeUtilLNP.stringToString(item.getStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "~"
                                + TimeUtilLNP.stringToString(item.getEndDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                        // Only status "1" keeps the row button visible; for any other status the
                        // button is hidden and its click listener is cleared, because recycled
                        // rows may still carry an old one.
                        if (status.equals("1")) {
                            helper.setVisible(R.id.my_ticket_btn, true);
                        } else {
                            helper.setVisible(R.id.my_ticket_btn, false);
                            helper.setOnClickListener(R.id.my_ticket_btn, null);
                        }
                    }
                });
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
        lazyLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so the bus holds this
        // fragment only while it is started.
        EventBus.getInstatnce().unregister(this);
    }


    /**
     * 获取我的票券
     */
    public void getMyTickList(final boolean showLoading, final boolean add, int index,int offset) {
        // index is the start position and offset the page size; callers pass 0 for a reload or
        // datas.size() for the next page, with 10 as the page size.
        QueryMyBpTicketParam param = new QueryMyBpTicketParam();
        param.setStatus(status);
        param.setIndex(index);
        param.setOffset(offset);
        lnpApi.queryBpTicket(param, GetGoodsInfoResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                // The flag is final so that this anonymous callback can read it.
                if (showLoading) {
                    showLoading();
                }

            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                List<GetGoodsInfoResult> list = (ArrayList<GetGoodsInfoResult>) object;
                // An empty or null page leaves datas unchanged, so a load-more past the end keeps
                // the rows already shown.
                if (list != null && list.size() > 0) {
                    if (add) {
                        datas.addAll(list);
                        // Appended rows are run through removeDuplicateWithOrder, and its result
                        // becomes the new datas.
                        datas = ListUtilLNP.removeDuplicateWithOrder(datas);
                    } else {
                        datas = list;
                    }

                }
                if (adapter != null) {
                    // The adapter is handed datas even when nothing new arrived, which redraws the
                    // current list.
                    adapter.replaceAll(datas);
                }
                // The toast fires only when nothing has been loaded at all, not when a later page
                // comes back empty.
                if (datas == null || datas.size() == 0) {
                    alertToast( "我的票券列表为空");
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                ShowToast.showToast(mActivity, msg);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // Stops the pull-to-refresh indicator and closes any loading dialog opened in
                // onStart.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                closeLoading();
            }

        });
    }
    /**
     * 监听
     */
    public void initListener() {
    }

    /**
     * 刷新监听：2为加载更多，1为刷新
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (mListView.getRefreshType() == 2) {
                // For example, with 20 tickets shown, a pull to load more requests index 20 with
                // page size 10 and appends the result.
                getMyTickList(false, true, datas.size(),10);
            }
            if (mListView.getRefreshType() == 1) {
                // A pull to refresh restarts from index 0, and the result replaces the whole list.
                getMyTickList(false, false, 0,10);
            }
        }
    };
}
