/*
 * Read-only page data: a description, a style number and a list of ShopHomeItem entries, each with
 * id, image URL, link and description.
 */
package com.raldetix.bean.apiResultBean;

import java.util.List;
import com.raldetix.bean.BaseBean;

/**
 * BpShopHomeResult 返回结果
 */
public class BpShopHomeResult extends BaseBean {
    private String des;
    private List<ShopHomeItem> items;
    /**
     * style is an int, so it reads 0 when absent.
     */
    private int style;

    public String getDes() {
        return des;
    }

    public List<ShopHomeItem> getItems() {
        return items;
    }

    public int getStyle() {
        return style;
    }

    /**
     * A non-static inner class; every ShopHomeItem belongs to an enclosing BpShopHomeResult.
     */
    public class ShopHomeItem extends BaseBean {
        private String des;
        private String id;
        private String imgUrl;
        private String url;

        public String getDes() {
            return des;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
