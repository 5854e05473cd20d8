package device.wallet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the issuer's TSM between the app's server and the phone's wallet (absorb a card): the server
 * hands over the balance it took off a physical card for an absorb order, and the wallet's issue for that order
 * takes it once, as the new wallet card's balance.
 */
public final class Tsm {

    private static final Map<String, Integer> TRANSFERS = new ConcurrentHashMap<>();

    private Tsm() {
    }

    /** The issuer moves cents for an order into the wallet card the order will issue. */
    public static void transfer(String order, int cents) {
        TRANSFERS.put(order, cents);
    }

    /** The balance handed over for an order (once), else 0. */
    public static int take(String order) {
        Integer cents = TRANSFERS.remove(order);
        return cents == null ? 0 : cents;
    }
}
