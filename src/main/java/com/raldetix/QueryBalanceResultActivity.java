/*
 * Shows a card balance result that arrives through the intent, using one of two layouts. When a
 * "thresholdValue" extra is present, layout_one is shown together with a month and two amounts
 * split out of that value; otherwise layout_two is shown. Balance, card number and a formatted
 * transaction time are written into whichever layout is visible. The title's return area closes
 * the screen, while back and btnLeft start MainActivity.
 */
package com.raldetix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 展示余额查询结果activity
 *
 */
public class QueryBalanceResultActivity extends BaseActivity
{
	//余额
	private String balance;
	//卡号
	private String cardNum;
	private String thresholdValue;
	private LinearLayout layout_one,layout_two;
	private Button btnBalace;
	/**
	 * 展示用户余额
	 */
	private TextView tvShowBalanceInfo;
	/**
	 * 展示用户卡号
	 */
	private TextView tvShowBalanceCardnum;
	/**
	 * 展示交易时间
	 */
	private TextView tvShowBalanceTime;

	/**
	 * 展示用户余额
	 */
	private TextView tvShowBalanceInfo_two;
	/**
	 * 展示用户卡号
	 */
	private TextView tvShowBalanceCardnum_two;
	/**
	 * 展示交易时间
	 */
	private TextView tvShowBalanceTime_two;

	/**
	 * 展示查询时间
	 */
	private TextView tvTime,tvBusNum,tvMetroNum;

	@Override
	protected void setLayoutView()
	{
		super.setLayoutView();
		setContentView(R.layout.activity_query_balance_result);
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();

		layout_one = (LinearLayout) findViewById(R.id.layout_one);
		layout_two = (LinearLayout) findViewById(R.id.layout_two);
		
		//余额
		tvShowBalanceInfo = (TextView) findViewById(R.id.balance_search_result_balance_info);
		
		//卡号
		tvShowBalanceCardnum = (TextView) findViewById(R.id.balance_search_result_balance_cardnumber);

		//交易时间
		tvShowBalanceTime = (TextView) findViewById(R.id.balance_search_result_balance_time);

		//展示用户余额
		tvShowBalanceInfo_two = (TextView) findViewById(R.id.balance_search_result_balance_info_two);

		//展示用户卡号
		tvShowBalanceCardnum_two = (TextView) findViewById(R.id.balance_search_result_balance_cardnumber_two);

		//展示交易时间
		tvShowBalanceTime_two = (TextView) findViewById(R.id.balance_search_result_balance_time_two);

		//展示查询时间
		tvTime = (TextView) findViewById(R.id.balance_search_result_time);

		//展示公交充值金额
		tvBusNum = (TextView) findViewById(R.id.balance_search_result_busNum);

		//展示地铁充值金额
		tvMetroNum = (TextView) findViewById(R.id.balance_search_result_metroNum);

		String tmpBalance = getResources().getString(R.string.balance_search_result_balance_info);
		String tmpCardNumber = getResources().getString(R.string.balance_search_result_balance_cardnumber);
		String tmpTime = getResources().getString(R.string.balance_search_result_balance_time);

		Intent intent = getIntent();
		balance = intent.getStringExtra("balance");
		cardNum = intent.getStringExtra("cardNum");
		thresholdValue = intent.getStringExtra("thresholdValue");

		if(!TextUtils.isEmpty(thresholdValue)) {
			layout_one.setVisibility(View.VISIBLE);
			layout_two.setVisibility(View.GONE);

			// thresholdValue must hold at least three "&"-separated parts, with the first at least
			// four characters long, or the indexing and substring calls below throw.
			String[] sourceStrArray = thresholdValue.split("&");

			String month = sourceStrArray[0];
			// The first four characters are read as a two-digit year followed by a two-digit
			// month. "20" is prefixed and a dash inserted between them, giving the form yyyy-MM.
			String time = "20" + month.substring(0, 2) + "-" + month.substring(2, 4);
			tvTime.setText(time);

			// The second and third parts are shown as they are, with no parsing or number
			// formatting.
			tvBusNum.setText(sourceStrArray[1]);
			tvMetroNum.setText(sourceStrArray[2]);
		} else {
			layout_two.setVisibility(View.VISIBLE);
			layout_one.setVisibility(View.GONE);
		}

		String queryTime = intent.getStringExtra("tranTime");
		// YYYYMMDDhhmmss --> yyyy-MM-dd HH:mm:ss
		if (queryTime == null || "".equals(queryTime))
		{
			tmpTime = DateUtil.getFormatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			try
			{
				tmpTime = DateUtil.getFormatDate(sdf.parse(queryTime), "yyyy-MM-dd HH:mm:ss");
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		// 设置余额信息
		tmpBalance = tmpBalance.replace("#", balance);
		// 设置卡号
		tmpCardNumber = tmpCardNumber.replace("*", cardNum);


		// This repeats the test above, so the values land in the layout that was made visible.
		if(!TextUtils.isEmpty(thresholdValue)) {
			tvShowBalanceInfo.setText(balance + " 元");

			tvShowBalanceCardnum.setText(cardNum);

			tvShowBalanceTime.setText(tmpTime);

		} else {
			tvShowBalanceInfo_two.setText(balance + " 元");

			tvShowBalanceCardnum_two.setText(cardNum);

			tvShowBalanceTime_two.setText(tmpTime);

		}

		// The title's return area only finishes this activity, unlike back and btnLeft, which
		// start MainActivity.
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
		super.onClick(v);
		// BaseActivity handles the click first; then a tap on btnLeft also starts MainActivity.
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
