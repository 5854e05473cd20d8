package standin;

import com.evvonix.rechargelibrary.util.buscode.MD5Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldetix.bean.apiParamBean.barCode.TransUpParam;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The bus QR ride code's actions (appsdk/appsdk!*): the cities (getGDCity, the store's "busCities"), the
 * ride code of the signed-in user in a city (getQrcode: a hex string in the layout QrCodeData reads, signed by
 * this server, kept per user in "busCodes"), the user's ride orders (getQrCodeOrder: the store's "busOrders" of
 * status "3", page by page) and overdue orders (getQrCodeFailOrder: status "4" unpaid, "6" paid afterwards), the
 * payment of an overdue order (supplementaryPayment: without a signed agreement for the order's city the user is
 * asked to sign one; with one, the no-password payment is the billing stand-in's and pays nothing, so the order
 * stays unpaid until a test calls Store.markPaid), the no-password payment agreement per user and city
 * (openQrCode, agreementSign, isAgreementSign: "busAgreements", signed only by the payment service, which is not
 * here) and the scanners' ride-record upload (POST /yctapp/gbqr/inner, MD5Util's sign; a record whose ride code
 * this server signed is kept in "busRecords").
 */
class BusCodeEndpoints {

    private static final String KEY = "stand-in bus code key";
    private static final int SIGNED_LENGTH = 536;

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 乘车码城市
        server.on("getGDCity", call -> store.list("busCities"));
        // 乘车码
        server.on("getQrcode", call -> {
            JsonObject user = call.user();
            String cityCode = call.text("cityCode");
            synchronized (store) {
                if (city(store, cityCode) == null) {
                    throw new StandInServer.Refused(-1, "该城市未开通乘车码");
                }
                String code = rideCode(StandInServer.text(user, "userId"), cityCode);
                store.list("busCodes").add(code);
                JsonObject result = new JsonObject();
                result.addProperty("busQRCode", code);
                return result;
            }
        });
        // 乘车订单
        server.on("getQrCodeOrder", call -> {
            JsonArray rides = orders(store, call.user(), "3");
            int offset = SettingsEndpoints.number(call.text("offset"), 10);
            int first = (Math.max(SettingsEndpoints.number(call.text("index"), 0), 1) - 1) * offset;
            JsonArray page = new JsonArray();
            for (int i = first; i < rides.size() && page.size() < offset; i++) {
                page.add(rides.get(i));
            }
            return page;
        });
        // 欠费订单
        server.on("getQrCodeFailOrder", call -> {
            JsonArray overdue = orders(store, call.user(), "4");
            overdue.addAll(orders(store, call.user(), "6"));
            return overdue;
        });
        // 补缴欠费
        server.on("supplementaryPayment", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            synchronized (store) {
                JsonObject order = store.busOrder(call.text("orderId"));
                if (order == null || !userId.equals(StandInServer.text(order, "userId"))) {
                    throw new StandInServer.Refused(-1, "订单不存在");
                }
                String cityCode = StandInServer.text(order, "cityCode");
                JsonObject agreement = agreement(store, userId, cityCode);
                JsonObject result = new JsonObject();
                result.addProperty("cityId", cityCode);
                result.addProperty("isSign", agreement != null && agreement.get("signed").getAsBoolean() ? "1" : "0");
                result.addProperty("isPayment", "6".equals(StandInServer.text(order, "status")) ? "1" : "0");
                return result;
            }
        });
        // 开通乘车码
        server.on("openQrCode", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            synchronized (store) {
                if (city(store, call.text("cityCode")) == null) {
                    throw new StandInServer.Refused(-1, "该城市未开通乘车码");
                }
                if (agreement(store, userId, call.text("cityCode")) == null) {
                    JsonObject agreement = new JsonObject();
                    agreement.addProperty("userId", userId);
                    agreement.addProperty("cityCode", call.text("cityCode"));
                    agreement.addProperty("signed", false);
                    store.list("busAgreements").add(agreement);
                }
                return new JsonObject();
            }
        });
        // 免密支付签约：签约页面在支付服务那边
        server.on("agreementSign", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            synchronized (store) {
                JsonObject agreement = agreement(store, userId, call.text("cityCode"));
                if (agreement == null) {
                    throw new StandInServer.Refused(-1, "请先开通乘车码");
                }
                agreement.addProperty("signType", call.text("signType"));
                JsonObject result = new JsonObject();
                result.addProperty("signMsg", server.baseUrl() + "/agreement?user=" + userId + "&city=" + call.text("cityCode"));
                return result;
            }
        });
        // 签约结果
        server.on("isAgreementSign", call -> {
            JsonObject agreement = agreement(store, StandInServer.text(call.user(), "userId"), call.text("cityCode"));
            if (agreement == null || !agreement.get("signed").getAsBoolean()) {
                throw new StandInServer.Refused(-1, "未签约");
            }
            JsonObject result = new JsonObject();
            result.addProperty("isSuccess", "1");
            return result;
        });
        // 扫码终端上送乘车记录
        server.onPath("/yctapp/gbqr/inner", exchange -> {
            JsonObject reply = new JsonObject();
            try {
                JsonObject request = JsonParser.parseString(StandInServer.read(exchange.getRequestBody())).getAsJsonObject();
                TransUpParam param = new Gson().fromJson(request, TransUpParam.class);
                String sign = param.sign;
                param.sign = null;
                String list = param.iTransList;
                String code = list == null || list.length() < 178 ? ""
                        : list.substring(178, Math.min(list.length(), 178 + 2 * Integer.parseInt(list.substring(174, 178), 16)));
                if (sign == null || !sign.equals(MD5Util.getYctMD5(param))) {
                    reply.addProperty("result_code", "1");
                    reply.addProperty("err_msg", "签名错误");
                } else if (!valid(code)) {
                    reply.addProperty("result_code", "2");
                    reply.addProperty("err_msg", "无效的乘车码");
                } else {
                    JsonObject record = new JsonObject();
                    record.addProperty("userId", Long.parseLong(code.substring(272, 292)) + "");
                    record.addProperty("cityCode", Long.parseLong(code.substring(292, 300)) + "");
                    record.addProperty("terminalNo", list.substring(6, 22));
                    record.addProperty("record", list);
                    store.list("busRecords").add(record);
                    reply.addProperty("result_code", "0");
                    reply.addProperty("err_msg", "");
                }
            } catch (RuntimeException | IllegalAccessException e) {
                reply.addProperty("result_code", "3");
                reply.addProperty("err_msg", "数据格式错误");
            }
            StandInServer.send(exchange, 200, reply.toString());
        });
    }

    /**
     * A ride code in the layout QrCodeData reads (hex, 333 bytes): version, length, the issuer's key (its
     * characters 22-26 the key's expiry, MMyy), pay account, user account (the user id), issuer code (the city),
     * issuer number, account type, single-pay limit, the user's key, authorisation expiry, validity seconds,
     * custom field, the issuer's sign, start time, and this server's sign over all before it.
     */
    static String rideCode(String userId, String cityCode) {
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        String issuerKey = sign("issuer " + cityCode).substring(2, 24) + new SimpleDateFormat("MMyy").format(expiry.getTime());
        issuerKey = (issuerKey + sign("issuer key " + cityCode) + sign("issuer key 2 " + cityCode)).substring(0, 234);
        StringBuilder code = new StringBuilder("01014D").append(issuerKey)
                .append(pad(userId, 32)).append(pad(userId, 20)).append(pad(cityCode, 8)).append("00000001")
                .append("01").append("000C80").append(sign("user " + userId).substring(64))
                .append(new SimpleDateFormat("yyyyMMdd").format(expiry.getTime())).append("003C").append("0100");
        code.append(sign(code.toString()));
        code.append(pad(Long.toHexString(System.currentTimeMillis() / 1000), 8));
        return code.append(sign(code.toString())).toString().toUpperCase();
    }

    /** Whether this server signed a ride code. */
    static boolean valid(String code) {
        return code != null && code.length() == SIGNED_LENGTH + 130
                && sign(code.substring(0, SIGNED_LENGTH)).equalsIgnoreCase(code.substring(SIGNED_LENGTH));
    }

    /** "00" and the HMAC-SHA512 of text under this server's key, 130 hex digits. */
    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            StringBuilder hex = new StringBuilder("00");
            for (byte b : mac.doFinal(text.toUpperCase().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pad(String digits, int length) {
        StringBuilder text = new StringBuilder(digits);
        while (text.length() < length) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    private static JsonObject city(Store store, String cityCode) {
        for (JsonElement city : store.list("busCities")) {
            if (cityCode != null && cityCode.equals(StandInServer.text(city.getAsJsonObject(), "cityCode"))) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's bus orders of one status, newest first, with the words for the status. */
    private static JsonArray orders(Store store, JsonObject user, String status) {
        JsonArray mine = new JsonArray();
        synchronized (store) {
            for (JsonElement item : store.list("busOrders")) {
                JsonObject order = item.getAsJsonObject();
                if (StandInServer.text(user, "userId").equals(StandInServer.text(order, "userId"))
                        && status.equals(StandInServer.text(order, "status"))) {
                    JsonObject row = order.deepCopy();
                    row.addProperty("statusString", "3".equals(status) ? "已支付" : "4".equals(status) ? "扣款失败" : "已补缴");
                    mine.add(row);
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        return newestFirst;
    }

    private static JsonObject agreement(Store store, String userId, String cityCode) {
        synchronized (store) {
            for (JsonElement item : store.list("busAgreements")) {
                JsonObject agreement = item.getAsJsonObject();
                if (userId.equals(StandInServer.text(agreement, "userId"))
                        && String.valueOf(cityCode).equals(StandInServer.text(agreement, "cityCode"))) {
                    return agreement;
                }
            }
        }
        return null;
    }
}
