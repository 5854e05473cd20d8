/*
 * Holds the version strings a module reports: store, function, hardware and logical versions, plus
 * a version date. All of them are kept as plain strings on top of ProtocolMessage. clone asks the
 * base class for the copy and casts it back to ModuleVersion. Since every field here is a String,
 * that copy shares no mutable state.
 */
package com.raldetix.protocol;

public class ModuleVersion extends ProtocolMessage {
	private String storeVersion;	//商户版本
	private String functionVersion;	//功能版本
	private String hardwareVersion; //硬件版本
	private String logicalVersion;	//逻辑版本
	private String versionDate;		//版本日期

	/**
	 * The date is a String, so no format is enforced and no parsing happens here.
	 */
	public String getVersionDate() {
		return versionDate;
	}
	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}
	public String getStoreVersion() {
		return storeVersion;
	}
	public void setStoreVersion(String storeVersion) {
		this.storeVersion = storeVersion;
	}
	public String getFunctionVersion() {
		return functionVersion;
	}
	public void setFunctionVersion(String functionVersion) {
		this.functionVersion = functionVersion;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	public String getLogicalVersion() {
		return logicalVersion;
	}
	public void setLogicalVersion(String logicalVersion) {
		this.logicalVersion = logicalVersion;
	}
	public ModuleVersion clone() {
		return (ModuleVersion)super.clone();
	}
}
