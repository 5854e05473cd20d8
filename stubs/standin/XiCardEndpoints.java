package standin;

import com.evvonix.trans.protocol.utils.StringUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import device.card.TransitCard;
import device.wallet.Tsm;

/**
 * Absorbing a physical card into the Huawei wallet (suctioncard!): allowSuctionCardQuery allows a card the
 * card system knows (service charge 0); orderApply keeps an absorb order (xicardOrders) for it, with the
 * server's purchase terminal; consumptionApply answers the DEBIT FOR PURCHASE of the card's whole balance (the
 * issuer's MAC1 over the card's INITIALIZE FOR PURCHASE reply); consumptionSubmit takes the card's TAC and MAC2,
 * marks the order absorbed and hands the amount to the TSM (device.wallet.Tsm) for the wallet card the order
 * then issues.
 */
class XiCardEndpoints {

    static final String TERMINAL = "112233445566";

    static void register(final StandInServer server) {
        final Store store = server.store;
        server.on("allowSuctionCardQuery", call -> {
            call.user();
            card(store, call.body);
            JsonObject result = new JsonObject();
            result.addProperty("serviceCharge", "00000000");
            return result;
        });
        server.on("orderApply", call -> {
            JsonObject user = call.user();
            String logicalNo = card(store, call.body);
            JsonObject order = new JsonObject();
            synchronized (store) {
                int n = PointsEndpoints.list(store, "xicardOrders").size();
                order.addProperty("lntOrderNum", "XC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + n);
                order.addProperty("userId", StandInServer.text(user, "userId"));
                order.addProperty("logicalNo", logicalNo);
                order.addProperty("uid", call.text("uid"));
                order.addProperty("status", "01");
                PointsEndpoints.list(store, "xicardOrders").add(order);
            }
            JsonObject result = new JsonObject();
            result.addProperty("lntOrderNum", StandInServer.text(order, "lntOrderNum"));
            result.addProperty("serviceCharge", "00000000");
            result.addProperty("terminalNo", TERMINAL);
            return result;
        });
        server.on("consumptionApply", call -> {
            JsonObject order = order(store, call.text("lntOrderNum"), "01");
            JsonObject init = call.body.has("consumerInitInfo") ? call.body.getAsJsonObject("consumerInitInfo") : null;
            String amount = call.text("transactionAmount");
            if (init == null || amount == null || !amount.matches("[0-9A-Fa-f]{8}")
                    || !amount.equalsIgnoreCase(StandInServer.text(init, "balance"))) {
                throw new StandInServer.Refused(-1, "吸卡金额与卡内余额不符");
            }
            byte[] initReply = StringUtil.hexStringToByteArray(StandInServer.text(init, "balance")
                    + StandInServer.text(init, "sequence") + StandInServer.text(init, "limit")
                    + StandInServer.text(init, "keyVersion") + StandInServer.text(init, "algorithm")
                    + StandInServer.text(init, "pseudoRandom"));
            String terminalSeq = String.format("%08X", PointsEndpoints.list(store, "xicardOrders").size());
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            int cents = Integer.parseInt(amount, 16);
            byte[] mac1 = TransitCard.purchaseMac1(initReply, StringUtil.hexStringToByteArray(terminalSeq), cents,
                    StringUtil.hexStringToByteArray(TERMINAL), StringUtil.hexStringToByteArray(dateTime));
            synchronized (store) {
                order.addProperty("amount", cents);
                order.addProperty("status", "02");
            }
            JsonObject result = new JsonObject();
            result.addProperty("consumerOrder", "805401000F" + terminalSeq + dateTime + StringUtil.byteArrayToHexString(mac1));
            return result;
        });
        server.on("consumptionSubmit", call -> {
            JsonObject order = order(store, call.text("lntOrderNum"), "02");
            String card = call.text("cardReturnCode");
            String tacMac2 = call.text("transactionReturn");
            if (!"9000".equals(card) || tacMac2 == null || tacMac2.length() != 16) {
                throw new StandInServer.Refused(-1, "扣款未完成");
            }
            String orderNum = StandInServer.text(order, "lntOrderNum");
            synchronized (store) {
                order.addProperty("status", "03");
                order.addProperty("tac", tacMac2.substring(0, 8));
            }
            Tsm.transfer(orderNum, order.get("amount").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("orderNum", orderNum);
            return result;
        });
    }

    /** The logical number (last 10 digits of the application number) of the request's card, known to the card system. */
    private static String card(Store store, JsonObject body) throws StandInServer.Refused {
        JsonObject info = body.has("cardInfo") ? body.getAsJsonObject("cardInfo") : new JsonObject();
        String number = StandInServer.text(info, "logicalNo");
        String logicalNo = number == null || number.length() < 10 ? null : number.substring(number.length() - 10);
        if (logicalNo == null || store.issued(logicalNo) == null) {
            throw new StandInServer.Refused(-6, "非法卡");
        }
        return logicalNo;
    }

    private static JsonObject order(Store store, String lntOrderNum, String status) throws StandInServer.Refused {
        synchronized (store) {
            for (com.google.gson.JsonElement element : PointsEndpoints.list(store, "xicardOrders")) {
                JsonObject order = element.getAsJsonObject();
                if (StandInServer.text(order, "lntOrderNum").equals(lntOrderNum) && status.equals(StandInServer.text(order, "status"))) {
                    return order;
                }
            }
        }
        throw new StandInServer.Refused(-1, "订单不存在");
    }
}
