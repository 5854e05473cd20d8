/*
 * Exposes only the file path returned by an upload, read through its getter.
 */
package com.raldetix.bean.apiResultBean;

import com.raldetix.bean.BaseBean;

/**
 * UploadResult 返回结果
 */
public class UploadResult extends BaseBean {
    private String filepath;

    public String getFilepath() {
        return filepath;
    }
}
