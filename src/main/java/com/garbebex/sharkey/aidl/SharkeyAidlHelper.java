/*
 * Binds to a remote service in another package, then blocks the calling thread until the
 * connection callback has registered the shared ClientAIDLBinder with it. initService waits on
 * connLockObject for up to 10 seconds, and ServerAIDLConnection wakes it through serviceConnSucc.
 * If the binding is not ready by then, initService throws. releaseService unbinds and stops the
 * service and drops the cached instance.
 */
package com.garbebex.sharkey.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.evvonix.rechargelibrary.util.LNTReData;

public class SharkeyAidlHelper {
    /**
     * Created lazily by getIns and cleared by releaseService, so the next getIns builds a fresh
     * helper.
     */
    private static SharkeyAidlHelper instance;
    /**
     * initService waits on this monitor and serviceConnSucc notifies it.
     */
    private Object connLockObject = new Object();

    private ServerAIDL service;
    private ServerAIDLConnection connection;
    private Context context;

    private ClientAIDLBinder clientAIDL;

    /**
     * Only the first context is kept; contexts passed on later calls are ignored until
     * releaseService clears the instance.
     */
    public static synchronized SharkeyAidlHelper getIns(Context context) {
        if (instance == null) {
            instance = new SharkeyAidlHelper(context);
        }
        return instance;
    }

    public SharkeyAidlHelper(Context context) {
        this.context = context;
    }

    public ClientAIDLBinder getClientAIDL(){
        return clientAIDL;
    }

    public ServerAIDL getServService(){
        return service;
    }

    private void serviceConnSucc() {
        synchronized (connLockObject) {
            connLockObject.notifyAll();
        }
    }

    public void initService() {
        LNTReData.LntLog("", "initService");
        //绑定服务
        connection = new ServerAIDLConnection();
        Intent intent = new Intent("com.garbebex.sharkey.aidl.LINGNANTONG");
        intent.setPackage("com.garbebex.sharkeyII");
        intent.putExtra("packageName", "lingnantong");

        // bindService returns at once; onServiceConnected arrives later on the main thread, which
        // is why the wait below exists.
        boolean reg = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        LNTReData.LntLog("initServicev bind res:{}", ""+reg);
        synchronized (connLockObject) {
            try {
                // Absolute deadline: each wait uses only the time left, so early wakeups don't
                // stretch the total (woken after 3 s, it waits at most 7 s more).
                long deadline = System.currentTimeMillis() + 10000;
                // Skipped on the main thread, since waiting there would block the thread that
                // delivers onServiceConnected; a main-thread call throws unless an earlier
                // connection already set both fields.
                while ((service == null || clientAIDL == null) && Looper.myLooper() != Looper.getMainLooper()) {
                    long remain = deadline - System.currentTimeMillis();
                    if (remain <= 0) {
                        break;
                    }
                    connLockObject.wait(remain);
                }
            } catch (InterruptedException e) {
                LNTReData.LntLog("initServicev ServerAIDL error!", ""+e);
            }
        }
        // If InitialServerInfor fails, both fields are still set but nobody notifies, so this
        // check passes once the wait reaches the deadline.
        if (service == null || clientAIDL == null) {
            LNTReData.LntLog("", "initServicev ServerAIDL fail!");
            throw new IllegalStateException("onServiceConnected not exec or init error!");
        } else {
            LNTReData.LntLog("", "initServicev ServerAIDL SUCC!");
        }
    }

    /**
     * Unbinds with the stored connection, then stops the service with the same explicit intent;
     * clientAIDL is kept because it is the process-wide singleton.
     */
    public void releaseService() {
        LNTReData.LntLog("", "releaseService");
        context.unbindService(connection);
        Intent intent = new Intent("com.garbebex.sharkey.aidl.LINGNANTONG");
        intent.setPackage("com.garbebex.sharkeyII");
        context.stopService(intent);
        service = null;
        connection = null;
        instance = null;
    }

    class ServerAIDLConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName pcName, IBinder service) {
            // Assigned before registration, so service is non-null even if InitialServerInfor
            // throws.
            SharkeyAidlHelper.this.service = ServerAIDL.Stub.asInterface(service);
            LNTReData.LntLog("", "ServerAIDLConnection connected!");
            try {
                LNTReData.LntLog("", "set ClientAIDLBinder");

                SharkeyAidlHelper.this.clientAIDL = ClientAIDLBinder.getSingleIns();
                // Passes the shared binder to the server so its result callbacks reach
                // ClientAIDLBinder.
                SharkeyAidlHelper.this.service.InitialServerInfor(SharkeyAidlHelper.this.clientAIDL);

                // Notifies only after registration succeeds; on a RemoteException initService
                // keeps waiting until its deadline.
                serviceConnSucc();
            } catch (RemoteException e) {
                LNTReData.LntLog("ServerAIDLConnection  InitialServerInfor exp!",""+e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only service is cleared, so getClientAIDL still returns the binder after a
            // disconnect.
            service = null;
            LNTReData.LntLog("", "ServerAIDLConnection disconnected!");
        }
    }

}
