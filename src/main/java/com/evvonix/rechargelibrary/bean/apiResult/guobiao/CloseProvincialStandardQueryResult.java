/*
 * Holds the iwater and swater strings and the isclosed value, which is kept as a string.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CloseProvincialStandardQueryResult extends BaseBean {

    public String iwater;
    public String isclosed;
    public String swater;
}
