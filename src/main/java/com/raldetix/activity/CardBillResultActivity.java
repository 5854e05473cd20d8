/*
 * Shows one card's electronic bill for a month: a header with card number, month and recharge and
 * spending totals, and a pull-to-refresh list of transactions. The card number and month arrive as
 * intent extras read in init, which also builds the row adapter. start loads the first page with a
 * loading dialog; pulling down reloads page 0 and replaces the list, while pulling up asks for the
 * next page and appends it without duplicates. Each request ends in onFinal, which stops the
 * refresh animation and closes the loading dialog whether it succeeded or failed.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.GetBillListParam;
import com.raldetix.bean.apiResultBean.GetBillListResult;
import com.raldetix.bean.apiResultBean.TransDetail;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 电子账单结果
 *
 */
public class CardBillResultActivity extends BaseActivity implements
        View.OnClickListener {
    private ILNPApi lnpApi;
    private Activity mActivity;
    
    private String cardNum;
    private String mDate;
    
    private BaseQuickAdapter adapter;
    
    private TextView card_bill_result_card_num;
    private TextView card_bill_result_date;
    private TextView card_bill_result_recharge_count;
    private TextView card_bill_result_resume_count;
    private PullToRefreshListView mListView;
    /**
     * This reference is replaced on reload and after de-duplication, so the adapter is updated
     * through replaceAll, not through the list it was built with.
     */
    private List<TransDetail> tranDatas;
    
    /**
     * This overload passes no extras, so cardNum and mDate are null when they go into the request.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, CardBillResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    public static void actionActivity(Activity activity,String cardNum,String date){
    	Intent intent =new Intent(activity, CardBillResultActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.putExtra("CARD_NUM", cardNum);
    	intent.putExtra("DATE_STRING", date);
    	activity.startActivity(intent);
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_card_bill_result);
    }
    
    @Override
    public void init() {
        this.mActivity = this;
        cardNum=getIntent().getStringExtra("CARD_NUM");
        mDate=getIntent().getStringExtra("DATE_STRING");
        lnpApi=new LNPApiImpl(mActivity);
        
        card_bill_result_card_num=(TextView) findViewById(R.id.card_bill_result_card_num);
        card_bill_result_date=(TextView) findViewById(R.id.card_bill_result_date);
        card_bill_result_recharge_count=(TextView) findViewById(R.id.card_bill_result_recharge_count);
        card_bill_result_resume_count=(TextView) findViewById(R.id.card_bill_result_resume_count);
        
        mListView=(PullToRefreshListView) findViewById(R.id.card_bill_listView);
        tranDatas=new ArrayList<TransDetail>();
        adapter=new QuickAdapter<TransDetail>(mActivity, R.layout.item_bill_result,tranDatas) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, TransDetail item) {
				// The transaction time is reformatted from full date-time to month-day and
				// hour-minute.
				helper.setText(R.id.item_card_bill_date, TimeUtilLNP.stringToString(item.getJyTim(), "yyyy-MM-dd HH:mm:ss","MM-dd HH:mm"));
				String type ="";
				// Code 01 is recharge with a plus sign, 02 is spending with a minus sign, 03 is
				// customer service shown like a recharge; a null or other code leaves type empty
				// and does not set the icon, amount or its color.
				if(item.getJyDt()!=null){
					if(item.getJyDt().equals("01")){//01：充值
						type="充值";
						helper.setBackgroundRes(R.id.item_card_bill_im, R.mipmap.electronicbilling_icon_recharge);
						helper.setText(R.id.item_card_bill_Amt, "+"+StringUtilLNP.formatDoubleMinDigit(item.getJyTf()));
						helper.setTextColor(R.id.item_card_bill_Amt, Color
								.parseColor("#e8551f"));
					}
					if(item.getJyDt().equals("02")){//02：消费
						type="消费";
						helper.setBackgroundRes(R.id.item_card_bill_im, R.mipmap.electronicbilling_icon_consumer);
						// The minus here is the Unicode minus sign, not a hyphen.
						helper.setText(R.id.item_card_bill_Amt, "−"+StringUtilLNP.formatDoubleMinDigit(item.getJyTf()));
						helper.setTextColor(R.id.item_card_bill_Amt, Color
								.parseColor("#333333"));
					}
					if(item.getJyDt().equals("03")){//03：客服
						type="客服";
						helper.setBackgroundRes(R.id.item_card_bill_im, R.mipmap.electronicbilling_icon_recharge);
						helper.setText(R.id.item_card_bill_Amt,"+"+ StringUtilLNP.formatDoubleMinDigit(item.getJyTf()));
						helper.setTextColor(R.id.item_card_bill_Amt, Color
								.parseColor("#e8551f"));
					}
				}
				helper.setText(R.id.item_card_bill_type, type);
				helper.setText(R.id.item_card_bill_balance, "余额："+StringUtilLNP.formatDoubleMinDigit(item.getJyBal()));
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

    /**
     * showLoading controls the dialog, add chooses append or replace, and pageIndex and pageSize
     * go straight into the request.
     */
    private void getBillResultList(final boolean showLoading, final boolean add,
            int pageIndex, int pageSize) {
    	GetBillListParam param=new GetBillListParam();
    	param.setCardNum(cardNum);
    	param.setTransMonth(mDate);
    	param.setPageIndex(pageIndex);
    	param.setPageSize(pageSize);
    	lnpApi.getBillList(param, GetBillListResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				if(showLoading){
					showLoading();
				}
			}
			
			@Override
			public void onMsgComplete(Object result, String msg) {
				GetBillListResult res=(GetBillListResult) result;
				GetBillListResult.SummaryInfo sinfo=res.getSummaryInfo();
				// The header is refreshed from every reply that carries a summary, including
				// load-more pages.
				if(sinfo!=null){
					card_bill_result_card_num.setText(sinfo.getLcn());
					card_bill_result_date.setText(sinfo.getTransMonth());
					card_bill_result_recharge_count.setText(StringUtilLNP.formatDoubleMinDigit(sinfo.getTotalRechargeAmt())+"元");
					card_bill_result_resume_count.setText(StringUtilLNP.formatDoubleMinDigit(sinfo.getTotalPayAmt())+"元");
				}
				//列表
				if(res!=null&&res.getTransDetail()!=null){
					if(add){
						tranDatas.addAll(res.getTransDetail());
						// Rows repeated between pages are removed while keeping their order.
						tranDatas = ListUtilLNP.removeDuplicateWithOrder(tranDatas);//去重
					}else{
						tranDatas=res.getTransDetail();
					}
				}
				adapter.replaceAll(tranDatas);
			}
			
			@Override
			public void onError(Exception ex, String msg) {
				ShowToast.showToast(mActivity, msg);
			}
			
			@Override
			public void onFinal() {
				super.onFinal();
				if (mListView != null) {
					mListView.onRefreshComplete();
				}
				closeLoading();
			}
		});
    }
    
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 2：上拉加载更多
            if (mListView.getRefreshType() == 2) {
                // The next page index comes from the loaded count, e.g. 10 rows give 10 / 10 + 1 =
                // 2 and 25 rows give 3.
                getBillResultList(false, true, tranDatas.size() / 10 + 1, 10);
            }
            // 1：下拉刷新
            if (mListView.getRefreshType() == 1) {
            	// Pull-down asks for page 0 again and replaces every row.
            	getBillResultList(false, false, 0, 10);
            }
        }
    };
    
    @Override
    public void onClick(View v) {
    }
    
    @Override
    public void start() {
    	// Only the first load shows the loading dialog; refreshes rely on the list's own
    	// indicator.
    	getBillResultList(true, false, 0, 10);
    }
    
}
