/*
 * Holds the card number to relate to the user, set through its setter.
 */
package com.raldetix.bean.apiParamBean;

import com.raldetix.bean.BaseBean;

/**
 * UserCardRelateParam 请求参数
 */
public class UserCardRelateParam extends BaseBean {
    private String cardNum;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
