/*
 * Parses the server's JSON envelope in three shapes. An object as data goes into the caller's
 * class, an array as data goes into a list of that class, and an envelope without data goes into
 * BaseResultData, with its code and showMsg checked.
 */
package com.evvonix.rechargelibrary.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvonix.rechargelibrary.bean.apiResult.UserSyncResult;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

public class BaseDataTest {

    @Test
    public void envelopeDataParsesIntoCallerClassAndList() {
        BaseData<UserSyncResult> one = BaseData.fromJson(
                "{\"code\":0,\"msg\":\"ok\",\"showMsg\":false,\"data\":{\"userId\":\"7\",\"phone\":\"13800000000\"}}",
                UserSyncResult.class);
        assertEquals("7", one.getData().getUserId());
        assertEquals("13800000000", one.getData().getPhone());
        assertEquals("ok", one.getMsg());

        // Here msg is empty and showMsg is absent; the two-item array still parses into items in
        // their JSON order.
        BaseData4List<UserSyncResult> list = BaseData4List.fromJson(
                "{\"code\":0,\"msg\":\"\",\"data\":[{\"userId\":\"1\"},{\"userId\":\"2\"}]}", UserSyncResult.class);
        List<UserSyncResult> items = list.getData();
        assertEquals(2, items.size());
        assertEquals("2", items.get(1).getUserId());

        BaseResultData err = new Gson().fromJson("{\"code\":-3,\"msg\":\"token expired\",\"showMsg\":true}",
                BaseResultData.class);
        assertEquals(-3, err.getCode());
        assertTrue(err.isShowMsg());
    }
}
