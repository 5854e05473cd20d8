/*
 * Read-only profile data: city, education, header image URL, sex, level, sign flag and total bp.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryUserInfoResult 返回结果
 */
public class QueryUserInfoResult extends BaseBean {
    private String city;
    private String education;
    private String headerImgUrl;
    /**
     * isSign and totalBp are Strings, not a boolean or a number, so callers compare text and parse
     * before use; absent values are null.
     */
    private String isSign;
    private String level;
    private String sex;
    private String totalBp;

    public String getCity() {
        return city;
    }

    public String getEducation() {
        return education;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getLevel() {
        return level;
    }

    public String getSex() {
        return sex;
    }

    public String getTotalBp() {
        return totalBp;
    }
}
