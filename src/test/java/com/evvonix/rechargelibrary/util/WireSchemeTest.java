/*
 * Round-trips the raw channel's envelope in both directions. A request is built by hand with the
 * steps of http_post_str and decoded by the server-side AppUtil.deData. A reply made by the
 * server-side AppUtil.enData is decoded by the app's AppUtil.appDeData. TS is one fixed timestamp
 * that both directions feed into their encryption.
 */
package com.evvonix.rechargelibrary.util;

import com.alibaba.fastjson.JSONObject;
import com.raldetix.lnt_kc_xy.AppRequestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The raw channel's wire scheme, in both directions, as LntCzPacketAnalyze (app) and
 * lnt_kc_xy.AppUtil (server side) use it.
 */
@RunWith(RobolectricTestRunner.class)
public class WireSchemeTest {

    private static final String TS = "1434612697992";

    @Test
    public void requestBuiltLikeHttpPostStrDecodesBackToItsFields() throws Exception {
        JSONObject fields = new JSONObject();
        fields.put("platform", "1");
        fields.put("userinfo", "用户13800000000");
        // the steps of LntCzPacketAnalyze.http_post_str
        String data = Util.encrypt(TS, EncryptionUtil.encodeStr(fields.toJSONString()))[3];
        JSONObject outer = new JSONObject();
        outer.put("timestamp", TS);
        outer.put("data", data);
        // The mac is computed over the outer JSON before "mac" is added, keeping the MD5 string
        // from index 24 on, which is the last 8 characters of a 32-character hex digest.
        outer.put("mac", Util.MD5(outer.toJSONString()).substring(24));
        String body = EncryptionUtil.encodeStr(outer.toJSONString());
        // Undoing only the outer encodeStr must not reveal the fields, so the data part is
        // encrypted and not merely encoded.
        assertFalse(EncryptionUtil.decodeStr(body).contains("13800000000"));

        AppRequestModel request = JSONObject.parseObject(EncryptionUtil.decodeStr(body), AppRequestModel.class);
        Map<String, Object> plain = com.raldetix.lnt_kc_xy.AppUtil.deData(request);
        JSONObject back = JSONObject.parseObject(EncryptionUtil.decodeStr((String) plain.get("data")));
        assertEquals("1", back.getString("platform"));
        assertEquals("用户13800000000", back.getString("userinfo"));
    }

    @Test
    public void appDeDataInvertsServerReplyAndFailsUnderAnotherTimestamp() {
        String inner = "{\"pki\":\"0001\",\"toreader\":\"\\\"01050084000004900000\\\"\",\"msg\":\"成功\"}";
        JSONObject reply = JSONObject.parseObject(com.raldetix.lnt_kc_xy.AppUtil.enData(TS, inner, 0, ""));
        String data = reply.getString("data");
        // The reply's data is upper-case hex.
        assertTrue(data.matches("[0-9A-F]+"));
        assertEquals(inner, AppUtil.appDeData(reply.getString("timestamp"), data));
        // The same data under a timestamp one higher decodes to null, so decoding depends on the
        // exact timestamp.
        assertNull(AppUtil.appDeData("1434612697993", data));
    }
}
