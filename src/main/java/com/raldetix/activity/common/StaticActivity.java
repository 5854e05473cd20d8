/*
 * Static helpers that wrap login, logout and app registration, plus a set of asynchronous API
 * calls whose results are cached in AppPreferences or AppPreferencesLNT and announced over the
 * app's EventBus. Each network helper builds its own LNPApiImpl or LNTApiImpl, and results arrive
 * later in callbacks, so callers learn of completion only through the optional listener, which is
 * null-checked before each call. queryConfigVersion drives queryAppConfig, selectList and
 * selectParentList by comparing stored version strings, and initSelectList reads back the JSON
 * that selectList stored. syncShoppingCartByLocal pushes the local cart and then chains into
 * getShopCartData to pull the server copy.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.CartGoodsInfo;
import com.raldetix.bean.Dict;
import com.raldetix.bean.ShoppingCart;
import com.raldetix.bean.apiParamBean.SyncCartParam;
import com.raldetix.bean.apiResultBean.AppConfig;
import com.raldetix.bean.apiResultBean.CartDataResult;
import com.raldetix.bean.apiResultBean.ConfigVersion;
import com.raldetix.bean.apiResultBean.ParentList;
import com.raldetix.bean.apiResultBean.QueryUserInfoResult;
import com.raldetix.bean.apiResultBean.SelectList;
import com.raldetix.bean.apiResultBean.SyncCartResult;
import com.raldetix.bean.apiResultBean.barCode.GDCityResult;
import com.raldetix.constant.Constant;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.OnCheckTokenListener;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.interfacz.OnLoadFinishObjListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.upgrade.AppUpgradeService;
import com.raldetix.util.Data;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.CardArtBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetUsingCardArtInfoParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardArtInfoListBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetCardArtInfoListResult;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.XXTea;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StaticActivity {
    /**
     * Runs the check-code login flow and, when the library reports back, copies the user id, name,
     * token and phone into Constant, Data and a new GlobalVal before forwarding the same values to
     * the caller's listener. Because the session is saved first, a listener that reads GlobalVal
     * already sees the new login.
     */
    public static void LoginLNP(Context activity, final LoginCallbackInterfaceLNT listener){
        LoginUtil.loginByCheckCode(activity, new LoginCallbackInterfaceLNT() {
            @Override public void onLoginState(boolean isLogin, String userId, String userName, String token ,final String mloginMobile) {
                Constant mconstant = Constant.newIntance(activity);
                mconstant.saveUserId(userId);
                mconstant.saveUserName(userName);
                mconstant.setLogin(isLogin);
                // Data keeps the login state as the string "true" or "false" rather than a
                // boolean, and LogoutLNP writes "false" under the same key.
                Data.PutString("Login_success", "true");
                Data.PutString("UserName", userName);

                GlobalVal val = new GlobalVal();
                val.setLoginName(userName);
                val.setUserId(userId);
                val.setToken(token);
                val.setPhone(mloginMobile);
                GlobalVal.setGlobalVal(val,activity);

                if(listener != null)
                    listener.onLoginState(isLogin, userId, userName,token,mloginMobile);

                ShowToast.showToast(activity,"登录成功");
                // Posting GlobalValEvent after the save lets subscribers refresh from the stored
                // session.
                EventBus.getInstatnce().post(new Event.GlobalValEvent(val));

            }
        });
    }

    /**
     * Validates the stored session by making a queryMonth request, but only when a token exists; a
     * successful response counts as a valid token. With no token, the listener gets onSuccess and
     * then onLoading(false), with no matching onLoading(true). onError does nothing, so a failed
     * request reports neither success nor failure to the listener.
     */
    public static void checkToken(Context context, final OnCheckTokenListener listener){
        ILNPApi api = new LNPApiImpl(context);
        String token = GlobalVal.getGlobalVal(context).getToken();
        if(!StringUtilLNP.isEmpty(token)){
            // onStart and onFinal bracket the request, so the listener can show and hide a loading
            // indicator around it.
            api.queryMonth("",String.class,new BaseCallBack(){
                @Override
                public void onStart() {
                    super.onStart();

                    if(listener != null)
                        listener.onLoading(true);
                }

                @Override
                public void onFinal() {
                    super.onFinal();
                    if(listener != null)
                        listener.onLoading(false);
                }

                @Override
                public void onMsgComplete(Object data, String strMsg) {
                    if(listener != null)
                        listener.onSuccess();
                }

                @Override public void onError(Exception e, String strMsg) {
                }
            });
        }else {
            if(listener != null) {
                listener.onSuccess();
                listener.onLoading(false);
            }
        }
    }

    /**
     * Clears the stored session through GlobalVal.loginOut, marks Constant and Data as logged out,
     * then posts a GlobalValEvent carrying a newly constructed GlobalVal on which no setter has
     * been called.
     */
    public static void LogoutLNP(Activity activity) {
        GlobalVal val = new GlobalVal();
        GlobalVal.loginOut(activity);
        Constant.newIntance(activity).setLogin(false);
        Data.PutString("Login_success", "false");

        EventBus.getInstatnce().post(new Event.GlobalValEvent(val));
    }

    /**
     * Derives an eight-character check code from the app id and key and registers the app through
     * RegisterAppUtil. The concatenated id and key are reordered by RegisterAppUtil.sort,
     * encrypted with XXTea, hashed with MD5 and hex-encoded before the tail is taken.
     */
    public static void RegisterApp(Activity activity, AppRegisterCallbackInterface listener){
        String appId = "com.raldetix";
        String appKey = "YOUR_APP_KEY";
        String sorted= appId + appKey;
        sorted = RegisterAppUtil.sort(sorted);
        String checkCode = "";
        try {
            String hashCode = RegisterAppUtil.toHex(RegisterAppUtil.encryptMD5(XXTea.encrypt(sorted,
                    "UTF-8", "YOUR_XXTEA_KEY").getBytes()));
            //取最后8位作为验证码
            checkCode = hashCode.substring(hashCode.length()-8,hashCode.length());
        }catch (Exception e){
        }
        // If any hashing step threw, checkCode is still the empty string here and is passed to
        // registration as is.
        RegisterAppUtil.registerApp(activity, appId, appKey, checkCode, listener);
    }

    /**
     * 让系统打开Pdf的Intent，需要判断手机系统中是否有安装相应应用
     * @param mContext 一般使用全局变量
     * @param filePath 文件的绝对路径
     */
    public static Intent getPdfFileIntent(Context mContext, String filePath) {
        // ACTION_VIEW with the pdf MIME type lets the system choose any installed viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting the viewer from a non-activity context such as the application
        // context the Javadoc suggests.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On Android N and later, the receiving viewer needs this read grant to open the URI
            // that getPathUri returns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Uri uri = AppUpgradeService.getPathUri(mContext, filePath);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * Launches a view intent for the parsed URL, so the system picks whichever app handles that
     * scheme.
     */
    public static void openUrl(Context context, String url){
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));
        context.startActivity(mIntent);
    }

    /**
     * Fetches the server's current version strings and refreshes only the caches whose stored
     * version differs. For example, with a stored configure version "3" and a server value "4",
     * queryAppConfig runs and saves "4"; if both are "4", nothing is requested. A null server
     * version skips that cache entirely.
     */
    public static void queryConfigVersion(final Context context){
        ILNPApi api = new LNPApiImpl(context);
        api.configVersion("", ConfigVersion.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                ConfigVersion result = (ConfigVersion) data;
                AppPreferences pref = new AppPreferences(context);
                if(result != null){
                    if(result.getConfigureVer() != null && !result.getConfigureVer().equals(pref.getConfigureVer())){
                        //查询、保存配置文件
                        queryAppConfig(context,result.getConfigureVer(),null);
                    }

                    // A changed enum version refreshes both the flat list and its tree. Only
                    // selectList stores a version, so the tree is refreshed only together with the
                    // list.
                    if(result.getEnumVer() != null && !result.getEnumVer().equals(pref.getEnumVer())){
                        //查询、保存枚举列表
                        selectList(context,result.getEnumVer(),null);

                        //查询、保存枚举列表结构
                        selectParentList(context,null);
                    }
                }
            }

            @Override public void onError(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Downloads the app configuration and stores it as JSON together with the version passed in.
     */
    public static void queryAppConfig(final Context context, final String
            ver, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.appConfig("",AppConfig.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                AppConfig result = (AppConfig) data;
                AppPreferences pref = new AppPreferences(context);
                // The version is saved whenever a response arrives, whatever the result holds, so
                // the next queryConfigVersion treats this version as current.
                pref.setConfigureVer(ver);
                pref.setConfigure(GsonUtil.toGson(result));
                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Downloads the city list and caches it as JSON; callers read it back from AppPreferences
     * after onSuccess.
     */
    public static void getQrCodeCity(final Context context, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.getGDCity("",GDCityResult.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                // The response is treated as a list of GDCityResult, even though only the element
                // class is passed to the api.
                List<GDCityResult> result = (List<GDCityResult>) data;
                AppPreferences pref = new AppPreferences(context);
                pref.setCityList(GsonUtil.toGson(result));
                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Downloads the flat enum list and caches it as JSON, which initSelectList later parses.
     */
    public static void selectList(final Context context, final String
            ver, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.selectList("",SelectList.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                List<SelectList> result = (List<SelectList>) data;
                AppPreferences pref = new AppPreferences(context);
                // Only a non-empty version is stored, so a caller passing null or "" refreshes the
                // data without advancing the stored enum version.
                if(!StringUtilLNP.isEmpty(ver))
                    pref.setEnumVer(ver);
                pref.setEnum(GsonUtil.toGson(result));
                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Downloads the enum parent and child structure and caches it as JSON under the enum tree key.
     */
    public static void selectParentList(final Context context, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.parentList("",ParentList.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                List<ParentList> result = (List<ParentList>) data;
                AppPreferences pref = new AppPreferences(context);
                pref.setEnumTree(GsonUtil.toGson(result));
                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
            }
        });
    }

    /**
     * Parses cached enum JSON, as stored by selectList, and keeps the entries whose typeid equals
     * selectId, mapping each one to a Dict of name and value. An empty pref, a null parse result
     * or no match yields an empty list rather than null. Example: entries with typeids "A", "B"
     * and "A" and a selectId of "A" give two Dicts, in their original order.
     */
    public static List<Dict> initSelectList(String pref,String selectId){
        List<Dict> list = new ArrayList<>();
        if(!StringUtilLNP.isEmpty(pref)){
            Type type = new TypeToken<List<SelectList>>(){}.getType();
            List<SelectList> s = (List<SelectList>) GsonUtil.fromGson(pref,type);
            if(s != null && s.size() > 0){
                for(SelectList sl : s){
                    if(!StringUtilLNP.isEmpty(sl.getTypeid()) && sl.getTypeid().equals(selectId))
                        list.add(new Dict(sl.getName(),sl.getValue()));
                }
            }
        }
        return list;
    }

    /**
     * Performs the member sign-in request and relays start, final, success and failure to the
     * listener, passing the raw response object on success.
     */
    public static void memberSign(final Context context, final OnLoadFinishObjListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.signIn("", QueryUserInfoResult.class,new BaseCallBack(){
            @Override
            public void onStart() {
                super.onStart();
                if(listener != null)
                    listener.onStart();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                if(listener != null)
                    listener.onFinal();
            }

            @Override
            public void onMsgComplete(Object data, String strMsg) {
                QueryUserInfoResult result = (QueryUserInfoResult) data;
                // User info is cached and the sign flag is set under the current user id from
                // GlobalVal; a null result skips both but still reaches onSuccess with null.
                if(result != null){
                    AppPreferences pref = new AppPreferences(context);
                    pref.setTempBpUserInfo(GlobalVal.getGlobalVal(context).getUserId(),
                            GsonUtil.toGson(result));
                    pref.setIsSign(GlobalVal.getGlobalVal(context).getUserId(),true);
                }
                if(listener != null)
                    listener.onSuccess(data);
            }

            @Override public void onError(Exception e, String strMsg) {
                if(listener != null)
                    listener.onFail(strMsg);
            }
        });
    }

    /**
     * Refreshes the cached user info for the current user id and records the sign state.
     */
    public static void queryUserInfo(final Context context, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.queryUserInfo("", QueryUserInfoResult.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                QueryUserInfoResult result = (QueryUserInfoResult) data;
                AppPreferences pref = new AppPreferences(context);
                // The info is stored before result is checked for null.
                pref.setTempBpUserInfo(GlobalVal.getGlobalVal(context).getUserId(),
                        GsonUtil.toGson(result));
                // The sign flag is only set to true here, when isSign is "1"; any other value
                // leaves an earlier flag as it was.
                if(result != null && !StringUtilLNP.isEmpty(result.getIsSign()) && result.getIsSign().equals("1"))
                    pref.setIsSign(GlobalVal.getGlobalVal(context).getUserId(),true);

                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
                if(listener != null)
                    listener.onFail();
            }
        });
    }

    /**
     * Requests card art for every card in the local package and caches each returned entry by card
     * number. With no cards, the method returns without making a request or calling the listener.
     */
    public static void getUsingCardArtInfo(final Context context, final OnLoadFinishListener listener){
         List<MotCardLNT> cards = CardPackageLNT.getInstance(context).getMotCardLNTlist();
         if(cards == null || cards.size() == 0)
             return;

        GetUsingCardArtInfoParam param = new GetUsingCardArtInfoParam();
        param.suitChannel = "2";
        List<CardArtBean> cardArtList = new ArrayList<>();
         for(MotCardLNT card : cards){
             CardArtBean bean = new CardArtBean();
             bean.lntCardNo = card.getCardNum();
             bean.locale = "zh-Hans";
             bean.ctp = card.getCtp();

             //城市代码为空或"00"时按"80"查询
             String cityCode = card.getCityCode();
             if(StringUtilLNT.isEmpty(cityCode) || cityCode.equals("00"))
                 cityCode = "80";
             bean.cityCode = cityCode;
             cardArtList.add(bean);
         }
        param.cardArtList = cardArtList;

        LNTApiImpl api = new LNTApiImpl(context);
        api.getUsingCardArtInfo(param, GetCardArtInfoListResult.class, new BaseCallBackLNT() {
            @Override public void onMsgComplete(Object data, String strMsg) {
                GetCardArtInfoListResult result = (GetCardArtInfoListResult) data;
                if(result != null && result.cardArtList != null){
                    AppPreferencesLNT pref = new AppPreferencesLNT(context);
                    // Only entries whose serialized JSON differs from the stored string are
                    // rewritten. For example, three returned entries with one changed cause one
                    // write and a single OpenCardEvent.
                    boolean isRefresh = false;

                    //为防止单条数据就推事件，这里加了判断
                    for(CardArtInfoListBean bean : result.cardArtList){
                        String lntCardNo = bean.lntCardNo;
                        String  oldValue = pref.getOpenCardArt(lntCardNo);
                        String  newValue = GsonUtilLNT.toGson(bean);
                        // The whole JSON string is compared, so a change in any field counts as
                        // new art.
                        if(!oldValue.equals(newValue)){
                            isRefresh = true;
                            pref.setOpenCardArt(lntCardNo, newValue);
                        }
                    }
                    if(isRefresh)
                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                }
            }

            @Override public void onError(Exception e, String strMsg) {

            }
        });
    }

    /**
     * Uploads the local cart, one item per CartGoodsInfo, and on success calls getShopCartData so
     * the server's cart replaces the cached one. If the upload fails, onFail is called and the
     * download is skipped.
     */
    public static void syncShoppingCartByLocal(final Context context,int type,
                                               final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        ShoppingCart cart = ShoppingCart.getInstance(context);
        SyncCartParam param = new SyncCartParam();
        List<SyncCartParam.SyncCartItem> items = new ArrayList<>();
        for(CartGoodsInfo info : cart.getCartGoodsInfolist()){
            // SyncCartItem is an inner class, so it has to be created through the param instance.
            SyncCartParam.SyncCartItem item = param.new SyncCartItem();
            item.setGoodsId(info.getGoodsId());
            // Appending "" turns the numbers into strings; for example, a qty of 2 is sent as "2".
            item.setQty(info.getQty() + "");
            item.setPrice(info.getPrice() + "");
            item.setBp(info.getBp() + "");
            items.add(item);
        }
        param.setItems(items);
        api.syncCart(param, SyncCartResult.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                // The listener is passed along, so the caller's onSuccess fires only after both
                // the upload and the download finish.
                getShopCartData(context,listener);
            }

            @Override public void onError(Exception e, String strMsg) {
                if(listener != null)
                    listener.onFail();
            }
        });
    }

    /**
     * Fetches the logged-in user's cart and stores it as JSON under the current user id.
     * UpdateCartDataEvent is posted before the listener is called, so subscribers and the caller
     * both see the saved data.
     */
    public static void getShopCartData(final Context context, final OnLoadFinishListener listener){
        ILNPApi api = new LNPApiImpl(context);
        api.getShopCartData("",CartDataResult.class,new BaseCallBack(){
            @Override
            public void onMsgComplete(Object data, String strMsg) {
                ArrayList<CartDataResult> result = (ArrayList<CartDataResult>) data;
                AppPreferences pref = new AppPreferences(context);
                pref.setLoginShoppingCart(GlobalVal.getGlobalVal(context).getUserId(),
                        GsonUtil.toGson(result));
                EventBus.getInstatnce().post(new Event.UpdateCartDataEvent());
                if(listener != null)
                    listener.onSuccess();
            }

            @Override public void onError(Exception e, String strMsg) {
                if(listener != null)
                    listener.onFail();
            }
        });
    }
}
