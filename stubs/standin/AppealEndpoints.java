package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Customer service. The exception list (complaint!ComplaintQuery on the xUtils channel, type "1"
 * in progress, "2" processed) answers the signed-in user's recharge complaints, the Store's "complaints"
 * that the raw channel's ComplaintSubmit also keeps (status "0" is in progress). Card appeals, kept in the
 * Store's "appeals" per user and card: by card number with contact, phone and description
 * (usercardrelate!userCardRelateComplaint) or by the number an NFC tap read (userCardRelateNFCComplaint);
 * only a card the card system knows (Store.issued) can be appealed. A new appeal is in progress; the list
 * (usercardrelate!queryComplaintList, same types) gives the user's appeals newest first.
 */
class AppealEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 充值异常处理列表
        // (the same action without a type, as the recharge library's complaintQuery sends it: the complaint on
        // one order of the user, one object)
        server.on("ComplaintQuery", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            boolean processed = "2".equals(call.text("type"));
            JsonArray mine = new JsonArray();
            synchronized (store) {
                JsonArray all = store.list("complaints");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject c = all.get(i).getAsJsonObject();
                    if (call.text("type") == null && userId.equals(StandInServer.text(c, "userid"))
                            && StandInServer.text(c, "order") != null && StandInServer.text(c, "order").equals(call.text("orderNumber"))) {
                        return item(c);
                    }
                    if (userId.equals(StandInServer.text(c, "userid")) && processed != "0".equals(StandInServer.text(c, "status"))) {
                        mine.add(item(c));
                    }
                }
            }
            if (call.text("type") == null) {
                throw new StandInServer.Refused(-1, "该订单没有投诉");
            }
            return PointsEndpoints.page(mine, call);
        });
        // 补卡申诉（卡号）
        server.on("userCardRelateComplaint", call -> appeal(store, call, call.text("cardnum"), "1", call.text("remark")));
        // 补卡申诉（贴卡）
        server.on("userCardRelateNFCComplaint", call -> appeal(store, call, call.text("cardNum"), "2", "NFC贴卡申诉"));
        // 申诉查询
        server.on("queryComplaintList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            String handleResult = "2".equals(call.text("type")) ? "0" : "1";
            JsonArray mine = new JsonArray();
            synchronized (store) {
                JsonArray all = PointsEndpoints.list(store, "appeals");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject a = all.get(i).getAsJsonObject();
                    if (userId.equals(StandInServer.text(a, "userId")) && handleResult.equals(StandInServer.text(a, "handleResult"))) {
                        mine.add(a);
                    }
                }
            }
            return PointsEndpoints.page(mine, call);
        });
    }

    private static JsonObject appeal(Store store, StandInServer.Call call, String cardNum, String handleType, String reason)
            throws StandInServer.Refused {
        JsonObject user = call.user();
        if (cardNum == null || store.issued(cardNum) == null) {
            throw new StandInServer.Refused(-1, "卡号不存在，请核对后重新输入");
        }
        JsonObject appeal = new JsonObject();
        appeal.addProperty("userId", StandInServer.text(user, "userId"));
        appeal.addProperty("cardNumber", cardNum);
        appeal.addProperty("contact", call.text("contact"));
        appeal.addProperty("phone", call.text("phone"));
        appeal.addProperty("handleResult", "1");
        appeal.addProperty("handleResultString", "处理中");
        appeal.addProperty("reason", reason);
        appeal.addProperty("handleType", handleType);
        appeal.addProperty("handleReason", "");
        appeal.addProperty("recTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (store) {
            PointsEndpoints.list(store, "appeals").add(appeal);
        }
        return appeal;
    }

    /** A stored complaint as the exception list shows it (amount in yuan; reason "kind,description"). */
    private static JsonObject item(JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("orderNumber", StandInServer.text(c, "norderid"));
        item.addProperty("cardNumber", StandInServer.text(c, "cardnum"));
        item.addProperty("money", SettingsEndpoints.number(StandInServer.text(c, "chargeamt"), 0) / 100.0);
        item.addProperty("reason", ("01".equals(StandInServer.text(c, "type")) ? "充值失败" : "其他") + "," + StandInServer.text(c, "descripts"));
        String handle = StandInServer.text(c, "handletype");
        item.addProperty("handleType", "02".equals(handle) ? "换卡补充" : "05".equals(handle) ? "转线下充值" : "原卡补充");
        item.addProperty("handleResultString", "0".equals(StandInServer.text(c, "status")) ? "处理中" : "已处理");
        item.addProperty("payTime", StandInServer.text(c, "chargetime"));
        item.addProperty("handleReason", StandInServer.text(c, "handlemsg"));
        return item;
    }
}
