/*
 * Callback interface for health traffic; both reply methods pass an Object, so an implementation
 * casts it by the int code it comes with.
 */
package cn.com.cylalix.slmlib.listeners;

/**
 * Hears the band's health side: the next request to send to keep a transfer going, device replies (a code and its
 * value), health data (a code and its entity or bytes) and the band's "find my phone".
 */
public interface IHealthListener {
    void onHealthContinueData(byte[] data);

    void onDeviceRespData(int type, Object data);

    void onHealthRespData(int type, Object data);

    void onFindMobile();
}
