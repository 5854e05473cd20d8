package device.card;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the transit card that a phone-maker wallet app (or a watch's companion app) keeps in the phone's
 * secure element: one simulated {@link TransitCard}, read through its APDUs (physical number for the CPLC, the
 * Lingnan Pass ticket application's number, balance and records). The wallet issues a new card (balance 0) when
 * it holds none and the issuer accepts the order, loads a paid top-up order onto it, and deletes the one it holds. The wallet stand-ins in device.wallet answer from it.
 */
public class WalletCard {

    /** A transaction record of the card: date and time (yyyyMMddHHmmss), load or purchase, amount in cents. */
    public static class Record {
        public final String dateTime;
        public final boolean load;
        public final int amount;

        Record(String dateTime, boolean load, int amount) {
            this.dateTime = dateTime;
            this.load = load;
            this.amount = amount;
        }
    }

    /** The card issuer that a wallet asks (as its TSM would) before it issues or loads a card for an order. */
    public interface Issuer {
        /** Whether a paid card-opening order lets one card be issued (each order once). */
        boolean issue(String orderNo);

        /** The cents a paid top-up order of this card loads (each order once), else 0. */
        int load(String orderNo, String cardNo);
    }

    /** The issuer (the stand-in server sets itself here when it starts); none: nothing is issued or loaded. */
    public static Issuer issuer;

    private static final String TERMINAL = "000000000001";

    private final String applicationNo;
    private TransitCard card;

    /** A wallet holding card (its Lingnan Pass application number given), or none (card null). */
    public WalletCard(TransitCard card, String applicationNo) {
        this.card = card;
        this.applicationNo = applicationNo;
    }

    /** Issues a card into the wallet (a new one with balance 0); false when the wallet already holds one. */
    public synchronized boolean issue() {
        return issue(0);
    }

    /** Issues a card holding balance (cents) into the wallet; false when the wallet already holds one. */
    public synchronized boolean issue(int balance) {
        if (card != null) {
            return false;
        }
        card = TransitCard.lnt(applicationNo, balance);
        return true;
    }

    /** Deletes the wallet's card; false when there is none. */
    public synchronized boolean delete() {
        boolean had = card != null;
        card = null;
        return had;
    }

    /** The secure element's CPLC (42 bytes): its serial number is the card's physical number. */
    public synchronized String cplc() {
        String physical = card == null ? "0000000000000000" : send("C4FE000008").substring(0, 16);
        return "4790" + "5040" + "4700" + "8100" + "0000" + "0000" + physical + "00000000000000000000000000000000000000000000";
    }

    /** The logical card number (10 digits), or null when the wallet holds no card. */
    public synchronized String number() {
        if (card == null || !send("00A4040008" + TransitCard.ADF3).endsWith("9000")) {
            return null;
        }
        String file = send("00B0950000");
        return file.endsWith("9000") ? file.substring(30, 40) : null;
    }

    /** The balance in cents (0 with no card). */
    public synchronized int balance() {
        if (number() == null) {
            return 0;
        }
        return Integer.parseInt(send("805C000204").substring(0, 8), 16);
    }

    /** The card's records, newest first. */
    public synchronized List<Record> records() {
        List<Record> records = new ArrayList<>();
        for (int i = 1; number() != null && i <= 10; i++) {
            String rec = send("00B2" + String.format("%02X", i) + "C400");
            if (!rec.endsWith("9000")) {
                break;
            }
            records.add(new Record(rec.substring(32, 46), rec.substring(18, 20).equals("02"),
                    Integer.parseInt(rec.substring(10, 18), 16)));
        }
        return records;
    }

    /**
     * Card info in the wallet's own words: {cardNo, logicCardNo, balance, <records>}, each record {<date>, <type>,
     * <amount>} under the keys given; amounts in yuan or cents; types as load / purchase code.
     */
    public synchronized Map<String, Object> info(boolean yuan, String recordsKey, String dateKey, String typeKey,
                                                 String amountKey, String loadType, String purchaseType) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cardNo", number());
        info.put("logicCardNo", number());
        info.put("balance", amount(balance(), yuan));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Record record : records()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put(dateKey, record.dateTime);
            row.put(typeKey, record.load ? loadType : purchaseType);
            row.put(amountKey, amount(record.amount, yuan));
            rows.add(row);
        }
        info.put(recordsKey, rows);
        return info;
    }

    /** A wallet service's reply: {"resultCode": code, "resultMsg": "", "data": data}. */
    public static String reply(String code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("resultCode", code);
        reply.put("resultMsg", "");
        reply.put("data", data == null ? new LinkedHashMap<>() : data);
        return new Gson().toJson(reply);
    }

    /** The wallet's reply to a card query: the info, or 10201 (no such card) when it holds none. */
    public String cardReply(Map<String, Object> info) {
        return info.get("cardNo") == null ? reply("10201", null) : reply("0", info);
    }

    /** Reply to a CPLC query: {cplc}. */
    public String cplcReply() {
        return reply("0", Collections.singletonMap("cplc", cplc()));
    }

    /** Reply to "may a card be issued": yes (0) while the wallet holds none, else 1. */
    public synchronized String conditionsReply() {
        return reply(number() == null ? "0" : "1", null);
    }

    /**
     * Reply to an issue for an order: the card issued (0), holding the balance the TSM handed over for an absorb
     * order, else new for an order the issuer accepts; 1 when the wallet holds one or the order is refused.
     */
    public synchronized String issueReply(String orderNo) {
        int absorbed = card == null ? device.wallet.Tsm.take(orderNo) : 0;
        boolean issued = absorbed > 0 ? issue(absorbed) : card == null && issuer != null && issuer.issue(orderNo) && issue();
        return reply(issued ? "0" : "1", null);
    }

    /**
     * Reply to a top-up for an order: the order's amount loaded onto the card with the issuer's MAC2 (0), or 1 when
     * the wallet holds no card or the issuer refuses the order.
     */
    public synchronized String loadReply(String orderNo) {
        int cents = number() == null || issuer == null ? 0 : issuer.load(orderNo, number());
        if (cents <= 0) {
            return reply("1", null);
        }
        String init = send("805000020B01" + String.format("%08X", cents) + TERMINAL);
        String dateTime = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        byte[] mac2 = TransitCard.loadMac2(TransitCard.hex(init.substring(0, 32)), cents, TransitCard.hex(TERMINAL),
                TransitCard.hex(dateTime));
        return reply(send("805200000B" + dateTime + TransitCard.hexOf(mac2)).endsWith("9000") ? "0" : "1", null);
    }

    /** Reply to a delete: the card deleted (0), or 10201 when there is none. */
    public String deleteReply() {
        return reply(delete() ? "0" : "10201", null);
    }

    /** Reply to what a wallet does without a card operation (status, pre-issue): 0. */
    public static String okReply() {
        return reply("0", null);
    }

    private static String amount(int cents, boolean yuan) {
        return yuan ? String.format("%d.%02d", cents / 100, cents % 100) : String.valueOf(cents);
    }

    private String send(String apdu) {
        return TransitCard.hexOf(card.transmit(TransitCard.hex(apdu)));
    }
}
