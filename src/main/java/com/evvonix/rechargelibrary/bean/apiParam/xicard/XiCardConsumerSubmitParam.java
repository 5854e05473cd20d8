/*
 * Submission request for an order, carrying CardInfo2 with the transaction format, return data,
 * status and card return codes, and the wallet type.
 */
package com.evvonix.rechargelibrary.bean.apiParam.xicard;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.trans.protocol.CardInfo2;

public class XiCardConsumerSubmitParam extends BaseBean{
    public String lntOrderNum;
    public CardInfo2 cardInfo2;
    public String transactionFormatCategory;
    public String transactionReturn;
    public String transactionStatusCode;
    public String cardReturnCode;
    public String walletType;
}
