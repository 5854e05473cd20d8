/*
 * Supplies fixed code-and-label lists for dropdowns. Each call builds a new list, so callers may
 * change it without affecting later calls.
 */
package com.raldetix.enums;

import com.raldetix.bean.Dict;

import java.util.ArrayList;
import java.util.List;

public class CommonEnumInitSpinner {

    public static List<Dict> getTradeType(){
        List<Dict> datas  = new ArrayList<>();
        datas.add(new Dict("1","充值"));
        datas.add(new Dict("2","消费"));
        return datas;
    }

    /**
     * The codes are not consecutive: 03 is absent and the last entry uses -1. Look entries up by
     * code, not by their position in the list.
     */
    public static List<Dict> getOrderStatus(){
        List<Dict> datas  = new ArrayList<>();
        datas.add(new Dict("01","待支付"));
        datas.add(new Dict("02","待充值"));
        datas.add(new Dict("04","已完成"));
        datas.add(new Dict("-1","已退款"));
        return datas;
    }
    /**
     * For sex and education level, each entry uses the same text as both code and label.
     */
    public static List<Dict> getSexStatus(){
        List<Dict> datas  = new ArrayList<>();
        datas.add(new Dict("男","男"));
        datas.add(new Dict("女","女"));
        return datas;
    }

    public static List<Dict> getTeachStatus(){
        List<Dict> datas  = new ArrayList<>();
        datas.add(new Dict("小学","小学"));
        datas.add(new Dict("初中","初中"));
        datas.add(new Dict("高中","高中"));
        datas.add(new Dict("大学","大学"));
        datas.add(new Dict("硕士","硕士"));
        datas.add(new Dict("博士","博士"));
        return datas;
    }
}
