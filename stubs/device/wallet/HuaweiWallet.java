package device.wallet;

import com.huawei.nfc.sdk.service.IHwTransitOpenService;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for the transit service of Huawei Wallet (com.huawei.wallet), Huawei Health (com.huawei.health) and the
 * kids' watch app (com.huawei.wear.guard). It answers from the wallet's card: queryCplc the CPLC,
 * queryTrafficCardInfo the number, balance and records in Huawei's own form (amounts in yuan, type 11 load, 10
 * purchase), issueCard / deleteCard put a card in or take it out; issuing is possible while it holds none, and an
 * issue for an absorb order (P20) holds the balance the issuer took off the physical card (Tsm).
 * A load needs the TSM, which is not here: recharge is refused.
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
        Object order = params == null ? null : params.get("orderNo");
        return card.issueReply(order == null ? 0 : Tsm.take(order.toString()));
    }

    @Override
    public String recharge(Map params) {
        return WalletCard.refusedReply();
    }

    @Override
    public String deleteCard(Map params) {
        return card.deleteReply();
    }

    @Override
    public String queryTrafficCardInfo(String issuerID, int dataType) {
        return card.cardReply(card.info(true, "transRecords", "transDate", "transType", "transAmount", "11", "10"));
    }
}
