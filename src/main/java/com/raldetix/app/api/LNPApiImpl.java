/*
 * Maps each call of the ILNPApi interface onto one server endpoint. Each request method builds a
 * URL from the configured domain plus a fixed path, then hands the caller's parameter object,
 * result class and callback unchanged to the inherited mBaseApiManager. No method transforms the
 * parameters or inspects a reply; executing the request and invoking the callback happen inside
 * the manager. The only choice a method makes is which manager entry point to use: exeArray,
 * exeNonArray, exeDownLoad or exeUpload. Two setters forward blacklist settings into the manager's
 * own state, and since the methods return void, results reach the caller only through the
 * BaseCallBack.
 */
package com.raldetix.app.api;

import android.content.Context;

import com.raldetix.app.Domain;

import java.io.File;

/**
 * Declares no fields of its own. Every request and both setters go through the one mBaseApiManager
 * inherited from BaseApiImpl, so the blacklist state set here lives in that manager rather than in
 * this object.
 */
public class LNPApiImpl extends BaseApiImpl implements ILNPApi {

    /**
     * Only forwards the context to BaseApiImpl. mBaseApiManager is not assigned here, yet every
     * method below dereferences it, so it must already be set by the time super returns.
     */
    public LNPApiImpl(Context context) {
        super(context);
    }

    /**
     * Serves as the template for most methods below. The generic T lets any parameter object pass
     * through untouched, and classz is the result type handed to the manager. Neither is checked
     * here, so a null or mismatched value is only met inside the manager or the callback.
     */
    @Override
    public <T> void userReg(T parames, Class<?> classz, BaseCallBack callBack) {
        // Every URL is built on Domain.DOMAIN_RALDETIX, so its setting moves the whole service.
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!userReg.action";
        // The single-result path of the manager. Endpoints that use exeArray pass the same four
        // arguments, so the executor is the only difference between such methods, and switching it
        // changes how the manager handles that endpoint's reply.
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Login, registration, verification code and password reset all share the malllogin action and
     * differ only in the name after the exclamation mark.
     */
    @Override
    public <T> void userLogin(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!login.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void sendVerifyCode(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!sendVerifyCode.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void resetPassword(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!resetPassword.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void modifyUserInfo(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallbusiness!modifyUserInfo.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * This is the first endpoint routed to exeArray; balanceQuery below does the same, while
     * modifyUserInfo above uses exeNonArray. The caller's classz goes to whichever path is chosen
     * exactly as given.
     */
    @Override
    public <T> void queryStoreInfo(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallquery!queryStoreInfo.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void balanceQuery(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallquery!queryCardBalance.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Shares its exact URL and executor with queryShopTradeSearch further down, so the two methods
     * reach the same endpoint and differ only in what the caller passes.
     */
    @Override
    public <T> void chargeRecord(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void chargeComplaintQuery(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX;
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * complaint() further down posts to this same URL through the same executor. Editing one path
     * leaves the other still pointing at the old endpoint.
     */
    @Override
    public <T> void complaintSubmit(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/complaint!ComplaintSubmit.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * queryHandleList reaches this same URL but through exeArray, so which manager path handles
     * the reply depends on which of the two methods a caller picks.
     */
    @Override
    public <T> void complaintQuery(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/complaint!ComplaintQuery.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Binding, unbinding and listing cards share the mallusercardrelate action. Of these three,
     * only queryUserCard goes through exeArray.
     */
    @Override
    public <T> void userCardRelate(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallusercardrelate!userCardRelate.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }
    @Override
    public <T> void unbindUserCard(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallusercardrelate!unbindUserCard.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }
    @Override
    public <T> void queryUserCard(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallusercardrelate!queryUserCard.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Submitting feedback uses exeNonArray, while queryFeedback on the same action uses exeArray.
     */
    @Override
    public <T> void feedback(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallfeedback!submitFeedback.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryFeedback(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallfeedback!queryFeedbackList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Points at the mallusercardrelate action rather than mallinvoice, unlike the invoice calls
     * that follow it.
     */
    @Override
    public <T> void getBillList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallusercardrelate!queryCardBill.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * The calls from here through downloadInvoicePdf share the mallinvoice action. queryMonth,
     * queryBill and queryInvoiceDown use exeArray, createBill and issueInvoice use exeNonArray,
     * and the PDF goes through the download path.
     */
    @Override
    public <T> void queryMonth(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!queryMonth.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void createBill(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!createBill.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryBill(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!queryBill.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void issueInvoice(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!issueInvoiceRequest.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryInvoiceDown(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!queryInvoiceDownList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Routes to exeDownLoad, which is given the caller's local path in place of a result class.
     * The path is handed over as given, with no check here that it exists or can be written, so
     * the callback is the only place the outcome shows.
     */
    @Override
    public <T> void downloadInvoicePdf(T parames, String path, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallinvoice!downloadInvoicePdf.action";
        mBaseApiManager.exeDownLoad(url, parames, path, callBack);
    }

    @Override
    public <T> void queryHandleList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/complaint!ComplaintQuery.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Lives under the memberpoints module instead of mall, like the two appeal submissions
     * appealNfcCard and appealCard further down.
     */
    @Override
    public <T> void queryAppealCardList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/usercardrelate!queryComplaintList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryShopTradeSearch(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallquery!queryTJYShopTradeListDetailsbydatebycard.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void complaint(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/complaint!ComplaintSubmit.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * queryAdvertList, selectList, configVersion, appConfig, parentList and getWxMaterial share
     * the mallconfig action. Of these, configVersion and appConfig use exeNonArray and the rest
     * use exeArray.
     */
    @Override
    public <T> void queryAdvertList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!queryAdvertList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Uses the mallbusiness action, the same one as modifyUserInfo, and not the malllogin action
     * that resetPassword uses.
     */
    @Override
    public <T> void changePassword(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallbusiness!changePassword.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryCardRecord(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallquery!queryCardRecord.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void selectList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!querySelectList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void configVersion(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!queryConfigVersion.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void appConfig(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!queryAppConfig.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void parentList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!queryParentList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryChargeRateTips(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallczmid!queryChargeRateTips.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void fetchOrderNumFromSnowball(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallcardissue!fetchOrderNumFromSnowball.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getWxMaterial(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallconfig!getWxMaterial.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Sits under its own walletpay action and goes through exeArray.
     */
    @Override
    public <T> void fetchPayWayWithoutSeq(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/walletpay!fetchPayWayWithoutSeq.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * The four creditcardrecharge calls from here through hangingSolution all use exeNonArray and
     * differ only in the method name in the path.
     */
    @Override
    public <T> void verifyRechargeAuthority(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/creditcardrecharge!verifyRechargeAuthority.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryCreditUserInfo(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/creditcardrecharge!queryCreditUserInfo.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void reportLossRegistration(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/creditcardrecharge!reportLossRegistration.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void hangingSolution(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/creditcardrecharge!hangingSolution.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Both flycharge calls sit under a separate /APPMall/flycharge module, and both use
     * exeNonArray.
     */
    @Override
    public <T> void flychargeQueryOrderList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/flycharge/flycharge!queryOrderList.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void flychargeCharge(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/flycharge/flycharge!charge.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * From here the member-points calls use the /APPMall/memberpoints module. Their mix of
     * exeArray and exeNonArray is again a fixed choice per endpoint.
     */
    @Override
    public <T> void signIn(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/memberpoints!sign.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryUserInfo(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/memberinfo!queryMemberInfo.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryAddressList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/deliveryaddress!queryDeliveryAddressList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Submits one address through exeNonArray, whereas the address listing just above uses
     * exeArray on the same action.
     */
    @Override
    public <T> void editAddress(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/deliveryaddress!deliveryAddressSubmit.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryUserBP(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/pointchange!queryPointChangeList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void setUserInfo(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/memberpoints!updateUserInfo.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getBpShopHome(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/pointindex!queryIndex.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getGoodsInfoById(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/gift!queryGiftInfo.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void orderBpSubmit(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/order!generateOrder.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void countOrderPrice(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX;
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getBpOrderList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/order!queryOrderList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getBpOrderDetail(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/order!queryOrderDetail.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Sends the cart through exeArray, unlike submit-style calls such as editAddress and
     * orderBpSubmit, which use exeNonArray. A caller's classz must suit the array path here.
     */
    @Override
    public <T> void syncCart(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/shoppingcart!shoppingCartSubmit.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getShopCartData(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/shoppingcart!queryShoppingCart.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryBpTicket(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/gift!queryMyGiftList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void queryBpTicketList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/gift!queryGiftList.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void exchangeGoods(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/order!exchangeGift.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * The only method that takes a File. The file, the parameters and classz all go to exeUpload,
     * so the manager, not this class, decides how the file is attached. A null file is passed on
     * without any check here.
     */
    @Override
    public <T> void uploadFile(T parames, File file, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/photo!uploadFile.action";
        mBaseApiManager.exeUpload(url, parames, file, classz, callBack);
    }

    @Override
    public <T> void bpTransfer(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/pointchange!bpTransfer.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * appealNfcCard and appealCard post to two different usercardrelate actions; the one with NFC
     * in its path is a separate endpoint, not a flag on the other.
     */
    @Override
    public <T> void appealNfcCard(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/usercardrelate!userCardRelateNFCComplaint.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void appealCard(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/usercardrelate!userCardRelateComplaint.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * The method name and the endpoint differ: this reaches queryInvitationRecord under the
     * pointchange action, using exeArray.
     */
    @Override
    public <T> void acceptRegRecord(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/memberpoints/pointchange!queryInvitationRecord.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * This URL and checkBlackList's both end in a literal question mark, unlike every other path
     * here, so the string handed to the manager already carries the query separator.
     */
    @Override
    public <T> void queryAppVer(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallgetapp!queryAppVer.action?";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Only asks the server and stores nothing itself. Recording the outcome in the manager is a
     * separate step through setBlackList and setBlackFunc, which the caller has to take.
     */
    @Override
    public <T> void checkBlackList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/mallgetapp!checkBlackList.action?";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Unlike the request methods, this sends nothing. It writes a flag into mBaseApiManager, the
     * same manager every request method of this object uses.
     */
    @Override
    public void setBlackList(boolean isBlackList) {
        mBaseApiManager.setBlackList(isBlackList);
    }

    /**
     * Passes the name string to the manager exactly as received. No null or empty check happens
     * here.
     */
    @Override
    public void setBlackFunc(String name) {
        mBaseApiManager.setBlackFunc(name);
    }

    /**
     * The appsdk calls from here through supplementaryPayment share one action. This call,
     * getQrCodeOrder and getQrCodeFailOrder use exeArray, and the rest use exeNonArray.
     */
    @Override
    public <T> void getGDCity(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!getGDCity.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getQrCode(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!getQrcode.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getQrCodeOrder(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!getQrCodeOrder.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * agreementSign, isAgreementSign and openQrCode are independent requests. Nothing in this
     * class ties them together, so any order they must follow is up to the caller.
     */
    @Override
    public <T> void agreementSign(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!agreementSign.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void isAgreementSign(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!isAgreementSign.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void openQrCode(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!openQrCode.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getQrCodeFailOrder(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!getQrCodeFailOrder.action";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void supplementaryPayment(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appsdk/appsdk!supplementaryPayment.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * The mobilepoints endpoints use .do paths with no method name after an exclamation mark,
     * instead of the .action form used elsewhere.
     */
    @Override
    public <T> void queryRedeemPoint(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/queryMobilePoints.do";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void numberRegLocation(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/queryOperator.do";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    /**
     * Creating and paying a redeem order are two separate requests. This class keeps no state
     * between calls, so any order identifier from the first reply has to travel in the caller's
     * parameters to redeemPayOrder.
     */
    @Override
    public <T> void redeemCreateOrder(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/createOrder.do";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void redeemPayOrder(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/payOrder.do";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void getRedeemGoodList(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/getProduct.do";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * Sits under a separate appupdate module. queryAppVer above is a different endpoint under
     * mallgetapp.
     */
    @Override
    public <T> void getAppUpdate(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/appupdate/appupdate!getAppUpdate.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void redeemQueryOrder(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mobilepoints/queryPointsOrder.do";
        mBaseApiManager.exeArray(url, parames, classz, callBack);
    }

    /**
     * The last two calls return to the malllogin action used by login and registration at the top,
     * and both go through exeNonArray.
     */
    @Override
    public <T> void userSyncMessage(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!userSyncMessage.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

    @Override
    public <T> void accountCancellation(T parames, Class<?> classz, BaseCallBack callBack) {
        String url = Domain.DOMAIN_RALDETIX + "/APPMall/mall/malllogin!accountCancellation.action";
        mBaseApiManager.exeNonArray(url, parames, classz, callBack);
    }

}
