package com.evvonix.rechargelibrary.bean;

/**
 * 库内 bean 的基类：与 com.raldetix.bean.BaseBean 是同一个（只为可序列化），故直接继承它
 */
public class BaseBean extends com.raldetix.bean.BaseBean {
}
