/*
 * Holds a paged public-key list response. It carries a result code and error message, total and
 * page counts, a list version, an end flag and a single UIIDList object.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QrCodePubKeyResult extends BaseBean {

    public String result_code;
    public UIIDList oUIIDList;
    public String oUIIDTotal;
    public String oUIIDCountPage;
    public String err_msg;
    public String oUIIDListVer;
    public String oEndFlag;

    /**
     * A non-static inner class holding an issuer's id and name, five PubKey slots and a LocalFlag.
     */
    public class UIIDList extends BaseBean {
        public String CardIssuerID;
        public String CardIssuerName;
        public String PubKey1;
        public String PubKey2;
        public String PubKey3;
        public String PubKey4;
        public String PubKey5;
        public String LocalFlag;
    }
}
