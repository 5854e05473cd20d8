/*
 * Wraps bonding operations on a BluetoothDevice so that each one returns false instead of
 * throwing. createBond, setPin and setPairingConfirmation call the public BluetoothDevice methods
 * directly and catch any Exception, such as a missing permission. removeBond,
 * cancelPairingUserInput and cancelBondProcess instead look up a no-argument method of that name
 * by reflection through invokeMethod.
 */
package com.example.celinkbluetoothmanager.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于反射调用一些未公开的系统蓝牙API
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class BluetoothDeviceReflect {
    public static final int PAIRING_VARIANT_PIN = 0;
    public static final int PAIRING_VARIANT_PASSKEY_CONFIRMATION = 2;
    public static final int PAIRING_VARIANT_CONSENT = 3;

    public static boolean createBond(BluetoothDevice device) {
        try {
            return device.createBond();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setPin(BluetoothDevice device, byte[] pin) {
        try {
            return device.setPin(pin);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setPairingConfirmation(BluetoothDevice device, boolean confirm) {
        try {
            return device.setPairingConfirmation(confirm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean removeBond(BluetoothDevice device) {
        return invokeMethod(device, "removeBond");
    }

    /**
     * 取消与设备输入事件绑定。
     *
     * @return 如果操作失败，将返回false，返回true。
     */
    public static boolean cancelPairingUserInput(BluetoothDevice device) {
        return invokeMethod(device, "cancelPairingUserInput");
    }

    /**
     * 取消与设备进程的绑定关系。
     *
     * @return 如果操作失败，将返回false，返回true。
     */
    public static boolean cancelBondProcess(BluetoothDevice device) {
        return invokeMethod(device, "cancelBondProcess");
    }

    /**
     * getMethod finds only public methods, so a name absent from the platform's BluetoothDevice
     * throws NoSuchMethodException and yields false. An exception raised inside the invoked method
     * arrives wrapped as InvocationTargetException and also yields false.
     */
    private static boolean invokeMethod(BluetoothDevice device, String name) {
        try {
            Method method = BluetoothDevice.class.getMethod(name);
            // The result is cast to Boolean and unboxed, so the target method must return boolean.
            return (Boolean) method.invoke(device);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
    }
}
