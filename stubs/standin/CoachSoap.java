package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import device.card.TransitCard;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The SOAP methods of the older screens, answered through SoapEndpoints: coach stations,
 * shifts and seats (coach.json; by station, or for the provincial search by typed places), ticket orders (the store's "ticketOrders"; a new order is unpaid,
 * and paying it is the billing stand-in's: CompleteOrder answers unpaid), card status (the card
 * system's cards), the company text, and the old log-in, register, SMS code and password reset on
 * the store's users. A null answer: not a method of these. An answer holding "head" is the reply's
 * head alone (a refusal, or a call whose screen reads only the head).
 */
class CoachSoap {

    private static final int CODE_REGISTER = 1;
    private static final int CODE_RESET = 2;
    /** Seconds an unpaid order may wait for its payment. */
    private static final int PAY_SECONDS = 15 * 60;
    private static JsonObject coach;

    static JsonObject run(Store store, String method, JsonObject params) {
        synchronized (store) {
            switch (method) {
                case "GetStartStation": return stations();
                case "GetShift": return shifts(store, params);
                case "ProvSchQuery": return provShifts(store, params);
                case "GetSeatCount": return seatCount(store, text(params, "info"), day(text(params, "date")));
                case "CreateOrder": return createOrder(store, params);
                case "GetOrder": return orders(store, params);
                case "GetOrderInfo": return orderInfo(store, params);
                case "CancelOrder": return cancelOrder(store, params);
                case "CompleteOrder": return answer(1, "订单未支付");
                case "QueryCpuCardStatus": return cardStatus(store, text(params, "cardnum"));
                case "GetBalance": return balance(store, text(params, "cardNum"));
                case "GetRecord": return records(store, text(params, "cardNum"));
                case "GetCompanyInfo": return coach().getAsJsonObject("company").deepCopy();
                case "Login": return login(store, params);
                case "GetCheckCode": return checkCode(store, params);
                case "Register": return register(store, params);
                case "ForgetPass": return resetPassword(store, params);
                default: return null;
            }
        }
    }

    private static JsonObject coach() {
        if (coach == null) {
            try (Reader reader = new InputStreamReader(CoachSoap.class.getResourceAsStream("coach.json"), StandardCharsets.UTF_8)) {
                coach = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return coach;
    }

    private static JsonObject ok() {
        return answer(0, "成功");
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject refused(String message) {
        return head(1, message);
    }

    /** An answer that is the reply's head alone (its message is what the screen shows). */
    private static JsonObject head(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.add("head", answer(code, message));
        return answer;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** yyyy-MM-dd of a date the screens send ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"), else "". */
    private static String day(String date) {
        return date.matches("\\d{4}-\\d{2}-\\d{2}.*") ? date.substring(0, 10) : "";
    }

    private static JsonObject stations() {
        JsonObject answer = ok();
        answer.add("start", coach().getAsJsonArray("stations").deepCopy());
        return answer;
    }

    /** The shifts from a station to a place whose name holds the typed destination, on one day. */
    private static JsonObject shifts(Store store, JsonObject params) {
        String day = day(text(params, "date"));
        if (day.isEmpty()) {
            return refused("出发日期格式不正确");
        }
        JsonArray found = new JsonArray();
        for (JsonObject shift : matching(text(params, "start"), null, text(params, "stop"))) {
            JsonObject row = shift.deepCopy();
            row.addProperty("info", info(shift));
            row.remove("seats");
            found.add(row);
        }
        JsonObject answer = ok();
        answer.addProperty("date", day.replace("-", "") + "000000");
        answer.add("shift", found);
        return answer;
    }

    /** The provincial search: shifts from a typed place (city or station) to a typed place, with the seats left that day. */
    private static JsonObject provShifts(Store store, JsonObject params) {
        String day = day(text(params, "schDate"));
        if (day.isEmpty()) {
            return refused("出发日期格式不正确");
        }
        JsonArray found = new JsonArray();
        for (JsonObject shift : matching(null, text(params, "fromCity"), text(params, "toCity"))) {
            JsonObject row = new JsonObject();
            row.addProperty("schCode", text(shift, "schno"));
            row.addProperty("schTime", text(shift, "time").replace(":", ""));
            row.addProperty("startStationName", text(shift, "schname"));
            row.addProperty("startStationCode", text(shift, "station"));
            row.addProperty("getOffStationName", text(shift, "stname"));
            row.addProperty("dstNode", text(shift, "stname"));
            row.addProperty("busType", text(shift, "level"));
            row.add("fullPrice", shift.get("price"));
            row.addProperty("schDate", day.replace("-", "") + text(shift, "time").replace(":", "") + "00");
            row.addProperty("surplusTicketCount", shift.get("seats").getAsInt() - sold(store, info(shift), day));
            found.add(row);
        }
        JsonObject answer = ok();
        answer.add("shift", found);
        return answer;
    }

    /** The shifts from a station (by id) or a place (a city or station name holding it or held by it) to a place. */
    private static java.util.List<JsonObject> matching(String stationId, String from, String stop) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        from = from == null ? null : from.trim();
        stop = stop.trim();
        for (JsonElement e : coach().getAsJsonArray("shifts")) {
            JsonObject shift = e.getAsJsonObject();
            boolean fromHere = from == null ? shift.get("station").getAsString().equals(stationId)
                    : !from.isEmpty() && (places(shift, "area", "schname").contains(from) || from.contains(text(shift, "area")));
            if (fromHere && !stop.isEmpty() && (text(shift, "stname").contains(stop) || stop.contains(text(shift, "stname")))) {
                found.add(shift);
            }
        }
        return found;
    }

    private static String places(JsonObject shift, String... keys) {
        StringBuilder places = new StringBuilder();
        for (String key : keys) {
            places.append(text(shift, key)).append('|');
        }
        return places.toString();
    }

    /** What a shift is asked for by: its station and shift number. */
    private static String info(JsonObject shift) {
        return shift.get("station").getAsString() + "|" + shift.get("schno").getAsString();
    }

    private static JsonObject shift(String info) {
        for (JsonElement e : coach().getAsJsonArray("shifts")) {
            if (info(e.getAsJsonObject()).equals(info)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray orders(Store store) {
        if (!store.data.has("ticketOrders")) {
            store.data.add("ticketOrders", new JsonArray());
        }
        return store.data.getAsJsonArray("ticketOrders");
    }

    /** Seats of a shift on a day less the tickets of its orders not canceled. */
    private static JsonObject seatCount(Store store, String info, String day) {
        JsonObject shift = shift(info);
        if (shift == null || day.isEmpty()) {
            return refused("班次不存在");
        }
        int all = shift.get("seats").getAsInt();
        JsonObject answer = ok();
        answer.addProperty("seatCount", String.valueOf(all - sold(store, info, day)));
        answer.addProperty("allCount", String.valueOf(all));
        return answer;
    }

    private static int sold(Store store, String info, String day) {
        int sold = 0;
        for (JsonElement e : orders(store)) {
            JsonObject order = e.getAsJsonObject();
            expire(order);
            if (info.equals(text(order, "info")) && day.equals(text(order, "day")) && !"已取消".equals(text(order, "status"))) {
                sold += order.get("count").getAsInt();
            }
        }
        return sold;
    }

    private static JsonObject user(Store store, JsonObject params, String nameKey) {
        JsonObject user = store.user(text(params, nameKey));
        return user != null && text(user, "userId").equals(text(params, "userId")) ? user : null;
    }

    private static JsonObject createOrder(Store store, JsonObject params) {
        if (user(store, params, "username") == null) {
            return answer(1, "请先登录");
        }
        String info = text(params, "info");
        String day = day(text(params, "date"));
        JsonObject shift = shift(info);
        int count;
        try {
            count = Integer.parseInt(text(params, "count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (shift == null || day.isEmpty() || count < 1) {
            return answer(1, "班次不存在");
        }
        if (count > shift.get("seats").getAsInt() - sold(store, info, day)) {
            return answer(1, "余票不足");
        }
        JsonObject order = new JsonObject();
        String id = "T" + System.currentTimeMillis() + orders(store).size();
        order.addProperty("orderId", id);
        order.addProperty("nfcOrderId", "N" + id.substring(1));
        order.addProperty("userId", text(params, "userId"));
        order.addProperty("info", info);
        order.addProperty("day", day);
        order.addProperty("count", count);
        order.addProperty("amount", shift.get("price").getAsDouble() * count);
        for (String key : new String[]{"name", "phone", "idNum", "cardNum", "address", "email"}) {
            order.addProperty(key, text(params, key));
        }
        order.addProperty("status", "未支付");
        order.addProperty("created", System.currentTimeMillis());
        orders(store).add(order);
        JsonObject answer = describe(order);
        answer.addProperty("code", 0);
        answer.addProperty("schCode", text(shift, "schno"));
        answer.addProperty("schDate", day.replace("-", ""));
        answer.addProperty("schTime", text(shift, "time").replace(":", ""));
        return answer;
    }

    /** An unpaid order past its payment time is canceled. */
    private static void expire(JsonObject order) {
        if ("未支付".equals(text(order, "status")) && remaining(order) <= 0) {
            order.addProperty("status", "已取消");
        }
    }

    private static int remaining(JsonObject order) {
        return (int) (PAY_SECONDS - (System.currentTimeMillis() - order.get("created").getAsLong()) / 1000);
    }

    /** An order as the order list and detail read it. */
    private static JsonObject describe(JsonObject order) {
        JsonObject shift = shift(text(order, "info"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"orderId", "nfcOrderId", "count", "amount", "status", "name", "phone", "idNum", "cardNum", "address", "email"}) {
            row.add(key, order.get(key));
        }
        row.addProperty("num", text(order, "orderId"));
        row.addProperty("time", Math.max(0, remaining(order)));
        row.addProperty("start", text(shift, "schname"));
        row.addProperty("stop", text(shift, "stname"));
        row.addProperty("date", text(order, "day").replace("-", "") + text(shift, "time").replace(":", ""));
        row.addProperty("schno", text(shift, "schno"));
        row.addProperty("password", "");
        row.addProperty("seatNo", "");
        row.addProperty("userTicketType", "1");
        return row;
    }

    /** A user's orders: type 1 unpaid, 2 paid. */
    private static JsonObject orders(Store store, JsonObject params) {
        if (user(store, params, "name") == null) {
            return refused("请先登录");
        }
        String status = "1".equals(text(params, "type")) ? "未支付" : "已支付";
        JsonArray list = new JsonArray();
        for (JsonElement e : orders(store)) {
            JsonObject order = e.getAsJsonObject();
            expire(order);
            if (text(order, "userId").equals(text(params, "userId")) && status.equals(text(order, "status"))) {
                list.add(describe(order));
            }
        }
        JsonObject answer = ok();
        answer.add("order", list);
        return answer;
    }

    private static JsonObject order(Store store, JsonObject params) {
        for (JsonElement e : orders(store)) {
            JsonObject order = e.getAsJsonObject();
            if (text(order, "orderId").equals(text(params, "orderId")) && text(order, "userId").equals(text(params, "userId"))) {
                expire(order);
                return order;
            }
        }
        return null;
    }

    private static JsonObject orderInfo(Store store, JsonObject params) {
        JsonObject order = order(store, params);
        if (order == null || "已取消".equals(text(order, "status"))) {
            return answer(-4, "订单已取消或不存在");
        }
        JsonObject answer = describe(order);
        answer.addProperty("code", 0);
        return answer;
    }

    private static JsonObject cancelOrder(Store store, JsonObject params) {
        JsonObject order = order(store, params);
        if (order == null || !"未支付".equals(text(order, "status"))) {
            return refused("订单不能取消");
        }
        order.addProperty("status", "已取消");
        return head(0, "订单已取消");
    }

    /** A card of the card system: its number and state (with its balance). */
    private static JsonObject cardStatus(Store store, String cardnum) {
        TransitCard card = store.issued(cardnum);
        if (card == null) {
            return refused("卡号不存在");
        }
        JsonObject answer = ok();
        answer.addProperty("cardnum", cardnum);
        synchronized (card) {
            answer.addProperty("message", String.format("卡片状态：正常使用；余额：%.2f元", card.application(TransitCard.ADF3).balance / 100.0));
        }
        return answer;
    }

    /** A card's balance and its last trip's time (the old balance query). */
    private static JsonObject balance(Store store, String cardNum) {
        TransitCard card = store.issued(cardNum);
        if (card == null) {
            return answer(1, "卡号不存在");
        }
        java.util.List<Object[]> trips = CardEndpoints.trips(card);
        JsonObject answer = ok();
        synchronized (card) {
            answer.addProperty("balance", card.application(TransitCard.ADF3).balance / 100.0);
        }
        answer.addProperty("tranTime", trips.isEmpty() ? "" : (String) trips.get(0)[1]);
        answer.addProperty("logicNo", cardNum);
        return answer;
    }

    /** A card's trips, newest first (the old record query): type 充值 or 消费, amounts in yuan. */
    private static JsonObject records(Store store, String cardNum) {
        TransitCard card = store.issued(cardNum);
        if (card == null) {
            return answer(1, "卡号不存在");
        }
        JsonArray list = new JsonArray();
        for (Object[] trip : CardEndpoints.trips(card)) {
            JsonObject row = new JsonObject();
            row.addProperty("type", (Boolean) trip[0] ? "充值" : "消费");
            String time = (String) trip[1]; // yyyyMMddHHmmss, shown as yyyy-MM-dd HH:mm
            row.addProperty("time", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                    + " " + time.substring(8, 10) + ":" + time.substring(10, 12));
            row.addProperty("balance", (Integer) trip[2] / 100.0);
            row.addProperty("amount", (Integer) trip[3] / 100.0);
            list.add(row);
        }
        JsonObject answer = ok();
        answer.add("record", list);
        return answer;
    }

    private static JsonObject login(Store store, JsonObject params) {
        JsonObject user = store.user(text(params, "name"));
        if (user == null || !text(user, "password").equals(text(params, "password"))) {
            return answer(1, "用户名或密码错误");
        }
        JsonObject answer = answer(0, "登录成功");
        answer.addProperty("userId", text(user, "userId"));
        return answer;
    }

    /** A code to the phone given (register) or to the phone of the user named (password reset). */
    private static JsonObject checkCode(Store store, JsonObject params) {
        String phone = text(params, "phone");
        int type = CODE_REGISTER;
        if (phone.isEmpty()) {
            JsonObject user = store.user(text(params, "name"));
            if (user == null) {
                return answer(1, "用户不存在");
            }
            phone = text(user, "phone");
            type = CODE_RESET;
        }
        // The code is only printed to standard output here, not sent to the phone as a text
        // message, though the answer still reports it as sent; a test reads it from the output or
        // from the store.
        System.out.println("SMS " + phone + ": " + store.issueCode(phone, type));
        return answer(0, "验证码已发送");
    }

    private static JsonObject register(Store store, JsonObject params) {
        String phone = text(params, "phone");
        if (!store.codeMatches(phone, text(params, "checkCode"), CODE_REGISTER)) {
            return answer(1, "验证码错误");
        }
        if (store.user(text(params, "name")) != null) {
            return answer(1, "用户名已存在");
        }
        int next = 1000;
        for (JsonElement e : store.list("users")) {
            next = Math.max(next, Integer.parseInt(text(e.getAsJsonObject(), "userId")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(next + 1));
        user.addProperty("username", text(params, "name"));
        user.addProperty("password", text(params, "password"));
        user.addProperty("phone", phone);
        user.addProperty("email", "");
        store.list("users").add(user);
        return answer(0, "注册成功");
    }

    private static JsonObject resetPassword(Store store, JsonObject params) {
        JsonObject user = store.user(text(params, "name"));
        if (user == null || !store.codeMatches(text(user, "phone"), text(params, "code"), CODE_RESET)) {
            return answer(1, "用户名或验证码错误");
        }
        user.addProperty("password", text(params, "password"));
        return answer(0, "密码已重置");
    }
}
