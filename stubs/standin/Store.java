package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import device.card.TransitCard;

/**
 * The stand-in server's in-memory data: config, users with their sessions, users' cards. It starts
 * from seed.json; what the app sends changes it.
 */
public class Store {

    final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Store store = new Store(JsonParser.parseReader(reader).getAsJsonObject());
            // a seed order without a time (an earlier top-up, paid or not) was made as the server started
            String now = new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new java.util.Date());
            for (JsonElement order : store.data.has("orders") ? store.list("orders") : new JsonArray()) {
                JsonObject o = order.getAsJsonObject();
                if (!o.has("ordertime")) {
                    o.addProperty("ordertime", now);
                    if (!"01".equals(StandInServer.text(o, "step"))) {
                        o.addProperty("paytime", now);
                    }
                }
            }
            for (JsonElement card : store.list("issuedCards")) {
                JsonObject c = card.getAsJsonObject();
                store.issue(TransitCard.lnt(StandInServer.text(c, "applicationNo"), c.get("balance").getAsInt()));
            }
            return store;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject user(String username) {
        for (JsonElement user : list("users")) {
            if (username != null && username.equals(StandInServer.text(user.getAsJsonObject(), "username"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject userByToken(String token) {
        for (JsonElement user : list("users")) {
            if (token != null && !token.isEmpty() && token.equals(StandInServer.text(user.getAsJsonObject(), "token"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a session for a user whose password matches: its new token, else null. */
    public synchronized String signIn(String username, String password) {
        JsonObject user = user(username);
        if (user == null || password == null || !password.equals(StandInServer.text(user, "password"))) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /** Changes a user's password when the old one matches (as signIn compares it): false otherwise. */
    public synchronized boolean changePassword(String username, String password, String newPassword) {
        JsonObject user = user(username);
        if (user == null || password == null || !password.equals(StandInServer.text(user, "password"))) {
            return false;
        }
        user.addProperty("password", newPassword);
        return true;
    }

    /** The app's latest published version: versionCode, versionName, versionUpdate, apk (its file name). */
    public synchronized JsonObject latestVersion() {
        return data.getAsJsonObject("appVersion");
    }

    /** The cards bound to a user. */
    public synchronized JsonArray cardsOf(JsonObject user) {
        JsonArray cards = new JsonArray();
        for (JsonElement card : list("cards")) {
            if (StandInServer.text(user, "userId").equals(StandInServer.text(card.getAsJsonObject(), "userId"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    // ---- card system: the transit cards the issuer knows, the same simulated cards the readers reach
    // (seed.json "issuedCards", and the card the start command or a test puts on the reader), by logical
    // card number: the last 10 digits of the Lingnan Pass application number.
    private final Map<String, TransitCard> issued = new LinkedHashMap<>();

    /** Makes a card known to the card system: its logical number, else null (no Lingnan Pass application). */
    public synchronized String issue(TransitCard card) {
        String logicalNo = null;
        if (hex(card.transmit(hexBytes("00A4040008" + TransitCard.ADF3))).endsWith("9000")) {
            String file = hex(card.transmit(hexBytes("00B0950000")));
            logicalNo = file.endsWith("9000") && file.length() >= 44 ? file.substring(30, 40) : null;
        }
        if (logicalNo != null) {
            issued.put(logicalNo, card);
        }
        return logicalNo;
    }

    /** The card of a logical number, else null. */
    public synchronized TransitCard issued(String logicalNo) {
        return logicalNo == null ? null : issued.get(logicalNo);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    private static byte[] hexBytes(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- raw channel: recharge orders. A new order is unpaid (step "01"); only markPaid, which
    // tests alone call (the billing stand-in), makes it paid ("02"); a load on the card makes it loaded ("03").

    /** Stores a new unpaid recharge order and gives it back. */
    public synchronized JsonObject newOrder(String userid, String logiccardnum, String physicscardnum, int chargeamt) {
        if (!data.has("orders")) {
            data.add("orders", new JsonArray());
        }
        JsonObject order = new JsonObject();
        order.addProperty("order", System.currentTimeMillis() + "" + list("orders").size()); // digits only, as the app's search types it
        order.addProperty("userid", userid);
        order.addProperty("logiccardnum", logiccardnum);
        order.addProperty("physicscardnum", physicscardnum);
        order.addProperty("chargeamt", chargeamt);
        order.addProperty("step", "01");
        order.addProperty("ordertime", new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new java.util.Date()));
        list("orders").add(order);
        return order;
    }

    /** Whether an order is the user's: the app's channels keep its username (raw channel, NFC top-up) or its id (fly-charge). */
    public synchronized boolean owns(JsonObject user, JsonObject order) {
        String owner = StandInServer.text(order, "userid");
        return owner != null && (owner.equals(StandInServer.text(user, "username")) || owner.equals(StandInServer.text(user, "userId")));
    }

    /** Keeps a new recharge complaint (either channel's), received now from the app and in progress (status "0"). */
    public synchronized void receiveComplaint(JsonObject complaint) {
        complaint.addProperty("complaintorig", "APP");
        complaint.addProperty("rectime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
        complaint.addProperty("status", "0");
        complaint.addProperty("handlemsg", "");
        complaint.addProperty("norderid", "C" + System.currentTimeMillis());
        list("complaints").add(complaint);
    }

    /** The stored order of this id, else null. */
    public synchronized JsonObject order(String id) {
        for (JsonElement order : data.has("orders") ? list("orders") : new JsonArray()) {
            if (id != null && id.equals(StandInServer.text(order.getAsJsonObject(), "order"))) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /** The load session of this pki in one channel's sessions (a new one when pki is null); null if unknown. */
    public synchronized JsonObject loadSession(String channel, String pki) {
        if (!data.has(channel)) {
            data.add(channel, new JsonObject());
        }
        JsonObject sessions = data.getAsJsonObject(channel);
        if (pki == null) {
            JsonObject session = new JsonObject();
            session.addProperty("pki", java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            session.addProperty("serial", "" + (sessions.size() + 1));
            sessions.add(StandInServer.text(session, "pki"), session);
            return session;
        }
        return sessions.has(pki) ? sessions.getAsJsonObject(pki) : null;
    }

    /** An order query's answer for one order id: its amount, card numbers and step, or status 1 if unknown. */
    public synchronized JsonObject orderResult(String id) {
        JsonObject order = order(id);
        JsonObject result = new JsonObject();
        result.addProperty("order", id);
        if (order == null) {
            result.addProperty("status", "1");
            result.addProperty("errmsg", "订单不存在");
            return result;
        }
        for (String key : new String[]{"chargeamt", "logiccardnum", "physicscardnum", "step"}) {
            result.add(key, order.get(key));
        }
        result.addProperty("status", "0");
        result.addProperty("errmsg", "");
        return result;
    }

    /** The bus ride order of this id, else null. */
    public synchronized JsonObject busOrder(String id) {
        for (JsonElement order : list("busOrders")) {
            if (id != null && id.equals(StandInServer.text(order.getAsJsonObject(), "orderId"))) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /** Billing stand-in: marks an unpaid order (or an unpaid overdue bus order) paid. Only a test's own call does this. */
    public synchronized boolean markPaid(String id) {
        JsonObject ride = busOrder(id);
        if (ride != null && "4".equals(StandInServer.text(ride, "status"))) {
            ride.addProperty("status", "6");
            return true;
        }
        JsonObject order = order(id);
        if (order == null || !"01".equals(StandInServer.text(order, "step"))) {
            return false;
        }
        order.addProperty("step", "02");
        order.addProperty("paytime", new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new java.util.Date()));
        return true;
    }

    /** Forgets a registered app (its registration is refused from then on): the removed entry, else null. Tests and the start command (-Dunregistered) call it. */
    public synchronized JsonObject removeApp(String packagename) {
        for (int i = 0; i < list("apps").size(); i++) {
            if (packagename.equals(StandInServer.text(list("apps").get(i).getAsJsonObject(), "packagename"))) {
                return list("apps").remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    // 短信验证码（账户）：手机号+类型 → {验证码, 发出时间}；验证码 5 分钟内有效
    static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private final Map<String, Object[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Issues a new random 6-digit code for a phone and type (it replaces the previous one). */
    public synchronized String issueCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, new Object[]{code, System.currentTimeMillis()});
        lastCodes.put(phone, code);
        return code;
    }

    /** Whether code is the unexpired code last issued for this phone and one of the types. */
    public synchronized boolean codeMatches(String phone, String code, int... types) {
        for (int type : types) {
            Object[] issued = codes.get(phone + "/" + type);
            if (issued != null && issued[0].equals(code)
                    && System.currentTimeMillis() - (Long) issued[1] < CODE_VALID_MS) {
                return true;
            }
        }
        return false;
    }

    /** The last code sent to a phone (any type), else null: what the user reads from the SMS. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Makes every code issued so far older than its validity (as if 5 minutes had passed). */
    public synchronized void expireCodes() {
        for (Object[] issued : codes.values()) {
            issued[1] = (Long) issued[1] - CODE_VALID_MS;
        }
    }
}
