package device.wallet;

import com.heytap.health.wallet.sdk.nfc.service.ISmartcardOperateService;

import device.card.WalletCard;

/**
 * Stand-in for the transit service of the HeyTap Health app (com.heytap.health, OPPO's watch). It answers from
 * the watch's card: queryCplc the CPLC, queryTrafficCardInfo the number, balance and records (amounts in cents,
 * type 10 load, 11 purchase), issueCard / deleteCard put a card in or take it out.
 */
public class HeytapHealth extends ISmartcardOperateService.Stub {

    private final WalletCard card;

    public HeytapHealth(WalletCard card) {
        this.card = card;
    }

    @Override
    public String queryCplc() {
        return card.cplcReply();
    }

    @Override
    public String issueCard(java.util.Map params) {
        return card.issueReply(String.valueOf(params.get("orderNo")));
    }

    @Override
    public String deleteCard(java.util.Map params) {
        return card.deleteReply();
    }

    @Override
    public String queryTrafficCardInfo(String issuerID, int dataType) {
        return card.cardReply(card.info(false, "transRecords", "transDate", "transType", "transAmount", "10", "11"));
    }
}
