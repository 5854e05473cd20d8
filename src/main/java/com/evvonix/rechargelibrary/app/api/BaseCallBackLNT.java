package com.evvonix.rechargelibrary.app.api;

import com.raldetix.app.api.BaseCallBack;

/**
 * API请求回调：与 com.raldetix.app.api.BaseCallBack 同形，故直接继承它
 */
public abstract class BaseCallBackLNT extends BaseCallBack {
}
