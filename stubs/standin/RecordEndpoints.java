package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Recharge records and complaints of the xUtils channel. The signed-in user's recharge orders (the Store's
 * orders: card loads, and fly-charge orders apart) made in a date range, newest first
 * (mall/mallquery!queryTJYShopTradeListDetailsbydatebycard, flycharge!queryOrderList); a paid order that
 * never reached its card is marked for a supplementary load (bcFlag "1"). A complaint on one of the user's
 * orders (complaint!ComplaintSubmit) is kept in the Store's "complaints", as the raw channel's ComplaintSubmit
 * keeps one, in progress (status "0"), with the order's card, amount and payment time.
 */
class RecordEndpoints {

    /** The Store's order times. */
    static final String ORDER_TIME = "yyyyMMdd HH:mm:ss";

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 充值记录
        server.on("mallquery!queryTJYShopTradeListDetailsbydatebycard", call -> {
            JsonObject user = call.user();
            boolean unpaid = "1".equals(call.text("unpaidFlag"));
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders(store, user, false, call.text("startTime"), call.text("endTime"))) {
                String step = StandInServer.text(order, "step");
                if (!unpaid && "01".equals(step)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("orderNumber", StandInServer.text(order, "order"));
                row.addProperty("cardNumber", StandInServer.text(order, "logiccardnum"));
                row.addProperty("money", order.get("chargeamt").getAsInt() / 100.0);
                row.addProperty("orderStatus", step);
                row.addProperty("orderStatusString", "01".equals(step) ? "未支付" : "02".equals(step) ? "已支付未写卡" : "充值成功");
                row.addProperty("payTime", display(order.has("paytime") ? StandInServer.text(order, "paytime") : StandInServer.text(order, "ordertime")));
                row.addProperty("payTypeString", "");
                row.addProperty("bcFlag", "02".equals(step) ? "1" : "0");
                row.addProperty("appeal", 0);
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("orderList", PointsEndpoints.page(rows, call));
            return result;
        });
        // 飞充记录
        server.on("flycharge!queryOrderList", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders(store, user, true, call.text("startDate"), call.text("endDate"))) {
                JsonObject row = new JsonObject();
                row.addProperty("lntOrderNum", StandInServer.text(order, "order"));
                row.addProperty("cardNo", StandInServer.text(order, "logiccardnum"));
                row.addProperty("orderAmt", StandInServer.text(order, "chargeamt"));
                row.addProperty("orderState", StandInServer.text(order, "step"));
                row.addProperty("payType", "");
                row.addProperty("payTime", StandInServer.text(order, "ordertime").replace(" ", "").replace(":", ""));
                row.addProperty("userName", StandInServer.text(user, "username"));
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", String.valueOf(rows.size()));
            result.add("data", PointsEndpoints.page(rows, call));
            return result;
        });
        // 充值投诉
        server.on("complaint!ComplaintSubmit", call -> {
            JsonObject user = call.user();
            JsonObject order = store.order(call.text("orderNumber"));
            if (order == null || !store.owns(user, order)) {
                throw new StandInServer.Refused(-1, "订单不存在");
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userid", StandInServer.text(user, "userId"));
            complaint.addProperty("order", StandInServer.text(order, "order"));
            complaint.addProperty("type", "01");
            complaint.addProperty("descripts", call.text("remark"));
            complaint.addProperty("cardnum", StandInServer.text(order, "logiccardnum"));
            complaint.addProperty("chargetime", display(order.has("paytime") ? StandInServer.text(order, "paytime") : StandInServer.text(order, "ordertime")));
            complaint.addProperty("chargeamt", StandInServer.text(order, "chargeamt"));
            complaint.addProperty("handletype", call.text("handletype"));
            complaint.addProperty("destcardnum", call.text("destcardnum") == null ? "" : call.text("destcardnum"));
            complaint.addProperty("customername", call.text("contact"));
            complaint.addProperty("phone", call.text("phone"));
            store.receiveComplaint(complaint);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return result;
        });
    }

    /** The user's card-load (or fly-charge) orders made between start and end ("yyyy-MM-dd HH:mm:ss", either may be absent), newest first. */
    private static java.util.List<JsonObject> orders(Store store, JsonObject user, boolean flycharge, String start, String end) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.data.has("orders") ? store.list("orders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (store.owns(user, order) && order.has("flycharge") == flycharge
                        && within(StandInServer.text(order, "ordertime"), ORDER_TIME, start, end)) {
                    mine.add(0, order);
                }
            }
        }
        return mine;
    }

    /** Whether a time in that format lies between start and end ("yyyy-MM-dd HH:mm:ss"; an absent bound holds). */
    static boolean within(String time, String format, String start, String end) {
        try {
            Date at = new SimpleDateFormat(format).parse(time);
            SimpleDateFormat bounds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (start == null || start.isEmpty() || !at.before(bounds.parse(start)))
                    && (end == null || end.isEmpty() || !at.after(bounds.parse(end)));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** A Store time as the screens show it: "yyyy-MM-dd HH:mm:ss". */
    private static String display(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(ORDER_TIME).parse(time));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
