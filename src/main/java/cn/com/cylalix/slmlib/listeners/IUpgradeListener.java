/*
 * Callback interface of an upgrade; every method returns nothing, so a ListenerProxy can fan each
 * call out to several listeners.
 */
package cn.com.cylalix.slmlib.listeners;

/**
 * Hears a firmware upgrade: the next control or data packet to write (band firmware or SE) and the progress.
 */
public interface IUpgradeListener {
    void onUpgradeContinueControl(byte[] data);

    void onUpgradeContinueData(byte[] data);

    void onUpgradeContinueSe(byte[] data);

    void onUpgradeProgress(int current, int total);
}
