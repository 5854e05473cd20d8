/*
 * Finds secure-element devices offered by bound services and keeps them in one shared list. The
 * first getDevices call, under mLock, picks a package-to-action map and calls init. The map holds
 * just the wallet service for three model/vendor pairs, or comes from the server otherwise. init
 * binds each service in turn and blocks on the SynchronizedManager lock until that service's
 * onServiceConnected adds its devices and unlocks. Each bind is kept as a SeServiceRecord, so a
 * disconnect can clear its interface and release can unbind it. release closes every device and
 * unbinds every record, so the next getDevices initializes again.
 */
package com.elterix.accessforsp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.miui.tsmclientsdk.IMiTsmShiftService;
import com.elterix.access.ISeService;
import com.elterix.accessforsp.bean.ServerResponse;
import com.elterix.accessforsp.config.BusinessConfigs;
import com.elterix.accessforsp.config.Constant;
import com.elterix.accessforsp.util.ConfigUtil;
import com.elterix.accessforsp.util.GetServerData;
import com.elterix.accessforsp.util.SeServiceRecord;
import com.elterix.accessforsp.util.Utils;
import com.elterix.common.synctask.SynchronizedManager;
import com.elterix.common.util.DeviceUtil;
import com.elterix.common.util.JsonUtil;
import com.elterix.common.util.ValueUtil;
import com.elterix.walletservice.IWalletServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SDKSeService {
    // Packages and actions of the AccessDemo and Huawei wallet services.
    private static final String ACCESS_PACKAGE = "com.elterix.tool.accessdemo";
    private static final String ACCESS_ACTION = "com.elterix.tool.accessdemo.service.ISeService";

    private static final String ACCESS_PACKAGE2 = "com.elterix.tool.accessdemo2";
    private static final String ACCESS_ACTION2 = "com.elterix.tool.accessdemo.service.ISeService2";

    private static final String ACCESS_PACKAGE3 = "com.huawei.wallet";
    private static final String ACCESS_ACTION3 = "com.huawei.nfc.action.TRANSIT_OPEN_API";

    /**
     * Used for every bindService and unbindService call and handed to each SDKSeDevice; it is the
     * context of the first getInstance call.
     */
    private Context context;
    private final String TAG = "afs-SDKSeService";
    /**
     * Live list returned by getDevices: onServiceConnected adds to it, onServiceDisconnected
     * removes a package's entries and internalrelease clears it, so callers see it change.
     */
    private ArrayList<SDKSeDevice> sdkSeDevices = new ArrayList<>();

    private static volatile SDKSeService singleton = null;
    private final Object mLock = new Object();
    /**
     * Guarded by mLock; true from a finished init until the next release, so repeated getDevices
     * calls return the existing list without binding again.
     */
    private boolean isInitialized = false;

    /**
     * Static package-name-to-action map that init fills or replaces; each entry becomes one bound
     * service.
     */
    private static HashMap<String, String> servicesNames;
    /**
     * Static list with one record per bindService call, holding the connection needed to unbind
     * and the interface set while connected.
     */
    private static ArrayList<SeServiceRecord> servicesGroup;


    /**
     * Private constructor.
     * @param context context used to bind the services
     */
    private SDKSeService(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking singleton.
     * @param context context used to bind the services
     * @return the shared instance
     */
    public static SDKSeService getInstance(Context context) {
        if (singleton == null) {
            synchronized (SDKSeService.class) {
                if (singleton == null) {
                    // Only the context of the call that creates the instance is kept; contexts
                    // passed later are ignored.
                    singleton = new SDKSeService(context);
                }
            }
        }
        return singleton;
    }

    public List<SDKSeDevice> getDevices(){
        Log.i(TAG, "getDevices");
        // start binding
        HashMap<String, String> servicesNames = new HashMap<String, String>();
        servicesNames.put(Constant.WS_PACKAGE, Constant.WS_ACTION);

        synchronized (mLock) {
            if(isInitialized == false) {
                ConfigUtil.getInstance().initRequest(context);
                // Sets up the lock that init waits on after each bindService and that
                // onServiceConnected releases.
                SynchronizedManager.getInstance().setSm(1000);
                Log.i(TAG, "device mode is" + DeviceUtil.getInstance().getDeviceModel());
                Log.i(TAG, "device vendor is" + DeviceUtil.getInstance().getDeviceVendor());
                // These device models bind the wallet service directly instead of querying the server.
                if ("PRO 5".equals(DeviceUtil.getInstance().getDeviceModel()) && "Meizu".equals(DeviceUtil.getInstance().getDeviceVendor())) {
                    init(servicesNames);
                }else if ("N5207".equals(DeviceUtil.getInstance().getDeviceModel()) && "OPPO".equals(DeviceUtil.getInstance().getDeviceVendor())) {
                    init(servicesNames);
                }else if ("N5209".equals(DeviceUtil.getInstance().getDeviceModel()) && "OPPO".equals(DeviceUtil.getInstance().getDeviceVendor())) {
                    init(servicesNames);
                }else {
                    // Any other device passes null, which makes init ask the server for the
                    // service map.
                    init(null);
                }
                isInitialized = true;
            }
        }
        // The shared field is returned, not a copy; it is empty if no bound service reported
        // devices.
        return sdkSeDevices;
    }

    private void init(HashMap<String, String> servicesNamesIn){
        Log.i(TAG, "init start");
        // Both fields are static and created lazily, so after a release the cleared collections
        // are reused.
        if (this.servicesNames == null){
            this.servicesNames = new HashMap<String, String>();
        }
        if (this.servicesGroup == null){
            this.servicesGroup = new ArrayList<>();
        }

        // A null or empty map selects the server path; otherwise its entries are copied into the
        // static map.
        if (servicesNamesIn == null || servicesNamesIn.size() == 0){
            Log.i(TAG, "init start with net server");

            // add remote services
            JsonObject jsonRequest = new JsonObject();
            jsonRequest.addProperty("extra_info", "");
            // The request carries an empty extra_info and a queryOEMService header; the response
            // data is parsed as a package-to-action map.
            ServerResponse rsp = GetServerData.getInstance().requestServer(BusinessConfigs.fetchServer(),
                    Utils.buildRequestHeadMap(this.context, "queryOEMService"), jsonRequest.toString(), context);
            if (rsp != null && rsp.getData() != null) {
                Log.i(TAG, "init start with net server, 1 return " + rsp.getResult_msg() + " and " + rsp.getResult_code());
                Log.i(TAG, "init start with net server, 1 return " + rsp.getData());
                // Replaces the whole map; if deserialization gives null, the loop below binds
                // nothing.
                this.servicesNames = (HashMap<String, String>) JsonUtil.getInstance().deSerializeStringByType(rsp.getData(), new TypeToken<HashMap<String, String>>(){}.getType());
            } else {
                // On failure servicesNames keeps its earlier content, which is empty on first use
                // or after a release, so no service is bound.
                if(rsp != null){
                    Log.i(TAG, "init start with net server, 2 return " + rsp.getResult_msg() + " and " + rsp.getResult_code());
                }
                Log.i(TAG, "init start with net server, 2 return null");
            }
        }else {
            Log.i(TAG, "init start with Names");
            Set set = servicesNamesIn.entrySet();
            for (Iterator i = set.iterator(); i.hasNext();) {
                Map.Entry me = (Map.Entry) i.next();
                // put overwrites any action already stored for the same package.
                this.servicesNames.put((String)me.getKey(), (String)me.getValue());
            }
        }

        if(this.servicesNames != null){
            // Services are bound one at a time: each iteration binds, then blocks until that
            // service connects, so devices arrive in map iteration order.
            Iterator<Map.Entry<String, String>> iter = this.servicesNames.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String,String> entry = iter.next();
                final String packageName = entry.getKey();
                String actionName = entry.getValue();

                Log.i(TAG, "init start with "+ packageName + " and " + actionName);
                // One connection object per service; its callbacks find their service by the
                // ComponentName package, not by the captured packageName.
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        // service dis-connections.
                        Log.i(TAG, "onServiceDisconnected start");

                        String packageName = componentName.getPackageName();
                        Log.i(TAG, "onServiceDisconnected return with " + packageName);

                        // Removing through the iterator lets every device of the disconnected
                        // package be closed and dropped during the loop.
                        for (Iterator<SDKSeDevice> i = sdkSeDevices.iterator(); i.hasNext();) {
                            SDKSeDevice dev = i.next();
                            Log.i(TAG, "onServiceDisconnected with" + dev.getPackageName());
                            if(dev.getPackageName().equals(packageName)){
                                Log.i(TAG, "onServiceDisconnected remove with" + dev.getPackageName());
                                dev.close();
                                i.remove();
                            }
                        }

                        for(Iterator<SeServiceRecord> i = servicesGroup.iterator(); i.hasNext();) {
                            SeServiceRecord record = i.next();
                            Log.i(TAG, "onServiceDisconnected with" + record.getPackageName());
                            // The record stays, so a reconnect finds it and release still unbinds
                            // its connection.
                            if(record.getPackageName().equals(packageName)){
                                record.setIInterface(null);
                            }
                        }
                        Log.i(TAG, "onServiceDisconnected end");
                    }

                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder binder) {
                        Log.i(TAG, "onServiceConnected start");
                        String packageName = componentName.getPackageName();
                        Log.i(TAG, "onServiceConnected return with " + packageName);

                        IInterface iFace;
                        String[] devices = null;

                        // The interface is chosen by package: the wallet service and the
                        // Constant.MIUI_PACKAGE package each get one fixed device name, and any
                        // other package is asked for its names over ISeService.
                        if(packageName.equals(Constant.WS_PACKAGE)){
                            // WS Interface
                            iFace = IWalletServiceProvider.Stub.asInterface(binder);
                            devices = new String[1];
                            devices[0] = "phone-standard-device-00000";
                        }else if(isMiui(packageName)) {
                            iFace = IMiTsmShiftService.Stub.asInterface(binder);
                            devices = new String[1];
                            devices[0] = "phone-standard-device-00000";
                        }else{
                            // default Interface
                            iFace = ISeService.Stub.asInterface(binder);
                            ISeService seService = (ISeService) iFace;
                            // 获取所有se实例设备
                            try {
                                // On RemoteException devices stays null, so nothing is added but
                                // the lock is still released below.
                                devices = seService.getDevices();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        // Attaches the interface to each record of this package, so a reconnect
                        // restores it.
                        for(SeServiceRecord record : servicesGroup){
                            if(record.getPackageName().equals(packageName)){
                                record.setIInterface(iFace);
                            }
                        }

                        if (devices != null) {
                            Log.i(TAG, "onServiceConnected devices size is" + devices.length);
                            // 遍历所有设备
                            for (String deviceName : devices) {
                                Log.i(TAG, "onServiceConnected device name is" + deviceName);

                                /**
                                 * 优先把手机设备临到第一位。
                                 */
                                if(deviceName.contains("phone")){
                                    Log.i(TAG, "onServiceConnected insert to first, device name is" + deviceName);
                                    // Example: names ["ese-1", "phone-a"] give [phone-a, ese-1]; a
                                    // phone device from a later service goes ahead of earlier
                                    // ones.
                                    sdkSeDevices.add(0, new SDKSeDevice(context, packageName, deviceName, iFace));
                                }else{
                                    sdkSeDevices.add(new SDKSeDevice(context, packageName, deviceName, iFace));
                                }
                            }
                        } else {
                            Log.i(TAG, "onServiceConnected devices is null");
                        }
                        // Runs on every connection, whatever the device result, ending the wait in
                        // init for the current bind.
                        SynchronizedManager.getInstance().getSm().unLock();
                        Log.i(TAG, "onServiceConnected end");
                    }
                };
                SeServiceRecord record = new SeServiceRecord();
                record.setPackageName(packageName);
                record.setActionName(actionName);
                record.setServiceConnection(serviceConnection);
                // The record is added before binding so onServiceConnected can find it and set the
                // interface.
                servicesGroup.add(record);
                Log.i(TAG, "init start with "+ packageName);
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.setAction(actionName);
                // Lets the intent reach a package that is in the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // wait until the service is connected or the lock times out
                SynchronizedManager.getInstance().getSm().lock();
            }
        }

        Log.i(TAG, "init end");
    }

    /**
     * Only an initialized service is torn down, under the same lock as getDevices; releaseRequest
     * runs on every call.
     */
    public void release(){
        synchronized (mLock) {
            if(isInitialized == true) {
                internalrelease();
                isInitialized = false;
            }
        }
        ConfigUtil.getInstance().releaseRequest();
    }

    private void internalrelease() {
        Log.i(TAG, "release start");
        /**
         * 1) close SE devices.
         */
        if(sdkSeDevices != null){
            for(SDKSeDevice dev : sdkSeDevices){
                Log.i(TAG, "release remove with " + dev.getName()+ ", app is " + dev.getPackageName());
                dev.close();
            }
            sdkSeDevices.clear();
        }

        if(servicesNames != null){
            Log.i(TAG, "release with servicesNames");
            // Clearing the map means a later failed server query in init binds nothing instead of
            // rebinding old services.
            servicesNames.clear();
        }

        /**
         * 2) unbind ServiceConnection
         */
        if(servicesGroup != null){
            Log.i(TAG, "release with servicesGroup");
            for(Iterator<SeServiceRecord> i = servicesGroup.iterator(); i.hasNext();) {
                SeServiceRecord record = i.next();
                Log.i(TAG, "release with servicesGroup " + record.getPackageName());
                ServiceConnection serviceConnection = record.getServiceConnection();

                // The record holds the only reference to its connection, so every record is
                // unbound here before it is dropped.
                context.unbindService(serviceConnection);
                record.setIInterface(null);
                i.remove();
            }
            servicesGroup.clear();
        }
        Log.i(TAG, "release end");
    }

    public static boolean isMiui(String packageName) {
        // An emptiness check comes first, then an exact, case-sensitive match with
        // Constant.MIUI_PACKAGE.
        return !ValueUtil.isEmpty(packageName) && packageName.equals(Constant.MIUI_PACKAGE);
    }
}
