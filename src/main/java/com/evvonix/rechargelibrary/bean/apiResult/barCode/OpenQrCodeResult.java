/*
 * Adds no fields of its own; only what it inherits from BaseBean is available.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class OpenQrCodeResult extends BaseBean {
}
