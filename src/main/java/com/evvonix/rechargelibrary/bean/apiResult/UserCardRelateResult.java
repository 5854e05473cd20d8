package com.evvonix.rechargelibrary.bean.apiResult;

/**
 * 与 com.raldetix.bean.apiResultBean.UserCardRelateResult 是同一个，故直接继承它
 */
public class UserCardRelateResult extends com.raldetix.bean.apiResultBean.UserCardRelateResult {
}
