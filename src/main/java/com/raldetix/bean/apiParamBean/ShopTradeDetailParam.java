/*
 * Describes one page of trade details between a start and end time, narrowed by trade type and an
 * unpaid flag.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * ShopTradeDetailParam 请求参数
 */
public class ShopTradeDetailParam extends BaseBean {
    /**
     * Times are plain Strings, so neither their format nor a start-before-end order is checked
     * here.
     */
    private String endTime;
    private int index;
    private int offset;
    private String startTime;
    /**
     * tradeType and tradeTypeString are separate fields; setting one leaves the other unchanged.
     */
    private String tradeType;
    private String tradeTypeString;
    private String unpaidFlag;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeTypeString(String tradeTypeString) {
        this.tradeTypeString = tradeTypeString;
    }

    public void setUnpaidFlag(String unpaidFlag) {
        this.unpaidFlag = unpaidFlag;
    }
}
