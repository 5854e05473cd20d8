package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import device.card.TransitCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards tab's actions. A signed-in user's bound cards (mallusercardrelate!queryUserCard,
 * userCardRelate, unbindUserCard), kept in the Store's "cards" as {userId, id, lcn, unionName}; only a card
 * the card system knows can be bound, once per user. Balance and records by logical card number
 * (mallquery!queryCardBalance, queryCardRecord) are read from that card's state in the card system
 * (Store.issued): its Lingnan Pass purse and its transaction file, newest first.
 */
class CardEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 用户绑定的卡
        server.on("queryUserCard", call -> store.cardsOf(call.user()));
        // 绑定卡片
        server.on("userCardRelate", call -> {
            JsonObject user = call.user();
            String cardNum = call.text("cardNum");
            synchronized (store) {
                if (store.issued(cardNum) == null) {
                    throw new StandInServer.Refused(-1, "卡号不存在，请核对后重新输入");
                }
                for (JsonElement card : store.cardsOf(user)) {
                    if (cardNum.equals(StandInServer.text(card.getAsJsonObject(), "lcn"))) {
                        throw new StandInServer.Refused(-1, "该卡已绑定");
                    }
                }
                JsonObject card = new JsonObject();
                card.addProperty("userId", StandInServer.text(user, "userId"));
                card.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                card.addProperty("lcn", cardNum);
                card.addProperty("unionName", "岭南通");
                store.list("cards").add(card);
                return card;
            }
        });
        // 解绑卡片
        server.on("unbindUserCard", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            String id = call.text("id");
            synchronized (store) {
                JsonArray cards = store.list("cards");
                for (int i = 0; i < cards.size(); i++) {
                    JsonObject card = cards.get(i).getAsJsonObject();
                    if (userId.equals(StandInServer.text(card, "userId")) && id != null
                            && id.equals(StandInServer.text(card, "id"))) {
                        cards.remove(i);
                        JsonObject success = new JsonObject();
                        success.addProperty("success", true);
                        return success;
                    }
                }
            }
            throw new StandInServer.Refused(-1, "未找到该绑定卡片");
        });
        // 余额查询（按卡号）：卡系统里的卡才有结果
        server.on("queryCardBalance", call -> {
            JsonArray results = new JsonArray();
            JsonArray cardNums = call.body.has("cardNums") ? call.body.getAsJsonArray("cardNums") : new JsonArray();
            for (JsonElement cardNum : cardNums) {
                TransitCard card = store.issued(cardNum.getAsString());
                if (card != null) {
                    synchronized (card) {
                        TransitCard.Application purse = card.application(TransitCard.ADF3);
                        JsonObject result = new JsonObject();
                        result.addProperty("logicCardNum", cardNum.getAsString());
                        result.addProperty("balance", yuan(purse.balance));
                        result.addProperty("transTime", purse.records.isEmpty() ? "" : time(purse.records.get(0)));
                        results.add(result);
                    }
                }
            }
            return results;
        });
        // 使用记录（按卡号）：交易类型 01 充值、02 消费；余额为该笔交易后的余额
        server.on("queryCardRecord", call -> {
            JsonArray results = new JsonArray();
            TransitCard card = store.issued(call.text("cardNum"));
            for (Object[] trip : card == null ? new ArrayList<Object[]>() : trips(card)) {
                JsonObject result = new JsonObject();
                result.addProperty("jyDt", (Boolean) trip[0] ? "01" : "02");
                result.addProperty("jyEtim", (String) trip[1]);
                result.addProperty("jyBal", yuan((Integer) trip[2]));
                result.addProperty("jyTf", yuan((Integer) trip[3]));
                results.add(result);
            }
            return results;
        });
    }

    /** A card's trips, newest first: {load (else purchase), yyyyMMddHHmmss, balance after it (cents), amount (cents)}. */
    static List<Object[]> trips(TransitCard card) {
        List<Object[]> trips = new ArrayList<>();
        synchronized (card) {
            TransitCard.Application purse = card.application(TransitCard.ADF3);
            int balance = purse.balance;
            for (byte[] record : purse.records) {
                int amount = (int) number(record, 5, 4);
                boolean load = record[9] == 0x02;
                trips.add(new Object[]{load, time(record), balance, amount});
                balance += load ? -amount : amount;
            }
        }
        return trips;
    }

    /** A record's date and time (its last 7 bytes, BCD): yyyyMMddHHmmss. */
    static String time(byte[] record) {
        StringBuilder text = new StringBuilder();
        for (int i = record.length - 7; i < record.length; i++) {
            text.append(String.format("%02X", record[i]));
        }
        return text.toString();
    }

    static long number(byte[] bytes, int from, int n) {
        long value = 0;
        for (int i = from; i < from + n; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }
}
