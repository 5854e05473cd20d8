/*
 * On registration, each seed order's "monthsAgo" is turned into a yyyyMM prefix on its ordertime
 * and paytime, so this must run before any action reads orders. A bill merges the card's loaded
 * recharges (step "03", not fly-charge) with the purse records whose byte 9 is not 0x02, sorts
 * them newest first, and walks back from the current balance. Each entry shows the balance after
 * it; then a recharge is subtracted and a purchase added to reach the earlier balance. For
 * example, with a balance of 500 and a newest recharge of 200, that entry shows 5.00 and older
 * entries start from 300. Only entries of the asked month are listed, summed and paged. Invoices
 * in "invoices" allow one per card and month, are numbered by their count, and are listed newest
 * first. The PDF path checks the header's token and its sign over the query body before matching
 * the invoice number and code, and pdf writes a one-page file whose xref holds each object's byte
 * offset.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import device.card.TransitCard;

/**
 * E-bill and invoices. A card's monthly e-bill (mallusercardrelate!queryCardBill) is built from the
 * recharge orders loaded onto that card (Store "orders", step "03": 充值) and the purchases in the card's
 * transaction file in the card system (消费), with the balance after each one counted back from the card's
 * balance. Invoices (mallinvoice!...): the months with loaded orders on the user's bound cards, a card and
 * month's bill (its loaded orders' total; none answers -21), the issue (stored per user in "invoices", issued
 * at once, one per card and month), the user's invoice list and each invoice's PDF, made when it is downloaded
 * (a plain GET with the header and body in the query). Seed orders name their month as "monthsAgo" (before
 * the current one) and their "ordertime" as "dd HH:mm:ss" within it.
 */
class InvoiceEndpoints {

    static final String ORDER_TIME = "yyyyMMdd HH:mm:ss";

    static void register(final StandInServer server) {
        final Store store = server.store;
        for (JsonObject order : orders(store, null)) {
            if (order.has("monthsAgo")) {
                Calendar month = Calendar.getInstance();
                month.add(Calendar.MONTH, -order.remove("monthsAgo").getAsInt());
                String time = new SimpleDateFormat("yyyyMM").format(month.getTime()) + StandInServer.text(order, "ordertime");
                order.addProperty("ordertime", time);
                order.addProperty("paytime", time);
            }
        }
        // 电子账单：某卡某月的充值与消费
        server.on("queryCardBill", call -> bill(store, call.text("cardNum"), call.text("transMonth"),
                Math.max(1, number(call, "pageIndex")), Math.max(1, number(call, "pageSize"))));
        // 可开票月份：绑定卡上有充值的月份，近的在前
        server.on("queryMonth", call -> {
            List<String> lcns = new ArrayList<>();
            for (JsonElement card : store.cardsOf(call.user())) {
                lcns.add(StandInServer.text(card.getAsJsonObject(), "lcn"));
            }
            List<String> months = new ArrayList<>();
            for (JsonObject order : orders(store, null)) {
                String month = StandInServer.text(order, "ordertime").substring(0, 6);
                if (lcns.contains(StandInServer.text(order, "logiccardnum")) && !months.contains(month)) {
                    months.add(month);
                }
            }
            months.sort((a, b) -> b.compareTo(a));
            JsonArray answer = new JsonArray();
            months.forEach(answer::add);
            return answer;
        });
        // 生成账单：开票前确认卡号与月份
        server.on("createBill", call -> {
            call.user();
            return success();
        });
        // 账单：当月已圈存充值的合计
        server.on("queryBill", call -> {
            call.user();
            JsonObject item = new JsonObject();
            item.addProperty("firmName", "岭南通充值服务中心");
            item.addProperty("invoiceContent", "交通卡充值");
            item.addProperty("price", yuan(total(store, call.text("cardno"), call.text("month"))));
            JsonArray answer = new JsonArray();
            answer.add(item);
            return answer;
        });
        // 开具发票
        server.on("issueInvoiceRequest", call -> {
            JsonObject user = call.user();
            String cardno = call.text("cardno");
            String month = call.text("month");
            if (call.text("invoiceTitle") == null || call.text("invoiceTitle").isEmpty()) {
                throw new StandInServer.Refused(-1, "请填写发票抬头");
            }
            if ("firm".equals(call.text("buyertype"))
                    && (call.text("taxpayerIdentityNum") == null || call.text("taxpayerIdentityNum").isEmpty())) {
                throw new StandInServer.Refused(-1, "请输入纳税人识别号");
            }
            int cents = total(store, cardno, month);
            synchronized (store) {
                if (!store.data.has("invoices")) {
                    store.data.add("invoices", new JsonArray());
                }
                for (JsonElement e : store.list("invoices")) {
                    JsonObject issued = e.getAsJsonObject();
                    if (cardno.equals(StandInServer.text(issued, "cardno")) && month.equals(StandInServer.text(issued, "date"))) {
                        throw new StandInServer.Refused(-1, "该卡当月发票已开具");
                    }
                }
                JsonObject invoice = new JsonObject();
                invoice.addProperty("userId", StandInServer.text(user, "userId"));
                invoice.addProperty("cardno", cardno);
                invoice.addProperty("date", month);
                invoice.addProperty("invoiceTitle", call.text("invoiceTitle"));
                invoice.addProperty("taxpayerIdentityNum", call.text("taxpayerIdentityNum"));
                invoice.addProperty("price", cents / 100.0);
                invoice.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                invoice.addProperty("status", "2");
                invoice.addProperty("invoiceCode", "144001900111");
                invoice.addProperty("invoiceNo", String.format("%08d", store.list("invoices").size() + 1));
                store.list("invoices").add(invoice);
            }
            return success();
        });
        // 我的发票：新的在前，从 index 起 offset 条
        server.on("queryInvoiceDownList", call -> {
            List<JsonObject> mine = invoices(store, StandInServer.text(call.user(), "userId"));
            int from = Math.min(number(call, "index"), mine.size());
            JsonArray answer = new JsonArray();
            mine.subList(from, Math.min(mine.size(), from + Math.max(0, number(call, "offset")))).forEach(answer::add);
            return answer;
        });
        // 发票 PDF 下载
        server.onPath("/APPMall/mall/mallinvoice!downloadInvoicePdf.action", exchange -> download(store, exchange));
    }

    /** The e-bill's summary and one page of its transactions, newest first. */
    private static JsonObject bill(Store store, String cardNum, String month, int page, int size) throws StandInServer.Refused {
        TransitCard card = store.issued(cardNum);
        if (card == null || month == null) {
            throw new StandInServer.Refused(-1, "卡号不存在，请核对后重新输入");
        }
        List<String[]> trans = new ArrayList<>(); // {time yyyyMMddHHmmss, jyDt, cents, id}
        for (JsonObject order : orders(store, cardNum)) {
            trans.add(new String[]{StandInServer.text(order, "ordertime").replaceAll("[ :]", ""), "01",
                    order.get("chargeamt").getAsString(), StandInServer.text(order, "order")});
        }
        int balance;
        synchronized (card) {
            TransitCard.Application purse = card.application(TransitCard.ADF3);
            balance = purse.balance;
            for (byte[] record : purse.records) {
                if (record[9] != 0x02) {
                    String time = CardEndpoints.time(record);
                    trans.add(new String[]{time, "02", "" + CardEndpoints.number(record, 5, 4),
                            time + CardEndpoints.number(record, 0, 2)});
                }
            }
        }
        trans.sort((a, b) -> b[0].compareTo(a[0]));
        JsonArray details = new JsonArray();
        int recharge = 0, pay = 0;
        for (String[] t : trans) {
            int cents = Integer.parseInt(t[2]);
            if (t[0].startsWith(month)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("id", t[3]);
                detail.addProperty("jyLcn", cardNum);
                detail.addProperty("jyMonth", month);
                detail.addProperty("jyTim", t[0].replaceFirst("(....)(..)(..)(..)(..)(..)", "$1-$2-$3 $4:$5:$6"));
                detail.addProperty("jyDt", t[1]);
                detail.addProperty("jyTf", cents / 100.0);
                detail.addProperty("jyBal", balance / 100.0);
                details.add(detail);
                recharge += "01".equals(t[1]) ? cents : 0;
                pay += "02".equals(t[1]) ? cents : 0;
            }
            balance += "01".equals(t[1]) ? -cents : cents;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("lcn", cardNum);
        summary.addProperty("transMonth", month);
        summary.addProperty("totalRechargeAmt", recharge / 100.0);
        summary.addProperty("totalPayAmt", pay / 100.0);
        summary.addProperty("numOfTrans", details.size());
        JsonArray pageOf = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(details.size(), page * size); i++) {
            pageOf.add(details.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("summaryInfo", summary);
        answer.add("transDetail", pageOf);
        return answer;
    }

    /** The loaded recharge orders (of one card, or of all cards when cardNum is null). */
    private static List<JsonObject> orders(Store store, String cardNum) {
        List<JsonObject> loaded = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.data.has("orders") ? store.list("orders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if ("03".equals(StandInServer.text(order, "step")) && !order.has("flycharge")
                        && (cardNum == null || cardNum.equals(StandInServer.text(order, "logiccardnum")))) {
                    loaded.add(order);
                }
            }
        }
        return loaded;
    }

    /** A card's loaded recharges in a month, in cents; none is refused with -21 (nothing to invoice). */
    private static int total(Store store, String cardno, String month) throws StandInServer.Refused {
        int cents = 0;
        for (JsonObject order : cardno == null ? new ArrayList<JsonObject>() : orders(store, cardno)) {
            if (month != null && StandInServer.text(order, "ordertime").startsWith(month)) {
                cents += order.get("chargeamt").getAsInt();
            }
        }
        if (cents == 0) {
            throw new StandInServer.Refused(-21, "当月没有可开票的充值记录");
        }
        return cents;
    }

    /** A user's invoices, newest first. */
    private static List<JsonObject> invoices(Store store, String userId) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.data.has("invoices") ? store.list("invoices") : new JsonArray()) {
                if (userId.equals(StandInServer.text(e.getAsJsonObject(), "userId"))) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
        }
        return mine;
    }

    /** Answers a signed request of the invoice's owner with its PDF, else 403/404. */
    private static void download(Store store, HttpExchange exchange) throws IOException {
        JsonObject query = new JsonObject();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String header = exchange.getRequestHeaders().getFirst("header");
        String body = query.has("body") ? StandInServer.text(query, "body") : "";
        JsonObject user = header == null ? null : store.userByToken(StandInServer.text(JsonParser.parseString(header).getAsJsonObject(), "token"));
        if (user == null || !StandInServer.signed(body, StandInServer.text(JsonParser.parseString(header).getAsJsonObject(), "sign"))) {
            StandInServer.send(exchange, 403, "not signed in");
            return;
        }
        JsonObject asked = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        for (JsonObject invoice : invoices(store, StandInServer.text(user, "userId"))) {
            if (StandInServer.text(invoice, "invoiceNo").equals(StandInServer.text(asked, "invoiceNo"))
                    && StandInServer.text(invoice, "invoiceCode").equals(StandInServer.text(asked, "invoiceCode"))) {
                byte[] pdf = pdf("Invoice No. " + StandInServer.text(invoice, "invoiceNo"),
                        "Invoice Code " + StandInServer.text(invoice, "invoiceCode"),
                        "Card " + StandInServer.text(invoice, "cardno") + "  Month " + StandInServer.text(invoice, "date"),
                        "Amount CNY " + String.format("%.2f", invoice.get("price").getAsDouble()),
                        "Issued " + StandInServer.text(invoice, "createDate"));
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.sendResponseHeaders(200, pdf.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(pdf);
                }
                return;
            }
        }
        StandInServer.send(exchange, 404, "no such invoice");
    }

    /** A one-page PDF with these lines of text (Helvetica). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 760 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    private static int number(StandInServer.Call call, String name) {
        return call.body.has(name) ? call.body.get(name).getAsInt() : 0;
    }

    private static JsonObject success() {
        JsonObject success = new JsonObject();
        success.addProperty("success", true);
        return success;
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
