/*
 * Result of a complaint query: a page of complaint entries plus a nextPage marker, reached through
 * getters and setters rather than public fields. Each entry is a ChargeComplaint whose values are
 * all strings.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class ChargeComplaintQueryResultLNT extends BaseBean {

    /**
     * Null until set, so callers should check for null before iterating the list.
     */
    private List<ChargeComplaint> complaintArr;
    /**
     * Stored and returned unchanged; this class does not parse it.
     */
    private String nextPage;

    public List<ChargeComplaint> getComplaintArr() {
        return complaintArr;
    }

    public void setComplaintArr(List<ChargeComplaint> complaintArr) {
        this.complaintArr = complaintArr;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * ChargeComplaint is an inner class, not a static one, so each instance is bound to an
     * enclosing ChargeComplaintQueryResultLNT. Code outside the class must create one with
     * outer.new ChargeComplaint().
     */
    public class ChargeComplaint{
        private String orderid;//投诉订单
        private String complaintID;//投诉编号
        private String handleType;//投诉处理方式
        private String dec;//投诉描述
        private String handleTime;//处理时间
        private String state;//处理状态
        private String handleDec;//处理结果描述

        public String getComplaintID() {
            return complaintID;
        }

        public void setComplaintID(String complaintID) {
            this.complaintID = complaintID;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getHandleType() {
            return handleType;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getHandleDec() {
            return handleDec;
        }

        public void setHandleDec(String handleDec) {
            this.handleDec = handleDec;
        }
    }
}
