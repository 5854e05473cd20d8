/*
 * Pairs an integer type code with a WxMaterial article. Equality and hashing look only at the
 * article, so two beans with different type codes but equal material are equal.
 */
package com.raldetix.bean;

import com.raldetix.dbxutil.wxmaterial.WxMaterial;

public class HomeIndexBean extends BaseBean {
    private int type;
    private WxMaterial wxMaterial;          // 文章内容

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public WxMaterial getWxMaterial() {
        return wxMaterial;
    }

    public void setWxMaterial(WxMaterial wxMaterial) {
        this.wxMaterial = wxMaterial;
    }

    /**
     * type is left out of the hash to stay consistent with equals, which also ignores it.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((wxMaterial == null) ? 0 : wxMaterial.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance never equals a HomeIndexBean.
        if (getClass() != obj.getClass())
            return false;
        HomeIndexBean other = (HomeIndexBean) obj;
        if (wxMaterial == null) {
            if (other.wxMaterial != null)
                return false;
        } else if (!wxMaterial.equals(other.wxMaterial))
            return false;
        return true;
    }
}
