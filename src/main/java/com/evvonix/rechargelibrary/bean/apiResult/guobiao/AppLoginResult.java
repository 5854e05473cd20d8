/*
 * Holds a login response: pki and serial strings, plus toreader, which here is a list of strings
 * rather than a single string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class AppLoginResult extends BaseBean {

    public String pki;
    public String serial;
    public List<String> toreader;
}
