/*
 * Holds the base addresses the app builds requests from: the service root, its "/APPMall" subpath,
 * the update root with its latest.xml path, and a download folder on external storage.
 */
package com.raldetix.app;

import android.os.Environment;

import com.evvonix.rechargelibrary.app.DomainLNT;

/**
 * 域名工具类
 */
public class Domain {

	/**
	 * The endpoints in AppApplicationApi are built from this value.
	 */
	public static final String DOMAIN_RALDETIX = DomainLNT.base("https://wupd.transitpass.example:7058");

    /**
     * 图片URL路径基本路径
     */
    public static final String IMAGE_BASE_URL = DOMAIN_RALDETIX+"/APPMall";

    /**
     * 版本更新使用域名
     */
    public static final String DOMAIN_UPDATE = DomainLNT.base("https://www.transitpass.example") + "/Templates/RJT/other";

    /**
     * 版本信息文件链接
     */
    public static final String LATEST_URL = DOMAIN_UPDATE + "/latest.xml";

    /**
     * 下载文件存放路径
     */
    public static final String DOWN_LOAD_SAVE_PATH = Environment.getExternalStorageDirectory()
            .getPath()+ "/transitpass/download/";
	
}
