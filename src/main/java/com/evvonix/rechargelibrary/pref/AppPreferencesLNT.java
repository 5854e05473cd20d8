/*
 * Stores the library's login, session, configuration and card-opening data as separate entries in
 * one private SharedPreferences file, and each getter returns a fixed default when its entry is
 * absent. Every setter opens its own editor and calls commit(), so each value is written to disk
 * synchronously on the calling thread and writes are never batched. Many keys join a constant with
 * a caller-supplied id such as a user id, station id, mobile number or cplc value, so a reader
 * must pass the same id string the writer used. clear() removes every entry in the file at once.
 */
package com.evvonix.rechargelibrary.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferencesLNT {
    /**
     * Every instance, whatever Context it is built with, opens this same file, so values written
     * through one instance are visible to all others.
     */
    private static final String SHARED_PREFERENCE_NAME = "lnt_raldetix_preferences";

    /**
     * These constants are key names, used alone or joined to an id as a prefix or suffix; changing
     * the text of one makes values already stored under it unreadable.
     */
    private static final String LOGIN_INFO = "LOGIN_INFO";
    private static final String LOGIN_NAME = "LOGIN_NAME";
    private static final String TEMP_DATA_LOGIN_NAME = "TEMP_DATA_LOGIN_NAME";
    private static final String TEMP_DATA_PHONE = "TEMP_DATA_PHONE";
    private static final String TEMP_DATA_PASSWORD = "TEMP_DATA_PASSWORD";
    private static final String TEMP_DATA_USER_ID = "TEMP_DATA_USER_ID";
    private static final String TEMP_DATA_NICK_NAME = "TEMP_DATA_NICK_NAME";
    private static final String TEMP_DATA_TOKEN = "TEMP_DATA_TOKEN";
    private static final String TEMP_SHOP_DETAIL = "TEMP_SHOP_DETAIL";
    private static final String TEMP_EDIT_SHOP_DETAIL = "TEMP_EDIT_SHOP_DETAIL";
    private static final String TEMP_IS_LNT_ACTIVATE = "TEMP_IS_LNT_ACTIVATE";
    private static final String TEMP_IS_NO_PAY_PASSWORD = "TEMP_IS_NO_PAY_PASSWORD";
    private static final String TEMP_UPDATE_STRING = "TEMP_UPDATE_STRING";
    private static final String TEMP_FIRST_LOG_SIGN = "TEMP_FIRST_LOG_SIGN";
    private static final String TEMP_LOG_SIGN = "TEMP_LOG_SIGN";
    private static final String TEMP_BUS_CODE_CITY_LIST="TEMP_BUS_CODE_CITY_LIST";
    private static final String TEMP_BUS_CODE_CITY_CODE="TEMP_BUS_CODE_CITY_CODE";
    private static final String TEMP_GET_AVAILABLE_CITY="TEMP_GET_AVAILABLE_CITY";
    private static final String TEMP_GET_AVAILABLE_OPEN_BLE="TEMP_GET_AVAILABLE_OPEN_BLE";
    private static final String TEMP_OPEN_MODEL="TEMP_OPEN_MODEL";
    private static final String TEMP_OPEN_CPLC="TEMP_OPEN_CPLC";
    private static final String TEMP_OPEN_CARD_ART="TEMP_OPEN_CARD_ART";
    private static final String TEMP_OPEN_PAY_TYPE_LIST="TEMP_OPEN_PAY_TYPE_LIST";
    private static final String TEMP_OPEN_ISSUERID_LIST="TEMP_OPEN_ISSUERID_LIST";
    private static final String TEMP_OPEN_LAST_ISSUERID_LIST="TEMP_OPEN_LAST_ISSUERID_LIST";
    private static final String TEMP_OPEN_FROM_BLE="TEMP_OPEN_FROM_BLE";
    private static final String TEMP_XTC_OPEN_ID="TEMP_XTC_OPEN_ID";
    private static final String TEMP_OPEN_CARD_PACKAGE="TEMP_OPEN_CARD_PACKAGE";
    private static final String TEMP_LNTB_LOGIN_NAME="TEMP_LNTB_LOGIN_NAME";
    private static final String TEMP_LNTB_PASSWORD="TEMP_LNTB_PASSWORD";
    private static final String TEMP_ENUM_TREE = "TEMP_ENUM_TREE";
    private static final String TEMP_CONFIGURE = "TEMP_CONFIGURE";
    private static final String TEMP_CONFIGURE_VER = "TEMP_CONFIGURE_VER";
    private static final String TEMP_ENUM_VER = "TEMP_ENUM_VER";
    private static final String TEMP_ENUM = "TEMP_ENUM";


    private SharedPreferences mSharedPrefs;

    public AppPreferencesLNT(Context context) {
        // MODE_PRIVATE limits the file to this app, and repeated getSharedPreferences calls with
        // the same name return the same underlying object within a process.
        mSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getLoginInfo() {
        // Returns "{}" when nothing was saved, so a caller can parse the result as an empty JSON
        // object instead of handling a missing value.
        return mSharedPrefs.getString(LOGIN_INFO, "{}");
    }

    public void setLoginInfo(String loginInfo) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(LOGIN_INFO, loginInfo);
        // commit() returns whether the write succeeded, but every setter in this class ignores
        // that result.
        prefsEditor.commit();
    }

    /**
     * These generic accessors store booleans under any key in the same file, so a key chosen here
     * shares one key space with the named keys and with the raw user-id keys written by
     * setIsFirst.
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPrefs.getBoolean(key, defaultValue);
    }

    public String getLoginName(String userId) {
        // The key is LOGIN_NAME followed directly by userId: for example, userId "42" gives
        // "LOGIN_NAME42". A null userId becomes the text "null" through string concatenation, so
        // all null callers share one entry.
        return mSharedPrefs.getString((LOGIN_NAME+userId), "");
    }

    public void setLoginName(String userId, String loginName) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString((LOGIN_NAME+userId), loginName);
        prefsEditor.commit();
    }

    /**
     * Wipes the whole file, including every per-user, per-station and per-cplc key, not only the
     * login data.
     */
    public void clear() {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public String getTempLoginName() {
        return mSharedPrefs.getString(TEMP_DATA_LOGIN_NAME,"");
    }

    public String getLntBLoginName(String userId) {
        return mSharedPrefs.getString(TEMP_LNTB_LOGIN_NAME+"userId","");
    }

    public void setTempLoginName(String loginName) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_LOGIN_NAME, loginName);
        prefsEditor.commit();
    }

    public void setLntBLoginName(String userId,String LoginName) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_LNTB_LOGIN_NAME+"userId", LoginName);
        prefsEditor.commit();
    }

    public void setLogSign(String userId,String sign) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_LOG_SIGN+"userId", sign);
        prefsEditor.commit();
    }

    public String getLogSign(String userId) {
        return mSharedPrefs.getString(TEMP_LOG_SIGN + "userId", "0");
    }

    public void setLntBPassword(String password) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_LNTB_PASSWORD, password);
        prefsEditor.commit();
    }

    public String getPhone() {
        return mSharedPrefs.getString(TEMP_DATA_PHONE,"");
    }

    public String getPassword() {
        return mSharedPrefs.getString(TEMP_DATA_PASSWORD,"");
    }

    public String getLntBPassword() {
        return mSharedPrefs.getString(TEMP_LNTB_PASSWORD,"");
    }

    /**
     * Configuration and enum payloads each have a separate version string. A version and its
     * payload are written by separate setters, so storing both takes two commits.
     */
    public void setConfigureVer(String configVer) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_CONFIGURE_VER, configVer);
        prefsEditor.commit();
    }

    public void setConfigure(String configure) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_CONFIGURE, configure);
        prefsEditor.commit();
    }

    public String getEnumVer() {
        return mSharedPrefs.getString(TEMP_ENUM_VER,"");
    }

    public String getEnum() {
        // The enum and enum tree default to "{}", while getConfigure defaults to "", so a caller
        // that parses the configure value must handle an empty string.
        return mSharedPrefs.getString(TEMP_ENUM,"{}");
    }

    public String getEnumTree() {
        return mSharedPrefs.getString(TEMP_ENUM_TREE,"{}");
    }

    public void setEnumVer(String enumVer) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_ENUM_VER, enumVer);
        prefsEditor.commit();
    }

    public void setEnum(String enumString) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_ENUM, enumString);
        prefsEditor.commit();
    }

    public void setEnumTree(String enumTree) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_ENUM_TREE, enumTree);
        prefsEditor.commit();
    }

    public String getConfigureVer() {
        return mSharedPrefs.getString(TEMP_CONFIGURE_VER,"");
    }

    public String getConfigure() {
        return mSharedPrefs.getString(TEMP_CONFIGURE,"");
    }

    public void getLntBPassword(String password) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_LNTB_PASSWORD, password);
        prefsEditor.commit();
    }

    public void setPassword(String password) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_PASSWORD, password);
        prefsEditor.commit();
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_PHONE, phone);
        prefsEditor.commit();
    }

    public String getUserId() {
        return mSharedPrefs.getString(TEMP_DATA_USER_ID,"");
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_USER_ID, userId);
        prefsEditor.commit();
    }

    public String getNickName() {
        return mSharedPrefs.getString(TEMP_DATA_NICK_NAME,"");
    }

    public void setNickName(String nickName) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_NICK_NAME, nickName);
        prefsEditor.commit();
    }

    /**
     * Uses the literal key "Bouns" rather than a constant, and the getter's default of "0" means
     * callers always receive a numeric-looking string.
     */
    public void setBouns(String bouns) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString("Bouns", bouns);
        prefsEditor.commit();
    }

    public String getBouns() {
        return mSharedPrefs.getString("Bouns", "0");
    }

    public String getToken() {
        return mSharedPrefs.getString(TEMP_DATA_TOKEN,"");
    }

    public void setToken(String token) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_DATA_TOKEN, token);
        prefsEditor.commit();
    }

    /**
     * The key is the userId itself with no prefix, so it shares the key space with every other
     * entry; getIsFirst reads it back with a default of false.
     */
    public void setIsFirst(boolean bIsFirst, String userId) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putBoolean(userId,bIsFirst);
        prefsEditor.commit();
    }

    /**
     * Keyed as TEMP_FIRST_LOG_SIGN plus userId. Unlike getIsFirst, the getter defaults to true, so
     * a user with no stored flag counts as first.
     */
    public void setIsFirstLogSign(String userId,boolean bIsFirst) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putBoolean(TEMP_FIRST_LOG_SIGN+userId,bIsFirst);
        prefsEditor.commit();
    }

    public boolean getIsFirstLogSign(String userId) {
        return mSharedPrefs.getBoolean(TEMP_FIRST_LOG_SIGN+userId,true);
    }

    public boolean getIsFirst(String userId) {
        return mSharedPrefs.getBoolean(userId,false);
    }

    /**
     * The saved detail and the edited draft use different prefixes, so both can be stored under
     * the same key without overwriting each other.
     */
    public void setTempShopDetail(String key,String shopDetailJson) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_SHOP_DETAIL+key,shopDetailJson);
        prefsEditor.commit();
    }

    public String  getTempShopDetail(String key) {
        return mSharedPrefs.getString(TEMP_SHOP_DETAIL+key,"");
    }

    public void setEditTempShopDetail(String key,String shopDetailJson) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_EDIT_SHOP_DETAIL+key,shopDetailJson);
        prefsEditor.commit();
    }

    public String getEditTempShopDetail(String key) {
        return mSharedPrefs.getString(TEMP_EDIT_SHOP_DETAIL+key, "");
    }

    /**
     * Keyed by station id. This flag and the no-pay-password flag both default to false for a
     * station that was never written.
     */
    public void setTempIsLntActivate(String stationid,boolean isLntActivate) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putBoolean(TEMP_IS_LNT_ACTIVATE+stationid,isLntActivate);
        prefsEditor.commit();
    }

    public boolean getTempIsLntActivate(String stationid) {
        return mSharedPrefs.getBoolean(TEMP_IS_LNT_ACTIVATE+stationid, false);
    }

    public void setIsNoPayPassword(String stationid,boolean isNoPayPassword) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putBoolean(TEMP_IS_NO_PAY_PASSWORD+stationid,isNoPayPassword);
        prefsEditor.commit();
    }

    public boolean getIsNoPayPassword(String stationid) {
        return mSharedPrefs.getBoolean(TEMP_IS_NO_PAY_PASSWORD+stationid, false);
    }

    public String getTempUpdateString() {
        return mSharedPrefs.getString(TEMP_UPDATE_STRING,"");
    }

    public void setTempUpdateString(String updateString) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_UPDATE_STRING, updateString);
        prefsEditor.commit();
    }

    /**
     * The city list and the available-city lists default to "{}" so that an unset value still
     * parses as an empty JSON object.
     */
    public void setCityList(String cityJsonString) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_BUS_CODE_CITY_LIST, cityJsonString);
        prefsEditor.commit();
    }

    public String getCityList() {
        return mSharedPrefs.getString(TEMP_BUS_CODE_CITY_LIST, "{}");
    }

    /**
     * Here the id goes before the constant, so openType "1" gives the key
     * "1TEMP_GET_AVAILABLE_CITY"; getAvailableCityList must receive the same openType string.
     */
    public void setGetAvailableCity(String cityListString, String openType) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(openType+TEMP_GET_AVAILABLE_CITY, cityListString);
        prefsEditor.commit();
    }

    public String getAvailableCityList(String openType) {
        return mSharedPrefs.getString(openType+TEMP_GET_AVAILABLE_CITY, "{}");
    }

    public void setGetAvailableOpenBle(String cityListString) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_GET_AVAILABLE_OPEN_BLE, cityListString);
        prefsEditor.commit();
    }

    public String getAvailableOpenBle() {
        return mSharedPrefs.getString(TEMP_GET_AVAILABLE_OPEN_BLE,"{}");
    }

    /**
     * A city code is stored for each mobile number by appending the number to the constant; an
     * unknown number yields "".
     */
    public void setBusCodeCityCode(String mobile,String cityCode) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_BUS_CODE_CITY_CODE+mobile, cityCode);
        prefsEditor.commit();
    }

    public String getBusCodeCityCode(String mobile) {
        return mSharedPrefs.getString(TEMP_BUS_CODE_CITY_CODE+mobile, "");
    }

    public String getOpenModel() {
        // The open model and open-from-BLE values default to "0" rather than "", so a caller
        // comparing against "0" treats an unset value the same as a stored "0".
        return mSharedPrefs.getString(TEMP_OPEN_MODEL, "0");
    }

    public void setOpenModel(String openModel) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_MODEL, openModel);
        prefsEditor.commit();
    }

    /**
     * The cplc is stored per user, with the user id as prefix. The pay-type, issuer-id and
     * card-art methods below take a cplc string as part of their keys.
     */
    public String getOpenCplc(String userId) {
        return mSharedPrefs.getString(userId+TEMP_OPEN_CPLC, "");
    }

    public void setOpenCplc(String userId,String cplc) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(userId+TEMP_OPEN_CPLC, cplc);
        prefsEditor.commit();
    }

    /**
     * Holds the JSON map of cards that CardPackageLNT loads once and rewrites in full on each
     * save; the "{}" default is what a first load parses.
     */
    public void setOpenCardPackage(String cardPackage){
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_CARD_PACKAGE, cardPackage);
        prefsEditor.commit();
    }

    public String getOpenCardPackage(){
        return mSharedPrefs.getString(TEMP_OPEN_CARD_PACKAGE, "{}");
    }

    /**
     * The list comes first and cplc second in the arguments, and cplc is appended after the
     * prefix; getOpenPayTypeList must be given the same cplc.
     */
    public void setOpenPayTypeList(String payTypeList,String cplc) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_PAY_TYPE_LIST+cplc, payTypeList);
        prefsEditor.commit();
    }

    public String getOpenPayTypeList(String cplc) {
        return mSharedPrefs.getString(TEMP_OPEN_PAY_TYPE_LIST+cplc, "{}");
    }

    public void setOpenIssuerIdList(String issuerIdList,String cplc) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_ISSUERID_LIST+cplc, issuerIdList);
        prefsEditor.commit();
    }

    public String getOpenIssuerIdList(String cplc) {
        return mSharedPrefs.getString(TEMP_OPEN_ISSUERID_LIST+cplc, "{}");
    }

    /**
     * The last issuer-id list has its own prefix beside the current one, so both lists exist at
     * once for the same cplc and one does not overwrite the other.
     */
    public void setLastOpenIssuerIdList(String issuerIdList,String cplc) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_LAST_ISSUERID_LIST+cplc, issuerIdList);
        prefsEditor.commit();
    }

    public String getLastOpenIssuerIdList(String cplc) {
        return mSharedPrefs.getString(TEMP_OPEN_LAST_ISSUERID_LIST+cplc, "{}");
    }

    /**
     * Card art puts cplc before the suffix, the reverse of the pay-type and issuer-id keys, so
     * these entries do not share a prefix.
     */
    public String getOpenCardArt(String cplc) {
        return mSharedPrefs.getString(cplc+TEMP_OPEN_CARD_ART, "");
    }

    public void setOpenCardArt(String cplc,String cardArt) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(cplc+TEMP_OPEN_CARD_ART, cardArt);
        prefsEditor.commit();
    }

    public String getXTCOpenId() {
        return mSharedPrefs.getString(TEMP_XTC_OPEN_ID,"");
    }

    /**
     * This is a single unkeyed value, so a later call overwrites it for every user.
     */
    public void setXTCOpenId(String openId) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_XTC_OPEN_ID, openId);
        prefsEditor.commit();
    }

    public String getOpenFromBle() {
        return mSharedPrefs.getString(TEMP_OPEN_FROM_BLE,"0");
    }

    public void setOpenFromBle(String openFromBle) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(TEMP_OPEN_FROM_BLE, openFromBle);
        prefsEditor.commit();
    }

}
