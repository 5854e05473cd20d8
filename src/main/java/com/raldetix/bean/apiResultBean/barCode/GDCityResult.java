/*
 * A plain record of four public strings: platform id, city code, city name and app alias.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载获取广东城市返回结果的类
 */
public class GDCityResult extends BaseBean {
    public String platformId;
    public String cityCode;
    public String cityName;
    public String appAlias;
}
