/*
 * Round-trips the old protocol in both directions: an APPLogin request is decoded by
 * EncryptionUtil, split into timestamp and data, and unpacked by AppUtil.deData to its plain
 * fields, while a reply built by AppUtil.enData and encoded comes back through ywfh as its data
 * string.
 */
package com.raldetix.lnt_kc_xy;

import com.alibaba.fastjson.JSONObject;
import com.evvonix.rechargelibrary.util.EncryptionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The old protocol's messages: a request the server decodes, and a server reply the app decodes. */
@RunWith(RobolectricTestRunner.class)
public class LntPayXyTest {

    @Test
    public void requestAndReplyRoundTrip() {
        JSONObject sent = JSONObject.parseObject(EncryptionUtil.decodeStr(Lnt_pay_xy.APPLogin("1", "rider01", "2")));
        AppRequestModel model = new AppRequestModel();
        model.setTimestamp(sent.getString("timestamp"));
        model.setData(sent.getString("data"));
        Map<String, Object> received = AppUtil.deData(model);
        // Platform and type come back as numbers and userinfo as a string, matching the three
        // login arguments.
        assertEquals("{\"platform\":1,\"userinfo\":\"rider01\",\"type\":2}", received.get("data"));

        String reply = EncryptionUtil.encodeStr(AppUtil.enData("1434612697992", "{\"balance\":1234}", 0, ""));
        assertEquals("{\"balance\":1234}", Lnt_pay_xy.ywfh(reply));
    }
}
