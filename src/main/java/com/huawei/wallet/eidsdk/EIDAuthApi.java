/*
 * Wraps a bound Android service behind a set of blocking calls that each bind on demand, make one
 * remote request, and turn its reply into a result object or an int code. Every public method
 * except eIDAvailable's and createeID's pre-checks goes through initService first, which binds if
 * needed and waits on serviceLock until the ServiceConnection callback stores the binder proxy in
 * the service field. The connection callbacks and initService share that field and lock, so a
 * disconnect clears the field and the next call binds again. Failures to bind or remote exceptions
 * collapse into the code 1000, given as innerErrorCode in string results or the int 1000 in int
 * results.
 */
package com.huawei.wallet.eidsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.wallet.eidcard.service.EIDResult;
import com.huawei.wallet.eidcard.service.EIDService;
import com.huawei.wallet.eidcard.service.SignRequest;

import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

public class EIDAuthApi {

    /**
     * EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED is what getQRCode reports when the service returns
     * null, and what eIDSupportImageCompress and createeID return as the int 1008 in the same
     * case.
     */
    public static final String EID_AUTH_APP_NOT_AUTHORIZE               = "1001";
    public static final String EID_AUTH_SERVICE_NOT_AUTHORIZE           = "1002";
    public static final String EID_AUTH_SIGN_CHECK_FAILED               = "1003";
    public static final String EID_AUTH_SIGN_NOT_MATCH_SERVICEID        = "1004";
    public static final String EID_AUTH_READ_FACE_FAILED                = "1005";
    public static final String EID_AUTH_FACE_CHECK_FAILED               = "1006";
    public static final String EID_AUTH_READ_SE_FAILED                  = "1007";
    public static final String EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED  = "1008";

    /**
     * Returned by eIDAvailable and createeID before any binding is attempted, when the package
     * check fails or, for eIDAvailable only, when the device check fails.
     */
    public static final int RETURN_CODE_ERROR_NOT_INSTALL_WALLET        = 1014;
    public static final int RETURN_CODE_ERROR_NOT_HUAWEI_PHONE          = 1015;

    private Context context;

    /**
     * Binder proxy written by the connection callbacks under serviceLock and read by the public
     * calls after initService returns; null means not connected, which makes the next initService
     * bind again.
     */
    private EIDService service;

    /**
     * Static, so all instances share one monitor for waiting and notifying, while each instance
     * keeps its own service field.
     */
    private static Object serviceLock = new Object();

    /**
     * Put into string results when binding fails or a RemoteException occurs; it matches the int
     * 1000 that the int-returning methods use as their default.
     */
    private static String innerErrorCode = "1000";

    public EIDAuthApi(Context context) {
        // Keeping the application context, not the caller's, means the bound connection does not
        // hold on to a short-lived component.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs on the thread that delivers service callbacks; it only stores or clears the proxy and
     * wakes waiters in initService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("EidAuthApi", "onServiceConnected");
            synchronized (serviceLock) {
                // The write and notifyAll happen together under the lock, so a thread in
                // initService's loop either sees the proxy before waiting or is woken after it is
                // set.
                EIDAuthApi.this.service = EIDService.Stub.asInterface(service);
                serviceLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("EidAuthApi", "onServiceDisconnected");
            synchronized (serviceLock) {
                // No notify is needed here, because initService waits only for the field to become
                // non-null.
                EIDAuthApi.this.service = null;
            }
        }
    };

    /**
     * Pre-sets an empty info object so the early-return path still carries one, then sends the
     * service id with an empty payload to verify; on success the info is whatever parseSignInfo
     * makes of the reply data, which may be null.
     */
    public SigneIDApplyResult signApply(SigneIDApplyRequest request) {
        Log.i("EidAuthApi", "getSigneIDApply begin");
        SigneIDApplyResult result = new SigneIDApplyResult();
        result.seteIDInfo(new SigneIDInfo());
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "getSigneIDApply initService exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            return result;
        }
        try {
            EIDResult eidResult = service.verify(new SignRequest(request.getServiceId(), ""));
            result.setResultCode(String.valueOf(eidResult.getResultCode()));
            result.setResultDesc(eidResult.getResultDesc());
            result.seteIDInfo(parseSignInfo(eidResult.getData()));
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "getSigneIDApply exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            result.setResultDesc("remote exception");
            return result;
        }
        Log.i("EidAuthApi", "getSigneIDApply end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Starts from code 1000 with "inner error"; a non-null getStatus reply turns that into code 0
     * with the reply's description, ignoring the reply's own result code, and a null reply leaves
     * the defaults.
     */
    public BaseResult getWalletVersion() {
        BaseResult result = new BaseResult();
        result.setResultCode(1000);
        result.setResultDesc("inner error");
        Log.i("EidAuthApi", "getWalletVersion begin");
        try {
            initService();
            EIDResult eidResult = service.getStatus();
            if (eidResult != null) {
                String desc = eidResult.getResultDesc();
                result.setResultCode(0);
                result.setResultDesc(desc);
                return result;
            }
        } catch (Exception e) {
            Log.e("EidAuthApi", "getWalletVersion exception");
            result.setResultCode(1000);
            result.setResultDesc("inner error");
            return result;
        }
        Log.i("EidAuthApi", "getWalletVersion end");
        return result;
    }

    /**
     * Calls sign with the service id and an empty payload and passes the reply data through
     * unchanged as the encrypted code.
     */
    public AppeIDCodeResult getAppeIDCode(AppeIDCodeRequest request) {
        Log.i("EidAuthApi", "getEIDAppCode begin");
        AppeIDCodeResult result = new AppeIDCodeResult();
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "getEIDAppCode initService exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            return result;
        }
        try {
            EIDResult eidResult = service.sign(new SignRequest(request.getServiceId(), ""));
            result.setResultCode(String.valueOf(eidResult.getResultCode()));
            result.setResultDesc(eidResult.getResultDesc());
            result.setAppeIDCodeEncryptData(eidResult.getData());
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "getEIDAppCode exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            result.setResultDesc("remote exception");
            return result;
        }
        Log.i("EidAuthApi", "getEIDAppCode end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Sends the service id with the caller's auth data to signWithKey; only the code and
     * description come back, and a RemoteException falls through to the end log instead of
     * returning early.
     */
    public AppeIDCodeAuthResult authAppeIDCode(AppeIDCodeAuthRequest request) {
        Log.i("EidAuthApi", "authEIDAppCode begin");
        AppeIDCodeAuthResult result = new AppeIDCodeAuthResult();
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "authEIDAppCode initService exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            return result;
        }
        try {
            EIDResult eidResult = service.signWithKey(new SignRequest(request.getServiceId(), request.getAuthData()));
            result.setResultCode(String.valueOf(eidResult.getResultCode()));
            result.setResultDesc(eidResult.getResultDesc());
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "authEIDAppCode exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            result.setResultDesc("remote exception");
        }
        Log.i("EidAuthApi", "authEIDAppCode end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Rewrites the caller's JSON, then pulls the result in slices: each reply holds a "data" part
     * and, while more remain, a "leftIndex". The joined Base64 text is decoded and returned as
     * lowercase hex.
     */
    public SigneIDResult sign(SigneIDRequest request) {
        Log.i("EidAuthApi", "sign begin");
        SigneIDResult result = new SigneIDResult();
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "acquireSignInfo initService exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            return result;
        }
        try {
            String callSign = request.getSignData();
            // A signData string that is not JSON throws JSONException, which the generic catch
            // turns into innerErrorCode with "exception".
            JSONObject jsonObject = new JSONObject(callSign);
            jsonObject.remove("formatVersion");
            // For example {"a":1,"formatVersion":"1"} is sent as {"a":1,"formatVersion":"2"}; key
            // order in the sent string is up to JSONObject.
            jsonObject.put("formatVersion", "2");
            EIDResult eidResult = service.encrypt(new SignRequest(request.getServiceId(), jsonObject.toString()));

            // Only the first reply's code is checked; a non-zero code returns at once with no sign
            // data.
            if (0 != eidResult.getResultCode()) {
                result.setResultCode(String.valueOf(eidResult.getResultCode()));
                result.setResultDesc(eidResult.getResultDesc());
                return result;
            }
            StringBuilder sb = new StringBuilder();
            JSONObject jsonSliceObject;
            // Collect the data slices until the service reports no remaining index
            while (true) {
                jsonSliceObject = new JSONObject(eidResult.getData());
                String data = jsonSliceObject.getString("data");
                sb.append(data);

                Log.i("EidAuthApi", "new slice : " + data.length());

                // The last slice is the one without "leftIndex"; its code and description become
                // the result.
                if (!jsonSliceObject.has("leftIndex")) {
                    break;
                }
                // Dropping "data" makes the next request echo back the reply's remaining fields,
                // including leftIndex, so the service knows which slice to send next.
                jsonSliceObject.remove("data");
                eidResult = service.encrypt(new SignRequest(request.getServiceId(), jsonSliceObject.toString()));
            }
            result.setResultCode(String.valueOf(eidResult.getResultCode()));
            result.setResultDesc(eidResult.getResultDesc());
            // For slices "AQ" and "I=" the joined text "AQI=" decodes to bytes 01 02 and yields
            // "0102".
            result.setSignResultData(toHexString(decodeBase64(sb.toString())));
        } catch (Exception e) {
            Log.e("EidAuthApi", "acquireSignInfo Exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            result.setResultDesc("exception");
        }
        Log.i("EidAuthApi", "sign end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    //签名info解析
    private SigneIDInfo parseSignInfo(String signInfo) {
        // Returns null for null input or any field count other than seven; fields map by position
        // to issuer, carrier, carrier type, COS, firmware, developer and applet version.
        if (null == signInfo) {
            return null;
        }
        SigneIDInfo signInfoBean = new SigneIDInfo();
        // The bar is escaped because split takes a regex; trailing empty fields are dropped, so
        // "a|b|c|d|e|f|" gives six parts and a null result.
        String[] signInfoArray = signInfo.split("\\|");
        if (signInfoArray.length != 7) {
            return null;
        }
        signInfoBean.setIssuerOrg(signInfoArray[0]);
        signInfoBean.setIdcarrier(signInfoArray[1]);
        signInfoBean.setCarrierType(signInfoArray[2]);
        signInfoBean.setCosVersion(signInfoArray[3]);
        signInfoBean.setFwVersion(signInfoArray[4]);
        signInfoBean.setDeveloper(signInfoArray[5]);
        signInfoBean.setAppletVersion(signInfoArray[6]);
        return signInfoBean;
    }

    private byte[] decodeBase64(String base64Str) {
        // The basic decoder rejects characters outside the standard alphabet with
        // IllegalArgumentException, which sign's catch handles.
        return Base64.getDecoder().decode(base64Str);
    }

    private static boolean isHuaweiDevice() {
        boolean isHuawei = false;
        // Calling equalsIgnoreCase on the literal keeps a null MANUFACTURER from throwing; it just
        // gives false.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            isHuawei = true;
        }
        return isHuawei;
    }

    /**
     * Calls getAppList and returns its data as the QR code; a null reply is reported as code 1008
     * with a description saying the service version lacks support.
     */
    public QRCodeResult getQRCode() {
        Log.i("EidAuthApi", "geteIDQrcode begin");
        QRCodeResult result = new QRCodeResult();
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "getEIDAppCode initService exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            return result;
        }
        try {
            EIDResult eidResult = service.getAppList();
            if (eidResult != null) {
                result.setResultCode(String.valueOf(eidResult.getResultCode()));
                result.setResultDesc(eidResult.getResultDesc());
                result.setQrCode(eidResult.getData());
            } else {
                result.setResultCode(EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED);
                result.setResultDesc("old wallet version not support");
            }
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "geteIDQrcode exception: " + e.getMessage());
            result.setResultCode(innerErrorCode);
            result.setResultDesc("remote exception");
            return result;
        }
        Log.i("EidAuthApi", "geteIDQrcode end code=" + result.getResultCode() + ", desc=" + result.getResultDesc());
        return result;
    }

    /**
     * Order matters: the device and package checks return their own codes without binding. After
     * binding, a non-zero reply code is returned directly, a zero code returns the reply data
     * parsed as an int, and a null reply leaves 1000.
     */
    public int eIDAvailable() {
        if (!isHuaweiDevice()) {
            return RETURN_CODE_ERROR_NOT_HUAWEI_PHONE;
        }
        if (!isPackageInstalled(context, "com.huawei.wallet")) {
            return RETURN_CODE_ERROR_NOT_INSTALL_WALLET;
        }
        Log.i("EidAuthApi", "eIDAvailable begin");
        int result = 1000;
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "eIDAvailable initService exception: " + e.getMessage());
            return result;
        }
        try {
            EIDResult eidResult = service.getCardInfo();
            if (eidResult != null) {
                int retCode = eidResult.getResultCode();
                if (retCode != 0) {
                    return retCode;
                } else {
                    result = Integer.parseInt(eidResult.getData());
                }
            }
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "eIDAvailable exception: " + e.getMessage());
            return result;
        }
        Log.i("EidAuthApi", "eIDAvailable end: " + result);
        return result;
    }

    /**
     * Calls getSeid and returns its data as an int. A null reply parses the 1008 constant, so it
     * returns 1008; a non-zero reply code is returned as is; binding or remote failure gives 1000.
     */
    public int eIDSupportImageCompress() {
        Log.i("EidAuthApi", "eIDSupportImageCompress begin");
        int result = 1000;
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "eIDSupportImageCompress initService exception: " + e.getMessage());
            return result;
        }
        try {
            EIDResult eidResult = service.getSeid();
            String resultString = EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED;
            if (eidResult != null) {
                int retCode = eidResult.getResultCode();
                if (retCode != 0) {
                    return retCode;
                } else {
                    resultString = eidResult.getData();
                }
            }
            result = Integer.parseInt(resultString);
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "eIDSupportImageCompress exception: " + e.getMessage());
            return result;
        }
        Log.i("EidAuthApi", "eIDSupportImageCompress end: " + result);
        return result;
    }

    /**
     * Checks only that the package is installed, not the device, then returns getCertificate's
     * result code, or 1008 when the reply is null.
     */
    public int createeID() {
        if (!isPackageInstalled(context, "com.huawei.wallet")) {
            return RETURN_CODE_ERROR_NOT_INSTALL_WALLET;
        }
        Log.i("EidAuthApi", "createeID begin");
        int result = 1000;
        try {
            initService();
        } catch (Exception e) {
            Log.e("EidAuthApi", "createeID initService exception: " + e.getMessage());
            return result;
        }
        try {
            EIDResult eidResult = service.getCertificate();
            if (eidResult != null) {
                result = eidResult.getResultCode();
            } else {
                result = Integer.parseInt(EID_AUTH_INTERFACE_NOT_SUPPORTED_FAILED);
            }
        } catch (RemoteException e) {
            Log.e("EidAuthApi", "createeID exception: " + e.getMessage());
            return result;
        }
        Log.i("EidAuthApi", "createeID end: " + result);
        return result;
    }

    private String toHexString(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte 0x0A
            // gives 266, "10a", then "0a"; byte -1 masks to 255, gives 511, "1ff", then "ff".
            builder.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return builder.toString();
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        // Linear scan over every installed package's name, with flags 0 so no extra package
        // details are requested.
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
        if (null != packageList) {
            for (int i = 0; i < packageList.size(); i++) {
                if (packageName.equals(packageList.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canResolveService(Intent intent)
    {
        // True when at least one service matches; initService checks this before bindService so an
        // unresolvable intent fails fast with "No package".
        List<ResolveInfo> tmpList = this.context.getPackageManager().queryIntentServices(intent, 131072);
        if (tmpList == null) {
            return false;
        }
        return tmpList.size() > 0;
    }

    /**
     * Blocks until onServiceConnected has stored the binder, or throws after 10 s. wait() releases
     * serviceLock, which lets the callback take it and call notifyAll. Connection callbacks are
     * delivered on the main thread, so calling this from there always times out.
     */
    private void initService() throws Exception
    {
        // The lock is held across the bind and the wait; wait() releases it, which is what lets
        // onServiceConnected take it.
        synchronized (serviceLock)
        {
            // With a proxy already stored, binding is skipped and the loop below exits at once.
            if (this.service == null)
            {
                Intent intent = new Intent("com.huawei.wallet.eid.service.VERIFY_EID");
                // Setting the package restricts resolution and binding to that one package rather
                // than any app declaring the action.
                intent.setPackage("com.huawei.wallet");
                if (!canResolveService(intent)) {
                    Log.e("EidAuthApi", "not find package:com.huawei.wallet");
                    // Wakes any thread already waiting here so it rechecks the field; such threads
                    // keep waiting until a binder arrives or their own deadline passes.
                    serviceLock.notifyAll();
                    throw new Exception("No package");
                }

                // A true return only means the bind was requested; the proxy arrives later through
                // onServiceConnected, which is why the wait loop follows.
                if (!this.context.bindService(intent, this.serviceConnection, 1)) {
                    Log.e("EidAuthApi", "bindService failed");
                    throw new Exception("Bind failed");
                }
            }
            // The loop ends once a binder is stored or 10 s have passed; an interrupt is logged
            // and the wait resumes.
            long deadline = System.currentTimeMillis() + 10000;
            while (this.service == null) {
                long remain = deadline - System.currentTimeMillis();
                // Checking remain before waiting keeps wait from ever receiving 0, which would
                // mean waiting with no timeout.
                if (remain <= 0) {
                    Log.e("EidAuthApi", "initService timeout");
                    throw new Exception("Bind timeout");
                }
                try
                {
                    serviceLock.wait(remain);
                }
                catch (InterruptedException e)
                {
                    Log.e("EidAuthApi", "initService exception: " + e.getMessage());
                }
            }
        }
    }

}
