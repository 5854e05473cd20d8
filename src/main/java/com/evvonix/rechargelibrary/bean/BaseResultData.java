package com.evvonix.rechargelibrary.bean;

/**
 * 与 com.raldetix.bean.BaseResultData 是同一个，故直接继承它
 */
public class BaseResultData extends com.raldetix.bean.BaseResultData {
}
