/*
 * Adapts the EIDAuthApi SDK to the ESeEidProvider contract. Each public operation calls one SDK
 * method, turns its result code into a TeSEeIDState value (or, for failed fetches, the raw SDK
 * code), and writes a readable message into the shared message field that getMessage returns.
 * Every operation overwrites that message, so read it right after the call it belongs to.
 * setServiceId must come before fetchEidInfo and signData, or they send the empty default.
 * signData wraps the caller's data with buildSignPayload before sending it.
 */
package cn.telvotec.mobile.opensdk.core.eseid.huawei;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.common.LogUtil;
import cn.telvotec.mobile.opensdk.core.eseid.ESeEidProvider;
import cn.telvotec.mobile.opensdk.core.eseid.EidInfo;
import cn.telvotec.mobile.opensdk.core.eseid.EidResultData;
import cn.telvotec.mobile.opensdk.core.eseid.TeSEeIDState;

import com.huawei.wallet.eidsdk.EIDAuthApi;
import com.huawei.wallet.eidsdk.QRCodeResult;
import com.huawei.wallet.eidsdk.SigneIDApplyRequest;
import com.huawei.wallet.eidsdk.SigneIDApplyResult;
import com.huawei.wallet.eidsdk.SigneIDInfo;
import com.huawei.wallet.eidsdk.SigneIDRequest;
import com.huawei.wallet.eidsdk.SigneIDResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为eID SDK
 */

public class HuaweiEidService extends ESeEidProvider {
    /**
     * Created once in the constructor and shared by every operation.
     */
    private EIDAuthApi authApi;
    /**
     * Sent as the service id by fetchEidInfo and signData; stays empty until setServiceId is
     * called.
     */
    private String serviceId = "";
    /**
     * Result text of the latest operation, empty on success or before any call.
     */
    private String message = "";

    public HuaweiEidService(Context context) {
        // The context goes straight to the SDK; the log line below records the bundled SDK
        // version.
        authApi = new EIDAuthApi(context);
        LogUtil.log("华为eID SDK信息：WalletEidSDK-8.1.12.300");
    }

    /**
     * Builds the JSON string passed to sign. It holds fixed format, pass-type and organization
     * fields, the caller's data under authData, and a fields object with one appendFields entry
     * and one commonFields entry, each a key/value/label object. For example, signData "abc"
     * yields a string whose authData is "abc" and whose fields.appendFields[0].key is
     * "protocolDetail".
     */
    private String buildSignPayload(String signData) {
        JSONObject jsonObjLayer0 = new JSONObject();

        try {
            jsonObjLayer0.put("formatVersion", "1");
            jsonObjLayer0.put("passTypeIdentifier", "pass.type.eid.protocol");
            jsonObjLayer0.put("passStyleIdentifier", "pass.style.eid.protocol.public");
            jsonObjLayer0.put("organizationName", "ExampleOrg");
            jsonObjLayer0.put("organizationPassId", "YOUR_ORGANIZATION_PASS_ID");
            jsonObjLayer0.put("authData", signData);

            JSONObject jsonObjLayer1 = new JSONObject();//构造一个JSONObject对象作为fields的值

            JSONObject jsonObjLayer2appendFields = new JSONObject();//协议条款
            jsonObjLayer2appendFields.put("key","protocolDetail");
            jsonObjLayer2appendFields.put("value","https://XXXX");
            jsonObjLayer2appendFields.put("label","协议详情");

            JSONArray jsonArray1 = new JSONArray();//复合fields起来
            jsonArray1.put(jsonObjLayer2appendFields);

            jsonObjLayer1.put("appendFields", jsonArray1);

            JSONObject jsonObjLayer2commonFields = new JSONObject();//协议类型
            jsonObjLayer2commonFields.put("key","protocolStyle");
            jsonObjLayer2commonFields.put("value","XXXX");
            jsonObjLayer2commonFields.put("label","电子协议");

            JSONArray jsonArray2 = new JSONArray();//复合fields起来
            jsonArray2.put(jsonObjLayer2commonFields);

            jsonObjLayer1.put("commonFields", jsonArray2);

            jsonObjLayer0.put("fields", jsonObjLayer1);//构造完毕
        } catch (JSONException e) {
            // On a JSONException the method still returns the object as filled up to that point.
            e.printStackTrace();
        }
        return jsonObjLayer0.toString();
    }

    @Override
    public void setServiceId(String serviceId) {
        // Stored as given, without checks; it takes effect on the next fetchEidInfo or signData
        // call.
        this.serviceId = serviceId;
    }

    /**
     * 开通eID
     *
     * @return 错误码
     */
    @Override
    public long createEid() {
        LogUtil.log("华为eID - createeID BEGIN");
        int ret = authApi.createeID();
        LogUtil.log("华为eID - createeID END ret = " + ret);

        // Placeholder only, since every branch below reassigns it. The first test treats an SDK
        // code equal to TEID_SUCCESS's value as success.
        TeSEeIDState status = TeSEeIDState.TEID_SUCCESS;

        if (ret == status.getValue()) {
            message = "";
            status = TeSEeIDState.TEID_SUCCESS;
        } else if (ret == 1008) {
            message = "华为钱包接口不支持（" + ret + "）";
            status = TeSEeIDState.TEID_ESE_APP_NOT_COMPATIBLE;
        } else if (ret == 1010) {
            message = "eID开通阶段用户主动取消（" + ret + "）";
            status = TeSEeIDState.TEID_USER_CANNCELED;
        } else if (ret == 1012) {
            message = "华为钱包账户登录失败（" + ret + "）";
            status = TeSEeIDState.TEID_ESE_APP_ACCOUNT_ERROR;
        } else if (ret == 1013) {
            message = "当前设备不支持开通eID（" + ret + "）";
            status = TeSEeIDState.TEID_ESE_APP_NOT_SUPPORT_TO_CREATE_EID;
        } else if (ret == 1014) {
            message = "华为钱包未安装（" + ret + "）";
            status = TeSEeIDState.TEID_ESE_APP_NO_INSTALLED;
        } else {
            message = "通用错误（" + ret + "）";
            status = TeSEeIDState.TEID_COMMON_ERROR;
        }
        return status.getValue();
    }

    /**
     * 检查eID可用状态
     *
     * @return 错误码
     */
    @Override
    public long checkEidAvailable() {
        LogUtil.log("华为eID - eIDAvailable BEGIN");
        int ret = authApi.eIDAvailable();
        LogUtil.log("华为eID - eIDAvailable END ret = " + ret);

        TeSEeIDState status = TeSEeIDState.TEID_COMMON_ERROR;

        // SDK codes 0, 1 and 2 report how much of eID is enabled. Only 2, both eID and the digital
        // identity, clears the message. Codes 0 and 1 return their own states but still leave
        // explanatory text.
        if (ret == 0) {
            message = "未开通eID（" + ret + "）";
            status = TeSEeIDState.TEID_NOT_AVAILABLE;
        } else if (ret == 1) {
            message = "仅开通eID数字身份（" + ret + "）";
            status = TeSEeIDState.TEID_EID_DIGID_ONLY;
        } else if (ret == 2) {
            message = "";
            status = TeSEeIDState.TEID_EID_AND_EID_DIGID;
        } else if (ret == 1010) {
            message = "用户主动取消（" + ret + "）";
            status = TeSEeIDState.TEID_USER_CANNCELED;
        } else {
            message = "通用错误（" + ret + "）";
            status = TeSEeIDState.TEID_COMMON_ERROR;
        }

        return status.getValue();
    }

    @Override
    public long fetchEidInfo(EidInfo teseeprivateinfo) {
        // On failure the SDK's result code is parsed as a decimal int and returned as-is, so the
        // caller gets an SDK code rather than a TeSEeIDState value. For example, "1010" returns
        // 1010, and the caller's EidInfo is left untouched.
        SigneIDApplyRequest request = new SigneIDApplyRequest();
        request.setServiceId(serviceId);
        SigneIDApplyResult result = authApi.signApply(request);
        String resultCode = result.getResultCode();
        LogUtil.log("华为eID- signApply resultCode = \"" + resultCode + "\"");

        if (!resultCode.equals("0")) {
            message = result.getResultDesc() + "(" + resultCode + ")";
            return Integer.parseInt(result.getResultCode(), 10);
        } else {
            SigneIDInfo eIDInfo = result.geteIDInfo();

            // Seven fields are copied onto the caller's EidInfo only when the result code is "0".
            teseeprivateinfo.appletVersion = eIDInfo.getAppletVersion();
            teseeprivateinfo.carrierType = eIDInfo.getCarrierType();
            teseeprivateinfo.cosVersion = eIDInfo.getCosVersion();
            teseeprivateinfo.developer = eIDInfo.getDeveloper();
            teseeprivateinfo.fwVersion = eIDInfo.getFwVersion();
            teseeprivateinfo.idCarrier = eIDInfo.getIdcarrier();
            teseeprivateinfo.issuerOrg = eIDInfo.getIssuerOrg();
            LogUtil.log("华为eIDAppletVersion = \"" + eIDInfo.getAppletVersion() + "\"");
            LogUtil.log("华为eIDCarrierType = \"" + eIDInfo.getCarrierType() + "\"");
            LogUtil.log("华为eIDCosVersion = \"" + eIDInfo.getCosVersion() + "\"");
            LogUtil.log("华为eIDDeveloper = \"" + eIDInfo.getDeveloper() + "\"");
            LogUtil.log("华为eIDFwVersion = \"" + eIDInfo.getFwVersion() + "\"");
            LogUtil.log("华为eIDIssuerOrg = \"" + eIDInfo.getIssuerOrg() + "\"");
            message = "";
            return TeSEeIDState.TEID_SUCCESS.getValue();
        }
    }

    @Override
    public long fetchEidDigId(EidResultData tesetrxdata) {
        // Same pattern as fetchEidInfo: a failure returns the parsed SDK code, while success
        // stores the QR code string in tesetrxdata.data and returns TEID_SUCCESS.
        QRCodeResult qrCodeResult = authApi.getQRCode();
        String resultCode = qrCodeResult.getResultCode();
        if (!resultCode.equals("0")) {
            message = qrCodeResult.getResultDesc() + "(" + resultCode + ")";
            return Integer.parseInt(qrCodeResult.getResultCode(), 10);
        } else {
            tesetrxdata.data = qrCodeResult.getQrCode();
            LogUtil.log("华为eIDgeteIDDigId - eIDDigId = \"" + tesetrxdata.data + "\"");
            message = "";
            return TeSEeIDState.TEID_SUCCESS.getValue();
        }
    }

    @Override
    public long signData(String signData, EidResultData tesetrx) {
        LogUtil.log("华为eIDsign - signData = \"" + signData + "\"");

        // The request carries the JSON envelope rather than the bare input, and both are logged.
        String signDataPkged = buildSignPayload(signData);
        LogUtil.log("华为eIDsign - signDataPkged = \"" + signDataPkged + "\"");

        SigneIDRequest request = new SigneIDRequest();
        request.setServiceId(serviceId);
        request.setSignData(signData);
        request.setSignData(signDataPkged);
        SigneIDResult result = authApi.sign(request);

        String resultCode = result.getResultCode();
        LogUtil.log("华为eIDsign - resultCode = \"" + resultCode + "\"");

        TeSEeIDState status = TeSEeIDState.TEID_SUCCESS;

        // Unlike the fetch methods, a failure here always maps to a state. "1010" becomes
        // TEID_USER_CANNCELED with a fixed cancel message. Any other non-"0" code becomes
        // TEID_COMMON_ERROR, and the SDK description plus code stay in message.
        if (!resultCode.equals("0")) {
            message = result.getResultDesc() + "(" + resultCode + ")";
            if (resultCode.equalsIgnoreCase("1010")) {
                message = "用户主动取消操作(" + resultCode + ")";
                status = TeSEeIDState.TEID_USER_CANNCELED;
            } else {
                status = TeSEeIDState.TEID_COMMON_ERROR;
            }
        } else {
            // tesetrx.data is written only on success; on failure it keeps whatever the caller put
            // there.
            tesetrx.data = result.getSignResultData();
            message = "";
        }
        return status.getValue();
    }

    @Override
    public String getMessage() {
        // Returns the text set by the most recent operation method.
        return message;
    }
}
