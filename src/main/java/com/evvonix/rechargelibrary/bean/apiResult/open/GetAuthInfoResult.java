/*
 * Authorization info: channel code, phone, account and real name, plus an auth flag used for
 * third-party SDKs.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetAuthInfoResult  extends BaseBean {

    public String channel;//0 微信;1 支付宝 5多渠道
    public String phone;
    public String account;
    public String realName;

    //用于三方sdk的字段
    public String isAuth ;//1-已认证；0-未认证
}
