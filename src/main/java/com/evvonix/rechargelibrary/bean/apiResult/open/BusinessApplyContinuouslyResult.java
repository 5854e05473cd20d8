/*
 * Second-step response: the session for step three, card number, balance, next step and the
 * commands to send.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

/**
 * 谋福利的第二步返回
 */

public class BusinessApplyContinuouslyResult  extends BaseBean {
    public String session;//用于第三步的session
    public String cardNo;
    public String balance;
    public String nextStep;
    public List<Command> commands;//需要发送的指令
}
