/*
 * Reads a card and reports its data as JSON when a tag arrives. onNewIntent continues only if
 * checkIntent and checkCardType succeed and walletType is "01". successCallback then copies the
 * values the base class read from the card into a CardInfo, serializes it with GsonUtilLNT and
 * sends it to mHandler with what 0.
 */
package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.nfclibrary.Nfc;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.trans.protocol.CardInfo;

/**
 * 读取卡信息第三方操作
 *
 */
public class NfcXiCardInfo extends Nfc {

    public NfcXiCardInfo(Activity activity, Handler handler) {
        super(activity, handler);
        super.setXiCardInfo(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean ret = super.checkIntent();
        if (ret) {
            Log.i("NFC", "checkIntent return = " + ret);
            if (super.checkCardType() && walletType.equals("01")) {
                successCallback(publicInfo.applicationNo);
            }
        }
    }

    /**
     * 成功回调
     */
    protected void successCallback(String logicalNo) {
        Message msg = new Message();
        msg.what = 0;
        CardInfo cardInfo = new CardInfo();
        cardInfo.physicalNo = physicalCard.physicalNo;
        cardInfo.logicalNo = logicalNo;
        cardInfo.cardType = publicInfo.cardType;
        cardInfo.deposit = publicInfo.deposit;
        // Five area fields are joined with no separator, the same string NfcXiCardConsumeInit
        // builds for its submit.
        cardInfo.areaInfo = publicInfo.areaCode + publicInfo.regionalCardSerial
            + publicInfo.areaCardType + publicInfo.cardTypeValidDate
            + publicInfo.regionalReserve;
        cardInfo.blackFlag = cardStatusInfo.userListMark;
        // The balance is passed on as the hex string held by the base class, with no conversion.
        cardInfo.walletBalance = cpuPreBalanceHex;
        cardInfo.rechargeTime = pbocInfo.rechargeTime;
        cardInfo.enableFlag = pbocInfo.enabledFlag;
        cardInfo.amountLowerLimit = pbocInfo.amountLowerLimit;
        cardInfo.amountLimit = pbocInfo.amountLimit;
        cardInfo.thresholdValue = thresholdValue;
        cardInfo.bicycleDeposit = bicycleDepositInfo.bicycleDeposit;
        cardInfo.onlineSeq = transSeq.onlineSeq;
        cardInfo.offlineSeq = transSeq.offlineSeq;
        cardInfo.last = last;

        msg.obj = GsonUtilLNT.toGson(cardInfo);
        mHandler.sendMessage(msg);
    }
}
