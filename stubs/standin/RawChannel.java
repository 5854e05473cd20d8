package standin;

import com.alibaba.fastjson.JSON;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.evvonix.rechargelibrary.util.ByteFormat;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.XXTea;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldetix.lnt_kc_xy.AppRequestModel;
import com.raldetix.lnt_kc_xy.AppUtil;
import com.sun.net.httpserver.HttpExchange;

import device.card.TransitCard;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The recharge library's encrypted raw channel (LNTReHttpClient): POST .../mallczmid!&lt;Action&gt;.action
 * (or .../mallczmid/&lt;Action&gt;), body = Base64 of {timestamp, data, mac, ...} where data is the AES
 * cipher (key MD5(timestamp)) of the Base64 of the request JSON. Replies: Base64 of AppUtil.enData
 * (timestamp, status, errmsg, data = cipher of the answer JSON, mac); registerApp and payControlVersion
 * answer plain Base64 of their JSON; a refusal is Base64 of {timestamp, status, errmsg, isShowMsg} with no data.
 * The same classes as the app encode and decode. A load goes: APPLogin (read the card) → CreateAutoLoadOrder
 * (unpaid order) → [payment: Store.markPaid, tests only] → OrderInforQuery (step "02") → CPULoadInit
 * (INITIALIZE FOR LOAD) → CPULoad (CREDIT FOR LOAD with the MAC2 of the simulated card's keys) →
 * CPULoadSubmit (the card's TAC: the order becomes loaded, "03").
 */
class RawChannel {

    /** The terminal number the stand-in issuer loads with (6 bytes). */
    static final String TERMINAL = "112233445566";

    private static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** Answers one raw-channel request; the action is the name after "mallczmid!" or "mallczmid/". */
    static void handle(StandInServer server, HttpExchange exchange, String path) throws IOException {
        String action = path.substring(path.indexOf("mallczmid") + "mallczmid".length() + 1);
        if (action.endsWith(".action")) {
            action = action.substring(0, action.length() - ".action".length());
        }
        String reply;
        try {
            JsonObject request = decode(StandInServer.read(exchange.getRequestBody()));
            if (action.equals("registerApp")) {
                reply = EncryptionUtil.encodeStr(registerApp(server.store, request).toString());
            } else if (action.equals("payControlVersion")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("timestamp", "" + new Date().getTime());
                answer.addProperty("status", "0");
                answer.addProperty("errmsg", "0");
                answer.addProperty("versioncode", StandInServer.text(server.store.data.getAsJsonObject("payControl"), "versioncode"));
                reply = EncryptionUtil.encodeStr(answer.toString());
            } else {
                JsonObject answer = answer(server.store, action, request);
                reply = EncryptionUtil.encodeStr(AppUtil.enData("" + new Date().getTime(), answer.toString(), 0, "0"));
            }
        } catch (Refused r) {
            JsonObject error = new JsonObject();
            error.addProperty("timestamp", "" + new Date().getTime());
            error.addProperty("status", "1");
            error.addProperty("errmsg", r.getMessage());
            error.addProperty("isShowMsg", true);
            reply = EncryptionUtil.encodeStr(error.toString());
        } catch (RuntimeException e) {
            StandInServer.send(exchange, 400, "bad request: " + e);
            return;
        }
        StandInServer.send(exchange, 200, reply);
    }

    /** The request's JSON: Base64 → {timestamp, data} → AppUtil.deData → Base64 again → JSON. */
    static JsonObject decode(String body) {
        AppRequestModel model = JSON.parseObject(EncryptionUtil.decodeStr(body.trim()), AppRequestModel.class);
        Map<String, Object> plain = AppUtil.deData(model);
        return JsonParser.parseString(EncryptionUtil.decodeStr((String) plain.get("data"))).getAsJsonObject();
    }

    /** App registration: a known package whose sign is the check code of its key. resultcode "00" = registered. */
    private static JsonObject registerApp(Store store, JsonObject request) {
        String packagename = text(request, "packagename");
        String appmd5 = text(request, "appmd5");
        JsonObject app = null;
        for (JsonElement known : store.list("apps")) {
            if (known.getAsJsonObject().get("packagename").getAsString().equals(packagename)) {
                app = known.getAsJsonObject();
            }
        }
        boolean ok = false;
        if (app != null && app.get("appmd5").getAsString().equals(appmd5)) {
            try {
                String hex = RegisterAppUtil.toHex(RegisterAppUtil.encryptMD5(XXTea.encrypt(
                        RegisterAppUtil.sort(packagename + appmd5), "UTF-8", app.get("xxteakey").getAsString()).getBytes()));
                ok = hex.substring(hex.length() - 8).equals(text(request, "sign"));
            } catch (Exception e) {
                ok = false;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", "" + new Date().getTime());
        answer.addProperty("platform", text(request, "platform"));
        answer.addProperty("status", ok ? "0" : "1");
        answer.addProperty("resultcode", ok ? RegisterAppUtil.REGISTER_SUCCESS : "01");
        answer.addProperty("errmsg", ok ? "注册成功" : "应用未授权");
        return answer;
    }

    private static JsonObject answer(Store store, String action, JsonObject request) throws Refused {
        String userid = userid(request);
        JsonObject answer = new JsonObject();
        if (action.equals("APPLogin")) {
            // 读卡：选应用、读公共信息文件、读余额
            JsonObject session = session(store, null);
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("serial", text(session, "serial"));
            answer.addProperty("key", "");
            answer.addProperty("toreader", toreader("00A40400085041592E5449434C", "00B0950000", "805C000204"));
        } else if (action.equals("CreateAutoLoadOrder")) {
            String[] replies = replies(request);
            if (replies.length < 2 || !replies[1].endsWith("9000") || replies[1].length() < 44) {
                throw new Refused("读卡信息有误");
            }
            int amount = amount(request);
            if (amount <= 0) {
                throw new Refused("充值金额有误");
            }
            JsonObject order = store.newOrder(userid, replies[1].substring(20, 40), "", amount);
            order.addProperty("connectiontype", text(request, "connectiontype")); // 199: a credit top-up
            answer.addProperty("pki", text(request, "pki"));
            answer.addProperty("order", text(order, "order"));
        } else if (action.equals("OrderInforQuery")) {
            JsonArray results = new JsonArray();
            for (JsonElement id : request.getAsJsonArray("orderarr")) {
                results.add(store.orderResult(id.getAsString()));
            }
            answer.add("orderresult", results);
        } else if (action.equals("CPULoadInit")) {
            JsonObject order = store.order(text(request, "order"));
            if (order == null) {
                throw new Refused("订单不存在");
            }
            if (!"02".equals(text(order, "step"))) {
                throw new Refused("订单未支付");
            }
            JsonObject session = session(store, text(request, "pki"));
            session.addProperty("order", text(order, "order"));
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("serial", text(session, "serial"));
            answer.addProperty("order", text(order, "order"));
            String initLoad = "805000020B01" + String.format("%08X", order.get("chargeamt").getAsInt()) + TERMINAL;
            answer.addProperty("toreader", "199".equals(text(order, "connectiontype")) ? CreditEndpoints.loadInit(initLoad)
                    : toreader("00A40400085041592E5449434C", initLoad));
        } else if (action.equals("CPULoad")) {
            JsonObject session = session(store, text(request, "pki"));
            JsonObject order = store.order(text(session, "order"));
            String[] replies = replies(request);
            String init = replies.length == 0 ? "" : replies[replies.length - 1];
            if (order == null || !"02".equals(text(order, "step")) || init.length() != 36 || !init.endsWith("9000")) {
                throw new Refused("圈存初始化失败");
            }
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            byte[] mac2 = TransitCard.loadMac2(ByteFormat.hexToBytes(init.substring(0, 32)), order.get("chargeamt").getAsInt(),
                    ByteFormat.hexToBytes(TERMINAL), ByteFormat.hexToBytes(dateTime));
            session.addProperty("balance", (int) Long.parseLong(init.substring(0, 8), 16));
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("serial", text(session, "serial"));
            answer.addProperty("toreader", toreader("805200000B" + dateTime + ByteFormat.toHex(mac2)));
        } else if (action.equals("CPULoadSubmit")) {
            JsonObject session = session(store, text(request, "pki"));
            JsonObject order = store.order(text(session, "order"));
            String[] replies = replies(request);
            String tac = replies.length == 0 ? "" : replies[replies.length - 1];
            if (order == null || !"02".equals(text(order, "step")) || !tac.endsWith("9000")) {
                throw new Refused("圈存失败");
            }
            synchronized (store) {
                order.addProperty("step", "03");
            }
            JsonObject loadresult = new JsonObject();
            loadresult.addProperty("result", "00");
            // in yuan, as the result screen shows it ("余额：… 元")
            loadresult.addProperty("balance", String.format("%.2f", (session.get("balance").getAsInt() + order.get("chargeamt").getAsInt()) / 100.0));
            answer.addProperty("pki", text(session, "pki"));
            answer.addProperty("loadresult", loadresult.toString());
        } else if (action.equals("AcctQueryLNT")) {
            JsonArray rows = new JsonArray();
            synchronized (store) {
                for (JsonElement e : store.data.has("orders") ? store.list("orders") : new JsonArray()) {
                    JsonObject order = e.getAsJsonObject();
                    // card loads only: a fly-charge order is credited to an account, not to a card
                    if (userid != null && userid.equals(text(order, "userid")) && !order.has("flycharge")
                            && (!"04".equals(text(request, "orderstep")) || "03".equals(text(order, "step")))
                            && (!"02".equals(text(request, "orderstep")) || "02".equals(text(order, "step")))
                            && RecordEndpoints.within(text(order, "ordertime"), RecordEndpoints.ORDER_TIME, text(request, "starttime"), text(request, "endtime"))) {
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
                }
            }
            answer.addProperty("pki", text(request, "pki"));
            answer.add("acctresult", rows);
            answer.addProperty("chargerecordnum", "" + rows.size());
        } else if (action.equals("ComplaintQuery")) {
            // the user's complaints received in the range, newest first, a page ("page" from 0) of "pagesize"
            JsonArray mine = new JsonArray();
            int pagesize = Math.max(SettingsEndpoints.number(text(request, "pagesize"), 10), 1);
            int skip = SettingsEndpoints.number(text(request, "page"), 0) * pagesize;
            synchronized (store) {
                JsonArray all = store.list("complaints");
                for (int i = all.size() - 1; i >= 0 && mine.size() < pagesize; i--) {
                    JsonObject c = all.get(i).getAsJsonObject();
                    if (owner(store, userid).equals(text(c, "userid"))
                            && RecordEndpoints.within(text(c, "rectime"), "yyyyMMddHHmmss", text(request, "starttime"), text(request, "endtime"))
                            && skip-- <= 0) {
                        JsonObject row = c.deepCopy();
                        row.remove("userid");
                        // kept in cents (as the exception list reads it); the history shows it as yuan ("…元")
                        row.addProperty("chargeamt", String.format("%.2f", SettingsEndpoints.number(text(c, "chargeamt"), 0) / 100.0));
                        mine.add(row);
                    }
                }
            }
            answer.add("complaintarr", mine);
        } else if (action.equals("ComplaintSubmit")) {
            if (text(request, "cardnum") == null || text(request, "cardnum").isEmpty()) {
                throw new Refused("请填写卡号");
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userid", owner(store, userid));
            for (String key : new String[]{"type", "descripts", "cardnum", "chargetime", "chargeamt", "handletype",
                    "destcardnum", "customername", "phone"}) {
                complaint.addProperty(key, text(request, key) == null ? "" : text(request, key));
            }
            store.receiveComplaint(complaint);
            answer.addProperty("result", "01");
        } else {
            throw new Refused("不支持的请求");
        }
        return answer;
    }

    /** The load session of this pki (a new one when pki is null). */
    private static JsonObject session(Store store, String pki) throws Refused {
        JsonObject session = store.loadSession("loadSessions", pki);
        if (session == null) {
            throw new Refused("会话已失效");
        }
        return session;
    }

    /** toreader: quoted items "SSLL&lt;apdu&gt;9000" + "00" + "00" (number, length, APDU, expected SW). */
    static String toreader(String... apdus) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < apdus.length; i++) {
            sb.append(i > 0 ? "," : "").append('"').append(String.format("%02X%02X", i + 1, apdus[i].length() / 2))
                    .append(apdus[i]).append("9000").append("00").append("00").append('"');
        }
        return sb.append(']').toString();
    }

    /** The card's replies in reqinfo ("SSLL&lt;reply&gt;" each), upper case, in order. */
    private static String[] replies(JsonObject request) {
        JsonElement reqinfo = request.get("reqinfo");
        JsonArray items = reqinfo == null || reqinfo.isJsonNull() ? new JsonArray()
                : reqinfo.isJsonArray() ? reqinfo.getAsJsonArray() : JsonParser.parseString(reqinfo.getAsString()).getAsJsonArray();
        String[] replies = new String[items.size()];
        for (int i = 0; i < replies.length; i++) {
            replies[i] = items.get(i).getAsString().substring(4).toUpperCase();
        }
        return replies;
    }

    private static int amount(JsonObject request) {
        try {
            return Integer.parseInt(text(request, "chargeamt"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user a userinfo names: the library sends the username as its "userid"; the complaints keep the user's id. */
    private static String owner(Store store, String userid) {
        JsonObject user = store.user(userid);
        return user != null ? text(user, "userId") : String.valueOf(userid);
    }

    /** The user id inside "userinfo" ({"userid": ...}, sent as a JSON string). */
    private static String userid(JsonObject request) {
        JsonElement info = request.get("userinfo");
        if (info == null || info.isJsonNull()) {
            return null;
        }
        JsonObject user = info.isJsonObject() ? info.getAsJsonObject() : JsonParser.parseString(info.getAsString()).getAsJsonObject();
        return text(user, "userid");
    }

    private static String text(JsonObject json, String name) {
        return StandInServer.text(json, name);
    }
}
