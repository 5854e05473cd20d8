/*
 * Runs or schedules the connect task's timeoutTask when a bond-state change reports state 2 or 3
 * for that task's device; the task supplies the device, the transport and the timeout, and other
 * bond states are ignored.
 */
package com.example.celinkbluetoothmanager.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.example.celinkbluetoothmanager.common.BtBondReceiver;

final class BondReceiver extends BtBondReceiver {
    final BtTransport.ConnectTask task;

    BondReceiver(BtTransport.ConnectTask connectTask) {
        this.task = connectTask;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected final void onBondStateChanged(
        BluetoothDevice bluetoothDevice, int bondState) {
        switch (bondState) {
            case 2:
            case 3:
                if (bluetoothDevice.getAddress().equals(task.device.getAddress())) {
                    // A negative timeout runs timeoutTask at once on the calling thread; otherwise
                    // it is posted to the transport handler after that many milliseconds.
                    if (task.transport.timeout < 0) {
                        task.timeoutTask.run();
                    }
                    else {
                        task.transport.handler.postDelayed(task.timeoutTask, task.transport.timeout);
                    }
                }
                break;
        }
    }
}
