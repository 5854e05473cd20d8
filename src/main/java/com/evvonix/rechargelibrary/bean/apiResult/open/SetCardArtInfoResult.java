/*
 * Card-art set response with no fields of its own beyond BaseBean.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class SetCardArtInfoResult extends BaseBean {
}
