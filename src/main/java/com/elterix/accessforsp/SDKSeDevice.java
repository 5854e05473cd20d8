/*
 * Wraps one secure-element device binder and turns each operation into a JSON result string, or an
 * int code for applet management. The constructor picks the device binder once: the given
 * IInterface itself for the wallet-service package or when SDKSeService.isMiui holds, otherwise
 * the binder returned by ISeService.getDevice(deviceName). Each binder call runs under mLock and
 * casts that same binder to ISeDevice, IMiTsmShiftService or IWalletServiceProvider depending on
 * packageName; a null binder or a RemoteException becomes a result_code 499999 string.
 * transitHandler routes a params map by its category, or, for the wallet package, builds an
 * applet-management request. The check and start shift methods skip the binder and post the params
 * as JSON to a server endpoint instead.
 */
package com.elterix.accessforsp;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.miui.tsmclientsdk.IMiTsmShiftService;
import com.elterix.access.ISeDevice;
import com.elterix.access.ISeService;
import com.elterix.accessforsp.bean.ServerResponse;
import com.elterix.accessforsp.config.BusinessConfigs;
import com.elterix.accessforsp.util.GetServerData;
import com.elterix.accessforsp.util.Utils;
import com.elterix.common.util.DeviceUtil;
import com.elterix.common.util.JsonUtil;
import com.elterix.common.util.ValueUtil;
import com.elterix.walletservice.IWalletServiceProvider;

import java.util.HashMap;
import java.util.Map;

public class SDKSeDevice {

    private final String TAG = "afs-SDKSeDevice";
    /**
     * Serialises every binder call made after construction, so two threads never interleave calls
     * on the same device binder; the server-posting shift methods do not take it.
     */
    private final Object mLock = new Object();
    /**
     * Binder handed in by the caller; in the wallet-service and isMiui cases it doubles as the
     * device binder.
     */
    private IInterface iInterface;
    /**
     * Binder that every operation casts and calls. It stays null if getDevice threw
     * RemoteException or returned null, and each operation checks for null before use.
     */
    private IInterface iDeviceInterface;
    /**
     * Used only to build request headers and passed along with the server request in the check and
     * start shift methods.
     */
    private Context context;

    /**
     * Chooses every branch in this class: the wallet-service literal, SDKSeService.isMiui, or
     * neither.
     */
    private String packageName;
    private String deviceName;

    public SDKSeDevice(Context context, String packageName, String deviceName, IInterface iInterface) {

        Log.i(TAG, "constructor start");

        this.context = context;
        this.packageName = packageName;
        this.deviceName = deviceName;
        this.iInterface = iInterface;

        try {
            // Wallet-service and isMiui packages expose their operations on the handed-in binder
            // itself, so it is reused. Any other package must pass an ISeService, whose
            // getDevice(deviceName) yields the per-device binder.
            if (packageName.equals("com.elterix.walletservice")) {
                this.iDeviceInterface = this.iInterface;
            } else if (SDKSeService.isMiui(packageName)) {
                this.iDeviceInterface = this.iInterface;
            } else {
                this.iDeviceInterface = ((ISeService) iInterface).getDevice(deviceName);
            }
        } catch (RemoteException e) {
            // Swallowed, so construction still succeeds. iDeviceInterface is left null, and later
            // calls report the aidl exception: null result instead of throwing.
            e.printStackTrace();
        }

        Log.i(TAG, "constructor end");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return deviceName;
    }

    /**
     * Rejects isMiui packages before touching the binder, then calls ISeDevice.issueCard under
     * mLock. The binder's string is returned as-is, and a RemoteException becomes the aidl
     * exception result.
     */
    public String issueCard(HashMap<String, String> params) {
        String result;

        Log.i(TAG, "issueCard start");

        if (SDKSeService.isMiui(packageName)) {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not support miui device\"}";
        }

        if (iDeviceInterface == null) {
            result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception: null\"}";
        } else {
            try {
                synchronized (mLock) {
                    Log.i(TAG, "issueCard with Name" + deviceName + " start");
                    result = ((ISeDevice) iDeviceInterface).issueCard(params);
                    Log.i(TAG, "issueCard with Name" + deviceName + " end");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        }
        Log.i(TAG, "issueCard end");
        return result;
    }

    /**
     * Unlike issueCard, accepts isMiui packages. The same params go to IMiTsmShiftService.shiftOut
     * for them and to ISeDevice.shiftOut otherwise; the isMiui check inside the lock only chooses
     * the cast.
     */
    public String shiftOut(HashMap<String, String> params) {
        String result;

        Log.i(TAG, "shiftOut start");
        if (iDeviceInterface == null) {
            result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception: null\"}";
        } else {
            try {
                synchronized (mLock) {
                    Log.i(TAG, "shiftOut with Name" + deviceName + " start");
                    if (SDKSeService.isMiui(packageName)) {
                        result = ((IMiTsmShiftService) iDeviceInterface).shiftOut(params);
                    } else {
                        result = ((ISeDevice) iDeviceInterface).shiftOut(params);
                    }
                    Log.i(TAG, "shiftOut with Name" + deviceName + " end");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        }
        Log.i(TAG, "shiftOut end");
        return result;
    }

    /**
     * Mirrors shiftOut with the shiftIn calls, including the same null-binder and RemoteException
     * results.
     */
    public String shiftIn(HashMap<String, String> params) {
        String result;

        Log.i(TAG, "shiftIn nstart");
        if (iDeviceInterface == null) {
            result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception: null\"}";
        } else {
            try {
                synchronized (mLock) {
                    Log.i(TAG, "shiftIn with Name" + deviceName + " start");
                    if (SDKSeService.isMiui(packageName)) {
                        result = ((IMiTsmShiftService) iDeviceInterface).shiftIn(params);
                    } else {
                        result = ((ISeDevice) iDeviceInterface).shiftIn(params);
                    }
                    Log.i(TAG, "shiftIn with Name" + deviceName + " end");

                }
            } catch (RemoteException e) {
                e.printStackTrace();
                result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        }
        Log.i(TAG, "shiftIn end");
        return result;
    }


    /**
     * Only the ISeDevice binder is called for verifyShift, so isMiui packages get the
     * not-supported result before any null check or lock.
     */
    public String verifyShift(HashMap<String, String> params) {
        String result;

        Log.i(TAG, "verifyShift nstart");

        if (SDKSeService.isMiui(packageName)) {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not support miui device\"}";
        }

        if (iDeviceInterface == null) {
            result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception: null\"}";
        } else {
            try {
                synchronized (mLock) {
                    Log.i(TAG, "verifyShift with Name" + deviceName + " start");
                    result = ((ISeDevice) iDeviceInterface).verifyShift(params);
                    Log.i(TAG, "verifyShift with Name" + deviceName + " end");

                }
            } catch (RemoteException e) {
                e.printStackTrace();
                result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        }
        Log.i(TAG, "verifyShift end");
        return result;
    }

    /** Manages applets through the wallet service; other packages are
     * not supported.
     *
     * @param operation
     * @param parameters
     * @return
     */
    public int appletManage(String operation, String[] parameters){
        // Returned when packageName is not the wallet service or when the binder call throws. A
        // null binder yields 409999 instead, so the two cases differ by code; only a value
        // returned by IWalletServiceProvider.appletManage replaces these defaults.
        int ret = 499999;

        Log.i(TAG, "appletManage start");
        if (!packageName.equals("com.elterix.walletservice")){
            Log.i(TAG, "appletManage not supported");
        }
        else {

            if (iDeviceInterface == null) {
                ret = 409999;
            } else {
                try {
                    synchronized (mLock) {
                        Log.i(TAG, "appletManage with Name" + deviceName + " start");
                        ret = ((IWalletServiceProvider) iDeviceInterface).appletManage(operation, parameters);
                        Log.i(TAG, "appletManage with Name" + deviceName + " end");

                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.i(TAG, "appletManage exception happened");
                }
            }
        }
        Log.i(TAG, "appletManage end");
        return ret;
    }


    /**
     * For the wallet-service package this handles only the createdmsd operation, through
     * appletManage. For other packages it dispatches on the params' category value to shiftOut,
     * shiftIn or verifyShift, and any other or missing category goes to issueCard.
     */
    public String transitHandler(HashMap<String, String> params) {
        String result;
        String category = "";

        if (packageName.equals("com.elterix.walletservice")) {
            /**
             * enter CreatedMsd procedure...
             */
            String[] parameters = new String[2];
            // The second slot is left null; the array goes to appletManage together with the
            // serialized request.
            parameters[0] = "";
            // Collects at most two keys, instance_id and operation; serialized by JsonUtil, they
            // become the operation argument of appletManage.
            HashMap<String, String> pm = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (key != null) {
                    if (key.equals("instance_id")) {
                        pm.put(key, val);
                    }
                    // A category or an operation entry whose value is exactly createdmsd sets
                    // operation. If both are present they write the same key, so pm still holds
                    // two entries. Example: {instance_id: A1, category: createdmsd} gives pm
                    // {instance_id: A1, operation: createdmsd}.
                    if ((key.equals("category") || key.equals("operation")) && (val.equals("createdmsd"))) {
                        pm.put("operation", val);
                    }
                }

                Log.i(TAG, "key is " + key + " and value is " + val);
            }
            // Size two proves that both instance_id and operation were found, since pm can hold no
            // other keys. A missing instance_id or a value other than createdmsd leaves it
            // smaller.
            if (pm.size() == 2) {
                int ret = appletManage(JsonUtil.getInstance().serializeObject(pm), parameters);

                // The int from appletManage is echoed as result_code. Zero means success, and any
                // other value, including the 499999 or 409999 defaults, is reported as a
                // createdmsd failure.
                if (ret != 0) {
                    result = "{\"result_code\":\"" + ret + "\", \"result_msg\":\"createdmsd failed\"}";
                } else {
                    result = "{\"result_code\":\"" + ret + "\", \"result_msg\":\"createdmsd success\"}";
                }
            } else {
                result = "{\"result_code\":\"499999\", \"result_msg\":\"instance_id not fouond or createdmsd not set\"}";
            }
            return result;
        } else {
            // params is a HashMap, so at most one category entry exists. When it is absent,
            // category stays empty and the dispatch below falls through to issueCard.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (key != null && key.equals("category")) {
                    category = val;
                }
                Log.i(TAG, "key is " + key + " and value is " + val);
            }

            if ("shiftOut".equals(category)) {
                result = shiftOut(params);
            } else if ("shiftIn".equals(category)) {
                result = shiftIn(params);
            } else if ("verifyShift".equals(category)) {
                // verifyShift and issueCard reject isMiui packages themselves as well; these
                // checks only return the same result without the extra logging.
                if (SDKSeService.isMiui(packageName)) {
                    result = "{\"result_code\":\"499999\", \"result_msg\":\": not support miui device\"}";
                } else {
                    result = verifyShift(params);
                }
            } else {
                if (SDKSeService.isMiui(packageName)) {
                    result = "{\"result_code\":\"499999\", \"result_msg\":\": not support miui device\"}";
                } else {
                    result = issueCard(params);
                }
            }
            return result;
        }
    }

    /**
     * When the binder is missing, both non-isMiui branches return null rather than a JSON error,
     * so callers must handle null here.
     */
    public String getCplc() {
        if (SDKSeService.isMiui(packageName)) {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not support miui device\"}";
        }

        if (packageName.equals("com.elterix.walletservice")) {
            if (iDeviceInterface == null) {
                return null;
            }
            // Out-array: IWalletServiceProvider.getCplc fills slot 0 and returns an int status.
            String cplcs[] = new String[1];
            int ret;

            try {
                synchronized (mLock) {
                    Log.i(TAG, "getCplc with Name" + deviceName + " start");

                    ret = ((IWalletServiceProvider) iDeviceInterface).getCplc(cplcs);

                    // A zero status with an empty slot 0 is still reported as getCplc failed, with
                    // result_code 0. Only a non-empty value is wrapped as data.cplc with
                    // result_code 0 and success.
                    if (ret != 0) {
                        return "{\"result_code\":\"" + ret + "\", \"result_msg\":\"getCplc failed\"}";
                    } else {
                        if (cplcs.length <= 0 || ValueUtil.isEmpty(cplcs[0])) {
                            return "{\"result_code\":\"" + ret + "\", \"result_msg\":\"getCplc failed\"}";
                        } else {

                            return "{\"data\":{\"cplc\":\"" + cplcs[0] + "\"},\"result_code\":\"0\",\"result_msg\":\"success\"}";
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.i(TAG, "getCplc exception happened");
                return "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        } else {
            if (iDeviceInterface == null) {
                return null;
            }
            try {
                synchronized (mLock) {
                    Log.i(TAG, "getCplc with Name" + deviceName + " start");
                    // For non-wallet devices the binder's own string is passed through unchanged.
                    String result = ((ISeDevice) iDeviceInterface).getCplc();
                    Log.i(TAG, "getCplc with Name" + deviceName + " end");
                    return result;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
            }
        }
    }

    /**
     * Empty: nothing in this object is released or reset, so the instance stays usable after
     * close.
     */
    public void close() {

    }

    /**
     * The reverse of the other guards. Only isMiui packages are served, through
     * IMiTsmShiftService.getShiftInfo under mLock; every other package gets the not-miui-device
     * result.
     */
    public String getShiftInfo(HashMap<String, String> params) {
        String result;
        Log.i(TAG, "getShiftInfo start");
        if (SDKSeService.isMiui(packageName)) {
            if (iDeviceInterface == null) {
                result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception: null\"}";
            } else {
                try {
                    synchronized (mLock) {
                        Log.i(TAG, "getShiftInfo with Name" + deviceName + " start");
                        result = ((IMiTsmShiftService) iDeviceInterface).getShiftInfo(params);
                        Log.i(TAG, "getShiftInfo with Name" + deviceName + " end");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = "{\"result_code\":\"499999\", \"result_msg\":\"aidl exception\"}";
                }
            }
        } else {
            result = "{\"result_code\":\"499999\", \"result_msg\":\": not miui device\"}";
        }

        Log.i(TAG, "getShiftInfo end");
        return result;
    }

    /**
     * For isMiui packages this goes to the server, not the binder. params are copied into a JSON
     * body with mobmod renamed to device_model, then posted to fetchTwgServer() plus
     * /shiftCardCheck with headers built from the context.
     */
    public String checkShiftIn(HashMap<String, String> params) {
        Log.i(TAG, "checkShiftIn start");
        if (SDKSeService.isMiui(packageName)) {
            JsonObject jsonObjectPackage = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                // Every other key is copied verbatim, so callers must already use the field names
                // the server expects.
                if ("mobmod".equals(key)) {
                    jsonObjectPackage.addProperty("device_model", val);
                } else {
                    jsonObjectPackage.addProperty(key, val);
                }
            }
            // Added after the copy loop, so these two properties replace any device_vendor or
            // operation taken from params. Example: params {mobmod: X, operation: foo} post
            // {device_model: X, device_vendor: the device vendor, operation: check_shift_in}.
            jsonObjectPackage.addProperty("device_vendor", DeviceUtil.getInstance().getDeviceVendor());
            jsonObjectPackage.addProperty("operation", "check_shift_in");

            String url = BusinessConfigs.fetchTwgServer() + "/shiftCardCheck";
            HashMap<String, String> head = Utils.buildRequestHeadMap(this.context, null);
            ServerResponse response = GetServerData.getInstance().requestServer(url, head,
                    jsonObjectPackage.toString(), context);
            // A non-null response is serialized back as-is. A null one is treated as a network
            // failure and replaced by a ServerResponse carrying 499999 and network failed.
            if (response != null) {
                return JsonUtil.getInstance().serializeObject(response);
            } else {
                response = new ServerResponse();
                response.setResult_code("499999");
                response.setResult_msg("network failed");
                return JsonUtil.getInstance().serializeObject(response);
            }
        } else {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not miui device\"}";
        }
    }

    /**
     * Same request building and error mapping as checkShiftIn, differing only in operation
     * check_shift_out. Like the other server calls it runs outside mLock.
     */
    public String checkShiftOut(HashMap<String, String> params) {
        Log.i(TAG, "checkShiftOut start ");

        if (SDKSeService.isMiui(packageName)) {
            JsonObject jsonObjectPackage = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                if ("mobmod".equals(key)) {
                    jsonObjectPackage.addProperty("device_model", val);
                } else {
                    jsonObjectPackage.addProperty(key, val);
                }
            }
            jsonObjectPackage.addProperty("device_vendor", DeviceUtil.getInstance().getDeviceVendor());
            jsonObjectPackage.addProperty("operation", "check_shift_out");

            String url = BusinessConfigs.fetchTwgServer() + "/shiftCardCheck";
            HashMap<String, String> head = Utils.buildRequestHeadMap(this.context, null);
            ServerResponse response = GetServerData.getInstance().requestServer(url, head,
                    jsonObjectPackage.toString(), context);
            Log.i(TAG, "checkShiftOut end ");
            if (response != null) {
                return JsonUtil.getInstance().serializeObject(response);
            } else {
                response = new ServerResponse();
                response.setResult_code("499999");
                response.setResult_msg("network failed");
                return JsonUtil.getInstance().serializeObject(response);
            }
        } else {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not miui device\"}";
        }
    }

    /**
     * Posts to /shiftCardConfirm instead of /shiftCardCheck, with operation start_shift_out.
     * Otherwise it is built and mapped like the check methods.
     */
    public String startShiftOut(HashMap<String, String> params) {
        Log.i(TAG, "startShiftOut start ");
        if (SDKSeService.isMiui(packageName)) {
            JsonObject jsonObjectPackage = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                if ("mobmod".equals(key)) {
                    jsonObjectPackage.addProperty("device_model", val);
                } else {
                    jsonObjectPackage.addProperty(key, val);
                }
            }
            jsonObjectPackage.addProperty("device_vendor", DeviceUtil.getInstance().getDeviceVendor());
            jsonObjectPackage.addProperty("operation", "start_shift_out");

            String url = BusinessConfigs.fetchTwgServer() + "/shiftCardConfirm";
            HashMap<String, String> head = Utils.buildRequestHeadMap(this.context, null);
            ServerResponse response = GetServerData.getInstance().requestServer(url, head,
                    jsonObjectPackage.toString(), context);
            Log.i(TAG, "startShiftOut end ");
            if (response != null) {
                return JsonUtil.getInstance().serializeObject(response);
            } else {
                response = new ServerResponse();
                response.setResult_code("499999");
                response.setResult_msg("network failed");
                return JsonUtil.getInstance().serializeObject(response);
            }
        } else {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not miui device\"}";
        }
    }

    /**
     * Confirm counterpart of checkShiftIn: it sends operation start_shift_in to /shiftCardConfirm,
     * and a null response maps to the same network failed result.
     */
    public String startShiftIn(HashMap<String, String> params) {
        Log.i(TAG, "startShiftIn start ");

        if (SDKSeService.isMiui(packageName)) {
            JsonObject jsonObjectPackage = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();

                if ("mobmod".equals(key)) {
                    jsonObjectPackage.addProperty("device_model", val);
                } else {
                    jsonObjectPackage.addProperty(key, val);
                }
            }
            jsonObjectPackage.addProperty("device_vendor", DeviceUtil.getInstance().getDeviceVendor());
            jsonObjectPackage.addProperty("operation", "start_shift_in");

            String url = BusinessConfigs.fetchTwgServer() + "/shiftCardConfirm";
            HashMap<String, String> head = Utils.buildRequestHeadMap(this.context, null);
            ServerResponse response = GetServerData.getInstance().requestServer(url, head,
                    jsonObjectPackage.toString(), context);
            Log.i(TAG, "startShiftIn end ");
            if (response != null) {
                return JsonUtil.getInstance().serializeObject(response);
            } else {
                response = new ServerResponse();
                response.setResult_code("499999");
                response.setResult_msg("network failed");
                return JsonUtil.getInstance().serializeObject(response);
            }
        } else {
            return "{\"result_code\":\"499999\", \"result_msg\":\": not miui device\"}";
        }
    }

}
