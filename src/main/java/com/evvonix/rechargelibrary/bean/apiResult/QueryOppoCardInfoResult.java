/*
 * Card info result that has no metroStatus field and keeps its own list of transaction records.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class QueryOppoCardInfoResult extends BaseBean {

    public String cardNo;
    public String logicCardNo;
    public String validateDate;
    public String balance;
    public boolean isDefault;
    public List<TransRecords> transRecords;

    /**
     * This inner TransRecords shadows the package-level class, so transRecords above holds this
     * inner type.
     */
    public class TransRecords {
        public String transType;

        public String transDate;

        public String transAmount;
    }
}
