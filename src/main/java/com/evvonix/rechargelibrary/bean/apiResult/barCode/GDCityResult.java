/*
 * Holds one city as a pair of strings, its code and its name.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GDCityResult extends BaseBean {

    public String cityCode;
    public String cityName;
}
