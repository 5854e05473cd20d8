package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * @className: GetShiftInfoResult
 * @desc: 获取设备信息
 */
public class GetShiftInfoResult extends BaseBean {
    /**
     * Device info result; all fields are Strings and null until set.
     */
    public String oem_user_id; // 用户ID
    public String cplc; // 用户手机安全单元序列号
    public String mobmod; // 手机型号
    public String rom_type; // ROM类型
    public String rom_version; // ROM版本号
}
