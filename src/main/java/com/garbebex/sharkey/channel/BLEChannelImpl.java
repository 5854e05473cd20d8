/*
 * Turns the vendor service's id-tagged, callback-answered calls into blocking calls. Open, close,
 * transmit and the battery query each send a request and return the reply whose id matches.
 * autoOpenClose wraps a whole APDU session in state checks, then opens the channel before the
 * session and closes it after. All callers share the id counter and the binder's result slot.
 */
package com.garbebex.sharkey.channel;

import android.os.RemoteException;

import com.garbebex.sharkey.aidl.ClientAIDLBinder;
import com.garbebex.sharkey.aidl.ServerAIDL;
import com.garbebex.sharkey.channel.exception.ChannelBusyException;
import com.garbebex.sharkey.channel.exception.IllegalBLEStateException;
import com.garbebex.sharkey.channel.interf.IIccChannel;

import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 经手表厂商服务（ServerAIDL）的蓝牙通道。带 id 的请求发出后在 ClientAIDLBinder 的 mute 上等待，
 * 直到回调带回同一 id（电量回调固定 id 1），最多 15 秒。
 */
public class BLEChannelImpl implements IIccChannel {

    private static final long WAIT_MS = 15000;
    /**
     * Reserved for the battery reply. newId() never returns it, so a battery reply cannot match
     * another request.
     */
    private static final int ELECTRIC_ID = 1;

    private final ServerAIDL server;
    private final ClientAIDLBinder client;
    /**
     * Last id issued; starting at 1 makes the first newId() return 2.
     */
    private int nextId = ELECTRIC_ID;

    public BLEChannelImpl(ServerAIDL server, ClientAIDLBinder client) {
        this.server = server;
        this.client = client;
    }

    private interface Request {
        void send(int id) throws RemoteException;
    }

    /** 发出请求并等待同一 id 的回调，返回回调的结果 */
    private ClientAIDLBinder.ClientRes request(int id, Request request) throws Exception {
        Object mute = client.getMute();
        synchronized (mute) {
            client.clearRes();
            // Clearing and sending both happen while mute is held; the wait() below releases it
            // while idle.
            request.send(id);
            long end = System.currentTimeMillis() + WAIT_MS;
            long left = WAIT_MS;
            // Loops past early or unrelated wakeups: waking after 4000 ms with another id leaves
            // left = 11000, and the loop waits again.
            while (client.getRes().getId() != id && left > 0) {
                mute.wait(left);
                left = end - System.currentTimeMillis();
            }
            if (client.getRes().getId() != id) {
                throw new TimeoutException("手表无应答");
            }
            return client.getRes();
        }
    }

    private synchronized int newId() {
        // Counts from 2 up to 0xFFFF, then wraps back to 2, so the reserved id 1 is skipped.
        nextId = nextId >= 0xFFFF ? ELECTRIC_ID + 1 : nextId + 1;
        return nextId;
    }

    public boolean open() throws Exception {
        return request(newId(), new Request() {
            @Override
            public void send(int id) throws RemoteException {
                server.OpenChannel(id);
            }
        }).getState();
    }

    public boolean close() throws Exception {
        return request(newId(), new Request() {
            @Override
            public void send(int id) throws RemoteException {
                server.CloseChannel(id);
            }
        }).getState();
    }

    /**
     * Unlike open and close, a false state is thrown here, so callers get either response data or
     * an exception.
     */
    @Override
    public byte[] transmit(final byte[] apdu) throws Exception {
        ClientAIDLBinder.ClientRes res = request(newId(), new Request() {
            @Override
            public void send(int id) throws RemoteException {
                server.TransactionData(id, apdu);
            }
        });
        if (!res.getState()) {
            throw new IllegalBLEStateException("指令发送失败");
        }
        return res.getResponseData();
    }

    public boolean turnToFastChannel() throws Exception {
        return server.turnToFastChannel();
    }

    /**
     * The query itself carries no id, so the reply is matched by the fixed id; its payload is read
     * as an Integer.
     */
    public int queryElectric() throws Exception {
        return (Integer) request(ELECTRIC_ID, new Request() {
            @Override
            public void send(int id) throws RemoteException {
                server.QueryElectricQuantity();
            }
        }).getObj();
    }

    public boolean queryBleState() {
        try {
            return server.queryBleState();
        } catch (RemoteException e) {
            return false;
        }
    }

    public Map getDeviceInformation() throws Exception {
        return server.getDeviceInformation();
    }

    /**
     * Rejects an already open channel, then a down link, then opens; the finally block closes even
     * when execute throws.
     */
    public <T> T autoOpenClose(AutoOpenClose<T> auc) throws ChannelBusyException, IllegalBLEStateException, Exception {
        if (server.queryChannelState()) {
            throw new ChannelBusyException("通道忙");
        }
        if (!queryBleState()) {
            throw new IllegalBLEStateException("手表蓝牙未连接");
        }
        open();
        try {
            return auc.execute(this);
        } finally {
            close();
        }
    }
}
