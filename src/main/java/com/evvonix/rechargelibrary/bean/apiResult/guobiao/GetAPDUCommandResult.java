/*
 * Holds toreader as a list of strings, returned by an APDU command request.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class GetAPDUCommandResult extends BaseBean {

    public List<String> toreader;
}
