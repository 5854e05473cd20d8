package device.wallet;

import com.finshell.wallet.nfc.transit.ISmartcardOpenService2;

import device.card.WalletCard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the transit service of OPPO's wallet (com.finshell.wallet). It answers from the wallet's card:
 * queryCplc the CPLC with the SE id and the wallet version, queryTrafficCardInfo the number, balance and records
 * (amounts in cents, type 10 load, 11 purchase), issueCard / deleteCard put a card in or take it out; issuing is
 * possible while it holds none. Issue and recharge for a paid order (WalletCard.issuer).
 */
public class OppoWallet extends ISmartcardOpenService2.Stub {

    private final WalletCard card;

    public OppoWallet(WalletCard card) {
        this.card = card;
    }

    @Override
    public String queryCplc() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("cplc", card.cplc());
        data.put("seid", card.cplc().substring(0, 4) + card.cplc().substring(20, 36));
        data.put("walletVersionCode", "100");
        return WalletCard.reply("0", data);
    }

    @Override
    public String checkIssueConditions(Map params) {
        return card.conditionsReply();
    }

    @Override
    public String checkServiceStatus(Map params) {
        return WalletCard.okReply();
    }

    @Override
    public String preIssueCard(Map params) {
        return WalletCard.okReply();
    }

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
    public String queryTrafficCardInfo(String cardNo, int cardType) {
        return card.cardReply(card.info(false, "transRecords", "transDate", "transType", "transAmount", "10", "11"));
    }
}
