/*
 * Default no-op receiver for UART service events; a subclass overrides only the hooks it handles,
 * and the others stay silent.
 */
package cn.evmelio.connectfactory;

/**
 * What the TLink card's UART service tells its user: each notification's bytes, the services found, the link
 * dropped. The bodies do nothing; a user overrides what it needs.
 */
public class UartServiceCallback {

    /**
     * Receives the raw bytes of each notification as they arrive.
     */
    public void onDataAvailable(byte[] rxBuffer) {
    }

    public void onServicesDiscovered() {
    }

    public void onDisconnected() {
    }
}
