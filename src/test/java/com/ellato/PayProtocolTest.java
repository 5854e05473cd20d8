/*
 * Checks that pay platform messages survive encoding with getBytes and decoding with
 * MsgUtil.toMsg. The messageType of each decoded message is checked first. Then its toString text,
 * without the header line, is compared with the original's, so every body field must come back
 * equal.
 */
package com.ellato;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.BlackListResponse;
import com.ellato.lnt.trans.protocol.PaymentRequest;
import com.ellato.util.MsgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pay platform's messages: what one side encodes, the other decodes to the same fields. */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolTest {

    private static String body(AbstractMessage message) {
        // Only the first "Header=" entry is removed, up to but not including its newline, so the
        // body fields still compare one for one.
        return message.toString().replaceFirst("Header=[^\n]*", "");
    }

    private static PaymentRequest paymentRequest() {
        PaymentRequest request = new PaymentRequest();
        request.packageName = "com.raldetix";
        request.signature = "0A1B2C3D4E5F";
        request.physicalNo = "0412345678901234";
        request.logicalNo = "5100010012345678";
        request.walletType = "01";
        request.merchantCode = "M0001";
        request.orderId = "ORDER20240101";
        request.transAmount = "150";
        request.currencyId = "156";
        request.transTime = "20240101083000";
        request.txnType = "01";
        request.version = "1.0";
        request.pageUrl = "http://shop.example/page";
        request.bgUrl = "http://shop.example/notify";
        request.productName = "Metro ticket";
        request.productNum = "1";
        request.productDesc = "Single ride";
        // reserved is empty, so the round trip also covers a zero-length field.
        request.reserved = "";
        request.signMsg = "SIGN";
        return request;
    }

    @Test
    public void messagesRoundTrip() throws Exception {
        PaymentRequest request = paymentRequest();
        AbstractMessage decoded = MsgUtil.toMsg(request.getBytes());
        // toMsg returns an AbstractMessage, and its messageType shows which kind of message was
        // decoded.
        assertEquals(40961, decoded.messageType);
        assertEquals(body(request), body(decoded));

        BlackListResponse response = new BlackListResponse();
        response.respCode = "00";
        response.terminalNo = "112233445566";
        // The byte-array fields carry 4 and 6 bytes, so their lengths are part of what must decode
        // back.
        response.mac = new byte[] { 1, 2, 3, 4 };
        response.walletKey = new byte[] { 5, 6, 7, 8, 9, 10 };
        response.publicKey = new byte[] { 11, 12, 13, 14, 15, 16 };
        decoded = MsgUtil.toMsg(response.getBytes());
        assertEquals(57346, decoded.messageType);
        assertEquals(body(response), body(decoded));
    }

    @Test
    public void aTextFieldOf200CharactersRoundTrips() throws Exception {
        PaymentRequest request = paymentRequest();
        StringBuilder desc = new StringBuilder();
        // Appends the 12-character phrase 17 times, giving 204 characters, then cuts to exactly
        // 200, so the text ends in "Single r".
        while (desc.length() < 200) {
            desc.append("Single ride ");
        }
        request.productDesc = desc.substring(0, 200);

        AbstractMessage decoded = MsgUtil.toMsg(request.getBytes());

        assertEquals(body(request), body(decoded));
    }
}
