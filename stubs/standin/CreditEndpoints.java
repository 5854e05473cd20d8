package standin;

import com.evvonix.trans.protocol.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import device.card.TransitCard;

/**
 * The SIM card's credit account (creditcardrecharge!): the store's creditLimits, one per user and SIM card
 * (lcn, the card's 16-digit application number): credit days, amount limit (cents) and count limit, and the
 * account's pay password (MD5). queryCreditUserInfo answers the limits. verifyRechargeAuthority checks the pay
 * password and the card's risk parameters (GET BALANCE P1 01, 22 bytes) with its challenge (4 bytes), then
 * answers the script for the card, keyed by the @SerializedName codes of VerifyRechargeAuthorityResult: step
 * "00" selects the ticket application; step "01" takes the new limits (those given), keeps them and rewrites the
 * card's risk parameters (expiry now plus the credit days, its used count and amount kept, the new limits) with
 * an UPDATE BINARY under the card's challenge, and answers the limit difference (new amount less the old).
 * A higher limit's difference is then a credit top-up on the raw channel (RawChannel, connection type 199):
 * payByCredit is billing and leaves its order unpaid; a paid order's CPULoadInit script is loadInit.
 */
class CreditEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        server.on("creditcardrecharge!queryCreditUserInfo", call -> {
            JsonObject account = account(store, call.user(), call.text("lcn"));
            JsonObject result = new JsonObject();
            synchronized (store) {
                for (String name : new String[]{"days", "amount", "counts"}) {
                    result.addProperty(name, account.get(name).getAsInt());
                }
            }
            return result;
        });
        // paying a top-up order with the credit account is billing: the order stays unpaid (only a test's own
        // Store.markPaid pays it)
        server.on("creditcardrecharge!payByCredit", call -> {
            JsonObject account = account(store, call.user(), call.text("lcn"));
            if (!StandInServer.text(account, "payPassword").equals(call.text("payPassword"))) {
                throw new StandInServer.Refused(-1, "支付密码错误");
            }
            if (store.order(call.text("orderUid")) == null) {
                throw new StandInServer.Refused(-1, "订单不存在");
            }
            throw new StandInServer.Refused(-1, "订单未支付");
        });
        server.on("creditcardrecharge!verifyRechargeAuthority", call -> {
            JsonObject account = account(store, call.user(), call.text("lcn"));
            String risk = call.text("riskParams"), random = call.text("randomNum"), type = call.text("transType");
            if (!StandInServer.text(account, "payPassword").equals(call.text("payPassword"))) {
                throw new StandInServer.Refused(-1, "支付密码错误");
            }
            if (risk == null || !risk.matches("[0-9A-Fa-f]{44}") || random == null || !random.matches("[0-9A-Fa-f]{8}")) {
                throw new StandInServer.Refused(-1, "卡片风控信息不正确");
            }
            JsonObject result = new JsonObject();
            result.addProperty("20", "00");
            result.addProperty("A6", "CR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            if ("00".equals(type)) {
                result.addProperty("A7", 1);
                result.add("A1", script("00A4000002ADF3"));
                return result;
            }
            if (!"01".equals(type)) {
                throw new StandInServer.Refused(-1, "交易类型不正确");
            }
            int days, amount, counts, before;
            synchronized (store) {
                before = account.get("amount").getAsInt();
                for (String name : new String[]{"days", "amount", "counts"}) {
                    int value = SettingsEndpoints.number(call.text(name), account.get(name).getAsInt());
                    if (value <= 0) {
                        throw new StandInServer.Refused(-1, "额度不正确");
                    }
                    account.addProperty(name, value);
                }
                days = account.get("days").getAsInt();
                amount = account.get("amount").getAsInt();
                counts = account.get("counts").getAsInt();
            }
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.DAY_OF_MONTH, days);
            String content = new SimpleDateFormat("yyyyMMddHHmm").format(expiry.getTime())
                    + risk.substring(20, 32) + String.format("%04X%08X", counts, amount);
            String command = "04D6" + String.format("%02X", 0x80 | TransitCard.CREDIT_SFI) + "00"
                    + String.format("%02X", content.length() / 2 + 4) + content;
            byte[] mac = TransitCard.updateMac(StringUtil.hexStringToByteArray(random), StringUtil.hexStringToByteArray(command));
            result.addProperty("A7", 2);
            result.add("A1", script(command + StringUtil.byteArrayToHexString(mac)));
            result.addProperty("amount", String.valueOf(amount - before));
            return result;
        });
    }

    /**
     * A credit top-up's INITIALIZE FOR LOAD script (CPULoadInit of a connection type 199 order): the ticket
     * application selected and its ten transaction records read (the app sends these eleven, then checks the
     * card's risk parameters with verifyRechargeAuthority step "00"), then the INITIALIZE FOR LOAD.
     */
    static String loadInit(String initLoad) {
        String[] apdus = new String[12];
        apdus[0] = "00A40400085041592E5449434C";
        for (int record = 1; record <= 10; record++) {
            apdus[record] = String.format("00B2%02XC400", record);
        }
        apdus[11] = initLoad;
        return RawChannel.toreader(apdus);
    }

    /** The credit account of this user and SIM card, else the refusal. */
    private static JsonObject account(Store store, JsonObject user, String lcn) throws StandInServer.Refused {
        synchronized (store) {
            for (JsonElement item : PointsEndpoints.list(store, "creditLimits")) {
                JsonObject account = item.getAsJsonObject();
                if (StandInServer.text(account, "userId").equals(StandInServer.text(user, "userId"))
                        && StandInServer.text(account, "lcn").equals(lcn)) {
                    return account;
                }
            }
        }
        throw new StandInServer.Refused(-1, "该卡未开通信用支付");
    }

    /** A script of one APDU (hex). */
    private static JsonArray script(String apdu) {
        JsonObject down = new JsonObject();
        down.addProperty("38", 1);
        down.addProperty("39", apdu);
        JsonArray scripts = new JsonArray();
        scripts.add(down);
        return scripts;
    }
}
