/*
 * Mutable record of one bound service. The package and action say what was bound, the
 * ServiceConnection is held so the same instance can later be handed to unbind, and the interface
 * is stored once the connection delivers it.
 */
package com.elterix.accessforsp.util;

import android.content.ServiceConnection;
import android.os.IInterface;

/**
 * One bound SE service: its package and bind action, the connection (to unbind) and its interface
 * once connected.
 */
public class SeServiceRecord {
    private String packageName;
    private String actionName;
    private ServiceConnection serviceConnection;
    /**
     * Null until setIInterface is called after the service connects.
     */
    private IInterface iInterface;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    public void setIInterface(IInterface iInterface) {
        this.iInterface = iInterface;
    }
}
