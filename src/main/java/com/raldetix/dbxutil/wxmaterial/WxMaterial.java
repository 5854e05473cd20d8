/*
 * Maps one material record to the lnt_WeMaterial table through xUtils annotations, and every field
 * is a String. WxMaterialImpl fills instances from API results and saves them. It also reads them
 * back with selector queries that filter and sort on these same columns. Column names come from
 * WxMaterialPo, and for the five spare columns from BasePo, so the annotations and the queries
 * share one set of constants.
 */
package com.raldetix.dbxutil.wxmaterial;

import com.raldetix.bean.BaseBean;
import com.raldetix.dbxutil.BasePo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "lnt_WeMaterial")
public class WxMaterial extends BaseBean {

    /**
     * isId marks this column as the primary key, so saveOrUpdate in WxMaterialImpl updates the row
     * with a matching id instead of adding a second row.
     */
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_ID,isId = true)
    private String id;
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_TITLE)
    private String title;
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_THUMB_URL)
    private String thumb_url;
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_URL)
    private String url;
    // update_time and create_time are stored in each other's named columns
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_CREATE_TIME)
    private String update_time;
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_UPDATE_TIME)
    private String create_time;
    /**
     * WxMaterialImpl filters on this column when the PUBLISH_FLAG search key has a non-empty
     * value.
     */
    @Column(name = WxMaterialPo.TB_WX_MATERIAL_PUBLISH_FLAG)
    private String publish_flag;

    /**
     * These five spare columns take their names from BasePo and have no constants in WxMaterialPo.
     */
    @Column(name = BasePo.TB_EXTRA_FIR)
    private String wxMaterialExtraFirst;
    @Column(name = BasePo.TB_EXTRA_SEC)
    private String wxMaterialExtraSec;
    @Column(name = BasePo.TB_EXTRA_THR)
    private String wxMaterialExtraThr;
    @Column(name = BasePo.TB_EXTRA_FOR)
    private String wxMaterialExtraFor;
    @Column(name = BasePo.TB_EXTRA_FIV)
    private String wxMaterialExtraFiv;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Because of the swapped columns, the descending order WxMaterialImpl applies to the
     * create-time column sorts rows by this value.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Reads the value held under the update-time column.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPublish_flag() {
        return publish_flag;
    }

    public void setPublish_flag(String publish_flag) {
        this.publish_flag = publish_flag;
    }

    public String getWxMaterialExtraFirst() {
        return wxMaterialExtraFirst;
    }

    public void setWxMaterialExtraFirst(String wxMaterialExtraFirst) {
        this.wxMaterialExtraFirst = wxMaterialExtraFirst;
    }

    public String getWxMaterialExtraSec() {
        return wxMaterialExtraSec;
    }

    public void setWxMaterialExtraSec(String wxMaterialExtraSec) {
        this.wxMaterialExtraSec = wxMaterialExtraSec;
    }

    public String getWxMaterialExtraThr() {
        return wxMaterialExtraThr;
    }

    public void setWxMaterialExtraThr(String wxMaterialExtraThr) {
        this.wxMaterialExtraThr = wxMaterialExtraThr;
    }

    public String getWxMaterialExtraFor() {
        return wxMaterialExtraFor;
    }

    public void setWxMaterialExtraFor(String wxMaterialExtraFor) {
        this.wxMaterialExtraFor = wxMaterialExtraFor;
    }

    public String getWxMaterialExtraFiv() {
        return wxMaterialExtraFiv;
    }

    public void setWxMaterialExtraFiv(String wxMaterialExtraFiv) {
        this.wxMaterialExtraFiv = wxMaterialExtraFiv;
    }
}
