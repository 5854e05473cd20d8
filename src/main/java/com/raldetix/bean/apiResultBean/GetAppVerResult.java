/*
 * Holds version data as public strings, so version codes compare as text: 9 sorts after 10 unless
 * a caller parses them to numbers first.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * 检查app版本
 */
public class GetAppVerResult extends BaseBean {
    public String minVersionCode; // 最低版本号
    public String nextVersionCode; // 紧跟当前版本的下一版本的版本号
    public String nextVersionName; // 下一版本的版本名字
    public String nextVersionUrl; // 下一版本的下载地址
    public String targetVersionCode; // 目标版本号
    public String targetVersionName; // 目标版本名字
    public String targetVersionUrl; // 目标版本下载地址
    public String targetVersionRemark; // 目标版本备注
}
