/*
 * Calls chain through the store: appLogin opens a session whose pki later calls send back, and
 * createAutoLoadOrder reads characters 20 to 40 of the card's second reply as the logical card
 * number and keeps it in that session as lic, which acctQueryLNT lists orders by. cpuLoadQuery
 * makes a load record keyed by a 12-digit swater, numbered from the count of existing loads.
 * cpuLoad and cpuLoadSubmit find that record by swater and need the order still at step "02". Only
 * the submit's step "03" and loadtime make an order count for getBalance and getTransactiondata.
 */
package standin;

import com.evvonix.rechargelibrary.util.ByteFormat;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import device.card.TransitCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The recharge library's national-standard endpoints (nationalstandard!&lt;name&gt;.action, xUtils channel,
 * BaseApiManagerLNT.exeNationalStandard): the body is {timestamp, data} with data = Base64 of the AES cipher
 * (key MD5(timestamp)) of the Base64 of the request JSON, decoded here with the app's own
 * LntCzPacketAnalyze.nationalStandardAnalyze; the reply's data is {timestamp, data} encoded the same way.
 * Orders are the raw channel's (Store.newOrder / markPaid); a load gives the card INITIALIZE FOR LOAD, then
 * CREDIT FOR LOAD with the simulated card's MAC2, and the submit records the new balance for getBalance and
 * getTransactiondata. No card here carries a provincial application to close, so closeProvincialStandardQuery
 * answers isclosed "0" and the closing steps are refused.
 */
class NationalEndpoints {

    /** One national-standard action on the decoded request JSON. */
    interface Nation {
        JsonObject run(JsonObject request) throws StandInServer.Refused;
    }

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 登录：选国标应用、读卡信息文件、读余额
        on(server, "appLogin", request -> {
            JsonObject session = session(store, null);
            JsonObject answer = new JsonObject();
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("serial", text(session, "serial"));
            answer.add("toreader", items("00A4040008" + TransitCard.SSF1, "00B0950000", "805C000204"));
            return answer;
        });
        on(server, "getAPDUCommand", request -> {
            JsonObject answer = new JsonObject();
            answer.add("toreader", items("00A4040008" + TransitCard.SSF1, "805C000204"));
            return answer;
        });
        on(server, "createAutoLoadOrder", request -> {
            JsonObject session = session(store, text(request, "pki"));
            List<String> replies = replies(request.get("reqinfo"));
            String file = replies.size() > 1 ? replies.get(1) : "";
            int amount = number(text(request, "chargeamt"));
            if (file.length() < 44 || !file.endsWith("9000") || amount <= 0) {
                throw new StandInServer.Refused(-1, amount <= 0 ? "充值金额有误" : "读卡信息有误");
            }
            JsonObject order = store.newOrder(null, file.substring(20, 40), "", amount);
            session.addProperty("lic", text(order, "logiccardnum"));
            JsonObject answer = new JsonObject();
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("order", text(order, "order"));
            return answer;
        });
        on(server, "orderInfoQuery", request -> {
            JsonArray results = new JsonArray();
            for (JsonElement id : request.getAsJsonArray("orderarr")) {
                JsonObject result = store.orderResult(id.getAsString());
                if ("0".equals(text(result, "status"))) {
                    result.addProperty("transtype", "01");
                }
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("orderresult", results);
            return answer;
        });
        on(server, "acctQueryLNT", request -> {
            JsonObject session = session(store, text(request, "pki"));
            JsonArray rows = new JsonArray();
            for (JsonObject order : ordersOf(store, text(session, "lic"))) {
                JsonObject row = new JsonObject();
                row.addProperty("orderseq", text(order, "order"));
                row.addProperty("logiccardnum", text(order, "logiccardnum"));
                row.addProperty("physicscardnum", text(order, "physicscardnum"));
                row.addProperty("ordertime", text(order, "ordertime"));
                row.addProperty("paytime", order.has("paytime") ? text(order, "paytime") : "");
                row.addProperty("amount", order.get("chargeamt").getAsString());
                row.addProperty("step", text(order, "step"));
                row.addProperty("operate", "03".equals(text(order, "step")) ? "1" : "0");
                row.addProperty("payway", "01");
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("pki", text(session, "pki"));
            answer.add("acctresult", rows);
            answer.addProperty("chargerecordnum", "" + rows.size());
            answer.addProperty("acctstatus", "0");
            return answer;
        });
        // 卡类型：本站的卡均为记名前的普通卡，可充值上限 1000 元
        on(server, "transactionTypeQuery", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "00");
            answer.addProperty("dtype", "01");
            answer.addProperty("isreg", "0");
            answer.addProperty("isdep", "0");
            answer.addProperty("deposit", "0");
            answer.addProperty("ilower", "0");
            answer.addProperty("iupper", "100000");
            return answer;
        });
        // 圈存初始化：订单须已支付
        on(server, "cpuLoadQuery", request -> {
            JsonObject order = store.order(text(request, "order"));
            if (order == null) {
                throw new StandInServer.Refused(-1, "订单不存在");
            }
            if (!"02".equals(text(order, "step"))) {
                throw new StandInServer.Refused(-1, "订单未支付");
            }
            JsonObject load = newLoad(store, order, text(request, "lic"));
            JsonObject answer = new JsonObject();
            answer.addProperty("swater", text(load, "swater"));
            answer.addProperty("iwater", text(load, "swater"));
            answer.addProperty("itime", text(load, "itime"));
            answer.addProperty("info", concat(items("00A4040008" + TransitCard.SSF1, "805000020B01"
                    + String.format("%08X", order.get("chargeamt").getAsInt()) + RawChannel.TERMINAL)));
            return answer;
        });
        on(server, "cpuLoad", request -> {
            JsonObject load = load(store, text(request, "swater"));
            JsonObject order = store.order(text(load, "order"));
            List<String> replies = replies(request.get("cinfo"));
            String init = replies.isEmpty() ? "" : replies.get(replies.size() - 1);
            if (!"02".equals(text(order, "step")) || init.length() != 36 || !init.endsWith("9000")) {
                throw new StandInServer.Refused(-1, "圈存初始化失败");
            }
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            int amount = order.get("chargeamt").getAsInt();
            byte[] mac2 = TransitCard.loadMac2(ByteFormat.hexToBytes(init.substring(0, 32)), amount, ByteFormat.hexToBytes(RawChannel.TERMINAL), ByteFormat.hexToBytes(dateTime));
            load.addProperty("balance", Long.parseLong(init.substring(0, 8), 16) + amount);
            JsonObject answer = new JsonObject();
            answer.addProperty("swater", text(load, "swater"));
            answer.addProperty("iwater", text(load, "swater"));
            answer.addProperty("ivouno", text(load, "ivouno"));
            answer.addProperty("imoney", "" + amount);
            answer.addProperty("iterm", RawChannel.TERMINAL);
            answer.addProperty("itime", dateTime);
            answer.addProperty("outlic", text(order, "logiccardnum"));
            answer.addProperty("info", concat(items("805200000B" + dateTime + ByteFormat.toHex(mac2))));
            return answer;
        });
        on(server, "cpuLoadSubmit", request -> {
            JsonObject load = load(store, text(request, "swater"));
            JsonObject order = store.order(text(load, "order"));
            if (!"00".equals(text(request, "tret")) || !"02".equals(text(order, "step"))) {
                throw new StandInServer.Refused(-1, "圈存失败");
            }
            synchronized (store) {
                order.addProperty("step", "03");
                order.addProperty("balance", load.get("balance").getAsLong());
                order.addProperty("loadtime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("swater", text(load, "swater"));
            answer.addProperty("iwater", text(load, "swater"));
            answer.addProperty("inext", "0");
            return answer;
        });
        // 余额：该卡最近一次圈存后的余额
        on(server, "getBalance", request -> {
            JsonObject last = null;
            for (JsonObject order : ordersOf(store, text(request, "lic"))) {
                if (order.has("loadtime")) {
                    last = order;
                }
            }
            if (last == null) {
                throw new StandInServer.Refused(-1, "无该卡余额记录");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("BAL", last.get("balance").getAsString());
            answer.addProperty("TIM", text(last, "loadtime"));
            answer.addProperty("LAST", last.get("chargeamt").getAsString());
            return answer;
        });
        on(server, "getTransactiondata", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : ordersOf(store, text(request, "lic"))) {
                if (order.has("loadtime")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("TT", "02");
                    row.addProperty("TF", order.get("chargeamt").getAsString());
                    row.addProperty("TIM", text(order, "loadtime"));
                    row.addProperty("BAL", order.get("balance").getAsString());
                    list.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        on(server, "closeProvincialStandardQuery", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isclosed", "0");
            return answer;
        });
        for (String closing : new String[]{"closeProvincialStandardInit", "getARPC", "calculatingAndClosingAC",
                "closeProvincialStandardSubmit"}) {
            on(server, closing, request -> {
                throw new StandInServer.Refused(-1, "该卡无需升级");
            });
        }
    }

    /** Registers an action that decodes the request and encodes its answer as the app's national standard. */
    private static void on(StandInServer server, String name, final Nation nation) {
        server.on(name, call -> {
            String timestamp = call.text("timestamp");
            String data = call.text("data");
            String json = timestamp == null || data == null ? null : LntCzPacketAnalyze.nationalStandardAnalyze(timestamp, data);
            if (json == null) {
                throw new StandInServer.Refused(-1, "报文解析失败");
            }
            JsonObject answer = nation.run(JsonParser.parseString(json).getAsJsonObject());
            String ts = "" + new Date().getTime();
            JsonObject reply = new JsonObject();
            reply.addProperty("timestamp", ts);
            try {
                reply.addProperty("data", EncryptionUtil.encodeStr(Util.encrypt(ts, EncryptionUtil.encodeStr(answer.toString()))[3]));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return reply;
        });
    }

    private static JsonObject session(Store store, String pki) throws StandInServer.Refused {
        JsonObject session = store.loadSession("nationSessions", pki);
        if (session == null) {
            throw new StandInServer.Refused(-1, "会话已失效");
        }
        return session;
    }

    private static JsonObject newLoad(Store store, JsonObject order, String lic) {
        synchronized (store) {
            if (!store.data.has("nationLoads")) {
                store.data.add("nationLoads", new JsonObject());
            }
            JsonObject loads = store.data.getAsJsonObject("nationLoads");
            JsonObject load = new JsonObject();
            load.addProperty("swater", String.format("%012d", loads.size() + 1));
            load.addProperty("ivouno", String.format("V%011d", loads.size() + 1));
            load.addProperty("order", text(order, "order"));
            load.addProperty("lic", lic);
            load.addProperty("itime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            loads.add(text(load, "swater"), load);
            return load;
        }
    }

    private static JsonObject load(Store store, String swater) throws StandInServer.Refused {
        synchronized (store) {
            JsonObject loads = store.data.has("nationLoads") ? store.data.getAsJsonObject("nationLoads") : new JsonObject();
            if (swater == null || !loads.has(swater)) {
                throw new StandInServer.Refused(-1, "流水号不存在");
            }
            return loads.getAsJsonObject(swater);
        }
    }

    private static List<JsonObject> ordersOf(Store store, String lic) {
        List<JsonObject> orders = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.data.has("orders") ? store.list("orders") : new JsonArray()) {
                if (lic != null && lic.equals(text(e.getAsJsonObject(), "logiccardnum"))) {
                    orders.add(e.getAsJsonObject());
                }
            }
        }
        return orders;
    }

    /** Command items as ToReader reads them: "SSLL&lt;apdu&gt;9000" + "00" + "00". */
    private static JsonArray items(String... apdus) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < apdus.length; i++) {
            items.add(String.format("%02X%02X", i + 1, apdus[i].length() / 2) + apdus[i] + "9000" + "00" + "00");
        }
        return items;
    }

    private static String concat(JsonArray items) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement item : items) {
            sb.append(item.getAsString());
        }
        return sb.toString();
    }

    /** The card's replies: a list of "SSLL&lt;reply&gt;" or one string of them end to end. */
    private static List<String> replies(JsonElement reqinfo) {
        List<String> replies = new ArrayList<>();
        if (reqinfo == null || reqinfo.isJsonNull()) {
            return replies;
        }
        if (reqinfo.isJsonArray()) {
            for (JsonElement item : reqinfo.getAsJsonArray()) {
                replies.add(item.getAsString().substring(4).toUpperCase());
            }
            return replies;
        }
        String all = reqinfo.getAsString();
        while (all.length() >= 4) {
            int n = Integer.parseInt(all.substring(2, 4), 16) * 2;
            replies.add(all.substring(4, Math.min(all.length(), 4 + n)).toUpperCase());
            all = all.substring(Math.min(all.length(), 4 + n));
        }
        return replies;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(JsonObject json, String name) {
        return StandInServer.text(json, name);
    }
}
