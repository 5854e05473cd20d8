/*
 * Version check result with a minimum version code and two sets of code, name and download link:
 * one called target, which also has a remark, and one called next.
 */
package com.evvonix.rechargelibrary.bean.apiResult;

import com.evvonix.rechargelibrary.bean.BaseBean;

/**
 * Version codes are strings, so comparing them as text would put "10" before "9"; parse them as
 * numbers before comparing.
 */
public class GetAppVerResult extends BaseBean {
    /**             |是                       |最低版本号，配置最老版本号|
     */
     public String minVersionCode;

    /**              |是                       |版本约束循环  |
     */
    public String targetVersionCode;

    /**             |是                       |约束版本名称|
     */
    public String targetVersionName;

    /**             |是                       |约束版本描述|
     */
    public String targetVersionRemark;

    /**             |是                       |约束版本下载链接|
     */
    public String targetVersionUrl;

    /**             |是                       |循环增加版本号|
     */
    public String nextVersionCode;

    /**             |是                       |循环版本名称|
     */
    public String nextVersionName;

    /**             |是                       |循环版本下载链接|
     */
    public String nextVersionUrl;

}
