/*
 * Calls the static helpers of LntCzPacketAnalyze and LNTReData directly. It checks how server
 * "toreader" items and Command lists become card APDUs with their expected status words, how a
 * pay-control reply is read back key by key, and how the order record arrays become a list. The
 * helpers share static arrays in LNTReData (expect_return and the order fields), so each assertion
 * reads them right after the call that fills them.
 */
package com.evvonix.rechargelibrary.util;

import com.alibaba.fastjson.JSONObject;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The rules the raw channel's card commands and replies rest on (LntCzPacketAnalyze, LNTReData).
 */
@RunWith(RobolectricTestRunner.class)
public class PacketRulesTest {

    @Test
    public void toreaderItemsBecomeApdusAndOnlyALeadingClassByteIsSwapped() {
        // "SSLL<apdu><expected SW><2><2>": the SIM path (OMA) sends class C4 as 80, never touching data bytes
        String[] items = LntCzPacketAnalyze.jx_toreader("[\"0105c4fe00000090000000\",\"020780c4c480c4000090000000\"]");
        // Item one splits as 01 | 05 | c4fe000000 | 9000 | 00 | 00, its length 05 giving a
        // five-byte APDU. Item two splits as 02 | 07 | 80c4c480c40000 | 9000 | 00 | 00, whose
        // later c4 bytes are data. Each item's status word lands in expect_return in item order.
        assertArrayEquals(new String[]{"9000", "9000"}, LNTReData.expect_return);
        byte[][] oma = LntCzPacketAnalyze.OMAtore2byte(items);
        assertEquals("80fe000000", LNTReData.formatBytes(oma[0]));
        assertEquals("80c4c480c40000", LNTReData.formatBytes(oma[1]));
        // tore2byte, the other path, keeps the class byte c4 as sent.
        assertEquals("c4fe000000", LNTReData.formatBytes(LntCzPacketAnalyze.tore2byte(items)[0]));

        Command proprietary = new Command();
        proprietary.command = "80FB000000";
        proprietary.checker = "9000";
        Command load = new Command();
        load.command = "805200000B2026121415000080f00001";
        load.checker = "9000";
        // Command lists go the other way. The first command's leading 80 comes out as C4 and the
        // rest in lower case; the load command is only lower-cased. Each checker lands in
        // expect_return.
        assertArrayEquals(new String[]{"C4fb000000", "805200000b2026121415000080f00001"},
                LntCzPacketAnalyze.mocCommandToReader(Arrays.asList(proprietary, load)));
        assertArrayEquals(new String[]{"9000", "9000"}, LNTReData.expect_return);
    }

    @Test
    public void payControlReplyKeepsVersionAndPlatformApart() {
        JSONObject reply = new JSONObject();
        reply.put("status", "0");
        reply.put("platform", "2");
        reply.put("versioncode", "2.1");
        // The reply goes in as the encodeStr form of its JSON, as it would arrive, and json_info
        // then picks single keys out of what PayControl_Query_out returns.
        String out = LntCzPacketAnalyze.PayControl_Query_out(EncryptionUtil.encodeStr(reply.toJSONString()));
        assertEquals("2.1", LntCzPacketAnalyze.json_info(out, "versioncode"));
        assertEquals("2", LntCzPacketAnalyze.json_info(out, "platform"));
    }

    @Test
    public void recordListHoldsEveryOrderNewestLast() {
        // These static arrays are parallel: index i of each belongs to the same order, so all of
        // them are set together before getListItems reads them.
        LNTReData.orderseq = new String[]{"A1", "", "A3"};
        LNTReData.logiccardnum = new String[]{"c1", "c2", "c3"};
        LNTReData.paytime = new String[]{"p1", "p2", "p3"};
        LNTReData.amount = new String[]{"1", "2", "3"};
        LNTReData.operate = new String[]{"o", "o", "o"};
        LNTReData.orderstep = new String[]{"03", "03", "03"};
        LNTReData.ordertime = new String[]{"t1", "t2", "t3"};
        LNTReData.payway = new String[]{"01", "01", "01"};
        List<Map<String, Object>> items = LNTReData.getListItems();
        // The order with an empty orderseq is left out, and the rest come back in reverse index
        // order, A3 before A1.
        assertEquals(2, items.size());
        assertEquals("A3", items.get(0).get("orderseq"));
        assertEquals("3", items.get(0).get("amount"));
        assertEquals("A1", items.get(1).get("orderseq"));
    }
}
