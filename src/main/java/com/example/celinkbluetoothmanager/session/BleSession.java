/*
 * Runs one process-wide Bluetooth session. init builds a sending chain from a device proxy through
 * packet, block and data senders, and the inner Sender class turns commands into DataPackets
 * pushed into that chain. Incoming blocks and send outcomes come back through the DataListener
 * field, which rebuilds multi-block NFC replies, parses device info and reports send results.
 * Results leave as Android Messages through the handler set by setHandler, and most callbacks are
 * first posted to the main looper. Sender methods other than sendStruct need init to have run,
 * since protocol stays null until then.
 */
package com.example.celinkbluetoothmanager.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.celinkbluetoothmanager.struct.BaseCmdStruct;
import com.example.celinkbluetoothmanager.struct.DeviceInfo;
import com.example.celinkbluetoothmanager.struct.TimeStruct;
import com.example.celinkbluetoothmanager.device.BtDeviceProxy;
import com.example.celinkbluetoothmanager.device.DeviceProxy;
import com.example.celinkbluetoothmanager.transfer.Block;
import com.example.celinkbluetoothmanager.transfer.BlockSender;
import com.example.celinkbluetoothmanager.transfer.DataPacket;
import com.example.celinkbluetoothmanager.transfer.DataSender;
import com.example.celinkbluetoothmanager.transfer.Frame;
import com.example.celinkbluetoothmanager.transfer.Packet;
import com.example.celinkbluetoothmanager.transfer.PacketSender;
import com.example.celinkbluetoothmanager.transfer.SendQueue;
import com.example.celinkbluetoothmanager.util.BleLog;
import com.example.celinkbluetoothmanager.util.BlePreferenceUtils;
import com.example.celinkbluetoothmanager.util.ByteBuilder;
import com.example.celinkbluetoothmanager.util.ByteParser;
import com.example.celinkbluetoothmanager.util.ByteUtil;
import com.example.celinkbluetoothmanager.util.ChatNotificationUtil;

import java.util.Arrays;

public final class BleSession extends BleSessionBase {


    private static BleSession instance;
    private String tag = getClass().getSimpleName();
    private boolean initialized = false;
    private Context context;
    private DeviceProxy device;
    private DataSender protocol;


    private Handler mainHandler = new Handler(Looper.getMainLooper());//UI线程的Handler
    private Handler handler = mainHandler;//实际用的handler
    /**
     * Created eagerly; getSender only rebuilds it if it has become null.
     */
    private Sender sender = new Sender();
    /**
     * Written by Sender.setSyncEnabled; volatile so a write from one thread is seen by readers on
     * other threads.
     */
    private volatile boolean syncEnabled = true;

    protected BleSession() {
    }

    /**
     * 默认使用主线程的handler
     *
     * @param handler
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns false, dropping the message, when setHandler was given null; otherwise queues it on
     * the current handler and returns true.
     */
    public final boolean sendMessage(Message msg) {
        if (handler == null)
            return false;
        handler.sendMessage(msg);
        return true;
    }

    public final boolean sendMessageWhat(int what, Object obj) {
        if (handler == null)
            return false;
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * Synchronized so concurrent first calls still create only one session.
     */
    public static synchronized BleSession getInstance() {
        if (instance == null) instance = new BleSession();
        return instance;
    }


    public final synchronized Sender getSender() {
        if (sender == null) sender = new Sender();
        return sender;
    }


    /**
     * 初始化BLE连接
     */
    public final synchronized void init(Context context, String address) {
        // Only the first call takes effect; later calls, even with another context or address,
        // return at once and keep the first device.
        if (initialized) return;
        this.context = context;
        // Each layer wraps the one below: DataSender hands data to BlockSender, which uses
        // PacketSender, which writes through the device proxy; the proxy receives this session as
        // its second argument.
        device = new BtDeviceProxy(address, this);//创建设备代理
        PacketSender packetSender = new PacketSender(device);
        BlockSender blockSender = new BlockSender(packetSender);
        protocol = new DataSender(blockSender);
        device.initialize(context);

        // A text address saved in preferences under this device's address is sent once at setup; a
        // null or empty entry sends nothing.
        String textAddr = BlePreferenceUtils.getInstance().getBlueToothAddress(device.getAddress());
        if (!TextUtils.isEmpty(textAddr)) {
            device.sendText(textAddr);
        }

        // The listener field is already set here because instance field initializers run when the
        // session is constructed.
        protocol.setListener(listener);
        protocol.start();

        initialized = true;
    }

    @Override
    public final DeviceProxy getDevice() {
        return device;
    }

    public final class Sender {
        /**
         * 发送一个指令结构体
         */
        public final boolean sendStruct(BaseCmdStruct struct) {
            // Nothing is queued when disconnected or before init; the return value reports only
            // whether the device was connected, not whether the send later succeeds.
            boolean con = isConnected();
            if (con) {
                BleLog.wSend("发送Struct", struct.toString());
                DataPacket packet = DataPacket.create(
                        struct.getCmdType(), struct.getDataType(), struct.getBytes());
                // The struct is kept as arg provider so the type 124 result messages can carry it
                // back to the caller.
                packet.setArgProvider(struct);
                packet.setSubType((short) 4);
                packet.setMaxRetries(struct.getMaxRetries());
                packet.setPending(struct.isPending());
                packet.setPriority(BaseCmdStruct.getDefaultPriority());
                protocol.send(packet);
            }
            return con;
        }


        /** Whether the band's data sync runs: set off on connect, where the band only serves its card. */
        public final void setSyncEnabled(boolean enabled) {
            syncEnabled = enabled;
        }

        public final void syncTime(TimeStruct synTime) {
            byte data[] = synTime.toBytes();
            log("向设备发送时间同步信息,payload:" + Arrays.toString(data));

            // The payload is the TimeStruct bytes; unlike sendStruct this is queued without a
            // connection check.
            DataPacket packet = DataPacket.create((short) 2, (short) 104, data);
            packet.setSubType((short) 4);
            protocol.send(packet);
        }


        public final void setGsensorEnabled(boolean useGsensor) {
            byte data[] = ByteUtil.EMPTY_BYTES;
            DataPacket packet = DataPacket.create((short) 2, (short) 110, data);
            // The payload is empty; the on/off flag travels only in the packet extras under the
            // key "enable".
            packet.getExtras().put("enable", useGsensor);
            packet.setSubType((short) 4);
            packet.setPending(false);
            protocol.send(packet);
        }

        /**
         * 请求设备信息
         */
        public final void requestDeviceInfo() {
            byte data[] = ByteUtil.EMPTY_BYTES;
            // The listener below treats incoming data type 3 as device info.
            DataPacket packet = DataPacket.create((short) 4, (short) 3, data);
            packet.setSubType((short) 4);
            protocol.send(packet);
        }

    }


    /**
     * Every session log goes out at error level under one fixed tag.
     */
    protected static void log(String text) {
        Log.e("rd65", text);
    }


    //---------------------接收数据协议层----------------------//
    private DataSender.DataListener listener = new DataSender.DataListener() {
        private int expectedLength;
        private ByteBuilder builder;

        @Override
        public void onBlockGaveUp(final Block block) {
            log("收到了data的一个block");
            // Data type 17 is handled right here on the calling thread, not posted to the main
            // looper, and never reaches the switch below.
            if (block.getDataType() == 17) {
                //接收到NfcCmd数据，分块拼接
                byte[] tmpData = block.getPayload();
                BleLog.p("Laser", "接收到的NfcCmd数据是：：" + Arrays.toString(tmpData));
                if (tmpData != null) {
                    if (builder == null) {
                        builder = new ByteBuilder(255);
                    }
                    Frame.Header header = block.getHeaderFrame().getHeader();
                    // The header extra holds one skipped byte, then the total payload length and
                    // this block's offset, two bytes each.
                    ByteParser parser = new ByteParser(header.getExtra());
                    parser.readInt(1);//跳过1个字节
                    int payLength = parser.readInt(2);//实际负载长度.2个字节
                    int currPos = parser.readInt(2);//起始位置.2个字节
                    int blockLen = header.getCapacity();//数据实际长度
                    // Every failure path sends the ACTION_NFC_ACK hash with a null obj, so a
                    // listener tells an error from a finished reply by obj being null.
                    if (blockLen < 0 || blockLen > tmpData.length) {
                        BleLog.p("Laser", "接收数据的block长度不对", blockLen, tmpData.length);
                        sendMessageWhat("ACTION_NFC_ACK".hashCode(), null);
                        return;
                    }

                    // Offset 0 starts a new transfer: it discards any bytes left from an earlier
                    // one and records the total to expect.
                    if (currPos == 0) {
                        BleLog.p("Laser", "接收到第一个block");
                        builder.reset();
                        expectedLength = payLength;
                    }

                    // A transfer that never had an offset-0 block compares against the previous
                    // transfer's total, or against the initial 0.
                    if (expectedLength != payLength) {
                        BleLog.p("Laser", "新接收的数据和当前正在接收的数据的大小不匹配", payLength, expectedLength);
                        sendMessageWhat("ACTION_NFC_ACK".hashCode(), null);
                        return;
                    }
                    int readPos = builder.getSize();
                    // Blocks must arrive in order with no gaps or repeats: a block is accepted
                    // only if its offset equals the byte count collected so far.
                    if (readPos != currPos) {
                        BleLog.p("Laser", "接收数据的offset不对", currPos, readPos);
                        sendMessageWhat("ACTION_NFC_ACK".hashCode(), null);
                        return;
                    }

                    // Only the first blockLen bytes of the payload are used. Example: a total of
                    // 40 sent as two 20-byte blocks; the first at offset 0 resets and leaves 20
                    // bytes, the second at offset 20 matches and brings the size to 40, which
                    // equals the total and emits the reply.
                    builder.writeBytes(tmpData, 0, blockLen);
                    int nowLen = builder.getSize();
                    // While fewer bytes than the total have arrived nothing is sent; the builder
                    // is not cleared after completion, so the next transfer must begin at offset
                    // 0.
                    if (nowLen == payLength) {
                        BleLog.p("Laser", "接收完成");
                        byte[] result = builder.toByteArray();
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        msg.what = "ACTION_NFC_ACK".hashCode();
                        msg.obj = result;
                        // The bytes go both in obj and in the bundle under "data".
                        bundle.putSerializable("data", result);
                        msg.setData(bundle);
                        sendMessage(msg);
                    } else if (nowLen > payLength) {
                        BleLog.p("Laser", "接收数据的总大小不对", nowLen, payLength);
                        sendMessageWhat("ACTION_NFC_ACK".hashCode(), null);
                    }
                }
                return;//不需要派发出去
            }

            // Every other data type is handled later on the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("成功收到了从设备侧传来的block" + String.valueOf(block));
                    Log.e("liu", "收到的UserId=" + block.getTag());
                    switch (block.getDataType()) {
                        case 3://设备信息
                            byte pay[] = block.getPayload();
                            // Device info needs at least 6 bytes; only the first 6 are parsed and
                            // any extra is ignored.
                            if (pay == null || pay.length < 6) {
                                Log.e("rd65", "设备信息长度不对");
                                break;
                            }
                            byte data[] = new byte[6];
                            System.arraycopy(pay, 0, data, 0, 6);
                            DeviceInfo info = DeviceInfo.parse(data);
                            Log.d("rd65", "设备信息" + info.toString());

                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            msg.what = "ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode();
                            msg.obj = info;
                            bundle.putParcelable("data", info);
                            msg.setData(bundle);
                            BleSession.getInstance().sendMessage(msg);
                            break;

                        // Type 104 is accepted silently; any type without a case is only logged.
                        case 104:
                            break;

                        default:
                            Log.e("liu", "为识别的类型" + block.getDataType() + " --" + block.getTag());
                            break;
                    }
                }
            });//为了将处理消息的接口层统一为UI线程，使用Handler进行消息发送处理
        }

        @Override
        public void onPacketReceived(Packet packet) {
            log("成功收到了一个data: " + ((DataPacket) packet));
        }


        @Override
        public void onSendSuccess(SendQueue queue, Packet packet) {
            // The cast assumes every packet in this queue is a DataPacket.
            final DataPacket dataPacket = (DataPacket) packet;
            log("一个data发送成功了:" + ((DataPacket) packet));
            // The next packet is started before the result is reported, and the report itself runs
            // later on the main looper.
            queue.sendNext();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    short type = dataPacket.getDataType();

                    switch (type) {
                        case 108://发送密码
                            // obj is the data type boxed as a Byte.
                            sendMessageWhat("ACTION_BOUND_PAIRE_PWD_SEND_SUCCESS".hashCode(), (byte) type);
                            break;

                        case 124:
                            // Type 124 result: arg1 is 1 on success and 0 on failure; obj holds the
                            // struct's arg provider either way.
                            sendMessage(Message.obtain(handler, "ACTION_SEND_DATA_RESULT".hashCode(), type, 1, dataPacket.getArgProvider()));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onSendFailed(SendQueue queue, Packet packet) {
            final DataPacket dataPacket = (DataPacket) packet;
            log("一个data彻底发送失败了:" + (dataPacket));
            // Unlike onSendSuccess, the result is posted first and the queue is advanced
            // afterwards, at the end of this method.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    short type = dataPacket.getDataType();

                    switch (type) {
                        case 110://使能gsensor
                            // If the named activity is in front the same packet is queued again;
                            // otherwise, when still connected, a fresh packet is built from the
                            // stored preference; when neither holds the request is dropped.
                            if (ChatNotificationUtil.getInstance().isActivityInFront("com.celink.wankasportwristlet")) {
                                Log.e("rd65", "使能gesensor数据失败了，");
                                protocol.send(dataPacket);
                            } else if (BleSession.this.isConnected()) {
                                BleSession.this.getSender().setGsensorEnabled(BlePreferenceUtils.getInstance().getEnableGs());
                            }
                            break;

                        case 124:
                            // The struct is placed both in obj and in the bundle under "data".
                            Message msg = Message.obtain(handler, "ACTION_SEND_DATA_RESULT".hashCode(), type, 0);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", dataPacket.getArgProvider());
                            msg.setData(bundle);
                            msg.obj = dataPacket.getArgProvider();
                            sendMessage(msg);
                            break;

                        default:
                            break;
                    }

                }
            });
            queue.sendNext();
        }
    };

}
