/*
 * Bundles a feedback text, a title and a phone number through setters; no field is trimmed,
 * checked or given a default, so unset ones stay null.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * FeedbackParam 请求参数
 */
public class FeedbackParam extends BaseBean {
    private String feedback;
    private String phoneNum;
    private String title;

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
