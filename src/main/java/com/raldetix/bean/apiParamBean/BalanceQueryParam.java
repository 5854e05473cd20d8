/*
 * Wraps a list of card numbers for a balance request; the list reference is stored as given, not
 * copied.
 */
package com.raldetix.bean.apiParamBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * BalanceQueryParam 请求参数
 */
public class BalanceQueryParam extends BaseBean {
    private List<String> cardNums;

    public void setCardNums(List<String> cardNums) {
        this.cardNums = cardNums;
    }
}
