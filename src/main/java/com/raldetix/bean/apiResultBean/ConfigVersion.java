/*
 * Keeps configureVer and enumVer as strings; since they are text, comparing two versions needs a
 * parser, as plain string order puts 1.10 before 1.9.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * 配置版本信息
 */

public class ConfigVersion extends BaseBean {


    /**
     * configureVer : 1.2.0
     * enumVer : 1.2.0
     */

    private String configureVer;
    private String enumVer;

    public String getConfigureVer() {
        return configureVer;
    }

    public void setConfigureVer(String configureVer) {
        this.configureVer = configureVer;
    }

    public String getEnumVer() {
        return enumVer;
    }

    public void setEnumVer(String enumVer) {
        this.enumVer = enumVer;
    }
}
