/*
 * Declares the request operations a caller can invoke, nearly all with one shape: an arbitrary
 * request object, a result class and a BaseCallBack, with no return value, so any result must come
 * back through the callback. The request type is a per-method type parameter while the result
 * class is an unrelated Class<?>, so data reaching onMsgComplete is an Object the caller must
 * cast. uploadFile adds a File and downloadInvoicePdf a save path, echoing the parameters of
 * BaseApiManager.exeUpload and exeDownLoad. setBlackList and setBlackFunc match that class's
 * setters for its request-blocking state.
 */
package com.raldetix.app.api;

import java.io.File;

public interface ILNPApi {


    /**
     * T is declared on each method separately, so every call site can pass its own request type
     * without a cast; T constrains only data, never cls, and the annotation only silences warnings
     * on this declaration.
     */
    @SuppressWarnings("all")
    <T> void acceptRegRecord(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void agreementSign(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void appConfig(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void appealCard(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void appealNfcCard(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void balanceQuery(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void changePassword(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void checkBlackList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void chargeComplaintQuery(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void chargeRecord(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void complaint(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void complaintQuery(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void complaintSubmit(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void configVersion(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void countOrderPrice(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void createBill(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void editAddress(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void exchangeGoods(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void fetchOrderNumFromSnowball(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void fetchPayWayWithoutSeq(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void flychargeCharge(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void flychargeQueryOrderList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getAppUpdate(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getBillList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getBpOrderDetail(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getBpOrderList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getBpShopHome(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getGDCity(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getGoodsInfoById(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getQrCode(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getQrCodeFailOrder(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getQrCodeOrder(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getRedeemGoodList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getShopCartData(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void getWxMaterial(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void hangingSolution(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void isAgreementSign(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void issueInvoice(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void modifyUserInfo(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void numberRegLocation(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void openQrCode(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void orderBpSubmit(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryAddressList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryAdvertList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryAppVer(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryAppealCardList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryBill(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryBpTicket(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryBpTicketList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryCardRecord(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryChargeRateTips(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryFeedback(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryInvoiceDown(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryMonth(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryRedeemPoint(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryShopTradeSearch(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryStoreInfo(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryUserBP(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryUserCard(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryUserInfo(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void redeemCreateOrder(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void redeemPayOrder(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void redeemQueryOrder(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void reportLossRegistration(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void resetPassword(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void selectList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void sendVerifyCode(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void supplementaryPayment(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void bpTransfer(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void feedback(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void queryHandleList(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void syncCart(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void userLogin(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void userReg(T data, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void unbindUserCard(T data, Class<?> cls, BaseCallBack baseCallBack);

    /**
     * 文件上传
     *
     * @param data 参数
     * @param file 上传的文件
     */
    @SuppressWarnings("all")
    <T> void uploadFile(T data, File file, Class<?> cls, BaseCallBack baseCallBack);

    @SuppressWarnings("all")
    <T> void userCardRelate(T data, Class<?> cls, BaseCallBack baseCallBack);

    <T> void parentList(T data, Class<?> cls, BaseCallBack baseCallBack);

    /**
     * Same signature as BaseApiManager.setBlackList, where the flag refuses every request in
     * baseExecute and is reloaded from preferences whenever request params are built.
     */
    void setBlackList(boolean blackList);

    /**
     * Same signature as BaseApiManager.setBlackFunc, where each request's trimmed path is searched
     * for inside this string.
     */
    void setBlackFunc(String blackFunc);

    @SuppressWarnings("unused")
    <T> void queryCreditUserInfo(T data, Class<?> cls, BaseCallBack baseCallBack);

    /**
     * @param data         参数
     * @param path         保存路径
     * @param cls
     * @param baseCallBack
     * @param <T>
     */
    @SuppressWarnings("unused")
    <T> void downloadInvoicePdf(T data, String path, Class<?> cls, BaseCallBack baseCallBack);

    <T> void setUserInfo(T data, Class<?> cls, BaseCallBack baseCallBack);

    <T> void signIn(T data, Class<?> cls, BaseCallBack baseCallBack);

    <T> void verifyRechargeAuthority(T data, Class<?> cls, BaseCallBack baseCallBack);

    /**
     * 短信验证码同步用户（注销账号前验证）
     */
    <T> void userSyncMessage(T data, Class<?> cls, BaseCallBack baseCallBack);

    /**
     * 注销账号
     */
    <T> void accountCancellation(T data, Class<?> cls, BaseCallBack baseCallBack);

}
