/*
 * Read-only advert data with a link URL, a picture URL and xBannerUrl.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryAdvertListResult 返回结果
 */
public class QueryAdvertListResult extends BaseBean {
    private String linkurl;
    private String picurl;
    private String xBannerUrl;

    public String getLinkurl() {
        return linkurl;
    }

    public String getPicurl() {
        return picurl;
    }

    /**
     * The getter is named getXBannerUrl with a capital X, while the field is xBannerUrl.
     */
    public String getXBannerUrl() {
        return xBannerUrl;
    }
}
