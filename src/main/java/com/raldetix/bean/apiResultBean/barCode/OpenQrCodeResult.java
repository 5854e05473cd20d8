package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载提交开通结果的类
 */
public class OpenQrCodeResult extends BaseBean {
}
