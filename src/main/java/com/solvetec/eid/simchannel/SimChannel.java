/*
 * Declares the contract for a SIM channel: subclasses report support, initialise, open, send byte
 * or string messages, return responses as a string list and close, while one static identifier
 * string is shared by all of them.
 */
package com.solvetec.eid.simchannel;

import java.io.IOException;
import java.util.List;

public abstract class SimChannel {

    /**
     * Static, so a setAID call changes the value seen by every subclass; it starts equal to
     * AID_EID.
     */
    protected static String AID = "A000000003454944";

    public static String AID_EID = "A000000003454944";

    public static String AID_NXY = "A000000046582D552D4B65793031";

    /**
     * Starts false, and no method in this class sets it.
     */
    public boolean isOpen = false;

    /**
     * Overwrites the shared AID for all subclasses; AID_EID and AID_NXY hold ready values to pass
     * here.
     */
    public static void setAID(String AID) {
        SimChannel.AID = AID;
    }

    /**
     * 是否支持SIM通道
     */
    public abstract boolean isSupport();

    /**
     * 初始化SIMHelper类
     */
    public abstract SimChannel initSimHelper();

    /**
     * 打开SIM的通道
     */
    public abstract boolean open();

    /**
     * 选择SIM对应的数据
     */
    public abstract byte[] getSelectResponse();

    /**
     * SIM部分的数据请求操作
     */
    public abstract boolean transmitData(byte[] msg) throws IOException;

    /**
     * SIM部分的数据请求操作
     */

    public abstract boolean transmitData(String msg) throws IOException;

    /**
     * SIM部分的数据接收
     */
    public abstract List<String> receiveData();

    /**
     * 关闭SIM的通道, 并释放资源
     */
    public abstract boolean close();

}
