/*
 * Manual driver that opens a Connection to localhost on port 65432, fills in a WalletKeyResponse,
 * sends it and prints whatever message comes back.
 */
package com.ellato.lnt.trans.protocol.test;

import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.PaymentRequest;
import com.ellato.lnt.trans.protocol.WalletKeyResponse;

import java.io.IOException;

public class TestClient {
	public static void main(String[] args) throws IOException {
		String host = "localhost";
		int port = 65432;
		Connection conn = new Connection(host, port);

		PaymentRequest payReq = new PaymentRequest();
		payReq.merchantCode = "1234567890";
		payReq.packageName = "1234567890";
		payReq.packageName = "com.taobao....";
		payReq.signature = "ABCDEF1234567890ABCDEF";
		payReq.orderId = "1234567890";
		payReq.physicalNo = "11223344556677889900";
		payReq.logicalNo = "112233445566";
		WalletKeyResponse wkr = new WalletKeyResponse();

		wkr.respCode = "00";
		wkr.walletKey = new byte[10];
		wkr.walletKey = new byte[] { 1, 2, 3, 4 };
		try {
			// A ParseException is caught and printed here, while IOException is declared on main
			// rather than caught.
			AbstractMessage m = conn.send(wkr);
			System.out.println("----收到:" + m);
			// Keeps the process alive for 50000 ms, that is 50 seconds, after the reply is
			// printed.
			Thread.sleep(50000);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
