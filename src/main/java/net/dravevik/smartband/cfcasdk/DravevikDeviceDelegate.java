package net.dravevik.smartband.cfcasdk;

/**
 * Interface with the device callback methods
 * Must be registered via {@link DravevikDevice#setDravevikDeviceDelegate(DravevikDeviceDelegate)}
 */
public interface DravevikDeviceDelegate {

	/**
	 * callback with received data, used by the CFCA device type
	 * @param data
	 * @param message
	 */
	public void onReceived(byte[] data, String message);

    /**
     * callback with id attribute of protocol and received data, used by the other device types
     * @param cmd
     * @param data
     * @param message
     */
    public void onReceived(byte cmd, byte[] data, String message);
	
	/**
	 * callback for the connection result, message is null when the device is connected
	 * @param message
	 */
	public void onConnected(String message);
	
	/**
	 * called on disconnect with the "DisConnect" error message
	 * @param message
	 */
	public void onDisconnected(String message);
}
