package com.raldetix.app;

/**
 * 应用程序接口类
 */
public class AppApplicationApi {

    /**
     * All endpoints here are compile-time constants built from Domain, so code using them keeps
     * the inlined text until it is recompiled. Entries on IMAGE_BASE_URL resolve under
     * DOMAIN_RALDETIX + "/APPMall". For example, "/mall/malllogin!login.action" becomes the
     * domain + "/APPMall/mall/malllogin!login.action", the same tree that later entries spell out
     * in full. BP_TRANSFER equals DOMAIN_RALDETIX. QUERY_SHOP_TRADE_SEARCH and CHARGE_RECORD
     * are the same URL, and QUERY_HANDLE_LIST is COMPLAINT_QUERY, so editing one path changes what
     * both sets of callers reach. QUERY_APPVER and CHECK_BLACK_LIST already end in "?", so
     * parameters appended to them need no second "?".
     */
    public static final String BP_TRANSFER = Domain.DOMAIN_RALDETIX;

    /**
     * 登录
     */
    public static final String USER_LOGIN = Domain.IMAGE_BASE_URL + "/mall/malllogin!login.action";

    /**
     * 注册
     */
    public static final String USER_REG = Domain.IMAGE_BASE_URL + "/mall/malllogin!userReg.action";

    /**
     * 用户查卡接口
     */
    public static final String QUERY_USER_CARD = Domain.IMAGE_BASE_URL + "/mall/mallusercardrelate!queryUserCard.action";

    /**
     * 用户绑卡接口
     */
    public static final String USER_CARD_RELATE = Domain.IMAGE_BASE_URL + "/mall/mallusercardrelate!userCardRelate.action";

    /**
     * 公交卡解绑接口
     */
    public static final String UNBIND_USER_CARD = Domain.IMAGE_BASE_URL + "/mall/mallusercardrelate!unbindUserCard.action";

    /**
     * 发送验证码接口
     */
    public static final String SEND_VERIFY_CODE = Domain.IMAGE_BASE_URL + "/mall/malllogin!sendVerifyCode.action";

    /**
     * 修改密码接口
     */
    public static final String CHANGE_PASSWORD = Domain.IMAGE_BASE_URL + "/mall/mallbusiness!changePassword.action";

    /**
     * 重置密码接口
     */
    public static final String RESET_PASSWORD = Domain.IMAGE_BASE_URL + "/mall/malllogin!resetPassword.action";

    /**
     * 修改用户信息接口
     */
    public static final String MODIFY_USER_INFO = Domain.IMAGE_BASE_URL + "/mall/mallbusiness!modifyUserInfo.action";

    /**
     * 公交卡余额查询接口
     */
    public static final String BALANCE_QUERY = Domain.IMAGE_BASE_URL + "/mall/mallquery!queryCardBalance.action";

    /**
     * 意见反馈接口
     */
    public static final String FEED_BACK = Domain.IMAGE_BASE_URL + "/mall/mallfeedback!submitFeedback.action";

    /**
     * 商铺信息查询接口
     */
    public static final String QUERY_STORE_INFO = Domain.IMAGE_BASE_URL + "/mall/mallquery!queryStoreInfo.action";

    /**
     * 充值活动查询接口
     */
    public static final String QUERY_ADVERT_LIST = Domain.IMAGE_BASE_URL + "/mall/mallconfig!queryAdvertList.action";

    /**
     * 搜索查询接口
     */
    public static final String QUERY_SHOP_TRADE_SEARCH = Domain.IMAGE_BASE_URL + "/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";

    /**
     * 充值记录查询接口
     */
    public static final String CHARGE_RECORD = Domain.IMAGE_BASE_URL + "/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";

    /**
     * APP版本查询接口
     */
    public static final String QUERY_APPVER = Domain.IMAGE_BASE_URL + "/mall/mallgetapp!queryAppVer.action?";

    /**
     * 渠道验证接口
     */
    public static final String CHECK_BLACK_LIST = Domain.IMAGE_BASE_URL + "/mall/mallgetapp!checkBlackList.action?";


    /**
     * 投诉查询接口
     */
    public static final String COMPLAINT_QUERY = Domain.IMAGE_BASE_URL + "/mall/complaint!ComplaintQuery.action";

    /**
     * 用户查询充值账单列表
     */
    public static final String GET_BILL_LIST = Domain.IMAGE_BASE_URL + "/mall/mallusercardrelate!queryCardBill.action";

    /**
     * 公交卡运营商查询接口
     */
    public static final String PARENT_LIST = Domain.IMAGE_BASE_URL + "/mall/mallconfig!queryParentList.action";

    /**
     * 公交卡类型查询接口
     */
    public static final String SELECT_LIST = Domain.IMAGE_BASE_URL + "/mall/mallconfig!querySelectList.action";

    /**
     * 充值查询接口
     */
    public static final String QUERY_CARD_RECORD = Domain.IMAGE_BASE_URL + "/mall/mallquery!queryCardRecord.action";

    /**
     * 用户申诉（投诉）接口
     */
    public static final String COMPLAINT_SUBMIT = Domain.IMAGE_BASE_URL + "/mall/complaint!ComplaintSubmit.action";

    /**
     * 充值挂账接口
     */
    public static final String HANGING_SOLUTION = Domain.IMAGE_BASE_URL + "/mall/creditcardrecharge!hangingSolution.action";

    /**
     * 信用卡个人信息查询接口
     */
    public static final String QUERY_CREDIT_USERINFO = Domain.IMAGE_BASE_URL+"/mall/creditcardrecharge!queryCreditUserInfo.action";

    /**
     * 信用卡挂失登记接口
     */
    public static final String REPORT_LOSS_REGISTRATION = Domain.IMAGE_BASE_URL+"/mall/creditcardrecharge!reportLossRegistration.action";

    /**
     * 信用卡充值验证接口
     */
    public static final String VERIFY_RECHARGE_AUTHORITY = Domain.IMAGE_BASE_URL+"/mall/creditcardrecharge!verifyRechargeAuthority.action";

    /**
     * 处理流程查询接口
     */
    public static final String QUERY_HANDLE_LIST = COMPLAINT_QUERY;

    /**
     * 卡片申诉接口
     */
    public static final String APPEAL_CARD = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/usercardrelate!userCardRelateComplaint.action";

    /**
     * NFC申诉接口
     */
    public static final String APPEAL_NFC_CARD = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/usercardrelate!userCardRelateNFCComplaint.action";

    /**
     * 申诉卡查询
     */
    public static final String QUERY_APPEAL_CARD_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/usercardrelate!queryComplaintList.action";

    /**
     * 电子发票提交申请接口
     */
    public static final String ISSUE_INVOICE = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!issueInvoiceRequest.action";

    /**
     * 电子发票免申请下载
     */
    public static final String QUERY_INVOICE_DOWN = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!queryInvoiceDownList.action";


    /**
     * 电子发票查月开票金额
     */
    public static final String QUERY_MONTH = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!queryMonth.action";

    /**
     * 电子发票生成账单
     */
    public static final String CREATE_BILL = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!createBill.action";

    /**
     * 电子发票查询账单
     */
    public static final String QUERY_BILL = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!queryBill.action";

    /**
     * 下载电子发票pdf
     */
    public static final String DOWNLOAD_INVOICE_PDF = Domain.IMAGE_BASE_URL+"/mall/mallinvoice!downloadInvoicePdf.action";

    /**
     * 获取微信素材
     */
    public static final String GET_WX_MATERIAL = Domain.IMAGE_BASE_URL+"/mall/mallconfig!getWxMaterial.action";

    /**
     * 配置版本查询接口
     */
    public static final String CONFIG_VERSION =  Domain.IMAGE_BASE_URL+"/mall/mallconfig!queryConfigVersion.action";

    /**
     * 补缴支付接口
     */
    public static final String SUPPLEMENTARY_PAYMENT = BP_TRANSFER+"/APPMall/appsdk/appsdk!supplementaryPayment.action";

    /**
     * 查询牵绊猫支持的地区接口
     */
    public static final String GET_GD_CITY = BP_TRANSFER+"/APPMall/appsdk/appsdk!getGDCity.action";

    /**
     * 地址保存接口
     */
    public static final String EDIT_ADDRESS = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/deliveryaddress!deliveryAddressSubmit.action";

    /**
     * 地址查询接口
     */
    public static final String QUERY_ADDRESS_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/deliveryaddress!queryDeliveryAddressList.action";

    /**
     * 自助提码接口
     */
    public static final String GET_QR_CODE = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!getQrcode.action";

    /**
     * 自助提码订单查询接口
     */
    public static final String GET_QR_CODE_ORDER = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!getQrCodeOrder.action";

    /**
     * 开卡认证接口
     */
    public static final String OPEN_QR_CODE = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!openQrCode.action";

    /**
     * 处理失败订单认证接口
     */
    public static final String GET_QRCODE_FAIL_ORDER = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!getQrCodeFailOrder.action";

    /**
     * 用户认证信息查询接口
     */
    public static final String IS_AGREEMENT_SIGN = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!isAgreementSign.action";

    /**
     * 牵绊猫用户协议确认接口
     */
    public static final String AGREEMENT_SIGN = Domain.DOMAIN_RALDETIX+"/APPMall/appsdk/appsdk!agreementSign.action";

    /**
     * 签到
     */
    public static final String SIGN_IN = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/memberpoints!sign.action";

    /**
     * 设置用户信息
     */
    public static final String SET_USER_INFO = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/memberpoints!updateUserInfo.action";

    /**
     * 会员信息查询
     */
    public static final String QUERY_USER_INFO = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/memberinfo!queryMemberInfo.action";

    /**
     * 用户拥有的积分
     */
    public static final String QUERY_USER_BP = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/pointchange!queryPointChangeList.action";

    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/photo!uploadFile.action";

    /**
     * 首页查询
     */
    public static final String GET_BP_SHOP_HOME = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/pointindex!queryIndex.action";

    /**
     * 商品信息查询
     */
    public static final String GET_GOODS_INFO_BYID = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/gift!queryGiftInfo.action";

    /**
     * 邀请记录查询
     */
    public static final String ACCEPT_REG_RECORD = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/pointchange!queryInvitationRecord.action";

    /**
     * 提交兑换信息
     */
    public static final String EXCHANGE_GOODS = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/order!exchangeGift.action";

    /**
     * 获取订单详情
     */
    public static final String GET_BP_ORDER_DETAIL = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/order!queryOrderDetail.action";

    /**
     * 获取我的订单列表
     */
    public static final String GET_BP_ORDER_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/order!queryOrderList.action";

    /**
     * 获取我的兑换券的列表 queryMyGiftList
     */
    public static final String QUERY_BP_TICKET = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/gift!queryMyGiftList.action";

    /**
     * 获取兑换券列表 queryGiftList
     */
    public static final String QUERY_BP_TICKET_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/gift!queryGiftList.action";


    /**
     * 查询短信计费区域、运营商接口
     */
    public static final String NUMBER_REG_LOCATION = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/queryOperator.do";

    /**
     * 查询手机可兑换的积分数接口
     */
    public static final String QUERY_REDEEM_POINT = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/queryMobilePoints.do";

    /**
     * 获取查询可兑换的商品列表数据
     */
    public static final String GET_REDEEM_GOOD_LIST = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/getProduct.do";

    /**
     *生成兑换手机充值码订单
     */
    public static final String REDEEM_CREATE_ORDER = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/createOrder.do";

    /**
     *订单支付接口
     */
    public static final String REDEEM_PAY_ORDER = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/payOrder.do";

    /**
     *查询订单交易状态接口，以及充值码
     */
    public static final String REDEEM_QUERY_ORDER = Domain.DOMAIN_RALDETIX +"/APPMall/mobilepoints/queryPointsOrder.do";

    /**
     *获取用户全部补撮订单的编号
     */
    public static final String FETCH_ORDERNUM_FROM_SNOWBALL = Domain.DOMAIN_RALDETIX +"/APPMall/mall/mallcardissue!fetchOrderNumFromSnowball.action";

    /**
     *index的充值部份的数据
     */
    public static final String QUERY_CHARGE_RATE_TIPS = Domain.DOMAIN_RALDETIX +"/APPMall/mall/mallczmid!queryChargeRateTips.action";


    /**
     * 同步购物车数据至服务器
     */
    public static final String SYNC_CART = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/shoppingcart!shoppingCartSubmit.action";

    /**
     * 获取购物车数据
     */
    public static final String GET_SHOP_CART_DATA = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/shoppingcart!queryShoppingCart.action";

    /**
     * 生成或更新订单接口
     */
    public static final String ORDER_BP_SUBMIT = Domain.DOMAIN_RALDETIX+"/APPMall/memberpoints/order!generateOrder.action";

    /**
     * 获取订单的价格 （购物车页结算）
     */
    public static final String COUNT_ORDER_PRICE = Domain.DOMAIN_RALDETIX+"";

    /**
     * 获取投诉信息
     */
    public static final String CHARGE_COMPLAINT_QUERY = Domain.DOMAIN_RALDETIX+"";

    /**
     * 获取APP配置信息
     */
    public static final String APP_CONFIG = Domain.DOMAIN_RALDETIX+"/APPMall/mall/mallconfig!queryAppConfig.action";

    /**
     * 故障反馈类型下钻查询接口
     */
    public static final String QUERY_FEEDBACK_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/mall/mallfeedback!queryFeedbackList.action";

    /**
     * 获取挂起的自助提码订单
     */
    public static final String FETCH_PAYWAY_WITHOUT_SEQ = Domain.DOMAIN_RALDETIX+"/APPMall/mall/walletpay!fetchPayWayWithoutSeq.action";

    /**
     * 检查app是否有更新
     */
    public static final String GET_APP_UPDATE = Domain.DOMAIN_RALDETIX+"/APPMall/appupdate/appupdate!getAppUpdate.action";


    /**
     * 飞机订单列表
     */
    public static final String FLYCHARGE_QUERY_ORDER_LIST = Domain.DOMAIN_RALDETIX+"/APPMall/flycharge/flycharge!queryOrderList.action";
    /**
     * 飞机充值
     */
    public static final String FLYCHARGE_CHARGE = Domain.DOMAIN_RALDETIX+"/APPMall/flycharge/flycharge!charge.action";
}
