/*
 * Implements WxMaterialDao on the DbManager inherited from BaseDao. insert converts each API
 * result with orderToDb and saves the whole batch in one saveOrUpdate call. getWxMaterialList
 * builds a selector, filters it by publish flag when one is given, then sorts it descending and
 * pages it. Database errors are printed and not rethrown.
 */
package com.raldetix.dbxutil.wxmaterial;

import android.content.Context;

import com.raldetix.bean.apiResultBean.GetWxMaterialResult;
import com.raldetix.dbxutil.BaseDao;
import com.raldetix.util.JavaUtil;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class WxMaterialImpl extends BaseDao implements WxMaterialDao{

    public WxMaterialImpl(Context mContext) { super(mContext); }


    /**
     * 保存素材列表
     * @param voList
     */
    @Override
    public void insert(List<GetWxMaterialResult> voList) {
        // A null list gives an empty list and null items are skipped, so saveOrUpdate always
        // receives a non-null list.
        List<WxMaterial> orderList = orderListToDb(voList);

        try {
            // A failure is only printed, so callers cannot tell whether the rows were saved.
            db.saveOrUpdate(orderList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param searchPara 查询条件可以扩充，使用key分别表示。
     * @param index 总共读取多少条
     * @param count 偏移的位置开始读取
     */
    @Override
    public List<WxMaterial> getWxMaterialList(Map<String, String> searchPara, int index, int count) {

        List<WxMaterial> temp  = null;
        try {
            Selector selector = db.selector(WxMaterial.class);
        // A null map, or an empty PUBLISH_FLAG value, leaves the query unfiltered.
        if(searchPara!=null&&!StringUtilLNP.isEmpty(searchPara.get("PUBLISH_FLAG"))){
                selector.where(WxMaterialPo.TB_WX_MATERIAL_PUBLISH_FLAG, "=", searchPara.get("PUBLISH_FLAG"));
            }
            // index goes to limit and count goes to offset. For example, index 10 and count 20
            // return the 21st to 30th rows in descending order. On a DbException the method
            // returns null.
            temp = selector.orderBy(WxMaterialPo.TB_WX_MATERIAL_CREATE_TIME,true).limit(index).offset(count).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 将接口返回的素材列表转换为数据库对象列表
     * @param voList
     * @return
     */
    private List<WxMaterial> orderListToDb(List<GetWxMaterialResult> voList) {
        List<WxMaterial> poList = new ArrayList<WxMaterial>();
        if (voList == null) {
            return poList;
        }
        for (GetWxMaterialResult order : voList) {
            WxMaterial po = orderToDb(order);
            if (po != null) {
                poList.add(po);
            }

        }
        return poList;
    }

    /**
     * 将接口返回的素材转换为数据库对象
     * @param vo
     * @return
     */
    private WxMaterial orderToDb(GetWxMaterialResult vo) {
        if (vo == null) {
            return null;
        }
        WxMaterial po = null;
        try {
            // po is created before the copy, so a failing copy still returns the partly filled
            // object. Null is returned only when vo is null.
            po = new WxMaterial();
            JavaUtil.copyProperties(vo, po);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return po;
    }



}
