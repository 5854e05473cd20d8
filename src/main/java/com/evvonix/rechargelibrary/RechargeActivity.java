package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.evvonix.rechargelibrary.adapter.ListViewsAdapter;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.CpuBean;
import com.evvonix.rechargelibrary.bean.apiResult.UserCardRelateResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.BusinessApplyContinuouslyResult;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.evvonix.rechargelibrary.view.RadioGroupEx;
import com.braberen.card.intf.YCTCardService;
import java.util.List;
import java.util.Map;

/**
 * Recharge screen activity. Holds the constants and the state fields used for
 * recharge flow steps, card reading, payment and redeem.
 */
public class RechargeActivity extends Activity {
	/**
	 * Caps how often the recharge order status is polled. The OTG limit below allows one more
	 * query.
	 */
	private static final int RECHARGE_QUERY_ORDER_MAX_COUNT = 3;//充值订单状态最大查询次数
	private static final int OTG_QUERY_ORDER_MAX_COUNT = 4;//otg订单状态最大查询次数
	private static final int MAX_REDEEM_PAY_COUNT = 5;//缴费最大次数
	protected static final int REQUEST_CODE = 100;

    //充值标识
    public static final String RECHARGE_KEY = "8052";

    public boolean checkPayControl = false;

    public static final int RECHARGE_PAY_VERSION = 24;

    /**
     * 充值过程中使用的标识<br/>
     * RECHARGE_READY, RECHARGE_SEND_TO_CARD<br/>
     * RECHARGE_STEP_ONE, RECHARGE_STEP_ONE_FINISH<br/>
     * RECHARGE_STEP_TWO, RECHARGE_STEP_TWO_FINISH
     */
    public static final int RECHARGE_READY = 0;

    //正在执行第一步
    public static final int RECHARGE_STEP_ONE = 4;
    public static final int RECHARGE_STEP_ONE_FINISH = 5;

    //正在执行第二步
    public static final int RECHARGE_STEP_TWO = 6;
    /**
     * These are state tags, not a sequence. RECHARGE_SEND_TO_CARD (2) marks completion yet is
     * lower than the step values 4 to 7, so test them for equality only, never with less-than or
     * greater-than.
     */
    public static final int RECHARGE_STEP_TWO_FINISH = 7;
    //充值已经执行完成
    public static final int RECHARGE_SEND_TO_CARD = 2;
    //返回充值
    public static final int RECHARGE_LOADING_BACK = 3;

    private String username = "";
    private int content = 1; //选择的充值金额
    private String recharge_jd = "";

    private ILNTApi lntApi;
    private boolean rechargeSuccess = false;
    private boolean submitSuccess = false;
    private String bcOrderNumber;
    private OrderQuery orderQuery;
    private String iwater;
    private String finishBalance;
    private boolean isShowConfirm = false;
    private boolean isLastStep = false;
    private String lastBalance; //上次余额
    private String swater;
    private int cz_cost = 0;
    private int queryOrderCount = 0;
    //用于芯片数据

    private String transAmountHex;
    private String acctBalance;
    private String randomNum;
    private String riskParams;
    private String[] order_recharge_toreader_json;
    //充值类型标识位
    private String chargetype = "00";
    private String transtype = "1";
    private String chargetypeInit = "01";


    /**
     * These static arrays are shared by every instance and their elements can still be written, so
     * changing one alters the command for all later uses.
     */
    private static final byte[] reConfirm1 = {0, (byte) 0xa4, 0, 0, 2, (byte) 0xdd, (byte) 0xf1};//选择卡片
    private static final byte[] reConfirm2 = {0, (byte) 0xa4, 0, 0, 2, (byte) 0xAD, (byte) 0xF3};


    private static final byte[] reConfirm3 = {(byte) 0x80, (byte) 0x5c, (byte) 0x00, (byte) 0x02, (byte) 0x04};

    private String[] array;
    private ListView bc_list;
    private List<String> cardNums;
    private int connection_type;
    private List<UserCardRelateResult> datas;
    private EditText flyRechargeEt;
    private EditText goldRechargeEt;
    private ListViewsAdapter listViewAdapter;
    private List<Map<String, Object>> list_inv;
    private ImageView lntsdk_fly_recharge_brown_im;
    private TextView lntsdk_hint_four;
    private TextView lntsdk_hint_one;
    private TextView lntsdk_hint_three;
    private TextView lntsdk_hint_two;
    private View lntsdk_progress_layout;
    private TextView lntsdk_view_title;
    private Activity mActivity;
    private Button mButton;
    private TextView mChooseMoneyTextView;
    private ImageView mChooseMoneyView;
    private ConnectImplUtil mConnectImplUtil;
    private List<CpuBean> mCpuList;
    private DialogCollections mDialogShConnect;
    private DialogView mDialogView;
    private DialogWaitNfc mDialogWaitNfc;
    private LNTReHttpClient mLNTReHttpClient;
    private NfcAdapter mNfcAdapter;
    private NFCUtil mNfcUtil;
    private View mPayReadLine;
    private View mPaymentLine;
    private TextView mPaymentTextView;
    private ImageView mPaymentView;
    private PendingIntent mPendingIntent;
    private DialogView mReComfirmView;
    private TextView mReadCardTextView;
    private ImageView mReadCardView;
    private Spinner mSpinner;
    private DialogCollections mVCodeView;
    private View mWriteCardLine;
    private TextView mWriteCardTextView;
    private ImageView mWriteCardView;
    private int message_content;
    private String message_type;
    private RadioGroupEx radioGroupEx;
    private TextView redeemMoneyTextView;
    private TextView redeemPointTextView;
    byte[] result;
    BusinessApplyContinuouslyResult targetContinuouslyResult;
    private Map<String, String> targetParamMap;
    byte[][] tc_byte;
    private LinearLayout view_bc;
    private LinearLayout view_cj;
    private LinearLayout view_cn;
    private View view_cz;
    private View view_fr;
    private LinearLayout view_redeem;
    private String view_type;
    public int widthPix;

    /**
	 * 兑换商品相关数据
	 */
	//商品编号
	private String redeem_goodNum;
	//商品名称
	private String redeem_goodName;
	//商品描述
	private String redeem_goodDes;
	//总积分
	private String redeem_totalfee;
	//实缴分数
	private String redeem_payfee;
	private int redeem_pay_count = 0;  //缴费次数，缴费失败后，重试使用。

	private boolean isRunning = false;
    
    /** 上海互联读卡 **/
    public static final int RECHARGE_NATION_CPU_LOAD = 9; //进入
    public static final int RECHARGE_NATION_CPU_LOAD_SUBMIT = 10;	//提交
    public static final int RECHARGE_NATION_CPU_LOAD_SUBMIT_GET_BALANCE = 11; //提交后查询余额
    /**
     * 8 to 11 stay clear of the 0 and 2 to 7 range above, so one switch can hold both sets of
     * states.
     */
    public static final int RECHARGE_NATION_ORDER_SUBMIT = 8;

    
	/**
	 * Only the outer array exists here. Each of the 8 rows stays null until it is assigned, so
	 * read a row only after it has been filled.
	 */
	public byte[][] nation_baseCard_str=new byte[8][];
	/**
	 * The same applies here: both rows are null until they are set.
	 */
	public byte[][] nation_get_bal = new byte[2][];

	private boolean nation_not_close = false;
	
	private int queryRechargeOrderCount = 0; //查询otg充值订单状态
	/**
	 * 240 fen is 2.40 yuan.
	 */
	public static final int CHINA_MOBILE_POINT_TO_MONEY = 240;//移动积分兑换金额为240分

	public static final int YCT_CHARGE_WAIT = 0;
	public static final int YCT_CHARGE_NEED_RESTART = 0;
	public static final int YCT_CHARGE_SUCCESS = 1;
	private int yct_charge_status = YCT_CHARGE_WAIT; //0:表示等待下一步
	/**
	 * Legal although FLY_CHARGE_WAIT is declared further down, because it is a compile-time
	 * constant; the field starts at 1.
	 */
	private int fly_charge_status = FLY_CHARGE_WAIT;		//飞联充值中断标识符

	private YCTCardService yctService;

	/** 飞联GO&GOGO充值 **/
	public static final int FLY_CHARGE_WAIT = 1;	//等待下一步	fly_charge_status所用标识符
	public static final int FLY_CHARGE_RUNNING = 2;
	private DialogCollections mFlyChargeNoteDialog; //飞联充值提示Dialog
	private int RECHARGE_TYPE_STATUS = 0; //充值状态
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. Posted work therefore runs on the UI thread.
	 */
	private Handler mWuluHandler = new Handler();
}
