package cn.com.cylalix.bleservice.consts;

/**
 * Data type codes start at 1, so a value of 0 matches none of them.
 */
public class BleDataType {

    /**
     * Normal Data Type
     */
    public static final int TYPE_NORMAL = 0x01;

    /**
     * Data Queue Type
     */
    public static final int TYPE_QUEUE = 0x02;

    /**
     * Ota data Type
     */
    public static final int TYPE_OTA = 0x03;

}
