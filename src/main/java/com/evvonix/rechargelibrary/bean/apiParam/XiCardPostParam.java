/*
 * Holds header and body as two public strings, so any nested JSON like the sample must be turned
 * into text first.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class XiCardPostParam extends BaseBean {
    /**
     * header : {"reqTimestamp":"","reqIMEI":"","reqVersion":5,"reqChannelId":10}
     * body : {"customerCode":"","reqType":"2","domain":"xican"}
     */

    public  String header;
    public  String body;

}
