/*
 * Shows a shop's recharge orders and a second list of fly-charge orders, each in its own tab,
 * filtered by a start and end date the user picks in dialogs. Before each query, setSearchParam
 * copies the two date labels into timeDate and endTimeDate. The list views page through results
 * ten rows at a time, and a pull-to-refresh listener either reloads the first page or appends the
 * next one. Paid fly-charge rows can start a charge call, and shop rows can open a complaint
 * screen. A Handler takes NFC card reads from onNewIntent or nfcAddRecharge and, when
 * needAddRecharge is set, checks the card against checkShopOrder before starting a supplementary
 * recharge.
 */
package com.raldetix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.Dict;
import com.raldetix.bean.apiParamBean.ComplaintParam;
import com.raldetix.bean.apiParamBean.FlychargeChargeParam;
import com.raldetix.bean.apiParamBean.FlychargeQueryOrderListParam;
import com.raldetix.bean.apiParamBean.ShopTradeDetailParam;
import com.raldetix.bean.apiResultBean.FlychargeQueryOrderListResult;
import com.raldetix.bean.apiResultBean.ShopOrder;
import com.raldetix.bean.apiResultBean.ShopTradeDetailResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.interfacz.DialogThreeInterfaceLNP;
import com.raldetix.interfacz.OnCheckTokenListener;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.DialogManager;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.evvonix.nfclibrary.NfcBalance;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.ComplaintSubmit;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeChargeResult;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen controller; the two tabs share the date fields, while each tab has its own list, adapter
 * and running flag.
 */
public class ShopTradeSearchActivity extends BaseActivity implements
        OnClickListener,DatePicker.OnDateChangedListener {
    
    private Activity mActivity;
    @ViewInject(R.id.shop_trade_search_date_et)
    private TextView shop_trade_search_date_et;
    @ViewInject(R.id.shop_trade_search_end_date_et)
	private TextView shop_trade_search_end_date_et;
    @ViewInject(R.id.shop_trade_search_lv)
	private PullToRefreshListView shop_trade_search_lv;
    @ViewInject(R.id.shop_trade_search2_lv)
	private PullToRefreshListView shop_trade_search2_lv;
	/**
	 * Rows behind the recharge-order adapter; a page load either appends to this list or replaces
	 * the reference with the server's list.
	 */
	List<ShopOrder> list;
	/**
	 * Rows behind the fly-charge adapter, kept the same way as list.
	 */
	List<FlychargeQueryOrderListResult.FlychargeQueryOrderListItem> list2;
	private BaseQuickAdapter adapter;
	private BaseQuickAdapter adapter2;
	/**
	 * Start and end dates sent to the server, overwritten from the two labels by setSearchParam
	 * before every query.
	 */
	private String timeDate;
	private String endTimeDate;
	/**
	 * Dates chosen in the picker dialogs, in yyyy-MM-dd, copied into the labels only when a dialog
	 * is confirmed.
	 */
	private String dateTimeString;
	private String endTimeString;
	/**
	 * 0 while the start-date dialog is the last one opened and 1 for the end-date dialog;
	 * onDateChanged reads it to pick the string to update.
	 */
	private int startOrEnd=0;
	private DatePicker dPicker;
	
	private Dialog mDialog;
	private LayoutInflater mInflater;
	private View numberView;
	private ILNPApi lnpApi;
    @ViewInject(R.id.shop_trade_search_btn)
	private Button shop_trade_search_btn;

    @ViewInject(R.id.bp_order_list_type1_tv)
    private TextView bp_order_list_type1_tv;
    @ViewInject(R.id.bp_order_list_type2_tv)
    private TextView bp_order_list_type2_tv;
    @ViewInject(R.id.shop_trade_frameLayout1)
    private FrameLayout shop_trade_frameLayout1;
    @ViewInject(R.id.shop_trade_frameLayout2)
    private FrameLayout shop_trade_frameLayout2;
	
	/**
	 * True while a recharge-order request is between onStart and onFinal; the search button
	 * ignores clicks while this or isSubmitRunning2 is set.
	 */
	boolean isSubmitRunning=false;
	boolean isSubmitRunning2=false;
	/**
	 * Set by nfcAddRecharge so that the next good card read in the handler goes on to the
	 * supplementary-recharge check, and cleared there after one use.
	 */
	private boolean needAddRecharge=false;
	private DialogView mDialogView;

	/**
	 * Options for the complaint spinner; position 0 (key "01") hides the extra layout, and key
	 * "02" requires a different card number in validate.
	 */
	private List<Dict> mList;

    public static void actionActivity(Activity mActivity){
		// CLEAR_TOP means that if this activity is already in the task, the activities above it
		// are closed instead of a second copy being stacked.
		Intent mIntent=new Intent(mActivity,ShopTradeSearchActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(mIntent);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shop_trade_search);
	}

	@Override
	public void init() {
	    mActivity = this;
        x.view().inject(this);
		lnpApi =new LNPApiImpl(mActivity);
		mInflater = LayoutInflater.from(mActivity);
		list = new ArrayList<>();
		list2 = new ArrayList<>();

		// Fly-charge rows. The server amount is divided by 100, so "1500" shows as 15, and the pay
		// time is reformatted from yyyyMMddHHmmss.
		shop_trade_search2_lv.getRefreshableView().setAdapter(adapter2 = new QuickAdapter<FlychargeQueryOrderListResult.FlychargeQueryOrderListItem>(mActivity,R.layout.item_shop_trade_detail_2,list2) {
			@Override
			protected void convert(BaseAdapterHelper helper, final FlychargeQueryOrderListResult.FlychargeQueryOrderListItem item) {
				helper.setText(R.id.shop_trade_detail_ordernumber_tv, item.lntOrderNum);
				helper.setText(R.id.shop_trade_detail_cardnumber_tv,item.cardNo);//卡号
				helper.setText(R.id.shop_trade_detail_money_tv, StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(item.orderAmt)/100));
				helper.setText(R.id.shop_trade_detail_time_tv, TimeUtilLNP.stringToString(item.payTime,"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss"));
				helper.setVisible(R.id.shop_trade_detail_paytype_tv,!StringUtilLNP.isEmpty(item.payType));
				if(!StringUtilLNP.isEmpty(item.payType)){
					// Maps pay-type codes "02", "03" and "04" to labels; any other non-empty code
					// shows empty brackets.
					helper.setText(R.id.shop_trade_detail_paytype_tv,"（"+(item.payType.equals("02") ? "支付宝":(item.payType.equals("03") ? "微信":(item.payType.equals("04") ? "银联":"")))+"）");
				}
				helper.setVisible(R.id.shop_trade_detail_success_tv,true);
				// orderState must not be null, since equals is called on it directly; unknown
				// states hide the status label.
				if(item.orderState.equals("01")){
					helper.setText(R.id.shop_trade_detail_success_tv, "已提交");
				}else if(item.orderState.equals("02")){
					helper.setText(R.id.shop_trade_detail_success_tv, "已支付");
				}else if(item.orderState.equals("-2")){
					helper.setText(R.id.shop_trade_detail_success_tv, "已完成");
				}else{
					helper.setVisible(R.id.shop_trade_detail_success_tv,false);
				}
				// Only paid ("02") orders get a live recharge button. Other rows clear the
				// listener and hide the button, because the list view can reuse a row view that
				// showed a paid order.
				if(item.orderState.equals("02")){
				    helper.setOnClickListener(R.id.item_shop_trade_recharge_tv, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            flyChargeCharge(item.lntOrderNum,item.orderAmt);
                        }
                    });
                    helper.setVisible(R.id.item_shop_trade_recharge_tv,true);
                }else{
				    helper.setOnClickListener(R.id.item_shop_trade_recharge_tv, null);
                    helper.setVisible(R.id.item_shop_trade_recharge_tv,false);
                }

				helper.setVisible(R.id.item_shop_trade_handle_tv,false);
			}
		});

		// Recharge-order rows use the same item layout but never show the recharge button.
		shop_trade_search_lv.getRefreshableView().setAdapter(adapter = new QuickAdapter<ShopOrder>(mActivity,R.layout.item_shop_trade_detail_2,list) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ShopOrder item) {
				helper.setText(R.id.shop_trade_detail_ordernumber_tv, item.getOrderNumber());
				helper.setText(R.id.shop_trade_detail_cardnumber_tv,item.getCardNumber());//卡号
				helper.setText(R.id.shop_trade_detail_money_tv, StringUtilLNP.formatDoubleMinDigit(item.getMoney()));
				helper.setText(R.id.shop_trade_detail_paytype_tv,"（"+item.getPayTypeString()+"）");
				helper.setVisible(R.id.shop_trade_detail_paytype_tv,!StringUtilLNT.isEmpty(item.getPayTypeString()));
				helper.setText(R.id.shop_trade_detail_time_tv, item.getPayTime());
				helper.setText(R.id.shop_trade_detail_success_tv, item.getOrderStatusString());
				helper.setOnClickListener(R.id.item_shop_trade_recharge_tv, null);
				helper.setVisible(R.id.item_shop_trade_recharge_tv,false);
				// The && binds tighter than ||, so the handle button shows when appeal is
				// non-zero, or when bcFlag is non-empty and equals "1".
				helper.setVisible(R.id.item_shop_trade_handle_tv,(item.getAppeal()!=0 || !StringUtilLNP.isEmpty(item.getBcFlag()) && item.getBcFlag().equals("1")));
				helper.setOnClickListener(R.id.item_shop_trade_handle_tv, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The amount goes to the complaint screen as a whole number of hundredths,
                        // e.g. 12.5 becomes "1250".
                        goToComplaintActivity(item.getOrderNumber(),Math.round(item.getMoney()*100)+"",item.getCardNumber(),item.getOrderStatus());
                    }
                });
			}
		});

		// Default range runs from one day ago to now; only the yyyy-MM-dd part is shown, and
		// setSearchParam later reads that part back.
		timeDate= TimeUtilLNP.getdaysAgoString(1);
		endTimeDate= TimeUtilLNP.getCurrentTime();
		shop_trade_search_date_et.setText(TimeUtilLNP.stringToString(timeDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
		shop_trade_search_end_date_et.setText(TimeUtilLNP.stringToString(endTimeDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));

		// Foreground dispatch fields are filled only when the device supports NFC and it is
		// switched on; otherwise mNfcAdapter stays null and onResume skips dispatch.
		mNfcUtil = new NFCUtil(this);
		if (mNfcUtil.isSupportNFCFunction()) {
			if (!mNfcUtil.isNFCFFunctionOpen()) {
				ToastUtil.showToast(mActivity, "请开启NFC功能");
			} else {
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
			}
		}

		// Prompt dialog shown while waiting for the user to hold a card to the reader.
		mDialogView = new DialogView(this, getResources().getIdentifier(
				"lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");

		mList = new ArrayList<>();
		mList.add(new Dict("01","原卡补充"));
		mList.add(new Dict("02","换卡补充"));
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            // Only tech-discovered NFC intents are handled. Each one makes a fresh LntNfc, stored
            // in LNTReData.nfc where nfcAddRecharge later looks for it, and an NfcBalance wired to
            // handler.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                LNTReData.nfc = new LntNfc(this, new Handler(), intent);
                nfcBalance = new NfcBalance(this, handler);
            }
            else{
                return ;
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }

        // Failures while reading the card are swallowed, so a bad read simply produces no handler
        // message from this call.
        try{
            nfcBalance.onNewIntent(intent, "");

        }catch(Exception e){
        }

    }

    NfcAdapter mNfcAdapter;
    NFCUtil mNfcUtil;
    private PendingIntent mPendingIntent;
    @Override
    protected void onResume() {
        super.onResume();
        // mNfcAdapter is null when NFC is missing or off (see init), and no dispatch is enabled
        // then.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
    }

	/**
	 * Builds the complaint dialog; the right button sends the complaint only after validate
	 * passes, and closes the dialog only on that path.
	 */
	private void showComplaintDialog(final String orderNumber,final String cardNumber) {
		final DialogManager d = new DialogManager(mActivity);
        d.initDialog(25, 27, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                d.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                String contact =  d.getEditText1String();
                String phone =  d.getEditText2String();
                String remark =  d.getEditText3String();
                Dict dict =  (Dict)d.getSpinnerSelect();
				String cardnumber=d.getEditText4String();

                if(validate(contact, phone, remark,dict,cardnumber,cardNumber))
                {
                    ComplaintSubmit(orderNumber, contact, remark, phone, dict,cardnumber);
					d.cancelDialog();
                }
            }
            @Override
            public void back() {
                d.cancelDialog();
            }
        });
		d.setTextContent1("订单号:"+orderNumber);
		d.setSpinner(mActivity,mList);//spinner
		d.setEditText2String(GlobalVal.getGlobalVal(mActivity).getPhone() );

		d.setSpinnerOnItemSelectListner(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id) {
				// Position 0 is the first mList entry (key "01"), which needs no second card
				// number, so the extra input layout is hidden.
				if(position==0)
				{
					d.setLayoutVisible(false);
				}
				else
					d.setLayoutVisible(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		} );
        d.showDialog();
	}

	private void goToComplaintActivity(String orderNumber,String money,String cardnumber,String existType){
		// Opens the complaint screen with the order data, the current system time and the
		// logged-in user name as extras.
		String time = TimeDataUtil.getSysTime();
		Intent intent=new Intent(this, ComplaintSubmit.class);
		intent.putExtra("order", orderNumber);//订单号
		intent.putExtra("time", time);//系统时间
		intent.putExtra("amount", money);//充值金额
		intent.putExtra("card", cardnumber);
		intent.putExtra("username", GlobalVal.getGlobalVal(mActivity).getLoginName());
		intent.putExtra("orderstatus", existType);//充值状态
		startActivity(intent);
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns false, so only
	 * one message appears at a time.
	 */
	private boolean validate(String contact, String phone, String remark,Dict dict,String cardNumber,String orderCardNumber) {


		if(contact.length() == 0)
		{
			alertToast("请输入联系人");
			return false;
		}
		if(phone.length() == 0)
		{
			alertToast("请输入手机号码");
			return false;
		}
		if(!Verification.isMobile(mActivity,phone))
		{
			alertToast("请输入正确的手机号码");
			return false;
		}
		if(remark.length() == 0)
		{
			alertToast("请输入申诉事由");
			return false;
		}
		// Only handle type "02" needs a target card number.
		if(dict!=null&&dict.getKey().equals("02")&&cardNumber.length() == 0)
		{
			alertToast("请输入补充卡号");
			return false;
		}
		// Compares only the last ten characters, e.g. "12345678901234" becomes "5678901234", so
		// the two card numbers can differ in length and still count as the same card. Strings of
		// ten characters or fewer are compared as they are.
		if(dict!=null&&dict.getKey().equals("02")){
			try {
				if(cardNumber.length()>10)
					cardNumber=cardNumber.substring(cardNumber.length()-10,cardNumber.length());
				if(orderCardNumber.length()>10)
					orderCardNumber=orderCardNumber.substring(orderCardNumber.length()-10,orderCardNumber.length());
				if(cardNumber.equals(orderCardNumber))
				{
					alertToast("换卡补充,输入的卡号需要不一致");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 申诉处理
	 */
	private void ComplaintSubmit(final String orderNumber, final String contact, final String remark, final String phone, final Dict dict,final String cardnumber) {
		// Sends the complaint; the destination card is added only for type "02". On a success
		// result it opens the exception list screen and posts an event for anything listening for
		// exception changes.
		ComplaintParam complaintParam=new ComplaintParam();
		complaintParam.setOrderNumber(orderNumber);
		complaintParam.setContact(contact);
		complaintParam.setRemark(remark);
		complaintParam.setPhone(phone);
		complaintParam.setHandletype(dict.getKey());
        if(dict!=null&&dict.getKey().equals("02")){
			complaintParam.setDestcardnum(cardnumber);
		}
	    lnpApi.complaint(complaintParam,BaseSuccess.class,new BaseCallBack() {
            @Override
            public void onError(java.lang.Exception e, String msg) {
                alertToast(msg);
            }
            @Override
            public void onMsgComplete(Object obj, String msg) {
                BaseSuccess result = (BaseSuccess) obj;
                if(result.isSuccess()){
                    ExceptionHandleListActivity.actionActivity(mActivity);
                    EventBus.getInstatnce().post(new Event.ExceptionHandleEvent());
                }
            }
        });
	}
	
	/**
	 * Asks the server to charge a fly-charge order, with a loading overlay from onStart to
	 * onFinal.
	 */
	private void flyChargeCharge(final String lntOrderNum, final String orderAmt) {
		FlychargeChargeParam param =new FlychargeChargeParam();
		param.lntOrderNum = lntOrderNum;
		param.orderAmt = orderAmt;
		lnpApi.flychargeCharge(param,FlychargeChargeResult.class,new BaseCallBack() {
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
			public void onMsgComplete(Object obj, String msg) {
				alertToast("飞充成功");
				// After a successful charge the fly-charge list is reloaded from index 0, so the
				// row's state and button reflect the new status.
				getFlyChargeList(true,false,0,10);
			}
			@Override
			public void onError(java.lang.Exception e, String msg) {
				alertToast(msg);
			}
		});
	}


	/**
	 * index is the row offset to start from and offset is the page size; add chooses between
	 * appending and replacing.
	 */
	private void getFlyChargeList(boolean showLoading,final boolean add,int index,int offset){
		// Reads the labels first, so only dates confirmed in the dialogs reach the query.
		setSearchParam();
		FlychargeQueryOrderListParam param = new FlychargeQueryOrderListParam();
		// The yyyy-MM-dd dates are widened to cover both whole days, from " 00:00:01" on the start
		// day to " 23:59:59" on the end day.
		if( !StringUtilLNP.isEmpty(timeDate) )
			param.startDate=timeDate+" 00:00:01";
		if( !StringUtilLNP.isEmpty(endTimeDate) )
			param.endDate=endTimeDate+" 23:59:59";
		param.index=index;
		param.offset=offset;
		lnpApi.flychargeQueryOrderList(param,FlychargeQueryOrderListResult.class,new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning2=true;
				if(showLoading)
					showLoading();
			}
			@Override
			public void onFinal() {
				super.onFinal();
				// Stops the pull-to-refresh spinner whatever the outcome, so the list does not
				// stay in its refreshing state.
				if(shop_trade_search2_lv!=null)
					shop_trade_search2_lv.onRefreshComplete();
				isSubmitRunning2=false;
				closeLoading();
			}
			@Override
			public void onMsgComplete(Object obj, String msg) {
				FlychargeQueryOrderListResult result = (FlychargeQueryOrderListResult) obj;
				// When the result or its data is null, list2 keeps its old rows and the adapter is
				// refilled with them.
				if(result!=null&&result.data!=null)
				{
					if(add)
						list2.addAll(result.data);
					else
						list2=result.data;
				}
				// replaceAll runs after the list is updated, so appended pages show together with
				// the earlier rows.
				adapter2.replaceAll(list2);
				if(list2==null||list2.size()==0){
					alertToast("所选时间没有订单信息");
				}
			}
			// Errors leave the current rows in place; onFinal still clears the running flag and
			// the loading overlay.
			@Override
			public void onError(java.lang.Exception e, String msg) {
			}
		});
	}

	/**
	 * Same paging as getFlyChargeList but for shop trades, with fixed trade type "1" and the
	 * unpaid flag set.
	 */
	private void getShopTradeList1(boolean showLoading,final boolean add,int index,int offset){
		setSearchParam();
		ShopTradeDetailParam param =new ShopTradeDetailParam();
		if( !StringUtilLNP.isEmpty(timeDate) )
			param.setStartTime(timeDate+" 00:00:01");
		if( !StringUtilLNP.isEmpty(endTimeDate) )
			param.setEndTime(endTimeDate+" 23:59:59");
		param.setIndex(index);
		param.setOffset(offset);
		param.setTradeType("1");
		param.setTradeTypeString("充值");
		param.setUnpaidFlag("1");
		lnpApi.queryShopTradeSearch(param,ShopTradeDetailResult.class,new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning=true;
				if(showLoading)
					showLoading();
			}
			@Override
			public void onFinal() {
				super.onFinal();
				if(shop_trade_search_lv!=null)
					shop_trade_search_lv.onRefreshComplete();
				isSubmitRunning=false;
				closeLoading();
			}
			@Override
			public void onMsgComplete(Object obj, String msg) {
				ShopTradeDetailResult result = (ShopTradeDetailResult) obj;
				// A null result keeps the old rows. Otherwise add decides between appending the
				// page and taking the returned list as the new backing list.
				if(result!=null&&result.getOrderList()!=null)
				{
					if(add)
						list.addAll(result.getOrderList());
					else
						list=result.getOrderList();
				}
				adapter.replaceAll(list);
				if(list==null||list.size()==0){
					alertToast("所选时间没有订单信息");
				}
			}
			@Override
			public void onError(java.lang.Exception e, String msg) {
			}
		});
	}
    // 刷新类型 2: 上拉加载更多, 1: 下拉刷新
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        // Type 2 loads the next page starting at the current row count, e.g. index 10 after one
        // page of 10; type 1 reloads from 0.
        public void onRefresh() {
         	 if(shop_trade_search_lv.getRefreshType()== 2){
				 getShopTradeList1(false,true,list.size(),10);
					}
            if(shop_trade_search_lv.getRefreshType()==1){
                getShopTradeList1(false,false,0,10);
            }
        }
    };
	/**
	 * Same paging rule for the fly-charge list, using list2's size as the next index.
	 */
	PullToRefreshBase.OnRefreshListener mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			if(shop_trade_search2_lv.getRefreshType()== 2){
				getFlyChargeList(false,true,list2.size(),10);
			}
			if(shop_trade_search2_lv.getRefreshType()==1){
				getFlyChargeList(false,false,0,10);
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private void showNumberPicker() {
		// Each call inflates a new dialog and replaces mDialog and dPicker, which onDateChanged
		// reads.
		numberView = mInflater.inflate(R.layout.dialog_time_picker, null);
		mDialog = new Dialog(mActivity,R.style.myDialogTheme);
		mDialog.setContentView(numberView);
        ((TextView)numberView.findViewById(R.id.dialog_title)).setText("请选择时间");
		dPicker = (DatePicker) numberView.findViewById(R.id.date_numberpicker);
		startOrEnd=0;
		Calendar c = Calendar.getInstance();
		// The first time, this falls back to a full date-time string; parse(String) reads only the
		// leading yyyy-MM-dd part and ignores the rest.
		String time = dateTimeString == null ? TimeUtilLNP.getdaysAgoString(1):dateTimeString;
		SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd" );
		Date date = new Date();
		// If parsing fails, date stays at the current moment, so the picker opens on today.
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		dPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), this);
		// Set before any change so that confirming without touching the picker still writes a
		// valid date into the label.
		dateTimeString = TimeUtilLNP.getStringDate(c.getTime().getTime(), "yyyy-MM-dd");

		Button cancelBtn = (Button) numberView.findViewById(R.id.dialog_btn_left);
		Button sureBtn = (Button) numberView.findViewById(R.id.dialog_btn_right);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
                // The start label is updated only on confirm, and the query reads the label, not
                // dateTimeString.
                shop_trade_search_date_et.setText(dateTimeString);
			}
		});
		mDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	private void showEndTimeNumberPicker() {
		numberView = mInflater.inflate(R.layout.dialog_time_picker, null);
		mDialog = new Dialog(mActivity,R.style.myDialogTheme);
		mDialog.setContentView(numberView);
		((TextView)numberView.findViewById(R.id.dialog_title)).setText("请选择时间");
		dPicker = (DatePicker) numberView.findViewById(R.id.date_numberpicker);
		// Marks the end date as the target for onDateChanged; a new end dialog defaults to today
		// when no end date has been picked yet.
		startOrEnd=1;
		Calendar c = Calendar.getInstance();
		String time = endTimeString == null ? TimeUtilLNP.getTodayString():endTimeString ;
		SimpleDateFormat format = new SimpleDateFormat ( "yyyy-MM-dd" );
		Date date = new Date();
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		dPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), this);
		endTimeString = TimeUtilLNP.getStringDate(c.getTime().getTime(), "yyyy-MM-dd");

		Button cancelBtn = (Button) numberView.findViewById(R.id.dialog_btn_left);
		Button sureBtn = (Button) numberView.findViewById(R.id.dialog_btn_right);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				// The end label is updated only on confirm, like the start dialog.
				shop_trade_search_end_date_et.setText(endTimeString);
			}
		});
		mDialog.show();
	}

	@Override
	public void initListeners() {
		shop_trade_search_btn.setOnClickListener(this);
        shop_trade_search_lv.setOnRefreshListener(mOnRefreshListener);
		shop_trade_search2_lv.setOnRefreshListener(mOnRefreshListener2);
		shop_trade_search_date_et.setOnClickListener(this);
		shop_trade_search_end_date_et.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			   finish();
			}
		});
        bp_order_list_type1_tv.setOnClickListener(this);
        bp_order_list_type2_tv.setOnClickListener(this);
	}

	@Override
	public void start() {
		// The recharge-order tab is shown and loaded first.
		showLayout1();
	}

	/**
	 * Highlights tab 1, loads its first page with the loading overlay and shows only its frame.
	 */
	private void showLayout1() {
        setType(bp_order_list_type1_tv);
        getShopTradeList1(true,false,0,10);
        shop_trade_frameLayout1.setVisibility(View.VISIBLE);
		shop_trade_frameLayout2.setVisibility(View.GONE);
    }

	/**
	 * Highlights tab 2, loads the first fly-charge page and shows only its frame.
	 */
	private void showLayout2() {
        setType(bp_order_list_type2_tv);
        getFlyChargeList(true,false,0,10);
		shop_trade_frameLayout1.setVisibility(View.GONE);
		shop_trade_frameLayout2.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives card-read results. what 0 carries the card data and what 1 an error message, which
	 * also marks the card type "00".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						String strCardNumber = msg.obj.toString();// 卡号
						// A good read marks the card type "01", which nfcAddRecharge needs before
						// it will re-read a card that is already connected.
						if (parserCardNumber(strCardNumber)) {
							LNTReData.cardType="01";
							if (mDialogView.isShowing())
								mDialogView.dismiss();

							if(needAddRecharge){
								needAddRecharge=false;
								if(checkShopOrder!=null) {
									// The card matches if it equals the order's card number or
									// "510000" plus characters 8 to 17 of the read id. Ids shorter
									// than 18 characters throw here, and the outer catch drops the
									// message.
									if(!checkShopOrder.getCardNumber().equals(LNTReData.nfc_ljid)&&!checkShopOrder.getCardNumber().equals("510000"+LNTReData.nfc_ljid.substring(8, 18))){
										ShowToast.showToast(mActivity,"您的卡号与需要补充的订单卡号不一致");
									}else{
										startNfcAddCharge(checkShopOrder.getOrderNumber());
									}
								}
							}
						}
						break;

					case 1:
						LNTReData.cardType="00";
						String message = msg.obj.toString();
						showToast(message);
						break;
				}
			} catch (Exception e) {
			}
		}

		;
	};


	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private NfcBalance nfcBalance;
	/**
	 * Returns true when verificationData returns false for the parsed text; the id is then taken
	 * after the first colon if one exists, e.g. "x:123" gives "123".
	 */
	private boolean parserCardNumber(String strCardNumber) {

		LNTReData.LntLog("NFC", "strCardNumber = " + strCardNumber);

		String itemMsg = "";

		itemMsg = JsonUtil.parserString(strCardNumber);

		if (!Verification.verificationData(itemMsg)) {
			if (itemMsg.contains(":")) {
				String[] cardinfo = itemMsg.split(":");
				itemMsg = cardinfo[1];
			}
			LNTReData.nfc_ljid = itemMsg;
			// The id is kept both in LNTReData.nfc_ljid, which the handler compares against the
			// order, and as a stored string.
			LNTReData.putString("nfc_lj_cardid", itemMsg);
			return true;
		} else {
			Toast.makeText(
					this,
					getString(CPResourceUtil
							.getStringId(this.getApplicationContext(),
									"lntsdk_connect_read_card_no_fail")),
					Toast.LENGTH_LONG).show();
			return false;
		}

	}

	/**
	 * Sets needAddRecharge first so that the handler's next card read continues the add-charge
	 * flow.
	 */
	private void nfcAddRecharge(){
		needAddRecharge=true;
		if (null != LNTReData.nfc) {
			// When a card is already connected and resets, the stored intent is read again right
			// away; otherwise the prompt asks the user to hold the card to the reader and
			// onNewIntent does the read.
			if (LNTReData.nfc.NfcReset()) {
				LNTReData.nfc.nfcClose();
				// Re-reading is allowed only after an earlier good read set the card type to "01";
				// otherwise an NFC error toast is shown.
				if(LNTReData.cardType.equals("01")){
					nfcBalance = new NfcBalance(this, handler);
					try {
						nfcBalance.onNewIntent(LNTReData.nfc.getIntent(), "");
					} catch (Exception e) {
					}
				}else{
					Toast.makeText(this,getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_nfc_error")), Toast.LENGTH_LONG).show();
				}
			} else {
				mDialogView.show();
			}
		} else {
			mDialogView.show();
		}
	}

    /**
     * Three-button chooser for the supplementary order method; left uses NFC, middle uses
     * Bluetooth and right closes. The first radio option is checked by default.
     */
    private void showRechargeNoticeDialog(List<String> list) {
        final DialogManager d = new DialogManager(this);
        d.initThreeBtnDialog(27, 29, new DialogThreeInterfaceLNP() {

            @Override
            public void clickLeftBtn() {
                nfcAddRecharge();
                d.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                d.cancelDialog();
            }

            @Override
            public void clickMidBtn() {
                bleRecharge();
                d.cancelDialog();
            }

            @Override
            public void back() {
                d.cancelDialog();
            }
        });
        d.setTitle("请选择补充订单方式");
        d.setDict(list,R.layout.item_three_radiogroup);
        d.checkRadioButton(0);
        d.showDialog();
    }

	private ShopOrder checkShopOrder;

    private void startNfcAddCharge( final String orderNumber){
        // connection_type must be set before setConnectTypeCode and startRechargeActivity, since
        // both read it.
        connection_type=201;
        setConnectTypeCode();
        RechargeTypeActivity.loginBeforeCharge(ShopTradeSearchActivity.this, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                startRechargeActivity("add_recharge",orderNumber);
            }

            @Override
            public void onFail(String s) {

            }
        });

    }

	private int connection_type;
	// 根据连接方式设置 connecttype
	private void setConnectTypeCode() {
		// Values below 200 leave connecttype unchanged; 201 and 203 give "2", and 200, 202 and
		// anything from 204 up give "3".
		LNTReData.connect_type = connection_type;
		if (connection_type == 200) {
			LNTReData.connecttype = "3";
		} else if (connection_type == 201) {
			LNTReData.connecttype = "2";
		} else if (connection_type == 202) {
			LNTReData.connecttype = "3";
		} else if (connection_type == 203) {
			LNTReData.connecttype = "2";
		} else if (connection_type == 204) {
			LNTReData.connecttype = "3";
		} else if (connection_type > 204) {
			LNTReData.connecttype = "3";
		}
	}

    /**
     * The recharge screen receives the mode string, the current connection_type and the order
     * number as extras.
     */
    private void startRechargeActivity( String type,String orderNumber) {
        Intent intent = new Intent(ShopTradeSearchActivity.this,
                RechargeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("connection_type", connection_type);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    @Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Reads the date from dPicker, not from the callback arguments; both refer to the picker
		// this activity passed itself to in init.
		c.set(dPicker.getYear(), dPicker.getMonth(),dPicker.getDayOfMonth());
		if (startOrEnd==0) {
            dateTimeString = TimeUtilLNP.getStringDate(c.getTime().getTime(), "yyyy-MM-dd");
        } else {
            endTimeString = TimeUtilLNP.getStringDate(c.getTime().getTime(), "yyyy-MM-dd");
        }
	}

	private boolean isLoading;

    /**
	 * 蓝牙充值补充
	 */
    private void bleRecharge() {
        // isLoading blocks repeated taps while a token check is running; onLoading keeps it up to
        // date and closes the overlay when it turns false.
        if (isLoading) return;
        showLoading(true);
        StaticActivity.checkToken(mActivity, new OnCheckTokenListener() {
            @Override
            public void onSuccess() {
				startBLeRecharge();
            }

            @Override
            public void onLoading(boolean b) {
				isLoading=b;
                if(!isLoading) closeLoading();
            }
        });
    }

	/**
	 * After the pre-charge login succeeds, this opens the recharge-type screen with type 4; on
	 * failure it does nothing.
	 */
	private void startBLeRecharge() {
			RechargeTypeActivity.loginBeforeCharge(mActivity, new AppRegisterCallbackInterface() {
				@Override
				public void onSuccess() {
					Intent intent = new Intent(mActivity, RechargeTypeActivity.class);
					intent.putExtra("type",4);
					startActivity(intent);
				}

				@Override
				public void onFail(String s) {

				}
			});
    }

    /**
     * Resets both tabs to the plain style before highlighting the chosen one, so exactly one tab
     * stays highlighted.
     */
    private void setType(TextView textView) {
        bp_order_list_type1_tv.setTextColor(Color.parseColor("#333333"));
        bp_order_list_type2_tv.setTextColor(Color.parseColor("#333333"));
        bp_order_list_type1_tv.setBackground(null);
        bp_order_list_type2_tv.setBackground(null);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundColor(Color.parseColor("#38ace5"));
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_order_list_type1_tv://充值记录
            showLayout1();
			break;
		case R.id.bp_order_list_type2_tv://飞充充值记录
            showLayout2();
			break;
		case R.id.shop_trade_search_btn:
			// A search is ignored while either list has a request running, and it reloads only the
			// visible tab from index 0.
			if(isSubmitRunning||isSubmitRunning2)
				return;
			if(shop_trade_frameLayout1.getVisibility()==View.VISIBLE)
				getShopTradeList1(true,false,0,10);
			else
				getFlyChargeList(true,false,0,10);
			break;
		case R.id.shop_trade_search_date_et:
        	showNumberPicker();
			break;
		case R.id.shop_trade_search_end_date_et:
			showEndTimeNumberPicker();
			break;
		}
	}

 

	/**
	 * Copies the trimmed label text, so the queries always use dates in yyyy-MM-dd.
	 */
	private void setSearchParam() {
		timeDate = shop_trade_search_date_et.getText().toString().trim();
		endTimeDate = shop_trade_search_end_date_et.getText().toString().trim();
	}
	
}
