package device.wallet;

import android.os.Bundle;

import com.google.gson.Gson;
import com.meizu.mznfcpay.export.service.IMeizuPayExportService;

import device.card.WalletCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Meizu Pay's bus-card export service (com.meizu.mznfcpay/.export.BusCardExportService): one call,
 * request(request_action + string parameters), whose reply is the JSON {result_code, result_msg, data} under
 * "result" of the out Bundle. It answers from the wallet's card: getCplc the CPLC, getCardInfo the number,
 * balance and records (amounts in cents, type 1 load, 2 purchase, time yyyy-MM-dd HH:mm:ss), issueCard /
 * deleteCard put a card in or take it out; issuing for a paid order (WalletCard.issuer); another action is refused.
 */
public class MeizuPay extends IMeizuPayExportService.Stub {

    private final WalletCard card;

    public MeizuPay(WalletCard card) {
        this.card = card;
    }

    @Override
    public void request(Bundle request, Bundle response) {
        String action = request.getString("request_action", "");
        String code = "1";
        Object data = null;
        if (action.equals("getCplc")) {
            code = "0";
            data = Collections.singletonMap("cplc", card.cplc());
        } else if (action.equals("getCardInfo") && card.number() != null) {
            code = "0";
            data = info();
        } else if (action.equals("getCardInfo")) {
            code = "10201";
        } else if (action.equals("checkIssueConditions")) {
            code = card.number() == null ? "0" : "1";
        } else if (action.equals("issueCard")) {
            code = card.issueReply(request.getString("order_no")).contains("\"resultCode\":\"0\"") ? "0" : "1";
        } else if (action.equals("deleteCard")) {
            code = card.delete() ? "0" : "10201";
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result_code", code);
        result.put("result_msg", "");
        result.put("data", data == null ? new LinkedHashMap<>() : data);
        response.putString("result", new Gson().toJson(result));
    }

    private Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("card_number", card.number());
        info.put("balance", card.balance());
        List<Map<String, String>> trades = new ArrayList<>();
        for (WalletCard.Record record : card.records()) {
            Map<String, String> trade = new LinkedHashMap<>();
            String t = record.dateTime;
            trade.put("transaction_time", t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
                    + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14));
            trade.put("transaction_type", record.load ? "1" : "2");
            trade.put("transaction_amount", String.valueOf(record.amount));
            trades.add(trade);
        }
        info.put("trade_list", trades);
        return info;
    }
}
