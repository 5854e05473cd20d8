/*
 * Shows a pull-to-refresh list of records from lnpApi.acceptRegRecord, fetched 10 at a time. start
 * loads the first page. Pulling down reloads from index 0, and pulling up asks for the next page
 * starting at the current item count. New pages are appended and de-duplicated, while reloads
 * replace the list.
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
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiResultBean.QueryUserBpResult;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AcceptRegRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by the xUtils injection in init, which has to run before mListView is used.
	 */
	@ViewInject(R.id.bp_accept_reg_record_listView)
	private PullToRefreshListView mListView ;
	private Activity mActivity ;
	private ILNPApi lnpApi;
	private List<QueryUserBpResult> datas;
	private BaseQuickAdapter adapter;
	
	public static void actionActivity(Activity mActivity){
		Intent intent  = new Intent(mActivity,AcceptRegRecordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_accept_reg_record);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);
		lnpApi = new LNPApiImpl(mActivity);
		datas = new ArrayList<QueryUserBpResult>();
		adapter=new QuickAdapter<QueryUserBpResult>(mActivity,R.layout.item_accept_reg_record,datas) {
			@Override
			protected void convert(BaseAdapterHelper helper, QueryUserBpResult item) {
				helper.setText(R.id.item_bp_record_tv, item.getRecord());
				helper.setText(R.id.item_bp_date_tv, item.getDate());

				// A non-negative count gets a leading "+", so "5" shows "+5" and "0" shows "+0". A
				// negative count such as -3 already carries its sign and shows "-3".
				int intValueOf = StringUtilLNP.getIntValueOf(item.getCount());
				if(intValueOf>=0){
					helper.setText(R.id.item_bp_record_count_tv, "+"+intValueOf);
				}else{
					helper.setText(R.id.item_bp_record_count_tv, ""+intValueOf);
				}
			}
		};


		mListView.getRefreshableView().setAdapter(adapter);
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

    //上拉加载更多(2)，下拉刷新(1)
	PullToRefreshBase.OnRefreshListener mOnRefreshListener=new PullToRefreshBase.OnRefreshListener(){

		@Override
		public void onRefresh() {
			// With 10 items loaded, a pull-up requests index 10, so the next page continues after
			// the items already shown.
			if(mListView.getRefreshType() == 2){
				getBpRecord(false,true, datas.size(),10);
			}
			
			if(mListView.getRefreshType() == 1){
				getBpRecord(false,false, 0,10);
			}
		}};
	@Override
	public void start() {
		getBpRecord(false,false,0, 10);
	}


	/**
	 * Every caller passes false for showDialog, so no loading dialog is shown for these requests.
	 * The last argument is the page size sent as offset.
	 */
	private void getBpRecord(final boolean showDialog,final boolean isload,int index,int offset){
		GetBpOrderParam param = new GetBpOrderParam();
		param.setIndex(index);
		param.setOffset(offset);
		lnpApi.acceptRegRecord(param,QueryUserBpResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				if(showDialog){
					showLoading();
				}
			}

			@Override
			public void onMsgComplete(Object data, String msg) {
				// A null or empty result leaves datas unchanged, but the adapter is still
				// refreshed. A pull-down that returns nothing therefore keeps the old list on
				// screen.
				List<QueryUserBpResult> result = (ArrayList<QueryUserBpResult>) data;
				if(result!=null&&result.size()>0){
					if(isload){
						datas.addAll(result);
						datas= ListUtilLNP.removeDuplicateWithOrder(datas);
					}else {
						datas=result;
					}
				}
				// datas may now be a different list object from the one the adapter was built
				// with, so the current list is pushed in with replaceAll.
				adapter.replaceAll(datas);
			}

			@Override
			public void onError(Exception ex, String errorMsg) {
				ShowToast.showToast(mActivity,errorMsg);
			}

			@Override
			public void onFinal() {
				super.onFinal();
				// Stops the pull-to-refresh indicator and closes any loading view once the request
				// ends.
				if(mListView!=null){
					mListView.onRefreshComplete();
				}

				closeLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
