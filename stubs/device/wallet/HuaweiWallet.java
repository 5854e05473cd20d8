package device.wallet;

import com.huawei.nfc.sdk.service.IHwTransitOpenService;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for the transit service of Huawei Wallet (com.huawei.wallet), Huawei Health (com.huawei.health) and the
 * kids' watch app (com.huawei.wear.guard). It answers from the wallet's card: queryCplc the CPLC,
 * queryTrafficCardInfo the number, balance and records in Huawei's own form (amounts in yuan, type 10 load, 11
 * purchase), issueCard / deleteCard put a card in or take it out; issuing is possible while it holds none.
 * Issuing and recharge are done for a paid order of the issuer (WalletCard.issuer), or, for an absorb order,
 * with the balance the issuer took off the physical card (Tsm).
 */
public class HuaweiWallet extends IHwTransitOpenService.Stub {

    private final WalletCard card;

    public HuaweiWallet(WalletCard card) {
        this.card = card;
    }

    @Override
    public String checkIssueCardConditions(String issuerID) {
        return card.conditionsReply();
    }

    @Override
    public String queryCplc() {
        return card.cplcReply();
    }

    @Override
    public String preIssueCard(Map params) {
        return WalletCard.okReply();
    }

    /** An issue for an absorb order (orderNo) takes the balance the issuer moved off the physical card. */
    @Override
    public String issueCard(Map params) {
        return card.issueReply(String.valueOf(params.get("orderNo")));
    }

    @Override
    public String recharge(Map params) {
        return card.loadReply(String.valueOf(params.get("orderNo")));
    }

    @Override
    public String deleteCard(Map params) {
        return card.deleteReply();
    }

    @Override
    public String queryTrafficCardInfo(String issuerID, int dataType) {
        return card.cardReply(card.info(true, "transRecords", "transDate", "transType", "transAmount", "10", "11"));
    }
}
