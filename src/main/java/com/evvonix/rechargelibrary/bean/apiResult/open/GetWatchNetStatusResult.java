/*
 * Response bean holding a list of CardInfo, plus cplc and netStatus as text, all null until set.
 */
package com.evvonix.rechargelibrary.bean.apiResult.open;

import java.util.List;
import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * GetWatchNetStatusResult 返回结果
 */
public class GetWatchNetStatusResult extends BaseBean {
    public List<CardInfo> cardInfo;
    public String cplc;
    public String netStatus;
}
