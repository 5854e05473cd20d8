/*
 * First-step response: a session passed on to step two, the next step, and the list of commands to
 * send.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

/**
 * 谋福利的第一步返回
 */

public class BusinessApplyFirstResult extends BaseBean {
    public String session;//用于第二步的session
    public String nextStep;
    public List<Command> commands;//需要发送的指令
}
