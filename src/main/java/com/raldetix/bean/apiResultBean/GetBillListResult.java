/*
 * Pairs one SummaryInfo with a list of TransDetail records, which are the top-level TransDetail
 * class in the same package. SummaryInfo keeps lcn and transMonth as strings but the totals as
 * double and the count as int, so missing values read as 0.0 or 0. Accessors store and return
 * references unchanged.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

public class GetBillListResult extends BaseBean {
    /**
     * lcn : 313388888888
     * transMonth : 2018-01
     * totalRechargeAmt : 81.0
     * totalPayAmt : 33.25
     * numOfTrans : 7
     */

    private SummaryInfo summaryInfo;
    /**
     * Holds top-level TransDetail objects, whose equals and hashCode use only id, so contains or a
     * HashSet treats records with equal ids as the same.
     */
    private List<TransDetail> transDetail;

    public SummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    public void setSummaryInfo(SummaryInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
    }

    public List<TransDetail> getTransDetail() {
        return transDetail;
    }

    public void setTransDetail(List<TransDetail> transDetail) {
        this.transDetail = transDetail;
    }

    /**
     * Non-static inner class, so an instance in code needs an enclosing GetBillListResult.
     */
    public class SummaryInfo {
        private String lcn;
        private String transMonth;
        private double totalRechargeAmt;
        private double totalPayAmt;
        private int numOfTrans;

        public String getLcn() {
            return lcn;
        }

        public void setLcn(String lcn) {
            this.lcn = lcn;
        }

        public String getTransMonth() {
            return transMonth;
        }

        public void setTransMonth(String transMonth) {
            this.transMonth = transMonth;
        }

        public double getTotalRechargeAmt() {
            return totalRechargeAmt;
        }

        public void setTotalRechargeAmt(double totalRechargeAmt) {
            this.totalRechargeAmt = totalRechargeAmt;
        }

        public double getTotalPayAmt() {
            return totalPayAmt;
        }

        public void setTotalPayAmt(double totalPayAmt) {
            this.totalPayAmt = totalPayAmt;
        }

        public int getNumOfTrans() {
            return numOfTrans;
        }

        public void setNumOfTrans(int numOfTrans) {
            this.numOfTrans = numOfTrans;
        }
    }
}
