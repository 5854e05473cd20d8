/*
 * Exposes isBlackList as a string and blackFunction as a string list, both public.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

import java.util.List;

public class CheckBlackListResult extends BaseBean {


    /**
     * isBlackList : 0/1
     * blackFunction : ['01']
     */

    public String isBlackList;
    public List<String> blackFunction;
}
