package com.raldetix.bean.apiResultBean;

import com.raldetix.dbxutil.wxmaterial.WxMaterial;

/**
 * 微信素材（接口返回）：属性与本地表的 WxMaterial 相同（id、title、thumb_url、url、update_time、
 * create_time、publish_flag），保存时由 WxMaterialImpl 复制为 WxMaterial
 */
public class GetWxMaterialResult extends WxMaterial {
}
