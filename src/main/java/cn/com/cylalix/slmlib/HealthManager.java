/*
 * Turns health and device-control operations into request byte arrays and parses the replies,
 * choosing between the MLMsgPacketReq/Resp and XRZMsgPacketReq/Resp builders by
 * SlmConst.m_nBleCompanyType (1 or 2); any other value makes most requests return null. Most
 * request methods first call reqPacket, which clears the shared data-info object held by
 * BleManager, and then return bytes for the caller to send. Replies go to analyzeData, which
 * checks completeness with isFinish and only then hands the bytes to the matching parser with the
 * proxy listener, whose targets are managed by addListener and removeListener.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.bleservice.consts.CommonConst;
import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DataInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.slmlib.listeners.ListenerProxy;
import cn.com.cylalix.slmlib.utils.ml.MLMsgPacketReq;
import cn.com.cylalix.slmlib.utils.ml.MLMsgPacketResp;
import cn.com.cylalix.slmlib.utils.xrz.XRZMsgPacketReq;
import cn.com.cylalix.slmlib.utils.xrz.XRZMsgPacketResp;

import java.util.Calendar;
import java.util.Date;

public class HealthManager
{

    private static final String TAG = "HealthManager";
    /**
     * Created lazily by getInstance; a HealthManager built directly with new has its own listener
     * proxy and is not this instance.
     */
    private static HealthManager m_mgHealth;

    /** 观察者代理 **/
    private ListenerProxy<IHealthListener> m_objListenerProxy = null;
    /**
     * Listener passed to the response parsers in analyzeData; it is created by m_objListenerProxy,
     * the same object that addListener and removeListener change.
     */
    private IHealthListener m_lsnHealth = null;

    /** 单例模式获取 **/
    public static HealthManager getInstance()
    {
        if (m_mgHealth == null)
        {
            m_mgHealth = new HealthManager();
        }
        return m_mgHealth;
    }

    /** 初始化 **/
    public HealthManager()
    {
        m_objListenerProxy = new ListenerProxy<IHealthListener>(IHealthListener.class);
        // The proxy listener is made once here, so analyzeData always passes the same object
        // however often listeners are added or removed.
        m_lsnHealth = m_objListenerProxy.createProxyListener();
    }

    /**
     * 监听数据返回
     */
    public void addListener(IHealthListener l)
    {
        m_objListenerProxy.add(l);
    }

    /**
     * 删除数据监听
     */
    public void removeListener(IHealthListener l)
    {
        m_objListenerProxy.remove(l);
    }

    /**
     * Marks the data-info object from BleManager as not finished and drops its data, then returns
     * that same object; the request methods here call it before building their bytes and ignore
     * the return value.
     */
    public Object reqPacket()
    {
        // 初始化状态
        DataInfoEntity objEntity = BleManager.getInstance().getDataInfo();
        objEntity.setIs_finish(false);
        objEntity.setData(null);

        return objEntity;
    }

    public byte[] connConfirm()
    {
        reqPacket();
        // Always uses the XRZ builder, whatever m_nBleCompanyType holds.
        return XRZMsgPacketReq.connConfirm();
    }

    /**
     * 同步时间
     */
    public byte[] sysTime()
    {
        reqPacket();

        // Type 1 takes the time from a Calendar and type 2 from a Date; both read the current time
        // at the moment of the call.
        if (SlmConst.m_nBleCompanyType == 1)
        {
            Calendar calendar = Calendar.getInstance();
            return MLMsgPacketReq.synTime(calendar);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.synTime(new Date());
        }
        else
        {
            return null;
        }
    }

    public byte[] getDeviceInfo()
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // For type 1 this is the config packet, the same one getAlarm returns for type 1.
            return MLMsgPacketReq.config();
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getDeviceInfo();
        }
        else
        {
            return null;
        }
    }

    public byte[] getBattery()
    {
        if (SlmConst.m_nBleCompanyType == 1)
        {
            // For type 1 the battery request is the time-sync packet; sysTime performs the
            // reqPacket reset itself.
            return sysTime();
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            reqPacket();
            return XRZMsgPacketReq.getBattery();
        }
        else
        {
            return null;
        }
    }

    public byte[] findDevice()
    {
        // findDevice never calls reqPacket, so the data-info state is left as it is; type 1 gets
        // null.
        if (SlmConst.m_nBleCompanyType == 1)
        {
            return null;
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.setFindDevice();
        }
        else
        {
            return null;
        }
    }

    public byte[] setNotifySwitch(NotifySwtichEntity objEntity)
    {
        // Here and in getNotifySwitch reqPacket runs only in the type 2 branch, so type 1 and
        // unknown types return null without touching the data-info state.
        if (SlmConst.m_nBleCompanyType == 1)
        {
            return null;
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            reqPacket();
            return XRZMsgPacketReq.setNotifySwitch(objEntity);
        }
        else
        {
            return null;
        }
    }

    public byte[] getNotifySwitch()
    {
        if (SlmConst.m_nBleCompanyType == 1)
        {
            return null;
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            reqPacket();
            return XRZMsgPacketReq.getNotifySwith();
        }
        else
        {
            return null;
        }
    }

    public byte[] setAlarm(AlarmEntity[] arrObjEntity)
    {
        // reqPacket runs before the type checks, so the data-info state is cleared even when null
        // is returned; a null array throws on its length in either branch.
        reqPacket();
        byte[] arrSend = null;

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 takes exactly two alarms: fewer than two gives null, and entries after the
            // second are ignored.
            if (arrObjEntity.length < 2)
            {
                return null;
            }
            // Status becomes 1 when set and 0 otherwise; the builder takes both statuses, hours
            // and minutes first and the two week values last.
            int nStatus0 = (arrObjEntity[0].isStatus() == true ? 1 : 0);
            int nWeek0 = arrObjEntity[0].getWeek();
            int nHour0 = arrObjEntity[0].getHour();
            int nMinute0 = arrObjEntity[0].getMinute();
            int nStatus1 = (arrObjEntity[1].isStatus() == true ? 1 : 0);
            int nWeek1 = arrObjEntity[1].getWeek();
            int nHour1 = arrObjEntity[1].getHour();
            int nMinute1 = arrObjEntity[1].getMinute();
            arrSend = MLMsgPacketReq.setAlarm(nStatus0, nHour0, nMinute0, nStatus1, nHour1, nMinute1, nWeek0, nWeek1);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            // For type 2, an empty array returns null; each alarm's packet follows the one before.
            for (int i = 0; i < arrObjEntity.length; i++)
            {
                // Each alarm sends its own index from the entity, so the order of the array does
                // not decide which slot is written.
                int nStatus = (arrObjEntity[i].isStatus() == true ? 1 : 0);
                arrSend = CommonConst.mergeData(arrSend, XRZMsgPacketReq.setAlarm(arrObjEntity[i].getIndex(), nStatus, arrObjEntity[i].getWeek(),
                        arrObjEntity[i].getHour(), arrObjEntity[i].getMinute()));
            }
        }
        return arrSend;
    }

    public byte[] getAlarm()
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 reads alarms with the same config packet that getDeviceInfo sends.
            return MLMsgPacketReq.config();
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getAlarm();
        }
        else
        {
            return null;
        }

    }

    public byte[] getSportTarget()
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 returns null here, after the reset has already run.
            return null;
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getSportTarget();
        }
        else
        {
            return null;
        }
    }

    public byte[] setSportTarget(int nValue)
    {
        reqPacket();

        // nValue is passed through unchecked to the type 2 builder; type 1 returns null.
        if (SlmConst.m_nBleCompanyType == 1)
        {
            return null;
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.setSportTarget(nValue);
        }
        else
        {
            return null;
        }

    }

    public byte[] getSportData(int nDay)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 ignores nDay and sends normalData with 0x00, the same packet that
            // getSportDetailData sends for type 1.
            return MLMsgPacketReq.normalData((byte) 0x00);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getSportData(nDay);
        }
        else
        {
            return null;
        }
    }

    public byte[] getSportDetailData(int nHour)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 ignores nHour, so this request is identical to the type 1 packet of
            // getSportData.
            return MLMsgPacketReq.normalData((byte) 0x00);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getSportDataForHour(nHour);
        }
        else
        {
            return null;
        }
    }

    public byte[] getSleepData(int nDay)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 ignores nDay and sends sleepData with 0x01.
            return MLMsgPacketReq.sleepData((byte) 0x01);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.getSleepData(nDay);
        }
        else
        {
            return null;
        }
    }

    /**
     * 检测到如ML时, 则需要发送当前空气质量
     * 
     * @param pm25
     * @param pm10
     * @return
     */
    public byte[] setAirDisplay(int pm25, int pm10)
    {
        reqPacket();
        // Always built with MLMsgPacketReq, whatever the device type; both values go straight to
        // the builder.
        return MLMsgPacketReq.airDisplayData(pm25, pm10);
    }

    public byte[] setVibrateSwitch(boolean bFlag)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            return MLMsgPacketReq.setVibrateSwitch(bFlag);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.setVibrateSwitch(bFlag);
        }
        else
        {
            return null;
        }
    }

    /***
     * 呼叫电话号码
     * 
     * @param sNumber
     * @return
     */
    public byte[] sendCallOfNumber(String sNumber)
    {
        reqPacket();
        // Only an ML packet is built, with no type check.
        return MLMsgPacketReq.sendCallOfNumber(sNumber);
    }

    /***
     * 设置来电电话号码
     * @param sNumber
     * @param sContent
     * @return
     */
    public byte[] setCallInComming(String sNumber, String sContent)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            // Type 1 uses the same setReceivedNotify builder as setReceivedSms, differing only in
            // passing true instead of false.
            return MLMsgPacketReq.setReceivedNotify(sNumber, sContent, true);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            return XRZMsgPacketReq.setCallState(sNumber, sContent);
        }
        else
        {
            return null;
        }
    }

    public byte[] setCallEnd()
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            return MLMsgPacketReq.setCallEnd();
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            // Type 2 ends a call with the same setCallState request used for an incoming call,
            // with number and content both empty.
            return XRZMsgPacketReq.setCallState("", "");
        }
        else
        {
            return null;
        }
    }

    /**
     * 设置收到短信
     * 
     * @param sNumber
     * @param sContent
     * @return
     */
    public byte[] setReceivedSms(String sNumber, String sContent)
    {
        reqPacket();

        if (SlmConst.m_nBleCompanyType == 1)
        {
            return MLMsgPacketReq.setReceivedNotify(sNumber, sContent, false);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            // Type 2 sends only the content; sNumber is not used.
            return XRZMsgPacketReq.setReceivedNotify(sContent);
        }
        else
        {
            return null;
        }
    }

    /**
     * 下拉刷新(ML手环使用)
     * 
     * @param bFlag
     * @param nDay
     * @return
     */
    public byte[] restoreSport(int bFlag, int nDay)
    {
        reqPacket();
        // Always built with MLMsgPacketReq; bFlag is an int and is passed straight through.
        return MLMsgPacketReq.restoreSport(bFlag, nDay);
    }

    public byte[] reset()
    {
        reqPacket();
        // Always built with XRZMsgPacketReq, whatever the device type.
        return XRZMsgPacketReq.reset();
    }

    /**
     * 判断是否接收完成
     */
    public boolean isFinish(byte[] arrRecv)
    {
        // Stays false for any type other than 1 or 2, so analyzeData then never parses.
        boolean bFinish = false;

        if (SlmConst.m_nBleCompanyType == 1)
        {
            bFinish = MLMsgPacketResp.isFinish(arrRecv);
        }
        else if (SlmConst.m_nBleCompanyType == 2)
        {
            bFinish = XRZMsgPacketResp.isFinish(arrRecv);
        }

        return bFinish;
    }

    /**
     * 发送指令，成功响应后,解析接收到的字节数组
     * 
     * @return
     */
    public boolean analyzeData(byte[] arrRecv)
    {
        boolean bFinish = isFinish(arrRecv);

        // An incomplete reply returns false without calling any parser, so the listener is called
        // only once isFinish reports a complete reply.
        if (bFinish == true)
        {
            // 分发结果
            if (SlmConst.m_nBleCompanyType == 1)
            {
                MLMsgPacketResp.analyzeResp(arrRecv, m_lsnHealth);
            }
            else if (SlmConst.m_nBleCompanyType == 2)
            {
                XRZMsgPacketResp.analyzeResp(arrRecv, m_lsnHealth);
            }
        }

        return bFinish;
    }

}
