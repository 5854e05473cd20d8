/*
 * Declares no fields; an instance carries only what BaseBean itself defines.
 */
package com.evvonix.rechargelibrary.bean.apiParam;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetBillListParamLNT extends BaseBean {
}
