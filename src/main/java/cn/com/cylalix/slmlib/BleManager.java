/*
 * Singleton that maps the selected vendor type (1 or 2, stored in SlmConst.m_nBleCompanyType) to
 * sets of service, write and read UUIDs, and routes incoming characteristic data to the health,
 * card or upgrade parser. setBleType must come first: it stores the type and fills a queue of
 * characteristics that enableChara hands out one at a time. onDataChange picks a parser by
 * comparing the notifying UUID with each set's read UUID, and records in the shared DataInfoEntity
 * whether a complete packet arrived. The getters build a new entity on each call from the current
 * type.
 */
package cn.com.cylalix.slmlib;

import cn.com.cylalix.slmlib.consts.SlmConst;
import cn.com.cylalix.slmlib.entities.DataInfoEntity;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
	/**
	 * Type 2 uses this one service, with its write and read pair, for both health and SE traffic.
	 */
	private static final String XRZ_HEALTH_SVR = "00008FFF-1212-EFDE-1523-785FEABCD123";// 服务
	private static final String XRZ_HEALTH_WRI = "00008FFA-1212-EFDE-1523-785FEABCD123";// 特征码
	private static final String XRZ_HEALTH_READ = "00008FFB-1212-EFDE-1523-785FEABCD123";

	private static final String ML_HEALTH_SVR = "0000fff0-0000-1000-8000-00805f9b34fb";// 服务
	private static final String ML_HEALTH_WRI = "0000fff1-0000-1000-8000-00805f9b34fb";// 特征码
	private static final String ML_HEALTH_READ = "0000fff2-0000-1000-8000-00805f9b34fb";

	private static final String ML_SE_SVR = "0000ffe0-0000-1000-8000-00805f9b34fb";// 服务
	private static final String ML_SE_WRI = "0000ffe1-0000-1000-8000-00805f9b34fb";// 特征码
	private static final String ML_SE_READ = "0000ffe2-0000-1000-8000-00805f9b34fb";

	private static final String ML_UPGRADE_SVR = "00001530-1212-efde-1523-785feabcd123";// 服务
	private static final String ML_UPGRADE_DATA_WRI = "00001532-1212-efde-1523-785feabcd123";// 特征码 发送数据
	/**
	 * Used as the upgrade read UUID in getUpgradeChara.
	 */
	private static final String ML_UPGRADE_CONTROL_WRI = "00001531-1212-efde-1523-785feabcd123";// 读接收数据  所以此处为读

	/**
	 * Created lazily by getInstance; free() clears it, so the next getInstance builds a new
	 * manager.
	 */
	private static BleManager m_mgBle = null;

	private DataInfoEntity m_objDataInfo = new DataInfoEntity();
	private List<ServicePropEntity> m_lstProp = null;

	public static BleManager getInstance() {
		if (m_mgBle == null) {
			m_mgBle = new BleManager();
		}
		return m_mgBle;
	}

	/**
	 * 设置蓝牙连接的方式
	 *
	 * @param bleCompanyType
	 *            蓝牙类型 ML:1 XRZ:2
	 */
	public void setBleType(int bleCompanyType) {
		SlmConst.m_nBleCompanyType = bleCompanyType;
		// Goes through the static instance, which only getInstance sets, so getInstance must have
		// been called first.
		m_mgBle.initProp();
	}

	/**
	 * 初始化需要遍历的特征
	 *
	 */
	private void initProp() {
		if (m_lstProp == null) {
			m_lstProp = new ArrayList<>();
		} else {
			m_lstProp.clear();
		}

		// 加入需要使能的特征
		m_lstProp.add(getBleChara());
		// Type 1 queues the separate SE characteristic after the health one. Type 2 shares one
		// characteristic, so its queue holds a single entry.
		if (SlmConst.m_nBleCompanyType == 1) {
			m_lstProp.add(getSeChara());
		}
	}

	public void free() {
		if (m_lstProp != null) {
			m_lstProp.clear();
		}
		// Dropping the singleton also drops its DataInfoEntity; a later instance starts with a
		// fresh one and an empty queue until setBleType runs again.
		m_mgBle = null;
	}

	/**
	 * 获取数据包对象
	 */
	public DataInfoEntity getDataInfo() {
		return m_objDataInfo;
	}

	public boolean onDataChange(String uuid, byte[] value) {
		boolean checkRslt = false;
		ServicePropEntity healthChara = getBleChara(); // 获取健康管理特征
		ServicePropEntity seChara = getSeChara(); // 获取金融IC卡管理特征
		ServicePropEntity upgradeChara = getUpgradeChara(); // 获取升级特征

		// This check comes first, and for type 2 the SE read UUID equals the health read UUID, so
		// all type 2 data enters this branch and is split by function code.
		if (uuid.equalsIgnoreCase(healthChara.getRead())) { // 接收健康管理数据
			if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
				checkRslt = HealthManager.getInstance().analyzeData(value);
			} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
				// XRZ sends health and SE data on one characteristic, and byte 4 is the function
				// code that routes it. Packets shorter than 5 bytes and other codes leave
				// the result false.
				int functionCode = value.length > 4 ? value[4] & 0xFF : -1;
				if (functionCode == 0xc7) {// 健康数据
					checkRslt = HealthManager.getInstance().analyzeData(value);
				} else if (functionCode == 0x5e) {// se 响应数据
					checkRslt = CardManager.getInstance().analyzeData(value);
				}
			}
		} else if (uuid.equalsIgnoreCase(seChara.getRead())) {
			checkRslt = CardManager.getInstance().analyzeData(value);
		} else if (uuid.equalsIgnoreCase(upgradeChara.getRead())) {
			checkRslt = UpgradeManager.getInstance().analyzeData(value);
		}
		// The flag is overwritten on every notification, so it reflects only the latest packet.
		m_objDataInfo.setIs_finish(checkRslt);
		// 数据接收完成后的回调放在健康管理和se管理中，不在本类进行
		return checkRslt;
	}

	/**
	 * 蓝牙通信服务
	 *
	 */
	public ServicePropEntity getBleChara() {
		// 体脂数据&se 服务特征类，用来保存服务、读特征、写特征
		ServicePropEntity healthChara = new ServicePropEntity();

		// Any other type leaves all three UUIDs unset on the returned entity.
		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			healthChara.setSrv(ML_HEALTH_SVR);// 体脂服务号
			healthChara.setWri(ML_HEALTH_WRI);// 发送
			healthChara.setRead(ML_HEALTH_READ);// 接收
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			healthChara.setSrv(XRZ_HEALTH_SVR);
			healthChara.setWri(XRZ_HEALTH_WRI);
			healthChara.setRead(XRZ_HEALTH_READ);

		}

		return healthChara;
	}

	/**
	 * se服务
	 *
	 */
	public ServicePropEntity getSeChara() {
		// se服务特征类,用来保存服务、读特征、写特征
		ServicePropEntity seChara = new ServicePropEntity();

		if (SlmConst.m_nBleCompanyType == 1) {// ML 蓝牙
			seChara.setSrv(ML_SE_SVR);// SE服务号
			seChara.setWri(ML_SE_WRI);// 发送
			seChara.setRead(ML_SE_READ);// 接收
		} else if (SlmConst.m_nBleCompanyType == 2) {// XRZ 蓝牙
			seChara.setSrv(XRZ_HEALTH_SVR);
			seChara.setWri(XRZ_HEALTH_WRI);
			seChara.setRead(XRZ_HEALTH_READ);
		}

		return seChara;
	}

	/**
	 * 获取蓝牙固件升级特征
	 */
	public ServicePropEntity getUpgradeChara() {
		// 升级服务特征类，用来保存服务、读特征、写特征
		ServicePropEntity upgradeChara = new ServicePropEntity();
		// The upgrade UUIDs are the same for both vendor types.
		upgradeChara.setSrv(ML_UPGRADE_SVR);// 升级服务号
		upgradeChara.setWri(ML_UPGRADE_DATA_WRI);// 升级发送
		upgradeChara.setRead(ML_UPGRADE_CONTROL_WRI);// 升级接收

		return upgradeChara;
	}

	/**
	 * 获取需要使用的蓝牙特征
	 */
	public ServicePropEntity enableChara() {
		// Returns null before setBleType or once the queue is empty. Each call removes the head,
		// so characteristics come out health first, then SE.
		ServicePropEntity prop = null;

		if (m_lstProp != null && m_lstProp.size() > 0) {
			prop = m_lstProp.get(0);
			m_lstProp.remove(0);
		}

		return prop;
	}
}
