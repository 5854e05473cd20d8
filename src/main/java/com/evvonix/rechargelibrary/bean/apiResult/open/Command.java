package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * 谋福利指令
 */

public class Command extends BaseBean{

    /**
     * An int, so it stays 0 when never set, unlike the String fields.
     */
    public int index;//序号
    public String checker;//用于判断是否成功，0x90不为空，4.0 传 0x9000，3.0 为截取指令返回码最后两个适配判断
    public String command;//指令
    public String result;//指令返回
}
