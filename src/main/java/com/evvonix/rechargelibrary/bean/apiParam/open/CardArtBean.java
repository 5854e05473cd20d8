/*
 * Holds one card art entry: locale, card number, city code and ctp, as text. It is also the
 * element type of the GetUsingCardArtInfoParam list.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class CardArtBean extends BaseBean{
    /**
     * locale : cn
     * lntCardNo : 1900160001382666
     * cityCode : 0531
     * ctp : 1
     */

    public String locale;
    public String lntCardNo;
    public String cityCode;
    public String ctp;
}
