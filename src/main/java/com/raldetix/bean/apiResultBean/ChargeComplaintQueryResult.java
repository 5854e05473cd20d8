/*
 * Holds one page of complaint records: complaintArr lists ChargeComplaint entries and nextPage
 * carries the paging value as a string. Each entry keeps seven string values, from complaintID and
 * orderid to handleDec, with plain accessors. The outer accessors pass the list reference straight
 * through, so the object and its caller share one list.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

/**
 * 充值投诉查询结果
 */
public class ChargeComplaintQueryResult extends BaseBean {

    /**
     * complaintArr : [{"complaintID":"1","orderid":"409","handleType":"1","dec":"qqqncjnjncvn","handleTime":"2018-02-27 16:33:57","state":"1","handleDec":""},{"complaintID":"2","orderid":"410","handleType":"1","dec":"kkkbbb","handleTime":"2018-02-27 16:35:30","state":"1","handleDec":""}]
     * nextPage : 1
     */

    private List<ChargeComplaint> complaintArr;
    /**
     * Kept as a string, so a caller comparing or incrementing pages must parse it first.
     */
    private String nextPage;

    /**
     * A non-static inner class, so creating one in code needs an enclosing
     * ChargeComplaintQueryResult, as in outer.new ChargeComplaint().
     */
    public class ChargeComplaint {
        /**
         * complaintID : 1
         * orderid : 409
         * handleType : 1
         * dec : qqqncjnjncvn
         * handleTime : 2018-02-27 16:33:57
         * state : 1
         * handleDec :
         */

        private String complaintID;
        private String orderid;
        private String handleType;
        private String dec;
        private String handleTime;
        private String state;
        private String handleDec;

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

    /**
     * Returns the stored list itself, not a copy, and null if nothing was set; edits through it
     * change this object.
     */
    public List<ChargeComplaint> getComplaintArr() {
        return complaintArr;
    }

    /**
     * Stores the given reference without copying, so later changes to that list show here.
     */
    public void setComplaintArr(List<ChargeComplaint> complaintArr) {
        this.complaintArr = complaintArr;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
