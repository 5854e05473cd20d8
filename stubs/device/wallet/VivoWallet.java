package device.wallet;

import com.vivo.buscard.IRemoteNormalBusCardTask;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for the bus-card service of vivo's wallet (com.vivo.wallet) and of vivo Health (com.vivo.health, the
 * watch). It answers from the wallet's card: getCplc the CPLC, getCardInfo the number, balance and records
 * (amounts in yuan, type 10 load, 11 purchase), issueCard / deleteApp put a card in or take it out; issuing is
 * possible while it holds none. Issue and topup for a paid order (WalletCard.issuer).
 */
public class VivoWallet extends IRemoteNormalBusCardTask.Stub {

    private final WalletCard card;

    public VivoWallet(WalletCard card) {
        this.card = card;
    }

    @Override
    public String getCplc() {
        return card.cplcReply();
    }

    @Override
    public String getIssueCardConditions(Map params) {
        return card.conditionsReply();
    }

    @Override
    public String issueCard(Map params) {
        return card.issueReply(String.valueOf(params.get("orderNo")));
    }

    @Override
    public String getCardInfo(String issuerID, int dataType) {
        return card.cardReply(card.info(true, "transRecords", "transDate", "transType", "transAmount", "10", "11"));
    }

    @Override
    public String topup(Map params) {
        return card.loadReply(String.valueOf(params.get("orderNo")));
    }

    @Override
    public String deleteApp(Map params) {
        return card.deleteReply();
    }
}
