/*
 * Lists the user's feedback entries with their replies in a pull-to-refresh list, paging 10 rows
 * at a time through ILNPApi.queryFeedback. Each response either appends to the held list or
 * replaces it, and the result is then pushed into the QuickAdapter. init must run before
 * initListeners and start, since it creates the list view, API object and adapter they use.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.HandleListParam;
import com.raldetix.bean.apiResultBean.QueryFeedbackListResult;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈查询
 */
public class QueryFeedBackActivity extends BaseActivity implements View.OnClickListener{

    private Activity mActivity;
    private PullToRefreshListView mListView;
    private ILNPApi lnpApi;
    /**
     * Backing rows; their count is the start index of the next page.
     */
    private List<QueryFeedbackListResult> list;
    private BaseQuickAdapter adapter;

    public static void actionActivity(Activity activity){
        Intent intent=new Intent(activity,QueryFeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Refresh type 2 loads the next 10 rows from index list.size() and appends them. Type 1
     * reloads from index 0 and replaces the rows.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener=new PullToRefreshBase.OnRefreshListener(){

        @Override
        public void onRefresh() {
            if (mListView.getRefreshType()== 2){
                queryFeedBack(false,true,list.size(),10);
            }
            if (mListView.getRefreshType()== 1){
                queryFeedBack(false,false,0,10);
            }
        }
    } ;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback_query);
    }

    @Override
    public void init() {
        mActivity=this;
        lnpApi=new LNPApiImpl(mActivity);
        mListView = (PullToRefreshListView) findViewById(R.id.feed_back_listView);
        list=new ArrayList<>();
        mListView.getRefreshableView().setAdapter(adapter=new QuickAdapter<QueryFeedbackListResult>(mActivity, R.layout.item_feed_back,list) {
            @Override
            protected void convert(BaseAdapterHelper helper, QueryFeedbackListResult result) {
                helper.setText(R.id.feed_back_tv,result.getFeedback());
                // Empty reply content shows a placeholder text. An empty reply time leaves the
                // field blank instead of being formatted.
                helper.setText(R.id.reply_content_tv, StringUtilLNP.isEmpty(result.getReplyContent())?"暂没回复":result.getReplyContent());
                helper.setText(R.id.reply_time_tv,StringUtilLNP.isEmpty(result.getReplyTime())?"":TimeUtilLNP.getStrTime(result.getReplyTime(),"yyyy-MM-dd HH:mm:ss"));
                // The points line appears only for a positive value: bp "5" shows "+5积分", while
                // "0", a negative number or an empty string leaves the view blank.
                if (!StringUtilLNP.isEmpty(result.getBp())){
                    int bp = StringUtilLNP.getIntValueOf(result.getBp());
                    if (bp>0){
                        helper.setText(R.id.reply_bp_record_tv,"+"+bp+"积分");
                    }else {
                        helper.setText(R.id.reply_bp_record_tv,"");
                    }

                }else {
                    helper.setText(R.id.reply_bp_record_tv,"");
                }
            }
        });
    }

    @Override
    public void initListeners() {
        mListView.setOnRefreshListener(mOnRefreshListener);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
        // The first load uses append mode on the still-empty list, which ends the same as a
        // replace, and it shows the loading dialog.
        queryFeedBack(true,true,0,10);
    }

    @Override
    public void onClick(View v) {

    }

    private void queryFeedBack(final boolean isShowLoading, final boolean isAdd, int index, int offset){
        HandleListParam handleListParam=new HandleListParam();
        handleListParam.setIndex(index);
        handleListParam.setOffset(offset);
        lnpApi.queryFeedback(handleListParam, QueryFeedbackListResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (isShowLoading) showLoading();
            }

            @Override
            public void onFinal() {
                // Ends the list's pull state and closes the loading dialog, whether or not one was
                // shown.
                super.onFinal();
                if (mListView!=null){
                    mListView.onRefreshComplete();
                }
                closeLoading();
            }

            @Override
            public void onMsgComplete(Object obj, String showMsg) {
                // A null result keeps the current rows. The empty-list toast checks the held list,
                // so an empty extra page after earlier rows stays silent.
                List<QueryFeedbackListResult> queryFeedback= (List<QueryFeedbackListResult>) obj;
                if (queryFeedback!=null){
                    if (isAdd){
                        list.addAll(queryFeedback);
                    }else {
                        list=queryFeedback;
                    }
                }
                adapter.replaceAll(list);

                if (list==null||list.size()==0){
                    alertToast("没有反馈信息");
                }

            }

            @Override
            public void onError(Exception ex, String showMsg) {

            }
        });
    }
}
