package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import device.card.WalletCard;

/**
 * Cards in the phone makers' wallets. The cities where a card can be opened, per wallet vendor
 * (query!getAvailableCity, the store's openCities; all of them when no vendor is named), a city's opening terms (query!getIssueInfo), the pay types
 * (bank!fetchPayTypeList, the store's openPayTypes), and the user's orders (bank!orderSubmit, transType 52 open a
 * card, 51 top up the card logicNo; amounts in yuan, kept in cents): a Store order, unpaid ("01") until a test's
 * Store.markPaid ("02"), which order!orderQuery / getOrdersStatus tell (MocEndpoints, the same channel); the payment board's
 * bank!fetchAlipayCallInfo / fetchWechatPrepayid give an unpaid order's call info for the pay app. The server also
 * plays the issuer the wallets ask (WalletCard.issuer): a paid open order lets a card be issued once, a paid top-up
 * order loads its amount once onto its own card ("03" afterwards). Card art (cardart!): the designs of a card's city
 * (the store's openCardArts, pictures served as the shop's; a city code "80" is any city's) and the user's choice per card (openCardArtChoices).
 */
class OpenEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        server.on("query!getAvailableCity", call -> {
            JsonArray cities = new JsonArray();
            for (JsonElement city : store.list("openCities")) {
                String vendor = call.text("mobileVendor");
                if (vendor == null || vendor.isEmpty()
                        || city.getAsJsonObject().getAsJsonArray("vendors").toString().contains("\"" + vendor + "\"")) {
                    cities.add(city);
                }
            }
            return cities;
        });
        server.on("query!getIssueInfo", call -> city(store, call.text("cardConfigurationId")));
        server.on("bank!fetchPayTypeList", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("status", "0");
            result.add("data", store.list("openPayTypes"));
            return result;
        });
        server.on("bank!orderSubmit", call -> {
            JsonObject user = call.user();
            String type = call.text("transType");
            int cents;
            try {
                cents = (int) Math.round(Double.parseDouble(call.text("transAmt")) * 100);
            } catch (NumberFormatException | NullPointerException e) {
                cents = 0;
            }
            if (cents <= 0 || !("52".equals(type) ? city(store, call.text("cardConfigurationId")) != null
                    : "51".equals(type) && call.text("logicNo") != null)) {
                throw new StandInServer.Refused(-1, "订单信息不正确");
            }
            JsonObject order = store.newOrder(StandInServer.text(user, "userId"), call.text("logicNo"), "", cents);
            order.addProperty("openType", type);
            JsonObject result = new JsonObject();
            result.addProperty("orderNum", StandInServer.text(order, "order"));
            return result;
        });
        // the payment board's call info for the pay app (which pays nothing here: the order stays unpaid)
        server.on("bank!fetchAlipayCallInfo", call -> {
            JsonObject order = unpaid(store, call);
            JsonObject result = new JsonObject();
            result.addProperty("callInfo", "out_trade_no=" + StandInServer.text(order, "order") + "&total_fee=" + StandInServer.text(order, "chargeamt"));
            return result;
        });
        server.on("bank!fetchWechatPrepayid", call -> {
            JsonObject order = unpaid(store, call);
            JsonObject result = new JsonObject();
            result.addProperty("prepayId", "wx" + StandInServer.text(order, "order"));
            return result;
        });
        server.on("cardart!getCardArtInfoList", call -> {
            JsonArray arts = new JsonArray();
            for (JsonElement art : store.list("openCardArts")) {
                String city = StandInServer.text(art.getAsJsonObject(), "cityCode");
                if ("80".equals(call.text("cityCode")) || city.equals(call.text("cityCode"))) {
                    JsonObject shown = art.getAsJsonObject().deepCopy(); // its picture on this server
                    shown.addProperty("cardArtImageUrl", server.baseUrl() + StandInServer.text(shown, "cardArtImageUrl"));
                    arts.add(shown);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalNum", arts.size());
            result.add("cardArtList", arts);
            return result;
        });
        server.on("cardart!setCardArtInfo", call -> {
            JsonObject user = call.user();
            String id = call.text("lntCardArtConfigId");
            for (JsonElement art : store.list("openCardArts")) {
                if (id != null && id.equals(StandInServer.text(art.getAsJsonObject(), "cardArtConfigId"))) {
                    JsonObject choice = new JsonObject();
                    choice.addProperty("userId", StandInServer.text(user, "userId"));
                    choice.addProperty("lntCardNo", call.text("lntCardNo"));
                    choice.addProperty("cardArtConfigId", id);
                    store.list("openCardArtChoices").add(choice);
                    return new JsonObject();
                }
            }
            throw new StandInServer.Refused(-1, "卡版不存在");
        });
        WalletCard.issuer = new WalletCard.Issuer() {
            @Override
            public boolean issue(String orderNo) {
                return use(store, orderNo, "52", null) != null;
            }

            @Override
            public int load(String orderNo, String cardNo) {
                JsonObject order = use(store, orderNo, "51", cardNo);
                return order == null ? 0 : order.get("chargeamt").getAsInt();
            }
        };
    }

    /** The city of this card configuration, else null. */
    private static JsonObject city(Store store, String cardConfigurationId) {
        for (JsonElement city : store.list("openCities")) {
            if (cardConfigurationId != null && cardConfigurationId.equals(StandInServer.text(city.getAsJsonObject(), "cardConfigurationId"))) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user's unpaid order of orderNum, else the refusal. */
    private static JsonObject unpaid(Store store, StandInServer.Call call) throws StandInServer.Refused {
        JsonObject user = call.user();
        JsonObject order = store.order(call.text("orderNum"));
        synchronized (store) {
            if (order == null || !order.has("openType") || !"01".equals(StandInServer.text(order, "step"))
                    || !StandInServer.text(user, "userId").equals(StandInServer.text(order, "userid"))) {
                throw new StandInServer.Refused(-1, "订单不存在或已支付");
            }
            return order;
        }
    }

    /** Marks a paid order of this type (and card, for a top-up) used ("03") and gives it back, else null. */
    private static JsonObject use(Store store, String orderNo, String type, String cardNo) {
        JsonObject order = store.order(orderNo);
        synchronized (store) {
            if (order == null || !type.equals(StandInServer.text(order, "openType")) || !"02".equals(StandInServer.text(order, "step"))
                    || (cardNo != null && !cardNo.equals(StandInServer.text(order, "logiccardnum")))) {
                return null;
            }
            order.addProperty("step", "03");
            return order;
        }
    }
}
