package standin;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.BlackListQueryRequest;
import com.ellato.lnt.trans.protocol.BlackListQueryResponse;
import com.ellato.lnt.trans.protocol.MessageFactory;
import com.ellato.util.MsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the card company's pay platform of the older card and payment SDK (com.ellato): a request
 * message (8-byte header and body, the SDK's own encoding, read with its MsgUtil) posted to
 * /transaction/doBytes.htm, answered with the matching response message. The blacklist query is answered
 * from the card system: a card it knows (by its logical number) is not on the list and every wallet kind is
 * open; an unknown card is refused (respCode "01"). As a billing stand-in it takes no payment: the order
 * check, the keys, the purchase and the blacklisting requests are refused the same way.
 */
class PayPlatformEndpoints {

    static final String PATH = "/transaction/doBytes.htm";

    static void register(final StandInServer server) {
        server.onPath(PATH, exchange -> {
            byte[] answer;
            try {
                AbstractMessage request = MsgUtil.toMsg(bytes(exchange.getRequestBody()));
                AbstractMessage response = MessageFactory.getInstance(request.messageType + 1);
                response.getClass().getField("respCode").set(response, "01");
                if (request instanceof BlackListQueryRequest) {
                    String logicalNo = ((BlackListQueryRequest) request).logicalNo;
                    if (logicalNo != null && logicalNo.length() >= 10
                            && server.store.issued(logicalNo.substring(logicalNo.length() - 10)) != null) {
                        BlackListQueryResponse open = (BlackListQueryResponse) response;
                        open.respCode = "00";
                        open.blackList = "00";
                        open.param1 = open.param2 = open.param3 = "00";
                    }
                }
                answer = response.getBytes();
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

    private static byte[] bytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
