package device.band;

import android.content.Context;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

/**
 * Stand-in for a band vendor's connection SDK (the ConnectFactoryImpl of a connect type): it links to the band
 * of that type in range at the address asked for ({@link Band}) and hands each APDU to that band's card. With no
 * such band in range a connection fails (connectResult false), power and state answer false and an APDU 6A82; a
 * band that leaves the range drops its link.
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

    /** The linked band while it is in range, else null (the link is dropped). */
    private Band linked() {
        Band linked = band;
        if (linked != null && !Band.inRange().contains(linked)) {
            band = linked = null;
        }
        return linked;
    }

    @Override
    public Object ledShow() {
        return linked() != null;
    }

    @Override
    public Object openCommunication() {
        return linked() != null;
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
        Band linked = linked();
        return linked == null ? new byte[]{0x6A, (byte) 0x82} : linked.card.transmit(apdu);
    }

    @Override
    public Object powerOff() {
        return Boolean.TRUE;
    }

    @Override
    public Object powerOn() {
        return linked() != null;
    }

    @Override
    public int getElectricQuantity() {
        return linked() != null ? 100 : 0;
    }

    @Override
    public Object getConnectState() {
        return linked() != null;
    }

    @Override
    public Object shake() {
        return Boolean.FALSE;
    }
}
