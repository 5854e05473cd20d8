/*
 * Requests a server-computed APDU command, passing a command type code and a platform description
 * as free text.
 */
package com.evvonix.rechargelibrary.bean.apiParam.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 服务器端计算APDU指令
 */
public class GetAPDUCommandParam extends BaseBean {
    /**
     * commandType : 1
     * platform : 8.0.0 OKJD-Android P
     */

    public String commandType;
    public String platform;
}
