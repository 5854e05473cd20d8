package device.wallet;

import com.miui.tsmclient.open.IMiTransitOpenService;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for the transit service of Xiaomi's Mi Wallet (com.miui.tsmclient) and of the Xiaomi Wear app
 * (com.xiaomi.wearable): both speak IMiTransitOpenService. It answers from the wallet's card: getSeId the CPLC,
 * queryCardInfo the number, balance and records (amounts in cents, trade type 2 load, 1 purchase), issueCard /
 * deleteCard put a card in or take it out. Issue and recharge for a paid order (WalletCard.issuer).
 */
public class MiWallet extends IMiTransitOpenService.Stub {

    private final WalletCard card;

    public MiWallet(WalletCard card) {
        this.card = card;
    }

    @Override
    public String getServiceStatus(Map params) {
        return WalletCard.okReply();
    }

    @Override
    public String getSeId(Map params) {
        return card.cplcReply();
    }

    @Override
    public String preIssueCard(Map params) {
        return WalletCard.okReply();
    }

    @Override
    public String issueCard(Map params) {
        return card.issueReply(String.valueOf(params.get("businessId")));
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
    public String queryCardInfo(Map params) {
        return card.cardReply(card.info(false, "tradeRecords", "tradeDate", "tradeType", "tradeAmount", "2", "1"));
    }
}
