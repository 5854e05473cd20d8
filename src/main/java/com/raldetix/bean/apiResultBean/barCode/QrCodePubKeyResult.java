/*
 * A response holding a result code, an error message, paging values and one nested UIIDList with
 * an issuer id, name, flag and five public keys.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载二维码公钥结果的类
 */
public class QrCodePubKeyResult extends BaseBean {
    public String result_code;
    public String err_msg;
    public String oEndFlag;
    public UIIDList oUIIDList;
    public String oUIIDCountPage;
    public String oUIIDTotal;
    public String oUIIDListVer;

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing
     * QrCodePubKeyResult.
     */
    public class UIIDList extends BaseBean {
        public String CardIssuerID;
        public String CardIssuerName;
        public String LocalFlag;
        public String PubKey1;
        public String PubKey2;
        public String PubKey3;
        public String PubKey4;
        public String PubKey5;
    }
}
