/*
 * Holds a paged query for card art info. pageSize and pageNo are ints, so unset values are 0
 * rather than null like the String filters.
 */
package com.evvonix.rechargelibrary.bean.apiParam.open;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class GetCardArtInfoListParam extends BaseBean {
    public String type;
    public String lntCardNo;
    public String cityCode;
    public int pageSize;
    public String suitChannel;
    public String ctp;
    public int pageNo;
    public String cardArtSeriesId;
    public String locale;
}
