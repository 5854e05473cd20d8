package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.FetchPayWayWithoutSeqParam;
import com.evvonix.rechargelibrary.bean.apiResult.FetchPayWayWithoutSeqResult;
import com.evvonix.rechargelibrary.impl.BalanceUtil;
import com.evvonix.rechargelibrary.impl.BleCardTypeCallBack;
import com.evvonix.rechargelibrary.impl.GlobalCallBackLNT;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.MoneyTextWatcher;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.WidgetUtilLNT;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.evvonix.rechargelibrary.view.RadioGroupEx;

import java.util.ArrayList;
import java.util.List;

/**
 *	充值页面
 */
public class RechargeActivity extends Activity {
	/** 视图  **/
	private TextView lntsdk_view_title,lntsdk_hint_one,lntsdk_hint_two,lntsdk_hint_three,lntsdk_hint_four;
	private Button mButton;
	private Spinner mSpinner;
	private ListView bc_list;
	private RadioGroupEx radioGroupEx;
	private EditText flyRechargeEt,goldRechargeEt;//flyRechargeEt飞充输入框   goldRechargeEt金充充值金额
   private TextView  redeemMoneyTextView,redeemPointTextView;//兑换充值
	private ImageView lntsdk_fly_recharge_brown_im;

	/** 数据  **/
	private int connection_type;//读卡方式
	private String username="";//用户名
	private int  queryOrderCount=0;
	public int widthPix;
	private String[] array;
	private String acctBalance;//余额
	
	/** 对象  **/
	private ILNTApi lntApi;
	private Activity mActivity;
	private NFCUtil mNfcUtil;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent; 
	private DialogView mDialogView;
	private DialogView mReComfirmView;
	private DialogWaitNfc mDialogWaitNfc;
	private DialogCollections mDialogShConnect;
	private View view_fr,view_cz,lntsdk_progress_layout;
	private LinearLayout view_bc,view_redeem,view_cj,view_cn;
	
    private ImageView mReadCardView,mChooseMoneyView,mPaymentView,mWriteCardView;// 圆环
    private View mPayReadLine,mPaymentLine,mWriteCardLine ;//画线
    private TextView mReadCardTextView,mChooseMoneyTextView,mPaymentTextView,mWriteCardTextView;//文字
    private String redeem_payfee;// 兑换充值的兑换费用（分）
    
    /**
	 * 初始化视图
	 */
	private void init() {
		// init reads mActivity, acctBalance, redeem_payfee and connection_type, so all of them
		// must be assigned before it runs. Otherwise the API gets a null context and the balance,
		// fee and read-mode branches below see default values.
		lntApi = new LNTApiImpl(mActivity);
		mSpinner = (Spinner) findViewById(getResources().getIdentifier(
				"lntsdk_spinner1", "id", this.getPackageName()));
		radioGroupEx = (RadioGroupEx) findViewById(getResources()
				.getIdentifier("lntsdk_radioGroupEx", "id",
						this.getPackageName()));
		mButton = (Button) findViewById(getResources().getIdentifier(
				"lntsdk_btn_lnt_recharge", "id", this.getPackageName()));
		lntsdk_progress_layout= findViewById(getResources().getIdentifier(
				"lntsdk_progress_layout", "id", this.getPackageName()));
		view_bc=(LinearLayout) findViewById(getResources().getIdentifier(
				"lntsdk_view_bc", "id", this.getPackageName()));
		view_cz= findViewById(getResources().getIdentifier(
				"lntsdk_view_cz", "id", this.getPackageName()));
		view_fr=findViewById(getResources().getIdentifier("lntsdk_fly_recharge_number_layout", "id",
						this.getPackageName()));
		view_cj=(LinearLayout) findViewById(getResources().getIdentifier(
				"lntsdk_gold_recharge_number_layout", "id", this.getPackageName()));	
		view_cn=(LinearLayout) findViewById(getResources().getIdentifier(
				"lntsdk_recharge_number_layout", "id", this.getPackageName()));
		view_redeem=(LinearLayout) findViewById(getResources().getIdentifier(
				"lntsdk_redeem_recharge_layout", "id", this.getPackageName()));
		redeemMoneyTextView=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_redeem_recharge_money_tv", "id",  this.getPackageName()));
		redeemPointTextView=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_redeem_recharge_point_tv", "id",  this.getPackageName()));
		
		lntsdk_view_title=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_view_title", "id",  this.getPackageName()));
		
		flyRechargeEt = (EditText)findViewById(getResources().getIdentifier(
				"lntsdk_fly_recharge_number_et", "id",  this.getPackageName()));
		
		goldRechargeEt = (EditText)findViewById(getResources().getIdentifier(
				"lntsdk_gold_recharge_number_et", "id",  this.getPackageName()));
		if(!StringUtilLNT.isEmpty(acctBalance)){
			// The balance is divided by 100 for display as a double, so "1050" shows as 10.5.
			goldRechargeEt.setText(""+StringUtilLNT.getDoubleValueOf(acctBalance)/100);
		}
		if(!StringUtilLNT.isEmpty(redeem_payfee)){
			// redeem_payfee is in fen and must parse as a number, because Double.parseDouble
			// throws on anything else. The (int) cast drops the fraction, so "1050" shows as 10
			// yuan.
			redeemMoneyTextView.setText((int) (Double.parseDouble(redeem_payfee)/100)+"元岭南通充值费");
			// Points are the fee in yuan times 240, rounded to no decimals. For example, "1050"
			// gives 10.5 * 240 = 2520 points.
			redeemPointTextView.setText(StringUtilLNT.formatDouble((StringUtilLNT.getDoubleValueOf(redeem_payfee)/100)*240, 0)+"移动积分");
		}
		goldRechargeEt.addTextChangedListener(new MoneyTextWatcher(goldRechargeEt));
		bc_list = (ListView)findViewById(getResources().getIdentifier(
				"lntsdk_bc_list", "id",  this.getPackageName()));
		lntsdk_hint_one=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_hint_one", "id",  this.getPackageName()));
		lntsdk_hint_two=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_hint_two", "id",  this.getPackageName()));
		lntsdk_hint_three=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_hint_three", "id",  this.getPackageName()));
		lntsdk_hint_four=(TextView) findViewById(getResources().getIdentifier(
				"lntsdk_hint_four", "id",  this.getPackageName()));
		lntsdk_fly_recharge_brown_im=(ImageView) findViewById(getResources().getIdentifier(
				"lntsdk_fly_recharge_brown_im", "id",  this.getPackageName()));
		
		
	
		  mReadCardView= (ImageView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_readcard_iv", "id",this.getPackageName()));
		  mChooseMoneyView= (ImageView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_choose_money_iv", "id",this.getPackageName()));
		  mPaymentView= (ImageView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_payment_iv", "id",this.getPackageName()));
		  mWriteCardView= (ImageView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_writecard_iv", "id", this.getPackageName()));
		  
		  mPayReadLine = findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_line", "id",this.getPackageName()));
		  mPaymentLine = findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_line2", "id",this.getPackageName()));
		  mWriteCardLine = findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_line3", "id",this.getPackageName()));
		  
		  DisplayMetrics dm =  new DisplayMetrics(); 
		  widthPix = getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
		 /** 屏幕的宽减去214dp后，平分成三段画线 **/
		  int lineWidth = (widthPix - AppUtilLNT.dip2px(mActivity, 214)) / 3;
		  
		  
		  mReadCardTextView = (TextView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_readcard_tv", "id",this.getPackageName()));
		  mChooseMoneyTextView = (TextView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_choose_money_tv", "id", this.getPackageName()));
		  mPaymentTextView = (TextView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_payment_tv", "id", this.getPackageName()));
		  mWriteCardTextView = (TextView) findViewById(getResources().getIdentifier(
				  "lntsdk_recharge_writecard_tv", "id", this.getPackageName()));
		  
		  setPaymentLine(lineWidth);
		  
		 // 单选按钮
		 int arraysId = CPResourceUtil.getArrayId(this,"lntsdk_cz_amount");
		 array = CPResourceUtil.getArrayStringById(this, arraysId);
		  
		  int marginDp = AppUtilLNT.dip2px(mActivity, 5);
		  int paddingDpw = AppUtilLNT.dip2px(mActivity, 5);
		  int paddingDph = AppUtilLNT.dip2px(mActivity, 3);
		  if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						final String arr = array[i];
						RadioButton mRadioButton = (RadioButton) LayoutInflater
								.from(mActivity).inflate(
										 CPResourceUtil.getLayoutId(mActivity,"lntsdk_custom_rb"), null);
						mRadioButton.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "lntsdk_rb_sel"));
						mRadioButton.setText(arr);
						// Each button's id is its index in the amount array. The id saved under
						// LNT_RADIO_CHECK_ID is read back as that index.
						mRadioButton.setId(i);
						RadioGroup.LayoutParams lp;
						
						lp = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.WRAP_CONTENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						lp.setMargins(marginDp, marginDp, marginDp, marginDp);
						mRadioButton.setLayoutParams(lp);
						mRadioButton.setPadding(paddingDpw, paddingDph, paddingDpw, paddingDph);
						radioGroupEx.addView(mRadioButton);
					}
				}
		  WidgetUtilLNT.onGlobal(radioGroupEx,new GlobalCallBackLNT() {
			
			@Override
			public void onGlobal() {
				// The left margin is half the free screen width, so the group is centred
				// horizontally.
				int raGroupWhiteMargin = (widthPix - radioGroupEx.getWidth()) / 2;
				 WidgetUtilLNT.setMarginLeft(radioGroupEx , raGroupWhiteMargin);
				int rows = radioGroupEx.getRowCount();//单选按钮   行数
				int layoutWidth = radioGroupEx.getWidth() ;//单选组   宽
				if(rows > 0){	
					//每块按钮左右间隔
					int magrinRb = (layoutWidth - AppUtilLNT.dip2px(mActivity, 100) * rows)/rows/2;
					int count = radioGroupEx.getChildCount();
					for (int i = 0; i < count; i++) {
						View childAt = radioGroupEx.getChildAt(i);
						if(childAt instanceof RadioButton){
							RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
									RadioGroup.LayoutParams.WRAP_CONTENT);
							lp.setMargins(magrinRb, marginDp, magrinRb, marginDp);
							childAt.setLayoutParams(lp);
						}	
					}	
				}
			  }
			});
		  
		  	// The preferences object is shared through LNTReData and created once, on first use.
		  	if(LNTReData.mShared==null){
				LNTReData.mShared = mActivity.getSharedPreferences("recharge_mac",Context.MODE_PRIVATE);
			}
		    String checkId =	LNTReData.mShared.getString("LNT_RADIO_CHECK_ID", "0");
			// The default "0" selects the first amount. A stored value that is not an integer
			// makes Integer.valueOf throw. An id with no matching button leaves nothing checked.
			radioGroupEx.check(Integer.valueOf(checkId));
		  
		   mNfcUtil=new NFCUtil(this);
		  /**
			 * 判断是否支持NFC功能及NFC是否打开
			 **/
		  if(connection_type==201){ 
				if (mNfcUtil.isSupportNFCFunction()) {
					if (!mNfcUtil.isNFCFFunctionOpen()) {
						showToast("lntsdk_recharge_open_nfc");
					}else{
						mNfcAdapter = mNfcUtil.getNfcAdapter();
						mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());
					}
				} else {
					showToast("lntsdk_no_nfc");
				}	
		  }
		  mDialogView = new DialogView(this, this.getResources().getIdentifier(
					"lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");
		  mReComfirmView = new DialogView(this, this.getResources().getIdentifier(
					"lntsdk_please", "drawable", getPackageName()), "正在校验充值,请重新贴卡！");
		  String imgAnim = "anim";
		  // The loading animation is looked up as an anim resource unless the compiler flag
		  // matches RechargeUtil.STUDIO. In that case it is looked up as a drawable.
		  if(!StringUtilLNT.isEmpty(LNTReData.compiler)&&LNTReData.compiler.equals(RechargeUtil.STUDIO)){
			  imgAnim="drawable";//Android Studio 打包
		   }
		  mDialogWaitNfc=new DialogWaitNfc(this, this.getResources().getIdentifier(
					"lntsdk_loading_blue", imgAnim, getPackageName()), "正在充值请勿移开卡片！");
		  
		  mDialogShConnect=new DialogCollections(this);
		  
		  // Fly recharge (198) loads the user's card list as soon as the views are ready.
		  if(connection_type==198){
			  	getUserCardList();
		  }
	}
    
    private void setPaymentLine(int lineWidth){
    	WidgetUtilLNT.setLayoutWidth(mPayReadLine, lineWidth);
		WidgetUtilLNT.setLayoutWidth(mPaymentLine, lineWidth);
		WidgetUtilLNT.setLayoutWidth(mWriteCardLine, lineWidth);
		
		  //布局完成之后才能获取getX, getWidth才有效
		WidgetUtilLNT.onGlobal(mPayReadLine,new GlobalCallBackLNT() {
			
			@Override
			public void onGlobal() {
				// Positions are read only here, after layout, because getX and getWidth are zero
				// before then.
				setTextViewToIm(mReadCardView, mReadCardTextView);
				setTextViewToIm(mChooseMoneyView, mChooseMoneyTextView);
				setTextViewToIm(mPaymentView, mPaymentTextView);
				setTextViewToIm(mWriteCardView, mWriteCardTextView);
				  
			}
		  });
    }
    
    public void setTextViewToIm(View imView,View textView){
		int imViewW = imView.getWidth();
		// This centres the label under its icon. For example, an icon at x=100 that is 60 wide and
		// a label 80 wide gives 100 + 30 - 40 = 90.
		int textMarginLeft =  (int)(imView.getX() + imViewW/2) - textView.getWidth()/2;
		WidgetUtilLNT.setLayoutX(textView, textMarginLeft);
    }
	/**
	 *  设置监听
	 */
	private void setListener() {
		
		//完成充值
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Each new recharge attempt starts order polling from zero.
				 queryOrderCount=0;//确定充值时重置查询次数
				if(connection_type==201){//NFC
					if (LNTReData.nfc != null) {
						// The card must still answer a reset before recharging. The connection is
						// closed first so sendRequest starts without an open link.
						boolean f = LNTReData.nfc.NfcReset();// 判断连接
						if (f) {
							LNTReData.nfc.nfcClose();// 关闭连接
							if (LNTReData.cardType.equals("00")) {// 卡类型为00时提示读卡错误
								showToast("lntsdk_nfc_error");
							}else {
								sendRequest();
							}
						} else {
							mDialogView.show();
						}
					}else{
						mDialogView.show();
					}
				  }else if(connection_type==200||connection_type==202||connection_type==203||connection_type==204||(connection_type > 204)){//蓝牙
					   //请求蓝牙重新读卡
			    	BalanceUtil.queryBleCardType(mActivity,connection_type,true, LNTReData.connectFactoryImpl, new BleCardTypeCallBack() {
						@Override
						public void onSuccess(String app_id, String cardType, String rel_id) {
							sendRequest();
						}
						
						@Override
						public void onFail(String msg) {
						}
					});
			    	
				  }else if(connection_type==199){//发送oma充值 提交
					  // OMA (199) submits directly without any card check here.
					  sendCreditOmaRequest();
				  }else if (connection_type==198){
					  queryFlyRechargePayControlVersion();//飞充
				  }
			}
		});
		//返回
		findViewById(getResources().getIdentifier(
				"lntsdk_title_return_layout", "id", this.getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		//飞充  账号输入框
		lntsdk_fly_recharge_brown_im.setOnClickListener(new View.OnClickListener() {
			//显示编辑对话框
			@Override
			public void onClick(View v) {
				showNumDialog();
			}
		});

	}

	/**
	 *  1.根据不同的充值类型初始化视图
	 *  2.隐藏相应的提示信息及布局
	 * @param mtype
	 */
	private void viewType(String mtype) {
		String huafei_chongzhi="add_recharge",fly_chongzhi="fly_recharge",gold_chongzhi="gold_recharge";
		String exchange_chongzhi="redeem_recharge";//兑换
		// A null or unknown type falls through to the final branch, which shows only the default
		// amount view.
		if(mtype!=null&&mtype.equals(huafei_chongzhi)){
			getAddRechargeList();
		}else if(mtype!=null&&mtype.equals(fly_chongzhi)){
			//飞充界面
			lntsdk_progress_layout.setVisibility(View.GONE);
			view_fr.setVisibility(View.VISIBLE);
			lntsdk_view_title.setText("飞充");
		}else if(mtype!=null&&mtype.equals(gold_chongzhi)){
			//金充
			if(connection_type==201){//NFC
				lntsdk_progress_layout.setVisibility(View.GONE);
				view_fr.setVisibility(View.GONE);
				view_redeem.setVisibility(View.GONE);
				view_bc.setVisibility(View.GONE);
				
				view_cj.setVisibility(View.VISIBLE);
				view_cn.setVisibility(View.GONE);
				view_cz.setVisibility(View.VISIBLE);
			}
			
		}else if(mtype!=null&&mtype.equals(exchange_chongzhi)){
			//兑换充值
			if(connection_type==201||connection_type==203){
				lntsdk_progress_layout.setVisibility(View.VISIBLE);
				view_fr.setVisibility(View.GONE);
				view_bc.setVisibility(View.GONE);
				view_cj.setVisibility(View.GONE);
				view_cn.setVisibility(View.GONE);
				
				
				view_redeem.setVisibility(View.VISIBLE);
				view_cz.setVisibility(View.VISIBLE);
			}
			
		}else{
			view_fr.setVisibility(View.GONE);
			view_bc.setVisibility(View.GONE);
			
			view_cz.setVisibility(View.VISIBLE);
		}


			// Hint text depends on the read mode, not on the recharge type. The one exception is
			// hint four, which is shown only for NFC gold recharge.
			if(connection_type==201){//NFC
				lntsdk_hint_one.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_one", "string", this.getPackageName()));
				lntsdk_hint_two.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_two", "string", this.getPackageName()));
				lntsdk_hint_three.setVisibility(View.VISIBLE);
				// The anchor has no target. The click listener set below on the whole text view
				// opens the help page.
				lntsdk_hint_three.setText(Html.fromHtml("3、NFC充值支持手机型号说明(<a href=\"\">点击查看</a>)"));
				if(mtype!=null&&mtype.equals(gold_chongzhi)){
					lntsdk_hint_four.setVisibility(View.VISIBLE);
				}
				
				lntsdk_hint_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mActivity!=null){
							AppUtilLNT.openUrl(mActivity,"https://recharge-help.example:7058/APPMall/service/chargehelp.html");
						}
					}
				});
			}else if(connection_type==200||connection_type==202){//蓝牙
				int maclHintOne=getResources().getIdentifier("lntsdk_bluetooth_recharge_hint_one", "string", this.getPackageName());
				int macdHintTwo=getResources().getIdentifier("lntsdk_bluetooth_recharge_hint_two", "string", this.getPackageName());
				lntsdk_hint_one.setText(maclHintOne);
				lntsdk_hint_two.setText(macdHintTwo);
				lntsdk_hint_three.setVisibility(View.GONE);
			}else if(connection_type==203){//oma
				int maclHintOne=getResources().getIdentifier("lntsdk_oma_recharge_hint_one", "string", this.getPackageName());
				int macdHintTwo=getResources().getIdentifier("lntsdk_oma_recharge_hint_two", "string", this.getPackageName());
				lntsdk_hint_one.setText(maclHintOne);
				lntsdk_hint_two.setText(macdHintTwo);
				lntsdk_hint_three.setVisibility(View.GONE);
			}else if(connection_type==198){//飞充
				lntsdk_hint_one.setText(Html.fromHtml( "1、飞充，是通过输入岭南通卡号在线支付充值金，再按指定方式进行<font color='red' >写卡到账</font>的充值方式。"));
				lntsdk_hint_two.setText(Html.fromHtml("2、完成充值金的支付后，请到<font color='red' >广州市内</font>充值服务点，或使用NFC手机、岭南通网充宝进行写卡到账。"));
				lntsdk_hint_two.setVisibility(View.VISIBLE);
				lntsdk_hint_three.setVisibility(View.GONE);
			}
		
		// OMA credit recharge loads its information right after the layout is chosen, without
		// waiting for the button.
		if(connection_type==199){
			sendCreditOmaRequest();// oma信用卡 充值信息加载
		}
		
	}
	
	private void getPayWayList(){
		FetchPayWayWithoutSeqParam param = new FetchPayWayWithoutSeqParam();
		param.setUsername(username);
		param.setTranstype("05");
		
		lntApi.fetchPayWayWithoutSeq(param, FetchPayWayWithoutSeqResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception e, String tip) {
				
			}
			
			@Override
			public void onMsgComplete(Object object, String tip) {
				// The callback result is cast to ArrayList, so any other type throws
				// ClassCastException. A null result is ignored.
				List resultList = (ArrayList) object;
				if (resultList != null) {
					resultList.size();
				}
			}
		});
	}
}
