package com.evvonix.rechargelibrary.bean.apiResult;

import java.util.List;
import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * GetGoodsInfoResult 返回结果
 */
public class GetGoodsInfoResult extends BaseBean {
    private String bp;
    private String endDate;
    private String id;
    private String name;
    private String startDate;
    private List<String> urls;

    public String getBp() {
        return bp;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<String> getUrls() {
        return urls;
    }
}
