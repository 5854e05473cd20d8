/*
 * Returns a new WxMaterialImpl on each call, so callers depend only on the WxMaterialDao
 * interface.
 */
package com.raldetix.dbxutil;

import android.content.Context;

import com.raldetix.dbxutil.wxmaterial.WxMaterialDao;
import com.raldetix.dbxutil.wxmaterial.WxMaterialImpl;

public class DaoFactory {

    public static WxMaterialDao getWxMaterialDaoInstance(Context mContext){
    	return new WxMaterialImpl(mContext);
    }

}
