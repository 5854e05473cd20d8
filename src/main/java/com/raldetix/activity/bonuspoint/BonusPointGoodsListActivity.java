/*
 * Shows a pull-to-refresh list of goods that can be redeemed with bonus points, loaded from the
 * API in pages of ten. init injects the annotated views, creates the API client and binds a
 * QuickAdapter to the datas list, and start then loads the first page. Pulling the header reloads
 * from index 0, pulling the footer appends from the current list size, and tapping textView3 flips
 * the query type and reloads. Every load goes through queryBpTickList, whose callback either
 * replaces datas or merges into it, then pushes the result to the adapter.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.QueryBpTicketListParam;
import com.raldetix.bean.apiResultBean.GetGoodsInfoResult;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointGoodsListActivity extends BaseActivity implements
        View.OnClickListener {

    private Activity mActivity;
    private AppPreferences pref;
    private ILNPApi lntApi;
    private List<GetGoodsInfoResult> datas;
    private BaseQuickAdapter adapter;
    @ViewInject(R.id.bp_good_listView)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.textView3)
    private TextView textView3;
    /**
     * Read by queryBpTickList each time a request is built, so after a toggle the new value also
     * applies to later header and footer loads.
     */
    private String type = "1";// 查询类型 1 可兑换 2全部

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_good_list);
    }

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, BonusPointGoodsListActivity.class);
        // CLEAR_TOP closes any activities above an existing instance in the task instead of
        // stacking a second copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        mActivity = this;
        // Must run before mListView or textView3 is touched; until injection the @ViewInject
        // fields are still null.
        x.view().inject(mActivity);
        lntApi = new LNPApiImpl(mActivity);
        datas = new ArrayList<>();
        // The adapter is kept in a field so the request callback can call replaceAll after datas
        // is swapped for a new list.
        mListView.getRefreshableView().setAdapter(
                adapter = new QuickAdapter<GetGoodsInfoResult>(mActivity,
                        R.layout.item_bp_good, datas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper,
                                           GetGoodsInfoResult item) {
                        // Only the first image URL is shown, so each item needs at least one entry
                        // in getUrls() for the row to bind.
                        helper.setImageUrl(R.id.bp_good_im,
                                item.getUrls().get(0));
                        helper.setText(R.id.bp_good_name_tv, item.getName());
                        helper.setText(R.id.bp_good_bp_tv, item.getBp() + "积分");
                        // The listener is set on every bind because rows are reused, so a tap
                        // always opens the detail page for the item bound most recently.
                        helper.getView().setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        BonusPointGoodsInfoActivity
                                                .actionActivity(mActivity,
                                                        item.getId());
                                    }
                                });
                    }
                });
        mListView.setOnRefreshListener(mOnRefreshListener);
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 2: pulled from the footer, load the next page
            if (mListView.getRefreshType() == 2) {
                // The offset is the number of rows already held: with 20 loaded, this asks for
                // items from index 20, ten at a time, and appends them.
                queryBpTickList(false, true, datas.size(), 10);
            }
            // 1: pulled from the header, reload from the start
            if (mListView.getRefreshType() == 1) {
                queryBpTickList(false, false, 0, 10);
            }

        }
    };

    @Override
    public void initListeners() {
        textView3.setOnClickListener(this);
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
            case R.id.textView3:
                // Each tap swaps the type between "1" and "2" and changes the label to match.
                if (type.equals("1")) {
                    type = "2";
                    textView3.setText("全部");
                } else {
                    type = "1";
                    textView3.setText("可兑换");
                }
                // Only this reload shows the loading dialog; pull refreshes already have the pull
                // indicator, and the first load in start shows neither.
                queryBpTickList(true, false, 0, 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {
        queryBpTickList(false, false, 0, 10);
    }

    /**
     * showLoading decides whether the dialog appears, add chooses append or replace, and
     * index/offset are the start position and page size (10 at every call site); style is always
     * sent as "2".
     */
    private void queryBpTickList(final boolean showLoading, final boolean add,
                                 int index, int offset) {
        QueryBpTicketListParam param = new QueryBpTicketListParam();
        param.setStyle("2");
        param.setType(type);
        param.setIndex(index);
        param.setOffset(offset);
        lntApi.queryBpTicketList(param, GetGoodsInfoResult.class,
                new BaseCallBack() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onMsgComplete(Object result, String msg) {
                        List<GetGoodsInfoResult> datast = (ArrayList<GetGoodsInfoResult>) result;
                        // A null or empty page leaves datas untouched when appending, and empties
                        // it when replacing.
                        if (datast != null && datast.size() > 0) {
                            if (add) {
                                datas.addAll(datast);
                                // datas is reassigned to the list the helper returns, so the next
                                // footer load uses the merged count as its index.
                                datas = ListUtilLNP.removeDuplicateWithOrder(
                                        datas);
                            } else {
                                // On replace, datas points at the response list itself; replaceAll
                                // below keeps the adapter in step.
                                datas = datast;
                            }
                        } else if (!add) {
                            datas = new ArrayList<>();
                        }
                        // Runs on every success path, so the adapter always shows the current
                        // datas.
                        adapter.replaceAll(datas);
                        // The toast also appears when a footer load returns nothing and the list
                        // was already empty.
                        if (datas == null || datas.size() == 0) {
                            alertToast("暂无票券列表");
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        ShowToast.showToast(mActivity, msg);
                    }

                    @Override
                    public void onFinal() {
                        // Ends the pull indicator and closes the dialog; closeLoading is called
                        // even for requests that never opened one.
                        super.onFinal();
                        if (mListView != null) {
                            mListView.onRefreshComplete();
                        }
                        closeLoading();
                    }
                });
    }

}
