/*
 * Lists exception-handling records in two tabs: in progress (type "1") and processed (type "2"),
 * each a pull-to-refresh list with its own adapter and backing list. Tapping a tab header calls
 * showLayout1 or showLayout2, which swap visibility and label colours and reload that tab from
 * index 0 with a page of 10. Pulling down reloads, and pulling up appends the next page starting
 * at the current list size. Only processed rows open ExceptionHandleDetailActivity, and an
 * ExceptionHandleEvent received through the event bus returns the screen to the in-progress tab.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.HandleListParam;
import com.raldetix.bean.apiResultBean.HandleListResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExceptionHandleListActivity extends BaseLoadCardActivity implements View.OnClickListener{

    private Activity mActivity;
    private ILNPApi lnpApi;

    //处理中布局
    @ViewInject(R.id.frameLayout1)
    private FrameLayout frameLayout1;
    @ViewInject(R.id.exception_handle_1_lv)
    private PullToRefreshListView exception_handle_1_lv;
    @ViewInject(R.id.exception_handle_1_tv1)
    private TextView exception_handle_1_tv1;
    @ViewInject(R.id.exception_handle_view1)
    private View exception_handle_view1;
    @ViewInject(R.id.exception_handle_1_rel)
    private RelativeLayout exception_handle_1_rel;
    //已处理布局
    @ViewInject(R.id.frameLayout2)
    private FrameLayout frameLayout2;
    @ViewInject(R.id.exception_handle_2_lv)
    private PullToRefreshListView exception_handle_2_lv;
    @ViewInject(R.id.exception_handle_2_rel)
    private RelativeLayout exception_handle_2_rel;
    @ViewInject(R.id.exception_handle_view2)
    private View exception_handle_view2;
    @ViewInject(R.id.exception_handle_1_tv2)
    private TextView exception_handle_1_tv2;

    @ViewInject(R.id.textView3)
    private TextView textView3;

    /**
     * Backing lists for the two tabs. A fresh load points the field at the returned list and a
     * load-more appends to it, and each list's size is the index of its next page.
     */
    private List<HandleListResult> list1,list2;
    private BaseQuickAdapter adapter1,adapter2;

    public static void actionActivity(Activity activity){
        Intent i = new Intent(activity, ExceptionHandleListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_exception_handle_list);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        lnpApi = new LNPApiImpl(mActivity);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        initCard();
        // Pairs with the unregister in onDestroy; between the two, onEventUI receives
        // ExceptionHandleEvent.
        EventBus.getInstatnce().register(this);
        //处理中
        exception_handle_1_lv.getRefreshableView().setAdapter(adapter1 = new QuickAdapter<HandleListResult>(mActivity,R.layout.item_exception_handle,list1) {
            @Override
            protected void convert(BaseAdapterHelper helper, HandleListResult item) {
                helper.setText(R.id.handle_result_order_number,item.getOrderNumber());
                helper.setText(R.id.handle_result_card_number,item.getCardNumber());
                helper.setText(R.id.handle_result_money,StringUtilLNP.formatDoubleMinDigit(item.getMoney()));
                helper.setText(R.id.handle_result_reason,item.getReason());
                helper.setText(R.id.handle_result_type,item.getHandleType());
                helper.setText(R.id.handle_result,item.getHandleResultString());
            }
        });

        exception_handle_2_lv.getRefreshableView().setAdapter(adapter2 = new QuickAdapter<HandleListResult>(mActivity,R.layout.item_exception_handle,list2) {
            @Override
            protected void convert(BaseAdapterHelper helper, final HandleListResult item) {
                helper.setText(R.id.handle_result_order_number,item.getOrderNumber());
                helper.setText(R.id.handle_result_card_number,item.getCardNumber());
                helper.setText(R.id.handle_result_money,StringUtilLNP.formatDoubleMinDigit(item.getMoney()));
                helper.setText(R.id.handle_result_reason,item.getReason());
                helper.setText(R.id.handle_result_type,item.getHandleType());
                helper.setText(R.id.handle_result,item.getHandleResultString());

                // Each processed row opens the detail screen with its own record; item is final so
                // the listener can capture it.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExceptionHandleDetailActivity.actionActivity(mActivity, item);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery to this activity once it is destroyed.
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * Switches back to the in-progress tab and reloads its first page with the loading dialog.
     */
    public void onEventUI(Event.ExceptionHandleEvent event) {
        showLayout1(true);
    }

    @Override
    public void initListeners() {
        exception_handle_1_lv.setOnRefreshListener(mOnRefreshListener);
        exception_handle_2_lv.setOnRefreshListener(mOnRefreshListener2);
        exception_handle_1_rel.setOnClickListener(this);
        exception_handle_2_rel.setOnClickListener(this);
        textView3.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void nfcLoad(Intent intent) {

    }

    @Override
    public void start() {
        // The in-progress tab is the first one shown, and this first load shows the loading
        // dialog; tab clicks later reload without it.
        showLayout1(true);
    }

    /**
     * Loads one page of in-progress records. index is where the page starts and offset is the page
     * size as used here. isPullToreFresh true appends to list1, and false replaces it. Example:
     * with 10 rows loaded, a pull up calls this with index 10 and offset 10, and the reply is
     * added after those rows.
     */
    private void getHandleList1(final boolean isShowLoadingDialog, final boolean isPullToreFresh, int index , int offset){
        HandleListParam param = new HandleListParam();
        param.setType("1");
        param.setTypeString("处理中");
        param.setIndex(index);
        param.setOffset(offset);
        lnpApi.queryHandleList(param, HandleListResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog appears only when asked for, while closeLoading in onFinal
                // runs either way.
                if (isShowLoadingDialog){
                    showLoading();
                }
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
                List<HandleListResult> list = (List<HandleListResult>)obj;
                // A null reply leaves list1 as it was and the adapter is still refreshed with it;
                // an empty list1 then produces the no-data toast.
                if(list != null){
                    if(isPullToreFresh){
                        list1.addAll(list);
                    }else{
                        list1 = list;
                    }
                }
                adapter1.replaceAll(list1);
                if (list1 == null || list1.size() == 0){
                    alertToast("没有处理中信息");
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (exception_handle_1_lv!=null){
                    exception_handle_1_lv.onRefreshComplete();
                }
                closeLoading();
            }
        });
    }
    /**
     * Applies the same paging rules as getHandleList1 to list2 and adapter2, but with no loading
     * dialog: there is no onStart override and onFinal only completes the pull refresh.
     */
    private void getHandleList2(final boolean isPullToreFresh, int index , int offset){
        HandleListParam param = new HandleListParam();
        param.setType("2");
        param.setTypeString("已处理");
        param.setIndex(index);
        param.setOffset(offset);
        lnpApi.queryHandleList(param, HandleListResult.class, new BaseCallBack() {

            @Override
            public void onMsgComplete(Object obj, String msg) {
                List<HandleListResult> list = (List<HandleListResult>)obj;
                if(list != null){
                    if(isPullToreFresh){
                        list2.addAll(list);
                    }else{
                        list2 = list;
                    }
                }
                adapter2.replaceAll(list2);
                if (list2 == null || list2.size() == 0){
                    alertToast("没有已处理信息");
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (exception_handle_2_lv!=null){
                    exception_handle_2_lv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Shows the in-progress tab. Its frame and underline become visible, while the other frame is
     * GONE and its underline INVISIBLE, which keeps the header's layout. The selected label gets
     * #38ace5 and the other #333333. It always reloads page one, so switching tabs discards
     * earlier paging.
     */
    private void showLayout1(boolean isShowLoadingDialog){
        frameLayout1.setVisibility(View.VISIBLE);
        frameLayout2.setVisibility(View.GONE);
        exception_handle_view1.setVisibility(View.VISIBLE);
        exception_handle_view2.setVisibility(View.INVISIBLE);
        exception_handle_1_tv1.setTextColor(Color.parseColor("#38ace5"));
        exception_handle_1_tv2.setTextColor(Color.parseColor("#333333"));
        getHandleList1(isShowLoadingDialog,false, 0 , 10);
    }

    /**
     * Mirror of showLayout1 for the processed tab, which never shows the loading dialog.
     */
    private void showLayout2(){
        frameLayout1.setVisibility(View.GONE);
        frameLayout2.setVisibility(View.VISIBLE);
        exception_handle_view2.setVisibility(View.VISIBLE);
        exception_handle_view1.setVisibility(View.INVISIBLE);
        exception_handle_1_tv1.setTextColor(Color.parseColor("#333333"));
        exception_handle_1_tv2.setTextColor(Color.parseColor("#38ace5"));
        getHandleList2(false, 0 , 10);
    }

    // refresh type 2: pull up to load more, 1: pull down to reload
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
              // These are two separate checks, not else-if. Type 2 continues from list1.size(), so
              // a pull up after 20 loaded rows asks for index 20, while type 1 starts over at 0.
              if(exception_handle_1_lv.getRefreshType()==2){
                  getHandleList1(false, true ,list1.size(),10);
              }
              if(exception_handle_1_lv.getRefreshType()==1){
                  getHandleList1(false, false, 0 , 10);
              }
        }
    };
    PullToRefreshBase.OnRefreshListener mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Same handling for the processed list, paging from list2.size().
            if(exception_handle_2_lv.getRefreshType()==2){
                getHandleList2(true ,list2.size(),10);
            }
            if(exception_handle_2_lv.getRefreshType()==1){
                getHandleList2(false, 0 , 10);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exception_handle_1_rel://正在处理
                showLayout1(false);
                break;
            case R.id.exception_handle_2_rel://已处理
                showLayout2();
                break;
            // textView3 opens ShopTradeSearchActivity instead of switching tabs.
            case R.id.textView3:
                ShopTradeSearchActivity.actionActivity(mActivity);
                break;
            default:
                break;

        }
    }
}
