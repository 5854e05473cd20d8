/*
 * Result naming the payment channel, with an optional description of the outcome.
 */
package com.belrero.net.bean.result;

import com.belrero.net.bean.BaseBean;

public class FetchPayWayWithoutSeqResult extends BaseBean {

    public String desc;//String（可选）返回系统处理结果描述
    public String paytype;//String（不为空）支付渠道

}
