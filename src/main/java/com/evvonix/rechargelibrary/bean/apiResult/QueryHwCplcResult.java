/*
 * Result holding only a cplc string; QueryOppoCplcResult adds seid and a wallet version code.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QueryHwCplcResult extends BaseBean{
    public String cplc;
}
