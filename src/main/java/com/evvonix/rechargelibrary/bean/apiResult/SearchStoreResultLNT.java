/*
 * Declares no fields; any content comes from what BaseBean provides.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class SearchStoreResultLNT extends BaseBean {
}
