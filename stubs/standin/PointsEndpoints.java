/*
 * Handlers change users and the store's lists while holding the store's lock, and list() creates a
 * missing array on first use. Paging takes index as the first row and offset as the row count, so
 * index 20 with offset 10 gives rows 20 to 29. A new address id is the largest existing id plus
 * one. Profile points are earned only when a field goes from empty to filled. A transfer writes
 * one record for each side, the sender's count negative. Uploaded pictures live in a map local to
 * register and are named by count, such as "1.jpg". An upload checks the signature against the
 * "body" part and the session through Call.user(). The multipart reader takes the boundary from
 * Content-Type, and each part's content ends two bytes, the CRLF, before the next boundary marker.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The points account's actions (memberpoints/*) for the signed-in user: delivery addresses
 * (deliveryaddress!queryDeliveryAddressList, !deliveryAddressSubmit with type 1 add, 2 edit,
 * 3 delete; isDefault "1" makes an address the only default), the member's profile
 * (memberinfo!queryMemberInfo, memberpoints!updateUserInfo: the first time a field is filled it
 * earns FILL_BP points), the avatar upload (photo!uploadFile, multipart with the part "file"; the
 * picture is kept in memory and served back under /APPMall/upload/), the area tree
 * (mallconfig!queryParentList, the store's "areas"), the points history
 * (pointchange!queryPointChangeList, newest first; !queryInvitationRecord: its records of kind
 * "invite") and the transfer of points to the user of a phone number (pointchange!bpTransfer).
 * Balances are the users' "totalBp", records the store's "points".
 */
class PointsEndpoints {

    static final int FILL_BP = 10;
    private static final String UPLOADS = "/APPMall/upload/";

    static void register(final StandInServer server) {
        final Store store = server.store;
        final Map<String, byte[]> images = new HashMap<>();

        // 收货地址列表
        server.on("queryDeliveryAddressList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            JsonArray mine = new JsonArray();
            synchronized (store) {
                for (JsonElement address : list(store, "addresses")) {
                    if (userId.equals(StandInServer.text(address.getAsJsonObject(), "userId"))) {
                        mine.add(address);
                    }
                }
            }
            return page(mine, call);
        });
        // 新增、修改、删除收货地址
        server.on("deliveryAddressSubmit", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            String type = call.text("type");
            synchronized (store) {
                JsonArray addresses = list(store, "addresses");
                JsonObject address = null;
                for (JsonElement item : addresses) {
                    JsonObject mine = item.getAsJsonObject();
                    if (userId.equals(StandInServer.text(mine, "userId")) && StandInServer.text(mine, "id").equals(call.text("id"))) {
                        address = mine;
                    }
                }
                if ("3".equals(type) && address != null) {
                    addresses.remove(address);
                    return success();
                }
                if (!"1".equals(type) && address == null) {
                    throw new StandInServer.Refused(-1, "收货地址不存在");
                }
                for (String field : new String[]{"name", "phone", "address"}) {
                    if (empty(call.text(field))) {
                        throw new StandInServer.Refused(-1, "收货信息不完整");
                    }
                }
                if ("1".equals(type)) {
                    address = new JsonObject();
                    address.addProperty("userId", userId);
                    address.addProperty("id", String.valueOf(nextId(store)));
                    addresses.add(address);
                }
                for (String field : new String[]{"name", "phone", "address"}) {
                    address.addProperty(field, call.text(field));
                }
                boolean isDefault = "1".equals(call.text("isDefault"));
                address.addProperty("isDefault", isDefault ? "1" : "0");
                for (JsonElement item : isDefault ? addresses : new JsonArray()) {
                    JsonObject other = item.getAsJsonObject();
                    if (other != address && userId.equals(StandInServer.text(other, "userId"))) {
                        other.addProperty("isDefault", "0");
                    }
                }
            }
            return success();
        });
        // 会员资料与积分
        server.on("queryMemberInfo", call -> {
            JsonObject user = call.user();
            JsonObject info = new JsonObject();
            synchronized (store) {
                for (String field : new String[]{"sex", "education", "city", "headerImgUrl", "level"}) {
                    info.addProperty(field, empty(StandInServer.text(user, field)) ? "" : StandInServer.text(user, field));
                }
                info.addProperty("totalBp", String.valueOf(balance(user)));
                info.addProperty("isSign", "0");
            }
            return info;
        });
        // 修改个人资料（性别、学历、常驻城市、头像）
        server.on("updateUserInfo", call -> {
            JsonObject user = call.user();
            int earned = 0;
            synchronized (store) {
                for (String field : new String[]{"sex", "education", "city", "headerImgUrl"}) {
                    String value = call.text(field);
                    if (empty(value)) {
                        continue;
                    }
                    if (empty(StandInServer.text(user, field))) {
                        earned += FILL_BP;
                        addPoints(store, user, FILL_BP, "完善个人资料", "profile");
                    }
                    user.addProperty(field, value);
                }
                JsonObject result = new JsonObject();
                result.addProperty("bp", String.valueOf(earned));
                result.addProperty("totalBp", String.valueOf(balance(user)));
                return result;
            }
        });
        // 地区树（省、市、区）
        server.on("queryParentList", call -> store.list("areas"));
        // 积分流水
        server.on("queryPointChangeList", call -> page(pointsOf(store, call.user(), null), call));
        // 邀请注册记录
        server.on("queryInvitationRecord", call -> page(pointsOf(store, call.user(), "invite"), call));
        // 积分转赠
        server.on("bpTransfer", call -> {
            JsonObject user = call.user();
            int bp = SettingsEndpoints.number(call.text("bp"), 0);
            if (bp <= 0) {
                throw new StandInServer.Refused(-1, "转赠积分须为正整数");
            }
            synchronized (store) {
                JsonObject receiver = AccountEndpoints.byPhone(store, call.text("phone"));
                if (receiver == null) {
                    throw new StandInServer.Refused(-1, "该手机号未注册");
                }
                if (receiver == user) {
                    throw new StandInServer.Refused(-1, "不能转赠给自己");
                }
                if (bp > balance(user)) {
                    throw new StandInServer.Refused(-1, "积分不足，您目前的积分是" + balance(user));
                }
                addPoints(store, user, -bp, "转赠积分给" + masked(receiver), "transfer");
                addPoints(store, receiver, bp, "获赠积分自" + masked(user), "transfer");
                JsonObject result = new JsonObject();
                result.addProperty("bp", String.valueOf(bp));
                result.addProperty("totalBp", String.valueOf(balance(user)));
                result.addProperty("level", "");
                return result;
            }
        });

        // 头像上传：multipart（"body" 与 "file"），签名与会话同 xUtils 通道
        server.onPath("/APPMall/memberpoints/photo!uploadFile.action", exchange -> {
            JsonObject reply = new JsonObject();
            try {
                Map<String, byte[]> parts = multipart(exchange);
                String body = parts.containsKey("body") ? new String(parts.get("body"), StandardCharsets.UTF_8) : "";
                String header = exchange.getRequestHeaders().getFirst("header");
                JsonObject headerJson = header == null ? new JsonObject() : JsonParser.parseString(header).getAsJsonObject();
                if (!StandInServer.signed(body, StandInServer.text(headerJson, "sign"))) {
                    throw new StandInServer.Refused(-1, "签名错误");
                }
                server.new Call(headerJson, new JsonObject()).user();
                byte[] file = parts.get("file");
                if (file == null || file.length == 0) {
                    throw new StandInServer.Refused(-1, "没有上传文件");
                }
                String name;
                synchronized (images) {
                    name = (images.size() + 1) + ".jpg";
                    images.put(name, file);
                }
                JsonObject data = new JsonObject();
                data.addProperty("filepath", server.baseUrl() + UPLOADS + name);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "成功");
                reply.addProperty("showMsg", false);
                reply.add("data", data);
            } catch (StandInServer.Refused r) {
                reply.addProperty("code", r.code);
                reply.addProperty("msg", r.getMessage());
                reply.addProperty("showMsg", true);
            }
            StandInServer.send(exchange, 200, reply.toString());
        });
        // 上传的图片
        server.onPath(UPLOADS, exchange -> {
            byte[] image;
            synchronized (images) {
                image = images.get(exchange.getRequestURI().getPath().substring(UPLOADS.length()));
            }
            if (image == null) {
                StandInServer.send(exchange, 404, "no such image");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
    }

    /** The page index/offset (10 by default) of items asks for. */
    static JsonArray page(JsonArray items, StandInServer.Call call) {
        int index = SettingsEndpoints.number(call.text("index"), 0);
        int offset = SettingsEndpoints.number(call.text("offset"), 10);
        JsonArray page = new JsonArray();
        for (int i = Math.max(index, 0); i < items.size() && page.size() < offset; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    static JsonArray list(Store store, String name) {
        if (!store.data.has(name)) {
            store.data.add(name, new JsonArray());
        }
        return store.list(name);
    }

    static int balance(JsonObject user) {
        return SettingsEndpoints.number(StandInServer.text(user, "totalBp"), 0);
    }

    /** Changes a user's balance by count and records it in the points history. */
    static void addPoints(Store store, JsonObject user, int count, String record, String kind) {
        user.addProperty("totalBp", String.valueOf(balance(user) + count));
        JsonObject item = new JsonObject();
        item.addProperty("userId", StandInServer.text(user, "userId"));
        item.addProperty("record", record);
        item.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        item.addProperty("count", String.valueOf(count));
        item.addProperty("kind", kind);
        list(store, "points").add(item);
    }

    /** A user's points records (of one kind, or all when kind is null), newest first. */
    private static JsonArray pointsOf(Store store, JsonObject user, String kind) {
        JsonArray mine = new JsonArray();
        synchronized (store) {
            JsonArray all = list(store, "points");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject item = all.get(i).getAsJsonObject();
                if (StandInServer.text(user, "userId").equals(StandInServer.text(item, "userId"))
                        && (kind == null || kind.equals(StandInServer.text(item, "kind")))) {
                    mine.add(item);
                }
            }
        }
        return mine;
    }

    private static int nextId(Store store) {
        int max = 0;
        for (JsonElement address : list(store, "addresses")) {
            max = Math.max(max, SettingsEndpoints.number(StandInServer.text(address.getAsJsonObject(), "id"), 0));
        }
        return max + 1;
    }

    private static String masked(JsonObject user) {
        String phone = StandInServer.text(user, "phone");
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /** The parts of a multipart/form-data request, by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] data = StandInServer.bytes(exchange.getRequestBody());
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, marker, 0);
        while (at >= 0) {
            int start = at + marker.length + 2; // past the boundary line's CRLF
            int next = indexOf(data, marker, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    byte[] content = new byte[Math.max(next - 2 - (headersEnd + 4), 0)];
                    System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                    parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
