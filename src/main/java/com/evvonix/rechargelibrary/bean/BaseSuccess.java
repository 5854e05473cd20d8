package com.evvonix.rechargelibrary.bean;

/**
 * 与 com.raldetix.bean.BaseSuccess 是同一个，故直接继承它
 */
public class BaseSuccess extends com.raldetix.bean.BaseSuccess {
}
