/*
 * Keeps an in-memory map of cards keyed by card number, parsed from the JSON that
 * AppPreferencesLNT stores, and writes the whole map back after each change. getInstance replaces
 * the context and preference wrapper on every call, but it parses the stored JSON only while the
 * map is still null. The mutating methods that take or remove cards call saveCardPackage;
 * motCardListToMap changes the map without saving. Lookups match an exact card number, a fragment
 * of a key, or an issuer id and model together.
 */
package com.evvonix.rechargelibrary.pref;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CardPackageLNT {

    private Context context;

    private AppPreferencesLNT pref;

    private Map<String, MotCardLNT> cardPackageMap;

    private List<MotCardLNT> motCardInfolist;

    /**
     * Created eagerly with empty fields, so getInstance must be called before any other method or
     * the map is still null.
     */
    private static CardPackageLNT instance = new CardPackageLNT();

    private CardPackageLNT() {
    }

    /**
     * 单例模式创建对象
     *
     * @return CardPackageLNT实例对象
     */
    public static CardPackageLNT getInstance(Context context) {
        instance.context = context;
        instance.pref = new AppPreferencesLNT(context);
        if (instance.cardPackageMap == null) {
            // The stored JSON, or "{}" when none was saved, is parsed with an unchecked cast; the
            // resulting map and list are then shared by every later getInstance caller.
            instance.cardPackageMap = (Map<String, MotCardLNT>) GsonUtilLNT.fromGson(instance.pref.getOpenCardPackage(), new TypeToken<Map<String, MotCardLNT>>() {
            }.getType());
            instance.motCardMapToList();
        }
        return instance;
    }

    private CardPackageLNT(Context context) {
        this.context = context;
    }

    /**
     * 转换motCardInfolist
     */
    public void motCardMapToList() {
        // A new list is built on each call, so lists handed out earlier do not see later changes;
        // null values are added as they are.
        this.motCardInfolist = new ArrayList<>();
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                motCardInfolist.add(entry.getValue());
            }
        }
    }

    /**
     * list添加
     */
    public void motCardListToMap() {
        // Later cards with an already-present number replace earlier ones, and nothing is
        // persisted until saveCardPackage is called.
        for(MotCardLNT motCard: motCardInfolist){
            cardPackageMap.put(motCard.getCardNum(),motCard);
        }
    }

    public void saveCardPackage() {
        // Each save serializes every card, not only the one that changed.
        String cardPackageJson = GsonUtilLNT.toGson(cardPackageMap);
        this.pref.setOpenCardPackage(cardPackageJson);
    }


    /**
     * 设置motCard
     */
    public void setMotCard(MotCardLNT motCard) {
        cardPackageMap.put(motCard.getCardNum(), motCard);
        saveCardPackage();
    }

    public void removeMotCardByCardNum(String cardNum) {
        if (cardNum == null) {
            return;
        }
        cardPackageMap.remove(cardNum);
        saveCardPackage();
    }

    public void clear() {
        // An empty map is kept as it is; in both cases an empty package is saved.
        if(!cardPackageMap.isEmpty()){
            cardPackageMap = new HashMap<String,MotCardLNT>();
        }
        saveCardPackage();
    }

    /**
     * Keeps only cards whose third model StringUtilLNT.isEmpty reports as non-empty. Removing
     * through the iterator allows the map to change during the loop, and null values are skipped
     * and therefore kept.
     */
    public void noClearThird() {
        if(!cardPackageMap.isEmpty()){
            Iterator<Map.Entry<String, MotCardLNT>> iterator = cardPackageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MotCardLNT> entry = iterator.next();
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }else {
                    if(StringUtilLNT.isEmpty(motCard.getThirdModel())){
                        iterator.remove();
                    }
                }
            }
        }
        saveCardPackage();
    }

    /**
     * Removes every card whose third model is non-null, keeping only cards with a null third model
     * and null values.
     */
    public void clearThird() {
        if(!cardPackageMap.isEmpty()){
            Iterator<Map.Entry<String, MotCardLNT>> iterator = cardPackageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MotCardLNT> entry = iterator.next();
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }else {
                    if(motCard.getThirdModel()!=null){
                        iterator.remove();
                    }
                }
            }
        }
        saveCardPackage();
    }

    public boolean hasThirdModel(String thirdModel) {
        boolean ret = false;
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }
                // A null argument never matches, because equals is called on the card's own value;
                // the loop continues after a match but the result stays true.
                if(motCard.getThirdModel()!=null && motCard.getThirdModel().equals(thirdModel)){
                    ret = true;
                }
            }
        }
        return ret;
    }

    public int getThirdModelCount(String thirdModel) {
        int ret = 0;
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }
                if(motCard.getThirdModel()!=null && motCard.getThirdModel().equals(thirdModel)){
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * Removes only the first card, in map iteration order, whose issuer id and model both match.
     * Returning immediately after the removal ends the for-each before it touches the changed map
     * again.
     */
    public boolean removeMotCardByIssuerId(String issuerId,String model){
        if(issuerId == null || model == null){
            return false;
        }
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }else{
                    if(motCard.getIssuerId() == null || motCard.getModel() == null){
                        continue;
                    }
                    if(issuerId.equals(motCard.getIssuerId()) && model.equals(motCard.getModel())){
                        cardPackageMap.remove(motCard.getCardNum());
                        saveCardPackage();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setMotCardList(List<MotCardLNT> motCardLNTList) {
        for(MotCardLNT motCard: motCardLNTList){
            cardPackageMap.put(motCard.getCardNum(),motCard);
        }
        saveCardPackage();
    }
    /**
     * @return 卡号对应的卡片
     */
    public MotCardLNT getMotCard(String cardNum) {
        if(StringUtilLNT.isEmpty(cardNum)) {
            return null;
        }
        return cardPackageMap.get(cardNum);
    }

    /**
     * moc优先查找的缺省查找
     */
    public MotCardLNT getRetryCard(String retryCardNum){
        if(StringUtilLNT.isEmpty(retryCardNum)) {
            return null;
        }
        // A number that starts with 510000 and is longer than 15 characters is searched by its
        // characters 6 to 15; for example, "5100001234567890123" gives "1234567890", which is
        // matched as a substring of a key. Any other number needs an exact key.
        if(retryCardNum.startsWith("510000") && retryCardNum.length() > 15){
            return getMocCard(retryCardNum.substring(6,16));
        }  else {
            return getMotCard(retryCardNum);
        }
    }

    /**
     * @return 卡号包含mocCardNum的卡片
     */
    public MotCardLNT getMocCard(String mocCardNum) {
        if(StringUtilLNT.isEmpty(mocCardNum)) {
            return null;
        }
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                String keyString = entry.getKey();
                // Returns the first key in map iteration order that contains the fragment
                // anywhere, so when several cards match, the result depends on that order.
                if(keyString.contains(mocCardNum)){
                    return cardPackageMap.get(keyString);
                }
            }
        }
       return null;
    }

    public MotCardLNT getMotCardByIssuerId(String issuerId,String model){
        if(issuerId == null || model == null){
            return null;
        }
        if(!cardPackageMap.isEmpty()){
            for (Map.Entry<String, MotCardLNT> entry : cardPackageMap.entrySet()) {
                if(entry == null){
                    continue;
                }
                MotCardLNT motCard = entry.getValue();
                if(motCard == null){
                    continue;
                }else{
                    if(motCard.getIssuerId() == null || motCard.getModel() == null){
                        continue;
                    }
                    if(issuerId.equals(motCard.getIssuerId()) && model.equals(motCard.getModel())){
                        // Fetches the card again by its own card number, so a result is returned
                        // only when the card is stored under that number.
                        return cardPackageMap.get(motCard.getCardNum());
                    }
                }
            }
        }
        return null;
    }

    public List<MotCardLNT> getMotCardLNTlist() {
        // Rebuilds the list first, so the result reflects every change made to the map since the
        // last build.
        this.motCardMapToList();
        return this.motCardInfolist;
    }

}
