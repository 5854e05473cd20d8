/*
 * Runs a card debit that alternates between the NFC card and the server. When a tag arrives,
 * consumeInit selects the card applications and initializes the purchase. requestConsumer sends
 * that response to the server, and doCpuMac2 sends the server's consumerOrder to the card as the
 * debit command. submitConsumer then reports the card's TAC and MAC2 back to the server. The steps
 * pass data through the forPurchase and debitPurchase fields and through card data held by the
 * base class. The outcome reaches mHandler as a message with what 0, or goes through
 * failureCallback with an ErrorEnums code.
 */
package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.nfclibrary.Nfc;
import com.evvonix.nfclibrary.NfcConstant;
import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.nfclibrary.iso.DebitForPurchase;
import com.evvonix.nfclibrary.iso.InitializeForPurchase;
import com.evvonix.nfclibrary.service.CardResponseException;
import com.evvonix.nfclibrary.service.TagIsoService;
import com.evvonix.nfclibrary.util.StringUtil;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardConsumerParam;
import com.evvonix.rechargelibrary.bean.apiParam.xicard.XiCardConsumerSubmitParam;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardConsumerResult;
import com.evvonix.rechargelibrary.bean.apiResult.xicard.XiCardConsumerSubmitResult;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.trans.protocol.CardInfo2;

import java.io.IOException;

/**
 * 消费初始化第三方操作
 *
 */
public class NfcXiCardConsumeInit extends Nfc {
    private String transAmountTxt;
    private String terminalNo;
    /**
     * Sent to the server after LNTReData.formatBytes; the literal "01" that leads the
     * initialize-for-purchase command in consumeInit carries the same type as text.
     */
    private byte[] applicationTypeByte = new byte[]{0x01};//消费类型
    private String lntOrderNum;
    private ILNTApi lntApi;
    private InitializeForPurchase forPurchase;
    /**
     * Set by doCpuMac2 from the card's debit response; submitConsumer concatenates its tac and
     * mac2, so this holds valid data only after a debit that did not throw.
     */
    private DebitForPurchase debitPurchase;

    public NfcXiCardConsumeInit(Activity activity, ILNTApi lntApi, Handler handler, String transAmountTxt,
        String terminalNo, String lntOrderNum) {
        super(activity, handler);
        this.transAmountTxt = transAmountTxt;
        this.terminalNo = terminalNo;
        this.lntOrderNum = lntOrderNum;
        this.lntApi = lntApi;
        super.setXiCardInfo(true);
    }

    /**
     * The flow starts only when checkIntent and checkCardType both succeed and the wallet type
     * read from the card is "01"; otherwise this method does nothing more.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean ret = super.checkIntent();
        if (ret) {
            Log.i("NFC", "checkIntent return = " + ret);
            if (super.checkCardType() && walletType.equals("01")) {
                consumeInit();
            }
        }
    }

    /**
     * 成功回调
     */
    protected void successCallback(String orderNum) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = orderNum;
        mHandler.sendMessage(msg);
    }

    /**
     * 消费初始化
     */
    protected void consumeInit() {
        // A failed searchCard reports _3041, while a TagIsoService with no ISO tag reports _3023;
        // both return before any connection is opened.
        if (!searchCard()) {
            failureCallback(ErrorEnums._3041);
            return;
        }
        isoService = new TagIsoService(tag);
        if (isoService.getIsoTag() == null) {
            failureCallback(ErrorEnums._3023);
            return;
        }
        try {
            // The card is connected, then DDF1 and then ADF3 are selected before the purchase is
            // initialized. The command text is "01", transAmountTxt, terminalNo and "0F" joined
            // with no padding or conversion, so both strings must arrive already in the card's
            // expected form.
            isoService.tagConnect();
            // 1.选择DDF1
            isoService.selectByName(NfcConstant.DDF1);
            // 2.选择ADF3应用
            isoService.selectByName(NfcConstant.ADF3);
            // 3.初始化消费
            forPurchase = isoService.initForPurchase("01" + transAmountTxt + terminalNo + "0F");
            //向服务器传递参数
            requestConsumer();
        }
        catch (IOException e) {
            // IOException and CardResponseException must come before the general Exception catch.
            // All three branches close the tag and report _3023, including synchronous failures
            // thrown while starting requestConsumer.
            e.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
        catch (CardResponseException re) {
            re.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
        catch (Exception e) {
            e.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
    }

    /**
     * The same transAmountTxt fills both originalPrice and transactionAmount, so the two always
     * match in this request.
     */
    private void requestConsumer() {
        XiCardConsumerParam param = new XiCardConsumerParam();
        param.lntOrderNum = lntOrderNum;
        param.applicationType = LNTReData.formatBytes(applicationTypeByte);
        param.originalPrice = transAmountTxt;
        param.transactionAmount = transAmountTxt;
        param.physicalNo = physicalCard.physicalNo;
        param.logicalNo = publicInfo.applicationNo;
        //初始化消费返回的数据
        param.consumerInitInfo = forPurchase;
        // The tag is left open across this asynchronous call because doCpuMac2 sends the server's
        // consumerOrder through the same isoService connection.
        lntApi.ConsumerRequest(param, XiCardConsumerResult.class, new BaseCallBackLNT() {
            @Override public void onMsgComplete(Object data, String resultMsg) {
                XiCardConsumerResult result = (XiCardConsumerResult) data;
                if (!StringUtilLNT.isEmpty(result.consumerOrder)) {
                    //获得debitForPurchase结果区的mac和tac码
                    doCpuMac2(result.consumerOrder);
                }
            }

            // Server failures report _3011, which keeps them apart from the _3023 card errors.
            @Override public void onError(Exception e, String resultMsg) {
                LogUtil.d(resultMsg);
                closeTag();
                failureCallback(ErrorEnums._3011);
            }
        });
    }

    /**
     * 执行CPU卡消费MAC2指令
     *
     * @param consumerOrder 发送指令数据（服务器返回的consumerOrder）
     */
    private void doCpuMac2(String consumerOrder) {
        // The card's debit response bytes are converted to a hex string and parsed into
        // DebitForPurchase. Any exception closes the tag and reports _3023, and no submit follows.
        try {
            //执行消费MAC2指令，此处若抛出CardResponseException的异常，则表示消费失败。
            debitPurchase =
                DebitForPurchase.parseFrom(StringUtil.byteArrayToHexString(isoService.debitForFullPurchase(consumerOrder)));
            // The tag is closed here after a successful debit; each catch below closes it too.
            closeTag();
            //重新获取CPU卡公共信息和交易信息
            reLoadCardInfo();
        }
        catch (IOException e) {
            e.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
        catch (CardResponseException re) {
            re.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
        catch (Exception e) {
            e.printStackTrace();
            closeTag();
            failureCallback(ErrorEnums._3023);
        }
    }

    /**
     * 重新获取CPU 卡公共信息和交易信息
     */
    private void reLoadCardInfo() {
        // submitConsumer reads publicInfo, cpuPreBalanceHex and transSeq from the base class, so
        // it runs only after checkCardType succeeds again after the debit.
        if (super.checkCardType()) {
            submitConsumer();
        }
    }

    private void submitConsumer() {
        XiCardConsumerSubmitParam param = new XiCardConsumerSubmitParam();
        param.lntOrderNum = lntOrderNum;
        param.walletType = walletType;
        // These status values are fixed because this point is reached only after the debit command
        // returned without throwing; 9000 is the ISO 7816 success status word.
        param.transactionStatusCode = "00";
        param.cardReturnCode = "9000";
        param.transactionFormatCategory = "01";
        //交易返回数据（返回数据全为16进制字符串）, 消费结果中得到的debitPurchase的tac和mac2
        param.transactionReturn = debitPurchase.tac + debitPurchase.mac2;
        //CPU公共信息(上一次交易完成后的值)
        CardInfo2 cardInfo2 = new CardInfo2();
        cardInfo2.physicalNo = physicalCard.physicalNo;
        cardInfo2.logicalNo = publicInfo.applicationNo;
        cardInfo2.cardType = publicInfo.cardType;
        // Five area fields are joined with no separator; NfcXiCardInfo uses the same layout.
        cardInfo2.areaInfo = publicInfo.areaCode + publicInfo.regionalCardSerial
            + publicInfo.areaCardType + publicInfo.cardTypeValidDate
            + publicInfo.regionalReserve;
        cardInfo2.balance = cpuPreBalanceHex;
        cardInfo2.onlineSeq = transSeq.onlineSeq;
        cardInfo2.offlineSeq = transSeq.offlineSeq;
        param.cardInfo2 = cardInfo2;
        // On success, the order number returned by the server, not lntOrderNum, is passed to
        // successCallback; a failure reports _3011.
        lntApi.ConsumerSubmit(param, XiCardConsumerSubmitResult.class,
            new BaseCallBackLNT() {
                // 成功
                @Override public void onMsgComplete(Object data, String resultMsg) {
                    XiCardConsumerSubmitResult result = (XiCardConsumerSubmitResult) data;
                    successCallback(result.orderNum);
                }

                // 失败
                @Override public void onError(Exception e, String resultMsg) {
                    failureCallback(ErrorEnums._3011);
                }
            });
    }
}
