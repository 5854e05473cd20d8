package device.wallet;

import com.samsung.android.spay.vas.transportcard.sdk.ISPayLntOpenService;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for Samsung Pay's transit service (com.samsung.android.spay). It answers from the wallet's card:
 * queryCplc the CPLC, queryTrafficCardInfo the number, balance and records (amounts in cents, type 10 load, 11
 * purchase), issueCard / deleteCard put a card in or take it out; issuing is possible while it holds none.
 * Issue and recharge for a paid order (WalletCard.issuer); the online service is refused.
 */
public class SamsungPay extends ISPayLntOpenService.Stub {

    private final WalletCard card;

    public SamsungPay(WalletCard card) {
        this.card = card;
    }

    @Override
    public String checkIssueConditions(Map map) {
        return card.conditionsReply();
    }

    @Override
    public String checkServiceStatus(Map map) {
        return WalletCard.okReply();
    }

    @Override
    public String deleteCard(Map map) {
        return card.deleteReply();
    }

    @Override
    public String issueCard(Map map) {
        return card.issueReply(String.valueOf(map.get("orderNo")));
    }

    @Override
    public String onlineService(Map map) {
        return WalletCard.reply("1", null);
    }

    @Override
    public String queryCplc() {
        return card.cplcReply();
    }

    @Override
    public String queryTrafficCardInfo(String cardNo, int cardType, String listType, String extra) {
        return card.cardReply(card.info(false, "transRecords", "transDate", "transType", "transAmount", "10", "11"));
    }

    @Override
    public String recharge(Map map) {
        return card.loadReply(String.valueOf(map.get("orderNo")));
    }
}
