package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * China Mobile points redeem (the ".do" paths of mobilepoints/): China Mobile's points accounts are the
 * store's mobilePoints (phone -> points; a phone not listed has not opened the redeem service, so the query
 * answers the service's page, ydurl). 240 points make 1 yuan of card top-up. getProduct lists the top-ups
 * (redeemGoods) with the phone's points; createOrder takes a top-up of goodNum yuan for the phone's points
 * (refused above the balance), keeps it in redeemOrders unpaid and sends the phone the payment's SMS code;
 * payOrder checks that code, but paying with the points is China Mobile's (billing stand-in): the order stays
 * unpaid. queryPointsOrder lists the phone's orders, newest first, index/offset paged.
 */
class RedeemEndpoints {

    static final int POINTS_PER_YUAN = 240;
    static final int SMS_TYPE = 20;

    static void register(final StandInServer server) {
        final Store store = server.store;
        server.on("mobilepoints/queryMobilePoints", call -> {
            call.user();
            JsonObject result = new JsonObject();
            Integer points = points(store, call.text("phone"));
            result.addProperty("points", points == null ? "0" : String.valueOf(points));
            result.addProperty("ydurl", points == null ? server.baseUrl() + "/APPMall/mobilepoints/open.html" : "");
            return result;
        });
        server.on("mobilepoints/getProduct", call -> {
            call.user();
            Integer points = opened(store, call.text("phone"));
            JsonArray goods = new JsonArray();
            synchronized (store) {
                for (JsonElement good : store.list("redeemGoods")) {
                    JsonObject item = good.getAsJsonObject().deepCopy();
                    item.addProperty("points", String.valueOf(points));
                    goods.add(item);
                }
            }
            return goods;
        });
        server.on("mobilepoints/createOrder", call -> {
            JsonObject user = call.user();
            String phone = call.text("phone");
            int points = opened(store, phone);
            int yuan = SettingsEndpoints.number(call.text("goodNum"), 0);
            if (yuan <= 0) {
                throw new StandInServer.Refused(-1, "兑换金额不正确");
            }
            if (yuan * POINTS_PER_YUAN > points) {
                throw new StandInServer.Refused(-1, "积分不足，您目前的移动积分是" + points);
            }
            JsonObject order = new JsonObject();
            synchronized (store) {
                JsonArray orders = PointsEndpoints.list(store, "redeemOrders");
                String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                order.addProperty("goodOrderId", "RD" + stamp + orders.size());
                order.addProperty("mobileOrderId", "CM" + stamp + orders.size());
                order.addProperty("phone", phone);
                order.addProperty("userId", StandInServer.text(user, "userId"));
                order.addProperty("cardNo", lastCard(store, user));
                order.addProperty("goodName", call.text("goodName"));
                order.addProperty("transPoint", String.valueOf(yuan * POINTS_PER_YUAN));
                order.addProperty("transAmount", String.valueOf(yuan * 100));
                order.addProperty("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.addProperty("status", "01");
                orders.add(order);
            }
            // The payment code is only printed to the server's standard output, so a tester reads
            // it from the console; the live redeem service sends it to the phone by SMS.
            System.out.println("SMS " + phone + ": " + store.issueCode(phone, SMS_TYPE));
            JsonObject result = new JsonObject();
            result.addProperty("goodOrderId", StandInServer.text(order, "goodOrderId"));
            result.addProperty("mobileOrderId", StandInServer.text(order, "mobileOrderId"));
            return result;
        });
        server.on("mobilepoints/payOrder", call -> {
            call.user();
            JsonObject order = order(store, call.text("phone"), call.text("goodOrderId"));
            if (!store.codeMatches(call.text("phone"), call.text("smsCode"), SMS_TYPE)) {
                throw new StandInServer.Refused(-1, "验证码错误");
            }
            synchronized (store) {
                order.addProperty("lntOrderId", call.text("lntOrderId"));
            }
            // Even after the code matches and lntOrderId is stored, this stub always refuses, so a
            // redeem order never leaves status 01; the live service takes the points and marks the
            // order paid.
            throw new StandInServer.Refused(-1, "移动积分支付未到账，订单未支付");
        });
        server.on("mobilepoints/queryPointsOrder", call -> {
            call.user();
            String phone = call.text("phone");
            int index = SettingsEndpoints.number(call.text("index"), 0);
            int offset = SettingsEndpoints.number(call.text("offset"), 10);
            JsonArray mine = new JsonArray();
            synchronized (store) {
                JsonArray all = PointsEndpoints.list(store, "redeemOrders");
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (phone != null && phone.equals(StandInServer.text(all.get(i).getAsJsonObject(), "phone"))) {
                        mine.add(all.get(i));
                    }
                }
            }
            JsonArray page = new JsonArray();
            for (int i = index; i < mine.size() && i < index + offset; i++) {
                page.add(mine.get(i));
            }
            return page;
        });
    }

    /** The phone's China Mobile points, or null when it has not opened the redeem service. */
    private static Integer points(Store store, String phone) {
        synchronized (store) {
            JsonObject accounts = store.data.has("mobilePoints") ? store.data.getAsJsonObject("mobilePoints") : new JsonObject();
            return phone != null && accounts.has(phone) ? accounts.get(phone).getAsInt() : null;
        }
    }

    private static int opened(Store store, String phone) throws StandInServer.Refused {
        Integer points = points(store, phone);
        if (points == null) {
            throw new StandInServer.Refused(-1, "该手机号未开通移动积分兑换服务");
        }
        return points;
    }

    /** The card of the user's newest recharge order (the one the top-up loads), else "". */
    private static String lastCard(Store store, JsonObject user) {
        JsonArray orders = store.data.has("orders") ? store.list("orders") : new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            String owner = StandInServer.text(orders.get(i).getAsJsonObject(), "userid");
            // the NFC channel keeps the user name, the raw channel the user id
            if (owner != null && (owner.equals(StandInServer.text(user, "userId")) || owner.equals(StandInServer.text(user, "username")))) {
                return StandInServer.text(orders.get(i).getAsJsonObject(), "logiccardnum");
            }
        }
        return "";
    }

    private static JsonObject order(Store store, String phone, String goodOrderId) throws StandInServer.Refused {
        synchronized (store) {
            for (JsonElement order : PointsEndpoints.list(store, "redeemOrders")) {
                JsonObject o = order.getAsJsonObject();
                if (StandInServer.text(o, "goodOrderId").equals(goodOrderId) && StandInServer.text(o, "phone").equals(phone)) {
                    return o;
                }
            }
        }
        throw new StandInServer.Refused(-1, "订单不存在");
    }
}
