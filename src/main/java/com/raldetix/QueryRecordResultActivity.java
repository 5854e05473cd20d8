/*
 * Lists the transaction records handed over in the intent's "records" extra, using a RecordAdapter
 * set up with the "type" extra. The title's return area finishes the screen, while back and
 * btnLeft start MainActivity.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.adapter.RecordAdapter;
import com.raldetix.util.LogUtil;

import java.util.ArrayList;

public class QueryRecordResultActivity extends BaseActivity
{
	private ListView transactionListView;
	private RecordAdapter adapter;
	
	private TextView tvBalance;

	@Override
	protected void setLayoutView()
	{
		super.setLayoutView();
		setContentView(R.layout.activity_query_record_result);
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		
		transactionListView = (ListView) findViewById(R.id.transaction_search_result_list_view);
		
		// 获取传入的交易记录数据
		Intent intent = getIntent();
		ArrayList tmpList = intent.getParcelableArrayListExtra("records");
		// -1 is the default when "type" is absent, so it marks a missing card type. If either
		// extra is missing, the list stays empty and only a log line is written.
		int cardType = intent.getIntExtra("type", -1); 
		if (tmpList != null && cardType != -1)
		{
			adapter = new RecordAdapter(mContext, tmpList, cardType);
			transactionListView.setAdapter(adapter);
		}
		else
		{
			LogUtil.d("获取交易记录列表失败");
		}

		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
	}
	


	@Override
	public void onClick(View v)
	{
		// This override does not call super.onClick, so BaseActivity's click handling does not run
		// for clicks routed here.
		if (v.getId() == R.id.btnLeft)
		{
			switchMainActivity();
		}
	}

	@Override
	public void onBackPressed()
	{

		switchMainActivity();
	}

	private void switchMainActivity()
	{

		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
	}

}
