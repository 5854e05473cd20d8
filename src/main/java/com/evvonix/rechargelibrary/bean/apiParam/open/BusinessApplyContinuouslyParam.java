/*
 * Requests a follow-up step of a business apply exchange, pairing the session value with
 * currentStep as text and a list of Command objects. The list is stored by reference, so later
 * changes to it show here.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;

import java.util.List;

public class BusinessApplyContinuouslyParam extends BaseBean {

    /**
     * session : 两步操作需要客户端返回这个script
     * commands : [{"classNode":"","method":"","operationType":"0-选取有空间的AID","p2":"","fciData":"wwbb","sCla":"","aid":"A000000632010105","p1":"","sIns":"","moduleName":"","sP1":"","sP2":"","sLc":"","aids":[],"sData":"","expectedResults":[],"le":""}]
     * currentStep : 2
     */

    public String session;
    public String currentStep;
    public List<Command> commands;
}
