/*
 * Read-only description of one goods entry: id, name, descriptions, bp, price, count, style, a
 * date range and image URLs.
 */
package com.raldetix.bean.apiResultBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * GetGoodsInfoResult 返回结果
 */
public class GetGoodsInfoResult extends BaseBean {
    private String bp;
    /**
     * Every scalar here, even count and price, is a String, so callers must parse before comparing
     * or computing; a missing value is null rather than 0.
     */
    private String count;
    private String des;
    private String endDate;
    private String id;
    private String name;
    private String price;
    private String startDate;
    private String style;
    private String subDes;
    /**
     * getUrls returns the stored list reference itself, not a copy.
     */
    private List<String> urls;

    public String getBp() {
        return bp;
    }

    public String getCount() {
        return count;
    }

    public String getDes() {
        return des;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStyle() {
        return style;
    }

    public String getSubDes() {
        return subDes;
    }

    public List<String> getUrls() {
        return urls;
    }
}
