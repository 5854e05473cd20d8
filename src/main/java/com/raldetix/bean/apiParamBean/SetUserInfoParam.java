/*
 * Carries the profile fields city, education, header image URL and sex through setters; each is
 * independent, so setting some leaves the others null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * SetUserInfoParam 请求参数
 */
public class SetUserInfoParam extends BaseBean {
    private String city;
    private String education;
    private String headerImgUrl;
    private String sex;

    public void setCity(String city) {
        this.city = city;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
