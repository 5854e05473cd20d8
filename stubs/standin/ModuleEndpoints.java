package standin;

import com.evvonix.rechargelibrary.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The serial card reader module's server (module.RecordService): form posts of plain and sign
 * (MD5(MD5(plain + key))) to /lntmodule/AmountRequest (plain: the 16-character sno + a time; the
 * amount of that sno's order in the store's "moduleOrders"), /lntmodule/BlackCheck (plain:
 * "fno=.../lno=.../..."; flag 0F for a logical number in "moduleBlacklist", 00 otherwise) and
 * /lntmodule/ConsumeRecord (plain: a consume record, kept in "moduleRecords"). Replies are
 * '&'-joined with the same signature over them; result 0 when refused.
 */
class ModuleEndpoints {

    static final String PATH = "/lntmodule/";
    /** The module's url_key (lnt_parameter.properties). */
    static final String KEY = "lntmodule";

    static void register(final StandInServer server) {
        server.onPath(PATH, exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : StandInServer.read(exchange.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String plain = form.get("plain");
            String action = exchange.getRequestURI().getPath().substring(PATH.length());
            String reply;
            if (plain == null || !sign(plain).equals(form.get("sign"))) {
                reply = "0&签名错误";
            } else {
                synchronized (server.store) {
                    reply = answer(server.store, action, plain);
                }
            }
            StandInServer.send(exchange, 200, reply + "&" + sign(reply));
        });
    }

    private static String answer(Store store, String action, String plain) {
        if ("AmountRequest".equals(action)) {
            String sno = plain.substring(0, Math.min(16, plain.length()));
            for (JsonElement order : store.list("moduleOrders")) {
                if (sno.equals(StandInServer.text(order.getAsJsonObject(), "sno"))) {
                    return "1&" + sno + "&" + order.getAsJsonObject().get("amount").getAsInt();
                }
            }
            return "0&" + sno + "&0";
        }
        if ("BlackCheck".equals(action)) {
            String lno = "";
            for (String field : plain.split("/")) {
                if (field.startsWith("lno=")) {
                    lno = field.substring(4);
                }
            }
            for (JsonElement black : store.list("moduleBlacklist")) {
                if (lno.equals(black.getAsString())) {
                    return "1&" + lno + "&0F";
                }
            }
            return "1&" + lno + "&00";
        }
        if ("ConsumeRecord".equals(action)) {
            JsonArray records = store.list("moduleRecords");
            records.add(plain);
            return "1&" + records.size();
        }
        return "0&no such action";
    }

    private static String sign(String text) {
        return Util.MD5(Util.MD5(text + KEY));
    }
}
