/*
 * Shows appeal records in two switchable tabs. Each tab is a pull-to-refresh list with its own
 * backing list and QuickAdapter: tab one requests type "1" records and tab two requests type "2"
 * records through ILNPApi.queryAppealCardList. Clicking a tab header restyles the headers, swaps
 * the visible frame and reloads that tab from index 0. Pulling a list either reloads it or fetches
 * a further page of 10 after the rows already held. init must run before the listeners and start,
 * because it injects the views and creates the API object and adapters they use.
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
import com.raldetix.bean.apiResultBean.QueryAppealCardResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查询申诉
 */
public class QueryAppealCardActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.textView3)
    private TextView textView3;
    @ViewInject(R.id.query_appeal_1_tv1)
    private TextView query_appeal_1_tv1;
    @ViewInject(R.id.query_appeal_1_tv2)
    private TextView query_appeal_1_tv2;
    @ViewInject(R.id.query_appeal_1_rel)
    private RelativeLayout query_appeal_1_rel;
    @ViewInject(R.id.query_appeal_2_rel)
    private RelativeLayout query_appeal_2_rel;
    @ViewInject(R.id.query_appeal_view1)
    private View query_appeal_view1;
    @ViewInject(R.id.query_appeal_view2)
    private View query_appeal_view2;
    @ViewInject(R.id.frameLayout1)
    private FrameLayout frameLayout1;
    @ViewInject(R.id.frameLayout2)
    private FrameLayout frameLayout2;
    @ViewInject(R.id.query_appeal_1_lv)
    private PullToRefreshListView query_appeal_1_lv;
    @ViewInject(R.id.query_appeal_2_lv)
    private PullToRefreshListView query_appeal_2_lv;

    private Activity mActivity;
    private ILNPApi lnpApi;

    /**
     * Rows of tab one. Their count is the start index for the next page, and a full reload
     * replaces this reference with the returned list.
     */
    private List<QueryAppealCardResult> list1;
    private List<QueryAppealCardResult> list2;
    private BaseQuickAdapter adapter1;
    private BaseQuickAdapter adapter2;

    /**
     * Tab one refresh: refresh type 2 asks for 10 more rows starting at list1.size() and appends
     * them, e.g. index 20 when 20 rows are held. Type 1 reloads 10 rows from index 0 and replaces
     * the held rows. Neither asks for the loading dialog.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener=new PullToRefreshBase.OnRefreshListener(){

        @Override
        public void onRefresh() {
            if (query_appeal_1_lv.getRefreshType()== 2){
                getHandleList1(false,true,list1.size(),10);
            }
            if (query_appeal_1_lv.getRefreshType()== 1){
                getHandleList1(false,false,0,10);
            }
        }
    } ;
    /**
     * The same paging rule for tab two, whose loader has no loading-dialog option at all.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener2=new PullToRefreshBase.OnRefreshListener(){

        @Override
        public void onRefresh() {
            if (query_appeal_2_lv.getRefreshType()== 2){
                getHandleList2(true,list2.size(),10);
            }
            if (query_appeal_2_lv.getRefreshType()== 1){
                getHandleList2(false,0,10);
            }
        }
    } ;

    /**
     * Starts this screen from the given activity. FLAG_ACTIVITY_CLEAR_TOP clears any activities
     * stacked above an existing instance in the task instead of stacking a second copy.
     */
    public static void actionActivity(Activity activity) {
        Intent intent=new Intent(activity,QueryAppealCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tab header reloads its tab on every click, even when that tab is already shown;
        // textView3 opens NewAppealActivity.
        switch (v.getId()) {
            case R.id.query_appeal_1_rel:
                showLayout1(false);
                break;
            case R.id.query_appeal_2_rel:
                showLayout2();
                break;
            case R.id.textView3:
                NewAppealActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_query_appeal_card);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills the @ViewInject fields. Every later view access in this class, including the
        // adapter setup below, depends on this running first.
        x.view().inject(this);
        lnpApi=new LNPApiImpl(mActivity);
        list1=new ArrayList<>();
        list2=new ArrayList<>();
        // Paired with unregister in onDestroy, so onEventUI can be delivered only while this
        // activity is registered.
        EventBus.getInstatnce().register(this);
        // Both adapters bind the same four result fields into item_query_appeal_card; only the
        // backing list differs.
        query_appeal_1_lv.getRefreshableView().setAdapter(adapter1=new QuickAdapter<QueryAppealCardResult>(mActivity, R.layout.item_query_appeal_card,list1) {
            @Override
            protected void convert(BaseAdapterHelper helper, QueryAppealCardResult result) {
                helper.setText(R.id.query_appeal_number,result.getCardNumber());
                helper.setText(R.id.query_appeal_reason,result.getReason());
                helper.setText(R.id.query_appeal_type,result.getHandleType());
                helper.setText(R.id.query_appeal,result.getHandleResultString());
            }
        });
        query_appeal_2_lv.getRefreshableView().setAdapter(adapter2=new QuickAdapter<QueryAppealCardResult>(mActivity, R.layout.item_query_appeal_card,list2) {
            @Override
            protected void convert(BaseAdapterHelper helper, QueryAppealCardResult result) {
                helper.setText(R.id.query_appeal_number,result.getCardNumber());
                helper.setText(R.id.query_appeal_reason,result.getReason());
                helper.setText(R.id.query_appeal_type,result.getHandleType());
                helper.setText(R.id.query_appeal,result.getHandleResultString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }
    /**
     * Receives AppealCardEvent through the EventBus. It switches to tab one and reloads it with
     * the loading dialog shown.
     */
    public void onEventUI(Event.AppealCardEvent appealCardEvent){
        showLayout1(true);
    }
    @Override
    public void initListeners() {
        query_appeal_1_lv.setOnRefreshListener(mOnRefreshListener);
        query_appeal_2_lv.setOnRefreshListener(mOnRefreshListener2);
        query_appeal_1_rel.setOnClickListener(this);
        query_appeal_2_rel.setOnClickListener(this);
        textView3.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        // Opens on tab one, showing the loading dialog for the first request.
        showLayout1(true);
    }

    /**
     * Requests one page of type "1" records. isAdd chooses append versus replace, index is where
     * the page starts, and every caller passes 10 as offset.
     */
    private void getHandleList1(boolean isShowLoading,final boolean isAdd, int index,int offset){
        HandleListParam handleListParam=new HandleListParam();
        handleListParam.setType("1");
        handleListParam.setTypeString("处理中");
        handleListParam.setIndex(index);
        handleListParam.setOffset(offset);
        lnpApi.queryAppealCardList(handleListParam, QueryAppealCardResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The parameter is read inside the callback, so the dialog appears only for calls
                // made with isShowLoading true, such as start and the AppealCardEvent reload.
                if (isShowLoading){
                    showLoading();
                }
            }

            @Override
            public void onMsgComplete(Object obj, String showMsg) {
                // A null result leaves list1 untouched. A reload otherwise swaps list1 to the
                // returned list object, so later appends go into that list.
                List<QueryAppealCardResult> list= (List<QueryAppealCardResult>) obj;
                if (list!=null){
                    if (isAdd){
                        list1.addAll(list);
                    }else {
                        list1=list;
                    }
                }
                adapter1.replaceAll(list1);
                // The toast depends on the held list, not on the page just received, so an empty
                // extra page after earlier rows stays silent.
                if (list1==null||list1.size()==0){
                    alertToast("没有处理中信息");
                }
            }

            @Override
            public void onError(Exception ex, String showMsg) {

            }
            @Override
            public void onFinal() {
                super.onFinal();
                if (query_appeal_1_lv!=null){
                    query_appeal_1_lv.onRefreshComplete();
                }
                closeLoading();
            }
        });
    }

    /**
     * Tab two counterpart of getHandleList1 with type "2". It has no onStart override, so it never
     * shows the loading dialog, and its onFinal only ends the pull state.
     */
    private void getHandleList2(boolean isAdd, int index, int offset){
        HandleListParam handleListParam=new HandleListParam();
        handleListParam.setType("2");
        handleListParam.setTypeString("已处理");
        handleListParam.setIndex(index);
        handleListParam.setOffset(offset);
        lnpApi.queryAppealCardList(handleListParam, QueryAppealCardResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object obj, String showMsg) {
                List<QueryAppealCardResult> list= (List<QueryAppealCardResult>) obj;
                if (list!=null){
                    if (isAdd){
                        list2.addAll(list);
                    }else {
                        list2=list;
                    }
                }
                adapter2.replaceAll(list2);
                if (list2==null||list2.size()==0){
                    alertToast("没有已处理信息");
                }
            }

            @Override
            public void onError(Exception ex, String showMsg) {

            }
            @Override
            public void onFinal() {
                super.onFinal();
                if (query_appeal_2_lv!=null){
                    query_appeal_2_lv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Shows tab one's frame and underline, colours its header #38ace5 and the other #333333, then
     * reloads the first 10 rows.
     */
    private void showLayout1(boolean isShowLoading) {
        frameLayout1.setVisibility(View.VISIBLE);
        frameLayout2.setVisibility(View.GONE);
        query_appeal_view1.setVisibility(View.VISIBLE);
        query_appeal_view2.setVisibility(View.INVISIBLE);
        query_appeal_1_tv1.setTextColor(Color.parseColor("#38ace5"));
        query_appeal_1_tv2.setTextColor(Color.parseColor("#333333"));
       getHandleList1(isShowLoading,false,0,10);
    }

    /**
     * Mirror of showLayout1 for tab two. The hidden tab's underline is INVISIBLE rather than GONE,
     * so it still takes its layout space.
     */
    private void showLayout2() {
        frameLayout1.setVisibility(View.GONE);
        frameLayout2.setVisibility(View.VISIBLE);
        query_appeal_view2.setVisibility(View.VISIBLE);
        query_appeal_view1.setVisibility(View.INVISIBLE);
        query_appeal_1_tv1.setTextColor(Color.parseColor("#333333"));
        query_appeal_1_tv2.setTextColor(Color.parseColor("#38ace5"));
        getHandleList2(false,0,10);
    }
}
