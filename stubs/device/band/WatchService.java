package device.band;

import android.os.RemoteException;

import com.garbebex.sharkey.aidl.ClientAIDL;
import com.garbebex.sharkey.aidl.ServerAIDL;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the watch's companion app service (the host that the watch SDK binds with the action
 * com.garbebex.sharkey.aidl.LINGNANTONG): it speaks ServerAIDL for the watch band (type 202) in range and
 * answers each request through the app's ClientAIDL with the request's id, APDUs from that band's card.
 */
public class WatchService extends ServerAIDL.Stub {

    public static final String ACTION = "com.garbebex.sharkey.aidl.LINGNANTONG";
    public static final String PACKAGE = "com.garbebex.sharkeyII";

    private final Band watch;
    private ClientAIDL client;
    private boolean channelOpen;

    public WatchService(Band watch) {
        this.watch = watch;
    }

    @Override
    public void InitialServerInfor(ClientAIDL client) {
        this.client = client;
    }

    @Override
    public boolean queryChannelState() {
        return channelOpen;
    }

    @Override
    public boolean queryBleState() {
        return true;
    }

    @Override
    public void OpenChannel(int index) throws RemoteException {
        channelOpen = true;
        client.OnOpenChannelState(index, true);
    }

    @Override
    public void CloseChannel(int index) throws RemoteException {
        channelOpen = false;
        client.OnCloseChannelState(index, true);
    }

    @Override
    public void TransactionData(int index, byte[] apdu) throws RemoteException {
        client.onTransactionDataResponse(index, channelOpen ? watch.card.transmit(apdu) : new byte[0], channelOpen);
    }

    @Override
    public void QueryElectricQuantity() throws RemoteException {
        client.OnReceiveElectricQuantity(100);
    }

    @Override
    public boolean turnToFastChannel() {
        return true;
    }

    @Override
    public Map getDeviceInformation() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("DeviceName", watch.name);
        return info;
    }
}
