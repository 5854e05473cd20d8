/*
 * Drives a firmware upgrade by loading an upgrade file into m_arrData and stepping through
 * MLUpgradeAir's data and control sends, carrying a state value m_nState between calls.
 * initUpgradeAir resets the state to 2 and loads the data that sendControl later passes on.
 * onDataChange chooses the next send from the characteristic UUID that changed, and analyzeData
 * feeds device replies back into the state. upgradeSe loads a file and hands it straight to
 * MLUpgradeSe.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;
import cn.com.cylalix.slmlib.listeners.IUpgradeListener;
import cn.com.cylalix.slmlib.listeners.ListenerProxy;
import cn.com.cylalix.slmlib.utils.ml.MLUpgradeAir;
import cn.com.cylalix.slmlib.utils.ml.MLUpgradeSe;

public class UpgradeManager
{
    private static final String TAG = "UpgradeManager";
    private static UpgradeManager m_mgUpgrade;

    /**
     * Shared step value: set by initUpgradeAir, replaced by the return values of sendControl and
     * analyzeData, and read by sendData.
     */
    private int m_nState = 2;
    private byte[] m_arrData = null;

    /** 观察者代理 **/
    private ListenerProxy<IUpgradeListener> m_objListenerProxy = null;
    private IUpgradeListener m_lsnUpgrade = null;

    /** 单例模式获取 **/
    public static UpgradeManager getInstance()
    {
        if (m_mgUpgrade == null)
        {
            m_mgUpgrade = new UpgradeManager();
        }
        return m_mgUpgrade;
    }

    /** 初始化 **/
    public UpgradeManager()
    {
        m_objListenerProxy = new ListenerProxy<IUpgradeListener>(IUpgradeListener.class);
        m_lsnUpgrade = m_objListenerProxy.createProxyListener();
    }

    /**
     * 监听数据返回
     */
    public void addListener(IUpgradeListener l)
    {
        m_objListenerProxy.add(l);
    }

    /**
     * 删除数据监听
     */
    public void removeListener(IUpgradeListener l)
    {
        m_objListenerProxy.remove(l);
    }

    /**
     * 升级手环
     * 
     * @param sFile
     */
    public void initUpgradeAir(String sFile)
    {
        // 初始化
        m_nState = 2;
        m_arrData = MLUpgradeAir.getUpgradeData(sFile);
        // The return value of getSendData is not kept here.
        MLUpgradeAir.getSendData(m_arrData);
    }

    public void upgradeAir()
    {
        MLUpgradeAir.upgradeAir(m_lsnUpgrade);
    }

    /**
     * 升级SE
     * 
     * @param sFile
     */
    public void upgradeSe(String sFile)
    {
        // Loads the file through MLUpgradeAir's reader, overwriting m_arrData, and leaves m_nState
        // unchanged.
        m_arrData = MLUpgradeAir.getUpgradeData(sFile);
        MLUpgradeSe.upgradeSe(m_arrData, m_lsnUpgrade);
    }

    /**
     * 当数据发生变化时，要发送下一条数据或控制
     * 
     * @param sUuid
     */
    public void onDataChange(String sUuid)
    {
        // description : 根据发送状态继续下一跳，发送数据或者控制
        ServicePropEntity mlService = BleManager.getInstance().getUpgradeChara();
        // Case-insensitive match against the write and read characteristic UUIDs; any other UUID
        // is ignored.
        if (sUuid.equalsIgnoreCase(mlService.getWri()))
        {
            sendData();
        }
        else if (sUuid.equalsIgnoreCase(mlService.getRead()))
        {
            sendControl();
        }
    }

    /**
     * 发送升级控制
     */
    public void sendControl()
    {
        m_nState = MLUpgradeAir.sendUpgradeControl(m_nState, m_arrData, m_lsnUpgrade);
    }

    /**
     * 发送升级数据
     */
    public void sendData()
    {
        MLUpgradeAir.sendUpgradeData(m_nState, m_lsnUpgrade);
    }

    /**
     * 发送指令，成功响应后,解析接收到的字节数组
     * 
     * @return
     */
    public boolean analyzeData(byte[] arrRecv)
    {
        // Only type 1 updates the state; the method returns true in every case.
        if (SlmConst.m_nBleCompanyType == 1)
        {
            m_nState = MLUpgradeAir.analyzeResp(m_nState, arrRecv, m_lsnUpgrade);
        }
        return true;
    }

}
