/*
 * Declares no fields or methods beyond those inherited from BaseBean.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

public class CountOrderPriceResult extends BaseBean {
}
