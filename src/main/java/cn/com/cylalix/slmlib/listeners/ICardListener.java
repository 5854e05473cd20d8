/*
 * Callback interface the SE answer parsers call, e.g. XRZSePacketResp maps power frames to
 * onCardStatusChange and APDU replies to onCardRespData.
 */
package cn.com.cylalix.slmlib.listeners;

/**
 * What the band's SE answers: power on/off, data to send on, an APDU response (status 1 done, 2 more data, 0 an
 * error word) and the SE's version.
 */
public interface ICardListener {

    void onCardStatusChange(boolean on);

    void onCardContinueData(byte[] data);

    void onCardRespData(int status, byte[] data);

    void onSeVersion(String version);
}
