/*
 * Keeps the app's small persistent values in one private SharedPreferences file: login data and
 * credentials, cached configuration and enum text with their version strings, per-user notice
 * flags, shop and cart caches, bus-city choices and sign-in flags. Every method is a single read
 * or write through the same mSharedPrefs handle, so instances built from any Context in the
 * process work on one file and see each other's writes. Each write opens an editor, puts one value
 * and calls commit(), which saves to disk before returning. Many keys join a constant with a
 * caller-supplied id, so a getter finds a value only when given the same id, in the same position,
 * that its setter used.
 */
package com.raldetix.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldetix.util.TimeUtilLNP;

public class AppPreferences {
	
    /**
     * Name of the single file behind every method; changing it makes all values saved under the
     * old name unreadable here, so the app would start from the getters' defaults.
     */
    private static final String SHARED_PREFERENCE_NAME = "lnt_raldetix_preferences";
    /**
     * These strings are the stored key names, so renaming one orphans whatever earlier runs saved
     * under it. Several are only prefixes or suffixes that get joined with a user, platform, shop
     * or account id.
     */
    private static final String TEMP_USER_CARD = "TEMP_USER_CARD";
    private static final String TEMP_DATA_LOGIN_NAME = "TEMP_DATA_LOGIN_NAME";
    private static final String TEMP_LNTB_LOGIN_NAME = "TEMP_LNTB_LOGIN_NAME";
    private static final String TEMP_LNTB_PASSWORD = "TEMP_LNTB_PASSWORD";
    private static final String TEMP_DATA_PASSWORD = "TEMP_DATA_PASSWORD";
    private static final String TEMP_DATA_NICK_NAME = "TEMP_DATA_NICK_NAME";
    private static final String TEMP_DATA_TOKEN = "TEMP_DATA_TOKEN";
    private static final String TEMP_DATA_PHONE = "TEMP_DATA_PHONE";
    private static final String TEMP_CONFIGURE_VER = "TEMP_CONFIGURE_VER";
    private static final String TEMP_CONFIGURE = "TEMP_CONFIGURE";
    private static final String TEMP_UPDATE_STRING = "TEMP_UPDATE_STRING";
    private static final String TEMP_FLYCHARGE_NOTE = "TEMP_FLYCHARGE_NOTE";
    private static final String TEMP_QUERY_ORDER_NOTE = "TEMP_QUERY_ORDER_NOTE";
    private static final String TEMP_BLE_SHOW_NOTE = "TEMP_BLE_SHOW_NOTE";
    private static final String TEMP_ADD_USER_CARD_NOTE = "TEMP_ADD_USER_CARD_NOTE";
    private static final String TEMP_USER_CARD_NOTE = "TEMP_USER_CARD_NOTE";
    private static final String TEMP_OMA_SHOW_NOTE = "TEMP_OMA_SHOW_NOTE";
    private static final String TEMP_COMPLAINT_NOTE = "TEMP_COMPLAINT_NOTE";
    private static final String TEMP_DATA_USER_ID = "TEMP_DATA_USER_ID";
    private static final String TEMP_ADVERT_LIST = "TEMP_ADVERT_LIST";
    private static final String TEMP_FIRST_VIEW_PAGER = "TEMP_FIRST_VIEW_PAGER";
    private static final String TEMP_CHINA_MOBILE_STATUS = "TEMP_CHINA_MOBILE_STATUS";
    private static final String TEMP_IS_XI_CARD = "TEMP_IS_XI_CARD";
    private static final String TEMP_BP_HOME = "TEMP_BP_HOME";
    private static final String TEMP_BP_USER_INFO = "TEMP_BP_USER_INFO";
    private static final String TEMP_IS_SIGN = "TEMP_IS_SIGN";
    private static final String TEMP_BLACK_FUNC = "TEMP_BLACK_FUNC";
    private static final String TEMP_SHOP_DETAIL = "TEMP_SHOP_DETAIL";
    private static final String TEMP_BUS_CODE_CITY_CODE = "TEMP_BUS_CODE_CITY_CODE";
    private static final String TEMP_LAST_BUS_CODE = "TEMP_LAST_BUS_CODE";
    private static final String TEMP_EDIT_SHOP_DETAIL = "TEMP_EDIT_SHOP_DETAIL";
    private static final String TEMP_IS_LNT_ACTIVATE = "TEMP_IS_LNT_ACTIVATE";
    private static final String TEMP_IS_NO_PAY_PASSWORD = "TEMP_IS_NO_PAY_PASSWORD";
    private static final String TEMP_BUS_CODE_CITY_NAME = "TEMP_BUS_CODE_CITY_NAME";
    private static final String TEMP_IS_BLACK_LIST = "TEMP_IS_BLACK_LIST";
    private static final String LOGIN_NAME = "LOGIN_NAME";
    private static final String LOGIN_INFO = "LOGIN_INFO";
    private static final String TEMP_LOG_SIGN = "TEMP_LOG_SIGN";
    private static final String TEMP_FIRST_LOG_SIGN = "TEMP_FIRST_LOG_SIGN";
    private static final String TEMP_ENUM_VER = "TEMP_ENUM_VER";
    private static final String TEMP_ENUM = "TEMP_ENUM";
    private static final String TEMP_BUS_CODE_CITY_LIST = "TEMP_BUS_CODE_CITY_LIST";
    private static final String TEMP_ENUM_TREE = "TEMP_ENUM_TREE";
    private static final String LOGIN_SHOP_CART = "LOGIN_SHOP_CART";
    private static final String TEMP_SHOPPING_CART = "TEMP_SHOPPING_CART";
    private static final String TEMP_OPEN_CPLC = "TEMP_OPEN_CPLC";
    private static final String TEMP_OPEN_MODEL = "TEMP_OPEN_MODEL";

    /**
     * Opened once in the constructor and never reassigned; every getter and setter below goes
     * through it.
     */
    private SharedPreferences mSharedPrefs;

    public AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Android hands back the same
        // SharedPreferences object for the same name within a process, so separate AppPreferences
        // instances share cached values.
        this.mSharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getLoginInfo() {
        // Returns the two-character text {} when nothing was stored, so callers get non-empty text
        // even before the first setLoginInfo.
        return mSharedPrefs.getString(LOGIN_INFO, "{}");
    }

    public void setLoginInfo(String loginJosn) {
        // Same three steps as every setter here: take an editor, put one value, then commit()
        // synchronously. Its boolean result is discarded, so the caller is not told whether the
        // write reached disk.
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(LOGIN_INFO, loginJosn);
        editor.commit();
    }

    /**
     * The key is used exactly as given, with no prefix. It therefore lives in the same namespace
     * as the constants above and as setIsFirst's bare userId key, and a matching name reads or
     * overwrites those entries.
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Unlike the typed getters, the caller picks the default returned when the key was never
     * written.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPrefs.getBoolean(key, defValue);
    }

    public String getLoginName(String platformId) {
        // The key is the prefix followed by the id: platformId "12" gives LOGIN_NAME12. A null id
        // is joined by Java string concatenation as the text "null", so it reads a key named
        // LOGIN_NAMEnull rather than throwing.
        return mSharedPrefs.getString(LOGIN_NAME + platformId, "");
    }

    public void setLoginName(String platformId, String sLoginName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(LOGIN_NAME + platformId, sLoginName);
        editor.commit();
    }

    /**
     * Removes every key in the file, including per-user notes, credentials, carts and cached
     * configuration. Every getter then returns its default until the value is set again.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public String getTempLoginName() {
        return mSharedPrefs.getString(TEMP_DATA_LOGIN_NAME, "");
    }

    // Stored under one fixed key; the userId argument is not part of it.
    public String getLntBLoginName(String userId) {
        return mSharedPrefs.getString(TEMP_LNTB_LOGIN_NAME + "userId", "");
    }

    public void setTempLoginName(String tempLoginName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_LOGIN_NAME, tempLoginName);
        editor.commit();
    }

    public void setLntBLoginName(String userId, String tempLoginName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Writes the same fixed key the getter reads, so the userId argument has no effect and the
        // last call overwrites the value for all users.
        editor.putString(TEMP_LNTB_LOGIN_NAME + "userId", tempLoginName);
        editor.commit();
    }

    // Stored under one fixed key; the userId argument is not part of it.
    public void setLogSign(String userId, String logSign) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_LOG_SIGN + "userId", logSign);
        editor.commit();
    }

    public String getLogSign(String userId) {
        // Reads the fixed key written by setLogSign and returns "0" when it was never set.
        return mSharedPrefs.getString(TEMP_LOG_SIGN + "userId", "0");
    }

    /**
     * Same key as the one-argument getLntBPassword(String) further down, so either call overwrites
     * the other and getLntBPassword() returns whichever ran last.
     */
    public void setLntBPassword(String tempLoginPassword) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_LNTB_PASSWORD, tempLoginPassword);
        editor.commit();
    }

    public String getPassword() {
        return mSharedPrefs.getString(TEMP_DATA_PASSWORD, "");
    }

    public String getLntBPassword() {
        return mSharedPrefs.getString(TEMP_LNTB_PASSWORD, "");
    }

    /**
     * The version and the content (setConfigure) are written by separate calls with separate
     * commits; nothing here updates them together or checks that they match.
     */
    public void setConfigureVer(String configureVer) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_CONFIGURE_VER, configureVer);
        editor.commit();
    }

    public void setConfigure(String configure) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_CONFIGURE, configure);
        editor.commit();
    }

    /**
     * Returns an empty string when unset, while the content getters getEnum, getEnumTree and
     * getCityList fall back to {}.
     */
    public String getEnumVer() {
        return mSharedPrefs.getString(TEMP_ENUM_VER, "");
    }

    public String getEnum() {
        return mSharedPrefs.getString(TEMP_ENUM, "{}");
    }

    public void setCityList(String cityList) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_BUS_CODE_CITY_LIST, cityList);
        editor.commit();
    }

    public String getCityList() {
        // Default is {} when no city list has been cached.
        return mSharedPrefs.getString(TEMP_BUS_CODE_CITY_LIST, "{}");
    }

    public String getEnumTree() {
        return mSharedPrefs.getString(TEMP_ENUM_TREE, "{}");
    }

    /**
     * Pairs with setEnum and setEnumTree, which each commit on their own, so a version can be
     * stored without the content or the other way round.
     */
    public void setEnumVer(String enumVer) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_ENUM_VER, enumVer);
        editor.commit();
    }

    public void setEnum(String enumString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_ENUM, enumString);
        editor.commit();
    }

    public void setEnumTree(String enumTreeString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_ENUM_TREE, enumTreeString);
        editor.commit();
    }

    public String getConfigureVer() {
        return mSharedPrefs.getString(TEMP_CONFIGURE_VER, "");
    }

    public String getConfigure() {
        // Unlike getEnum, the default here is an empty string rather than {}.
        return mSharedPrefs.getString(TEMP_CONFIGURE, "");
    }

    /**
     * Despite taking an argument and returning nothing, this writes TEMP_LNTB_PASSWORD exactly as
     * setLntBPassword does; getLntBPassword() reads back the most recent value from either.
     */
    public void getLntBPassword(String password) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_LNTB_PASSWORD, password);
        editor.commit();
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_PASSWORD, password);
        editor.commit();
    }

    public String getUserId() {
        // Unprefixed single key, so only one user id is kept at a time; each setUserId replaces
        // the previous value.
        return mSharedPrefs.getString(TEMP_DATA_USER_ID, "");
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_USER_ID, userId);
        editor.commit();
    }

    public String getNickName() {
        return mSharedPrefs.getString(TEMP_DATA_NICK_NAME, "");
    }

    public void setNickName(String nickName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_NICK_NAME, nickName);
        editor.commit();
    }

    public void setBouns(String bouns) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Uses the literal key Bouns instead of a constant; getBouns must use the same spelling
        // and returns "0" when unset.
        editor.putString("Bouns", bouns);
        editor.commit();
    }

    public String getBouns() {
        return mSharedPrefs.getString("Bouns", "0");
    }

    public String getToken() {
        // Single unprefixed key, so one token is kept for the whole app and each setToken replaces
        // it.
        return mSharedPrefs.getString(TEMP_DATA_TOKEN, "");
    }

    public String getPhone() {
        return mSharedPrefs.getString(TEMP_DATA_PHONE, "");
    }

    public void setPhone(String userPhone) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_PHONE, userPhone);
        editor.commit();
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_DATA_TOKEN, token);
        editor.commit();
    }

    /**
     * true表示第一次打开这个页面
     * @param isFirst
     */
    public void setIsFirst(boolean isFirst, String userId) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // The bare userId is the whole key, with no prefix, so it shares a namespace with
        // setBoolean and the constant keys. getIsFirst reads the same bare key.
        editor.putBoolean(userId, isFirst);
        editor.commit();
    }

    public void setIsFirstLogSign(String key, boolean isFirst) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // The key is TEMP_FIRST_LOG_SIGN followed by the caller's key: "home" gives
        // TEMP_FIRST_LOG_SIGNhome.
        editor.putBoolean(TEMP_FIRST_LOG_SIGN + key, isFirst);
        editor.commit();
    }

    public boolean getIsFirstLogSign(String key) {
        // Defaults to true, so a key never written counts as a first time until setIsFirstLogSign
        // stores false.
        return mSharedPrefs.getBoolean(TEMP_FIRST_LOG_SIGN + key, true);
    }

    /**
     * 是否是第一次打开这个页面
     * @return true，是第一次进入改页面
     */
    public boolean getIsFirst(String userId) {
        // Defaults to false when the userId key was never written, so a user with no stored entry
        // reads false from this method.
        return mSharedPrefs.getBoolean(userId, false);
    }

    /**
     * 缓存shopDetail
     * @param shopDetailString
     */
    public void setTempShopDetail(String shopId, String shopDetailString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // One entry per shop id: shop "88" is stored under TEMP_SHOP_DETAIL88. It is separate from
        // the edit cache, whose prefix TEMP_EDIT_SHOP_DETAIL differs, so both can be held for the
        // same shop.
        editor.putString(TEMP_SHOP_DETAIL + shopId, shopDetailString);
        editor.commit();
    }

    public String getTempShopDetail(String shopId) {
        return mSharedPrefs.getString(TEMP_SHOP_DETAIL + shopId, "");
    }

    public void setFirstViewPager(String versionCode) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Keeps one string value passed in by the caller; it is replaced on each call and reads
        // back as an empty string when unset.
        editor.putString(TEMP_FIRST_VIEW_PAGER, versionCode);
        editor.commit();
    }

    public String getFirstViewPager() {
        return mSharedPrefs.getString(TEMP_FIRST_VIEW_PAGER, "");
    }

    /**
     * 设置市区的id
     * @param busCodeCityId
     */
    public void setBusCodeCityCode(String busCodeCityId, String sLoginName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // The first argument becomes part of the key and the second is the stored value:
        // setBusCodeCityCode("7", "x") writes x under TEMP_BUS_CODE_CITY_CODE7, and
        // getBusCodeCityCode("7") returns it.
        editor.putString(TEMP_BUS_CODE_CITY_CODE + busCodeCityId, sLoginName);
        editor.commit();
    }

    public String getBusCodeCityCode(String platformId) {
        return mSharedPrefs.getString(TEMP_BUS_CODE_CITY_CODE + platformId, "");
    }

    /**
     * 设置市区的名字
     * @param busCodeCityId
     */
    public void setBusCodeCityName(String busCodeCityId, String sLoginName) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Same key-and-value layout as setBusCodeCityCode but with its own prefix, so a city's
        // code and name are stored under two keys that share the same id.
        editor.putString(TEMP_BUS_CODE_CITY_NAME + busCodeCityId, sLoginName);
        editor.commit();
    }

    public String getBusCodeCityName(String platformId) {
        return mSharedPrefs.getString(TEMP_BUS_CODE_CITY_NAME + platformId, "");
    }

    /**
     * 设置上一次的运营商
     * @param lastBusCode
     */
    public void setLastBusCode(String lastBusCode) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Single unprefixed key, so only the most recent value is kept, shared by all users.
        editor.putString(TEMP_LAST_BUS_CODE, lastBusCode);
        editor.commit();
    }

    public String getLastBusCode() {
        return mSharedPrefs.getString(TEMP_LAST_BUS_CODE, "");
    }

    /**
     * 缓存editShopDetail
     * @param shopDetailString
     */
    public void setEditTempShopDetail(String shopId, String shopDetailString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Keyed per shop id like setTempShopDetail but under its own prefix; writing here does not
        // change the view cache.
        editor.putString(TEMP_EDIT_SHOP_DETAIL + shopId, shopDetailString);
        editor.commit();
    }

    public String getEditTempShopDetail(String shopId) {
        return mSharedPrefs.getString(TEMP_EDIT_SHOP_DETAIL + shopId, "");
    }

    /**
     * 设置lnt是否激活
     * @param isActivate
     */
    public void setTempIsLntActivate(String userId, boolean isActivate) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Per-user flag stored as the prefix plus userId; getTempIsLntActivate returns false for
        // any user never written.
        editor.putBoolean(TEMP_IS_LNT_ACTIVATE + userId, isActivate);
        editor.commit();
    }

    /**
     * 获取lnt是否激活
     */
    public boolean getTempIsLntActivate(String userId) {
        return mSharedPrefs.getBoolean(TEMP_IS_LNT_ACTIVATE + userId, false);
    }

    /**
     * 是否没有支付密码
     */
    public void setIsNoPayPassword(String userId, boolean isNoPayPassword) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Per-user boolean under its own prefix; getIsNoPayPassword returns false until this
        // stores a value for that userId.
        editor.putBoolean(TEMP_IS_NO_PAY_PASSWORD + userId, isNoPayPassword);
        editor.commit();
    }

    public boolean getIsNoPayPassword(String userId) {
        return mSharedPrefs.getBoolean(TEMP_IS_NO_PAY_PASSWORD + userId, false);
    }

    public String getTempUpdateString() {
        return mSharedPrefs.getString(TEMP_UPDATE_STRING, "");
    }

    public void setTempUpdateString(String updateString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_UPDATE_STRING, updateString);
        editor.commit();
    }

    /**
     * 获取飞行充值的提醒notice
     */
    public String getFlyChargeNote(String userId) {
        // Here the id comes before the constant: user "u1" reads u1TEMP_FLYCHARGE_NOTE. The
        // default "0" is returned until a value is set, and the other note getters below follow
        // the same layout and default.
        return mSharedPrefs.getString(userId + TEMP_FLYCHARGE_NOTE, "0");
    }

    /**
     * 设置飞行充值的提醒notice
     * @param address
     */
    public void setFlyChargeNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // The value is stored as given under the user-first key; the getter must be passed the
        // same userId to read it back.
        editor.putString(userId + TEMP_FLYCHARGE_NOTE, address);
        editor.commit();
    }

    public String getQueryOrderNote(String userId) {
        return mSharedPrefs.getString(userId + TEMP_QUERY_ORDER_NOTE, "0");
    }

    public void setQueryOrderNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_QUERY_ORDER_NOTE, address);
        editor.commit();
    }

    public String getBleShowNote(String userId) {
        // User-first key with default "0", same scheme as the fly-charge note but a separate
        // suffix, so each notice is tracked independently per user.
        return mSharedPrefs.getString(userId + TEMP_BLE_SHOW_NOTE, "0");
    }

    public void setBleShowNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_BLE_SHOW_NOTE, address);
        editor.commit();
    }

    public String getAddUserCardNote(String userId) {
        return mSharedPrefs.getString(userId + TEMP_ADD_USER_CARD_NOTE, "0");
    }

    public void setAddUserCardNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_ADD_USER_CARD_NOTE, address);
        editor.commit();
    }

    public String getUserCardNote(String userId) {
        // TEMP_USER_CARD_NOTE and TEMP_ADD_USER_CARD_NOTE are different suffixes, so the two card
        // notices never share a stored value.
        return mSharedPrefs.getString(userId + TEMP_USER_CARD_NOTE, "0");
    }

    public void setUserCardNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_USER_CARD_NOTE, address);
        editor.commit();
    }

    public String getOmaShowNote(String userId) {
        return mSharedPrefs.getString(userId + TEMP_OMA_SHOW_NOTE, "0");
    }

    public void setOmaShowNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_OMA_SHOW_NOTE, address);
        editor.commit();
    }

    public String getComplaintNote(String userId) {
        // Last of the per-user notices; it uses the same user-first key and "0" default as the
        // others.
        return mSharedPrefs.getString(userId + TEMP_COMPLAINT_NOTE, "0");
    }

    public void setComplaintNote(String userId, String address) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_COMPLAINT_NOTE, address);
        editor.commit();
    }

    /**
     * 获取缓存的广告池
     */

    public String getTempAdvertList() {
        // Returns the two-character text [] when nothing is cached, so list-style callers get
        // non-empty text on first run.
        return mSharedPrefs.getString(TEMP_ADVERT_LIST, "[]");
    }

    public void setTempAdvertList(String advertString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_ADVERT_LIST, advertString);
        editor.commit();
    }

    /**
     * true表示是去换喜卡界面进入的
     * @param isFirst
     */
    public void setIsXiCard(boolean isFirst) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Single app-wide flag, not per user; each call replaces the previous value and
        // getIsXiCard returns false when it was never set.
        editor.putBoolean(TEMP_IS_XI_CARD, isFirst);
        editor.commit();
    }

    /**
     * true表示是去换喜卡界面进入的
     * 默认是false
     * @return true，是喜卡界面进入的
     */
    public boolean getIsXiCard() {
        return mSharedPrefs.getBoolean(TEMP_IS_XI_CARD, false);
    }

    /**
     * 获取缓存的宝铺
     */

    public String getTempBpHome() {
        // Default [] when no home cache exists; the value is one app-wide string.
        return mSharedPrefs.getString(TEMP_BP_HOME, "[]");
    }

    public void setTempBpHome(String advertString) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_BP_HOME, advertString);
        editor.commit();
    }

    public String getTempBpUserInfo(String platFormId) {
        // Keyed per platform id under TEMP_BP_USER_INFO, with {} returned for a platform that has
        // no cached entry.
        return mSharedPrefs.getString(TEMP_BP_USER_INFO + platFormId, "{}");
    }

    public void setTempBpUserInfo(String platFormId, String userInfo) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_BP_USER_INFO + platFormId, userInfo);
        editor.commit();
    }

    public boolean getIsSign(String platformId) {
        // The key ends with whatever TimeUtilLNP.getTodayString() returns at call time, so a flag
        // written by setIsSign is found only while that string stays the same; once it changes,
        // the lookup hits a new key and returns false.
        return mSharedPrefs.getBoolean(TEMP_IS_SIGN + platformId + TimeUtilLNP.getTodayString(), false);
    }

    public void setIsSign(String platformId, boolean isSign) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Builds the key with the same platformId-then-today-string layout as getIsSign. Entries
        // for earlier strings stay in the file until clear() removes them.
        editor.putBoolean(TEMP_IS_SIGN + platformId + TimeUtilLNP.getTodayString(), isSign);
        editor.commit();
    }

    /**
     * 是否是黑名单
     * @param platformId
     */
    public boolean getIsBlackList(String platformId) {
        // Per-platform flag, false when never set; it is independent of the TEMP_BLACK_FUNC string
        // kept alongside it.
        return mSharedPrefs.getBoolean(TEMP_IS_BLACK_LIST + platformId, false);
    }

    public void setIsBlackList(String platformId, boolean isBlackList) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(TEMP_IS_BLACK_LIST + platformId, isBlackList);
        editor.commit();
    }

    public String getBlackFunc(String platformId) {
        // Empty string when no value was stored for this platform id.
        return mSharedPrefs.getString(TEMP_BLACK_FUNC + platformId, "");
    }

    public void setBlackFunc(String platformId, String blackFunc) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_BLACK_FUNC + platformId, blackFunc);
        editor.commit();
    }

    public void setUserCardList(String platformId, boolean isNeedHere) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Stores a boolean under the TEMP_USER_CARD prefix plus platformId; getUserCardList reads
        // the same key and returns false when unset.
        editor.putBoolean(TEMP_USER_CARD + platformId, isNeedHere);
        editor.commit();
    }

    public boolean getUserCardList(String platformId) {
        return mSharedPrefs.getBoolean(TEMP_USER_CARD + platformId, false);
    }

    public String getShoppingCart(String platformId) {
        // Per-platform cart under TEMP_SHOPPING_CART with a {} default, separate from the
        // per-account cart below.
        return mSharedPrefs.getString(TEMP_SHOPPING_CART + platformId, "{}");
    }

    public void setShoppingCart(String platformId, String cart) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_SHOPPING_CART + platformId, cart);
        editor.commit();
    }

    public String getLoginShoppingCart(String accountId) {
        // Per-account cart under a different prefix and a [] default, so the two cart getters
        // return differently shaped defaults and never share a key.
        return mSharedPrefs.getString(LOGIN_SHOP_CART + accountId, "[]");
    }

    public void setLoginShoppingCart(String accountId, String cart) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(LOGIN_SHOP_CART + accountId, cart);
        editor.commit();
    }

    public String getChinaMobileStatus(String userId) {
        // Key is the prefix followed by userId, with "0" returned when no status was stored.
        return mSharedPrefs.getString(TEMP_CHINA_MOBILE_STATUS + userId, "0");
    }

    public void setChinaMobileStatus(String userId, String status) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_CHINA_MOBILE_STATUS + userId, status);
        editor.commit();
    }

    public String getOpenModel() {
        // Single app-wide value with default "0", replaced on each setOpenModel call.
        return mSharedPrefs.getString(TEMP_OPEN_MODEL, "0");
    }

    public void setOpenModel(String status) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(TEMP_OPEN_MODEL, status);
        editor.commit();
    }

    public String getOpenCplc(String userId) {
        // User-first key like the note methods, but the default here is an empty string rather
        // than "0".
        return mSharedPrefs.getString(userId + TEMP_OPEN_CPLC, "");
    }

    public void setOpenCplc(String userId, String cplc) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(userId + TEMP_OPEN_CPLC, cplc);
        editor.commit();
    }

}
