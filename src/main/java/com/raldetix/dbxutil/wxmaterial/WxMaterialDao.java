/*
 * Declares the two operations on stored materials: saving a batch converted from API results, and
 * reading back a filtered, paged list.
 */
package com.raldetix.dbxutil.wxmaterial;

import com.raldetix.bean.apiResultBean.GetWxMaterialResult;

import java.util.List;
import java.util.Map;

public interface WxMaterialDao {
    /**
     * 保存素材列表
     * @param voList
     */
    public void insert(List<GetWxMaterialResult> voList);

    /**
     * 查询素材列表
     * @param searchPara 查询条件
     * @return
     */
    public List<WxMaterial> getWxMaterialList(Map<String,String> searchPara, int page, int pageSize);

}
