/*
 * Each handler reads the caller through call.user() and keeps its state in the shared Store,
 * taking the store's lock around list reads and writes. Order listings are rebuilt from the
 * store's "orders" on every call, newest first. Each order's step and refund mark become the
 * status the app sees. The list may then be cut to status 2 and is split into pages, where a
 * pageNo below 1 counts as 1. Complaint and real-name lists are created on first use by
 * PointsEndpoints.list. A new bank check replaces the user's earlier record. A card refund
 * submission repeats the query's checks first: a real-name record and a numeric cardBalance. It
 * then rounds totalTransAmt to cents, so "12.34" becomes 1234 even though 12.34*100 is
 * 1233.9999999999998 as a double.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wallet-card orders, complaints, card refunds and real-name records. The signed-in user's wallet-card orders
 * (order!getOrders, newest first, pages from 1; order!queryOrderByPaySeq by the merchant order number, which is the
 * order's own number): open (52) and top-up (51) orders are OpenEndpoints' Store orders, status 1 unpaid, 2 paid,
 * 3 done, 14 when their refund failed; an order refund (order!orderRefund, a paid order only) is the pay app's,
 * which refunds nothing here: it fails. Complaints (complain!orderComplain on an order, type 1; specialComplain,
 * type 2 repair or 3 consumption) are kept per user in openComplaints and listed newest first, a page at a time (complainList).
 * Real-name records (realNames, one per user): the bank path (auth!cdpAuthCheck) keeps one, auth!getAuthInfo tells
 * it, auth!getAlipayAuthInfo gives the Alipay sign-in request. A card refund (order!returnCardInfoQuery, then
 * returnCardOrderSubmit, for a user with a real-name record) is an order of type 54, status 22, that pays the card's
 * balance and its refundable fee back to that record's account; the wallet then deletes the card.
 */
class OpenOrderEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        server.on("order!getOrders", call -> page(unfinishedIfAsked(ordersOf(store, call.user()), call.text("orderShow")), call));
        server.on("order!queryOrderByPaySeq", call -> {
            for (JsonElement order : ordersOf(store, call.user())) {
                if (StandInServer.text(order.getAsJsonObject(), "lntOrderId").equals(call.text("paySequence"))) {
                    return order;
                }
            }
            throw new StandInServer.Refused(-1, "订单不存在");
        });
        server.on("order!orderRefund", call -> {
            JsonObject order = store.order(call.text("orderNum"));
            synchronized (store) {
                if (order == null || !store.owns(call.user(), order) || !order.has("openType")
                        || !"02".equals(StandInServer.text(order, "step"))) {
                    throw new StandInServer.Refused(-1, "订单不可退款");
                }
                order.addProperty("refund", "14"); // the pay app refunds nothing
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", "2");
            result.addProperty("transAmt", StandInServer.text(order, "chargeamt"));
            return result;
        });
        server.on("complain!orderComplain", call -> complaint(store, call, "1"));
        server.on("complain!specialComplain", call -> complaint(store, call, "56".equals(call.text("transType")) ? "3" : "2"));
        server.on("complain!complainList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            JsonArray mine = new JsonArray();
            JsonArray all = PointsEndpoints.list(store, "openComplaints");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (userId.equals(StandInServer.text(all.get(i).getAsJsonObject(), "userId"))) {
                    mine.add(all.get(i));
                }
            }
            return page(mine, call);
        });
        server.on("auth!cdpAuthCheck", call -> {
            JsonObject user = call.user();
            String idCard = call.text("idCard");
            String account = call.text("bankAccCode");
            if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                throw new StandInServer.Refused(-1, "身份证号码格式不正确");
            }
            if (account == null || !account.matches("\\d{12,19}")) {
                throw new StandInServer.Refused(-1, "银行卡号格式不正确");
            }
            JsonObject record = new JsonObject();
            record.addProperty("userId", StandInServer.text(user, "userId"));
            record.addProperty("realName", call.text("realName"));
            record.addProperty("idCard", idCard);
            record.addProperty("account", account);
            record.addProperty("phone", call.text("phone"));
            record.addProperty("channel", "1");
            synchronized (store) {
                JsonArray names = PointsEndpoints.list(store, "realNames");
                JsonObject old = realName(store, user);
                if (old != null) {
                    names.remove(old);
                }
                names.add(record);
            }
            return "";
        });
        server.on("auth!getAuthInfo", call -> {
            JsonObject record = realName(store, call.user());
            JsonObject result = record == null ? new JsonObject() : record.deepCopy();
            result.remove("idCard");
            result.addProperty("isAuth", record == null ? "0" : "1");
            return result;
        });
        server.on("auth!getAlipayAuthInfo", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("infoStr", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id="
                    + StandInServer.text(call.user(), "userId"));
            return result;
        });
        server.on("order!returnCardInfoQuery", call -> {
            refundable(store, call);
            JsonObject result = new JsonObject();
            result.addProperty("isReturnable", "0");
            result.addProperty("refundableServiceFee", "0");
            result.add("returnCardCondition", new JsonArray());
            return result;
        });
        server.on("order!returnCardOrderSubmit", call -> {
            JsonObject record = refundable(store, call);
            int cents = (int) Math.round(Double.parseDouble(call.text("totalTransAmt")) * 100);
            JsonObject order = store.newOrder(StandInServer.text(record, "userId"), call.text("cardNum"), "", cents);
            order.addProperty("openType", "54");
            order.addProperty("step", "03");
            order.addProperty("refundAccount", StandInServer.text(record, "account"));
            JsonObject result = new JsonObject();
            result.addProperty("lntOrderId", StandInServer.text(order, "order"));
            return result;
        });
    }

    /** A page of a list (pageNo from 1, pageNumber rows) as {totalNum, orderList}. */
    private static JsonObject page(JsonArray items, StandInServer.Call call) {
        int size = SettingsEndpoints.number(call.text("pageNumber"), 10);
        int from = (Math.max(SettingsEndpoints.number(call.text("pageNo"), 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalNum", String.valueOf(items.size()));
        result.add("orderList", page);
        return result;
    }

    /** The user's wallet-card orders as the app lists them, newest first. */
    private static JsonArray ordersOf(Store store, JsonObject user) {
        JsonArray orders = new JsonArray();
        synchronized (store) {
            JsonArray all = store.data.has("orders") ? store.list("orders") : new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject order = all.get(i).getAsJsonObject();
                if (!order.has("openType") || !store.owns(user, order)) {
                    continue;
                }
                String type = StandInServer.text(order, "openType");
                String step = StandInServer.text(order, "step");
                JsonObject shown = new JsonObject();
                shown.addProperty("lntOrderId", StandInServer.text(order, "order"));
                shown.addProperty("paymentSequence", StandInServer.text(order, "order"));
                shown.addProperty("orderAmount", StandInServer.text(order, "chargeamt"));
                shown.addProperty("paymentAmount", StandInServer.text(order, "chargeamt"));
                shown.addProperty("logicNo", StandInServer.text(order, "logiccardnum"));
                shown.addProperty("orderTime", time(StandInServer.text(order, "ordertime")));
                shown.addProperty("orderType", type);
                shown.addProperty("status", "54".equals(type) ? "22" : order.has("refund") ? StandInServer.text(order, "refund")
                        : "01".equals(step) ? "1" : "02".equals(step) ? "2" : "3");
                shown.addProperty("cityCode", "4401");
                orders.add(shown);
            }
        }
        return orders;
    }

    /** With orderShow "1" (the home tab's check) only the orders paid and not yet done (status 2). */
    private static JsonArray unfinishedIfAsked(JsonArray orders, String orderShow) {
        if (!"1".equals(orderShow)) {
            return orders;
        }
        JsonArray unfinished = new JsonArray();
        for (int i = 0; i < orders.size(); i++) {
            if ("2".equals(StandInServer.text(orders.get(i).getAsJsonObject(), "status"))) {
                unfinished.add(orders.get(i));
            }
        }
        return unfinished;
    }

    /** "yyyyMMdd HH:mm:ss" as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    private static String time(String stored) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(stored);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (ParseException e) {
            return stored;
        }
    }

    /** Keeps the signed-in user's complaint of this type, in progress (step 0). */
    private static JsonObject complaint(Store store, StandInServer.Call call, String type) throws StandInServer.Refused {
        JsonObject user = call.user();
        if (call.text("contact") == null || call.text("contact").isEmpty() || call.text("remark") == null || call.text("remark").isEmpty()) {
            throw new StandInServer.Refused(-1, "投诉信息不完整");
        }
        JsonObject complaint = new JsonObject();
        for (String key : new String[]{"transType", "orderAmount", "orderTime", "lntOrderId", "cardNum", "bankName",
                "accountNum", "remark", "contact", "repairNum", "hitchCardPayType", "ComplainReason"}) {
            complaint.addProperty(key, call.text(key));
        }
        complaint.addProperty("phone", call.text("phoneNum"));
        String orderTime = call.text("orderTime"); // yyyyMMddHHmmss; a complaint without an order is dated now
        complaint.addProperty("orderTime", orderTime != null && orderTime.length() == 14
                ? time(orderTime.substring(0, 8) + " " + orderTime.substring(8, 10) + ":" + orderTime.substring(10, 12) + ":" + orderTime.substring(12))
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        complaint.addProperty("type", type);
        complaint.addProperty("step", "0");
        complaint.addProperty("replyOpinion", "");
        complaint.addProperty("complainSource", "0");
        complaint.addProperty("userId", StandInServer.text(user, "userId"));
        complaint.addProperty("complainId", "K" + System.currentTimeMillis());
        PointsEndpoints.list(store, "openComplaints").add(complaint);
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", "0");
        result.addProperty("complainId", StandInServer.text(complaint, "complainId"));
        return result;
    }

    /** The user's real-name record, else null. */
    private static JsonObject realName(Store store, JsonObject user) {
        synchronized (store) {
            for (JsonElement record : PointsEndpoints.list(store, "realNames")) {
                if (StandInServer.text(user, "userId").equals(StandInServer.text(record.getAsJsonObject(), "userId"))) {
                    return record.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** A card of the signed-in user may be refunded: the user has a real-name record (the refund's account) and a balance is given. */
    private static JsonObject refundable(Store store, StandInServer.Call call) throws StandInServer.Refused {
        JsonObject record = realName(store, call.user());
        if (record == null) {
            throw new StandInServer.Refused(-1, "请先完成实名认证");
        }
        try {
            Double.parseDouble(call.text("cardBalance"));
        } catch (NumberFormatException | NullPointerException e) {
            throw new StandInServer.Refused(-1, "卡片余额不正确");
        }
        return record;
    }
}
