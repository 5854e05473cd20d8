package device.card;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.simalliance.openmobileapi.SecureElementCard;

/**
 * Stand-in for the physical transit card (a CPU card in the phone's NFC field, in a wristband or watch, or in
 * the SIM's secure element). One card with state, reached through {@link #transmit(byte[])}: a command APDU in,
 * the response (data + status word) out. It answers what the app's readers send: SELECT by name or by file
 * identifier (DDF1, ADF3), the proprietary C4FE (physical number) / C4FB (transaction counters), READ BINARY /
 * READ RECORD by SFI,
 * GET BALANCE, INITIALIZE / CREDIT FOR LOAD and INITIALIZE / DEBIT FOR PURCHASE. Loads and purchases check
 * their MAC with the keys below (PBOC single-DES MAC with 3DES session keys), change the balance and counters
 * and add a 23-byte record to the application's transaction file (SFI 0x18, newest first, at most 10).
 * A YCT card's ticket application also holds the credit account's risk parameters (SFI 0x19, 18 bytes: expiry
 * date and time, credit loads used and their amount, their count and amount limits), which GET BALANCE with
 * P1 01 answers after the balance; the issuer rewrites them with UPDATE BINARY under secure messaging (CLA 04,
 * a MAC over the command keyed by the card's last GET CHALLENGE).
 * A host that plays the issuer (the stand-in server) computes the MACs with {@link #loadMac2},
 * {@link #purchaseMac1} and {@link #updateMac}.
 */
public class TransitCard implements SecureElementCard {

    /** Lingnan Pass directory (DDF1), ticket application (ADF3), CPU-emulated M1 (ADF1). */
    public static final String DDF1 = "5041592E41505059", ADF3 = "5041592E5449434C", ADF1 = "5041592E4D463158";
    /** National-standard transit application (SSF1) and the YCT user application (SSF2). */
    public static final String SSF1 = "A000000632010105", SSF2 = "5943542E55534552";

    public static final byte[] LOAD_KEY = hex("11111111111111112222222222222222");
    public static final byte[] PURCHASE_KEY = hex("33333333333333334444444444444444");
    public static final byte[] TAC_KEY = hex("55555555555555556666666666666666");
    public static final byte[] UPDATE_KEY = hex("77777777777777778888888888888888");
    /** The credit account's risk parameters in a YCT card's ticket application. */
    public static final int CREDIT_SFI = 0x19;

    /** An application (DF) of the card. */
    public static class Application {
        public final String aid;
        /** File identifier (2 bytes hex) for SELECT by FID, or null. */
        String fid;
        byte[] fci;
        final Map<Integer, byte[]> files = new LinkedHashMap<>();
        final Map<Integer, byte[]> fixedRecords = new LinkedHashMap<>();
        /** SFI 0x18, record 1 = newest. */
        public final List<byte[]> records = new ArrayList<>();
        public boolean purse;
        public int balance;
        public int onlineSeq;
        public int offlineSeq;
        // pending load / purchase (between initialize and credit/debit)
        byte[] sessionKey;
        int pendingAmount;
        byte[] pendingTerminal;
        boolean loadPending, purchasePending;

        Application(String aid) {
            this.aid = aid;
            fci = hex("6F" + len(aid.length() / 2 + 2) + "84" + len(aid.length() / 2) + aid);
        }
    }

    private final Map<String, Application> apps = new LinkedHashMap<>();
    private final byte[] physical;
    private Application current;
    /** The random number of the last GET CHALLENGE, until a secured command uses it. */
    private byte[] challenge;

    /**
     * A Lingnan Pass CPU card (DDF1 + ADF3 with the purse) holding balanceCents, with the application number
     * cityCode(2B)+industry(1B)+logical number(5B), e.g. "5100010012345678".
     */
    public static TransitCard lnt(String applicationNo, int balanceCents) {
        TransitCard card = new TransitCard("0412345678901234" + "01020304");
        Application ddf1 = card.add(DDF1);
        ddf1.fid = "DDF1";
        ddf1.files.put(0x15, hex(pad("4C4E540000000000" + applicationNo + "0000" + "12" + "00000000"
                + "20200101" + "20401231" + "20200101", 88)));
        ddf1.files.put(0x11, new byte[16]);
        Application adf3 = card.add(ADF3);
        adf3.fid = "ADF3";
        adf3.files.put(0x15, hex("4C4E540000000000" + "01" + "01" + "0000000000" + applicationNo.substring(6)
                + "20200101" + "20200101" + "00" + "00" + "0186A0"));
        adf3.files.put(0x11, new byte[16]);
        adf3.fixedRecords.put((8 << 8) | 0x18, new byte[16]);
        adf3.purse = true;
        adf3.balance = balanceCents;
        return card;
    }

    /**
     * A national-standard card (SSF1 only) with the purse and the 10-byte application serial number
     * (20 digits).
     */
    public static TransitCard nation(String serial, int balanceCents) {
        TransitCard card = new TransitCard("0498765432101234" + "01020304");
        card.addNation(serial, "", balanceCents);
        return card;
    }

    /** A YCT card: the Lingnan Pass applications plus SSF1 (FCI names the YCT issuer) and SSF2. */
    public static TransitCard yct(String applicationNo, String serial, int balanceCents) {
        TransitCard card = lnt(applicationNo, balanceCents);
        card.addNation(serial, "9F0C080310487000000000", balanceCents);
        card.add(SSF2);
        // the credit account: valid until 2040-12-31 23:59, nothing used yet, 5 loads and 50 yuan at most
        card.application(ADF3).files.put(CREDIT_SFI, hex("20401231" + "2359" + "0000" + "00000000" + "0005" + "00001388"));
        return card;
    }

    public TransitCard(String physicalHex) {
        this.physical = hex(physicalHex);
    }

    private void addNation(String serial, String issuerData, int balanceCents) {
        Application ssf1 = add(SSF1);
        if (!issuerData.isEmpty()) {
            String a5 = "A5" + len(issuerData.length() / 2) + issuerData;
            ssf1.fci = hex("6F" + len(SSF1.length() / 2 + 2 + a5.length() / 2) + "84" + len(SSF1.length() / 2)
                    + SSF1 + a5);
        }
        ssf1.files.put(0x15, hex("0000000000000000" + "02" + "01" + serial + "20200101" + "20401231" + "0000"));
        ssf1.purse = true;
        ssf1.balance = balanceCents;
    }

    private Application add(String aid) {
        Application app = new Application(aid);
        apps.put(aid, app);
        return app;
    }

    /** The application with this AID (hex), or null. */
    public Application application(String aid) {
        return apps.get(aid);
    }

    /** Takes an application off the card (e.g. a card whose ticket application was never personalised). */
    public void remove(String aid) {
        apps.remove(aid);
    }

    /** Answers one command APDU. */
    @Override
    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = new byte[0];
        int le = 0;
        // ISO 7816-4 also defines a trailing Le after the command data and extended lengths.
        // Neither is read here, so a case-4 command's Le never limits the reply.
        if (apdu.length == 5) {
            le = apdu[4] & 0xFF;
        } else if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            if (apdu.length < 5 + lc) {
                return sw(0x6700);
            }
            data = slice(apdu, 5, lc);
        }
        if (cla == 0xC4 && ins == 0xFE) {
            return ok(physical);
        }
        if (cla == 0xC4 && ins == 0xFB) {
            Application app = current != null && current.purse ? current : firstPurse();
            return ok(hex(len4(app == null ? 0 : app.onlineSeq) + len4(app == null ? 0 : app.offlineSeq)));
        }
        // P2 (first or next occurrence, with or without FCI) is ignored and only a full AID
        // matches. ISO 7816-4 lets P2 choose among these and allows selection by a truncated DF
        // name.
        if (cla == 0x00 && ins == 0xA4 && p1 == 0x04) {
            Application app = apps.get(hexOf(data));
            if (app == null) {
                return sw(0x6A82);
            }
            current = app;
            return ok(app.fci);
        }
        if (cla == 0x00 && ins == 0xA4 && p1 == 0x00 && data.length == 2) {
            for (Application app : apps.values()) {
                if (hexOf(data).equals(app.fid)) {
                    current = app;
                    return ok(app.fci);
                }
            }
            return sw(0x6A82);
        }
        // GET CHALLENGE always answers 4 bytes here, whatever Le asks, where ISO 7816-4 returns as
        // many bytes as Le gives.
        if (cla == 0x00 && ins == 0x84) {
            challenge = random();
            return ok(challenge);
        }
        if (current == null) {
            return sw(0x6985);
        }
        if (cla == 0x04 && ins == 0xD6) {
            return updateBinary(apdu, p1, p2, data);
        }
        if (cla == 0x00 && ins == 0xB0) {
            byte[] file = (p1 & 0x80) != 0 ? current.files.get(p1 & 0x1F) : null;
            if (file == null) {
                return sw(0x6A82);
            }
            int offset = p2, n = le == 0 ? file.length - offset : le;
            if (offset + n > file.length) {
                return sw(0x6B00);
            }
            return ok(slice(file, offset, n));
        }
        if (cla == 0x00 && ins == 0xB2) {
            int sfi = p2 >> 3;
            if (sfi == 0x18) {
                return p1 >= 1 && p1 <= current.records.size() ? ok(current.records.get(p1 - 1)) : sw(0x6A83);
            }
            byte[] rec = current.fixedRecords.get((sfi << 8) | p1);
            return rec == null ? sw(0x6A83) : ok(rec);
        }
        // A wrong class answers 6D00 here too, where ISO 7816-4 reserves 6E00 for a class that is
        // not supported.
        if (cla != 0x80 || !current.purse) {
            return sw(0x6D00);
        }
        if (ins == 0x5C && p1 == 0x01) {
            byte[] credit = current.files.get(CREDIT_SFI);
            return credit == null ? sw(0x6A82) : ok(concat(hex(len8(current.balance)), credit));
        }
        if (ins == 0x5C) {
            return ok(hex(len8(current.balance)));
        }
        if (ins == 0x50 && p1 == 0x00 && data.length == 11) {
            return initializeForLoad(data);
        }
        if (ins == 0x52 && data.length == 11) {
            return creditForLoad(data);
        }
        if (ins == 0x50 && p1 == 0x01 && data.length == 11) {
            return initializeForPurchase(data);
        }
        if (ins == 0x54 && data.length == 15) {
            return debitForPurchase(data);
        }
        return sw(0x6D00);
    }

    /** UPDATE BINARY by SFI with secure messaging: the data's last 4 bytes are the MAC of the rest of the
     * command under the card's last challenge, which it uses up. */
    private byte[] updateBinary(byte[] apdu, int p1, int offset, byte[] data) {
        byte[] file = (p1 & 0x80) != 0 ? current.files.get(p1 & 0x1F) : null;
        if (file == null) {
            return sw(0x6A82);
        }
        byte[] issued = challenge;
        challenge = null;
        if (issued == null || data.length < 4) {
            return sw(0x6985);
        }
        byte[] content = slice(data, 0, data.length - 4);
        if (!hexOf(updateMac(issued, slice(apdu, 0, 5 + content.length))).equals(hexOf(slice(data, content.length, 4)))) {
            return sw(0x6988);
        }
        if (offset + content.length > file.length) {
            return sw(0x6B00);
        }
        System.arraycopy(content, 0, file, offset, content.length);
        return sw(0x9000);
    }

    /** The MAC of a secured command (header with its Lc, then the data without the MAC), keyed by the card's
     * challenge (4 bytes). */
    public static byte[] updateMac(byte[] challenge, byte[] command) {
        return mac(des3(UPDATE_KEY, concat(challenge, new byte[4])), command);
    }

    private byte[] initializeForLoad(byte[] data) {
        Application app = current;
        int amount = (int) toLong(slice(data, 1, 4));
        byte[] random = random();
        app.sessionKey = des3(LOAD_KEY, concat(random, hex(len4(app.onlineSeq)), hex("8000")));
        app.pendingAmount = amount;
        app.pendingTerminal = slice(data, 5, 6);
        app.loadPending = true;
        app.purchasePending = false;
        byte[] mac1 = mac(app.sessionKey, concat(hex(len8(app.balance)), slice(data, 1, 4), hex("02"),
                app.pendingTerminal));
        return ok(concat(hex(len8(app.balance) + len4(app.onlineSeq) + "01" + "00"), random, mac1));
    }

    private byte[] creditForLoad(byte[] data) {
        Application app = current;
        if (!app.loadPending) {
            return sw(0x6985);
        }
        app.loadPending = false;
        byte[] amount = hex(len8(app.pendingAmount));
        byte[] mac2 = mac(app.sessionKey, concat(amount, hex("02"), app.pendingTerminal, slice(data, 0, 7)));
        if (!hexOf(mac2).equals(hexOf(slice(data, 7, 4)))) {
            return sw(0x9302);
        }
        app.balance += app.pendingAmount;
        app.onlineSeq = (app.onlineSeq + 1) & 0xFFFF;
        addRecord(app, app.onlineSeq, amount, "02", app.pendingTerminal, slice(data, 0, 7));
        byte[] tac = mac(tacKey(), concat(hex(len8(app.balance)), hex(len4(app.onlineSeq)), amount, hex("02"),
                app.pendingTerminal, slice(data, 0, 7)));
        return ok(tac);
    }

    private byte[] initializeForPurchase(byte[] data) {
        Application app = current;
        int amount = (int) toLong(slice(data, 1, 4));
        if (amount > app.balance) {
            return sw(0x9401);
        }
        byte[] random = random();
        app.sessionKey = random; // completed with the terminal's counter in debit
        app.pendingAmount = amount;
        app.pendingTerminal = slice(data, 5, 6);
        app.purchasePending = true;
        app.loadPending = false;
        return ok(concat(hex(len8(app.balance) + len4(app.offlineSeq) + "000000" + "01" + "00"), random));
    }

    private byte[] debitForPurchase(byte[] data) {
        Application app = current;
        if (!app.purchasePending) {
            return sw(0x6985);
        }
        app.purchasePending = false;
        byte[] key = des3(PURCHASE_KEY, concat(app.sessionKey, hex(len4(app.offlineSeq)), slice(data, 2, 2)));
        byte[] amount = hex(len8(app.pendingAmount));
        byte[] dateTime = slice(data, 4, 7);
        byte[] mac1 = mac(key, concat(amount, hex("06"), app.pendingTerminal, dateTime));
        if (!hexOf(mac1).equals(hexOf(slice(data, 11, 4)))) {
            return sw(0x9302);
        }
        app.balance -= app.pendingAmount;
        app.offlineSeq = (app.offlineSeq + 1) & 0xFFFF;
        addRecord(app, app.offlineSeq, amount, "06", app.pendingTerminal, dateTime);
        byte[] tac = mac(tacKey(), concat(amount, hex("06"), app.pendingTerminal, slice(data, 0, 4), dateTime));
        return ok(concat(tac, mac(key, amount)));
    }

    /** MAC2 of CREDIT FOR LOAD, from the card's INITIALIZE FOR LOAD reply, the amount (cents) and terminal of
     * the load, and its date+time (7 bytes, YYYYMMDDhhmmss). */
    public static byte[] loadMac2(byte[] initLoadReply, int amountCents, byte[] terminal, byte[] dateTime) {
        byte[] key = des3(LOAD_KEY, concat(slice(initLoadReply, 8, 4), slice(initLoadReply, 4, 2), hex("8000")));
        return mac(key, concat(hex(len8(amountCents)), hex("02"), terminal, dateTime));
    }

    /** MAC1 of DEBIT FOR PURCHASE, from the card's INITIALIZE FOR PURCHASE reply, the terminal's transaction
     * counter (4 bytes), the amount (cents), terminal and date+time (7 bytes). */
    public static byte[] purchaseMac1(byte[] initPurchaseReply, byte[] terminalSeq, int amountCents,
                                      byte[] terminal, byte[] dateTime) {
        byte[] key = des3(PURCHASE_KEY, concat(slice(initPurchaseReply, 11, 4), slice(initPurchaseReply, 4, 2),
                slice(terminalSeq, 2, 2)));
        return mac(key, concat(hex(len8(amountCents)), hex("06"), terminal, dateTime));
    }

    private static void addRecord(Application app, int seq, byte[] amount, String type, byte[] terminal,
                                  byte[] dateTime) {
        app.records.add(0, concat(hex(len4(seq) + "000000"), amount, hex(type), terminal, dateTime));
        while (app.records.size() > 10) {
            app.records.remove(app.records.size() - 1);
        }
    }

    private Application firstPurse() {
        for (Application app : apps.values()) {
            if (app.purse) {
                return app;
            }
        }
        return null;
    }

    private static byte[] tacKey() {
        byte[] k = new byte[8];
        for (int i = 0; i < 8; i++) {
            k[i] = (byte) (TAC_KEY[i] ^ TAC_KEY[i + 8]);
        }
        return k;
    }

    private static byte[] random() {
        byte[] r = new byte[4];
        new java.security.SecureRandom().nextBytes(r);
        return r;
    }

    /** PBOC MAC: 80 00.. padding, zero IV, DES-CBC with an 8-byte key, first 4 bytes. */
    static byte[] mac(byte[] key8, byte[] data) {
        byte[] padded = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = (byte) 0x80;
        byte[] block = new byte[8];
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"));
            for (int i = 0; i < padded.length; i += 8) {
                for (int j = 0; j < 8; j++) {
                    block[j] ^= padded[i + j];
                }
                block = des.doFinal(block);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return slice(block, 0, 4);
    }

    static byte[] des3(byte[] key16, byte[] block8) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(key16, slice(key16, 0, 8)), "DESede"));
            return c.doFinal(block8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] data) {
        return concat(data, new byte[] { (byte) 0x90, 0x00 });
    }

    private static byte[] sw(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] slice(byte[] b, int from, int n) {
        byte[] r = new byte[n];
        System.arraycopy(b, from, r, 0, n);
        return r;
    }

    private static long toLong(byte[] b) {
        long v = 0;
        for (byte x : b) {
            v = (v << 8) | (x & 0xFF);
        }
        return v;
    }

    private static String pad(String hex, int bytes) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < bytes * 2) {
            sb.append('0');
        }
        return sb.toString();
    }

    private static String len(int n) {
        return String.format("%02X", n);
    }

    private static String len4(int n) {
        return String.format("%04X", n & 0xFFFF);
    }

    private static String len8(int n) {
        return String.format("%08X", n);
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
