/*
 * Interprets order and issuer data for card opening, top-up and card return. Order type codes 51
 * to 54 and status codes, matched as exact strings, decide which action buttons show and which
 * Chinese label is displayed. The issuer part builds a list of issuer entries for a device open
 * model, preferring a list saved in AppPreferencesLNT over string arrays bundled as resources,
 * then moves issuers of already opened cards to the front; getIssuerIdByCityCode searches that
 * list.
 */
package com.raldetix.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenIssuerIdListBean;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenParseUtil {

    public static boolean isShowRefund(String orderType, String orderStatus){
        // Refund shows only for type 52 or 51 with status 2 or 4, e.g. (51, 4) is true and (51, 3)
        // false; type 54 and any null argument fall through to false.
        if(orderType!=null&&orderStatus!=null){
            if(orderType.equals("52")){//开卡
                if(orderStatus.equals("2")||orderStatus.equals("4") ){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("51")){//充值
                if(orderStatus.equals("2")||orderStatus.equals("4") ){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("54")){//退卡

            }else{//都不是
                return false;
            }

        }
        return false;
    }

    public static boolean isShowRetry(Context context,String cardNo, String orderType, String orderStatus){
        // No card stored under cardNo in CardPackageLNT means no retry, before the type is even
        // checked.
        MotCardLNT card = CardPackageLNT.getInstance(context).getMotCard(cardNo);
        if(card==null){
            return false;
        }
        if(orderType!=null&&orderStatus!=null){
            if(orderType.equals("52")){//开卡
                // Retry allows more statuses than refund: 2, 4, 5, 7 and 8; type 54 ends in false.
                if(orderStatus.equals("2")||orderStatus.equals("4")
                        ||orderStatus.equals("5")||orderStatus.equals("7")
                        ||orderStatus.equals("8")){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("51")){//充值
                if(orderStatus.equals("2")||orderStatus.equals("4")
                        ||orderStatus.equals("5")||orderStatus.equals("7")
                        ||orderStatus.equals("8")){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("54")){//退卡

            }else{//都不是
                return false;
            }

        }
        return false;
    }

    public static boolean isShowComplain(String orderType, String orderStatus){
        if(orderType!=null&&orderStatus!=null){
            if(orderType.equals("52")){//开卡
                // Complaint shows for status 14 on types 52 and 51, and for 21 or 24 on type 54;
                // parseStatus labels these refund failed, card-return transfer in progress and
                // card-return transfer failed.
                if(orderStatus.equals("14")){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("51")){//充值
                if(orderStatus.equals("14")){
                    return true;
                }else{
                    return false;
                }
            }else if(orderType.equals("54")){//退卡

                if(orderStatus.equals("21") || orderStatus.equals("24")){
                    return true;
                }else{
                    return false;
                }
            }else{//都不是
                return false;
            }

        }
        return false;
    }

    public static String parseComplainTransType(String orderType){
        // Unknown types give an empty string; a null orderType throws NullPointerException, as any
        // switch on a null String does.
        String transType = "";
        switch(orderType){
            case "51"://充值
                transType = "充值";
                break;
            case "52"://开卡
                transType = "开卡";
                break;
            case "54"://退卡
                transType = "退卡";
                break;
        }
        return transType;
    }

    public static String parseOrderType(String orderType){
        // Same mapping as parseComplainTransType plus 53 for marketing gift top-up.
        String transType = "";
        switch(orderType){
            case "51"://充值
                transType = "充值";
                break;
            case "52"://开卡
                transType = "开卡";
                break;
            case "54"://退卡
                transType = "退卡";
                break;
            case "53"://营销赠送充值
                transType = "营销赠送充值";
                break;
        }
        return transType;
    }

    public static String parseComplainStatus(String status){
        // Complaint statuses fold into three labels: 0 pending; 1, 2 and 4 to 7 in progress; 3 and
        // 8 done; anything else gives an empty string.
        String result = "";
        switch(status){
            case "0":
                result = "待处理";
                break;
            case "1":
            case "2":
            case "4":
            case "5":
            case "6":
            case "7":
                result = "处理中";
                break;
            case "3":
            case "8":
                result = "处理完成";
                break;
        }
        return result;
    }

    public static String parseStatus(String status){
        // Codes not listed, such as 6, give an empty string, and null throws NullPointerException.
        String text ="";
        switch(status){
            case "11":
                text = "取消交易";
                break;
            case "12":
                text = "已退款";
                break;
            case "13":
                text = "退款中";
                break;
            case "14":
                text = "退款失败";
                break;
            case "1":
                text = "新建";
                break;
            case "2":
                text = "已付款";
                break;
            case "3":
                text = "交易完成";
                break;
            case "4":
                text = "未发货";
                break;
            case "5":
                text = "已发货";
                break;
            case "7":
                text = "存疑";
                break;
            case "8":
                text = "支付结果未知";
                break;
            case "21":
                text = "退卡转账中";
                break;
            case "22":
                text = "退卡成功";
                break;
            case "23":
                text = "退卡失败";
                break;
            case "24":
                text = "退卡转账失败";
                break;
        }
        return  text;
    }

    /**
     * 根据城市编号参数，筛选出相应cpu卡数据。
     * @param cityCode
     * @return
     */
    public static String getIssuerIdByCityCode(Context context,String cityCode) {
        String issuerId = "";
        // An empty city code returns at once without reading preferences.
        if(StringUtilLNP.isEmpty(cityCode)){
            return "";
        }
        AppPreferencesLNT appPref = new AppPreferencesLNT(context);
        String openModel = appPref.getOpenModel();
        List<MotCartHUAWEIInfo> huaweiInfolist = initIssuerList(context,openModel);

        if (huaweiInfolist != null && huaweiInfolist.size() > 0) {
            // The whole list is scanned and each match overwrites issuerId, so with two issuers
            // for one city the later one wins; no match leaves the empty string.
            for(MotCartHUAWEIInfo  motCart :  huaweiInfolist){
                if(cityCode.equals(motCart.cityCode)){
                    issuerId = motCart.issuerId;
                }
            }

        }
        return issuerId;
    }

    /**
     * 华为读卡初始化需要的数据
     * 1、从配置文件中获取
     */
    public static List<MotCartHUAWEIInfo> initHUAWEIIssuerList(Context context) {
        // Reads only the bundled open_card_issuer array, never preferences. Each entry is split on
        // a literal pipe, escaped because a bare | is regex alternation, into issuerId, showName,
        // aid and cityCode.
        List<MotCartHUAWEIInfo> list = new ArrayList<MotCartHUAWEIInfo>();

        String[] issuers = ResUtil.getArrayStringById(context, R.array.open_card_issuer);
        if (issuers != null) {
            for (String issuer : issuers) {
                String[] subIssuersStrings = issuer.split("\\|");
                MotCartHUAWEIInfo motCartDefaultInfo = new MotCartHUAWEIInfo();
                // A short entry fills fields until the index runs out, the exception is swallowed
                // and the entry is still added with the rest null, e.g. X|Y sets only issuerId and
                // showName.
                try {
                    motCartDefaultInfo.issuerId = subIssuersStrings[0];
                    motCartDefaultInfo.showName = subIssuersStrings[1];
                    motCartDefaultInfo.aid = subIssuersStrings[2];
                    motCartDefaultInfo.cityCode = subIssuersStrings[3];
                }catch (Exception e){
                }
                list.add(motCartDefaultInfo);//将默认的数据加载进来
            }
        }

        return list;
    }

    public static List<MotCartHUAWEIInfo> initIssuerList(Context context, String openModel) {
        List<MotCartHUAWEIInfo> list = new ArrayList<MotCartHUAWEIInfo>();
        AppPreferencesLNT appPrefer = new AppPreferencesLNT(context);
        // The saved list is keyed by openModel; null, {} and [] all count as nothing saved and
        // fall back to the bundled arrays.
        String issuerInfoList = appPrefer.getOpenIssuerIdList(openModel);

        if(issuerInfoList!= null && !issuerInfoList.equals("{}") && !issuerInfoList.equals("[]")){//读取已保存的发卡方列表

            Type morcartType = new TypeToken<List<OpenIssuerIdListBean>>(){}.getType();

            // Saved entries map appCode to issuerId and cardName to showName.
            List<OpenIssuerIdListBean> motCartList = (List<OpenIssuerIdListBean>) GsonUtil.fromGson(issuerInfoList,morcartType);
            for(OpenIssuerIdListBean  motCart :  motCartList){
                    MotCartHUAWEIInfo motCartInfo = new MotCartHUAWEIInfo();
                    motCartInfo.issuerId = motCart.appCode;
                    motCartInfo.showName = motCart.cardName;
                    motCartInfo.aid = motCart.aid;
                    motCartInfo.cityCode = motCart.cityCode;
                    motCartInfo.ctp = motCart.ctp;
                    list.add(motCartInfo);
            }

        }else{
            String[] issuers = null;

            // Only models 401, 402 and 405 have bundled arrays; any other model leaves the list
            // empty, and a null model throws NullPointerException at this switch.
            switch (openModel){
                case "401"://华为开卡模式
                    issuers = ResUtil.getArrayStringById(context, R.array.open_card_issuer);
                    break;
                case "402"://小米开卡模式
                    issuers = ResUtil.getArrayStringById(context, R.array.open_card_xm_issuer);
                    break;
                case "405"://vivo开卡模式
                    issuers = ResUtil.getArrayStringById(context, R.array.open_card_vivo_issuer);
                    break;
            }
            if (issuers != null) {
                for (String issuer : issuers) {
                    String[] subIssuersStrings = issuer.split("\\|");
                    MotCartHUAWEIInfo motCartDefaultInfo = new MotCartHUAWEIInfo();
                    try {
                        motCartDefaultInfo.issuerId = subIssuersStrings[0];
                        motCartDefaultInfo.showName = subIssuersStrings[1];
                        motCartDefaultInfo.aid = subIssuersStrings[2];
                        motCartDefaultInfo.cityCode = subIssuersStrings[3];
                        // Entries here carry a fifth field, ctp; four-field entries leave it null
                        // through the same swallowed exception.
                        motCartDefaultInfo.ctp = subIssuersStrings[4];
                    }catch (Exception e){
                    }
                    list.add(motCartDefaultInfo);//将默认的数据加载进来
                }
            }
        }

        // Cards already opened under this model are read next; only the exact string {} skips the
        // reordering.
        String opencardlist = appPrefer.getLastOpenIssuerIdList(openModel);
        if(!opencardlist.equals("{}")){
            Type morcartType = new TypeToken<List<MotCardLNT>>(){}.getType();
            List<MotCardLNT> listopenedcard = (List<MotCardLNT>) GsonUtil.fromGson(opencardlist,morcartType);

            // 已开过的卡排到列表前面
            for(int i=0;i<listopenedcard.size();i++){
                // Each opened card i is swapped into position i if its issuer sits later. Example:
                // list A,B,C with opened C then A: i=0 swaps C from 2 to 0 giving C,B,A; i=1 swaps
                // A from 2 to 1 giving C,A,B. It is a swap, not a shift, so the displaced entry
                // jumps to the vacated slot, and an issuer already at or before i stays put.
                String issuerId = listopenedcard.get(i).getIssuerId();

                for(int j=0;j<list.size();j++){
                    if(list.get(j).issuerId.equals(issuerId)){
                        if(j>i){
                            Collections.swap(list, j, i);
                        }
                    }
                }
            }
        }

        return list;
    }



}
