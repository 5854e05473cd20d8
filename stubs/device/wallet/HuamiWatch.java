package device.wallet;

import com.xiaomi.hm.health.opensdk.IHmTransitOpenService;

import device.card.WalletCard;

import java.util.Map;

/**
 * Stand-in for the transit service of the Huami watch app (com.huami.watch.hmwatchmanager). It answers from the
 * watch's card: getSeId the CPLC, queryCardInfo the number, balance and records (amounts in cents, trade type 2
 * load, 1 purchase), deleteCard takes the card out.
 */
public class HuamiWatch extends IHmTransitOpenService.Stub {

    private final WalletCard card;

    public HuamiWatch(WalletCard card) {
        this.card = card;
    }

    @Override
    public String getSeId(Map params) {
        return card.cplcReply();
    }

    @Override
    public String queryCardInfo(Map params) {
        return card.cardReply(card.info(false, "tradeRecords", "tradeDate", "tradeType", "tradeAmount", "2", "1"));
    }

    @Override
    public String deleteCard(Map params) {
        return card.deleteReply();
    }
}
