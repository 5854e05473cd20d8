/*
 * One feedback entry with its text, reply content, reply time and bp, all Strings exposed only
 * through getters; the reply fields stay null when absent.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * QueryFeedbackListResult 返回结果
 */
public class QueryFeedbackListResult extends BaseBean {
    private String bp;
    private String feedback;
    private String replyContent;
    private String replyTime;

    public String getBp() {
        return bp;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
