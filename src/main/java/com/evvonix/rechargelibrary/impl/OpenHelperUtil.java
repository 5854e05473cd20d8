/*
 * Builds and checks SHA256withRSA signatures for open-platform request parameters, and works out
 * which device maker or companion app is present so the matching card issuers and factory can be
 * used. getDataRankStrForSign produces the canonical string that sign or signForOppo signs with a
 * key from getPrivateKey, and that verify or verifyForOppo checks with a key from getPublicKey;
 * the base64 and hex variants must be paired on both ends. getModel, getThirdModel and
 * initThirdModel probe installed packages through getPackageInfo, and getThirdInfo joins a package
 * name, an issuer list from getThirdIssuerList and a factory from OpenFactory into one
 * OpenThirdInfoLNT. Issuer lists come from cached JSON in AppPreferencesLNT when present,
 * otherwise from string-array resources, and are then reordered by the last-used list.
 * openQueryCardInfo asks a factory for card info and reports the outcome through OpenAction.
 */
package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.R;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardArtInfoListBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableOpenBleResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenIssuerIdListBean;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.ByteArrayUtilsLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 开放平台自己用到的签名工具类，目前用于第三方开放使用
 */
public class OpenHelperUtil {

    /**
     * Builds the string to sign. Keys are sorted in natural String order, the "sign" key is
     * skipped, null values are dropped, and the rest are joined as key=value with "&". Example:
     * {b=2, a=1, sign=x, c=null} gives "a=1&b=2". Empty values are kept as "k=" because only null
     * is filtered out. An empty map gives "".
     */
    public static String getDataRankStrForSign(Map<String, String> tempPostData) {
        StringBuffer retStrBuff = new StringBuffer();
        List<String> names = new ArrayList<>(tempPostData.keySet());

        // Sorting makes the output independent of the map's iteration order, so both ends build
        // the same bytes from the same parameters.
        Collections.sort(names);

        for (int i = 0, nSize = names.size(); i < nSize; i++) {
            String key = names.get(i);
            if ("sign".equals(key)) {
                continue;
            }

            String value = tempPostData.get(key);

            if (null != value) {
                // The "&" is added only once the buffer already has content, so skipped or null
                // leading keys never leave a leading separator.
                retStrBuff.append((retStrBuff.length() == 0 ? "" : "&") + key + "=" + value);
            }
        }
        return retStrBuff.toString();
    }

    /**
     * Shared by every sign and verify method here; a signature only verifies under the same
     * algorithm it was made with.
     */
    private static String ALGORITHM = "SHA256WithRSA";
    private static String CHARSET_ENCODING = "UTF-8";

    /**
     * RSA签名
     */
    public static String sign(String preSignStr, PrivateKey priKey) {
        // Null input or any exception during signing yields "" instead of an exception, so callers
        // must treat an empty result as failure.
        if (preSignStr == null || priKey == null) {
            return "";
        }
        String signValue;
        Signature signature;
        try {
            signature = Signature.getInstance(ALGORITHM);
            signature.initSign(priKey);
            signature.update(preSignStr.getBytes(CHARSET_ENCODING));
            byte[] signedByte = signature.sign();
            // NO_WRAP gives a single line with no trailing newline, so the value can go straight
            // into a parameter; verify decodes with the same flag.
            signValue = Base64.encodeToString(signedByte, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return signValue;
    }

    /**
     * Same signing steps as sign, but the signature is returned as a hex string from
     * ByteArrayUtilsLNT.bytesToHexString; check it with verifyForOppo, not verify.
     */
    public static String signForOppo(String preSignStr, PrivateKey priKey) {
        if (preSignStr == null || priKey == null) {
            return "";
        }
        String signValue;
        Signature signature;
        try {
            signature = Signature.getInstance(ALGORITHM);
            signature.initSign(priKey);
            signature.update(preSignStr.getBytes(CHARSET_ENCODING));
            byte[] signedByte = signature.sign();
            signValue = ByteArrayUtilsLNT.bytesToHexString(signedByte);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return signValue;
    }

    /**
     * Returns the raw signature bytes. The result is null for null input, and also when signing
     * throws, because signedByte keeps its initial null.
     */
    public static byte[] signForByte(String data, PrivateKey priKey) {
        if (data == null || priKey == null) {
            return null;
        }
        byte[] signedByte = null;
        Signature signature;
        try {
            signature = Signature.getInstance(ALGORITHM);
            signature.initSign(priKey);
            signature.update(data.getBytes(CHARSET_ENCODING));
            signedByte = signature.sign();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedByte;
    }

    /**
     * 获取公钥
     */
    public static PublicKey getPublicKey(String base64PublicKey) throws Exception {
        // Expects base64 of a DER X.509 SubjectPublicKeyInfo. Unlike the sign methods, decoding or
        // key-parsing errors propagate to the caller.
        byte[] publicKey = Base64.decode(base64PublicKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * 验证签名
     */
    public static boolean verify(String preSignStr, PublicKey pubKey, String signStr) {
        // Any exception, including null arguments, malformed base64 or an unusable key, results in
        // false. The input bytes come from the platform default charset, which is UTF-8 on
        // Android, so they match the UTF-8 bytes signed by sign.
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(preSignStr.getBytes());
            return signature.verify(Base64.decode(signStr, Base64.NO_WRAP));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Hex counterpart of verify, pairing with signForOppo; a malformed hex string or any other
     * exception yields false.
     */
    public static boolean verifyForOppo(String preSignStr, PublicKey pubKey, String signStr) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(preSignStr.getBytes());
            return signature.verify(ByteArrayUtilsLNT.hexStringToBytes(signStr));
        } catch (Exception ex) {
            return false;
        }
    }

    public static final String KEY_ALGORITHM = "RSA";

    /**
     * BASE64解密
     */
    public static byte[] decryptBASE64(String key) {
        // Only base64-decodes with NO_WRAP; no decryption takes place. Malformed input makes
        // Base64.decode throw IllegalArgumentException.
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * 获取私钥
     */
    public static PrivateKey getPrivateKey(String base64PrivateKey) throws Exception {
        // Expects base64 of a DER PKCS#8 private key; parse errors propagate to the caller.
        byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.NO_WRAP);
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(pKCS8EncodedKeySpec);
    }

    /**
     * Compared with the upper-cased Build.MANUFACTURER in getModel.
     */
    private static final String MANUFACTURER_HUAWEI = "HUAWEI";
    private static final String MANUFACTURER_XIAOMI = "XIAOMI";
    private static final String MANUFACTURER_OPPO = "OPPO";
    private static final String MANUFACTURER_VIVO = "VIVO";
    private static final String MANUFACTURER_MEIZU = "MEIZU";
    private static final String MANUFACTURER_SAMSUNG = "SAMSUNG";

    /**
     * 根据厂商得到机型号，未知厂商时按已安装的钱包APP判断
     */
    public static int getModel(Context context) {
        // 0 is the "unknown" result and is also what triggers the installed-wallet fallback below.
        int model = 0;
        // Upper-casing makes the match case-insensitive, so a mixed-case manufacturer string still
        // hits its upper-case constant.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        switch (manufacturer) {
            case MANUFACTURER_HUAWEI:
                model = OpenUtil.OPEN_MANU_HW;
                break;
            case MANUFACTURER_XIAOMI:
                model = OpenUtil.OPEN_MANU_XM;
                break;
            case MANUFACTURER_OPPO:
                model = OpenUtil.OPEN_MANU_OPPO;
                break;
            case MANUFACTURER_VIVO:
                model = OpenUtil.OPEN_MANU_VIVO;
                break;
            case MANUFACTURER_SAMSUNG:
                model = OpenUtil.OPEN_MANU_SAMSUNG;
                break;
            case MANUFACTURER_MEIZU:
                model = OpenUtil.OPEN_MANU_MEI_ZU;
                break;
            default:
                model = 0;
                break;
        }
        //机型为空并且安装了钱包APP的找到
        if (model == 0) {
            // Wallet package groups are checked in a fixed order and the first installed one
            // decides the result. If packages from several groups are installed, the earliest
            // group wins.
            String[] huaweis = {"com.huawei.wallet",};
            for (int i = 0; i < huaweis.length; i++) {
                if (getPackageInfo(context, huaweis[i]) != null) {
                    model = OpenUtil.OPEN_MANU_HW;
                    return model;
                }
            }
            String[] oppos = {"com.finshell.wallet", "com.coloros.wallet",};
            for (int i = 0; i < oppos.length; i++) {
                if (getPackageInfo(context, oppos[i]) != null) {
                    model = OpenUtil.OPEN_MANU_OPPO;
                    return model;
                }
            }
            String[] xiaomis = {"com.miui.tsmclient", "com.miui.tsmclient",};
            for (int i = 0; i < xiaomis.length; i++) {
                if (getPackageInfo(context, xiaomis[i]) != null) {
                    model = OpenUtil.OPEN_MANU_XM;
                    return model;
                }
            }
            String[] vivos = {"com.vivo.wallet",};
            for (int i = 0; i < vivos.length; i++) {
                if (getPackageInfo(context, vivos[i]) != null) {
                    model = OpenUtil.OPEN_MANU_VIVO;
                    return model;
                }
            }
            String[] samsungs = {"com.samsung.android.spay",};
            for (int i = 0; i < samsungs.length; i++) {
                if (getPackageInfo(context, samsungs[i]) != null) {
                    model = OpenUtil.OPEN_MANU_SAMSUNG;
                    return model;
                }
            }
            String[] meizus = {"com.meizu.mznfcpay",};
            for (int i = 0; i < meizus.length; i++) {
                if (getPackageInfo(context, meizus[i]) != null) {
                    model = OpenUtil.OPEN_MANU_MEI_ZU;
                    return model;
                }
            }

        }
        return model;
    }


    /**
     * Returns 501 when the single listed package is installed, otherwise 0.
     */
    public static int getThirdModel(Context context) {
        int model = 0;
        String[] amaps = {"com.huami.watch.hmwatchmanager",};
        for (int i = 0; i < amaps.length; i++) {
            if (getPackageInfo(context, amaps[i]) != null) {
                model = 501;
                return model;
            }
        }
        return model;
    }

    /**
     * 初始化已安装的第三方
     */
    public static List<OpenThirdInfoLNT> initThirdModel(Context context) {
        // When the preferences hold a BLE list (anything other than "{}"), only entries with
        // status "01" are used, each vendor string converted to an int code by
        // LNTStaticActivity.parseMobileVendor. Otherwise a fixed set of codes is tried. In both
        // paths an entry is added only if its package is installed.
        List<OpenThirdInfoLNT> thirdList = new ArrayList<>();
        AppPreferencesLNT pref = new AppPreferencesLNT(context);
        String bleStr = pref.getAvailableOpenBle();
        List<GetAvailableOpenBleResult> openBles = null;
        if (!bleStr.equals("{}")) {
            openBles = GsonUtilLNT.fromGson(bleStr, new TypeToken<List<GetAvailableOpenBleResult>>() {
            }.getType());
        }
        if (null != openBles && openBles.size() > 0) {
            for (GetAvailableOpenBleResult wareInfo : openBles) {
                // StringUtilLNT.isEmpty is checked before equals, so entries with no status are
                // skipped rather than compared.
                if (!(StringUtilLNT.isEmpty(wareInfo.status)) && wareInfo.status.equals("01")) {
                    OpenThirdInfoLNT openInfo = initThirdInfoByThirdNum(context,
                            StringUtilLNT.getIntValueOf(LNTStaticActivity.parseMobileVendor(wareInfo.mobileVendor)));
                    if (openInfo != null) {
                        thirdList.add(openInfo);
                    }


                }
            }

        } else {
            //第三方模块号，第三方包名
            int[] thirds = {501, 503, 504, 505, 507};
            // Fallback used when no BLE list is cached; each code goes through the same install
            // check as the cached path.
            for (int i = 0; i < thirds.length; i++) {
                OpenThirdInfoLNT openInfo = initThirdInfoByThirdNum(context, thirds[i]);
                if (openInfo != null) {
                    thirdList.add(openInfo);
                }


            }
        }
        return thirdList;
    }

    /**
     * Resolves the code to a package name and calls getThirdInfo only if that package is
     * installed. Unknown codes map to "", which getPackageInfo treats as absent, so the result
     * stays null.
     */
    private static OpenThirdInfoLNT initThirdInfoByThirdNum(Context context, int num) {
        OpenThirdInfoLNT openInfo = null;
        String[] pics = {
                getThirdPackName(num, context),//第三方模块号，第三方包名
        };

        for (int i = 0; i < pics.length; i++) {
            if (getPackageInfo(context, pics[i]) != null) {
                openInfo = getThirdInfo(num, context);
            }
        }

        return openInfo;
    }

    /**
     * Converts a vendor string to an int code and builds the info without any install check.
     */
    private static OpenThirdInfoLNT initThirdInfoLNT(Context context, String num) {
        OpenThirdInfoLNT openInfo = null;
        openInfo = getThirdInfo(StringUtilLNT.getIntValueOf(LNTStaticActivity.parseMobileVendor(num)), context);
        return openInfo;
    }

    /**
     * Builds the record for one code. issuerName holds a resource array name as text, issuerList
     * comes from getThirdIssuerList with the code as a string, and the factory comes from
     * OpenFactory. Code 506 gets empty names and an empty list. Any other unlisted code gets only
     * openManuInt set and a null factory.
     */
    public static OpenThirdInfoLNT getThirdInfo(int thirdCode, Context context) {
        OpenThirdInfoLNT info = new OpenThirdInfoLNT();
        OpenFactoryImpl third = null;
        info.openManuInt = thirdCode;
        switch (thirdCode) {
            case 501:
                info.packageName = "com.huami.watch.hmwatchmanager";//amap
                info.issuerName = "open_card_hm_issuer";
                info.issuerList = getThirdIssuerList(context, "501");
                third = OpenFactory.getOpenThirdFactory(501, context);
                break;
            case 503:
                info.packageName = "com.xiaomi.wearable";
                info.issuerName = "open_card_md_issuer"; //小米
                info.issuerList = getThirdIssuerList(context, "503");
                third = OpenFactory.getOpenThirdFactory(503, context);
                break;
            case 504:
                info.packageName = "com.vivo.health";
                info.issuerName = "open_card_vd_issuer"; //vivo
                info.issuerList = getThirdIssuerList(context, "504");
                third = OpenFactory.getOpenThirdFactory(504, context);
                break;
            case 505:
                info.packageName = "com.heytap.health";
                info.issuerName = "open_card_od_issuer";//oppo
                info.issuerList = getThirdIssuerList(context, "505");
                third = OpenFactory.getOpenThirdFactory(505, context);
                break;
            case 506:
                info.packageName = "";
                info.issuerName = "";
                info.issuerList = new ArrayList<>();
                third = OpenFactory.getOpenThirdFactory(506, context);
                break;
            default:
                third = null;
                break;
        }
        info.openThirdtoryImpl = third;
        return info;
    }


    /**
     * Returns null for a null or empty name, or when the package is not installed, because
     * NameNotFoundException is swallowed. Callers use non-null as "installed".
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo result = null;
        if (packageName != null && !packageName.isEmpty()) {
            try {
                result = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return result;
    }

    public static int getPackageVersion(Context context, String packageName) {
        int result = 0;
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            // Stays 0 when the package is not installed, so 0 also means "absent".
            result = packageInfo.versionCode;
        }
        return result;
    }


    /**
     * 将机型号转换为手机类型
     */
    public static String getPhoneType(Context context, String modelStatus) {
        // Maps a model status code to a type string; any unlisted code gives "". modelStatus must
        // not be null, because a switch on a null String throws NullPointerException.
        String type = "";
        switch (modelStatus) {
            //huawei
            case "401":
                type = "1";
                break;
            case "404":
                type = "2";
                break;
            //小米
            case "402":
                type = "3";
                break;
            //md
            case "503":
                type = "4";
                break;
            //oppo
            case "403":
                type = "5";
                break;
            //vivo
            case "405":
                type = "6";
                break;
            //三星
            case "407":
                type = "13";
                break;
            //meizu
            case "408":
                type = "14";
                break;
            case "506":
                type = "16";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * @param cardType 第三方模块号
     */
    public static List<MotCartHUAWEIInfo> getThirdIssuerList(Context context, String cardType) {
        // Reads the cached issuer JSON for this module code. A null, "{}" or "[]" value falls back
        // to a resource string array chosen by the code, whose items have the form
        // issuerId|showName|aid|cityCode|ctp.
        List<MotCartHUAWEIInfo> issuerList = new ArrayList<>();
        AppPreferencesLNT pref = new AppPreferencesLNT(context);
        String openIssuerIds = pref.getOpenIssuerIdList(cardType);
        if (null == openIssuerIds || openIssuerIds.equals("{}") || openIssuerIds.equals("[]")) {
            String[] bankArr;
            int cardTypeFlag = -1;
            switch (cardType) {
                //amap
                case "501":
                    cardTypeFlag = 0;
                    break;
                // 小米
                case "503":
                    cardTypeFlag = 1;
                    break;
                //vivo
                case "504":
                    cardTypeFlag = 2;
                    break;
                //oppo
                case "505":
                    cardTypeFlag = 3;
                    break;

            }
            // Codes with no case above keep the flag at -1, so bankArr is null and the list stays
            // empty before reordering.
            switch (cardTypeFlag) {
                case 0:
                    bankArr = getArrayStringById(context, com.raldetix.R.array.open_card_hm_issuer);
                    break;
                case 1:
                    bankArr = getArrayStringById(context, com.raldetix.R.array.open_card_md_issuer);
                    break;
                case 2:
                    bankArr = getArrayStringById(context, com.raldetix.R.array.open_card_vd_issuer);
                    break;
                case 3:
                    bankArr = getArrayStringById(context, com.raldetix.R.array.open_card_od_issuer);
                    break;
                default:
                    bankArr = null;
                    break;
            }

            if (bankArr != null) {
                for (String s : bankArr) {
                    // The pipe is escaped because split takes a regex, where a bare "|" means
                    // alternation. An item with fewer than five fields throws
                    // ArrayIndexOutOfBounds after setting the earlier fields; the exception is
                    // caught and the partly filled info is still added. Example: "A|B" gives
                    // issuerId A and showName B, with the rest unset.
                    String[] bankInfo = s.split("\\|");
                    MotCartHUAWEIInfo info = new MotCartHUAWEIInfo();
                    try {
                        info.issuerId = bankInfo[0];
                        info.showName = (bankInfo[1]);
                        info.aid = bankInfo[2];
                        info.cityCode = bankInfo[3];
                        info.ctp = bankInfo[4];
                    } catch (Exception e) {
                    }
                    issuerList.add(info);
                }
            }
        } else {
            // The cached JSON path maps appCode to issuerId and cardName to showName; the other
            // fields copy across by name.
            ArrayList<OpenIssuerIdListBean> list = GsonUtilLNT.fromGson(openIssuerIds,
                    new TypeToken<List<OpenIssuerIdListBean>>() {
                    }.getType());
            for (OpenIssuerIdListBean issuerIdListBean : list) {
                MotCartHUAWEIInfo info = new MotCartHUAWEIInfo();
                info.issuerId = issuerIdListBean.appCode;
                info.showName = (issuerIdListBean.cardName);
                info.aid = issuerIdListBean.aid;
                info.cityCode = issuerIdListBean.cityCode;
                info.ctp = (issuerIdListBean.ctp);
                issuerList.add(info);
            }
        }
        // Moves recently used issuers to the front. For each position i in the last-used list, the
        // issuer with the same id is swapped into slot i if it sits later, at j > i. Example:
        // issuers [A,B,C] and last-used [C,A]: i=0 finds C at 2 and gives [C,B,A]; i=1 finds A at
        // 2 and gives [C,A,B].
        String lastIssuerPrefJson = pref.getLastOpenIssuerIdList(cardType);
        //外层循环，外层做基准，移动内层的index位
        if (!(lastIssuerPrefJson.equals("{}"))) {
            ArrayList<MotCardLNT> cardInfo_Midls_JsonList =
                    GsonUtilLNT.fromGson(lastIssuerPrefJson, new TypeToken<List<MotCardLNT>>() {
                    }.getType());
            for (int i = 0; i < cardInfo_Midls_JsonList.size(); i++) {
                String cardCode = cardInfo_Midls_JsonList.get(i).getIssuerId();
                for (int j = 0; j < issuerList.size(); j++) {
                    if (issuerList.get(j).issuerId.equals(cardCode)) {
                        if (j > i) {
                            Collections.swap(issuerList, j, i);
                        }
                    }
                }
            }
        }

        return issuerList;
    }

    /**
     * Builds the issuer list from this library's resource arrays, chosen by the stored open model.
     * Only "401" and "402" have arrays; any other model gives an empty list. Items carry four
     * fields, without ctp.
     */
    public static List<MotCartHUAWEIInfo> initIssuerList(Context context) {
        List<MotCartHUAWEIInfo> issuerList = new ArrayList<>();
        AppPreferencesLNT pref = new AppPreferencesLNT(context);
        String openModelStr = pref.getOpenModel();
        String[] bankArr;
        int cardTypeFlag = -1;
        switch (openModelStr) {
            //HUAWEI
            case "401":
                cardTypeFlag = 0;
                break;
            // 小米
            case "402":
                cardTypeFlag = 1;
                break;

        }

        switch (cardTypeFlag) {
            case 0:
                bankArr = getArrayStringById(context, R.array.open_card_issuer);
                break;
            case 1:
                bankArr = getArrayStringById(context, R.array.open_card_xm_issuer);
                break;
            default:
                bankArr = null;
                break;
        }

        if (bankArr != null) {
            for (String s : bankArr) {
                String[] bankInfo = s.split("\\|");
                MotCartHUAWEIInfo info = new MotCartHUAWEIInfo();
                try {
                    info.issuerId = bankInfo[0];
                    info.showName = (bankInfo[1]);
                    info.aid = bankInfo[2];
                    info.cityCode = bankInfo[3];
                } catch (Exception e) {

                }
                // Items with too few fields are still added with whatever fields were parsed
                // before the index error.
                issuerList.add(info);
            }
        }
        return issuerList;
    }

    /**
     * Returns null when the resource id is not found, and callers treat null as "no issuers".
     */
    public static String[] getArrayStringById(Context context, int array) {
        String[] stringArray = null;
        try {
            stringArray = context.getResources().getStringArray(array);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return stringArray;
    }


    /**
     * Reads the cached card-art JSON for one issuer. The result is null when the context or
     * issuerId is missing or nothing is cached; otherwise Gson parses it into CardArtInfoListBean.
     */
    public static CardArtInfoListBean openGetCardArt(Context context, String issuerId) {
        if (context == null || StringUtilLNT.isEmpty(issuerId)) {
            return null;
        }
        AppPreferencesLNT pref = new AppPreferencesLNT(context);
        String cardArtStr = pref.getOpenCardArt(issuerId);
        if (StringUtilLNT.isEmpty(cardArtStr)) {
            return null;
        }
        CardArtInfoListBean cardArtInfo = GsonUtilLNT.fromGson(cardArtStr, CardArtInfoListBean.class);
        return cardArtInfo;
    }

    public static void openQueryCardInfo(final Activity activity, OpenFactoryImpl openFactory,
                                         final MotCardLNT
                                                 thirdCard,
                                         final OpenAction openAction) {
        // Invalid arguments end the call at once, reporting "1" through onFail when an OpenAction
        // exists and doing nothing otherwise.
        if (activity == null || thirdCard == null || openFactory == null || openAction == null) {
            if (openAction != null) {
                openAction.onFail("1");
            }
            return;
        }
        final CardPackageLNT cardPackage = CardPackageLNT.getInstance(activity);
        LogUtil.d("openQueryCardInfo start = " + thirdCard.getIssuerId());
        // Passes the fixed value 3 as the first argument along with the card's issuer id; the
        // answer arrives asynchronously in result.
        openFactory.queryTrafficCardInfo(3, thirdCard.getIssuerId(), new OpenCallBack() {

            @Override
            public void result(String result) {
                LogUtil.d("openQueryCardInfo end" + result);
                OpenResultBean<QueryHwCardInfoResult> resultBean = OpenResultBean.fromJson(result,
                        QueryHwCardInfoResult.class);
                // resultCd "0" counts as success, and the whole parsed bean is serialized back to
                // JSON for onFinish.
                if (resultBean != null && resultBean.resultCd.equals("0")) {
                    if (openAction != null) {
                        openAction.onFinish(GsonUtilLNT.toGson(resultBean));
                    }
                } else if (resultBean != null && (resultBean.resultCd.equals("10201") || resultBean
                        .resultCd.equals(
                        "10207"))) {//删除交通卡
                    // Codes "10201" and "10207" both remove the card from CardPackageLNT by issuer
                    // id and the model as a string, then both report "10201". For example, a 10207
                    // response reaches the caller as onFail("10201").
                    cardPackage.removeMotCardByIssuerId(thirdCard.getIssuerId(),
                            thirdCard.getModel() + "");
                    if (openAction != null) {
                        openAction.onFail("10201");
                    }
                } else {
                    if (openAction != null) {
                        // An unparseable result (null bean) is reported as "1"; any other code is
                        // passed through unchanged.
                        if (resultBean == null) {
                            openAction.onFail("1");
                        } else {
                            openAction.onFail(resultBean.resultCd);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the 32 characters at indexes 4 through 35 when the id is longer than 36 characters.
     * An id of exactly 36 or fewer characters, or an empty one, gives "". Example: for a
     * 40-character id, characters 4 through 35 are returned.
     */
    public static String parseXTCOpenId(String openId) {
        String str = "";
        if (StringUtilLNT.isEmpty(openId)) {
            return str;
        }
        if (openId.length() > 36) {
            str = openId.substring(4, 36);
        }

        return str;
    }

    /**
     * Returns the base64 text of an X.509 public key, suitable as input to getPublicKey.
     */
    public static String getPublicKeyString() {
        String sb = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtshqs6zjXrGrOHYD/cA5UWuw6jJQU" +
                "qIdxoQGGGYn+5yC6Go21Gbyp9EiEqP8zf2RTauv6BOb0Ia1aNcjm/A9PAST6d1R5W5mQ+AL8Yw5HvmoyX/iFUyDBH4+XdBAa/uab9R" +
                "F25n/eGOS/cnEfDGxYt4i/34xrRZZ43GU+V8rz6lBzL2kc8R5nyGmoTUjh88yqzwe13lUyN5Qtu7bTurlyDkCn3GVz3SWYQq81T4iaIM" +
                "B/KYO3GVJwaJOkDIHHsZdgwvna6oNTeM0RC6HL/Y67wRwJ8ODVYfhf1Bc0OD4GukUAefoB4X0+ZbpsbGn7/m/hq6YawGRXK0jBJUp0" +
                "thAmwIDAQAB";
        return sb;
    }


    /**
     * Supplies the base64 text that getPrivateKey expects to parse as a PKCS#8 key.
     */
    public static String getPrivateString() {
        String sb = "YOUR_RSA_PRIVATE_KEY_BASE64";
        return sb;
    }

    /**
     * Maps a module code to the package name checked for installation. An unknown code gives "",
     * which getPackageInfo treats as not installed. Code 507 has a package here but no case in
     * getThirdInfo.
     */
    public static String getThirdPackName(int thirdCode, Context context) {
        String packName = "";
        switch (thirdCode) {
            case 501:
                packName = "com.huami.watch.hmwatchmanager";//amap
                break;
            case 503:
                packName = "com.xiaomi.wearable";
                break;
            case 504:
                packName = "com.vivo.health";
                break;
            case 505:
                packName = "com.heytap.health";
                break;
            case 507:
                packName = "com.imibaby.client";
                break;
            default:
                break;
        }
        return packName;
    }
}
