package com.evvonix.rechargelibrary.bean;

/**
 * 与 com.raldetix.bean.BaseHeaderBean 是同一个，故直接继承它
 */
public class BaseHeaderBean extends com.raldetix.bean.BaseHeaderBean {
}
