/*
 * Integer codes for the BLE layer, in three groups: callback event types, GATT connection states,
 * and the message codes used for connect and disconnect timeouts.
 */
package cn.com.cylalix.bleservice.consts;

public class BleConst {
    public class CallbackType {

        public static final int TYPE_BLE_SWITCH = 0x2000; // BLE 开关状态变化

        public static final int TYPE_BLE_SATE = 0x2001; // BLE 状态变化

        public static final int TYPE_SERVICE_DISCOVERED = 0x2002; //连接服务变化

        public static final int TYPE_CHAR_WRITE = 0x2003; // Char 写结果

        public static final int TYPE_DESCRIPT_WRITE = 0x2004; // Descripotr 写结果

        public static final int TYPE_CHAR_CHANGED = 0x2005; // Char 变化

    }

    /**
     * ServiceManager compares the service's state against these values, and it returns
     * GATT_DISCONNECTED when no service is bound or a remote call fails.
     */
    public class BleState {

        public static final int GATT_DISCONNECTED = 18;

        public static final int GATT_CONNECTING = 19;

        public static final int GATT_CONNECTED = 22;
    }

    public class MsgState {

        /**
         * 连接蓝牙超时
         */
        public static final int MSG_CONNECT_OUT = 0x0003_0001;

        /**
         * 断开蓝牙超时
         */
        public static final int MSG_DISCONNECT_OUT = 0x0003_0002;
    }

}
