/*
 * Keeps a fly-charge account per card in the store's "flyAccounts" object, with the balance in
 * cents keyed by card number and created on first use. Orders come from store.newOrder and are
 * tagged "flycharge", and lookups refuse (-1) an order that has no tag or belongs to another user.
 * A charge needs step "02" and the exact stored amount as text. The step check, the balance update
 * and the change to "03" run under one lock on the store. For example, charging a paid 500-cent
 * order onto a card whose balance is 1000 gives 1500 and step "03", and a second charge of the
 * same order is refused as already charged.
 */
package standin;

import com.google.gson.JsonObject;

/**
 * Fly-charge: a fly-charge account (充值金账户) per card number, that a paid fly-charge order is charged
 * onto (the money is written onto the card later, at a service point or by NFC). A card number is the 10-digit
 * logical number of a card the card system knows (Store.issued). flycharge!queryCardInfo gives a card's account
 * (cardNo, acctBalance in cents); generateOrder stores an unpaid order for a card (Store.newOrder, step "01";
 * only a test's Store.markPaid pays it, "02"); queryOrderInfo tells a user's order's state; charge moves a paid
 * order's amount onto its card's account and marks the order charged ("03").
 */
class FlyChargeEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 查询卡的充值金账户
        server.on("flycharge!queryCardInfo", call -> {
            call.user();
            return account(store, card(store, call.text("cardNo")), 0);
        });
        // 飞充下单：未支付的订单
        server.on("flycharge!generateOrder", call -> {
            JsonObject user = call.user();
            String cardNo = card(store, call.text("cardNo"));
            int amount;
            try {
                amount = Integer.parseInt(call.text("orderAmt"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw new StandInServer.Refused(-1, "充值金额不正确");
            }
            JsonObject order = store.newOrder(StandInServer.text(user, "userId"), cardNo, "", amount);
            order.addProperty("flycharge", true);
            JsonObject result = new JsonObject();
            result.addProperty("lntOrderNum", StandInServer.text(order, "order"));
            return result;
        });
        // 订单状态：01 未支付，02 已支付，03 已充入充值金账户
        server.on("flycharge!queryOrderInfo", call -> {
            JsonObject user = call.user();
            JsonObject order = order(store, user, call.text("lntOrderNum"));
            JsonObject result = new JsonObject();
            synchronized (store) {
                result.addProperty("lntOrderNum", StandInServer.text(order, "order"));
                result.addProperty("cardNo", StandInServer.text(order, "logiccardnum"));
                result.addProperty("orderAmt", StandInServer.text(order, "chargeamt"));
                result.addProperty("orderState", StandInServer.text(order, "step"));
                result.addProperty("payTime", order.has("paytime") ? StandInServer.text(order, "paytime") : "");
                result.addProperty("userName", StandInServer.text(user, "username"));
            }
            return result;
        });
        // 充值：已支付订单的金额充入该卡的充值金账户
        server.on("flycharge!charge", call -> {
            JsonObject order = order(store, call.user(), call.text("lntOrderNum"));
            synchronized (store) {
                if (!"02".equals(StandInServer.text(order, "step"))) {
                    throw new StandInServer.Refused(-1, "03".equals(StandInServer.text(order, "step")) ? "订单已充值" : "订单未支付");
                }
                if (!StandInServer.text(order, "chargeamt").equals(call.text("orderAmt"))) {
                    throw new StandInServer.Refused(-1, "充值金额与订单不符");
                }
                String cardNo = StandInServer.text(order, "logiccardnum");
                account(store, cardNo, order.get("chargeamt").getAsInt());
                order.addProperty("step", "03");
                JsonObject result = new JsonObject();
                result.addProperty("cardNo", cardNo);
                result.addProperty("lntOrderNum", StandInServer.text(order, "order"));
                result.addProperty("orderAmt", StandInServer.text(order, "chargeamt"));
                return result;
            }
        });
    }

    /** A card number the card system knows: -12 when it is no 10-digit number, -6 when no such card is issued. */
    private static String card(Store store, String cardNo) throws StandInServer.Refused {
        if (cardNo == null || !cardNo.matches("[0-9]{10}")) {
            throw new StandInServer.Refused(-12, "卡号格式不对");
        }
        if (store.issued(cardNo) == null) {
            throw new StandInServer.Refused(-6, "非法卡");
        }
        return cardNo;
    }

    /** The card's fly-charge account after adding cents to it: {cardNo, acctBalance (cents)}. */
    private static JsonObject account(Store store, String cardNo, int cents) {
        synchronized (store) {
            JsonObject accounts = store.data.has("flyAccounts") ? store.data.getAsJsonObject("flyAccounts") : new JsonObject();
            store.data.add("flyAccounts", accounts);
            int balance = (accounts.has(cardNo) ? accounts.get(cardNo).getAsInt() : 0) + cents;
            accounts.addProperty(cardNo, balance);
            JsonObject account = new JsonObject();
            account.addProperty("cardNo", cardNo);
            account.addProperty("acctBalance", String.valueOf(balance));
            return account;
        }
    }

    /** The user's fly-charge order of this number, else the refusal. */
    private static JsonObject order(Store store, JsonObject user, String lntOrderNum) throws StandInServer.Refused {
        JsonObject order = store.order(lntOrderNum);
        if (order == null || !order.has("flycharge")
                || !StandInServer.text(user, "userId").equals(StandInServer.text(order, "userid"))) {
            throw new StandInServer.Refused(-1, "订单不存在");
        }
        return order;
    }
}
