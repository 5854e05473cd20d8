package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The points shop's actions (memberpoints/*) on the store's catalogue "gifts" (style "1" a ticket,
 * "2" goods, each with its points price bp): the shop's home (pointindex!queryIndex: banner,
 * buttons, goods and tickets), the lists (gift!queryGiftList: style, type "1" what the user's
 * points can pay, "2" all) and one gift (gift!queryGiftInfo); the signed-in user's cart
 * (shoppingcart!shoppingCartSubmit replaces it, !queryShoppingCart); orders of goods paid in points
 * to one of the user's addresses (order!generateOrder; !queryOrderList by status "1" paid, "2"
 * shipped, all without; !queryOrderDetail); a ticket exchanged for points (order!exchangeGift)
 * and the user's tickets (gift!queryMyGiftList by status "1" unused, "2" used, "3" expired).
 * Payments take the points from the user's totalBp, and are refused above it.
 */
class ShopEndpoints {

    private static final String IMAGES = "/APPMall/gift/";
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static void register(final StandInServer server) {
        final Store store = server.store;

        // 积分商城首页：轮播、积分礼品/积分兑券按钮、礼品与券
        server.on("queryIndex", call -> {
            JsonArray home = new JsonArray();
            home.add(section(2, "", gifts(server, null)));
            home.add(section(3, "", new JsonArray()));
            home.add(section(1, "积分礼品", new JsonArray()));
            home.add(section(5, "", gifts(server, "2")));
            home.add(section(1, "积分兑券", new JsonArray()));
            home.add(section(5, "", gifts(server, "1")));
            return home;
        });
        // 礼品（券）列表
        server.on("queryGiftList", call -> {
            int balance = "1".equals(call.text("type")) ? PointsEndpoints.balance(call.user()) : Integer.MAX_VALUE;
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonElement gift : store.list("gifts")) {
                    JsonObject g = gift.getAsJsonObject();
                    if (StandInServer.text(g, "style").equals(call.text("style")) && bp(g) <= balance) {
                        list.add(info(server, g));
                    }
                }
            }
            return PointsEndpoints.page(list, call);
        });
        // 礼品详情
        server.on("queryGiftInfo", call -> info(server, gift(store, call.text("id"), null)));
        // 提交购物车：用户的购物车换成所给的商品（数量为 0 的除外）
        server.on("shoppingCartSubmit", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            synchronized (store) {
                JsonArray carts = PointsEndpoints.list(store, "carts");
                for (int i = carts.size() - 1; i >= 0; i--) {
                    if (userId.equals(StandInServer.text(carts.get(i).getAsJsonObject(), "userId"))) {
                        carts.remove(i);
                    }
                }
                for (JsonElement item : items(call)) {
                    JsonObject i = item.getAsJsonObject();
                    int qty = SettingsEndpoints.number(StandInServer.text(i, "qty"), 0);
                    if (qty > 0) {
                        JsonObject line = new JsonObject();
                        line.addProperty("userId", userId);
                        line.addProperty("goodsId", StandInServer.text(gift(store, StandInServer.text(i, "goodsId"), "2"), "id"));
                        line.addProperty("qty", qty);
                        carts.add(line);
                    }
                }
            }
            return cart(server, userId);
        });
        // 购物车
        server.on("queryShoppingCart", call -> cart(server, StandInServer.text(call.user(), "userId")));
        // 下单：积分支付，送到用户的收货地址
        server.on("generateOrder", call -> {
            JsonObject user = call.user();
            String userId = StandInServer.text(user, "userId");
            synchronized (store) {
                JsonObject address = null;
                for (JsonElement a : PointsEndpoints.list(store, "addresses")) {
                    if (userId.equals(StandInServer.text(a.getAsJsonObject(), "userId"))
                            && StandInServer.text(a.getAsJsonObject(), "id").equals(call.text("addressId"))) {
                        address = a.getAsJsonObject();
                    }
                }
                if (address == null) {
                    throw new StandInServer.Refused(-1, "请选择收货地址");
                }
                JsonArray lines = new JsonArray();
                int total = 0, count = 0;
                for (JsonElement item : items(call)) {
                    JsonObject goods = gift(store, StandInServer.text(item.getAsJsonObject(), "id"), "2");
                    int n = SettingsEndpoints.number(StandInServer.text(item.getAsJsonObject(), "count"), 0);
                    if (n > 0) {
                        JsonObject line = new JsonObject();
                        line.addProperty("name", StandInServer.text(goods, "name"));
                        line.addProperty("url", image(server, goods));
                        line.addProperty("bp", StandInServer.text(goods, "bp"));
                        line.addProperty("count", String.valueOf(n));
                        line.addProperty("giftId", StandInServer.text(goods, "id"));
                        lines.add(line);
                        total += n * bp(goods);
                        count += n;
                    }
                }
                if (count == 0) {
                    throw new StandInServer.Refused(-1, "请添加购买商品");
                }
                pay(store, user, total, "积分兑换礼品");
                for (JsonElement line : lines) {
                    claimed(gift(store, StandInServer.text(line.getAsJsonObject(), "giftId"), null),
                            SettingsEndpoints.number(StandInServer.text(line.getAsJsonObject(), "count"), 0));
                }
                JsonArray orders = PointsEndpoints.list(store, "shopOrders");
                JsonObject order = new JsonObject();
                order.addProperty("id", String.valueOf(orders.size() + 1));
                order.addProperty("userId", userId);
                order.addProperty("orderNo", "BP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1));
                order.addProperty("orderTime", now());
                order.addProperty("status", "1");
                order.addProperty("address", StandInServer.text(address, "name") + " " + StandInServer.text(address, "phone")
                        + " " + StandInServer.text(address, "address"));
                order.addProperty("totalBp", String.valueOf(total));
                order.addProperty("totalItemCount", String.valueOf(count));
                order.add("items", lines);
                orders.add(order);
                return orderId(StandInServer.text(order, "id"));
            }
        });
        // 订单列表（新的在前）
        server.on("queryOrderList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            String status = call.text("status");
            JsonArray mine = new JsonArray();
            synchronized (store) {
                JsonArray orders = PointsEndpoints.list(store, "shopOrders");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject order = orders.get(i).getAsJsonObject();
                    if (userId.equals(StandInServer.text(order, "userId"))
                            && (status == null || status.isEmpty() || status.equals(StandInServer.text(order, "status")))) {
                        mine.add(order);
                    }
                }
            }
            return PointsEndpoints.page(mine, call);
        });
        // 订单详情
        server.on("queryOrderDetail", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            synchronized (store) {
                for (JsonElement o : PointsEndpoints.list(store, "shopOrders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (userId.equals(StandInServer.text(order, "userId")) && StandInServer.text(order, "id").equals(call.text("id"))) {
                        JsonObject detail = order.deepCopy();
                        detail.addProperty("statusString", "1".equals(StandInServer.text(order, "status")) ? "已支付" : "已发货");
                        return detail;
                    }
                }
            }
            throw new StandInServer.Refused(-1, "订单不存在");
        });
        // 积分兑券
        server.on("exchangeGift", call -> {
            JsonObject user = call.user();
            synchronized (store) {
                JsonObject ticket = gift(store, call.text("id"), "1");
                pay(store, user, bp(ticket), "积分兑换" + StandInServer.text(ticket, "name"));
                claimed(ticket, 1);
                JsonArray tickets = PointsEndpoints.list(store, "tickets");
                JsonObject mine = new JsonObject();
                mine.addProperty("code", String.format("%012d", 880000000000L + tickets.size() + 1));
                mine.addProperty("userId", StandInServer.text(user, "userId"));
                mine.addProperty("giftId", StandInServer.text(ticket, "id"));
                mine.addProperty("status", "1");
                tickets.add(mine);
                return orderId(StandInServer.text(mine, "code"));
            }
        });
        // 我的券：1 未使用，2 已使用，3 已过期（有效期已过的未使用券）
        server.on("queryMyGiftList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            JsonArray mine = new JsonArray();
            synchronized (store) {
                JsonArray tickets = PointsEndpoints.list(store, "tickets");
                for (int i = tickets.size() - 1; i >= 0; i--) {
                    JsonObject ticket = tickets.get(i).getAsJsonObject();
                    JsonObject gift = gift(store, StandInServer.text(ticket, "giftId"), null);
                    String status = StandInServer.text(ticket, "status");
                    if ("1".equals(status) && expired(gift)) {
                        status = "3";
                    }
                    if (userId.equals(StandInServer.text(ticket, "userId")) && status.equals(call.text("status"))) {
                        JsonObject info = info(server, gift);
                        info.addProperty("id", StandInServer.text(ticket, "code"));
                        mine.add(info);
                    }
                }
            }
            return PointsEndpoints.page(mine, call);
        });
        // 礼品图片（占位图）
        server.onPath(IMAGES, exchange -> {
            // Every picture URL gets this one bundled gift.png, whatever gift id it names; a live
            // shop serves each gift's own picture.
            try (InputStream in = ShopEndpoints.class.getResourceAsStream("gift.png")) {
                byte[] image = StandInServer.bytes(in);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            }
        });
    }

    /** Takes count points from the user's balance for a purchase: refused when the balance is short. */
    private static void pay(Store store, JsonObject user, int count, String record) throws StandInServer.Refused {
        if (count > PointsEndpoints.balance(user)) {
            throw new StandInServer.Refused(-1, "积分不足，您目前的积分是" + PointsEndpoints.balance(user));
        }
        PointsEndpoints.addPoints(store, user, -count, record, "shop");
    }

    private static JsonObject gift(Store store, String id, String style) throws StandInServer.Refused {
        for (JsonElement gift : store.list("gifts")) {
            JsonObject g = gift.getAsJsonObject();
            if (StandInServer.text(g, "id").equals(id) && (style == null || style.equals(StandInServer.text(g, "style")))) {
                return g;
            }
        }
        throw new StandInServer.Refused(-1, "礼品不存在");
    }

    private static int bp(JsonObject gift) {
        return SettingsEndpoints.number(StandInServer.text(gift, "bp"), 0);
    }

    /** The count of a gift taken ("已领") goes up. */
    private static void claimed(JsonObject gift, int n) {
        gift.addProperty("count", String.valueOf(SettingsEndpoints.number(StandInServer.text(gift, "count"), 0) + n));
    }

    private static boolean expired(JsonObject gift) {
        try {
            return TIME.parse(StandInServer.text(gift, "endDate")).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static String now() {
        return TIME.format(new Date());
    }

    private static String image(StandInServer server, JsonObject gift) {
        return server.baseUrl() + IMAGES + StandInServer.text(gift, "id") + ".png";
    }

    /** A gift as the app reads it (GetGoodsInfoResult): its fields and its pictures' URLs. */
    private static JsonObject info(StandInServer server, JsonObject gift) {
        JsonObject info = gift.deepCopy();
        JsonArray urls = new JsonArray();
        urls.add(image(server, gift));
        info.add("urls", urls);
        return info;
    }

    /** The home's items (ShopHomeItem) for the gifts of a style (all when null). */
    private static JsonArray gifts(StandInServer server, String style) {
        JsonArray items = new JsonArray();
        for (JsonElement gift : server.store.list("gifts")) {
            JsonObject g = gift.getAsJsonObject();
            if (style == null || style.equals(StandInServer.text(g, "style"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", StandInServer.text(g, "id"));
                item.addProperty("des", StandInServer.text(g, "name") + "  " + StandInServer.text(g, "bp") + "积分");
                item.addProperty("imgUrl", image(server, g));
                items.add(item);
            }
        }
        return items;
    }

    /** What an order or exchange answers (ExchangeGiftResult). */
    private static JsonObject orderId(String id) {
        JsonObject result = new JsonObject();
        result.addProperty("orderId", id);
        return result;
    }

    private static JsonObject section(int style, String des, JsonArray items) {
        JsonObject section = new JsonObject();
        section.addProperty("style", style);
        section.addProperty("des", des);
        section.add("items", items);
        return section;
    }

    private static JsonArray items(StandInServer.Call call) {
        return call.body.has("items") && call.body.get("items").isJsonArray() ? call.body.getAsJsonArray("items") : new JsonArray();
    }

    /** A user's cart as the app reads it (CartDataResult): each line with its goods' name, picture and prices. */
    private static JsonArray cart(StandInServer server, String userId) throws StandInServer.Refused {
        JsonArray cart = new JsonArray();
        synchronized (server.store) {
            for (JsonElement l : PointsEndpoints.list(server.store, "carts")) {
                JsonObject line = l.getAsJsonObject();
                if (userId.equals(StandInServer.text(line, "userId"))) {
                    JsonObject goods = gift(server.store, StandInServer.text(line, "goodsId"), "2");
                    JsonObject item = new JsonObject();
                    item.addProperty("goodsId", StandInServer.text(goods, "id"));
                    item.addProperty("goodsName", StandInServer.text(goods, "name"));
                    item.addProperty("imgUrl", image(server, goods));
                    item.addProperty("price", SettingsEndpoints.number(StandInServer.text(goods, "price"), 0));
                    item.addProperty("bp", bp(goods));
                    item.addProperty("qty", line.get("qty").getAsInt());
                    cart.add(item);
                }
            }
        }
        return cart;
    }
}
