package android_serialport_api;

/**
 * Stand-in for android_serialport_api.SerialPortFinder (not served by a registry): the app only
 * creates it.
 */
public class SerialPortFinder {
}
