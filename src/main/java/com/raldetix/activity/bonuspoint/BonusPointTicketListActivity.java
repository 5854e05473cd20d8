/*
 * Shows a pull-to-refresh list of bonus-point tickets loaded ten at a time, and lets the user
 * exchange one of them. init binds an adapter to the shared datas list. start, the refresh
 * listener and the filter label all call queryBpTickList, which sends the current type together
 * with a start position and page size. Its success callback either replaces datas or appends to
 * it, then pushes the result into the adapter. Each row's button calls generateOrder, which on
 * success opens BonusPointMyTicketActivity.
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
import com.raldetix.bean.apiParamBean.ExchangeGoodsParam;
import com.raldetix.bean.apiParamBean.QueryBpTicketListParam;
import com.raldetix.bean.apiResultBean.ExchangeGiftResult;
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

public class BonusPointTicketListActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.bp_ticket_listView)
    private PullToRefreshListView mListView;
    /**
     * Backing data for the list: the query callback replaces or extends it, and may swap in a
     * different list object.
     */
    private List<GetGoodsInfoResult> datas;
    private Activity mActivity;
    private ILNPApi lntApi;
    @ViewInject(R.id.textView3)
    private TextView textView3;

    private AppPreferences pref;
    /**
     * Filter sent with every query; it starts at "1" and onClick switches it between "1" and "2".
     */
    private String type = "1";
    /**
     * Kept as a field so the query callback can hand the updated datas to the adapter through
     * replaceAll.
     */
    private BaseQuickAdapter adapter;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, BonusPointTicketListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this activity already in the task and
        // clears any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textView3:
                // The label text is swapped along with the type, so each click flips both.
                if (type.equals("1")) {
                    type = "2";
                    textView3.setText("全部");
                } else {
                    type = "1";
                    textView3.setText("可兑换");
                }
                // A filter change reloads from position 0 with the loading indicator shown, and
                // the new page replaces the old list.
                queryBpTickList(true, false, 0, 10);
                break;
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_ticket_list);

    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        // Looks up the same view id that injection targets, so mListView is set even if injection
        // left it unset.
        mListView = (PullToRefreshListView) findViewById(R.id.bp_ticket_listView);
        lntApi = new LNPApiImpl(mActivity);
        datas = new ArrayList<GetGoodsInfoResult>();
        mListView.getRefreshableView().setAdapter(adapter = new QuickAdapter<GetGoodsInfoResult>(mActivity, R.layout.item_bp_ticket, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GetGoodsInfoResult item) {
                // Shows only the first image URL of the item.
                helper.setImageUrl(R.id.bp_ticket_im, item.getUrls().get(0));
                helper.setText(R.id.bp_ticket_name_tv, item.getName());
                helper.setText(R.id.bp_ticket_bp_tv, item.getBp() + "积分");
                helper.setOnClickListener(R.id.bp_ticket_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final, so each row's listener exchanges the ticket bound to that
                        // row.
                        generateOrder(item.getId());

                    }
                });
            }
        });
        mListView.setOnRefreshListener(mOnRefreshListener);

    }


    @Override
    public void initListeners() {
        textView3.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }


    @Override
    public void start() {
        queryBpTickList(false, false, 0, 10);
    }

    // Refresh type 2 loads the next page, refresh type 1 reloads from the start
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mListView.getRefreshType() == 2) {
                // The next page starts where the loaded data ends; with 20 items loaded this
                // requests position 20, limit 10.
                queryBpTickList(false, true, datas.size(), 10);
            }
            if (mListView.getRefreshType() == 1) {
                queryBpTickList(false, false, 0, 10);

            }
        }
    };

    private void queryBpTickList(final boolean showLoading, final boolean add, int offset, final int limit) {
        QueryBpTicketListParam param = new QueryBpTicketListParam();
        // The style is fixed at "1"; only type varies between requests.
        param.setStyle("1");
        param.setType(type);
        // The start position goes into the index field and the page size into the offset field.
        param.setIndex(offset);
        param.setOffset(limit);
        lntApi.queryBpTicketList(param, GetGoodsInfoResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                // Only filter changes show the loading indicator; pull refreshes rely on the
                // list's own refresh indicator.
                if (showLoading) {
                    showLoading();
                }

            }

            @Override
            public void onError(Exception e, String msg) {
                ShowToast.showToast(mActivity, msg);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onMsgComplete(Object o, String msg) {
                List<GetGoodsInfoResult> tempDatas = (ArrayList<GetGoodsInfoResult>) o;
                // A null page, or an empty page when appending, leaves datas unchanged; an empty
                // page when replacing empties it.
                if (tempDatas != null) {
                    if (tempDatas.size() > 0) {
                        if (add) {
                            datas.addAll(tempDatas);
                            // Removing duplicates keeps the first occurrence in order, so rows
                            // that reappear in an overlapping page are not shown twice.
                            datas = ListUtilLNP.removeDuplicateWithOrder(datas);
                        } else {
                            // When not appending, the received list itself becomes datas.
                            datas = (List<GetGoodsInfoResult>) o;
                        }
                    } else if (!add) {
                        datas = new ArrayList<>();
                    }

                }
                // datas may be a new list object at this point, so the adapter is given it
                // explicitly.
                adapter.replaceAll(datas);
                // The empty message also shows after an empty page while appending if nothing was
                // loaded before.
                if (datas == null || datas.size() == 0) {
                    alertToast("暂无票券列表");
                }
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // onFinal ends the pull-to-refresh animation on both success and error.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                closeLoading();
            }
        });

    }

    private void generateOrder(String id) {
        ExchangeGoodsParam param = new ExchangeGoodsParam();
        param.setId(id);
        // Exchanges are always sent with type "1", whatever filter the list is showing.
        param.setType("1");
        lntApi.exchangeGoods(param, ExchangeGiftResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                alertToast("兑换成功");
                // After a successful exchange, the user is taken to their own tickets.
                BonusPointMyTicketActivity.actionActivity(mActivity);

            }

            @Override
            public void onError(Exception e, String msg) {
                alertToast(msg);
            }
        });
    }

}
