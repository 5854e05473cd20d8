/*
 * Carries one card top-up from the amount choice to a written card. It prices the chosen amount in
 * hundredths, creates and pays an order, polls until the order reads as paid, then runs the load
 * exchange over the transport named by connection_type: 198 with no card, 199 and 203 over OMA,
 * 201 over NFC, and 200, 202, 204 and above through their reader utilities. Server replies and
 * card replies meet in mHandler and handler, which choose the next request from message_type,
 * while bleHandler and creditOmaHandler advance by RECHARGE_TYPE_STATUS and taskStep. Cards whose
 * nfc_ctp is 05 or 06 go through the nation* methods, and a ctp 04 card is first run once through
 * the closeProvincialStandard* chain. Steps pass data through static LNTReData fields (tc_log,
 * expect_return, post_input[0], cz_cost, createAutoLoadOrder_order), so each step must rebuild
 * tc_byte and resize tc_log before the next exchange reads them.
 */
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
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.evvonix.rechargelibrary.entity.Recharge;
import com.evvonix.rechargelibrary.entity.RechargeInit;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogListener;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.FetchPayWayWithoutSeqParam;
import com.evvonix.rechargelibrary.bean.apiResult.FetchPayWayWithoutSeqResult;
import com.evvonix.rechargelibrary.impl.BalanceUtil;
import com.evvonix.rechargelibrary.impl.BleCardTypeCallBack;
import com.evvonix.rechargelibrary.impl.GlobalCallBackLNT;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.MoneyTextWatcher;
import com.evvonix.rechargelibrary.util.WidgetUtilLNT;
import java.util.ArrayList;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeChargeParam;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeGenerateOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.air.AirLoadParam;
import com.evvonix.rechargelibrary.bean.apiParam.air.AirLoadSubmitParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeChargeResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeGenerateOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryOrderInfoParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryOrderInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.air.AirLoadResult;
import com.evvonix.rechargelibrary.bean.apiResult.air.AirLoadSubmitResult;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogInterfaceLNT;
import com.evvonix.rechargelibrary.view.DialogManagerLNT;
import com.braberen.card.util.GetCardInfoRequest;
import com.braberen.card.util.GetCardInfoResp;
import com.braberen.card.util.LoadInitRequest;
import com.braberen.card.util.LoadInitResp;
import com.braberen.card.util.LoadRequest;
import com.braberen.card.util.LoadResp;
import com.braberen.card.util.LoadSubmitRequest;
import android.graphics.Color;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.PayByCreditParam;
import com.evvonix.rechargelibrary.bean.apiParam.QueryAdvertListParam;
import com.evvonix.rechargelibrary.bean.apiParam.QueryChargeRateTipsParam;
import com.evvonix.rechargelibrary.bean.apiParam.VerifyRechargeAuthorityParam;
import com.evvonix.rechargelibrary.bean.apiResult.GetAppVerResult;
import com.evvonix.rechargelibrary.bean.apiResult.VerifyRechargeAuthorityResult;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import android.widget.Toast;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardInitParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.GetARPCParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardInitResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.GetARPCResult;
import com.evvonix.rechargelibrary.event.LNTEvent;
import com.evvonix.rechargelibrary.event.LNTEventBus;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.AcctQueryLNTParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.AppLoginParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CalculatingAndClosingACParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CreateAutoLoadOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.OrderInfoQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.TransactionTypeQueryParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.AcctQueryLNTResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.AppLoginResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CalculatingAndClosingACResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CreateAutoLoadOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.OrderInfoQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.TransactionTypeQueryResult;
import com.evvonix.rechargelibrary.bean.apiParam.QueryMyBpTicketParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.MocOrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.redeem.RedeemCreateOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.redeem.RedeemPayOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.GetGoodsInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.redeem.RedeemCreateOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.redeem.RedeemPayOrderResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.belrero.impl.OnPayFinishListener;
import com.belrero.upay.util.PayUtil;
import java.util.HashMap;
import com.evvonix.rechargelibrary.bean.apiParam.open.BusinessApplyContinuouslyParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.BusinessApplyFirstParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderApplyLntParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderStatusParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenSpecialComplainResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderStatusResult;

/**
 * Recharge screen activity. Holds the constants and the state fields used for
 * recharge flow steps, card reading, payment and redeem.
 *
 * Drives a card recharge as a state machine on mHandler. Each step turns the server's commands
 * into packets, sends them to the card over the transport given by connection_type, and posts the
 * card's reply to the next server call.
 *
 * 充值页面
 *
 *	充值页面
 *
 * Recharge flow for the fly-charge and YCT card paths: confirming the card,
 * generating and querying orders, charging, and loading the card through the
 * YCT service.
 *
 * 充值页面
 *
 * Runs card recharge flows: the national load query, load and submit; the Wulu order and payment;
 * and points-redeem orders.
 */
public class RechargeActivity extends Activity {
	private static final int RECHARGE_QUERY_ORDER_MAX_COUNT = 3;//充值订单状态最大查询次数
	private static final int OTG_QUERY_ORDER_MAX_COUNT = 4;//otg订单状态最大查询次数
	private static final int MAX_REDEEM_PAY_COUNT = 5;//缴费最大次数
	/**
	 * onActivityResult tests requestCode against the literal 100, which equals this value. Every
	 * payment screen started here (the lnt_pay intents) also passes the literal 100, so a change
	 * here must be matched in those call sites or payment results will be ignored.
	 */
	protected static final int REQUEST_CODE = 100;

    //充值标识
    public static final String RECHARGE_KEY = "8052";

    /**
     * sendRequest forces this to true before its own check, while sendFlyRechargeRequest
     * overwrites it with the PayControl version check. Its value therefore only gates the
     * fly-charge path and is reset to false in onCreate.
     */
    public boolean checkPayControl = false;

    /**
     * sendFlyRechargeRequest passes the literal 24 to PayControl.checkUpdateInfo, which equals
     * this value; keep the two in step if the required payment version changes.
     */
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
    public static final int RECHARGE_STEP_TWO_FINISH = 7;
    //充值已经执行完成
    public static final int RECHARGE_SEND_TO_CARD = 2;
    //返回充值
    public static final int RECHARGE_LOADING_BACK = 3;

    //用户名
    private String username = "";
    /**
     * Starts at 1 because packet 0 is always sent by the power-on branch (101). It must be back at
     * 1 before every new contact sequence, which the last-packet branch of 102 does.
     */
    // 发送分包索引
    private int content = 1; //选择的充值金额
    // 充值详细步骤
    //充值步骤
    // 充值进度
    private String recharge_jd = "";

    /** 对象  **/
    /**充值流程**/
    private ILNTApi lntApi;
    // 充值结果校验是否成功
    // 充值成功
    //充值成功回调为真，失败回调为假
    private boolean rechargeSuccess = false;
    // 充值提交是否成功
    // 充值结算上送成功标记
    // 充值订单提交成功
    //是否命令提交成功
    private boolean submitSuccess = false;
    /**
     * Order number passed in the intent extra orderNumber. orderRechargeQueryCode compares it with
     * each listed orderseq and, on a match, clicks that row for the user once the list has been
     * laid out.
     */
    private String bcOrderNumber;
    /**
     * Set by orderPaySuccess from the order query result. The complaint dialog reads its amount,
     * card, order and step for every view type except add_recharge, so it must be set before a non
     * add_recharge failure reaches showDialogComplaintSubmit.
     */
    private OrderQuery orderQuery;
    /**
     * Paired with swater. closeProvincialStandardQuery stores both when the card is reported
     * closed, every later upgrade request sends them back, and closeProvincialStandardSubmit
     * replaces iwater with the server's value.
     */
    private String iwater;
    /**
     * Post-load balance text read back from the card, either by nfcSendReConfirm from a reply to a
     * command beginning 805C or from the first 8 characters of tc_log[1]. compareTransactionNo
     * only uses its first 8 hex characters and requires more than 8 in total.
     */
    private String finishBalance;
    //是否显示充值结果页
    private boolean isShowConfirm = false;
    // 充值结果未确认时置为true
    //是否走到最后提交步骤，如果是则不中断
    private boolean isLastStep = false;
    private String lastBalance; //上次余额
    /**
     * Server serial for the current upgrade or national load. It is set by
     * closeProvincialStandardQuery and again by nationCpuLoadQuery from the cpuLoadQuery result,
     * and is then sent with nationCpuLoad.
     */
    private String swater;
    // 充值总额
    //充值金额
    private int cz_cost = 0;
    // 查询订单次数
    private int queryOrderCount = 0;
    //用于芯片数据

    private String transAmountHex;
    //账户余额
    //余额
    private String acctBalance;
    // 随机串
    private String randomNum;
    /**
     * Filled together with randomNum when creditOmaHandler receives its 306 reply in task step 1,
     * and sent by VerifyRechargeAuthority.
     */
    private String riskParams;
    // 补充充值请求解析的调用
    private String[] order_recharge_toreader_json;
    //充值类型标识位
    // 充值类型
    //充值类型(必填) 默认传00
    private String chargetype = "00";
    // 交易类型
    //支付类型1.多渠道支付平台2.第三方支付
    private String transtype = "1";
    // 充值初始化时的充值类别
    private String chargetypeInit = "01";


    /**
     * setBalanceReader returns these three arrays in this order and the reconfirm branch of
     * handler sends all three; nfcSendReConfirm keeps the reply to whichever one begins 805C as
     * finishBalance.
     */
    private static final byte[] reConfirm1 = {0, (byte) 0xa4, 0, 0, 2, (byte) 0xdd, (byte) 0xf1};//选择卡片
    private static final byte[] reConfirm2 = {0, (byte) 0xa4, 0, 0, 2, (byte) 0xAD, (byte) 0xF3};


    private static final byte[] reConfirm3 = {(byte) 0x80, (byte) 0x5c, (byte) 0x00, (byte) 0x02, (byte) 0x04};

    /**
     * Amount labels loaded from the lntsdk_cz_amount array resource. Each radio button's id is set
     * to its index in this array, which is how getRadioCheckString maps the checked id back to an
     * amount string.
     */
    private String[] array;
    private ListView bc_list;
    /**
     * Card numbers from getUserCardList, only fetched for connection 198. showNumDialog returns
     * without a dialog while this is null or empty, so the picker does nothing until that request
     * completes.
     */
    private List<String> cardNums;
    // 设备连接  198 扫码 199 信用支付 200 接触 201 非接 202 穿戴 203 机顶盒 204及以上 通用sdk
    //连接方式
    /** 数据  **/
    //读卡方式
    //充值连接接口类型
    //蓝牙
    private int connection_type;
    /**
     * Full card records behind cardNums; getUserCardList replaces the list on each successful
     * reply.
     */
    private List<UserCardRelateResult> datas;
    /**
     * Card number for fly charge. showFlyChargeConfirmDialog trims it and refuses an empty value;
     * showNumDialog fills it from the chosen card.
     */
    private EditText flyRechargeEt;
    //flyRechargeEt飞充输入框   goldRechargeEt金充充值金额
    /**
     * 金币充值金额输入框
     */
    private EditText goldRechargeEt;
    /**
     * Rebuilt in orderRechargeQueryCode each time the pending-order list is loaded. It is given
     * mHandler, so row actions come back as messages on it.
     */
    private ListViewsAdapter listViewAdapter;
    //子线程传递数据
    private List<Map<String, Object>> list_inv;
    private ImageView lntsdk_fly_recharge_brown_im;
    /** 视图  **/
    private TextView lntsdk_hint_four;
    private TextView lntsdk_hint_one;
    private TextView lntsdk_hint_three;
    private TextView lntsdk_hint_two;
    private View lntsdk_progress_layout;
    private TextView lntsdk_view_title;
    /**
     * Cleared in onDestroy. mHandler and creditOmaHandler return early while it is null, and the
     * dialog helpers check it, so replies that arrive after the screen closes are dropped instead
     * of touching dead views.
     */
    private Activity mActivity;
    private Button mButton;
    private TextView mChooseMoneyTextView;
    private ImageView mChooseMoneyView;
    // 蓝牙连接工具
    private ConnectImplUtil mConnectImplUtil;
    /**
     * Cache of command and reply pairs built by nfcSendRecharInitBusiness. nfcSendRecharInit looks
     * commands up here through getCpuBeanBySend and reuses a stored reply instead of sending that
     * command to the card again.
     */
    private List<CpuBean> mCpuList;
    /** 提示对话框 */
    //返回按钮
    private DialogCollections mDialogShConnect;
    // NFC读写失败弹出框
    // 提示对话框
    private DialogView mDialogView;
    //等待框
    /**充值进度**/
    private DialogWaitNfc mDialogWaitNfc;
    /**
     * Each post_connect call in this class is preceded by filling LNTReData.post_input[0], and is
     * given mHandler and a tag string such as recharge_init or order_query.
     */
    private LNTReHttpClient mLNTReHttpClient;
    /**
     * Only assigned for connection 201 when the device supports NFC and it is switched on;
     * onResume skips foreground dispatch while it is null.
     */
    private NfcAdapter mNfcAdapter;
    private NFCUtil mNfcUtil;
    private View mPayReadLine;
    private View mPaymentLine;
    private TextView mPaymentTextView;
    private ImageView mPaymentView;
    private PendingIntent mPendingIntent;
    // 再次确认非接触式充值操作
    /**复充**/
    private DialogView mReComfirmView;
    private TextView mReadCardTextView;
    private ImageView mReadCardView;
    private Spinner mSpinner;
    private DialogCollections mVCodeView;
    //画线
    private View mWriteCardLine;
    //文字
    private TextView mWriteCardTextView;
    // 圆环
    private ImageView mWriteCardView;
    // 发送消息索引
    private int message_content;
    // 消息类型
    // 元交易动作
    // 充值接口选择成功标示字符串
    private String message_type;
    /** 充值金额选择 */
    private RadioGroupEx radioGroupEx;
    private TextView redeemMoneyTextView;
    //兑换充值
    private TextView redeemPointTextView;
    byte[] result;
    /**
     * Holds the last Wulu business response while its commands are being sent to a reader on
     * another thread. bleHandleStepOne and bleHandleStepTwo write the card replies into its
     * command list and send it on.
     */
    BusinessApplyContinuouslyResult targetContinuouslyResult;
    /**
     * Built in nationCpuLoad with the keys IVOUNO, IMONEY and SWATER. The Bluetooth path adds
     * CINFO in bleHandleNationCpuLoadSubmit, and bleHandleNationCpuLoadSubmitGetBalance reads all
     * four keys, so those steps must run in that order.
     */
    private Map<String, String> targetParamMap;
    /**
     * Every step overwrites this array. The worker threads started below read the field when they
     * run, not when they are started.
     */
    // 发送消息
    byte[][] tc_byte;
    /** 充值页面展示 */
    private LinearLayout view_bc;
    private LinearLayout view_cj;
    private LinearLayout view_cn;
    private View view_cz;
    private View view_fr;
    private LinearLayout view_redeem;
    // 界面类型  gold_recharge金币充值  add_recharge补充  redeem_recharge  灌值卡充值
    //页面类型
    private String view_type;
    /**
     * Screen width in pixels, set in init. It is used for the progress lines and for centring the
     * amount radio group after layout.
     */
    public int widthPix;

    /**
	 * 兑换商品相关数据
	 */
	//商品编号
	//商品数量
	private String redeem_goodNum;
	//商品名称
	private String redeem_goodName;
	//商品描述
	private String redeem_goodDes;
	//总积分
	//总金额
	private String redeem_totalfee;
	//实缴分数
	//支付金额
	// 兑换充值的兑换费用（分）
	/**积分兑换**/
	private String redeem_payfee;
	private int redeem_pay_count = 0;  //缴费次数，缴费失败后，重试使用。

	/**
	 * Stops nationAppLogin and nationAppLoginAddrecharge from starting while a request is still
	 * running. It is set in each onStart and cleared in onFinal; nationAcctQueryLNT also sets and
	 * clears it.
	 */
	private boolean isRunning = false;
    
    /** 上海互联读卡 **/
    public static final int RECHARGE_NATION_CPU_LOAD = 9; //进入
    public static final int RECHARGE_NATION_CPU_LOAD_SUBMIT = 10;	//提交
    public static final int RECHARGE_NATION_CPU_LOAD_SUBMIT_GET_BALANCE = 11; //提交后查询余额
    /**
     * nationBaseCard sets RECHARGE_TYPE_STATUS to 8, so on the reader path
     * bleHandleNationOrderSubmit is the step that reads the base-card replies.
     */
    public static final int RECHARGE_NATION_ORDER_SUBMIT = 8;

    
	/**
	 * Eight command slots filled by setNationBaseCardCommand. nationBaseCard and
	 * bleHandleNationOrderSubmit read the replies by index 1 to 7, so the order of the commands
	 * must not change.
	 */
	public byte[][] nation_baseCard_str=new byte[8][];
	/**
	 * Two commands filled by setNationGetBalCommand. After they are sent, the first 8 characters
	 * of tc_log[1] are taken as the card balance.
	 */
	public byte[][] nation_get_bal = new byte[2][];

	/**
	 * Once true, a later card read no longer starts closeProvincialStandardQuery for a ctp 04
	 * card. handler sets it on first use and onActivityResult sets it after any payment, so the
	 * upgrade runs at most once per screen.
	 */
	private boolean nation_not_close = false;
	
	/**
	 * Compared against 3 in the error branch before the add-recharge list is fetched again.
	 */
	// 补充充值补单
	private int queryRechargeOrderCount = 0; //查询otg充值订单状态
	/**
	 * init computes the points label with the literal 240, which equals this value; keep them
	 * together.
	 */
	public static final int CHINA_MOBILE_POINT_TO_MONEY = 240;//移动积分兑换金额为240分

	public static final int YCT_CHARGE_WAIT = 0;
	public static final int YCT_CHARGE_NEED_RESTART = 0;
	public static final int YCT_CHARGE_SUCCESS = 1;
	// 1表示充值成功
	private int yct_charge_status = YCT_CHARGE_WAIT; //0:表示等待下一步
	/**
	 * Legal although FLY_CHARGE_WAIT is declared further down, because it is a compile-time
	 * constant; the field starts at 1.
	 */
	// 1 表示充值初始,2表示充值进行中
	// 飞常充状态
	private int fly_charge_status = FLY_CHARGE_WAIT;		//飞联充值中断标识符

	/**
	 * Built in YCTappLogin over the LNTReData OMA session and channel after opening communication.
	 * YCTLoadInit and YCTLoadInitSubmit call it, so they must not run before YCTappLogin.
	 */
	private YCTCardService yctService;

	/** 飞联GO&GOGO充值 **/
	public static final int FLY_CHARGE_WAIT = 1;	//等待下一步	fly_charge_status所用标识符
	/**
	 * The fly-charge code writes fly_charge_status with the literals 1 and 2, which equal
	 * FLY_CHARGE_WAIT and this value. sendFlyRechargeRequest only starts a new flow while the
	 * status is 1.
	 */
	public static final int FLY_CHARGE_RUNNING = 2;
	/**
	 * Created on first use and kept, so the same note dialog and listener are reused on each
	 * fly-charge attempt.
	 */
	private DialogCollections mFlyChargeNoteDialog; //飞联充值提示Dialog
	//-----判断充值最后一步所属接口耗时较久处理
	private int RECHARGE_TYPE_STATUS = 0; //充值状态
	/**武陆**/
	private Handler mWuluHandler = new Handler();
    /**
     * 设备操作后返回消息
     */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
          try {
        	// mActivity is null after onDestroy; returning here keeps late server replies from
        	// showing dialogs or starting activities.
        	if(mActivity==null){
        		return;
        	}
        	switch (msg.what) {
        	// Powers down the contact (200) or factory (204) reader, then branches on view_type.
        	// Gold orders are polled at once, redeem orders go to the points order, and other
        	// orders are paid by credit for 199 or through the lnt_pay screen, whose result comes
        	// back to onActivityResult with code 100.
        	case 2:
				if (connection_type == 200) {
					// 接触式下电
					PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
				} else if (connection_type == 204){
					boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOff();
					Log.i("LINK","下电状态 = " + powerstate);
				}
				if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {   // 金币充值
					queryOrder(); // 查询订单
				} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {   // 灌值卡充值
					redeemCreateOrder();
				} else { // 一卡通补充充值
					if (connection_type == 199){
						payByCredit();
					} else {
						Intent payIntent = new Intent("lnt_pay");
						payIntent.putExtra("orderid", LNTReData.createAutoLoadOrder_order);
						startActivityForResult(payIntent, 100);
					}

				}
				connectTypeDialogDismiss();
				break;
            // The reply's command strings become tc_byte and message_type becomes
            // recharge_request, so the later acknowledgement branches know to create the top-up
            // order once the card has answered.
            case 3: // 充值请求消息解析后调用
                message_type = "recharge_request";
                String[] tore = (String[]) msg.obj;
                // Types 199 and 203 encode the command strings with OMAtore2byte; every other type
                // uses tore2byte.
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(tore);
                } else { // capdu进行编码
                    tc_byte = LntCzPacketAnalyze.tore2byte(tore);
                }
                // tc_log is sized to the packet count so that reply i lands in tc_log[i].
                // compareValue and get_reqinfo depend on this index match.
                LNTReData.tc_log = new String[tc_byte.length];
                LNTReData.LntLog("NFC", "connection_type = " + connection_type);
                if (connection_type == 201) {
                    sendNfcOrder();
                } else if (connection_type == 200) {
                    // A contact exchange with no packets is aborted: the reader is powered off and
                    // a callback registered on ConnectionActivity is told the data was wrong
                    // before this screen closes.
                    if (LNTReData.tc_log.length == 0) {
                        PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                        showToast("lntsdk_recharge_data_error");
                        connectTypeDialogDismiss();
                        if (ConnectionActivity.rechargeCallback != null) { // 补充充值回调方式进行错误提示
                            ConnectionActivity.rechargeCallback.onFail("平台数据出错");
                            finish();
                        }
                    } else {
                        // Only powers the reader; the 101 branch sends packet 0 once power-on
                        // reports success.
                        PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                    }
                } else if (connection_type == 202) {
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    try {
                        OMAUtil.openCommunication();
                        OMAUtil.sendTransmit(handler, tc_byte);
                    } catch (Exception e) {
                        showToastString("此手机暂不支持该功能");
                        connectTypeDialogDismiss();
                    }
                } else if (connection_type == 204) {
                    // Factory readers block, so power-on and transmit run on a worker thread. A
                    // failed power-on posts what 1 to powerOn, which shows the failure toast on
                    // the main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                break;
            // Final step after the submit. The progress bar is set to full, the contact reader is
            // powered off, and submitSuccess is set before startConfirmActivity reads it.
            case 4: // 提交后进入此处
                mDialogWaitNfc.setprogressBar(100);
                connectTypeDialogDismiss();
                if(connection_type==200) { // 接触式下电
                    PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                }
                submitSuccess = true;
                startConfirmActivity();
                break;
            // msg.obj carries the order query result. Each transport goes to orderPaySuccess; NFC
            // first checks the tag is still there.
            case 5: // 查询订单接口返回后调用
                OrderQuery om = (OrderQuery) msg.obj;
                if (connection_type == 200) { // 接触式
                    Log.d("PAY","RechargeActivity 成功");
                    orderPaySuccess(om);
                } else if (connection_type == 201) { // 非接触时  进行NFC电源重置
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        Log.d("PAY","RechargeActivity 成功");
                        orderPaySuccess(om);
                    } else { // 补充充值失败  提示
                        recharge_jd = "pay_success";
                        mDialogView.show();
                        connectTypeDialogDismiss();
                    }
                } else if (connection_type == 202) { // 穿戴式
                    Log.d("PAY","RechargeActivity 成功");
                    orderPaySuccess(om);
                } else if (connection_type == 203 || connection_type == 199) {
                    orderPaySuccess(om);
                } else if(connection_type == 204) {
                    orderPaySuccess(om);
                } else if(connection_type > 204){
                    orderPaySuccess(om);
                }
                break;
            // queryOrder raises queryOrderCount before each query. A count of 0, after a button
            // reset, queries at once; 1 to 3 retry after one second; at 4 the unpaid-order dialog
            // shows. For example counts 1, 2 and 3 each schedule one delayed query, so four
            // queries run in all.
            case 6: // 查询订单接口后执行此处
                if (queryOrderCount >= 4) { // 查询4次
                    connectTypeDialogDismiss();
                    order_erro_Show(RechargeActivity.this);
                    setWalletNum(3);
                    LNTReData.LntLog("LNT", "订单未支付");
                } else if (queryOrderCount == 0) {
                    queryOrder();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            queryOrder();
                        }
                    }, 1000);
                }
                break;
            // First card exchange of the load. message_content and tc_byte_tab go back to 0 so
            // packet numbering starts again from the first command of this batch.
            case 7: // 充值初始化业务消息解析后执行此处
                mDialogWaitNfc.setprogressBar(25);
                message_type = "recharge_init_business";
                String[] tore2 = (String[]) msg.obj;
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(tore2);
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(tore2);
                }
                LNTReData.tc_log = new String[tc_byte.length];
                message_content = 0;
                LNTReData.tc_byte_tab = 0;
                if (connection_type == 200) { // 接触式
                    PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                } else if (connection_type == 201) { // 非接触式
                    // NFC reset before the exchange. nfcSendRecharInitBusiness also fills
                    // mCpuList, which nfcSendRecharInit reuses in the next step.
                    LNTReData.nfc.NfcReset();
                    //充值初始化NFC发送
                    if (nfcSendRecharInitBusiness(tc_byte.length)) { // 执行成功  进行充值初始化接口
                        // Builds the load-init request from the order number, the amount in
                        // hundredths, chargetypeInit and the card replies packed by get_reqinfo,
                        // then posts it under recharge_init.
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + LNTReData.userid + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.createAutoLoadOrder_order,
                                ""  +  LNTReData.cz_cost,
                                chargetypeInit,
                                "20",
                                LNTReData.app_login_serial,"0",base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
                    } else { // 补充充值失败  提示
                        // add_recharge only shows a toast, because its pending order can be picked
                        // again from the list; other views offer the re-order dialog.
                        if(view_type.equals("add_recharge")){
                            connectTypeDialogDismiss();
                            showToast("lntsdk_rechargeing_nfc");
                        }else {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }
                    }
                } else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler,tc_byte);
                } else if (connection_type == 204) {
                    // The reader is powered off and, after a 50 ms pause, powered on again before
                    // the init batch, so the card starts this exchange from a fresh power-up.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LNTReData.connectFactoryImpl.powerOff(); //下电防止卡死
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmitRecharInitBusiness(handler, tc_byte.length, tc_byte);
                                // Logs how many command replies the reader utility cached during
                                // the init batch.
                                List<?> list = mConnectImplUtil.getmCpuList();
                                if (list != null) {
                                    LNTReData.LntLog("LNT", "已缓存" + list.size() + "条数据");
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                powerOn.sendMessage(msg);
                            }

                        }
                    }).start();
                }
                break;
            // Second server step. The reply's toreader text is parsed into a request array and
            // stored back on the RechargeInit, then turned into packets for the chosen transport.
            case 8: // 充值初始化接口返回后调用
                mDialogWaitNfc.setprogressBar(50);
                message_type = "recharge_init";
                LNTReData.LntLog("NFC", "message_type = " + message_type);
                RechargeInit recharge = new RechargeInit();
                recharge = (RechargeInit) msg.obj;
                recharge.setCpu_loadInit_reqinfo_json(LntCzPacketAnalyze.jx_toreader(recharge.getCpu_loadInit_toreader()));
                if (connection_type == 203 || connection_type == 199) {
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(recharge.getCpu_loadInit_reqinfo_json());
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(recharge.getCpu_loadInit_reqinfo_json());
                }
                LNTReData.tc_log = new String[tc_byte.length];
                // sendTransmission rebuilds tc_byte from the same array and sends packet 0; the
                // remaining packets go out through the 102 branch.
                if (connection_type == 200) { // 接触式
                	//获取到tc数据后进入下一步，并发送
                    sendTransmission(recharge.getCpu_loadInit_reqinfo_json());
                } else if (connection_type == 201) { // 非接触式
                    LNTReData.nfc.NfcReset();
                    //充值初始化NFC发送
                    if (nfcSendRecharInit(tc_byte.length)) { // 执行成功  进行充值业务接口
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki,
                        		LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo});
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
                    } else { // 补充充值失败  提示
                    	if(view_type.equals("add_recharge")){
                            connectTypeDialogDismiss();
                            showToast("lntsdk_rechargeing_nfc");
                        }else {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }
                    }
                }  else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203) {
                    OMAUtil.sendTransmit(handler, tc_byte);
                } else if (connection_type == 199) {
                    // Credit OMA goes through creditOmaHandler, which walks taskStep 0 to 3 and
                    // sends the rest of tc_byte (the call with 11 and 0) before handing 304 to
                    // handler.
                    OMAUtil.sendTransmitWithVerify(creditOmaHandler, tc_byte,0,11);
                } else if (connection_type == 204) {
                    mConnectImplUtil.sendTransmitRecharInit(handler, tc_byte.length, tc_byte);
                } else if(connection_type > 204){
                    mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                }
                break;
            // Third server step: the load commands themselves. message_type becomes
            // recharge_business, so the submit is built once the card has answered.
            case 9: // 充值业务消息解析后调用
                mDialogWaitNfc.setprogressBar(75);
                message_type = "recharge_business";
                LNTReData.LntLog("NFC", "message_type = " + message_type);
                Recharge recharge2 = new Recharge();
                recharge2 = (Recharge) msg.obj;
                recharge2.setCpu_load_reqinfo_json(LntCzPacketAnalyze.jx_toreader((recharge2.getCpu_load_toreader())));
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(recharge2.getCpu_load_reqinfo_json());
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(recharge2.getCpu_load_reqinfo_json());
                }
                LNTReData.tc_log = new String[tc_byte.length];
                LNTReData.LntLog("LNT", "充值请求成功" + recharge2.getCpu_load_reqinfo_json());
                if (connection_type == 200) { // 接触式
                	//获取到tc数据后进入下一步，并发送
                    sendTransmission(recharge2.getCpu_load_reqinfo_json()); // 充值业务
                } else if (connection_type == 201) { // 非接触式
                    // NFC load. compareNfcValue only checks replies to commands starting 8052, so
                    // a load counts as written when one of them matches its expected value.
                    LNTReData.nfc.NfcReset();
                    nfcSend(tc_byte.length);    //nfc发送capdu
                    // 校验充值结果
                    if (compareNfcValue()) { // 充值成功
                        // rechargeSuccess is set before the submit so an error on the submit still
                        // leads to the confirmation screen (see branch 13).
                        rechargeSuccess = true;
                        cancelCacheOrders();
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
                    } else {
                    	// 充值结果未确认时弹出再次确认框，并提交充值数据
                        isLastStep = true;
                        connectTypeDialogDismiss();
                        mReComfirmView.show();
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                        		base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect_empty(RechargeActivity.this, mHandler, "recharge_submit");
                    }
                }  else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.sendTransmit(handler, tc_byte);
                } else if (connection_type == 204) { // 通用sdk
                    //充值业务发送
                    mConnectImplUtil.sendTransmitByKey(handler, tc_byte.length, tc_byte,"8052");
                } else if(connection_type > 204){
                    //充值业务发送
                    mConnectImplUtil.sendTransmitByKey(handler, tc_byte.length, tc_byte,"8052");
                }
                break;
            // Reads the card for the pending-order list query. The command strings are kept in
            // order_recharge_toreader_json because the contact path re-sends them after power-on
            // in branch 101.
            case 10: // order_recharge 接口调用后执行此处
                message_type = "order_recharge";
                order_recharge_toreader_json = (String[]) msg.obj;
                if (connection_type == 203 || connection_type == 199) { // 采用OMA框架
                    tc_byte = LntCzPacketAnalyze.OMAtore2byte(order_recharge_toreader_json);
                } else {
                    tc_byte = LntCzPacketAnalyze.tore2byte(order_recharge_toreader_json);
                }
                LNTReData.tc_log = new String[tc_byte.length];
                if (connection_type == 200) { // 接触式
                    PowerUtil.PowerOn(RechargeActivity.this, mHandler, mActivity);
                } else if (connection_type == 201) { // 非接触式
                    message_content = 0;
                    LNTReData.tc_byte_tab = 0;
                    LNTReData.nfc.NfcReset();
                    // On success the card replies are packed into an account query for orders at
                    // step 02, and the result is shown by orderRechargeQueryCode.
                    if (nfcSend(tc_byte.length)) { // 执行成功  进行查询订单接口
                        LNTReData.nfc.nfcClose();
                        String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[]{
                        		LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                        		LNTReData.app_login_pki, LNTReData.app_login_serial + "",
                                "0",
                        		base64_reqinfo,
                                "username,cardnum,orderstep", "", "",
                                "02", "", ""});
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
                    } else {
                        LNTReData.nfc.nfcClose();
                        connectTypeDialogDismiss();
                        showToast("lntsdk_recharge_addrecharge_error");
                        connect_activity(connection_type);
                    }
                } else if (connection_type == 202) { // 穿戴式
                    WatchUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                } else if (connection_type == 203 || connection_type == 199) {
                    OMAUtil.openCommunication();
                    OMAUtil.sendTransmit(handler,tc_byte);
                } else if(connection_type==204){
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LNTReData.connectFactoryImpl.powerOff(); //下电防止卡死
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                // Uses what 2, not 1, so powerOn sends an add_recharge user back
                                // to ConnectionActivity instead of only showing a toast.
                                msg.what = 2;
                                powerOn.sendMessage(msg);
                            }
                        }
                    }).start();
                } else if(connection_type > 204){
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean powerstate = (boolean) LNTReData.connectFactoryImpl.powerOn();
                            if(powerstate) {
                                mConnectImplUtil.sendTransmit(handler, tc_byte.length, tc_byte);
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                powerOn.sendMessage(msg);
                            }

                        }
                    }).start();
                }
                break;
            // Fills the pending-order list from LNTReData.getListItems or leaves when it is empty.
            case 11: // 查询订单接口返回后调用
                orderRechargeQueryCode();
                break;
            // Before reloading a pending order, the card in hand must match the order's card by
            // the last 10 characters (parserCardNum); a mismatch only shows a dialog, and its
            // listener does nothing.
            case 12: // 校验卡号后进行充值初始化
                if (connection_type == 201) { // NFC
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        if (parserCardNum(LNTReData.nfc_ljid)) { // 卡号一致
                            rechargeInit();
                        } else {
                            mDialogShConnect.setDialogText("此卡与补充订单卡号不一致请更换卡片");
                            mDialogShConnect.setDialogListener(new DialogListener() {

                                @Override
                                public void positive(Object... obj) {
                                }

                                @Override
                                public void negative() {
                                }
                            });
                            mDialogShConnect.showReturnDialog();
                        }
                    } else { // 补充充值失败  提示
                        mDialogView.show();
                    }
                } else if (connection_type == 200) { // 接触式
                    if(parserCardNum(LNTReData.sh_ljid)) {
                        rechargeInit();
                    } else {
                        mDialogShConnect.setDialogText("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                        mDialogShConnect.setDialogListener(new DialogListener() {
                            @Override
                            public void positive(Object... os) {
                            }

                            @Override
                            public void negative() {
                            }
                        });
                        mDialogShConnect.showReturnDialog();
                    }
                } else if (connection_type == 202) { // 穿戴式
                    if(parserCardNum(LNTReData.wq_ljid)) {
                        rechargeInit();
                    } else {
                        mDialogShConnect.setDialogText("连接的该手环与补充订单卡号不一致请解绑后重新连接");
                        mDialogShConnect.setDialogListener(new DialogListener() {
                            @Override
                            public void positive(Object... os) {
                            }

                            @Override
                            public void negative() {
                            }
                        });
                        mDialogShConnect.showReturnDialog();
                    }
                } else if (connection_type == 203) {
                    rechargeInit();
                }else if (connection_type==199){
                    rechargeInit();
                } else if(connection_type == 204) { // 通用sdk
                    rechargeInit();
                }else if(connection_type > 204){
                    rechargeInit();
                }
                break;
            // Error reply from the server; msg.obj holds the text. The action depends on the
            // transport and on message_type, the step that was running.
            case 13: // 错误
                String error_str = (String) msg.obj;
                if (connection_type == 200) { // 接触式
                    // A failed order creation on contact powers the reader down and also reports
                    // to a callback registered on ConnectionActivity, if one is set.
                    if(message_type.equals("recharge_request")){
                        connectTypeDialogDismiss();
                        showToastString(error_str);
                        PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
                        if (ConnectionActivity.rechargeCallback != null) { // 补充充值回调方式进行错误提示
                            ConnectionActivity.rechargeCallback.onFail(error_str);
                        }
                    }else if(message_type.equals("query_order")){
                        showToastString(error_str);
                    	// 获取充值补单列表调用结束
                        connect_activity(connection_type);
                    }else {
                        if(view_type.equals("add_recharge")){
                            if(message_type.equals("recharge_business")){
                                // If the card already showed a successful load, the server error
                                // is ignored and the confirmation screen opens.
                                if(rechargeSuccess){
                                    startConfirmActivity();
                                    return;
                                }else{
                                    showDialogComplaintSubmit();
                                }
                            }else if(message_type.equals("recharge_init_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                getAddRechargeList();
                                return;
                            }
                            connectTypeDialogDismiss();
                            showToastString(error_str);
                        }
                        if (message_type.equals("order_query") || message_type.equals("recharge_init_business")
                                ||message_type.equals("recharge_init") ) {
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                        }else if(message_type.equals("recharge_business")){
                            if(rechargeSuccess){
                                startConfirmActivity();
                                return;
                            }
                            rechargeSuccess = false;
                            showDialogComplaintSubmit(); // 非接触式充值使用接口
                            connectTypeDialogDismiss();
                            showToastString(error_str);
                        }
                    }
                } else if (connection_type == 201 || connection_type == 202
                        || connection_type == 203 || connection_type == 199
                        ||connection_type == 204 ||connection_type > 204) {
                    if(message_type.equals("query_order")){
                        showToastString(error_str);
                    	// 获取充值补单列表调用结束
                    	connect_activity(connection_type);
                    }else if(message_type.equals("recharge_request")){
                        showToastString(error_str);
                        connectTypeDialogDismiss();
                    }else {
                        if(view_type.equals("add_recharge")){
                            if(message_type.equals("recharge_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                if(rechargeSuccess){
                                    startConfirmActivity();
                                    return;
                                }
                                showDialogComplaintSubmit();
                                return;
                            }else if(message_type.equals("recharge_init_business")){
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                                // getAddRechargeList raises queryRechargeOrderCount on each call,
                                // so the pending list is fetched again after the first two failed
                                // inits; for example on the third call the count is 3 and the user
                                // is sent to ConnectionActivity instead.
                                if (queryRechargeOrderCount < 3) {
                                    getAddRechargeList();
                                } else {
                                    Intent mainIntent = new Intent(RechargeActivity.this, ConnectionActivity.class);
                                    mainIntent.putExtra("connection_type",connection_type);
                                    startActivity(mainIntent);
                                    finish();
                                }
                                return;
                            }else if(message_type.equals("order_recharge")){
                                showToast("lntsdk_order_noquery");
                                connectTypeDialogDismiss();
                                Intent mainIntent = new Intent(RechargeActivity.this, ConnectionActivity.class);
                                mainIntent.putExtra("connection_type",connection_type);
                                startActivity(mainIntent);
                                finish();
                                return;
                            }
                            return;
                        }
                        if(message_type.equals("order_query") || message_type.equals("recharge_init_business")
                                || message_type.equals("recharge_init")){
                            connectTypeDialogDismiss();
                            showOrderAddRecharge();
                            showToastString(error_str);
                        }else if(message_type.equals("recharge_business")){
                            if(rechargeSuccess){
                                startConfirmActivity();
                                return;
                            }else {
                                rechargeSuccess = false;
                                showDialogComplaintSubmit(); // 非接触式充值使用接口
                                connectTypeDialogDismiss();
                                showToastString(error_str);
                            }
                        }
                    }
                }
                break;
            // Only closes the progress dialog.
            case 16:
                connectTypeDialogDismiss();
                break;
            // Retry: connection 198 restarts fly charge, the others restart sendRequest.
            case 17: // 点击重试
                connectTypeDialogDismiss();
                if(connection_type==198) { // 扫码充值请求
                    sendFlyRechargeRequest();
                }else { // 补充充值重试
                    sendRequest();
                }
                break;
            // Payment-control failure. An empty msg.obj shows the default version message,
            // otherwise the server's text.
            case 18:
                connectTypeDialogDismiss();
                String over = (String) msg.obj;
                if (TextUtils.isEmpty(over)) {
                    showToast("lntsdk_paycontrol_version_fail");
                } else {
                    showToastString(over);
                }
                break;
            default:break;
		}
		switch (msg.what) {
		// Contact reader power-on. For order_recharge the kept command strings are sent again; for
		// other steps tc_byte as already built is sent from packet 0.
		case 101: // 上电成功
            LNTReData.LntLog("LNT", "上电成功");
			if (message_type.equals("order_recharge")) { // 订单补充充值信息
              if (connection_type == 200) { // 接触式
                // 获取充值补单列表调用
                sendTransmission(order_recharge_toreader_json);
              }
			} else {
				message_content = 0;
				LNTReData.tc_byte_tab = 0;
				LNTReData.LntLog("LNT", "send: " + message_content
				    + "     " + tc_byte.length + "  "
				    + LNTReData.formatBytes(tc_byte[message_content]));
				// 发送首包
                PowerUtil.Transmission(tc_byte[0], mHandler,
                    mActivity, RechargeActivity.this, "", 0);
			}
			break;
		// Acknowledgement of one contact packet. With three packets: 101 sends packet 0; the first
		// 102 sees content 1, sends packet 1 and sets content to 2; the second sends packet 2 and
		// sets 3; the third finds content equal to 3, sends nothing, posts the message_type
		// request and resets content to 1.
		case 102: // 数据发送成功
			// 发送下一包
			if (content <= tc_byte.length) {
				if (content < tc_byte.length) {
					message_content = content;
					LNTReData.tc_byte_tab = content;
					
			        LNTReData.LntLog("LNT", "send: " + message_content + "     " + tc_byte.length + "  " + LNTReData.formatBytes(tc_byte[message_content]));
			        PowerUtil.Transmission(tc_byte[message_content],
			            mHandler, mActivity, RechargeActivity.this, "", 0);
				}
				
				// 最后一包发送完成
				if (content == tc_byte.length) {
					// Each step below packs all card replies with get_reqinfo and posts the next
					// server request for that message_type.
					if (message_type.equals("recharge_init_business")) { // 充值初始化
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值初始化请求    订单号："+LNTReData.createAutoLoadOrder_order+"   充值金额："+LNTReData.cz_cost);
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + LNTReData.userid + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.createAutoLoadOrder_order,
                                ""  +  LNTReData.cz_cost,
                                chargetypeInit,
                                "20",
                                LNTReData.app_login_serial,"0",base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
					} else if (message_type.equals("recharge_request")) { // 创建充值订单
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CreateAutoLoadOrder(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki,
                                ""  +  LNTReData.cz_cost,
                                chargetype,
                                transtype,
                                LNTReData.app_login_serial,"0",base64_reqinfo,getConnectionType()
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "orders_requesrt");
					} else if (message_type.equals("recharge_init")) { // recharge_init接口
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值请求  ");
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki,
                                LNTReData.app_login_serial,
                                "0",
                                base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
					} else if (message_type.equals("recharge_business")) { // 充值
                        // compareValue checks every reply against expect_return. A mismatch only
                        // clears rechargeSuccess; the submit is still posted so the server learns
                        // the outcome.
                        if(compareValue()){// 比较
                            rechargeSuccess = true;
                            cancelCacheOrders();
                        }else{
                            rechargeSuccess = false;
                        }
                        LNTReData.LntLog("LNT", "充值提交"+content);
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.LntLog("LNT", "充值提交请求  待发送 reqinfo："+base64_reqinfo);
                        LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki, LNTReData.app_login_serial,
                                "0",
                                base64_reqinfo
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
					} else if (message_type.equals("order_recharge")) { // 获取订单
						String base64_reqinfo = LNTReData.get_reqinfo();
                        LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[]{
                                LNTReData.platform, "{\"userid\":\"" + username + "\"}",
                                LNTReData.app_login_pki, LNTReData.app_login_serial + "",
                                "0",
                                base64_reqinfo,
                                "username,cardnum,orderstep", "", "",
                                "02", "", ""
                        });
                        mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
					}
					
					// Must be back at 1 before the next batch, because 101 always sends packet 0
					// itself and 102 starts from packet 1.
					content = 1;
				}else{
					content++;
				}
			}
			break;
		// A failed contact packet. add_recharge just closes the dialog; other views offer the
		// re-order dialog for setup steps or the complaint dialog for the load step.
		case 103: // 数据发送失败
            LNTReData.LntLog("LNT", "send fail: " + LNTReData.formatBytes(tc_byte[message_content]));
            if(view_type.equals("add_recharge")){
                connectTypeDialogDismiss();
            }else {
                if (message_type.equals("order_query") || message_type.equals("recharge_init_business")
                        || message_type.equals("recharge_init")) {
                    showOrderAddRecharge();
                    connectTypeDialogDismiss();
                }else if(message_type.equals("recharge_business")){
                    showDialogComplaintSubmit(); // 非接触式充值使用接口
                    connectTypeDialogDismiss();
                }
            }
			break;
		case 104: // 下电成功
            LNTReData.LntLog("LNT", "下电成功");
			break;
		case 105: // 下电失败
            LNTReData.LntLog("LNT", "下电失败");
			break;
		// A failed power-on closes an add_recharge screen, since it has no amount view to fall
		// back to.
		case 106: // 上电失败
			connectTypeDialogDismiss();
            LNTReData.LntLog("LNT", "上电失败");
			if(view_type.equals("add_recharge")){ // 补充充值  不显示任何界面
				finish();
			}
			showToast("lntsdk_open_sh_fail");
			break;
		default:
			break;
		}
          } catch (Exception e) {}
	}
};

	/**
	 * Receives card reads (0 and 1) and the command results from the wearable, OMA and factory
	 * transports (304 success, 305 failure). Unlike mHandler it does not check mActivity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A card was read; parserCardNumber sets nfc_ljid and nfc_ctp from msg.obj before
			// anything else here reads them.
			case 0:// 读到卡片
				parserCardNumber(msg.obj.toString());
				// The first read of a ctp 04 card starts the closeProvincialStandard upgrade chain
				// instead of any recharge step.
				if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")
						&& !nation_not_close) {
					nation_not_close = true;
					closeProvincialStandardQuery();
				} else if (LNTReData.nfc_ctp == null
						|| (!LNTReData.nfc_ctp.equals("05") && !LNTReData.nfc_ctp.equals("06"))) {
					// The earlier load left its result unknown. The card's balance is read again
					// and compared with the balance before the load to decide success.
					if (isLastStep) {
						// 最后一步：重新读卡校验充值结果
						if (connection_type == 201) {
							if (LNTReData.nfc.NfcReset()) {
								connectTypeDialogShow("\u6b63\u5728\u6821\u9a8c");
								if (mReComfirmView.isShowing()) {
									mReComfirmView.dismiss();
								}
								mDialogWaitNfc.setprogressBar(75);
								if (LNTReData.nfc_ctp != null
										&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))) {
									setNationGetBalCommand();
									nfcSend(nation_get_bal, nation_get_bal.length);
									try {
										finishBalance = LNTReData.tc_log[1].substring(0, 8);
									} catch (Exception e) {
										// 返回数据不完整时保留原余额
									}
								} else {
									// Sends the three reconfirm commands; nfcSendReConfirm keeps
									// the 805C reply as finishBalance.
									nfcSendReConfirm(setBalanceReader(), 3);
								}
								isLastStep = false;
								// Success needs the balance difference to equal cz_cost exactly
								// (see compareTransactionNo); otherwise the complaint dialog is
								// offered.
								if (compareTransactionNo()) {
									rechargeSuccess = true;
									cancelCacheOrders();
									mDialogWaitNfc.setprogressBar(100);
									connectTypeDialogDismiss();
									if (connection_type == 200) {
										PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
									}
									submitSuccess = true;
									startConfirmActivity();
								} else {
									rechargeSuccess = false;
									showDialogComplaintSubmit();
									connectTypeDialogDismiss();
								}
							} else {
								connectTypeDialogDismiss();
								mReComfirmView.show();
							}
						}
						break;
					}
					// Marks a good read. The recharge button checks cardType and rejects 00, which
					// branch 1 sets on a failed read.
					LNTReData.cardType = "01";
					// For add_recharge a read only counts while the tap-card dialog is up, and
					// then the card must match the pending order's card before the load starts.
					if (view_type.equals("add_recharge")) {
						parserCardNumber(msg.obj.toString());
						if (mDialogView.isShowing()) {
							if (parserCardNum(LNTReData.nfc_ljid)) {
								rechargeInit();
							} else {
								mDialogShConnect.setDialogText("\u6b64\u5361\u4e0e\u8865\u5145\u8ba2\u5355\u5361\u53f7\u4e0d\u4e00\u81f4\u8bf7\u66f4\u6362\u5361\u7247");
								mDialogShConnect.setDialogListener(new DialogListener() {
									@Override
									public void negative() {
									}

									@Override
									public void positive(Object... value) {
									}
								});
								mDialogShConnect.showReturnDialog();
							}
							mDialogView.dismiss();
						}
					} else if (mDialogView.isShowing()) {
						// pay_success means an order was already paid, so the order query is sent
						// again instead of creating a new order; the flag is cleared so this
						// happens once.
						if ("pay_success".equals(recharge_jd)) {
							connectTypeDialogShow("\u6b63\u5728\u5145\u503c");
							LNTReData.post_input[0] = LntCzPacketAnalyze.OrderInforQuery(new String[] {
									LNTReData.platform,
									"{\"userid\":\"" + username + "\"}",
									"[\"" + LNTReData.createAutoLoadOrder_order + "\"]" });
							mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_query");
							recharge_jd = "";
						} else {
							queryPayControlVersion();
						}
						mDialogView.dismiss();
					}
				}
				break;

			// Read failure: the message is shown and cardType set to 00 so the recharge button
			// refuses to continue.
			case 1:
				showToastString(msg.obj.toString());
				mDialogView.isShowing();
				LNTReData.cardType = "00";
				break;

			// All command replies have arrived; reqinfo packs them. Each message_type posts the
			// next server request, as in the contact branch 102.
			case 304:// 指令发送成功
				String reqinfo = LNTReData.get_reqinfo();
				if (message_type.equals("recharge_request")) {
					// The transport is closed before the order is created, so the user can leave
					// the reader while paying.
					if (connection_type == 202) {
						LNTReData.business.close();
					} else if (connection_type == 203) {
						OMAUtil.closeCommunication();
					} else if (connection_type == 204) {
						LNTReData.connectFactoryImpl.powerOff();
					}
					// On the YCT OMA channel the request sent is built from the template instead:
					// the first 32 characters of the first reply are split in half and substituted
					// for the template's two placeholder runs. If the log is too short, the packed
					// replies are sent as they are.
					if (connection_type == 203
							&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
						try {
							String part_a = LNTReData.tc_log[0].substring(0, 16);
							String part_b = LNTReData.tc_log[0].substring(16, 32);
							String template = "[\"01136f0f84085041592e41505059a5038801019000\",\"020e59dd2faagggggggggggggggg9000\",\"030ahhhhhhhhhhhhhhhh9000\",\"04176f1384085041592e4d463158a5079f0801029f0c006a81\",\"05386f3484085041592e5449434ca5289f0801029f0c21ffffffffffffffff000000000000000000000000000000002016062100000186a09000\"]";
							reqinfo = template.replace("gggggggggggggggg", part_a);
							reqinfo = reqinfo.replace("hhhhhhhhhhhhhhhh", part_b);
						} catch (Exception e) {
							// 日志不完整时沿用原请求信息
						}
					}
					LNTReData.post_input[0] = LntCzPacketAnalyze.CreateAutoLoadOrder(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki, "" + LNTReData.cz_cost,
							chargetype, transtype, LNTReData.app_login_serial,
							"0", reqinfo, getConnectionType() });
					LNTReData.LntLog("LINK", "=====CreateAutoLoad start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "orders_requesrt");
				} else if (message_type.equals("recharge_init_business")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + LNTReData.userid + "\"}",
							LNTReData.app_login_pki,
							LNTReData.createAutoLoadOrder_order,
							"" + LNTReData.cz_cost, chargetypeInit, "20",
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoadInit start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
				} else if (message_type.equals("recharge_init")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoad start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
				} else if (message_type.equals("recharge_business")) {
					// The link is closed after the load commands, before the submit.
					if (connection_type == 202) {
						LNTReData.business.close();
					} else if (connection_type == 203 || connection_type == 199) {
						OMAUtil.closeCommunication();
					} else if (connection_type == 204) {
						LNTReData.connectFactoryImpl.powerOff();
						mConnectImplUtil.closeLinkLoveConnect(RechargeActivity.this);
					}
					if (compareValue()) {
						rechargeSuccess = true;
						cancelCacheOrders();
					} else {
						rechargeSuccess = false;
					}
					// A true msg.obj from the transport marks success even when compareValue
					// failed.
					if (msg.obj != null && (Boolean) msg.obj) {
						rechargeSuccess = true;
					}
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoadSubmit start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
				} else if (message_type.equals("order_recharge")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							"" + LNTReData.app_login_serial, "0", reqinfo,
							"username,cardnum,orderstep", "", "", "02", "", "" });
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
				}
				break;

			// Command failure. For the load step msg.obj is a Boolean; true is treated as a
			// success and goes to rechargeSuccess, false shows the complaint dialog.
			case 305:// 指令发送失败
				if (message_type.equals("recharge_request")) {
					connectTypeDialogDismiss();
					showToast("lntsdk_recharge_watch_send_fail");
				} else if (message_type.equals("recharge_init_business")
						|| message_type.equals("recharge_init")) {
					connectTypeDialogDismiss();
					showOrderAddRecharge();
				} else if (message_type.equals("recharge_business")) {
					// msg.obj must be a Boolean here; other steps do not read it.
					if ((Boolean) msg.obj) {
						LNTReData.LntLog("LINK",
								"=====\u89e6\u53d1\u5f53key\u6210\u529f\u65f6\uff0c\u5176\u4ed6\u67d0\u4e9b\u6307\u4ee4\u9519\u8bef=====");
						rechargeSuccess = true;
						rechargeSuccess();
					} else {
						connectTypeDialogDismiss();
						showDialogComplaintSubmit();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Step of the credit OMA sequence, advanced only by creditOmaHandler and
	 * VerifyRechargeAuthority.
	 */
	private int taskStep = 0;

	// OMA 通道分步处理
	private Handler creditOmaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (mActivity != null) {
					Message result = new Message();
					switch (msg.what) {
					case 304:
						if (taskStep == 0) {
							taskStep = 1;
							OMAUtil.getCreditPayBalanceTaskOne(creditOmaHandler);
						} else if (taskStep == 2) {
							taskStep = 3;
							OMAUtil.sendTransmitWithVerify(creditOmaHandler, tc_byte, 11, 0);
						} else if (taskStep == 3) {
							result.what = 304;
							handler.sendMessage(result);
						}
						break;
					case 305:
						result.what = 305;
						handler.sendMessage(result);
						break;
					case 306:
						if (taskStep == 1) {
							// The reply is risk parameters and random number joined by &, each
							// ending in a 4-character status. For example 123456ABCD&11229000
							// gives riskParams 123456 and randomNum 1122. A reply with no & ends
							// the sequence silently.
							String response = msg.obj.toString();
							if (response.contains("&")) {
								// 返回格式：风控参数&随机数，各自去掉末尾4位状态码
								String[] parts = response.split("&");
								randomNum = parts[1].substring(0, parts[1].length() - 4);
								riskParams = parts[0].substring(0, parts[0].length() - 4);
								VerifyRechargeAuthority(randomNum, riskParams);
							}
						}
						break;
					// 307 and 305 both reach handler as a plain 305 with no obj.
					case 307:
						result.what = 305;
						handler.sendMessage(result);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Lets worker threads report a failed power-on. what 1 shows a toast and closes the dialog;
	 * what 2 also sends an add_recharge user back to ConnectionActivity.
	 */
	private Handler powerOn = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToastString("\u4e0a\u7535\u5931\u8d25");
				connectTypeDialogDismiss();
			} else if (msg.what == 2) {
				showToastString("\u4e0a\u7535\u5931\u8d25");
				if (view_type.equals("add_recharge")) {
					Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
					intent.putExtra("connection_type", connection_type);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	// 蓝牙各步骤回调
	private Handler bleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 304) {
				switch (RECHARGE_TYPE_STATUS) {
				case 4:
					bleHandleStepOne();
					break;
				case 6:
					bleHandleStepTwo();
					break;
				case 8:
					bleHandleNationOrderSubmit();
					break;
				case 9:
					bleHandleNationCpuLoad();
					break;
				case 10:
					bleHandleNationCpuLoadSubmit();
					break;
				case 11:
					bleHandleNationCpuLoadSubmitGetBalance();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Reads the transport type, view type and amounts from the intent, then creates the HTTP
	 * client and the reader utility before init, which needs mActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(this.getResources().getIdentifier(
				"lntsdk_activity_recharge", "layout", this.getPackageName()));

		Intent it = this.getIntent();
		connection_type = it.getIntExtra("connection_type", 0);
		view_type = it.getStringExtra("type");

		// Gold recharge uses its own charge, transaction and init type codes in the order and init
		// requests.
		if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {//金币充值
			chargetype = "20";
			transtype = "14";
			chargetypeInit = "14";
		}
		if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {// 兑换
			redeem_totalfee = it.getStringExtra("redeem_totalfee");//* 总金额
			redeem_payfee = it.getStringExtra("redeem_payfee");//* 支付金额
			redeem_goodNum = it.getStringExtra("redeem_goodNum");//* 商品数量
			redeem_goodDes = it.getStringExtra("redeem_goodDes");//* 商品描述
			redeem_goodName = it.getStringExtra("redeem_goodName");//* 商品名
		}
		bcOrderNumber = it.getStringExtra("orderNumber");
		// Only the OMA credit path uses this field as the amount; the other paths compute
		// LNTReData.cz_cost when the user confirms.
		cz_cost = it.getIntExtra("cz_cost", 0);
		acctBalance = it.getStringExtra("acctBalance");
		checkPayControl = false;
		
		mLNTReHttpClient = new LNTReHttpClient();
		mConnectImplUtil = new ConnectImplUtil();
		mActivity = this;
		username = LNTReData.userid;

		// init must run before viewType, because viewType can start a request that needs lntApi
		// and the wait dialog created in init.
		init();
		setListener();
		viewType(view_type);
	}

	/**
	 * Foreground dispatch sends tag intents to this screen, where onNewIntent reads them, while
	 * the screen is in front.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
	}

	/**
	 * mActivity is cleared so pending handler messages are dropped; an open YCT OMA channel is
	 * closed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity = null;
		rechargeSuccess = false;
		
		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			OMAUtil.closeCommunication();
		}
	}

	// 系统返回键控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home close fly charge and redeem screens; the other views reopen
		// ConnectionActivity with the same transport first. super is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			if (connection_type == 198) {
				finish();
			} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {//兑换页面
				finish();
			} else {
				Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
				intent.putExtra("connection_type", connection_type);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
	 * 初始化视图
	 */
	private void init() {
		// lntApi and all views are looked up by name through getIdentifier, so the layouts must
		// define these ids.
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
		// acctBalance is in hundredths; for example 2550 fills the field with 25.5.
		if(!StringUtilLNT.isEmpty(acctBalance)){
			goldRechargeEt.setText(""+StringUtilLNT.getDoubleValueOf(acctBalance)/100);
		}
		// redeem_payfee is in hundredths; for example 1000 shows 10 in the money text and 10 × 240
		// = 2400 points.
		if(!StringUtilLNT.isEmpty(redeem_payfee)){
			redeemMoneyTextView.setText((int) (Double.parseDouble(redeem_payfee)/100)+"元岭南通充值费");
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
		  // The three progress lines share what is left of the width after 214dp: if 214dp comes
		  // to 642px on a 1080px screen, each line is (1080 − 642) / 3 = 146px.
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
						// The id equals the index in array, which is what getRadioCheckString
						// relies on.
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
		  // Runs after layout, when widths are known. It centres the group in the screen and
		  // spreads the buttons.
		  WidgetUtilLNT.onGlobal(radioGroupEx,new GlobalCallBackLNT() {
			
			@Override
			public void onGlobal() {
				int raGroupWhiteMargin = (widthPix - radioGroupEx.getWidth()) / 2;
				 WidgetUtilLNT.setMarginLeft(radioGroupEx , raGroupWhiteMargin);
				int rows = radioGroupEx.getRowCount();//单选按钮   行数
				int layoutWidth = radioGroupEx.getWidth() ;//单选组   宽
				// Guards the division below. For example a width of 900px, 2 rows and 100dp at
				// 300px give (900 − 600) / 2 / 2 = 75px on each side of every button.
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
		  
		  	// Created here if no earlier screen has done so, because the checked amount is
		  	// restored from it below.
		  	if(LNTReData.mShared==null){
				LNTReData.mShared = mActivity.getSharedPreferences("recharge_mac",Context.MODE_PRIVATE);
			}
		    // Restores the last amount chosen; getRadioCheckString stores the id each time it is
		    // read.
		    String checkId =	LNTReData.mShared.getString("LNT_RADIO_CHECK_ID", "0");
			radioGroupEx.check(Integer.valueOf(checkId));
		  
		   mNfcUtil=new NFCUtil(this);
		  /**
			 * 判断是否支持NFC功能及NFC是否打开
			 **/
		  if(connection_type==201){ 
				// Only NFC needs the adapter. Without NFC or with it off a toast is shown and
				// mNfcAdapter stays null.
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
		  // The loading animation is looked up as drawable or anim depending on
		  // LNTReData.compiler.
		  if(!StringUtilLNT.isEmpty(LNTReData.compiler)&&LNTReData.compiler.equals(RechargeUtil.STUDIO)){
			  imgAnim="drawable";//Android Studio 打包
		   }
		  mDialogWaitNfc=new DialogWaitNfc(this, this.getResources().getIdentifier(
					"lntsdk_loading_blue", imgAnim, getPackageName()), "正在充值请勿移开卡片！");
		  
		  mDialogShConnect=new DialogCollections(this);
		  
		  // Fly charge preloads the user's cards so the card picker has data.
		  if(connection_type==198){
			  	getUserCardList();
		  }
	}
    
    /**
     * Line widths are set now, but the step labels can only be centred under their icons once
     * layout has measured them.
     */
    private void setPaymentLine(int lineWidth){
    	WidgetUtilLNT.setLayoutWidth(mPayReadLine, lineWidth);
		WidgetUtilLNT.setLayoutWidth(mPaymentLine, lineWidth);
		WidgetUtilLNT.setLayoutWidth(mWriteCardLine, lineWidth);
		
		  //布局完成之后才能获取getX, getWidth才有效
		WidgetUtilLNT.onGlobal(mPayReadLine,new GlobalCallBackLNT() {
			
			@Override
			public void onGlobal() {
				setTextViewToIm(mReadCardView, mReadCardTextView);
				setTextViewToIm(mChooseMoneyView, mChooseMoneyTextView);
				setTextViewToIm(mPaymentView, mPaymentTextView);
				setTextViewToIm(mWriteCardView, mWriteCardTextView);
				  
			}
		  });
    }
    
    /**
     * Centres a label under its icon: for an icon at x 100 and 60px wide and a label 80px wide,
     * the label's x is 100 + 30 − 40 = 90.
     */
    public void setTextViewToIm(View imView,View textView){
		int imViewW = imView.getWidth();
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
				 // queryOrderCount is cleared so a new confirm gets the full four order queries.
				 queryOrderCount=0;//确定充值时重置查询次数
				// NFC needs a tag that still answers and a read that was not marked 00; otherwise
				// the tap-card dialog or an error toast is shown.
				if(connection_type==201){//NFC
					if (LNTReData.nfc != null) {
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
				  }else if(connection_type==203){//oma: the SIM over its own channel (the OMA request), not a Bluetooth link
					  // The amount for 203 is taken from the radio group here, because
					  // sendCreditOmaRequest copies cz_cost into LNTReData.
					  cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
					  sendCreditOmaRequest();
				  }else if(connection_type==200||connection_type==202||connection_type==204||(connection_type > 204)){//蓝牙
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
		// Shows the section for the view type and sets the hints per transport. add_recharge
		// begins by loading the pending-order list.
		String huafei_chongzhi="add_recharge",fly_chongzhi="fly_recharge",gold_chongzhi="gold_recharge";
		String exchange_chongzhi="redeem_recharge";//兑换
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


			if(connection_type==201){//NFC
				lntsdk_hint_one.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_one", "string", this.getPackageName()));
				lntsdk_hint_two.setText(getResources().getIdentifier("lntsdk_nfc_recharge_hint_two", "string", this.getPackageName()));
				lntsdk_hint_three.setVisibility(View.VISIBLE);
				lntsdk_hint_three.setText(Html.fromHtml("3、NFC充值支持手机型号说明(<a href=\"\">点击查看</a>)"));
				if(mtype!=null&&mtype.equals(gold_chongzhi)){
					lntsdk_hint_four.setVisibility(View.VISIBLE);
				}
				
				// The third NFC hint opens a help page through AppUtilLNT.openUrl, only while the
				// screen is alive.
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
		
		// Credit OMA starts the order as soon as the view is built, without waiting for the
		// button.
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
				List resultList = (ArrayList) object;
				if (resultList != null) {
					resultList.size();
				}
			}
		});
	}

	/**
	 * The checkbox stores 1 under username plus TEMP_FLYCHARGE_NOTE_RE_, which
	 * sendFlyRechargeRequest reads to skip this dialog next time.
	 */
	private void showFlyChargeNoteDialog() {
		if (mFlyChargeNoteDialog == null) {
			mFlyChargeNoteDialog = new DialogCollections(mActivity);
			mFlyChargeNoteDialog.setDialogText("您确认你符合以下任一写卡到账条件？\n"
					+ "●\t可到广州市内充值服务点\n" + "●\t具有NFC手机                     \n"
					+ "●\t具有岭南通网充宝            ");

			mFlyChargeNoteDialog.setDialogListener(new DialogListener() {
				@Override
				public void positive(Object... params) {
					if (mFlyChargeNoteDialog.getCheckBoxIsChecked()) {
						LNTReData.putString(username
								+ "TEMP_FLYCHARGE_NOTE_RE_", "1");
					}
					showFlyChargeConfirmDialog();
				}

				@Override
				public void negative() {
					// Declining resets fly_charge_status to 1 so a later attempt is allowed, then
					// closes the screen.
					fly_charge_status = 1;
					mActivity.finish();
				}
			});

		}
		mFlyChargeNoteDialog.showFlyChargeNote();
	}

	/**
	 * Asks the user to check card number and amount; confirming queries the card, cancelling
	 * resets fly_charge_status to 1.
	 */
	private void showFlyChargeConfirmDialog() {

		final String cardNo = flyRechargeEt.getText().toString().trim();

		if (StringUtilLNT.isEmpty(cardNo)) {
			ToastUtil.showToast(mActivity, "请输入卡片号码");
			return;
		}

		String str = getRadioCheckString();
		mDialogShConnect.setDialogText("请认真核对信息是否准确：\n" + "卡        号："
				+ cardNo + "\n 充值金额：" + str + "元            ");

		mDialogShConnect.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... params) {
				flychargeQueryCardInfo(cardNo);
			}

			@Override
			public void negative() {
				fly_charge_status = 1;
			}
		});

		mDialogShConnect.showFlyCharge();
	}

	/**
	 * Fills datas and cardNums from the user's linked cards; an error leaves them unchanged.
	 */
	private void getUserCardList() {
		lntApi.queryUserCard("", UserCardRelateResult.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object response, String msg) {
						ArrayList<UserCardRelateResult> retuDatas = (ArrayList<UserCardRelateResult>) response;
						datas = retuDatas;
						cardNums = new ArrayList<String>();
						for (UserCardRelateResult ent : datas) {
							cardNums.add(ent.getLcn());
							// 将卡号放入集合中
						}

					}

					@Override
					public void onError(Exception e, String msg) {
					}
				});
	}

	/**
	 * Picker over cardNums; a choice is required before it closes with the card number in
	 * flyRechargeEt.
	 */
	private void showNumDialog() {
		if (cardNums == null || cardNums.size() == 0) {
			return;
		}
		final DialogManagerLNT d = new DialogManagerLNT(mActivity);
		d.initDialog(26, 28, new DialogInterfaceLNT() {

			@Override
			public void clickRightBtn() {
				String str = d.getRadioCheckString();
				if (StringUtilLNT.isEmpty(str)) {
					ToastUtil.showToast(mActivity, "请选择卡号");
					return;
				}
				flyRechargeEt.setText(str);
				d.cancelDialog();
			}

			@Override
			public void clickLeftBtn() {
				d.cancelDialog();
			}

			@Override
			public void back() {
				d.cancelDialog();
			}
		});

		d.setTitle("请选择卡号");
		d.setDict(cardNums);
		d.showDialog();
	}

	/**
	 * Status 2 blocks a second start while the card query runs; the error callbacks set it back to
	 * 1.
	 */
	private void flychargeQueryCardInfo(String cardNo) {

		fly_charge_status = 2;
		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			setWalletNum(3);
		}

		FlychargeGenerateOrderParam param = new FlychargeGenerateOrderParam();
		param.cardNo = cardNo;

		lntApi.flychargeQueryCardInfo(param,
				FlychargeQueryCardInfoResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_query"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeQueryCardInfoResult result = (FlychargeQueryCardInfoResult) response;
						if (result == null
								|| StringUtilLNT.isEmpty(result.cardNo)) {
							return;
						}
						LNTReData.flycharge_cardNo = result.cardNo;

						LNTReData.cz_cost = (int) (Double
								.parseDouble(getRadioCheckString()) * 100);
						// On the YCT OMA channel, when the card's account balance exceeds the
						// amount, the load starts from the card directly; otherwise a new order is
						// generated.
						if (connection_type == 203
								&& LNTReData.YCTChannel
										.equals("YCTLOADChannel")
								&& StringUtilLNT.getIntValueOf(result.acctBalance) > LNTReData.cz_cost) {
							YCTappLogin();
						} else {
							connectTypeDialogDismiss();
							flychargeGenerateOrder();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						fly_charge_status = 1;
						connectTypeDialogDismiss();
					}

					@Override
					public void onError(Exception e, String msg, String code) {
						// Server codes mapped to messages: −5 blacklisted card, −6 illegal card,
						// −7 illegal account, −12 bad number format; any other code gets a generic
						// message.
						if (code.equals("-5")) {
							msg = "黑名单卡";
						} else if (code.equals("-6")) {
							msg = "非法卡";
						} else if (code.equals("-7")) {
							msg = "非法账户";
						} else if (code.equals("-12")) {
							msg = "卡号格式不对";
						} else {
							msg = "未知错误";
						}
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}
				});
	}

	/**
	 * Creates the order for the amount in hundredths and opens the lnt_pay screen with request
	 * code 100; onActivityResult then runs flychargeQueryOrderInfo.
	 */
	private void flychargeGenerateOrder() {
		FlychargeGenerateOrderParam param = new FlychargeGenerateOrderParam();
		param.cardNo = LNTReData.flycharge_cardNo;
		LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		param.orderAmt = LNTReData.cz_cost + "";

		lntApi.flychargeGenerateOrder(param,
				FlychargeGenerateOrderResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_query"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeGenerateOrderResult result = (FlychargeGenerateOrderResult) response;
						LNTReData.createAutoLoadOrder_order = result.lntOrderNum;

						final GlobalVal global = GlobalVal
								.getGlobalVal(mActivity);
						Intent intent = new Intent("lnt_pay");
						intent.putExtra("orderid",
								LNTReData.createAutoLoadOrder_order);
						intent.putExtra("typeCode", 2);
						intent.putExtra("LOGIN_NAME", global.getLoginName());
						intent.putExtra("PHONE", global.getPhone());
						intent.putExtra("TOKEN", global.getToken());
						intent.putExtra("USERID", global.getUserId());
						startActivityForResult(intent, 100);
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						fly_charge_status = 1;
					}
				});
	}

	/**
	 * Polls without delay until orderState is 02; count 0 to 4 gives up to five queries before the
	 * unpaid-order dialog shows and fly_charge_status returns to 1.
	 */
	private void flychargeQueryOrderInfo(final String lntOrderNum,
			final int count) {

		FlychargeQueryOrderInfoParam param = new FlychargeQueryOrderInfoParam();
		param.lntOrderNum = lntOrderNum;

		lntApi.flychargeQueryOrderInfo(param,
				FlychargeQueryOrderInfoResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeQueryOrderInfoResult result = (FlychargeQueryOrderInfoResult) response;

						String strOrderStatus = result.orderState.toString();
						if (result != null
								&& result.orderState.equals("02")) {
							connectTypeDialogDismiss();
							flychargeCharge(lntOrderNum, result.orderAmt);
						} else {
							// 未成功则重新查询，超过次数后提示订单异常
							if (count < 4) {
								flychargeQueryOrderInfo(lntOrderNum, count + 1);
							} else {
								fly_charge_status = 1;
								connectTypeDialogDismiss();
								order_erro_Show(RechargeActivity.this);
							}
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						// 查询失败
						connectTypeDialogDismiss();
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Charges the paid order. On the YCT OMA channel the card is then loaded through YCTappLogin;
	 * otherwise the confirm screen for the card number opens and this one closes.
	 */
	private void flychargeCharge(String lntOrderNum, String orderAmt) {

		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			setWalletNum(4);
		}
		FlychargeChargeParam param = new FlychargeChargeParam();
		param.lntOrderNum = lntOrderNum;
		param.orderAmt = orderAmt;

		lntApi.flychargeCharge(param, FlychargeChargeResult.class,
				new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeChargeResult result = (FlychargeChargeResult) response;
						if (result == null) {
							return;
						}
						if (connection_type == 203
								&& LNTReData.YCTChannel
										.equals("YCTLOADChannel")) {
							YCTappLogin();
						} else {
							// 跳转到充值查询
							fly_charge_status = 1;
							Intent intent = new Intent(RechargeActivity.this,
									FlyChargeConfirmActivity.class);
							intent.putExtra("cardNo", result.cardNo);
							startActivity(intent);
							connectTypeDialogDismiss();
							finish();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	private void initYCTService() {
		yctService = new YCTCardService(LNTReData.mSEService,
				LNTReData.mSession, LNTReData.mChannel);
	}

	/**
	 * Opens OMA, builds yctService and starts the load init with the amount as 4 bytes in hex
	 * followed by 24 zeros. An OMA failure is caught, but the load init still runs.
	 */
	private void YCTappLogin() {

		// 调用充值
		try {
			OMAUtil.openCommunication();
			yctService = new YCTCardService(LNTReData.mSEService,
					LNTReData.mSession, LNTReData.mChannel);
		} catch (Exception e) {

		}
		yct_charge_status = 0;
		LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		// 0.01元为1分
		transAmountHex = StringUtilLNT
				.bytes2HexString(StringUtilLNT.get4BytesInv(LNTReData.cz_cost));
		String transAmount_data = transAmountHex
				+ "000000000000000000000000";
		LoadInitRequest loadInitRequest = new LoadInitRequest();
		loadInitRequest.setData(transAmount_data);
		LoadInitResp resp = yctService
				.YCTLAOD_T_CPU_LOAD_INIT(loadInitRequest);

		YCTLoadInit(resp);
	}

	/**
	 * Sends the card's load-init data to the server. The server's return code decides what goes
	 * back to the card and whether yct_charge_status is 1 (finish) or 0 (submit and start over).
	 */
	private void YCTLoadInit(final LoadInitResp resp) {
		AirLoadParam param = new AirLoadParam();
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getOribalance();
		param.type = "20";
		param.transinfo = resp.getTransinfo();

		lntApi.airLoad(param, AirLoadResult.class, new BaseCallBackLNT() {
			public void onStart() {
				super.onStart();
				connectTypeDialogDismiss();
				String msg = getResources().getString(
						CPResourceUtil.getStringId(RechargeActivity.this,
								"lntsdk_now_recharge"));
				connectTypeDialogShow(msg);
			}

			public void onFinal() {
				super.onFinal();
				connectTypeDialogDismiss();
			}

			@Override
			public void onMsgComplete(Object response, String msg) {
				AirLoadResult result = (AirLoadResult) response;
				String strRetCode = result.amount.toString();
				// A null or all-zero code loads with the server's data; the code aa01ac13 skips
				// the load and submits the card info as it is; codes aa01fa05 to aa01fa07 send the
				// code with 64 zeros. Any other code does nothing more.
				if (result.returncode == null
						|| result.returncode.equals("00000000")) {
					yct_charge_status = 1;
					LoadRequest loadRequest = new LoadRequest();
					loadRequest
							.setData(result.returncode + result.transinfo2);
					LoadResp loadresp = yctService.YCTLOAD_T_CPU_LOAD(loadRequest);
					YCTLoadInitSubmit(loadresp, result.swater, result.iwater);
				} else if (result.returncode.toLowerCase().equals("aa01ac13")) {
					yct_charge_status = 0;
					GetCardInfoRequest req = new GetCardInfoRequest();
					req.setData("00");
					GetCardInfoResp getCardrResp = yctService
							.YCTLOAD_T_CPU_GET_CARDINFO(req);
					
					LoadResp resp = new LoadResp();
					resp.setLogicalcardnum(getCardrResp.getLogicalcardnum());
					resp.setPhysicalcardnum(getCardrResp.getPhysicalcardnum());
					resp.setCardbalance(getCardrResp.getCardbalance());
					resp.setCardlowlimit(getCardrResp.getCardlowlimit());
					resp.setTransinfo(getCardrResp.getTransinfo());
					YCTLoadInitSubmit(resp, result.swater, result.iwater);
				} else if (result.returncode.toLowerCase().equals("aa01fa05")
						|| result.returncode.toLowerCase().equals("aa01fa06")
						|| result.returncode.toLowerCase().equals("aa01fa07")) {
					yct_charge_status = 0;
					LoadRequest loadRequest = new LoadRequest();
					loadRequest
							.setData(result.returncode + "0000000000000000000000000000000000000000000000000000000000000000");
					LoadResp loadresp = yctService.YCTLOAD_T_CPU_LOAD(loadRequest);
					YCTLoadInitSubmit(loadresp, result.swater, result.iwater);
				}

			}

			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
			}
		});
	}

	/**
	 * At status 1 with return code 00000000 the new balance is stored and the load succeeds. At
	 * status 0 the server's transinfo4 and transinfo5 are written to the card and the whole
	 * YCTappLogin sequence runs again.
	 */
	private void YCTLoadInitSubmit(final LoadResp resp, String swater,
			String iwater) {

		AirLoadSubmitParam param = new AirLoadSubmitParam();
		param.swater = swater;
		param.iwater = iwater;
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getCardbalance();
		param.type = "20";
		param.iupper = resp.getCardlowlimit();
		param.imoney = transAmountHex;
		param.transinfo3 = resp.getTransinfo();

		lntApi.airLoadSubmit(param, AirLoadSubmitResult.class,
				new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources().getString(
								CPResourceUtil.getStringId(
										RechargeActivity.this,
										"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						connectTypeDialogDismiss();
						AirLoadSubmitResult result = (AirLoadSubmitResult) response;

						if (yct_charge_status == 1 && result != null
								&& result.returncode.equals("00000000")) {
							LNTReData.sh_balance = LNTReData.sh_log_cost(resp
									.getCardbalance());
							OMAUtil.closeCommunication();

							rechargeSuccess();

						} else if (yct_charge_status == 0) {
							LoadSubmitRequest loadSubmitRequest = new LoadSubmitRequest();
							loadSubmitRequest.setData(result.transinfo4
									+ result.transinfo5);
							yctService.YCTLOAD_T_CPU_LOAD_SUBMIT(loadSubmitRequest);
							YCTappLogin();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}
				});
	}

	private void YCTGetCardSubmit() {
		GetCardInfoRequest req = new GetCardInfoRequest();
		req.setData("00");
		GetCardInfoResp resp = yctService.YCTLOAD_T_CPU_GET_CARDINFO(req);

		AirLoadSubmitParam param = new AirLoadSubmitParam();
		param.swater = swater;
		param.iwater = iwater;
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getCardbalance();
		param.type = "20";
		param.iupper = resp.getCardlowlimit();
		param.imoney = "00000001";
		param.transinfo3 = resp.getTransinfo();

		lntApi.airLoadSubmit(param, AirLoadSubmitResult.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object response, String msg) {
						AirLoadSubmitResult result = (AirLoadSubmitResult) response;
						if (result != null
								&& result.returncode.equals("00000000")) {
							rechargeSuccess();
						} else {
							LoadSubmitRequest loadSubmitRequest = new LoadSubmitRequest();
							loadSubmitRequest.setData(result.transinfo4
									+ result.transinfo5);
							yctService.YCTLOAD_T_CPU_LOAD_SUBMIT(loadSubmitRequest)
									.getRetcode();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}
	/**
	 * Works out LNTReData.cz_cost in hundredths per view: gold from the typed amount after
	 * valCostMoney, redeem from redeem_payfee as it is, others from the radio label × 100. A zero
	 * amount stops here without a dialog.
	 */
	private void sendRequest() {
		checkPayControl = true;
		if (checkPayControl) {
			if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {
				String money = goldRechargeEt.getText().toString().trim();
				if (!valCostMoney(money, acctBalance)) {
					return;
				}
				LNTReData.cz_cost = (int) (Double.parseDouble(money) * 100);
			} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {
				LNTReData.cz_cost =  (int) (Double.parseDouble(redeem_payfee));
			} else {
				LNTReData.cz_cost =  (int) (Double.parseDouble(getRadioCheckString()) * 100);
			}
			
			if (LNTReData.cz_cost == 0) {
				return;
			}
			connectTypeDialogShow(getResources().getString(CPResourceUtil.getStringId(this,"lntsdk_now_recharge")));
			message_type = "recharge_request";
			LogUtil.d(message_type);
			// ctp 05 and 06 use the national Wulu order; others use the Wulu order unless they are
			// on the YCT OMA channel, which uses fly charge with the OMA card number.
			if (LNTReData.nfc_ctp != null
					&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
							.equals("06"))) {
				setWalletNum(3);
				nationWuliTransactionTypeQuery();
			} else {
				setWalletNum(3);
				if (connection_type != 203
						|| !LNTReData.YCTChannel.equals("YCTLOADChannel")) {
					connectTypeDialogDismiss();
					mocOrderSubmit();
				} else {
					flychargeQueryCardInfo(LNTReData.oma_ljid);
				}
			}
		}
	}

	/**
	 * 查询待领取订单
	 */
	private void getAddRechargeList() {
		// Counts calls; branch 13 compares this with 3 to stop fetching again after repeated init
		// failures.
		queryRechargeOrderCount++;
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_query")));
		message_type = "query_order";
		view_bc.setVisibility(View.VISIBLE);
		view_cz.setVisibility(View.GONE);
		view_fr.setVisibility(View.GONE);
		if (LNTReData.nfc_ctp != null
				&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
						.equals("06"))) {
			nationAppLoginAddrecharge();
		} else {
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.APPLogin(new String[] { LNTReData.platform,
							"{\"userid\":\"" + username + "\"}", "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "order_recharge");
		}
	}

	/**
	 * Sends the payment-control query only when no version is cached; otherwise the flow continues
	 * at once.
	 */
	private void queryFlyRechargePayControlVersion() {
		if (TextUtils.isEmpty(LNTReData.paycontrol_version)) {
			connectTypeDialogShow("");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.PayControl_Query(new String[] { "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "paycontrol_query");
		} else {
			sendFlyRechargeRequest();
		}
	}
	private void queryPayControlVersion() {
		if (TextUtils.isEmpty(LNTReData.paycontrol_version)) {
			connectTypeDialogShow("");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.PayControl_Query(new String[] { "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "paycontrol_query");
		} else {
			sendRequest();
		}
	}
	private void queryPayVersion() {
		QueryAdvertListParam para = new QueryAdvertListParam();
		para.setApptype("4");
		lntApi.queryAppVer(para, GetAppVerResult.class, new BaseCallBackLNT() {
			
			@Override
			public void onMsgComplete(Object t, String json) {
				GetAppVerResult result = (GetAppVerResult) t;
				
			}
			
			@Override
			public void onError(Exception e, String msg) {
				
			}
		});
	}
	/**
	 * Needs the payment package at version 24 and a fly_charge_status of 1. The status becomes 2
	 * so a second tap does not open a second dialog.
	 */
	private void sendFlyRechargeRequest() {
		PayControl result = new PayControl(this);
		checkPayControl = result
				.checkUpdateInfo("com.raldetix.pay", 24);
		if (checkPayControl) {

			if (fly_charge_status != 1) {
			} else {
				fly_charge_status = 2;
				String temp_recharge_note_re = LNTReData.mShared.getString(
						username + "TEMP_FLYCHARGE_NOTE_RE_", "0");
				if (temp_recharge_note_re.equals("0")) {
					showFlyChargeNoteDialog();
				} else {
					showFlyChargeConfirmDialog();
				}
			}
		}
	}

	/**
	 * The amount is typed in yuan and compared in hundredths: 12.5 becomes 1250. It must be above
	 * 0, no more than acctBalance and below 50000, so 500.00 is refused.
	 */
	private boolean valCostMoney(String money, String acctBalance) {
		int moneyT = (int)(StringUtilLNT.getDoubleValueOf(money) * 100);
		int balanceT=StringUtilLNT.getIntValueOf(acctBalance);
		if (moneyT < 0) {
			ToastUtil.showToast(mActivity, "请输入正确金额");
			return false;
		}
		if(moneyT == 0){
			ToastUtil.showToast(mActivity, "充值金额不能为零");
			return false;
		}
		if (moneyT > balanceT) {
			ToastUtil.showToast(mActivity,"充值金不足");
			return false;
		}
		if (moneyT >= 50000) {
			ToastUtil.showToast(mActivity, "单笔充值不能超过500元");
			return false;
		}
		return true;
	}

	/**
	 * OMA：圈存信息提交
	 */
	private void sendCreditOmaRequest() {
		// Copies this screen's cz_cost, then logs in with type 4 and the package, hash and
		// signature data; the reply arrives on mHandler under recharge_request.
		LNTReData.cz_cost = cz_cost; // 充值金额
		if (LNTReData.cz_cost == 0) {
			return;
		}
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_recharge")));
		message_type = "recharge_request";

		LogUtil.d(message_type);
		LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(new String[] {
				LNTReData.platform, "{\"userid\":\"" + username + "\"}", "4",
				LNTReData.packagename, LNTReData.appmd5, LNTReData.sign });
		setWalletNum(3);
		mLNTReHttpClient.post_connect(this, mHandler, "recharge_request");

	}

	/**
	 * 核对订单状态
	 */
	private void queryOrder() {
		// Counts queries for branch 6 and nationOrderPayFail, which share this counter; asks the
		// server for the state of createAutoLoadOrder_order.
		queryOrderCount++;
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_recharge")));
		LNTReData.post_input[0] = LntCzPacketAnalyze
				.OrderInforQuery(new String[] { LNTReData.platform,
						"{\"userid\":\"" + username + "\"}",
						"[\"" + LNTReData.createAutoLoadOrder_order + "\"]" });
		mLNTReHttpClient.post_connect(this, mHandler, "order_query");

	}

	/**
	 * 信用支付，完成后查询订单状态
	 */
	private void payByCredit() {
		// Success and failure both go on to queryOrder, so the order state decides the outcome.
		PayByCreditParam para = new PayByCreditParam();
		para.setOrderUid(LNTReData.createAutoLoadOrder_order);
		para.setPayPassword(MD5LNT.GetMD5Code("1234567890"));
		para.setLcn(LNTReData.oma_ljid);
		lntApi.payByCredit(para, BaseSuccess.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						queryOrder();
					}

					@Override
					public void onError(Exception e, String msg) {
						queryOrder();

					}
				});

	}

	/**
	 * 支付页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Payment screens return here. nation_not_close is set so a later card read does not start
		// the upgrade chain; the payment state is then checked by the route that fits the channel.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			LNTReData.LntLog("LNT", "支付返回resultCode ：" + resultCode);
			nation_not_close = true;
			if (connection_type == 198
					|| (connection_type == 203 && LNTReData.YCTChannel
							.equals("YCTLOADChannel"))) {
				flychargeQueryOrderInfo(LNTReData.createAutoLoadOrder_order, 0);
			} else if (!StringUtilLNT.isEmpty(LNTReData.nfc_ctp)
					&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
							.equals("06"))) {
				nationOrderInfoQuery();
			} else {
				queryOrder();
			}
		}
	}

	/**
	 * nfc订单信息提交
	 */
	private void sendNfcOrder() {
		// NFC order creation: the card replies are checked with compareValue, and only on success
		// is the top-up order request built from them.
		if (LNTReData.nfc != null) {
			LNTReData.LntLog("NFC",
					"LNTReData.tc_log.lenght = " + LNTReData.tc_log.length);
			LNTReData.nfc.NfcReset();
			if (!nfcSend(tc_byte.length)) {
				LNTReData.nfc.nfcClose();
				connectTypeDialogDismiss();
				showToast("lntsdk_rechargeing_nfc");
			} else {
				LNTReData.nfc.nfcClose();
				if (compareValue()) {
					String req_info = LNTReData.get_reqinfo();
					LNTReData.post_input[0] = LntCzPacketAnalyze
							.CreateAutoLoadOrder(new String[] {
									LNTReData.platform,
									"{\"userid\":\"" + username + "\"}",
									LNTReData.app_login_pki,
									LNTReData.cz_cost + "", chargetype,
									transtype, LNTReData.app_login_serial, "0",
									req_info, getConnectionType() });
					mLNTReHttpClient.post_connect(this, mHandler,
							"orders_requesrt");
				} else {
					connectTypeDialogDismiss();
				}
			}
		}
	}

	/**
	 * nfc　transmission
	 */
	private void sendTransmission(String[] APDU_input) {

		// Rebuilds tc_byte from the string array, resets packet counters and sends packet 0 on the
		// contact reader; later packets go out through branch 102.
		if (connection_type == 203 || connection_type == 199) {
			tc_byte = LntCzPacketAnalyze.OMAtore2byte(APDU_input);
		} else {
			tc_byte = LntCzPacketAnalyze.tore2byte(APDU_input);
		}

		LNTReData.tc_log = new String[tc_byte.length];

		message_content = 0;
		LNTReData.tc_byte_tab = 0;
		LNTReData.LntLog("LNT", "send: " + message_content + "     "
				+ tc_byte.length + "  "
				+ LNTReData.formatBytes(tc_byte[message_content]));
		PowerUtil.Transmission(tc_byte[0], mHandler, mActivity, this, "", 0);
	}

	/**
	 * The server codes the transport as 1 for 200 and 2 for 202; any other type is sent as its own
	 * number, such as 201.
	 */
	private String getConnectionType() {
		String str = connection_type + "";
		if (str.equals("200")) {
			str = "1";
		} else if (str.equals("202")) {
			str = "2";
		}
		return str;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tag was discovered. LntNfc gets mHandler for the exchange, and NfcLogicalNo gets
		// handler, whose branch 0 parses the card number.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			// 检测NFC标签
			LNTReData.nfc = new LntNfc(mActivity, mHandler, intent);

			NfcLogicalNo mNfcLogicalNo = new NfcLogicalNo(mActivity, handler);
			try {
				mNfcLogicalNo.onNewIntent(intent, "");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 切换支付、写卡步骤的高亮状态
	 * 
	 * @param num
	 */
	private void setWalletNum(int num) {
	

			// 3 highlights the payment step; 4 also highlights card writing. Other values change
			// nothing.
			if (num == 3) {
				mPaymentView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_payment_selected", "drawable", getPackageName()));
				mWriteCardView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_writecard_nor", "drawable", getPackageName()));
				mPaymentLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mWriteCardLine.setBackgroundColor(Color.parseColor("#eeeeee"));
				mPaymentTextView.setTextColor(Color.parseColor("#38ace5"));
				mWriteCardTextView.setTextColor(Color.parseColor("#999999"));
			} else if (num == 4) {
				mPaymentView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_payment_selected", "drawable", getPackageName()));
				mWriteCardView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_writecard_selected", "drawable", getPackageName()));
				mPaymentLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mWriteCardLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mPaymentTextView.setTextColor(Color.parseColor("#38ace5"));
				mWriteCardTextView.setTextColor(Color.parseColor("#38ace5"));
				}
	}

	/**
	 * 获取选中的充值金额
	 * 
	 * @return
	 */
	private String getRadioCheckString() {
		// The checked id indexes array; for example with labels 50 and 100 and id 1 this returns
		// 100, and callers multiply it by 100. With nothing checked the id is -1, the lookup fails
		// and an empty string is returned, which then fails Double.parseDouble.
		int radioId = radioGroupEx.getCheckedRadioButtonId();
		LNTReData.putString("LNT_RADIO_CHECK_ID", radioId + "");
		String value = "";
		try {
			value = array[radioId];
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 展示订单领取提示
	 */
	private void showOrderAddRecharge() {
		// Offers loading the already-paid order again. recharge_jd is set so a later card read
		// queries that order instead of making a new one.
		if (mActivity != null) {
			recharge_jd = "pay_success";
			String dialog_content = getResources().getString(CPResourceUtil
					.getStringId(this,
							"lntsdk_recharge_fail_order_recharge"));
			String btn_content = getResources().getString(CPResourceUtil
					.getStringId(this, "lntsdk_order_add_recharge"));
			mDialogShConnect.setDialogText(dialog_content);
			mDialogShConnect.setDialogReturnBtn(btn_content);
			mDialogShConnect.setDialogListener(new DialogListener() {
				@Override
				public void positive(Object... params) {
					if (connection_type == 200) {
						rechargeInit();
					} else if (connection_type == 201) {
						if (LNTReData.nfc.NfcReset()) {
							LNTReData.nfc.nfcClose();
							rechargeInit();
						} else {
							mDialogView.show();
						}
					} else if (connection_type == 202) {
						rechargeInit();
					} else if (connection_type >= 204) {
						rechargeInit();
					}
				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}

	/**
	 * 展示投诉提示
	 */
	private void showDialogComplaintSubmit() {
		// Gold recharge gets its own dialog. For other views the complaint screen gets order,
		// amount and card from LNTReData for add_recharge, or from orderQuery otherwise.
		if (!StringUtilLNT.isEmpty(view_type)
				&& view_type.equals("gold_recharge")) {
			showDialogGoldRecharge();
		} else {
			if (mActivity != null) {
				recharge_jd = "pay_success";
				String dialog_content = getResources()
						.getString(CPResourceUtil.getStringId(this,
								"lntsdk_recharge_fail_complaint"));
				String btn_content = getResources().getString(CPResourceUtil
						.getStringId(this, "lntsdk_complaint"));
				mDialogShConnect.setDialogText(dialog_content);
				mDialogShConnect.setDialogReturnBtn(btn_content);
				mDialogShConnect.setDialogListener(new DialogListener() {
					@Override
					public void positive(Object... params) {
						try {
							String amount = "", card = "", order = "", time = "", orderstatus = "";
							if (view_type.equals("add_recharge")) {
								amount = LNTReData.cz_cost + "";
								card = LNTReData.order_ljid;
								order = LNTReData.createAutoLoadOrder_order;
							} else {
								amount = orderQuery.getOrderQuery_chargeamt();
								card = orderQuery
										.getOrderQuery_logiccardnum();
								order = orderQuery.getOrderQuery_order();
								orderstatus = orderQuery.getOrderQuery_step();
							}
							time = TimeDataUtil.getSysTime();
							Intent intent = new Intent(RechargeActivity.this, ComplaintSubmit.class);
							intent.putExtra("order", order);
							intent.putExtra("time", time);
							intent.putExtra("amount", amount);
							intent.putExtra("card", card);
							intent.putExtra("username", username);
							intent.putExtra("orderstatus", orderstatus);
							startActivity(intent);
							finish();
						} catch (Exception e) {
						}
					}

					@Override
					public void negative() {

					}
				});
				mDialogShConnect.showReturnDialog();
			}
		}
	}

	/**
	 * 展示提示信息
	 */
	private void order_erro_Show(Context context) {
		// Tells the user the order is still unpaid; its button only closes the wait dialog.
		String dialog_content = getResources().getString(CPResourceUtil
				.getStringId(this, "lntsdk_order_no_pay"));
		mDialogShConnect.setDialogText(dialog_content);
		mDialogShConnect.setDialogReturnBtn("返回");
		mDialogShConnect.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... params) { // 返回
				connectTypeDialogDismiss();
			}

			@Override
			public void negative() {
			}
		});
		mDialogShConnect.showReturnDialog();
	}

	private void getChargeRateTips(String type) {
		if (connection_type != 201) {
			return;
		}
		if (type != null && type.equals("add_recharge")) {
			return;
		}
		QueryChargeRateTipsParam para = new QueryChargeRateTipsParam();
		para.setPhonebrand(AppUtilLNT.getBrand(mActivity));
		if(connection_type == 201){
			para.setConnecttype("2");
		}
		else {
			para.setConnecttype("3");
		}
		lntApi.queryChargeRateTips(para, BaseSuccess.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						if (!StringUtilLNT.isEmpty(json)) {
							showDialogChargeRate(json);
						}
					}

					@Override
					public void onError(Exception e, String msg) {

					}
				});
	}

	/**
	 * Shared end of a successful load: full progress, contact power off, then the confirmation
	 * with submitSuccess set.
	 */
	private void rechargeSuccess() {
		mDialogWaitNfc.setprogressBar(100);
		connectTypeDialogDismiss();
		if (connection_type == 200) {
			PowerUtil.PowerOff(this, mHandler, mActivity);
		}
		submitSuccess = true; // 提交成功
		startConfirmActivity();
	}
	private byte[][] setBalanceReader() {
		return new byte[][] { reConfirm1, reConfirm2, reConfirm3 };
	}
	/**
	 * 后台鉴权
	 * 
	 * @param randomNum
	 * @param riskParams
	 */
	private void VerifyRechargeAuthority(String randomNum, String riskParams) {
		// Server check of the credit load. On success taskStep becomes 2 and the returned script
		// is sent on the OMA channel; its 304 reply continues in creditOmaHandler. Errors stop the
		// sequence silently.
		VerifyRechargeAuthorityParam para = new VerifyRechargeAuthorityParam();
		para.setLcn(LNTReData.oma_ljid);
		para.setPayPassword(MD5LNT.GetMD5Code("1234567890"));
		para.setTransType("00");
		para.setRandomNum(randomNum);
		para.setRiskParams(riskParams);
		lntApi.verifyRechargeAuthority(para,
				VerifyRechargeAuthorityResult.class, new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						VerifyRechargeAuthorityResult result = (VerifyRechargeAuthorityResult) t;
						taskStep = 2;
						byte[][] byte_str = OMAUtil
								.OMAtore2byte(result.scriptDownList);
						try {

							OMAUtil.sendTransmitWithOutLog(creditOmaHandler, byte_str);
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(Exception e, String msg) {
					}
				});
	}

	/**
	 * 进入充值业务
	 */
	private void rechargeInit() {
		// Starts loading an already-paid order. ctp 05 and 06 read the card directly through
		// nationBaseCard; others log in with type 3, whose reply starts branch 7.
		String tips = getResources().getString(CPResourceUtil.getStringId(
				this, "lntsdk_now_recharge"));
		connectTypeDialogShow(tips);
		showDialogBar(tips);
		mDialogWaitNfc.setprogressBar(0);
		if (LNTReData.nfc_ctp != null
				&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
						.equals("06"))) {
			nationBaseCard();
		} else {
			LNTReData.LntLog("LNT", "充值业务弹框进度1==============");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.APPLogin(new String[] { LNTReData.platform,
							"{\"userid\":\"" + username + "\"}", "3" });
			mLNTReHttpClient.post_connect(this, mHandler, "recharge_init_business");
			LNTReData.LntLog("LNT", "发送业务请求==================");
		}
	}



	/**
	 * Gold failure dialog; its button returns to ConnectionActivity.
	 */
	private void showDialogGoldRecharge(){
		if (mActivity != null) {
			recharge_jd = "pay_success";
			String dialogTxt 	= this.getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_gold_recharge_fail"));
			String dilogReturnTxt 	= this.getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_complaint_return"));
			mDialogShConnect.setDialogText(dialogTxt);
			mDialogShConnect.setDialogReturnBtn(dilogReturnTxt);
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... args) {
					connect_activity(connection_type);
				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}

	/**
	 * 校验充值时提示重新贴卡
	 */
	private void showDialogBleCompareValue(){
		if (mActivity != null) {
			mDialogShConnect.setDialogText("");
			mDialogShConnect.setDialogReturnBtn("正在校验充值,请重新贴卡！");
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... args) {

				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}


	private void showDialogChargeRate(String str){
		if (mActivity != null) {
			mDialogShConnect.setDialogText(str);
			mDialogShConnect.setDialogListener(new DialogListener() {
				
				@Override
				public void positive(Object... args) {
					LNTEventBus.getInstatnce().post(new LNTEvent.EmptyActivityEvent());
					finish();
				}
				
				@Override
				public void negative() {
					
				}
			});
			mDialogShConnect.showRechargeRate();
		}
	}

	/**
	 * 转换Activity
	 */
	private void connect_activity(int connection_type){
		// Opens ConnectionActivity with the given transport and closes this screen.
		Intent nextIntent = new Intent(this, ConnectionActivity.class);
		nextIntent.putExtra("connection_type", connection_type);
		startActivity(nextIntent);
		finish();
	}

	private void connectTypeDialogDismiss(){
		if(mDialogWaitNfc.isShowing()){
			mDialogWaitNfc.dismiss();
		}
	}

	/**
	 * 等待框
	 */
	private void connectTypeDialogShow(String strDialog){
		// 后台请求等待
		if (199 == connection_type) {
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		} else if (200 == connection_type || 201 == connection_type || 204 == connection_type || connection_type > 204) {
			if (201 == connection_type) {
				mDialogWaitNfc.dialogShow(strDialog + "请勿移开卡片");
			} else {
				mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
			}
		}else if(202 == connection_type || 203 == connection_type){
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		} else if( 198 == connection_type){
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		}
	}

	/**
	 * 显示圆形进度条
	 */
	private void showDialogBar(String strDialog){
		// 后台请求等待
		if (200 == connection_type || 204 == connection_type || 201 == connection_type || connection_type > 204) {
			if (201 == connection_type) {
				mDialogWaitNfc.showProgressBar(strDialog + "请勿移开卡片");
			} else {
				mDialogWaitNfc.showProgressBar(strDialog + "请稍候...");
			}
		}else if(202 == connection_type || 203 == connection_type|| 199 == connection_type){
			mDialogWaitNfc.showProgressBar(strDialog + "请稍候...");
		}
	}

	private void showToast(String str){
		//判断当前Activity是否还存在
		if(mDialogShConnect!=null && !mDialogShConnect.isShowing() && !StringUtilLNT.isEmpty(str)){
            ToastUtil.showToastLong(this, str);
		}
	}

    private void showToastString(String str){
		//判断当前Activity是否还存在
		if(mDialogShConnect!=null && !mDialogShConnect.isShowing()){
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 解析卡号：卡号与卡类型以：分隔
	 * @param str
	 * @return
	 */
	private boolean parserCardNumber(String str){
		// Splits the read value on a colon: 123:05 sets nfc_ljid to 123 and nfc_ctp to 05; with no
		// colon ctp becomes 00. A value the parser or Verification rejects shows a toast and
		// changes nothing.
		LNTReData.LntLog("NFC", "strCardNumber = " + str);
		String tmpLjid="";
		try {
			tmpLjid = JsonUtil.parserString(str);
			if(Verification.verificationData(tmpLjid)){
				showToast("lntsdk_recharge_read_cardid_fail");
				return false;
			}
		}catch (Exception e){
			showToast("lntsdk_recharge_read_cardid_fail");
			return false;
		}
		try {
			String ljid = "";
			String ctp = "";
			if(tmpLjid.contains(":")){
				String[] strLjid = tmpLjid.split(":");
				ljid = strLjid[0];
				ctp = strLjid[1];
			}else {
				ljid = tmpLjid;
				ctp = "00";
			}
			LNTReData.nfc_ljid = ljid;
			LNTReData.nfc_ctp = ctp;
			LNTReData.putString("nfc_lj_cardid", ljid);
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * 比对卡号后10位与订单卡号后10位是否一致
	 * @param str
	 * @return
	 */
	private boolean parserCardNum(String str){
		// Compares the last 10 characters of both ids. For ctp 04 and an 18-character id, the id
		// first becomes 510000 plus its characters 8 to 17. Ids shorter than 10 characters, or
		// shorter than 18 for ctp 04, throw.
		if(LNTReData.nfc_ctp != null){
			if(LNTReData.nfc_ctp.equals("04")){
				str = "510000" + str.substring(8,18);
			}
		}
		str = str.substring(str.length()-10, str.length());
		String strId = LNTReData.order_ljid;
		strId = strId.substring(strId.length()-10, strId.length());
		if(str.equals(strId)){
			return true;
		}else{
			return false;
		}
	}




	/**
	 * 读卡发命令
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSend(int commandcount){
		// Sends the first commandcount packets of tc_byte over NFC and stores each reply in tc_log
		// by index. A 6900 reply shows a keep-the-card toast once per batch. The result is true
		// once the loop ends; callers judge the replies with compareValue.
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(tc_byte[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	/**
	 * 读卡发命令
	 * @param commandlists
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSend(byte[][] commandlists, int commandcount){
		// Same as the other nfcSend, but for the given commands, and it resizes tc_log to their
		// count first.
		boolean after5min = false;
		String strSend;
		String strResult;
		LNTReData.tc_log = new String[commandlists.length];
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(commandlists[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);

			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(commandlists[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	private boolean nfcSendRecharInitBusiness(int commandcount){
		// Init batch over NFC. Every command not starting 0084 is stored with its reply in a new
		// mCpuList for nfcSendRecharInit, and the reply to an 805C command is kept as lastBalance
		// for compareTransactionNo.
		mCpuList = new ArrayList<>();
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			byte[] resultBytes = LNTReData.nfc.LntNfctransceive(tc_byte[i]);
			strResult = LNTReData.formatBytes(resultBytes);
			if (!StringUtilLNT.isEmpty(strSend) && !strSend.startsWith("0084")) {
				CpuBean cpuBean = new CpuBean(strSend, strResult, tc_byte[i], resultBytes);
				mCpuList.add(cpuBean);
			}
			//805C读取充值前余额
			if (!StringUtilLNT.isEmpty(strSend) && strSend.toUpperCase().startsWith("805C")) {
				lastBalance = strResult;
			}
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	private boolean nfcSendRecharInit(int commandcount){
		// Like nfcSend, but a command already in mCpuList with a reply takes that stored reply
		// instead of going to the card; reused indexes are noted in stringBuffer.
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		StringBuffer stringBuffer = new StringBuffer("");
		for(int i = 0; i < commandcount; i++) {
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			// 已有相同指令的返回值时直接复用，不再发给卡片
			CpuBean cpuBeanBySend = getCpuBeanBySend(strSend);
			byte[] resultBytes;
			if (cpuBeanBySend == null) {
				resultBytes = LNTReData.nfc.LntNfctransceive(tc_byte[i]);
			} else {
				resultBytes = cpuBeanBySend.getResult();
				stringBuffer.append(i + ":" + cpuBeanBySend.getZ02() + ";\n");
			}
			strResult = LNTReData.formatBytes(resultBytes);
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if (!strResult.equals("6900")) {
				LNTReData.tc_log[i] = strResult;
			} else if (strResult.equals("6900")) {
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}

		return true;
	}

	/**
	 * 重新发送指令，读取充值后余额
	 * @param commandlists
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSendReConfirm(byte[][] commandlists, int commandcount){
		// Re-reads the card after an unconfirmed load. Only an 805C reply is kept, as
		// finishBalance; tc_log is not written.
		boolean after5min = false;
		String strSend;
		String strResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(commandlists[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(commandlists[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				//805C读取充值后余额
				if (strSend.toUpperCase().startsWith("805C")) {
					finishBalance = strResult;
				}
			}else if(strResult.equals("6900")){
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "校验过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	private CpuBean getCpuBeanBySend(String send) {
		// First cached entry whose getZ02() equals the command and which has a non-empty getZ06()
		// and a stored result; null when there is none.
		if (StringUtilLNT.isEmpty(send)) {
			return null;
		}
		CpuBean cpuBean = null;
		if (mCpuList != null && mCpuList.size() > 0) {
			for (int i = 0; i < mCpuList.size(); i++) {
				if (send.equals(mCpuList.get(i).getZ02()) && !StringUtilLNT.isEmpty(mCpuList.get(i).getZ06())
						&& mCpuList.get(i).getResult() != null) {
					cpuBean = mCpuList.get(i);
					break;
				}
			}
		}
		return cpuBean;
	}


	/**
	 * 比对返回值
	 * @return
	 */
	private boolean compareValue(){
		// Takes the 3 characters just before the last one of each reply and compares them with the
		// expected value minus its last character; a reply ending 9000 yields 900. One mismatch
		// makes the result false, and an empty tc_log also gives false.
		String strExpectResult;
		int counts = 0;

		boolean b = false;
		for(int i=0;i<LNTReData.tc_log.length;i++){
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "充值 expect " + i + " = " + strExpectResult);

			String strResult = LNTReData.tc_log[i].substring(LNTReData.tc_log[i].length() - 4, LNTReData.tc_log[i].length() - 1);
			LNTReData.LntLog("NFC", "充值 result " + i + " = " + LNTReData.tc_log[i] + " ======== " + strResult);

			if(!TextUtils.isEmpty(strResult) && strResult.equals(strExpectResult)){
				if(counts == 0){
					b = true;
				}
			}else{
				LNTReData.LntLog("NFC", "==========预期返回值错误==========");
				counts = 1;
				b = false;
			}
		}
		return b;
	}



	/**
	 * Checks only replies to commands starting 8052; the first one that matches its expected value
	 * makes it true.
	 */
	private boolean compareNfcValue(){
		String strExpectResult;
		String strResult;
		String strSend;
		boolean b = false;
		for(int i=0;i<LNTReData.tc_log.length;i++){
			strSend = LNTReData.formatBytes(tc_byte[i]);
			if (!StringUtilLNT.isEmpty(strSend) && strSend.startsWith("8052")) {
				strExpectResult = LNTReData.expect_return[i];
				strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
				strResult = LNTReData.tc_log[i].substring(LNTReData.tc_log[i].length() - 4, LNTReData.tc_log[i].length() - 1);
				if (!StringUtilLNT.isEmpty(strResult) && strResult.equals(strExpectResult)) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * 充值后余额与充值前余额相减 是否等于充值金额
	 * @return
	 */
	private boolean compareTransactionNo(){
		// Both readings must be over 8 characters; their first 8 hex characters are the balances.
		// For example 000003E8… minus 000001F4… is 1000 − 500 = 500, which passes when cz_cost is
		// 500 and sets sh_balance to 10.00.
		if (StringUtilLNT.isEmpty(finishBalance) || StringUtilLNT.isEmpty(lastBalance)
				|| finishBalance.length() <= 8 || lastBalance.length() <= 8) {
			return false;
		}
		String substringFinish = finishBalance.substring(0, 8);
		String substringLast = lastBalance.substring(0, 8);
		Integer finishBalanceInt = Integer.valueOf(substringFinish, 16);
		Integer lastBalanceInt = Integer.valueOf(substringLast, 16);
		if (LNTReData.cz_cost == (finishBalanceInt - lastBalanceInt)) {
			LNTReData.sh_balance = String.format("%.2f", finishBalanceInt / 100.0);
			return true;
		}
		return false;
	}

	private void orderPaySuccess(OrderQuery orderQuery){
		connectTypeDialogDismiss();
		showDialogBar(this.getResources().getString(CPResourceUtil.getStringId(this,"lntsdk_now_recharge")));
		mDialogWaitNfc.setprogressBar(0);
		message_type = "order_query";
		showToast("lntsdk_recharge_order_pay_success");
		// 支付成功
		this.orderQuery = new OrderQuery();
		this.orderQuery = orderQuery;
		// cz_cost must use the same unit as the card balance, because compareTransactionNo
		// compares it with the raw balance difference. A non-numeric chargeamt stops here, so
		// no load is started with an earlier amount; the paid order can be loaded later.
		try {
			LNTReData.cz_cost=Integer.parseInt(this.orderQuery.getOrderQuery_chargeamt());
		} catch (NumberFormatException e) {
			connectTypeDialogDismiss();
			showToast("lntsdk_recharge_fail_order_recharge");
			return;
		}
		setWalletNum(4);
		// 开始进行充值操作
		rechargeInit();
	}

	/**
	 * 跳转充值结果页
	 */
	private void startConfirmActivity() {
		// isShowConfirm lets only the first call open the result screen; later callers in the same
		// screen return. rechargeSuccess is then cleared before this screen closes.
		if (isShowConfirm) {
			return;
		}
		isShowConfirm = true;
		LNTReData.connect_type = connection_type;
		Intent nextIntent = new Intent(RechargeActivity.this,
				ConfirmActivity.class);
		if(rechargeSuccess){
			// A set rechargeSuccess is reported as success whether or not submitSuccess is set.
			if(!submitSuccess){
				nextIntent.putExtra("rechargeSuccess", true);
			}else {
				//当submitSuccess为true的时候，充值成功
				nextIntent.putExtra("rechargeSuccess", true);
			}
		}else{
			nextIntent.putExtra("rechargeSuccess", false);
		}
		rechargeSuccess = false;
		startActivity(nextIntent);
		connectTypeDialogDismiss();
		finish();
	}

	private void closeProvincialStandardQuery(){
		// Start of the ctp 04 upgrade. Only a reply with isclosed 1 goes on, keeping its swater
		// and iwater for every later step; anything else stops here.
		CloseProvincialStandardQueryParam param = new CloseProvincialStandardQueryParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.ctp = LNTReData.nfc_ctp;
		lntApi.closeProvincialStandardQuery(param, CloseProvincialStandardQueryResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onStart() {
						super.onStart();
						connectTypeDialogShow("");
					}

					@Override
					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object object, String msg) {
						CloseProvincialStandardQueryResult r = (CloseProvincialStandardQueryResult) object;
						String isclosed = r.isclosed;
						if (!StringUtilLNT.isEmpty(isclosed) && isclosed.equals("1")) {
							swater = r.swater;
							iwater = r.iwater;
							closeProvincialStandardInit();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
					}

				});
	}

	private void closeProvincialStandardInit(){
		// Gets three command batches. Each is sent over NFC only if the tag still answers and its
		// replies are packed into cinfo1 to cinfo3 for getARPC, so the three must stay in order.
		CloseProvincialStandardInitParam param = new CloseProvincialStandardInitParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.swater = swater;
		param.iwater = iwater;
		lntApi.closeProvincialStandardInit(param, CloseProvincialStandardInitResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onStart() {
						super.onStart();
						handler.post(new Runnable() {
							@Override
							public void run() {
								connectTypeDialogShow("正在升级卡片,");
							}
						});

					}

					@Override
					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object object, String msg) {
						CloseProvincialStandardInitResult r = (CloseProvincialStandardInitResult) object;

						//第一步
						byte[][] sendByte = setNationCommand(r.apdu1);
						//执行指令并判断返回值
						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo1 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							//第二步
							sendByte = setNationCommand(r.apdu2);
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo2 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							//第三步
							sendByte = setNationCommand(r.apdu3);
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo3 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
						getARPC(cinfo1, cinfo2, cinfo3);
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}

				});
	}

	private void getARPC(String cinfo1, String cinfo2, String cinfo3) {
		GetARPCParam param = new GetARPCParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.cinfo1 = cinfo1;
		param.cinfo2 = cinfo2;
		param.cinfo3 = cinfo3;
		param.swater = swater;
		param.iwater = iwater;
		// 取第三步最后的状态字，9000时上传00，否则上传FF
		param.cret = cinfo3.substring(cinfo3.length() - 4, cinfo3.length());
		// The last 4 characters of the third reply are its status; 9000 is sent as tret 00 and
		// anything else as FF. The same rule is used in the later upgrade and load steps.
		param.tret = param.cret.equals("9000") ? "00" : "FF";
		lntApi.getARPC(param, GetARPCResult.class, new BaseCallBackLNT() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
			}

			@Override
			public void onMsgComplete(Object object, String msg) {
				GetARPCResult r = (GetARPCResult) object;
				byte[][] sendByte = setNationCommand(r.apdu);
				if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
					nfcSend(sendByte, sendByte.length);
				}
				String cinfo = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
				calculatingAndClosingAC(cinfo);
			}

			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}

		});
	}


    private void calculatingAndClosingAC(String responseData){
        // Sends the card's reply to the ARPC commands, writes the returned commands, and only when
        // all replies match expect_return marks the card as ctp 05 and submits.
        final CalculatingAndClosingACParam param=new CalculatingAndClosingACParam();
        param.cinfo = responseData;
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.swater = swater;
        param.iwater = iwater;
        param.cret = responseData.substring(responseData.length()-4,responseData.length());
        param.tret = param.cret.equals("9000") ? "00" : "FF";

        lntApi.calculatingAndClosingAC(param, CalculatingAndClosingACResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CalculatingAndClosingACResult calculatingAndClosingACResult =(CalculatingAndClosingACResult)result;
                byte[][] responseCommand = setNationCommand(calculatingAndClosingACResult.apdu);

                if (LNTReData.nfc != null) {
                    LNTReData.nfc.NfcReset(); // 重置卡片
                    boolean nfcCaOk = nfcSend(responseCommand, responseCommand.length);

                    if (nfcCaOk) {
                        if (compareValue()) {
                            String responseData = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
                            LNTReData.nfc_ctp = "05";
                            closeProvincialStandardSubmit(responseData);

                        } else {
                            connectTypeDialogDismiss();
                        }
                    } else {
                        connectTypeDialogDismiss();
                    }
                }
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }
    private void closeProvincialStandardSubmit(String responseData){
        // Final upgrade step. The new iwater is kept and nfc_ctp stays 05, so later reads treat
        // the card as already upgraded.
        final  CloseProvincialStandardSubmitParam param=new CloseProvincialStandardSubmitParam();
        param.cinfo = responseData;
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.swater = swater;
        param.iwater = iwater;
        param.cret = responseData.substring(responseData.length()-4,responseData.length());
        param.tret = param.cret.equals("9000") ? "00" : "FF";

        lntApi.closeProvincialStandardSubmit(param, CloseProvincialStandardSubmitResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CloseProvincialStandardSubmitResult closeProvincialStandardSubmitResult =(CloseProvincialStandardSubmitResult)result;
                iwater = closeProvincialStandardSubmitResult.iwater;
                LNTReData.nfc_ctp = "05";
                ToastUtil.showToast(mActivity,"升级卡片成功");
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    /**
     *国标登录 获取toReader
     */
    private void nationAppLogin(){
        if(isRunning)return;
        AppLoginParam param = new AppLoginParam();
        param.platform="2";
        param.type="6";
        lntApi.appLogin(param, AppLoginResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AppLoginResult appLoginResult = (AppLoginResult)result;
                String pki = appLoginResult.pki;
                String serial = appLoginResult.serial;
                byte[][] bytes = setNationCommand(appLoginResult.toreader);
                if (LNTReData.nfc != null) {
                    LNTReData.nfc.NfcReset(); // 重置卡片
                    boolean nfcCaOk = nfcSend(bytes, bytes.length);
                    if (nfcCaOk) {
                        if (compareValue()) {
                            List<String> reqinfo = LntCzPacketAnalyze.nation_reqinfo_list(LNTReData.tc_log);
                            nationTransactionTypeQuery(pki,serial,reqinfo);

                        } else {
                            connectTypeDialogDismiss();
                        }
                    } else {
                        LNTReData.nfc.nfcClose();
                        connectTypeDialogDismiss();
                        showToast("lntsdk_rechargeing_nfc");
                    }
                }
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }

    /**
     * 国标新建订单-追加
     */
    private void nationAppLoginAddrecharge(){
        // Pending-order lookup for ctp 05 and 06. The login commands are sent to the card and the
        // replies go into the account query for orders at step 02.
        if(isRunning)return;
        AppLoginParam param = new AppLoginParam();
        param.platform="2";
        param.type="7";
        lntApi.appLogin(param, AppLoginResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AppLoginResult appLoginResult = (AppLoginResult)result;
                String pki = appLoginResult.pki;
                String serial = appLoginResult.serial;
                byte[][] bytes = setNationCommand(appLoginResult.toreader);
                if (LNTReData.nfc != null) {
                    if (LNTReData.nfc.NfcReset()) {// 重置卡片
                        nfcSend(bytes, bytes.length);
                    }
                }
                List<String> reqinfo = LntCzPacketAnalyze.nation_reqinfo_list(LNTReData.tc_log);
                nationAcctQueryLNT(pki,serial,reqinfo);
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    /**
     * Stores the returned orders in LNTReData and shows them through orderRechargeQueryCode.
     */
    private void nationAcctQueryLNT(String pki,String serial,List<String> reqinfo){
        AcctQueryLNTParam param=new AcctQueryLNTParam();
        param.platform="2";
        param.pki = pki;
        param.serial = serial;
        param.reqinfo = reqinfo;
        param.step = "0";
        param.qrycondition = "username,cardnum,orderstep";
        param.orderstep = "02";

        lntApi.acctQueryLNT(param, AcctQueryLNTResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isRunning = false;
            }


            @Override
            public void onMsgComplete(Object result,String errMessage) {
                AcctQueryLNTResult acctQueryLNTResult = (AcctQueryLNTResult) result;
                List<AcctQueryLNTResult.Acctresult> acctresult = acctQueryLNTResult.acctresult;
                setAcctresultToData(acctresult);
                orderRechargeQueryCode();
            }

            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
            }
        });
    }

    /**
     * nationAcctQueryLNT返回数据放到LNT.Data中
     * @param acctresult
     */
    private void setAcctresultToData(List<AcctQueryLNTResult.Acctresult> acctresult) {

        // Copies each returned order into parallel LNTReData arrays that share one index; an empty
        // result clears them all so an old list cannot show.
        if(acctresult == null || acctresult.size() == 0){
            clearOrderSeqData();
            return;
        }
        int acctSize = acctresult.size();
        LNTReData.orderseq = new String[acctSize];
        LNTReData.logiccardnum = new String[acctSize];
        LNTReData.physicscardnum = new String[acctSize];
        LNTReData.ordertime = new String[acctSize];
        LNTReData.paytime = new String[acctSize];
        LNTReData.amount = new String[acctSize];
        LNTReData.orderstep = new String[acctSize];
        LNTReData.operate= new String[acctSize];
        LNTReData.payway= new String[acctSize];
        for (int i = 0; i < acctSize; i++) {
            AcctQueryLNTResult.Acctresult acctresultTmp = acctresult.get(i);
            LNTReData.orderseq[i] = acctresultTmp.orderseq;
            LNTReData.logiccardnum[i] = acctresultTmp.logiccardnum;
            LNTReData.physicscardnum[i] = acctresultTmp.physicscardnum;
            LNTReData.ordertime[i] = acctresultTmp.ordertime;
            LNTReData.paytime[i] = acctresultTmp.paytime;
            LNTReData.amount[i] = acctresultTmp.amount;
            LNTReData.orderstep[i] = acctresultTmp.step;
            LNTReData.operate[i] = acctresultTmp.operate;
            LNTReData.payway[i] = acctresultTmp.payway;
        }
    }

    /**
     * 清理在LntData全局中订单数据
     */
    private void clearOrderSeqData(){
        // Sets every pending-order array to null together, keeping the arrays in step.
        LNTReData.orderseq = null;
        LNTReData.logiccardnum = null;
        LNTReData.physicscardnum = null;
        LNTReData.ordertime = null;
        LNTReData.paytime = null;
        LNTReData.amount = null;
        LNTReData.orderstep = null;
        LNTReData.operate = null;
        LNTReData.payway = null;
    }

    private void orderRechargeQueryCode(){
        //主线程
        list_inv = LNTReData.getListItems();
        // With orders, the list is shown and a match for bcOrderNumber is clicked after layout;
        // with none, the user is sent back to ConnectionActivity.
        if (list_inv != null && list_inv.size() > 0) {
            listViewAdapter = new ListViewsAdapter(RechargeActivity.this, list_inv, mHandler);
            bc_list.setAdapter(listViewAdapter);
            if(!TextUtils.isEmpty(bcOrderNumber)){
                for(int i=0;i<list_inv.size();i++){
                    if(list_inv.get(i).get("orderseq").equals(bcOrderNumber)){
                        final int checkId = i;
                        WidgetUtilLNT.onGlobal(bc_list, new GlobalCallBackLNT() {
                            @Override
                            public void onGlobal() {
                                listViewAdapter.onClickBCItem(checkId);
                            }
                        });
                        break;
                    }
                }
            }
            connectTypeDialogDismiss();
        } else {
            showToast("lntsdk_order_noquery");
            connectTypeDialogDismiss();
            Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
            intent.putExtra("connection_type", connection_type);
            startActivity(intent);
            finish();
        }

    }
    private void nationCreateAutoLoadOrder(final String pki, final  String serial, final List<String> reqinfo){
        CreateAutoLoadOrderParam param=new CreateAutoLoadOrderParam();
        param.pki = pki;
        param.platform = "2";
        param.type = "4";
        param.chargeamt = LNTReData.cz_cost+"";
        param.chargetype = "00";
        param.transtype = "01";
        param.serial = serial;
        param.reqinfo = reqinfo;
        param.step = "0";

        lntApi.createAutoLoadOrder(param, CreateAutoLoadOrderResult.class, new BaseCallBackLNT() {

            @Override
            public void onMsgComplete(Object result,String errMessage) {
                CreateAutoLoadOrderResult createAutoLoadOrderResult = (CreateAutoLoadOrderResult) result;
                String order = createAutoLoadOrderResult.order;
                // 一卡通 兑换码
                if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {
                    LNTReData.createAutoLoadOrder_order = order;
                    redeemCreateOrder();
                } else {
                    nationPayOrder(order);
                }
                connectTypeDialogDismiss();
            }


            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }
        });
    }

    private void nationPayOrder(String createAutoLoadOrder_order){
        LNTReData.createAutoLoadOrder_order = createAutoLoadOrder_order;
        GlobalVal globalVal = GlobalVal.getGlobalVal(mActivity);
        Intent mIntent = new Intent("lnt_pay");
        mIntent.putExtra("orderid", LNTReData.createAutoLoadOrder_order);
        mIntent.putExtra("LOGIN_NAME",globalVal.getLoginName());
        mIntent.putExtra("PHONE",globalVal.getPhone());
        mIntent.putExtra("TOKEN",globalVal.getToken());
        mIntent.putExtra("USERID",globalVal.getUserId());
        startActivityForResult(mIntent, 100);

    }
    /**
     * Counts with queryOrderCount like queryOrder. The order must be at step 02 and the tag still
     * present before the load starts; a missing tag leaves pay_success for the next card read.
     */
    private void nationOrderInfoQuery(){
        queryOrderCount++;
        connectTypeDialogShow(getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge")));
        OrderInfoQueryParam param=new OrderInfoQueryParam();
        param.platform="2";

        List<String> orderarr = new ArrayList<>();
        orderarr.add(LNTReData.createAutoLoadOrder_order);
        param.orderarr = orderarr;

        lntApi.orderInfoQuery(param, OrderInfoQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object result,String errMessage) {
                OrderInfoQueryResult orderInfoQueryResult = (OrderInfoQueryResult)result;
                String step = orderInfoQueryResult.orderresult.get(0).step;
                if(step.equals("02") ){
                    if (LNTReData.nfc.NfcReset()) {
                        LNTReData.nfc.nfcClose();
                        Log.d("PAY", "RechargeActivity 成功");
                        showToast("lntsdk_recharge_order_pay_success");
                        setWalletNum(4);
                        rechargeInit();
                    } else {
                        recharge_jd = "pay_success";
                        mDialogView.show();
                        connectTypeDialogDismiss();
                    }
                } else {
                    nationOrderPayFail();
                }

            }


            @Override
            public void onError(Exception ex,String errMessage) {
                nationOrderPayFail();
            }
        });
    }

    /**
     * Same retry rule as branch 6 of mHandler: an immediate query at count 0, a one-second delay
     * up to count 3, then the unpaid-order dialog.
     */
    private void nationOrderPayFail(){
        if(queryOrderCount >= 4){
            connectTypeDialogDismiss();
            order_erro_Show(RechargeActivity.this);
            setWalletNum(3);
            LNTReData.LntLog("LNT", "订单未支付");
        } else {
            if(queryOrderCount == 0){
                nationOrderInfoQuery();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nationOrderInfoQuery();
                    }
                }, 1000);
            }
        }
    }

    private void nationRechargeInit(){
        LNTReData.LntLog("LNT", "充值业务弹框进度1==============");

        String operate = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
        connectTypeDialogShow(operate);
        showDialogBar(operate);
        mDialogWaitNfc.setprogressBar(0);
    }


    private void nationTransactionTypeQuery(final String pki, final  String serial, final List<String> reqinfo){
        TransactionTypeQueryParam param=new TransactionTypeQueryParam();
        param.platform="2";
        param.pic = "";
        param.lic = LNTReData.nfc_ljid;
        param.sak = "";
        param.pinfo = "";
        param.op = "01";

        lntApi.transactionTypeQuery(param, TransactionTypeQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object result,String errMessage) {
                TransactionTypeQueryResult transactionTypeQueryResult = (TransactionTypeQueryResult)result;
                if(transactionTypeQueryResult != null && transactionTypeQueryResult.dtype.equals("40")){
                    ToastUtil.showToast(mActivity,"黑名单卡");
                    connectTypeDialogDismiss();
                    return;
                }
                if( transactionTypeQueryResult != null && (transactionTypeQueryResult.status.equals("02") || transactionTypeQueryResult.status.equals("03"))){
                    ToastUtil.showToast(mActivity,"卡片不可用");
                    connectTypeDialogDismiss();
                    return;
                }

                nationCreateAutoLoadOrder(pki,serial,reqinfo);
            }


            @Override
            public void onError(Exception ex,String errMessage) {
                ToastUtil.showToast(mActivity,errMessage);
                connectTypeDialogDismiss();
            }

            @Override
            public void onError(Exception ex,String errMessage,String errCode) {
            }
        });
    }

    /**
     * Reads the eight base-card replies. On NFC they are read in this call; on reader types above
     * 204 bleSend runs them with RECHARGE_TYPE_STATUS 8.
     */
    private void nationBaseCard(){
        connectTypeDialogDismiss();
        String operate = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
        showDialogBar(operate);

        mDialogWaitNfc.setprogressBar(0);
        message_type = "order_query";

        setNationBaseCardCommand();

        if (connection_type == 201) {
            if (LNTReData.nfc != null) {
                LNTReData.nfc.NfcReset(); // 重置卡片
                boolean nfcCaOk = nfcSend(nation_baseCard_str, nation_baseCard_str.length);

                if (nfcCaOk) {
                    boolean status = true;
                    // Every reply must end in 9000 before the fixed offsets below are read; a
                    // short reply would throw.
                    for (String s : LNTReData.tc_log) {
                        if (!s.toString().endsWith("9000")) {
                            status = false;
                        }
                    }
                    if (status) {
                        mDialogWaitNfc.setprogressBar(25);
                        message_type = "recharge_init_business";
                        CpuLoadQueryParam param = new CpuLoadQueryParam();
                        // The query fields are fixed slices of the replies, for example the
                        // balance is the first 8 characters of reply 1; lastBalance keeps it for
                        // compareTransactionNo.
                        param.bal = LNTReData.tc_log[1].substring(0, 8);
                        lastBalance = param.bal;
                        param.rand = LNTReData.tc_log[7].substring(0, 8);
                        param.cmcnt = LNTReData.tc_log[6].substring(8, 12);
                        param.lpsam = LNTReData.tc_log[3].substring(20, 32);
                        param.ltime = LNTReData.tc_log[3].substring(32, 46);
                        param.actype = LNTReData.tc_log[5].substring(58, 62);
                        param.acvalid = LNTReData.tc_log[5].substring(62, 70);
                        param.gnet = LNTReData.tc_log[2].substring(16, 20);
                        param.pnet = LNTReData.tc_log[4].substring(32, 34);
                        param.city = LNTReData.tc_log[2].substring(12, 16);

                        nationCpuLoadQuery(param);
                    } else {
                        connectTypeDialogDismiss();
                        showToast("lntsdk_rechargeing_nfc");
                    }
                } else {
                    LNTReData.nfc.nfcClose();
                    connectTypeDialogDismiss();
                    showToast("lntsdk_rechargeing_nfc");
                }
            }
        } else if (connection_type > 204) {// 蓝牙读卡
            tc_byte = nation_baseCard_str;
            RECHARGE_TYPE_STATUS =8;
		    bleSend();
        }
    }
    /**
     * Fills the eight slots in the order that nationBaseCard indexes; the slots are rebuilt on
     * each call.
     */
    private void setNationBaseCardCommand(){
        nation_baseCard_str[0] = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
        nation_baseCard_str[1] = new byte[]{(byte) 0x80, 0x5C, 0x05, 0x02, 0x10};
        nation_baseCard_str[2] = new byte[]{0x00, (byte) 0xB0, (byte) 0x97, 0x00, 0x00};//处理信息
        nation_baseCard_str[3] = new byte[]{0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00};//交易认证码
        nation_baseCard_str[4] = new byte[]{0x00, (byte) 0xB0, (byte) 0x85, 0x00, 0x00};//公共应用基本数据文件(0019 0012)
        nation_baseCard_str[5] = new byte[]{0x00, (byte) 0xB0, (byte) 0x86, 0x00, 0x00};//附属应用基本数据文件(001A 0012)
        nation_baseCard_str[6] = new byte[]{(byte) 0x80, 0x50, 0x01, 0x02, 0x0B, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        nation_baseCard_str[7] = new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x04};
    }

    private void setNationGetBalCommand(){
        nation_get_bal[0] = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
        nation_get_bal[1] = new byte[]{(byte) 0x80, 0x5C, 0x05, 0x02, 0x10};
    }
	
	//国标获取卡状态
	private void nationCpuLoadQuery(CpuLoadQueryParam param) {
		// Amount: kept for add_recharge, from the radio label × 100 otherwise, and replaced by
		// redeem_payfee for redeem. The balance and counter are sent as decimal: 000003E8 gives
		// 1000, and an unparsable balance is sent as 0.
		CpuLoadQueryParam cpuLoadQueryParam = new CpuLoadQueryParam();
		cpuLoadQueryParam.platform = "2";
		cpuLoadQueryParam.pic = "";
		cpuLoadQueryParam.lic = LNTReData.nfc_ljid;
		cpuLoadQueryParam.itype = "00";
		if(!StringUtilLNT.isEmpty(view_type) && view_type.equals("add_recharge")){
			
		}else{
			LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		}
		if(!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")&& !StringUtilLNT.isEmpty(redeem_payfee)){
			LNTReData.cz_cost = (int) Double.parseDouble(redeem_payfee);
		}
		cpuLoadQueryParam.imoney =  ""+ LNTReData.cz_cost;
		cpuLoadQueryParam.istatus = "03";
		cpuLoadQueryParam.paytype = "03";
		cpuLoadQueryParam.icnt = "00";
		cpuLoadQueryParam.order = LNTReData.createAutoLoadOrder_order;
		cpuLoadQueryParam.rand = param.rand.toUpperCase();
		cpuLoadQueryParam.cmcnt = Integer.parseInt(param.cmcnt, 16)+"".toUpperCase();
		cpuLoadQueryParam.lpsam = param.lpsam.toUpperCase();
		cpuLoadQueryParam.ltime = param.ltime.toUpperCase();
		cpuLoadQueryParam.actype = param.actype.toUpperCase();
		cpuLoadQueryParam.acvalid =  param.acvalid.toUpperCase();
		cpuLoadQueryParam.gnet = param.gnet.toUpperCase();	
		cpuLoadQueryParam.pnet = param.pnet.toUpperCase();
		cpuLoadQueryParam.city = param.city.toUpperCase();
		int bal = 0;
		try {
			bal = Integer.parseInt(param.bal, 16);
		} catch (Exception e) {
		}	
		cpuLoadQueryParam.bal = bal+"".toUpperCase();

		lntApi.cpuLoadQuery(cpuLoadQueryParam, CpuLoadQueryResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				mDialogWaitNfc.setprogressBar(50);
				message_type = "recharge_init";
				CpuLoadQueryResult cpuLoadQueryResult = (CpuLoadQueryResult) zero;
				String info = cpuLoadQueryResult.info;
				swater = cpuLoadQueryResult.swater;	
				// The returned info becomes the next card commands; a full match leads to
				// nationCpuLoad, and any failure gives the same toast or re-order dialog as the
				// error callback.
				byte[][] cmd = setNationCommand(cpuLoadQueryResult.info);
				if(connection_type == 201){
					if (LNTReData.nfc != null) {
						LNTReData.nfc.NfcReset();
						boolean success = nfcSend(cmd,cmd.length);
						if(success){
							if(compareValue()){
								String tc_info = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

								nationCpuLoad(tc_info);
							}else{
								if(view_type.equals("add_recharge")){
									connectTypeDialogDismiss();
									showToast("lntsdk_rechargeing_nfc");
								}else{
									connectTypeDialogDismiss();
									showOrderAddRecharge();
								}
							}

						}else{
							if(view_type.equals("add_recharge")){
								connectTypeDialogDismiss();
								showToast("lntsdk_rechargeing_nfc");
							}else{
								connectTypeDialogDismiss();
								showOrderAddRecharge();
							}

						}					
					}
				}else if(connection_type > 204){
					tc_byte = cmd;
					RECHARGE_TYPE_STATUS = 9;
					bleSend();
				}			
			}

			public void onError(Exception arg0, String msg) {
				if(view_type.equals("add_recharge")){
					connectTypeDialogDismiss();
					showToast("lntsdk_rechargeing_nfc");
				}else{
					connectTypeDialogDismiss();
					showOrderAddRecharge();
				}
			}

		});
	}
	
	/**
	 * The load reply's voucher, amount and serial are kept in targetParamMap for the submit, then
	 * the load commands are written to the card.
	 */
	private void nationCpuLoad(String info) {

		CpuLoadParam cpuLoadParam = new CpuLoadParam();
		cpuLoadParam.platform = "2";
		cpuLoadParam.pic = "";
		cpuLoadParam.lic = LNTReData.nfc_ljid;
		cpuLoadParam.swater = swater;
		cpuLoadParam.cinfo = info;
		cpuLoadParam.cret = info.substring(info.length() - 4, info.length());
		cpuLoadParam.tret = cpuLoadParam.cret.equals("9000") ? "00" : "FF";
		
		lntApi.cpuLoad(cpuLoadParam, CpuLoadResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				mDialogWaitNfc.setprogressBar(75);
				message_type = "recharge_business";
				CpuLoadResult result = (CpuLoadResult) zero;
				String ivouno = result.ivouno;
				String imoney = result.imoney;
				String swater = result.swater;
				
				targetParamMap = new HashMap<String, String>();
				targetParamMap.put("IVOUNO",ivouno);
				targetParamMap.put("IMONEY", imoney);
				targetParamMap.put("SWATER", swater);
				
				byte[][] cmd = setNationCommand(result.info);	
				if(connection_type == 201){
					if (LNTReData.nfc != null) {
						LNTReData.nfc.NfcReset();
						nfcSend(cmd,cmd.length);//发送充值命令
						String tc_info = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
						//开始下一步的查询
						setNationGetBalCommand();
						// A matched write marks success and reads the new balance into tc_log[1]
						// before the submit; otherwise the reconfirm path of handler takes over
						// through isLastStep.
						if(compareValue()){
							rechargeSuccess = true;
							//读取余额
							nfcSend(nation_get_bal,nation_get_bal.length);					
							nationCpuLoadSubmit(tc_info, ivouno, imoney, swater);
						}else{
							//显示复冲dialog
							isLastStep = true;
							connectTypeDialogDismiss();
							mReComfirmView.show();
							LNTReData.nfc.nfcClose();
						}						
					}

				}else if(connection_type > 204){
					tc_byte = cmd;
					RECHARGE_TYPE_STATUS = 10;
					bleSend();
				}	
			}
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
			}
		});
	}
	
	//国标提交
	private void nationCpuLoadSubmit(String info,String ivouno,String imoney,String swater) {

		// tac is set only for a 9000 status, and ibal is read from tc_log[1], so the balance read
		// must come just before this call. A submit error still counts as success when
		// rechargeSuccess was set.
		CpuLoadSubmitParam cpuLoadSubmitParam = new CpuLoadSubmitParam();
		cpuLoadSubmitParam.platform = "2";
		cpuLoadSubmitParam.pic = "";
		cpuLoadSubmitParam.lic = LNTReData.nfc_ljid;
		cpuLoadSubmitParam.cstatus = "00";
		cpuLoadSubmitParam.cret = info.substring(info.length() - 4, info.length());
		cpuLoadSubmitParam.tret = cpuLoadSubmitParam.cret.equals("9000") ? "00" : "FF";
		cpuLoadSubmitParam.cinfo = info;
		cpuLoadSubmitParam.icnt = "";	
		cpuLoadSubmitParam.ilower = "";
		cpuLoadSubmitParam.iupper ="";
		cpuLoadSubmitParam.swater = swater;
		cpuLoadSubmitParam.ivouno = ivouno;
		cpuLoadSubmitParam.imoney = imoney;

		if(cpuLoadSubmitParam.tret.equals("00")){
			 cpuLoadSubmitParam.tac = cpuLoadSubmitParam.cinfo.substring(3, 12);
		}
		
		try {
			cpuLoadSubmitParam.ibal = Integer.parseInt(LNTReData.tc_log[1].substring(0, 8), 16)+"".toUpperCase();
			LNTReData.sh_balance = StringUtilLNT.getDoubleValueOf(StringUtilLNT.getDoubleValueOf(cpuLoadSubmitParam.ibal) / 100.0);
		} catch (Exception e) {
	
		}
		
		lntApi.cpuLoadSubmit(cpuLoadSubmitParam, CpuLoadSubmitResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				rechargeSuccess();
			}
			public void onError(Exception e, String msg) {
				if(rechargeSuccess){
					rechargeSuccess();
				}else{
					//复充异常
					rechargeSuccess = false;
					showDialogComplaintSubmit();
					connectTypeDialogDismiss();
					ToastUtil.showToast(mActivity, msg);
				}
				
			}
		});
	}
	
	//国标指令解析
	private byte[][] setNationCommand(String commandString){
		// Turns the server's command text into byte arrays, one per command; empty input gives
		// null.
		if (StringUtilLNT.isEmpty(commandString)){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.nation_toreader(commandString);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	//国标指令解析
	private byte[][] setNationCommand(List<String> commandString){
		if (commandString == null || commandString.size() == 0){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.nation_toreader(commandString);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	//武陆指令解析
	private byte[][] setWuluCommand(List<Command> commandList){
		// Same as setNationCommand, for a list of Wulu Command objects.
		if (commandList == null || commandList.size() == 0){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.mocCommandToReader(commandList);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	/**
	 * 积分兑换查询优惠券
	 * **/
	private void queryMyGiftList() {
		 QueryMyBpTicketParam queryMyBpTicketParam = new QueryMyBpTicketParam();
		 queryMyBpTicketParam.setStatus("1");
		 queryMyBpTicketParam.setIndex(0);
		 queryMyBpTicketParam.setOffset(10);
		 lntApi.queryBpTicket(queryMyBpTicketParam, GetGoodsInfoResult.class, new BaseCallBackLNT() {	
				@Override
				public void onMsgComplete(Object zero, String msg) {
					@SuppressWarnings("unchecked")
					List<GetGoodsInfoResult> list =(ArrayList<GetGoodsInfoResult>) zero;
					if(list !=null){
						list.size();
					}
				}
				@Override
				public void onError(Exception e, String msg) {
					ToastUtil.showToast(mActivity, msg);
				}
			});
	}

	/**
	 * 创建订单
	 */
	private void redeemCreateOrder() {
		//创建订单
		RedeemCreateOrderParam redeemCreateOrderParam = new RedeemCreateOrderParam();
		// Orders the redeem goods; goodNum is redeem_payfee / 100 in whole units, so 1000 gives
		// 10. The result opens the SMS code dialog.
		redeemCreateOrderParam.phone =  GlobalVal.getGlobalVal(mActivity).getPhone();
		redeemCreateOrderParam.type = "1";
		redeemCreateOrderParam.totalfee = redeem_totalfee;
		redeemCreateOrderParam.goodNum = (int)(Double.parseDouble(redeem_payfee)/100)+"";
		redeemCreateOrderParam.goodName = redeem_goodName;
		lntApi.redeemCreateOrder(redeemCreateOrderParam, RedeemCreateOrderResult.class, new BaseCallBackLNT() {	
			@Override
			public void onStart() {
				super.onStart();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String loadText = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
						connectTypeDialogShow(loadText);
					}
				});	
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				RedeemCreateOrderResult result = (RedeemCreateOrderResult) zero;
				LogUtil.d(result.mobileOrderId);
				LogUtil.d(result.goodOrderId);
				showRedeemVCodeDialog(result.goodOrderId,result.mobileOrderId);
				connectTypeDialogDismiss();
			}
			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}
			});
	}
	
	/**
	 * Pays with the SMS code against createAutoLoadOrder_order; success and failure both check the
	 * order state, by the national query for ctp 05 and 06.
	 */
	private void redeemPayOrder(String smsCode,String goodOrderId,String mobileOrderId) {
		//到账
		RedeemPayOrderParam redeemPayOrderParam = new RedeemPayOrderParam();
		redeemPayOrderParam.phone =  GlobalVal.getGlobalVal(mActivity).getPhone();
		redeemPayOrderParam.lntOrderId = LNTReData.createAutoLoadOrder_order;
		redeemPayOrderParam.smsCode = smsCode;
		redeemPayOrderParam.type = "1";
		redeemPayOrderParam.goodOrderId = goodOrderId;
		redeemPayOrderParam.mobileOrderId = mobileOrderId;
		lntApi.redeemPayOrder(redeemPayOrderParam, RedeemPayOrderResult.class, new BaseCallBackLNT() {	
			@Override
			public void onStart() {
				super.onStart();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						connectTypeDialogShow("正在使用积分支付");				
					}
				});	
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				RedeemPayOrderResult result = (RedeemPayOrderResult) zero;
				if(!StringUtilLNT.isEmpty(LNTReData.nfc_ctp) && (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))){
					nationOrderInfoQuery();
				}else{
					queryOrder();
				}
			}
			@Override
			public void onError(Exception e, String msg) {
				if(!StringUtilLNT.isEmpty(LNTReData.nfc_ctp) && (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))){
					nationOrderInfoQuery();
				}else{
					queryOrder();
				}
				
			}
			});	
	}
	
	/**
	 * A new dialog each time, so its listener posts the codes of this order; an empty code only
	 * shows a toast.
	 */
	private void showRedeemVCodeDialog(final String goodOrderId,final String mobileOrderId) {
		final DialogCollections mVCodeView = new DialogCollections(mActivity);
		mVCodeView.setDialogTitle("温馨提示");
		mVCodeView.setDialogText("请输入短信验证码");
		mVCodeView.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... obj) {
				String smsCode= mVCodeView.getInputMac();
				if(StringUtilLNT.isEmpty(smsCode)){
					ToastUtil.showToast(mActivity , "请输入验证码");
				}else{
					redeemPayOrder(smsCode,goodOrderId,mobileOrderId);
				}
			}
			@Override
			public void negative() {
				
			}
		});
			mVCodeView.showVCode();
	}
	
	
	//将缓存的订单计数减一
	private void cancelCacheOrders() {
		// Lowers the stored order tally for this transport, keyed on LNTReData.connect_type. A
		// stored value longer than 16 characters has its tail parsed and lowered: 16 characters
		// followed by 3 becomes ljId followed by 2; a shorter value becomes ljId followed by 0.
		// Parse errors are caught and nothing is saved.
		try{
			String orderCount = "";
			String ljId = "";
			if (LNTReData.connect_type == 201){
				orderCount = LNTReData.mShared.getString("nfc_orderCount", "");
				ljId =  LNTReData.nfc_ljid;
			
			}else if (LNTReData.connect_type == 200){
				orderCount = LNTReData.mShared.getString("sh_orderCount", "");
				ljId = LNTReData.sh_ljid;
			
			}else if (LNTReData.connect_type == 202){
				orderCount = LNTReData.mShared.getString("wq_orderCount", "");
				ljId = LNTReData.wq_ljid;
			}else if (LNTReData.connect_type == 203 || LNTReData.connect_type == 199){
				orderCount = LNTReData.mShared.getString("oma_orderCount", "");
				ljId = LNTReData.oma_ljid;
			}else if (LNTReData.connect_type == 204){
				orderCount = LNTReData.mShared.getString("lk_orderCount", "");
				ljId = LNTReData.linklove_ljid;
			}else if (LNTReData.connect_type > 204){
				// Above 204 the key is built from the type number, e.g. 205 gives "205_orderCount".
				orderCount = LNTReData.mShared.getString(LNTReData.connect_type+"_orderCount", "");
				ljId =  LNTReData.ble_ljid;
			}
			String save_order = "";
			if (!TextUtils.isEmpty(orderCount) && orderCount.length() > 16) {
				int tallyNum = Integer.parseInt(orderCount.substring(16, orderCount.length())) - 1;
				save_order = ljId + tallyNum;
			}else{
				save_order = ljId + "0";
			}
			if (LNTReData.connect_type == 201){
				LNTReData.putString("nfc_orderCount", save_order);
			}else if (LNTReData.connect_type == 200){
				LNTReData.putString("sh_orderCount", save_order);
			}else if (LNTReData.connect_type == 202){
				LNTReData.putString("wq_orderCount", save_order);
			}else if (LNTReData.connect_type == 203 || LNTReData.connect_type == 199){
				LNTReData.putString("oma_orderCount", save_order);
			}else if (LNTReData.connect_type == 204){
				LNTReData.putString("lk_orderCount", save_order);
			}else if (LNTReData.connect_type > 204){
				LNTReData.putString(LNTReData.connect_type+"_orderCount", save_order);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 武陆下单并支付
	 */
	private void mocOrderSubmit(){
		// The amount goes in yuan: cz_cost 5000 is sent as 50.0. For ctp 04 the logic number is
		// 510000 plus the id from character 8, minus its last one. Redeem orders go to
		// redeemCreateOrder; others pay through wuluPay and then poll the order.
		MocOrderSubmitParam mocOrderSubmitParam = new MocOrderSubmitParam();
		GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(mActivity);
		mocOrderSubmitParam.transType = "51";
		mocOrderSubmitParam.transAmt = "" + LNTReData.cz_cost / 100d;
		mocOrderSubmitParam.packageName = commonParam.packageName;
		if(LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")){
			mocOrderSubmitParam.logicNo = "510000"+LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length()-1);
		}else{
			mocOrderSubmitParam.logicNo = LNTReData.nfc_ljid;
		}
		mocOrderSubmitParam.ctp = LNTReData.nfc_ctp;
		mocOrderSubmitParam.rechargeType = "2";	
		lntApi.openMocInnerCardRecharge(mocOrderSubmitParam, OrderSubmitResult.class, new BaseCallBackLNT() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				OrderSubmitResult orderSubmitResult = (OrderSubmitResult) zero;
				//设置订单号
				LNTReData.createAutoLoadOrder_order = orderSubmitResult.orderNum;
				// 积分兑换：订单由移动积分支付（同国标的下单）
				if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {
					redeemCreateOrder();
					return;
				}
				int spImageIndex = 6;
				//调用 支付接口
				PayUtil.wuluPay(mActivity, mWuluHandler, LNTReData.createAutoLoadOrder_order, spImageIndex,
						new OnPayFinishListener() {
							@Override
							public void onFinish() {
								mocOrderQuery(0);
							}
						});
			}
		});
		
	}


    /*-----国标转平台----------*/
    private void orderApplyLnt() {
        // Asks the server to apply the paid order, then ctp 03 and 04 run the business steps and
        // ctp 05 reads the card through nationBaseCard; other ctp values stop.
        OrderApplyLntParam orderApplyLntParam = new OrderApplyLntParam();
        orderApplyLntParam.transType = "51";
        orderApplyLntParam.orderNo = LNTReData.createAutoLoadOrder_order;
        orderApplyLntParam.transAmt = LNTReData.cz_cost / 100d + "";
        orderApplyLntParam.packageName = LNTStaticActivity.getCommonParam(mActivity).packageName;
        if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04"))
            orderApplyLntParam.logicNo = "510000" + LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length() - 1);
        else
            orderApplyLntParam.logicNo = LNTReData.nfc_ljid;
        orderApplyLntParam.ctp = LNTReData.nfc_ctp;

        lntApi.openOrderApplyLnt(orderApplyLntParam, OpenSpecialComplainResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                mWuluHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String lntsdk_now_recharge = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
                        connectTypeDialogShow(lntsdk_now_recharge);
                    }
                });
            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                OpenSpecialComplainResult tat = (OpenSpecialComplainResult) data;
                if (LNTReData.nfc_ctp != null) {
                    if (LNTReData.nfc_ctp.equals("03") || LNTReData.nfc_ctp.equals("04")) {
                        businessApplyFirst();
                    } else if (LNTReData.nfc_ctp.equals("05")) {
                        nationBaseCard();
                    }
                }
            }
        });
    }


    /*-----无录APP充值接口调用----查询接口用于判断是否支付成功----*/
    private void mocOrderQuery(final int count) {
        // Each query waits 500 ms. Status 2 applies the order; otherwise count 0 to 3 gives up to
        // four queries before the platform status check.
        final OrderQueryParam queryParam = new OrderQueryParam();
        LNTStaticActivity.getCommonParam(mActivity);
        queryParam.orderNum = LNTReData.createAutoLoadOrder_order;
        mWuluHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lntApi.openOrderQuery(queryParam, OrderQueryResult.class, new BaseCallBackLNT() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mWuluHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectTypeDialogShow("正在校验订单");
                            }
                        });
                    }

                    @Override
                    public void onError(Exception ex, String errMsg) {
                        if (count < 3) {
                            mocOrderQuery(count + 1);
                        } else {
                            getOrderStatus();
                        }
                    }

                    @Override
                    public void onMsgComplete(Object data, String msg) {
                        OrderQueryResult tat = (OrderQueryResult) data;
                        if (tat != null && tat.status.equals("2")) {//2成功
                            orderApplyLnt();
                        } else {
                            if (count < 3) {
                                mocOrderQuery(count + 1);
                            } else {
                                getOrderStatus();
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    /*-----平台订单状态查询接口调用----状态用于判断是否支付成功----*/
    private void getOrderStatus() {
        // Last check after the polling: only status 2 applies the order; anything else reports it
        // as unconfirmed.
        OrderStatusParam statusParam = new OrderStatusParam();
        statusParam.orderNum = LNTReData.createAutoLoadOrder_order;

        lntApi.openOrderStatus(statusParam, OrderStatusResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                connectTypeDialogDismiss();
                ToastUtil.showToast(mActivity, "订单未确认");
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                OrderStatusResult orderStatusResult = (OrderStatusResult) data;
                if (orderStatusResult != null && orderStatusResult.status != null && orderStatusResult.status.equals("2")) {
                    orderApplyLnt();
                } else {
                    connectTypeDialogDismiss();
                    ToastUtil.showToast(mActivity, "订单未确认");
                }
            }
        });
    }

    /*-------------------国标转平台**********************/
    //国标转平台首次流程
    private void businessApplyFirst() {
        // First business step. The commands are sent to the card and their replies written back
        // into the same list in upper case, with the 805C reply kept as lastBalance, and then the
        // steps continue.
        BusinessApplyFirstParam businessApplyFirstParam = new BusinessApplyFirstParam();
        businessApplyFirstParam.orderNo = LNTReData.createAutoLoadOrder_order;
        businessApplyFirstParam.packageName = LNTStaticActivity.getCommonParam(mActivity).packageName;
        businessApplyFirstParam.ctp = LNTReData.nfc_ctp;
        lntApi.openBusinessApplyFirst(businessApplyFirstParam, BusinessApplyContinuouslyResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                BusinessApplyContinuouslyResult businessApplyContinuouslyResult = (BusinessApplyContinuouslyResult) data;
                List<Command> fromDatas = new ArrayList<Command>();
                fromDatas = businessApplyContinuouslyResult.commands;
                byte[][] bytes = setWuluCommand(businessApplyContinuouslyResult.commands);
                if (connection_type == 201) {
                    if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
                        nfcSend(bytes, bytes.length);
                    } else {
                        connectTypeDialogDismiss();
                        Toast.makeText(RechargeActivity.this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (int i = 0, length = bytes.length; i < length; i++) {
                        if (fromDatas.get(i).command.toUpperCase().startsWith("805C")) {
                            lastBalance = LNTReData.tc_log[i];
                        }
                        fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
                    }
                    businessApplyContinuouslyResult.commands = fromDatas;
                    businessApplyContinuously(businessApplyContinuouslyResult);
                } else if (connection_type >= 204) {
                    tc_byte = bytes;
                    RECHARGE_TYPE_STATUS = 4;
                    targetContinuouslyResult = businessApplyContinuouslyResult;
                    bleSend();
                }
            }
        });
    }

    //国标转平台后续流程
    private void businessApplyContinuously(final BusinessApplyContinuouslyResult businessApplyContinuouslyResult) {
        // Repeats until nextStep is EOF, when the balance is stored and success shown. A step that
        // holds load commands and fails them sets isLastStep and shows the reconfirm dialog, but
        // the loop still sends the next step.
        BusinessApplyContinuouslyParam businessApplyContinuouslyParam = new BusinessApplyContinuouslyParam();
        businessApplyContinuouslyParam.session = businessApplyContinuouslyResult.session;
        businessApplyContinuouslyParam.currentStep = businessApplyContinuouslyResult.nextStep;
        businessApplyContinuouslyParam.commands = businessApplyContinuouslyResult.commands;
        lntApi.openBusinessApplyContinuously(businessApplyContinuouslyParam, BusinessApplyContinuouslyResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String errMsg) {
                if (rechargeSuccess) {
                    rechargeSuccess();
                } else {
                    connectTypeDialogDismiss();
                    ToastUtil.showToast(mActivity, errMsg);
                }
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                BusinessApplyContinuouslyResult result = (BusinessApplyContinuouslyResult) data;
                if (result != null && result.nextStep.equals("EOF")) {
                    // the last step carries the card's new balance for the result screen
                    LNTReData.sh_balance = result.balance;
                    rechargeSuccess();
                } else {
                    List<Command> fromDatas = new ArrayList<Command>();
                    fromDatas = result.commands;
                    byte[][] bytes = setWuluCommand(result.commands);
                    if (connection_type == 201) {
                        if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
                            nfcSend(bytes, bytes.length);
                        }
                        for (int i = 0, length = bytes.length; i < length; i++) {
                            Command command_send = fromDatas.get(i);
                            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
                        }
                        result.commands = fromDatas;
                        if (LntCzPacketAnalyze.isMocCommandRecharge(fromDatas)) {
                            if (LntCzPacketAnalyze.isMocCommandRechargeSuccess(fromDatas)) {
                                rechargeSuccess = true;
                                cancelCacheOrders();
                                LNTReData.nfc.nfcClose();
                            } else {
                                isLastStep = true;
                                connectTypeDialogDismiss();
                                mReComfirmView.show();
                            }
                        }
                        businessApplyContinuously(result);
                    } else if (connection_type >= 204) {
                        tc_byte = bytes;
                        RECHARGE_TYPE_STATUS = 6;
                        targetContinuouslyResult = result;
                        bleSend();
                    }
                }
            }
        });
    }

    /*********************国标无录充值处理**************************/

    //国标无录充值读取基本信息接口流程
    private void nationWuliTransactionTypeQuery() {
        // Uses the reader's card id for types above 204. Blacklisted cards (dtype 40) and status
        // 02 or 03 stop; otherwise the Wulu order is created.
        TransactionTypeQueryParam mTransactionTypeQueryParam = new TransactionTypeQueryParam();
        mTransactionTypeQueryParam.platform = "2";
        mTransactionTypeQueryParam.pic = "";
        mTransactionTypeQueryParam.lic = LNTReData.nfc_ljid;
        if (connection_type > 204)
            mTransactionTypeQueryParam.lic = LNTReData.ble_ljid;
        mTransactionTypeQueryParam.sak = "";
        mTransactionTypeQueryParam.pinfo = "";
        mTransactionTypeQueryParam.op = "01";
        lntApi.transactionTypeQuery(mTransactionTypeQueryParam, TransactionTypeQueryResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                TransactionTypeQueryResult mTransactionTypeQueryResult = (TransactionTypeQueryResult) data;
                if (mTransactionTypeQueryResult != null && mTransactionTypeQueryResult.dtype.equals("40")) {
                    ToastUtil.showToast(mActivity, "黑名单卡");
                    connectTypeDialogDismiss();
                    return;
                }
                if (mTransactionTypeQueryResult != null && (mTransactionTypeQueryResult.status.equals("02") || mTransactionTypeQueryResult.status.equals("03"))) {
                    ToastUtil.showToast(mActivity, "卡片不可用");
                    connectTypeDialogDismiss();
                    return;
                }
                nationWuluOrderSubmit();
            }

            @Override
            public void onError(Exception ex, String errMsg, String erro) {

            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }
        });
    }

    /*-----无录充值接口调用----支付成功返回订单编号----*/
    private void nationWuluOrderSubmit() {
        // Same order as mocOrderSubmit without the redeem branch; the dialog is closed before
        // payment opens.
        MocOrderSubmitParam mMocOrderSubmitParam = new MocOrderSubmitParam();
        GetAvailableCityParam param = LNTStaticActivity.getCommonParam(mActivity);
        mMocOrderSubmitParam.transType = "51";
        mMocOrderSubmitParam.transAmt = LNTReData.cz_cost / 100d + "";
        mMocOrderSubmitParam.packageName = param.packageName;
        if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04"))
            mMocOrderSubmitParam.logicNo = "510000" + LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length() - 1);
        else
            mMocOrderSubmitParam.logicNo = LNTReData.nfc_ljid;
        mMocOrderSubmitParam.ctp = LNTReData.nfc_ctp;
        mMocOrderSubmitParam.rechargeType = "2";
        lntApi.openMocInnerCardRecharge(mMocOrderSubmitParam, OrderSubmitResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Exception ex, String errMsg) {
                ToastUtil.showToast(mActivity, errMsg);
                connectTypeDialogDismiss();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                connectTypeDialogDismiss();
                OrderSubmitResult tat = (OrderSubmitResult) data;
                LNTReData.createAutoLoadOrder_order = tat.orderNum;
                PayUtil.wuluPay(mActivity, mWuluHandler, LNTReData.createAutoLoadOrder_order, 6,
                        new OnPayFinishListener() {
                            @Override
                            public void onFinish() {
                                mocOrderQuery(0);
                            }
                        });
            }
        });
    }

    /*************************************蓝牙处理**********************************************/

    private void bleHandleStepOne() {
        // Reader version of the first-step handling in businessApplyFirst; relies on tc_byte and
        // tc_log still holding that batch.
        List<Command> fromDatas = new ArrayList<Command>();
        fromDatas = targetContinuouslyResult.commands;
        for (int i = 0, length = tc_byte.length; i < length; i++) {
            if (fromDatas.get(i).command.toUpperCase().startsWith("805C")) {
                lastBalance = LNTReData.tc_log[i];
            }
            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
        }
        targetContinuouslyResult.commands = fromDatas;
        businessApplyContinuously(targetContinuouslyResult);
    }

    /**
     * Reader version of the continuing step; the replies are written back in upper case before the
     * next request.
     */
    private void bleHandleStepTwo() {
        List<Command> fromDatas = new ArrayList<Command>();
        fromDatas = targetContinuouslyResult.commands;
        for (int i = 0, length = tc_byte.length; i < length; i++) {
            Command command_send = fromDatas.get(i);
            fromDatas.get(i).result = LNTReData.tc_log[i].toUpperCase();
        }
        targetContinuouslyResult.commands = fromDatas;
        businessApplyContinuously(targetContinuouslyResult);
    }

    /**
     * Reader version of the base-card checks in nationBaseCard, with the same 9000 rule and fixed
     * slices.
     */
    private void bleHandleNationOrderSubmit() {
        boolean nationRecharge = true;
        for (String aTc_log : LNTReData.tc_log) {
            if (!aTc_log.toString().endsWith("9000")) {
                nationRecharge = false;
            }
        }
        if (nationRecharge) {
            mDialogWaitNfc.setprogressBar(25);
            message_type = "recharge_init_business";
            CpuLoadQueryParam mCpuLoadQueryParam = new CpuLoadQueryParam();
            mCpuLoadQueryParam.bal = LNTReData.tc_log[1].substring(0, 8);
            lastBalance = mCpuLoadQueryParam.bal;
            mCpuLoadQueryParam.rand = LNTReData.tc_log[7].substring(0, 8);
            mCpuLoadQueryParam.cmcnt = LNTReData.tc_log[6].substring(8, 12);
            mCpuLoadQueryParam.lpsam = LNTReData.tc_log[3].substring(20, 32);
            mCpuLoadQueryParam.ltime = LNTReData.tc_log[3].substring(32, 46);
            mCpuLoadQueryParam.actype = LNTReData.tc_log[5].substring(58, 62);
            mCpuLoadQueryParam.acvalid = LNTReData.tc_log[5].substring(62, 70);
            mCpuLoadQueryParam.gnet = LNTReData.tc_log[2].substring(16, 20);
            mCpuLoadQueryParam.pnet = LNTReData.tc_log[4].substring(32, 34);
            mCpuLoadQueryParam.city = LNTReData.tc_log[2].substring(12, 16);
            nationCpuLoadQuery(mCpuLoadQueryParam);
        } else {
            connectTypeDialogDismiss();
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    /**
     * Reader version of the step after cpuLoadQuery: a full match sends the packed replies to
     * nationCpuLoad.
     */
    private void bleHandleNationCpuLoad() {
        if (compareValue()) {
            nationCpuLoad(LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log));
        } else {
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    /**
     * CINFO is kept before tc_log is replaced by the balance read, whose reply the next step
     * needs.
     */
    private void bleHandleNationCpuLoadSubmit() {
        String cinfo = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
        setNationGetBalCommand();
        targetParamMap.put("CINFO", cinfo);
        if (compareValue()) {
            rechargeSuccess = true;
            setNationGetBalCommand();
            tc_byte = nation_get_bal;
            RECHARGE_TYPE_STATUS = 11;
            bleSend();
        } else {
            showToast("lntsdk_rechargeing_nfc");
        }
    }

    /**
     * Submits with the values collected by the two steps before; targetParamMap must hold all four
     * keys.
     */
    private void bleHandleNationCpuLoadSubmitGetBalance() {
        nationCpuLoadSubmit(targetParamMap.get("CINFO"), targetParamMap.get("IVOUNO"), targetParamMap.get("IMONEY"), targetParamMap.get("SWATER"));
    }

    //-----蓝牙－发送数据
    private void bleSend() {
        // tc_byte is read when the thread runs, so the caller must set it, and
        // RECHARGE_TYPE_STATUS, before calling. tc_log is resized only after power-on succeeds.
        new Thread(new Runnable() {
            public void run() {
                if ((Boolean) LNTReData.connectFactoryImpl.powerOn()) {
                    LNTReData.tc_log = new String[tc_byte.length];
                    mConnectImplUtil.sendTransmit(bleHandler, tc_byte.length, tc_byte);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    powerOn.sendMessage(msg);
                }
            }
        }).start();
    }

    private void blueToothCheckCardtype() {

    }

    private void orderPay() {

    }
}
