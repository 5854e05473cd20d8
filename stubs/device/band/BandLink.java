package device.band;

import android.content.Context;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

/**
 * Stand-in for a band vendor's connection SDK (the ConnectFactoryImpl of a connect type): it links to the band
 * of that type in range at the address asked for ({@link Band}) and hands each APDU to that band's card. With no
 * such band in range a connection fails (connectResult false), power and state answer false and an APDU 6A82.
 */
public class BandLink implements ConnectFactoryImpl {

    private final int type;
    private volatile Band band;

    protected BandLink(int type) {
        this.type = type;
    }

    @Override
    public void connection(Context context, String mac, ConnectReturnImpl connectReturn) {
        band = Band.find(type, mac);
        connectReturn.connectResult(band != null, band != null ? band.address : mac);
    }

    @Override
    public Object ledShow() {
        return band != null;
    }

    @Override
    public Object openCommunication() {
        return band != null;
    }

    @Override
    public Object closeCommunication() {
        return Boolean.TRUE;
    }

    @Override
    public Object closeConnection() {
        band = null;
        return Boolean.TRUE;
    }

    @Override
    public byte[] transmit(byte[] apdu) {
        Band linked = band;
        return linked == null ? new byte[]{0x6A, (byte) 0x82} : linked.card.transmit(apdu);
    }

    @Override
    public Object powerOff() {
        return Boolean.TRUE;
    }

    @Override
    public Object powerOn() {
        return band != null;
    }

    @Override
    public int getElectricQuantity() {
        return band != null ? 100 : 0;
    }

    @Override
    public Object getConnectState() {
        return band != null;
    }

    @Override
    public Object shake() {
        return Boolean.FALSE;
    }
}
