package com.garbebex.sharkey.business.interf;

/**
 * 卡片业务
 */
public interface IIccBusiness {

    /**
     * 取余额，单位元；查询失败返回空串
     */
    String getBalance();
}
