/*
 * Shows the user's tickets in a pull-to-refresh list, loading them ten at a time through
 * ILNTApi.queryBpTicket with status "1". Pulling down reloads from index 0 and replaces the list;
 * pulling up asks for the next page, starting at the current list size, and appends it. Every
 * request, on success or error, ends both refresh indicators after a short delay.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.evvonix.rechargelibrary.adapter.MyTickerAdapter;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.QueryMyBpTicketParam;
import com.evvonix.rechargelibrary.bean.apiResult.GetGoodsInfoResult;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class QueryMyBpTicketActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
    private Activity    mActivity;
    private ILNTApi lntApi;

    /**
     * Backing list of the adapter; it is changed in place so the adapter keeps the same list.
     */
    private List<GetGoodsInfoResult> list;
    private MyTickerAdapter adapter;
    private PullToRefreshView   refreshView;
    private ListView            mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.getResources().getIdentifier("lntsdk_activity_query_my_ticket", "layout", this.getPackageName()));

        mActivity = this;

        init();
        start();
    }

    private void  init()
    {

        lntApi = new LNTApiImpl(mActivity);
        list = new ArrayList<GetGoodsInfoResult>();
        adapter = new MyTickerAdapter(mActivity,list);

        refreshView = (PullToRefreshView) findViewById(CPResourceUtil.getId(mActivity, "lntsdk_pull_refresh_view"));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        mListView = (ListView) findViewById(CPResourceUtil.getId(mActivity, "lntsdk_pull_refresh_list_view"));
        mListView.setAdapter(adapter);
    }

    private void  start()
    {
        // 开始查询第一页数据
        getMyTickList(false, false, 0,10);
    }


    /**
     * startIndex and pageSize go to the request as index and offset; add chooses append (next
     * page) or replace (first page). An empty or null result keeps the current rows but still
     * refreshes the adapter.
     */
    public void getMyTickList( boolean showDialog, final boolean add, final int startIndex, int pageSize) {

        QueryMyBpTicketParam param = new QueryMyBpTicketParam();
        param.setStatus("1");
        param.setIndex(startIndex);
        param.setOffset(pageSize);

        lntApi.queryBpTicket(param, GetGoodsInfoResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object o, String msg) {
                // 查询完成.
                List<GetGoodsInfoResult> list1 = (ArrayList<GetGoodsInfoResult>) o;
                if (list1 != null && list1.size() > 0) {

                    if (add) {
                        QueryMyBpTicketActivity.this.list.addAll(list1);
                    } else {
                        QueryMyBpTicketActivity.this.list.clear();
                        QueryMyBpTicketActivity.this.list.addAll(list1);
                    }
                }
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }



           // Errors leave the list as it is; only onFinal runs.
           @Override
            public void onError(Exception e, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (refreshView != null) {
                    // Ends both indicators, since this method does not track which pull started
                    // the request.
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onHeaderRefreshComplete();
                            refreshView.onFooterRefreshComplete();
                        }
                    }, 100);
                }
            }

        });


    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // With 20 rows shown, the next request uses index 20 and offset 10.
        getMyTickList(false, true, list.size(), 10);//刷新更多
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getMyTickList(false, false, 0, 10);
    }
}
