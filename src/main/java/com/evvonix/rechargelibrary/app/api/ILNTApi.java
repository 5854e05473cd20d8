/*
 * Declares the contract for a large set of remote operations in the recharge library. Going by its
 * own doc comments, these cover login and user sync, card recharge and balance queries, order
 * creation and payment-info fetching, card opening, and complaints. Every method has the same
 * shape: a generic request object, a Class object and a BaseCallBackLNT, with a void return. An
 * implementation can therefore hand results back only through the callback. The interface holds no
 * state and fixes no call order, so any sequencing, such as creating an order before querying it,
 * is left to callers and implementations.
 */
package com.evvonix.rechargelibrary.app.api;

/**
 * T is bound per method call, not per interface, so one implementation can take a different
 * request type on each method and on each call; nothing in the signatures links T to
 * responseClass.
 */
public interface ILNTApi {
    <T> void verifyRechargeAuthority(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void isAgreementSign(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void agreementSign(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void balanceQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void appLogin(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 本地app空中卡登录接口
     */
    <T> void airAppLogin(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 同步远程用户数据到本地
     */
    <T> void userSync(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void openGetOrders(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);
    <T> void notifyAppInstalled(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 用户注册
     */
    <T> void userReg(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 用户登录
     */
    <T> void userLogin(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 查询版本更新
     */
    <T> void queryAppVer(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 关闭省标接口查询
     */
    <T> void closeProvincialStandardQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 关闭省标接口提交
     */
    <T> void closeProvincialStandardSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 关闭省标鉴权
     */
    <T> void closeProvincialStandardInit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void queryUserCard(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 充值记录查询
     */
    <T> void chargeRecord(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void acctQueryLNT(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void nationGetBalance(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * commit空中卡充值结果
     */
    <T> void reportResult(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * submit空中卡充值成功后查询本地数据同步到后台
     */
    <T> void airLoadSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取加解密秘钥 (通用)
     */
    <T> void getAuthInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void setCardArtInfo(T reqData,Class<?> responseClass,BaseCallBackLNT callBack);

    <T> void cdpAuthCheck(T reqData,Class<?> responseClass,BaseCallBackLNT callBack);


    /**
     * 创建空中卡充值订单
     */
    <T> void flychargeGenerateOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * verifyOrder订单是否支付成功并调用空中卡配置接口
     */
    <T> void
    flychargeQueryOrderInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     *aid与cid值查询
     */
    <T> void
    flychargeQueryCardInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 空中卡充值接口
     */
    <T> void
    flychargeCharge(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取微信预订单信息
     */
    <T> void
    flychargeFetchWxPayInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取支付宝info信息
     */
    <T> void
    flychargeFetchAlipayinfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取微信H5支付预订单prepayid
     */
    <T> void
    openFetchWechatPrepayid(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取支付宝H5支付信息
     */
    <T> void
    openFetchAlipayCallInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void
    openFetchPayTypeList(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);
    /**
     * 根据支付流水号查询订单状态
     */
    <T> void
    openOrderByPaySeq(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 两押业务开通提交
     */
    <T> void
    openReturnCardOrderSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 两押业务开通资料查询
     */
    <T> void
    openReturnCardInfoQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 创建空中卡上电订单
     */
    <T> void
    createAutoLoadOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 空中卡充值
     */
    <T> void
    airLoad(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 支付宝支付时选择支付方式接口
     */
    <T> void
    fetchPayWayWithoutSeq(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 微信支付时选择支付方式接口
     */
    <T> void
    fetchPayTypeListWithoutSeq(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void
    queryBpTicket(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取城市联通营业厅
     */
    <T> void
    getAvailableCity(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取指定营业厅信息
     */
    <T> void
    queryStoreInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 创建预约订单
     */
    <T> void openCreateOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 预约订单查询
     */
    <T> void openQueryOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void openQueryOrderStatus(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 预约订单验证
     */
    <T> void openOrderStatus(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 开卡用户登录
     */
    <T> void loginByPhone(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);



    /**
     * 代办营业厅开卡jar包SDK接口
     */
    <T> void OpenCardRequest(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取空中卡发行信息
     */
    <T> void getIssueInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取空中卡比例,提示文案
     */
    <T> void queryChargeRateTips(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 创建随销订单
     */
    <T> void redeemCreateOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 提交随销订单
     */
    <T> void redeemPayOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void getTransactiondata(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 发送短信验证码接口
     */
    <T> void sendVerifyCode(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅SE指令调用接口
     */
    <T> void getAPDUCommand(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void outRepo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void checkRepo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void cpuLoad(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅CPU卡充值查询稳开接口
     */
    <T> void cpuLoadQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void cpuLoadSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void calculatingAndClosingAC(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 凭资料续开接口，用于已存在手机号码和身份证信息
     */
    <T> void openBusinessApplyContinuously(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 控卡开卡，校验存在手机号码和身份证信息接口
     */
    <T> void openBusinessApplyFirst(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 开卡申请订单样式查询
     */
    <T> void openOrderQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 个人化
     */
    <T> void doPersonalization(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅POS入账信息
     */
    <T> void orderInfoQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void getGDCity(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 抵离费类型费用查询
     */
    <T> void transactionTypeQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅开卡申请接口 -控卡开卡
     */
    <T> void openOrderApplyLnt(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 创建对公开卡申请接口
     */
    <T> void eidCreateOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * craft包调用jar包数字签名接口
     */
    <T> void eidSignRequest(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * craft包调用数据是否需要人脸上传接口
     */
    <T> void eidAuthen(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 对公开卡申请查询接口
     */
    <T> void openIssuerIdList(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅开卡申请接口
     */
    <T> void openOrderSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 支付宝创建卡面信息类
     */
    <T> void alipay(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 二维码支付
     */
    <T> void openQrCode(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 获取二维码支付信息
     */
    <T> void getQrCode(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 二维码支付的验证接口
     */
    <T> void getQrCodeOrder(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void payByCredit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void modifyUserInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 用户解绑接口
     */
    <T> void unbindUserCard(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void userCardRelate(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 查询卡品牌信息
     */
    <T> void getCardArtInfoList(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 查询正在使用的卡片品牌
     */
    <T> void getUsingCardArtInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 查询历史账单信息
     */
    <T> void getBillList(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 意见反馈
     */
    <T> void feedback(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 投诉
     */
    <T> void chargeComplaintQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /**
     * 轻松卡充值
     */
    <T> void xiCardPost(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void QueryXiCard(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 重置密码
     */
    <T> void resetPassword(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 查询历史投诉
     */
    <T> void openQueryComplaint(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 代办营业厅投诉类型（大类、小类）
     */
    <T> void complaintQuery(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);
    /**
     * 代办营业厅投诉
     */
    <T> void complaintSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);





    <T> void QueryOrderXicard(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//查询轻松卡订单的支付结果
    <T> void getAlipayAuthInfo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    <T> void openMocInnerCardRecharge(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//封装翼支付充值接口
    <T> void ConsumerRequest(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//封装翼支付充值查询接口
    <T> void ConsumerSubmit(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//封装翼支付充值提交接口
    /*查询轻松卡话费充值历史*/
    <T> void OrderRequest(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//查询轻松卡订单,不分页
    <T> void OrderBackRequest(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//查询闪充订单

    <T> void openComplaint(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);//闪充投诉

    <T> void fetchDeleteCardSignature(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    <T> void getARPC(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);


    /*稳开接口*/
    <T> void openComplainList(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);           //投诉查询
    <T> void openSpecialComplain(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);         //特殊投诉查询
    <T> void openOrderComplain(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);          //登陆特殊投诉
    <T> void openOrderRefund(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);
    <T> void openOrderDemo(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);          //开卡申请样式查询接口


    <T> void airCardQueryProducts(T reqData, Class<?> responseClass, BaseCallBackLNT callBack); //空中卡发行产品列表同步
    /**
     * 获取可开卡的穿戴设备列表
     */
    <T> void getAvailableOpenBle(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 查询手表联网状态
     */
    <T> void getWatchNetStatus(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

    /**
     * 通知手表删卡
     */
    <T> void XTCnotifyDeleteCard(T reqData, Class<?> responseClass, BaseCallBackLNT callBack);

}
