/*
 * Holds a list of TransactionData rows returned by a transaction data query.
 */
package com.evvonix.rechargelibrary.bean.apiResult.guobiao;

import com.evvonix.rechargelibrary.bean.BaseBean;

import java.util.List;

public class GetTransactionDataResult extends BaseBean {


    public List<TransactionData> list;

    /**
     * It does not extend BaseBean. Each row holds four strings: TT, TF, TIM and BAL.
     */
    public class TransactionData {

        public String TT;
        public String TF;
        public String TIM;
        public String BAL;
    }
}
