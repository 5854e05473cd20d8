/*
 * Every reply starts as the response whose messageType is one above the request's, with respCode
 * "01", so any request left unmatched is refused. ORDERS is static and is shared by every server
 * in the JVM. A payment compares the amount as decimal text, while a pretreatment parses it as
 * hex: 100 cents must arrive as "64". A consumer request carrying a TAC marks its order -1, and a
 * later payment reply then reports order status "02". Cards are looked up by the last ten
 * characters of logicalNo.
 */
package standin;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.BlackListQueryRequest;
import com.ellato.lnt.trans.protocol.BlackListQueryResponse;
import com.ellato.lnt.trans.protocol.ConsumerRequest;
import com.ellato.lnt.trans.protocol.MessageFactory;
import com.ellato.lnt.trans.protocol.PaymentRequest;
import com.ellato.lnt.trans.protocol.PaymentResponse;
import com.ellato.lnt.trans.protocol.PretreatmentRequest;
import com.ellato.lnt.trans.protocol.PretreatmentResponse;
import com.ellato.util.MsgUtil;
import com.ellato.util.StringUtil;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import device.card.TransitCard;

/**
 * Stand-in for the card company's pay platform of the older card and payment SDK (com.ellato): a request
 * message (8-byte header and body, the SDK's own encoding, read with its MsgUtil) posted to
 * /transaction/doBytes.htm, answered with the matching response message.
 * The blacklist query is answered from the card system: a card it knows (by its logical number) is not on
 * the list and every wallet kind is open; an unknown card is refused (respCode "01").
 * A card payment needs the merchant's order, and there is no merchant here: only a test's own call
 * ({@link #placeOrder}) places one. For a placed order of a known card the platform checks the order
 * (already paid: order status 2), gives the MAC1 of the purchase as the issuer (TransitCard.purchaseMac1)
 * and takes the result (the order is then paid). Every other request (an order nobody placed, the M1 keys,
 * blacklisting) is refused.
 */
public class PayPlatformEndpoints {

    static final String PATH = "/transaction/doBytes.htm";
    /** The platform's terminal for card payments (6 bytes). */
    static final String TERMINAL = "445566778899";
    /** Orders placed by a test: order id to amount (cents); paid ones to -1. */
    private static final Map<String, Integer> ORDERS = new ConcurrentHashMap<>();
    private static int serial;

    /** A test's own call: the merchant places an order of amountCents to be paid by card. */
    public static void placeOrder(String orderId, int amountCents) {
        ORDERS.put(orderId, amountCents);
    }

    static void register(final StandInServer server) {
        server.onPath(PATH, exchange -> {
            byte[] answer;
            try {
                answer = answer(server, MsgUtil.toMsg(StandInServer.bytes(exchange.getRequestBody()))).getBytes();
            } catch (Exception e) {
                StandInServer.send(exchange, 400, "bad message: " + e);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    private static AbstractMessage answer(StandInServer server, AbstractMessage request) throws Exception {
        AbstractMessage response = MessageFactory.getInstance(request.messageType + 1);
        response.getClass().getField("respCode").set(response, "01");
        if (request instanceof BlackListQueryRequest) {
            if (known(server, ((BlackListQueryRequest) request).logicalNo)) {
                BlackListQueryResponse open = (BlackListQueryResponse) response;
                open.respCode = "00";
                open.blackList = "00";
                open.param1 = open.param2 = open.param3 = "00";
            }
        } else if (request instanceof PaymentRequest) {
            PaymentRequest pay = (PaymentRequest) request;
            Integer amount = ORDERS.get(pay.orderId);
            if (amount != null && known(server, pay.logicalNo)
                    && (amount < 0 || String.valueOf(amount).equals(pay.transAmount))) {
                PaymentResponse order = (PaymentResponse) response;
                order.respCode = "00";
                order.platTrans = String.format("%020d", nextSerial());
                order.clientStatus = "00";
                order.orderStatus = amount < 0 ? "02" : "00";
                order.blackList = "00";
                order.terminalNo = TERMINAL;
                order.issueKey = order.historyKey = "FFFFFFFFFFFF";
                order.param1 = order.param2 = order.param3 = "00";
            }
        } else if (request instanceof PretreatmentRequest) {
            PretreatmentRequest purchase = (PretreatmentRequest) request;
            Integer amount = ORDERS.get(purchase.orderId);
            if (amount != null && amount == Integer.parseInt(purchase.transAmount, 16)) {
                PretreatmentResponse mac = (PretreatmentResponse) response;
                String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                mac.respCode = "00";
                mac.terminalSeq = String.format("%08X", nextSerial());
                mac.transDate = dateTime.substring(0, 8);
                mac.transTime = dateTime.substring(8);
                byte[] initReply = StringUtil.hexStringToByteArray(purchase.preBalance + purchase.sequence
                        + purchase.limitOverdraft + purchase.keyVersion + purchase.algorithm + purchase.pseudoRandom);
                mac.mac1 = StringUtil.byteArrayToHexString(TransitCard.purchaseMac1(initReply,
                        StringUtil.hexStringToByteArray(mac.terminalSeq), amount,
                        StringUtil.hexStringToByteArray(purchase.terminalNo), StringUtil.hexStringToByteArray(dateTime)));
                mac.walletKey = StringUtil.hexStringToByteArray("FFFFFFFFFFFF");
                mac.publicKey = StringUtil.hexStringToByteArray("FFFFFFFFFFFF");
            }
        } else if (request instanceof ConsumerRequest) {
            ConsumerRequest result = (ConsumerRequest) request;
            if (ORDERS.containsKey(result.orderId) && result.tac != null) {
                ORDERS.put(result.orderId, -1);
                response.getClass().getField("respCode").set(response, "00");
            }
        }
        return response;
    }

    private static boolean known(StandInServer server, String logicalNo) {
        return logicalNo != null && logicalNo.length() >= 10
                && server.store.issued(logicalNo.substring(logicalNo.length() - 10)) != null;
    }

    private static synchronized int nextSerial() {
        return ++serial;
    }
}
