/*
 * Bean for one version entry of the version file: an integer version code, a name, change notes
 * and a download path, each with a getter and setter. Unset fields keep 0 or null, so an entry
 * never filled reads as version 0.
 */
package com.raldetix.upgrade;

/**
 * 版本文件（latest.xml）中的最新版本信息
 */
public class Latest {

    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 更新内容，各条以“|”分隔
     */
    private String versionUpdate;
    /**
     * 安装包下载路径（接在版本更新域名之后）
     */
    private String versionDownload;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionUpdate() {
        return versionUpdate;
    }

    public void setVersionUpdate(String versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    public String getVersionDownload() {
        return versionDownload;
    }

    public void setVersionDownload(String versionDownload) {
        this.versionDownload = versionDownload;
    }
}
