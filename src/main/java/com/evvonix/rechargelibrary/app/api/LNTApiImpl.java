/*
 * Turns each ILNTApi operation into a remote request by building a URL and handing it to the
 * mBaseApiManager field inherited from BaseApiImplLNT. Every method follows the same two steps:
 * choose a URL, then pass it together with the caller's request object, result class and callback,
 * all unchanged, to one of four executors: exeNonArray, exeArray, exeNationalStandard or exeDemo.
 * Most URLs are DomainLNT.DOMAIN_LING_NAN_TONG plus an action path. openOrderDemo builds its host
 * through DomainLNT.base instead, and the last three methods take whole URLs from
 * AppApplicationApiLNT. The class declares no fields, and every method returns void, so a result
 * can only reach the caller through the callback it supplied.
 */
package com.evvonix.rechargelibrary.app.api;

import android.content.Context;

import com.evvonix.rechargelibrary.app.AppApplicationApiLNT;
import com.evvonix.rechargelibrary.app.DomainLNT;

/**
 * Per-endpoint behaviour lives entirely in two choices, the URL string and the executor method.
 * Moving an endpoint therefore means editing only its path, but the executor paired with it has to
 * move too, because the result class is read by whichever executor is called.
 */
public class LNTApiImpl extends BaseApiImplLNT implements ILNTApi {
	/**
	 * The Context is only forwarded to BaseApiImplLNT. Every method here depends on the inherited
	 * mBaseApiManager, so none of them does anything useful before that superclass constructor has
	 * finished.
	 */
	public LNTApiImpl(Context mContext) {
		super(mContext);
	}

	// 用户注册,非数组请求
	@Override
	public <T> void userReg(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// Every endpoint is built on DomainLNT.DOMAIN_LING_NAN_TONG, so its setting moves the whole
		// service. Only openOrderDemo has a host of its own, moved by the same setting.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!userReg.action";
		// T is unbounded, so the compiler accepts any request object here and in every other
		// method. Nothing in this class checks that obt suits the endpoint, that clazz matches the
		// reply, or that call is non-null; such checks, if any, happen in the executor.
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}
	/*************************用户登录*********************/
	@Override
	public <T> void userLogin(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// This call shares the malllogin action group with userReg, loginByPhone, sendVerifyCode,
		// resetPassword and userSync. Only the action name after the '!' tells them apart, so a
		// mistyped name still compiles and fails only once the request is made.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!login.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}

	// 手机号登录,非数组请求
	@Override
	public <T> void loginByPhone(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// The URL is rebuilt on every call by string concatenation, so no URL is cached between
		// requests.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!loginByPhone.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}
	// 发送手机验证码,非数组请求
	@Override
	public <T> void sendVerifyCode(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// The path comes before this method's executor call, and the method does nothing after
		// dispatch. Any ordering between sending a code and a later phone login is up to the
		// caller, not enforced here.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!sendVerifyCode.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}

	// 忘记密码功能,非数组请求
	@Override
	public <T> void resetPassword(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// The password reset goes through the same malllogin group and the same non-array executor
		// as login, so it differs from loginByPhone only in its action name.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!resetPassword.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}


	// 用户信息修改,非数组请求
	@Override
	public <T> void modifyUserInfo(T obt,Class<?> clazz, BaseCallBackLNT call) {
		// User edits use the mallbusiness group rather than malllogin. Moving the login group's
		// prefix would therefore not move this endpoint.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallbusiness!modifyUserInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, call);
	}

	/*****************商户信息查询接口*********************/
	@Override
	public <T> void queryStoreInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The store lookup uses the mallquery group, which chargeRecord below also uses. Changing
		// that segment affects both.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallquery!queryStoreInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************余额查询接口*********************/
	@Override
	public <T> void balanceQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************充值记录查询接口*********************/
	@Override
	public <T> void chargeRecord(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The method name and the action name in the path differ. Searching the code for the
		// action name will not find this method by its own name, which matters when tracing server
		// errors back to callers.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************充值投诉接口*********************/
	@Override
	public <T> void chargeComplaintQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************新的充值投诉接口*********************/
	@Override
	public <T> void complaintSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The action names in the complaint group start with a capital letter, unlike most paths
		// in this class. They are kept exactly as written because the path is sent as a literal
		// string.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/complaint!ComplaintSubmit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************新的充值投诉查询接口*********************/
	@Override
	public <T> void complaintQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This call pairs with complaintSubmit under the same complaint group, and both use
		// exeNonArray. Only the action name differs.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/complaint!ComplaintQuery.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************用户和卡的关系建立*********************/
	@Override
	public <T> void userCardRelate(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Binding, unbinding and querying user–card relations share the mallusercardrelate group.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!userCardRelate.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************用户和卡关系解除*********************/
	@Override
	public <T> void unbindUserCard(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Unbinding uses the same executor as binding. Only queryUserCard in this group switches
		// to exeArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!unbindUserCard.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*****************用户和卡关系查询*********************/
	@Override
	public <T> void queryUserCard(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Unlike the bind and unbind calls next to it, this query goes through exeArray. The clazz
		// passed by the caller is therefore given to a different executor than the one used by its
		// siblings.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!queryUserCard.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void feedback(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getBillList(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/**
	 * This is the only endpoint on the mallczmid group, and it uses the non-array executor.
	 */
	@Override
	public <T> void queryChargeRateTips(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url =DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallczmid!queryChargeRateTips.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/**
	 * The sync call returns to the malllogin group, so it moves together with the login endpoints
	 * if that prefix changes.
	 */
	@Override
	public <T> void userSync(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!userSync.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/************************获取支付方式列表********************************/
	@Override
	public <T> void fetchPayWayWithoutSeq(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This builds exactly the same URL and uses the same executor, exeArray, as
		// fetchPayTypeListWithoutSeq further down, so both methods issue identical requests for
		// the same inputs.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/walletpay!fetchPayWayWithoutSeq.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	/***********************信用卡充值*****************************************/
	@Override
	public <T> void payByCredit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The credit-card recharge and verifyRechargeAuthority share the creditcardrecharge group.
		// Nothing here makes this call depend on that check having run first.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/creditcardrecharge!payByCredit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*********************验证用户是否能进行信用卡充值**********************************/
	@Override
	public <T> void verifyRechargeAuthority(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The authority check is dispatched on its own. Any rule that it must precede payByCredit
		// has to be kept by the caller.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/creditcardrecharge!verifyRechargeAuthority.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/*******************读取所有的充值券**************************************/
	@Override
	public <T> void queryBpTicket(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The path sits under memberpoints rather than mall, and the call uses exeArray. Changing
		// the mall prefix alone would leave this URL unchanged.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/memberpoints/gift!queryMyGiftList.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}
	/********************flycharge充值下单****************************************/
	@Override
	public <T> void flychargeGenerateOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The flycharge group starts here. Order creation, status query, charge, card query and,
		// further down, the two payment-info fetches all share this prefix and exeNonArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!generateOrder.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/*********************flycharge充值下单之后查询订单状态*************************/
	@Override
	public <T> void flychargeQueryOrderInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Each flycharge step is a separate request. The order of generate, query and charge is
		// not tracked here, so any required sequence lives with the caller.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!queryOrderInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/***********************flycharge确认充值********************************/
	@Override
	public <T> void flychargeCharge(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The confirm-charge step goes through the same executor as order creation, so both expect
		// a single result of type clazz.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!charge.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/**********************flycharge查询卡余额**********************************/
	@Override
	public <T> void flychargeQueryCardInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The card query belongs to the flycharge group, not to nationalstandard, so it does not
		// use exeNationalStandard even though nationGetBalance also reads card balance.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!queryCardInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}


	@Override
	public <T> void xiCardPost(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void QueryXiCard(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// QueryXiCard, OrderRequest, ConsumerRequest and ConsumerSubmit share the suctioncard
		// group and exeNonArray. Their method names start with a capital letter, as declared.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!allowSuctionCardQuery.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void OrderRequest(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The order application and the two consumption calls below are independent requests. This
		// class imposes no order among them.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!orderApply.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void ConsumerRequest(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The consumption apply and submit steps differ only by action name, so swapping the two
		// strings would still compile.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!consumptionApply.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void ConsumerSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The submit call closes the suctioncard group in this file. All four share the same
		// prefix, so renaming it means editing four strings.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!consumptionSubmit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	@Override
	public <T> void OpenCardRequest(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	@Override
	public <T> void OrderBackRequest(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	@Override
	public <T> void QueryOrderXicard(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG;
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}



	/*********************查询应用版本******************************/
	@Override
	public <T> void queryAppVer(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallgetapp!queryAppVer.action?";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/**********************国标接口************************************/
	/**
	 * 关闭省通卡指令查询,非数组请求
	 */
	@Override
	public <T> void getAPDUCommand(T obt, Class<?> clazz, BaseCallBackLNT call) {
		// From here through getTransactiondata, every path is in the nationalstandard group and is
		// sent with exeNationalStandard. That executor is used nowhere else in this class, so an
		// endpoint added under this path would follow the same pairing.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getAPDUCommand.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, call);
	}

	/*关闭省通卡查询接口*/
	@Override
	public <T> void closeProvincialStandardQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The close-card query, init, ARPC, MAC and submit calls are separate requests. Any data
		// carried from one step to the next has to travel in the caller's obt.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardQuery.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/*关闭省通卡初始化接口*/
	@Override
	public <T> void closeProvincialStandardInit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardInit.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/*********************关闭省通卡获取ARPC数据接口***************************************/
	@Override
	public <T> void getARPC(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getARPC.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}
	/******************关闭省通卡计算mac1并关闭AC***********************************************/
	@Override
	public <T> void calculatingAndClosingAC(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!calculatingAndClosingAC.action";
		// This call follows the same pattern as its neighbours. Any step sequence is the caller's
		// concern, because each method only builds one URL and dispatches once.
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/*******************关闭省通卡交易提交接口*************************************************/
	@Override
	public <T> void closeProvincialStandardSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardSubmit.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/**********************国标登录接口********************************************************/

	@Override
	public <T> void appLogin(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This login uses the nationalstandard appLogin action, while airAppLogin below uses an
		// action of the same name under airload. They reach different paths despite the shared
		// name.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!appLogin.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}


	/***************国标创建充值订单*************************************************************/
	@Override
	public <T> void createAutoLoadOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!createAutoLoadOrder.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/*****************国标订单信息查询接口******************************************************/
	@Override
	public <T> void orderInfoQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!orderInfoQuery.action";
		// The blank line before the closing brace has no effect. The method ends with the
		// dispatch, like every other method.
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);

	}

	/**************省通卡指令获取接口***********************************************************/
	@Override
	public <T> void acctQueryLNT(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!acctQueryLNT.action";
		// Although this is a query, it is dispatched with exeNationalStandard like the rest of
		// this group.
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/***************交易类型查询接口***********************************************************/
	@Override
	public <T> void transactionTypeQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!transactionTypeQuery.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/**********************充值余额模糊查询********************************************/
	@Override
	public <T> void cpuLoadQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoadQuery.action";
		// cpuLoadQuery, cpuLoad and cpuLoadSubmit share one group and one executor. Only the
		// action name separates query, init and submit.
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}
	/***************************旧省通卡充值初始化接口*********************************************/
	@Override
	public <T> void cpuLoad(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoad.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	/***********************旧省通卡充值接口****************************************************/
	@Override
	public <T> void cpuLoadSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoadSubmit.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}
	/************************查询余额******************************************************/
	@Override
	public <T> void nationGetBalance(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The method name adds a prefix that the action lacks: the path ends in getBalance. This
		// keeps it apart from the non-national balanceQuery method.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getBalance.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}
	/*****************************查询交易数据************************************************/

	@Override
	public <T> void getTransactiondata(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getTransactiondata.action";
		mBaseApiManager.exeNationalStandard(url, obt, clazz, callback);
	}

	//空中充值接口
	/*******************空中充值登录接口*************************************/
	@Override
	public <T> void airAppLogin(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The airload group switches back to exeNonArray, even though these are card-load steps
		// like the nationalstandard ones above.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!appLogin.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	/*************空中充值下单接口*******************************/
	@Override
	public <T> void airLoad(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url =DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!airLoad.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/**************空中充值扣款提交接口****************************/
	@Override
	public <T> void airLoadSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The submit step is sent on its own. Nothing links it to an earlier airLoad call except
		// whatever the caller places in obt.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!airLoadSubmit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	/**************************查询充值金额面值*****************/
	@Override
	public <T> void airCardQueryProducts(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The product query uses the tsm group, which checkRepo, outRepo, notifyAppInstalled,
		// doPersonalization and reportResult also use, so a change to that prefix moves all six.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!queryProducts.action";
		mBaseApiManager.exeNonArray(url,obt,clazz,callback);
	}

	@Override
	public <T> void checkRepo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!checkRepo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void outRepo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This call has the same shape as checkRepo. Only the action name differs, and both use
		// the non-array executor.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!outRepo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void notifyAppInstalled(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!notifyAppInstalled.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void doPersonalization(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Each tsm step stands alone. If personalization must follow an install notice, the caller
		// has to enforce that order.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!doPersonalization.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void reportResult(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!reportResult.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void eidCreateOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The eid group covers order creation, signing and authentication, all through
		// exeNonArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!createOrder.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void eidSignRequest(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!signrequest.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void eidAuthen(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!authen.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openCreateOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The appsdk group begins here. Most of its calls use exeNonArray, but getGDCity and
		// getQrCodeOrder below use exeArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!createOrder.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openQueryOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!queryOrder.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openComplaint(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!complaint.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openQueryComplaint(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!queryComplaint.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void redeemCreateOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The two mobilepoints paths end in .do rather than .action and have no '!' action part,
		// so they cannot be built by the same pattern as the other paths.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mobilepoints/createOrder.do";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void redeemPayOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mobilepoints/payOrder.do";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getGDCity(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This appsdk call uses exeArray, so it expects a different reply handling than the appsdk
		// order and complaint calls above.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getGDCity.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getQrCode(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The action in the path is spelled getQrcode with a lower-case c, while the method is
		// getQrCode. Keep the path spelling when editing.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getQrcode.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getQrCodeOrder(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getQrCodeOrder.action";
		// The QR-code order lookup uses exeArray, unlike getQrCode just above, which uses
		// exeNonArray.
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void agreementSign(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!agreementSign.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void isAgreementSign(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!isAgreementSign.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openQrCode(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!openQrCode.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getAvailableCity(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The wuluprocesscenter group spans query, order, complain, wulu and auth sub-actions.
		// This city lookup is one of the few calls in it that uses exeArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!getAvailableCity.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The bank group covers order submission, the pay-type list, the WeChat and Alipay payment
		// data, and the inner-card recharge, all through exeNonArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!orderSubmit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!orderQuery.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderByPaySeq(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!queryOrderByPaySeq.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openSpecialComplain(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!specialComplain.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderStatus(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!getOrdersStatus.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderDemo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The host comes from DomainLNT.base applied to a literal, not from DOMAIN_LING_NAN_TONG.
		// The path has no .action suffix, and this is the only call routed through exeDemo.
		String url = DomainLNT.base("http://203.0.113.10:8380") + "/demo/generateCard";
		mBaseApiManager.exeDemo(url, obt, clazz, callback);
	}

	@Override
	public <T> void openFetchPayTypeList(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchPayTypeList.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openFetchWechatPrepayid(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchWechatPrepayid.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openFetchAlipayCallInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url =DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchAlipayCallInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openReturnCardInfoQuery(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!returnCardInfoQuery.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openMocInnerCardRecharge(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!mocInnerCardRecharge.action";
		mBaseApiManager.exeNonArray(url, obt,clazz,callback);
	}

	@Override
	public <T> void openOrderApplyLnt(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The mallkewei group holds the first and continuing business applications and this order
		// application.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!orderApplyLnt.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openBusinessApplyFirst(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!businessApplyFirst.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openBusinessApplyContinuously(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The continuing application has the same signature and executor as businessApplyFirst.
		// Which one applies is the caller's choice, since nothing here tracks earlier calls.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!businessApplyContinuously.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openQueryOrderStatus(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!queryOrderStatus.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openReturnCardOrderSubmit(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!returnCardOrderSubmit.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openGetOrders(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!getOrders.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderRefund(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// Refund, complaint and complaint list stay in wuluprocesscenter, split between its order
		// and complain sub-actions.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!orderRefund.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openOrderComplain(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!orderComplain.action";
		mBaseApiManager.exeNonArray(url,obt,clazz,callback);
	}

	@Override
	public <T> void openComplainList(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!complainList.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void openIssuerIdList(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/wulu!issuerIdList.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void flychargeFetchAlipayinfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// These two payment-info fetches extend the flycharge group from earlier in the file.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!fetchAlipayInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void flychargeFetchWxPayInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!fetchWxPayInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void fetchPayTypeListWithoutSeq(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This is the same URL and executor as fetchPayWayWithoutSeq. A change to one leaves the
		// other unchanged, so the two can drift apart.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/walletpay!fetchPayWayWithoutSeq.action";
		mBaseApiManager.exeArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void fetchDeleteCardSignature(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!fetchDeleteCardSignature.action";
		mBaseApiManager.exeNonArray(url,obt,clazz,callback);
	}

	@Override
	public <T> void alipay(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The auth sub-action of wuluprocesscenter groups this call with cdpAuthCheck,
		// getAlipayAuthInfo and getAuthInfo.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!alipay.action";
		mBaseApiManager.exeNonArray(url,obt,clazz,callback);
	}

	@Override
	public <T> void cdpAuthCheck(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!cdpAuthCheck.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getAlipayAuthInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!getAlipayAuthInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getAuthInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url =DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!getAuthInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getIssueInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!getIssueInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getCardArtInfoList(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The cardart group handles listing, setting and reading the card art in use, all through
		// exeNonArray.
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!getCardArtInfoList.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void setCardArtInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!setCardArtInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}

	@Override
	public <T> void getUsingCardArtInfo(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		String url = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!getUsingCardArtInfo.action";
		mBaseApiManager.exeNonArray(url, obt, clazz, callback);
	}
	@Override
	public <T> void getAvailableOpenBle(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// The URL is taken whole from AppApplicationApiLNT instead of being built here, so any
		// dependence on DomainLNT lies in that constant, not in this class. It is sent through
		// exeArray.
		mBaseApiManager.exeArray(AppApplicationApiLNT.OPEN_GET_AVAILABLE_BLE, obt, clazz, callback);
	}

	@Override
	public <T> void getWatchNetStatus(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This call also uses a ready-made AppApplicationApiLNT URL, but it goes through
		// exeNonArray.
		mBaseApiManager.exeNonArray(AppApplicationApiLNT.OPEN_GET_WATCH_NET_STATUS, obt, clazz, callback);
	}

	@Override
	public <T> void XTCnotifyDeleteCard(T obt, Class<?> clazz, BaseCallBackLNT callback) {
		// This is the last of the three methods using an AppApplicationApiLNT constant. Its method
		// name starts with a capital-letter prefix, as declared in ILNTApi.
		mBaseApiManager.exeNonArray(AppApplicationApiLNT.OPEN_XTC_NOTIFY_DELETE_CARD, obt, clazz, callback);
	}

}
