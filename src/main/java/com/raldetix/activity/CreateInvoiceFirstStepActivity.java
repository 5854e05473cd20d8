/*
 * First screen of the invoice flow. The user picks a card number and a billable month, a bill is
 * created on the server for that pair, and on success the second step opens with both values.
 * start() fills records with billable months and cardNums with the user's bound cards, and the two
 * picker dialogs read only those lists, so each picker shows a toast until its request has
 * returned data. When the relate box is checked, a card-binding request is sent alongside bill
 * creation. An EmptyBillEvent on the event bus closes the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.CreateBillParam;
import com.raldetix.bean.apiParamBean.UserCardRelateParam;
import com.raldetix.bean.apiResultBean.QueryMonthResult;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建发票第一步
 */
public class CreateInvoiceFirstStepActivity extends BaseLoadCardActivity implements View.OnClickListener {
	private TextView select_month_tv,  notice_tv;
	private EditText input_card_num_tv;
	private CheckBox check_card_relate;
	private Button next_btn;
	private ImageView brown_im;
	private View input_card_num_layout;
	private Activity mActivity;
	/**
	 * Billable months appended by queryMonth; created empty in init, so the month picker reports
	 * no months until the request returns.
	 */
	private List<QueryMonthResult> records;
	/**
	 * Set only by a successful card query; before that it stays null.
	 */
	private List<UserCardRelateResult> datas;
	/**
	 * Card numbers taken from datas in the same order; null until the card query succeeds, which
	 * showNumDialog treats like an empty list.
	 */
	private List<String> cardNums;
	private ILNPApi lnpApi;
	/**
	 * Opens the screen with an empty card field; with CLEAR_TOP, screens stacked above an existing
	 * instance of this activity are closed.
	 */
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, CreateInvoiceFirstStepActivity.class);
		// 清楚入栈顺序
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	/**
	 * Same launch plus the CARD_NUM extra, which init copies into the card field.
	 */
	public static void actionActivity(Activity activity,String cardNum) {
		Intent intent = new Intent(activity, CreateInvoiceFirstStepActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("CARD_NUM", cardNum);
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_month_tv:
			showDateDialog();
			break;
		case R.id.input_card_num_layout:
			showNumDialog();
			break;
		case R.id.next_btn:
			createBill();
			break;
		case R.id.notice_tv:
			H5WebViewActivity.actionActivity(mActivity, "http://www.zhaoqingbus.com.cn/xlylb");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_invoice_step_first);
	}
	
	@Override
	public void nfcLoad(Intent intent) {
	}
	@Override
	public void init() {
		mActivity = this;
		lnpApi = new LNPApiImpl(this);
		select_month_tv =  (TextView) findViewById(R.id.select_month_tv);
		String cardNum = getIntent().getStringExtra("CARD_NUM");
		input_card_num_tv = (EditText) findViewById(R.id.input_card_num_tv);
		input_card_num_layout = findViewById(R.id.input_card_num_layout);
		// Prefills the card field only when the extra is present and non-empty; otherwise the
		// field keeps its layout text.
		if(!StringUtilLNP.isEmpty(cardNum)){
			input_card_num_tv.setText(cardNum);
		}
		check_card_relate = (CheckBox) findViewById(R.id.check_card_relate);
		next_btn = (Button) findViewById(R.id.next_btn);
		notice_tv= (TextView) findViewById(R.id.notice_tv);
		// The anchor only gives the text link styling; the click itself is handled by onClick for
		// notice_tv.
		String s3 = "3.线路说明：<a href=\"\">点击查看</a>";
		notice_tv.setText(Html.fromHtml(s3));
		records = new ArrayList<QueryMonthResult>();
		brown_im = (ImageView) findViewById(R.id.brown_im);
		initCard();
		// Registration lets onEventUI receive EmptyBillEvent; onDestroy unregisters it.
		EventBus.getInstatnce().register(this);
	}
	@Override
	public void initListeners() {
		select_month_tv.setOnClickListener(this);
		check_card_relate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		next_btn.setOnClickListener(this);
		input_card_num_layout.setOnClickListener(this);
		brown_im.setOnClickListener(this);
		notice_tv.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	/**
	 * @Description: 查询可开票的月份
	 */
	private void queryMonth() {
		// Each month string in the result is wrapped in a QueryMonthResult and appended to
		// records. Earlier entries are kept, not replaced.
		lnpApi.queryMonth("", String.class, new BaseCallBack() {

			@Override
			public void onMsgComplete(Object obj, String msg) {
				ArrayList<String> result = (ArrayList<String>) obj;
				for (String str : result) {
					QueryMonthResult queryMonthResult = new QueryMonthResult();
					queryMonthResult.setMonth(str);
					records.add(queryMonthResult);
				}
			}

			@Override
			public void onError(Exception e, String msg) {
				ShowToast.showToast(mActivity, msg);
			}

		});

	}
	
	
	
	/**
	 * @Description: 获取绑定卡信息
	 */
	private void getUserCardList() {
		// On success the whole result is kept in datas, and each entry's getLcn value is copied
		// into a new cardNums list.
		lnpApi.queryUserCard("", UserCardRelateResult.class, new BaseCallBack() {

			@Override
			public void onMsgComplete(Object obj, String msg) {
				ArrayList<UserCardRelateResult> result = (ArrayList<UserCardRelateResult>) obj;
				datas = result;
				cardNums = new ArrayList<String>();
				for (UserCardRelateResult str : datas) {
					cardNums.add(str.getLcn());
				}
			}

			@Override
			public void onError(Exception e, String msg) {
				// Unlike the month query, a failure here closes the screen after the toast.
				ShowToast.showToast(mActivity, msg);
				finish();
			}

		});
	}
	
	private void showNumDialog() {
		// Null means the card query has not succeeded yet, and empty means no bound cards; both
		// show the bind-first toast.
		if (cardNums == null || cardNums.size() ==0) {
			ShowToast.showToast(mActivity, "您还没绑定岭南通卡，请先绑定。");
			return;
		}
		final  DialogManager dialogManager = new DialogManager(mActivity);
		dialogManager.initDialog(26, 28,
				new DialogInterfaceLNP() {

					@Override
					public void clickLeftBtn() {
						dialogManager.cancelDialog();
					}

					@Override
					public void clickRightBtn() {
						// With nothing selected, the dialog stays open after a toast; otherwise
						// the chosen number replaces the card field text.
						String selectCardNum = dialogManager.getRadioCheckString();
						if (StringUtilLNP.isEmpty(selectCardNum)) {
							ShowToast.showToast(mActivity, "请选择卡号");
							return;
						}
						input_card_num_tv.setText(selectCardNum);
						dialogManager.cancelDialog();
					}

					@Override
					public void back() {
						dialogManager.cancelDialog();
					}
				});
		dialogManager.setTitle("请选择卡号");
		dialogManager.setDict(cardNums);
		dialogManager.showDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	/**
	 * Called through the event bus for EmptyBillEvent; the second step has the same handler, so
	 * both close together.
	 */
	public void onEventUI(Event.EmptyBillEvent event) {
		finish();
	}
	/**
	 * @Description: 创建账单并进入下一步
	 */
	private void createBill() {
		final String cardnum = input_card_num_tv.getText().toString().trim();
		final String month = select_month_tv.getText().toString().trim();
		if (StringUtilLNP.isEmpty(cardnum)) {
			ShowToast.showToast(mActivity,// activity
					"请输入卡号");// 提示内容
			return;
		}
		// Accepts lengths 8, 9, 10 or 16 only. For example, 12 characters fails because it is over
		// 10 and not 16, and 7 fails the lower bound.
		if ((cardnum.length()>10&&cardnum.length()!=16 )|| cardnum.length() < 8) {
			ShowToast.showToast(mActivity,// activity
					"请输入正确的岭南通卡号");// 提示内容
			return;
		}
		if (StringUtilLNP.isEmpty(month)) {
			ShowToast.showToast(mActivity,// activity
					"请选择月份");// 提示内容
			return;
		}
		CreateBillParam param = new CreateBillParam();
		param.setCardno(cardnum);
		param.setMonth(month);
		// The second step opens only after the bill is created. A failure shows a toast.
		lnpApi.createBill(param, BaseSuccess.class, new BaseCallBack() {
			
			@Override
			public void onMsgComplete(Object obj, String msg) {
				CreateInvoiceSecStepActivity.actionActivity(mActivity,cardnum,month);
			}
			
			@Override
			public void onError(Exception e, String msg) {
				ShowToast.showToast(mActivity, msg);
			}
		});
		
		// The bind request is sent right after createBill without waiting for it, so either
		// request can succeed while the other fails.
		if (check_card_relate.isChecked()) {
			UserCardRelateParam param1 = new UserCardRelateParam();
			param1.setCardNum(cardnum);
			lnpApi.userCardRelate(param1, UserCardRelateResult.class, new BaseCallBack() {

				@Override
				public void onMsgComplete(Object obj, String msg) {
					alertToast("绑定成功");
					// Notifies event-bus subscribers that a card was bound.
					EventBus.getInstatnce().post(new Event.UserCardEvent());
				}

				@Override
				public void onError(Exception e, String msg) {
					ShowToast.showToast(mActivity, msg);
				}

			});
		}
		
	}
	private void showDateDialog() {
		// Same empty guard as the card picker: records is empty until queryMonth succeeds.
		if (records == null || records.size() ==0) {
			ShowToast.showToast(mActivity, "没有可开票的月份");
			return;
		}
		// The picker lists months in the order the server returned them.
		List<String> dict = new ArrayList<String>();
		for (QueryMonthResult queryMonthResult : records) {
			dict.add(queryMonthResult.getMonth());
		}
		final  DialogManager dialogManager = new DialogManager(mActivity);
		dialogManager.initDialog(26, 28,
				new DialogInterfaceLNP() {

					@Override
					public void clickLeftBtn() {
						dialogManager.cancelDialog();
					}

					@Override
					public void clickRightBtn() {
						String selectMonth = dialogManager.getRadioCheckString();
						if (StringUtilLNP.isEmpty(selectMonth)) {
							ShowToast.showToast(mActivity, "请选择月份");
							return;
						}
						select_month_tv.setText(selectMonth);
						dialogManager.cancelDialog();
					}

					@Override
					public void back() {
						dialogManager.cancelDialog();
					}
				});
		dialogManager.setTitle("请选择月份");
		dialogManager.setDict(dict);
		dialogManager.showDialog();
	}

	@Override
	public void start() {
		 // Both requests run asynchronously, so either picker may be opened before its data has
		 // arrived.
		 queryMonth();
		getUserCardList();
	}
}
