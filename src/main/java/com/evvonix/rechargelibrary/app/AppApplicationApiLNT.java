/*
 * Defines the server URLs that the recharge library calls, as string constants built when the
 * class first loads. Apart from OPEN_ORDER_DEMO and WALLET_PAY_CENTER, each value starts with
 * DomainLNT.DOMAIN_LING_NAN_TONG, so setting the lnt.server system property before DomainLNT loads
 * moves those endpoints together to one host. The appended paths start with /APPMall/, then a
 * module segment such as mall, appsdk, wuluprocesscenter, bank, tsm or nationalstandard, then an
 * action name. There is no shared state beyond these fixed strings, and there is no call order
 * other than class loading.
 */
package com.evvonix.rechargelibrary.app;

/**
 * The class holds only static final fields and has no methods. The prefix comes from a method
 * call, so the fields are not compile-time constants and are not inlined into callers. They are
 * computed once, when this class initializes, and do not change after that, even if the system
 * property changes later.
 */
public class AppApplicationApiLNT {

    /**
     * Example: if lnt.server is set to a root R with no trailing slash, this becomes R followed by
     * /APPMall/mall/malllogin!login.action. A trailing slash on R would produce a double slash,
     * because every appended path already starts with one.
     */
    public static final String USER_LOGIN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!login.action";

    public static final String MODIFY_USER_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallbusiness!modifyUserInfo.action";

    public static final String QUERY_STORE_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallquery!queryStoreInfo.action";

    /**
     * These two mobilepoints entries end in .do, while most other paths here end in .action. The
     * suffix is part of the string sent to the server, so it has to be kept exactly as written.
     */
    public static final String REDEEM_CREATE_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mobilepoints/createOrder.do";

    public static final String REDEEM_PAY_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mobilepoints/payOrder.do";

    /*****
     *
     * 开放平台
     *
     */
    public static final String OPEN_CREATE_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!createOrder.action";

    /**
     * This is a fixed literal and is not built through DomainLNT.base, so the lnt.server property
     * does not redirect it. It also uses plain http, unlike the prefixed entries.
     */
    public static final String OPEN_ORDER_DEMO = "http://10.250.11.147:8380/demo/generateCard";

    /**
     * The appsdk entries share the /APPMall/appsdk/appsdk! prefix. Only the part after the
     * exclamation mark changes from one action to the next.
     */
    public static final String OPEN_QUERY_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!queryOrder.action";

    public static final String OPEN_COMPLAINT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!complaint.action";

    public static final String OPEN_QUERY_COMPLAINT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!queryComplaint.action";

    public static final String OPEN_QR_CODE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!openQrCode.action";

    public static final String GET_GD_CITY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getGDCity.action";

    public static final String IS_AGREEMENT_SIGN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!isAgreementSign.action";

    public static final String AGREEMENT_SIGN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!agreementSign.action";

    public static final String GET_QR_CODE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getQrcode.action";

    public static final String GET_QR_CODE_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/appsdk/appsdk!getQrCodeOrder.action";

    /**
     * From here on, wuluprocesscenter paths are grouped by a second segment: wulu, order, auth,
     * complain and query. That segment is part of the route, so moving an action to another group
     * changes its URL.
     */
    public static final String OPEN_ISSUER_ID_LIST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/wulu!issuerIdList.action";

    public static final String OPEN_QUERY_ORDER_STATUS = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!queryOrderStatus.action";

    /**
     * The bank entries here and further down, such as the Alipay, WeChat prepay, pay-type list and
     * order-submit actions, use the separate /APPMall/bank/bank! prefix.
     */
    public static final String OPEN_MOC_INNER_CARD_RECHARGE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!mocInnerCardRecharge.action";

    public static final String OPEN_ORDER_BY_PAY_SEQ = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!queryOrderByPaySeq.action";

    public static final String OPEN_GET_AUTH_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!getAuthInfo.action";

    public static final String OPEN_CDP_AUTH_CHECK = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!cdpAuthCheck.action";

    public static final String OPEN_ALI_PAY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!alipay.action";

    public static final String OPEN_IS_ALLOW_RECHARGE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/wulu!isAllowRecharge.action";

    public static final String OPEN_ORDER_COMPLAIN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!orderComplain.action";

    public static final String OPEN_SPECIAL_COMPLAIN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!specialComplain.action";

    public static final String OPEN_COMPLAIN_LIST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/complain!complainList.action";

    public static final String OPEN_ORDER_REFUND = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!orderRefund.action";

    public static final String OPEN_ORDER_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!orderQuery.action";

    public static final String OPEN_FETCH_ALIPAY_CALLINFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchAlipayCallInfo.action";

    public static final String OPEN_ORDER_STATUS = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!getOrdersStatus.action";

    public static final String OPEN_FETCH_WECHAT_PREPAY_ID = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchWechatPrepayid.action";

    /**
     * Both xiaotiancai entries use the xiaotiancai/xueqiu! prefix, which is different from the
     * wuluprocesscenter routes around them.
     */
    public static final String OPEN_XTC_NOTIFY_DELETE_CARD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/xiaotiancai/xueqiu!notifyDeleteCard.action";

    public static final String OPEN_FETCH_DELETE_CARD_SIGNATURE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!fetchDeleteCardSignature.action";

    public static final String OPEN_GET_ISSUE_INFO= DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!getIssueInfo.action";


    public static final String OPEN_GET_WATCH_NET_STATUS = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/xiaotiancai/xueqiu!getWatchNetStatus.action";

    public static final String OPEN_CARD_REQUEST = DomainLNT.DOMAIN_LING_NAN_TONG;

    /**
     * 小羚羊进出
     */
    //可利用喜卡查询接口
    public static final String QUERY_XI_CARD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!allowSuctionCardQuery.action";
    //产生可利用喜卡流水号接口
    public static final String ORDER_REQUEST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!orderApply.action";
    //小羚羊进出交易提交接口
    public static final String CONSUMER_REQUEST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!consumptionApply.action";
    //交易状态提交接口
    public static final String CONSUMER_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/suctioncard/suctioncard!consumptionSubmit.action";

    public static final String QUERY_ORDER_XICARD = DomainLNT.DOMAIN_LING_NAN_TONG;

    /**
     * The airload login and load actions come first. They are followed by the nationalstandard
     * cpuLoad, cpuLoadSubmit and cpuLoadQuery actions, which share one module prefix.
     */
    public static final String AIR_APP_LOGIN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!appLogin.action";
    //  开通/解锁/下载小羚羊
    public static final String AIR_LOAD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!airLoad.action";
    //开通解锁提交
    public static final String AIR_LOAD_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/airload/airload!airLoadSubmit.action";
    //固件修复下载
    public static final String CPU_LOAD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoad.action";
    //固件修复下载提交
    public static final String CPU_LOAD_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoadSubmit.action";
    //固件修复下载查询
    public static final String CPU_LOAD_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!cpuLoadQuery.action";
    //账务历史查询
    public static final String BALANCE_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG;
    //查询可用城市
    public static final String GET_AVAILABLE_CITY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/query!getAvailableCity.action";

    /**
     * This entry shares the mall/mallusercardrelate! prefix with USER_CARD_RELATE and
     * UNBIND_USER_CARD below.
     */
    public static final String QUERY_USER_CARD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!queryUserCard.action";

    public static final String OPEN_GET_AVAILABLE_BLE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/wulu!wearableDeviceMerchantList.action";

    /**
     * These malllogin entries and USER_LOGIN at the top of the class all use the
     * /APPMall/mall/malllogin! prefix.
     */
    public static final String USER_REG = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!userReg.action";

    public static final String USER_SYNC = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!userSync.action";   //用户同步

    public static final String LOGIN_BY_PHONE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!loginByPhone.action";   //手机号码登录

    public static final String SEND_VERIFY_CODE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!sendVerifyCode.action";   //发送验证码

    public static final String RESET_PASSWORD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/malllogin!resetPassword.action";   //重置密码

    public static final String USER_CARD_RELATE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!userCardRelate.action";   //绑定用户与卡的关系

    public static final String UNBIND_USER_CARD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallusercardrelate!unbindUserCard.action";   //解绑

    public static final String OPEN_ORDER_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!orderSubmit.action";


    /**
     * The tsm entries are split: reportResult is here, and notifyAppInstalled, doPersonalization,
     * queryProducts, checkRepo and outRepo follow further down under the same tsm/tsm! prefix.
     */
    public static final String REPORT_RESULT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!reportResult.action";

    /**
     * The nationalstandard entries from here to CLOSE_PROVINCIAL_STANDARD_SUBMIT share one module
     * prefix. Only the action name after the exclamation mark differs.
     */
    public static final String NATION_APP_LOGIN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!appLogin.action";

    public static final String NATION_ACCT_QUERY_LNT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!acctQueryLNT.action";

    public static final String NATION_ORDER_INFO_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!orderInfoQuery.action";

    public static final String NATION_CREATE_AUTO_LOADORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!createAutoLoadOrder.action";   //其他城市自动充值

    public static final String NATION_GET_BALANCE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getBalance.action";

    public static final String TRANSACTION_TYPE_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!transactionTypeQuery.action";

    public static final String GET_APDU_COMMAND = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getAPDUCommand.action";

    public static final String GET_ARPC = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getARPC.action";

    public static final String GET_TRANSACTION_DATA = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!getTransactiondata.action";

    public static final String CALCULATING_AND_CLOSING_AC = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!calculatingAndClosingAC.action";

    public static final String CLOSE_PROVINCIAL_STANDARD_INIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardInit.action";

    public static final String CLOSE_PROVINCIAL_STANDARD_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardQuery.action";

    public static final String CLOSE_PROVINCIAL_STANDARD_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/nationalstandard/nationalstandard!closeProvincialStandardSubmit.action";

    /**
     * This mallkewei entry and OPEN_BUSINESS_APPLY_CONTINUOUSLY and OPEN_OPEN_ORDER_APPLY_LNT
     * below use the mallkewei/mallkewei! prefix.
     */
    public static final String OPEN_BUSINESS_APPLY_FIRST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!businessApplyFirst.action";

    public static final String OPEN_BUSINESS_APPLY_CONTINUOUSLY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!businessApplyContinuously.action";

    /**
     * This entry and VERIFY_RECHARGE_AUTHORITY near the end of the class share the
     * mall/creditcardrecharge! prefix.
     */
    public static final String PAY_BY_CREDIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/creditcardrecharge!payByCredit.action";

    public static final String ORDER_BACK_REQUEST = DomainLNT.DOMAIN_LING_NAN_TONG;   //小羚羊进出的订单退款提交

    public static final String XI_CARD_POST = DomainLNT.DOMAIN_LING_NAN_TONG;

    public static final String OPEN_RETURN_CARD_INFO_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!returnCardInfoQuery.action";  //该接口用于小羚羊退卡

    /**
     * This entry pairs with OPEN_RETURN_CARD_INFO_QUERY above. Both are order! actions under
     * wuluprocesscenter.
     */
    public static final String OPEN_RETURN_CARD_ORDER_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!returnCardOrderSubmit.action";

    public static final String OPEN_OPEN_ORDER_APPLY_LNT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mallkewei/mallkewei!orderApplyLnt.action";   //应用开通接口

    public static final String QUERY_CHARGE_RATE_TIPS = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallczmid!queryChargeRateTips.action";   //查询充值手续费


    public static final String NOTIFY_APPINSTALLED = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!notifyAppInstalled.action";

    public static final String DO_PERSONALIZATION = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!doPersonalization.action";

    public static final String AIR_CARD_QUERY_PRODUCTS = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!queryProducts.action";

    public static final String CHECK_REPO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!checkRepo.action";

    public static final String OUT_REPO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/tsm/tsm!outRepo.action";


    /**
     * This getOrders action differs from OPEN_ORDER_STATUS, which calls getOrdersStatus, only by
     * the action name.
     */
    public static final String OPEN_GET_ORDER_LIST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/order!getOrders.action";

    public static final String OPEN_GET_ALIPAY_AUTH_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/wuluprocesscenter/auth!getAlipayAuthInfo.action";

    /**
     * The three cardart entries share the cardart/cardart! prefix and differ only in the action
     * name.
     */
    public static final String OPEN_GET_USING_CARDART_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!getUsingCardArtInfo.action";

    public static final String OPEN_GET_CARDART_INFO_LIST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!getCardArtInfoList.action";

    public static final String OPEN_SET_CARDART_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/cardart/cardart!setCardArtInfo.action";

    /**
     * The flycharge entries from here to FLYCHARGE_QUERY_ORDER_INFO share the flycharge/flycharge!
     * prefix. The WeChat and Alipay pay-info actions sit side by side.
     */
    public static final String FLYCHARGE_CHARGE = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!charge.action";   //全城拍充值

    public static final String FLYCHARGE_FETCH_WXPAYINFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!fetchWxPayInfo.action";
    public static final String FLYCHARGE_FETCH_ALIPAYINFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!fetchAlipayInfo.action";

    public static final String FLYCHARGE_GENERATE_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!generateOrder.action";

    public static final String FLYCHARGE_QUERY_CARDINFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!queryCardInfo.action";

    public static final String FLYCHARGE_QUERY_ORDER_INFO = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/flycharge/flycharge!queryOrderInfo.action";

    /**
     * This is the only walletpay action. It sits under the mall module, not under bank.
     */
    public static final String FETCH_PAYWAY_WITHOUT_SEQ = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/walletpay!fetchPayWayWithoutSeq.action";

    public static final String OPEN_FETCH_PAY_TYPE_LIST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/bank/bank!fetchPayTypeList.action";

    /**
     * The three eid entries share the eid/eid! prefix.
     */
    public static final String EID_AUTHEN = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!authen.action";

    public static final String EID_CREATE_ORDER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!createOrder.action";

    public static final String EID_SIGN_REQUEST = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/eid/eid!signrequest.action";

    /**
     * This uses the same mall/mallquery! prefix as QUERY_STORE_INFO near the top of the class.
     */
    public static final String CHARGE_RECORD = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";
    public static final String CHARGE_COMPLAINT_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG;
    public static final String GET_BILL_LIST = DomainLNT.DOMAIN_LING_NAN_TONG;
    public static final String COMPLAINT_QUERY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/complaint!ComplaintQuery.action";  //举报投诉接口  现在举报记录
    public static final String COMPLAINT_SUBMIT = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/complaint!ComplaintSubmit.action";
    /**
     * The value ends with a question mark, so text appended to it becomes the query string with no
     * extra separator.
     */
    public static final String QUERY_APPVER = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/mallgetapp!queryAppVer.action?";
    public static final String FEED_BACK = DomainLNT.DOMAIN_LING_NAN_TONG;

    /**
     * This is a fixed literal and is not built through DomainLNT.base, so setting lnt.server does
     * not redirect it. Its path ends in index.php?/, so appended text goes after the query marker.
     */
    public static final String WALLET_PAY_CENTER = "https://203.0.113.10:7450/PayCenterAPIServer/index.php?/";

    public static final String VERIFY_RECHARGE_AUTHORITY = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/mall/creditcardrecharge!verifyRechargeAuthority.action";

    /**
     * This memberpoints action uses the gift! prefix, which is separate from the mobilepoints
     * order entries near the top.
     */
    public static final String QUERY_BP_TICKET = DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/memberpoints/gift!queryMyGiftList.action";


}
