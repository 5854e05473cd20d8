package standin;

import com.evvonix.rechargelibrary.util.ByteFormat;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import device.card.TransitCard;

/**
 * The NFC recharge's order and load actions of the xUtils channel. An order for a card
 * (bank!mocInnerCardRecharge, amount in yuan) is a Store order of the signed-in user: unpaid until the billing
 * stand-in's Store.markPaid (tests only). Its state (wuluprocesscenter order!orderQuery / getOrdersStatus) is "2"
 * once paid. A paid order is loaded in command batches (mallkewei!orderApplyLnt, businessApplyFirst,
 * businessApplyContinuously): step 2 selects the ticket application, reads the balance and initialises the load;
 * step 3 credits it with the issuer's MAC2 over the card's initialise reply; the card's 9000 (with its TAC) makes
 * the order loaded ("03") and ends the batches with EOF, the new balance and the card number. A load that does not
 * reach the card leaves the order paid, for a supplementary load (raw channel).
 */
class MocEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 下单（NFC 充值）
        server.on("mocInnerCardRecharge", call -> {
            String user = StandInServer.text(call.user(), "username");
            int cents = (int) Math.round(number(call.text("transAmt")) * 100);
            if (cents <= 0 || call.text("logicNo") == null) {
                throw new StandInServer.Refused(-1, "充值金额有误");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("orderNum", StandInServer.text(store.newOrder(user, call.text("logicNo"), "", cents), "order"));
            return answer;
        });
        // 订单状态：2 已支付（NFC 充值与手机钱包开卡、充值的订单）
        StandInServer.Action state = call -> {
            JsonObject order = order(store, call.text("orderNum"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "01".equals(StandInServer.text(order, "step")) ? "1" : "2");
            answer.addProperty("lntOrderId", StandInServer.text(order, "order"));
            return answer;
        };
        server.on("orderQuery", state);
        server.on("getOrdersStatus", state);
        // 订单转平台：只收已支付未圈存的订单
        server.on("orderApplyLnt", call -> {
            paid(order(store, call.text("orderNo")));
            return new JsonObject();
        });
        // 圈存第一步：选应用、读余额、圈存初始化
        server.on("businessApplyFirst", call -> {
            JsonObject order = paid(order(store, call.text("orderNo")));
            JsonObject session = store.loadSession("mocLoads", null);
            session.addProperty("order", StandInServer.text(order, "order"));
            return batch(session, "2", "00A40400085041592E5449434C", "805C000204",
                    "805000020B01" + String.format("%08X", order.get("chargeamt").getAsInt()) + RawChannel.TERMINAL);
        });
        // 圈存后续：带 MAC2 的圈存，卡片确认后结束
        server.on("businessApplyContinuously", call -> {
            JsonObject session = store.loadSession("mocLoads", call.text("session"));
            if (session == null) {
                throw new StandInServer.Refused(-1, "会话不存在");
            }
            JsonObject order = paid(order(store, StandInServer.text(session, "order")));
            int amount = order.get("chargeamt").getAsInt();
            if ("2".equals(call.text("currentStep"))) {
                String init = result(call.body, "8050");
                if (init.length() != 36 || !init.endsWith("9000")) {
                    throw new StandInServer.Refused(-1, "圈存初始化失败");
                }
                String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                byte[] mac2 = TransitCard.loadMac2(ByteFormat.hexToBytes(init.substring(0, 32)), amount,
                        ByteFormat.hexToBytes(RawChannel.TERMINAL), ByteFormat.hexToBytes(dateTime));
                session.addProperty("balance", (int) Long.parseLong(init.substring(0, 8), 16));
                return batch(session, "3", "805200000B" + dateTime + ByteFormat.toHex(mac2));
            }
            if (!result(call.body, "8052").endsWith("9000")) {
                throw new StandInServer.Refused(-1, "写卡失败，可在订单中补充值");
            }
            synchronized (store) {
                order.addProperty("step", "03");
            }
            JsonObject answer = batch(session, "EOF");
            answer.addProperty("cardNo", StandInServer.text(order, "logiccardnum"));
            answer.addProperty("balance", String.format("%.2f", (session.get("balance").getAsInt() + amount) / 100.0));
            return answer;
        });
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject order(Store store, String id) throws StandInServer.Refused {
        JsonObject order = store.order(id);
        if (order == null) {
            throw new StandInServer.Refused(-1, "订单不存在");
        }
        return order;
    }

    private static JsonObject paid(JsonObject order) throws StandInServer.Refused {
        if (!"02".equals(StandInServer.text(order, "step"))) {
            throw new StandInServer.Refused(-1, "01".equals(StandInServer.text(order, "step")) ? "订单未支付" : "订单已圈存");
        }
        return order;
    }

    /** A reply naming the next step and the commands for the card. */
    private static JsonObject batch(JsonObject session, String nextStep, String... apdus) {
        JsonObject answer = new JsonObject();
        answer.addProperty("session", StandInServer.text(session, "pki"));
        answer.addProperty("nextStep", nextStep);
        JsonArray commands = new JsonArray();
        for (int i = 0; i < apdus.length; i++) {
            JsonObject command = new JsonObject();
            command.addProperty("index", i);
            command.addProperty("checker", "9000");
            command.addProperty("command", apdus[i]);
            commands.add(command);
        }
        answer.add("commands", commands);
        return answer;
    }

    /** The card's reply to the sent command that starts with that header ("" when none came back). */
    private static String result(JsonObject body, String header) {
        JsonArray commands = body.has("commands") && body.get("commands").isJsonArray()
                ? body.getAsJsonArray("commands") : new JsonArray();
        for (JsonElement e : commands) {
            JsonObject command = e.getAsJsonObject();
            String sent = StandInServer.text(command, "command");
            if (sent != null && sent.toUpperCase().startsWith(header)) {
                String result = StandInServer.text(command, "result");
                return result == null ? "" : result.toUpperCase();
            }
        }
        return "";
    }
}
