/*
 * Process-wide shopping cart, kept as a map from goods id to CartGoodsInfo and stored per user as
 * JSON through AppPreferences. getInstance refreshes the context, preferences and GlobalVal on one
 * static instance, and reloads the map from storage when the user id changes; with no user id it
 * starts an empty map. Most mutators change the map and then call saveShopingCart, which writes
 * the whole map under the current user id. cartGoodsInfolist is a snapshot rebuilt from the map,
 * and the check methods sum the lines that are both listed and flagged IsCalc.
 */
package com.raldetix.bean;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.raldetix.bean.apiResultBean.CartDataResult;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.StringUtilLNP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//购物车的单例模式
public class ShoppingCart  extends BaseBean{

    /**
     * Created when the class loads; getInstance always returns this same object, so every caller
     * shares one map.
     */
    private static ShoppingCart instance = new ShoppingCart();

    private Context context;

    //以商品ID为键的购物车商品
    private Map<String,CartGoodsInfo> shopingCarMap;

    //购物车商品列表
    private List<CartGoodsInfo> cartGoodsInfolist;

    //用于获取用户ID
    private GlobalVal gv;

    //用于和本地关联
    private AppPreferences pref;

    //当前购物车所属的用户ID
    private String cartUserId;

    /**
     * Private, so the static instance is the only cart; its fields are filled in by getInstance.
     */
    private ShoppingCart() {

    }

    private ShoppingCart(Context context) {
        super();
        this.context = context;
    }

    /**
     * Call this before any other method: it sets pref and gv, which saveShopingCart needs, and the
     * map, which most methods read without a null check.
     */
    public static ShoppingCart getInstance(Context mcontext){
        instance.context = mcontext;
        instance.pref = new AppPreferences(mcontext);
        instance.gv = GlobalVal.getGlobalVal(mcontext);
        String userId = instance.gv.getUserId();
        // With no user id, each call drops the in-memory map for a fresh empty one, so anonymous
        // items last only until the next getInstance; the list snapshot is not rebuilt here.
        if(StringUtilLNP.isEmpty(userId)){
            instance.shopingCarMap = new HashMap<String, CartGoodsInfo>();
            instance.cartUserId = null;
        }
        if(!StringUtilLNP.isEmpty(userId)){
            // The saved cart for the user is loaded while the map is null or belongs to another
            // user, so a map already in memory for the same user is kept as is.
            if(instance.shopingCarMap==null || !userId.equals(instance.cartUserId)){
                instance.cartUserId = userId;
                Type type  = new TypeToken<Map<String, CartGoodsInfo>>(){}.getType();
                // Loads the JSON stored under this user id, then rebuilds the list snapshot from
                // it straight away.
                instance.shopingCarMap = (Map) GsonUtil.fromGson( instance.pref.getShoppingCart(userId),type);
                instance.cartGoodsMapToList();
            }
        }
        return instance;
    }

    //把map转换list
    public void cartGoodsMapToList(){
        // Always replaces the list with a new one, so a list taken earlier no longer follows the
        // cart; items appear in the map's iteration order.
        cartGoodsInfolist = new ArrayList<>();
        Iterator iter;
        if(!shopingCarMap.isEmpty()){
            iter = shopingCarMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if(entry!=null){
                    cartGoodsInfolist.add((CartGoodsInfo)entry.getValue());
                }
            }
        }
    }


    /**
     * Adds each list item to the existing map under its own goods id. A later item with the same
     * id replaces an earlier one, and map entries absent from the list stay.
     */
    public void cartGoodsListToMap(){
        for(CartGoodsInfo cgi : cartGoodsInfolist){
            shopingCarMap.put(cgi.getGoodsId(),cgi);
        }
    }

    //保存购物车
    public void saveShopingCart(){
        // Serializes the whole map rather than the changed entry, and uses gv's current user id as
        // the key, not cartUserId.
        String shopingCart = GsonUtil.toGson(shopingCarMap);
        // 每一次修改完数据，都需要进行本地存储
        pref.setShoppingCart(gv.getUserId(), shopingCart);
    }

    /**
     * 通过商品ID 和 信息来进行设置
     * @param gid 商品ID
     * @param cgi 购物车商品实体
     */
    public void setGoods(String gid, CartGoodsInfo cgi) {
        // gid is used as the key even if it differs from cgi's own goods id.
        shopingCarMap.put(gid,cgi);
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }

    /**
     * Merges each item under its own goods id and saves once, after the loop.
     */
    public void setGoodsList(List<CartGoodsInfo> listCgi) {
        for(CartGoodsInfo cgi:listCgi){
            shopingCarMap.put(cgi.getGoodsId(),cgi);
        }
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }

    /**
     * A null item is ignored and nothing is saved.
     */
    public void setGoods(CartGoodsInfo cgi) {
        if(cgi!=null){
            shopingCarMap.put(cgi.getGoodsId(),cgi);
            // 每一次修改完数据，都需要进行本地存储
            saveShopingCart();
        }
    }

    /**
     * 购物车中没有该商品的话就新建，并同时修改数量
     * @param gid 商品ID
     * @param number 商品数量
     * @param price 商品价格
     * @param bp 商品蓝点
     */
    public void setGoodsCount(String gid, int number, double price,double bp){
        // An existing line keeps its price and Bp and only takes the new quantity; price and bp
        // are used only for a new line. The number is stored as given, with no 999 cap or zero
        // floor.
        CartGoodsInfo cgi = shopingCarMap.get(gid);
        if(cgi==null){
            cgi = new CartGoodsInfo(gid,number,price,bp);
        }
        cgi.setQty(number);
        shopingCarMap.put(cgi.getGoodsId(),cgi);
        saveShopingCart();
    }

    /**
     * Looks up by the argument's goods id and returns the stored object, which may be a different
     * instance from the argument.
     */
    public CartGoodsInfo getGoods(CartGoodsInfo cgi) {
        if(cgi == null){
            return null;
        }else{
            return shopingCarMap.get(cgi.getGoodsId());
        }
    }

    /**
     * 通过商品ID 来获取商品信息
     * @param gid 商品ID
     * @return 购物车商品实体类
     */
    public CartGoodsInfo getGoods(String gid) {
        if(StringUtilLNP.isEmpty(gid)){
            return null;
        }else{
            return shopingCarMap.get(gid);
        }
    }

    //获取CartGoodsInfolist
    public List<CartGoodsInfo> getCartGoodsInfolist(){
        // Rebuilds from the map on every call, so the result reflects map changes; callers get a
        // new list each time.
        cartGoodsMapToList();
        return cartGoodsInfolist;
    }

    /**
     * 判断商品是否需要结算
     * @param gid
     * @return 是否需要结算
     */
    public boolean goodsIsCale(String gid){
        // A goods id not in the cart counts as not selected for checkout.
        CartGoodsInfo cgi = shopingCarMap.get(gid);
        if(cgi!=null){
            return cgi.isIsCalc();
        }
        return false;
    }
    /**
     * 判断LIST里的商品是否都需要结算
     * @return LIST里面的商品是否全部需要结算，如果是的话返回TRUE,否的话返回FALSE
     */
    public boolean goodsListIsCale(List<String> listGoodsIds){
        CartGoodsInfo cgi;
        // Ids absent from the cart are skipped, so an empty list, or one with only unknown ids,
        // yields true. A single listed line with IsCalc false yields false.
        for(String goodsId:listGoodsIds){
            cgi = shopingCarMap.get(goodsId);
            if(cgi!=null && !cgi.isIsCalc()){
                return false;
            }
        }
        return true;
    }

    /**
     * 商品数量加1
     * @param gid 商品ID
     * @param cgi 商品最新实体类
     */
    public void addGoods(String gid, CartGoodsInfo cgi) {
        //当map为null的时候
        if (shopingCarMap == null) {
            shopingCarMap = new HashMap<String, CartGoodsInfo>();
        }
        if (cgi == null) {
            return;
        }
        //当已经存在购物车中，这时候点击+
        if (shopingCarMap.get(gid) != null) {
            // The increment starts from the stored quantity, but the passed cgi replaces the
            // stored object, so the stored price and flags give way to cgi's. Example: a stored
            // qty of 999 gives 1000, which is capped back to 999.
            int qty =  shopingCarMap.get(gid).getQty() + 1;
            cgi.setQty(qty > 999 ? 999: qty);
            shopingCarMap.put(gid, cgi);
        }
        //当不存在购物车中，这时候点击+
        else {
            // A new line always starts at 1, whatever quantity cgi carried.
            cgi.setQty(1);
            shopingCarMap.put(gid, cgi);
        }
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }
    //同步网上的购物车
    public void syncShoppingCartByWeb(List<CartDataResult> cartGoodses){
        // Replaces both the list and the map with new ones built from server data, each line
        // flagged for checkout; nothing is written to preferences here. Duplicate server ids
        // collapse to the last one in the map, while the list keeps them all.
        cartGoodsInfolist = new ArrayList<>();
        for(CartDataResult cgResult:cartGoodses){
            CartGoodsInfo cgi = new CartGoodsInfo();
            cgi.setGoodsId(cgResult.getGoodsId());
            cgi.setQty(cgResult.getQty());
            cgi.setPrice(cgResult.getPrice());
            cgi.setIsCalc(true);
            cgi.setBp(cgResult.getBp());
            cartGoodsInfolist.add(cgi);
        }
        shopingCarMap = new HashMap<>();
        cartGoodsListToMap();
    }

    /**
     * 商品数量减1
     * @param gid 商品ID
     * @param cgi 商品最新实体类
     */
    public void minusGoods(String gid, CartGoodsInfo cgi) {
        //当map为null的时候
        if (shopingCarMap == null) {
            shopingCarMap = new HashMap<String,CartGoodsInfo>();
        }
        if (cgi == null) {
            return;
        }
        //当已经存在购物车中，这时候点击-
        if (shopingCarMap.get(gid) != null) {
            // Example: a stored qty of 1 becomes 0, and 0 stays 0. Lines at zero remain in the map
            // rather than being removed.
            int qty =  shopingCarMap.get(gid).getQty()-1;
            if(qty  > 0){
                cgi.setQty(qty);
            }else{
                cgi.setQty(0);
            }
            shopingCarMap.put(gid, cgi);
        }
        //当不存在购物车中，这时候点击-
        else {
            // An absent goods is added with quantity 0.
            cgi.setQty(0);
            shopingCarMap.put(gid, cgi);
        }
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }

    /**
     * 获取商品数量
     * @return 商品数量统计
     */
    public Integer getGoodsCount(String gid){
        // Returns 0 for a missing line or a null map.
        if(this.shopingCarMap!=null && this.shopingCarMap.get(gid)!=null)
            return this.shopingCarMap.get(gid).getQty();
        else
            return 0;
    }

    /**
     * 设置商品是否参与结算
     * @param isCall 是否需要统计
     * @param gid 商品ID
     */
    public void setGoodsIsCale(String gid,boolean isCall){
        // Saves even when gid is not in the cart, which rewrites unchanged data.
        CartGoodsInfo cgi = shopingCarMap.get(gid);
        if(cgi!=null){
            cgi.setIsCalc(isCall);
        }
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }
    /**
     * 设置多个商品是否参与结算
     * @param isCall 是否需要统计
     * @param listGoodsIds 商品ids
     */
    public void setGoodsListIsCale(List<String> listGoodsIds,boolean isCall){
        CartGoodsInfo cgi;
        for(String goodsId:listGoodsIds){
            cgi = shopingCarMap.get(goodsId);
            if(cgi!=null){
                cgi.setIsCalc(isCall);
            }
        }
        // 每一次修改完数据，都需要进行本地存储
        saveShopingCart();
    }

    /**
     * 清除购物车
     */
    public void clearShoppingCart(List<CartGoodsInfo> cartGoodsInfos){
        if(shopingCarMap == null){
            shopingCarMap= new HashMap<>();
        }
        CartGoodsInfo cgi_New;
        // Zeroes the quantities of matching lines instead of removing them, so they still show up
        // in the map and in getCartGoodsInfolist; ids not in the cart are ignored.
        for(CartGoodsInfo cartGoodsInfo:cartGoodsInfos){
            cgi_New = shopingCarMap.get(cartGoodsInfo.getGoodsId());
            if(cgi_New!=null){
                cgi_New.setQty(0);
                shopingCarMap.put(cgi_New.getGoodsId(),cgi_New);
            }
        }
        //clear 之后要save一下
        saveShopingCart();
    }


    //--------------------------check begin --------------------------//
    /**
     * 获取选择商品的数目
     * @return 选择商品的数目统计
     */
    public Integer getCheckCount(List<String> checkIds){
        // The whole map is scanned for each checked id, so a duplicate id in checkIds counts its
        // line twice. Example: ids [A] with A at qty 3 and IsCalc true gives 3; with IsCalc false
        // it gives 0.
        int num = 0;
        Iterator iter;
        if( checkIds==null || checkIds.size() == 0){
            return 0;
        }
        if(this.shopingCarMap==null || this.shopingCarMap.isEmpty()){
            return 0;
        }else{
            for(String checkId : checkIds){
                iter = shopingCarMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry != null &&
                            (entry.getKey()).equals(checkId) &&
                            ((CartGoodsInfo)entry.getValue()).isIsCalc()) {
                        num += ((CartGoodsInfo)entry.getValue()).getQty();
                    }
                }
            }
        }
        return num;
    }

    /**
     * 获取选择商品的价格
     * @return  选择商品的价格
     */
    public double getCheckPrice(List<String> checkIds){
        // Sums unit price times quantity over checked, counted lines, and needs a non-null map.
        // Example: A at 2.5 with qty 4 and B at 10 with qty 1 give 20.0.
        double price = 0;
        Iterator iter ;
        if( checkIds==null || checkIds.size() == 0){
            return 0;
        }
        for(String checkId : checkIds){
            iter = shopingCarMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry != null &&
                        (entry.getKey()).equals(checkId) &&
                        ((CartGoodsInfo)entry.getValue()).isIsCalc()) {
                    price += ((CartGoodsInfo)entry.getValue()).getPrice()*((CartGoodsInfo)entry.getValue()).getQty();
                }
            }
        }
        return price;
    }

    /**
     * 获取选择商品的蓝点
     * @return  选择商品的蓝点
     */
    public double getCheckBp(List<String> checkIds){
        // Same scan as getCheckPrice with Bp in place of price; the accumulator named price holds
        // the Bp total. Example: Bp 1.5 with qty 2 adds 3.0.
        double price = 0;
        Iterator iter ;
        if( checkIds==null || checkIds.size() == 0){
            return 0;
        }
        for(String checkId : checkIds){
            iter = shopingCarMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry != null &&
                        (entry.getKey()).equals(checkId) &&
                        ((CartGoodsInfo)entry.getValue()).isIsCalc()) {
                    price += ((CartGoodsInfo)entry.getValue()).getBp()*((CartGoodsInfo)entry.getValue()).getQty();
                }
            }
        }
        return price;
    }
    //--------------------------check end --------------------------//

    public boolean isSameShopCartWithNet(List<CartDataResult> cartDataResults){
        // Compares only emptiness, not contents. A null or empty server list matches an empty
        // local cart, and a non-empty server list matches any non-null local map, even one with
        // other goods.
        if(cartDataResults == null || cartDataResults.size() == 0){
            if(this.shopingCarMap == null || this.shopingCarMap.isEmpty())
                return true;
            else
                return false;
        }
        if(this.shopingCarMap == null && cartDataResults.size() > 0)
                return false;
        else
                return true;
    }
}
