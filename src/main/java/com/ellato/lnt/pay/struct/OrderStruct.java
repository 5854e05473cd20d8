/*
 * Reads an "&"-separated order message into fields, taking each value as the text after the last
 * "=" of its segment. Values are assigned by position, not by key, so segments must come in the
 * order mchntid, orderId, txnAmt, currencyId, transTime, pageUrl, bgUrl, productName, productNum,
 * productDesc, reserved, signMsg.
 */
package com.ellato.lnt.pay.struct;

/**
 * 按 "&" 分隔的 key=value 订单报文
 */
public class OrderStruct {
	public String mchntid; //商户号
	public String orderId; //商户订单号
	public String txnAmt; //交易金额，以分为单位，无小数点
	public String currencyId; //币种
	public String transTime; //交易开始时间 格式为‘yyyyMMddHHmmss’
	/**
	 * txnType and version have no segment in parseFrom and stay null after parsing, though
	 * toString still prints them.
	 */
	public String txnType;  //交易类型
	public String version;  //版本号
	public String pageUrl; //商户前台通知地址（URL）
	public String bgUrl; //商户后台通知地址（URL）
	public String productName; //商品名称
	public String productNum; //商品数量
	public String productDesc; //商品描述
	public String reserved; //保留域
	public String signMsg; //签名结果
	
	
	public static OrderStruct parseFrom(String data){
		OrderStruct info = new OrderStruct();
		
		// A value containing "&" adds a segment and shifts every later field. Fewer than 12
		// segments throws ArrayIndexOutOfBoundsException, and split drops trailing empty strings.
		String[] strArray = data.split("&");
		int offset = 0;
		// lastIndexOf gives −1 when a segment has no "=", so the whole segment becomes the value;
		// for "k=a=b" only "b" is kept.
		info.mchntid = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.orderId = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.txnAmt = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.currencyId = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.transTime = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.pageUrl = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.bgUrl = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.productName = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.productNum = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.productDesc = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		offset += 1;
		info.reserved = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		
		offset += 1;
		info.signMsg = strArray[offset].substring(strArray[offset].lastIndexOf("=") + 1, strArray[offset].length());
		
		return info;
	}
	
	@Override
	public String toString() {
		// reserved is not printed here.
		return "OrderStruct [mchntid=" + mchntid + ",\n orderId=" + orderId + ",\n txnAmt=" + txnAmt + ",\n currencyId="
				+ currencyId + ",\n transTime=" + transTime + ",\n txnType=" + txnType + ",\n version=" + version
				+ ",\n pageUrl=" + pageUrl + ",\n bgUrl=" + bgUrl + ",\n productName=" + productName + ",\n productNum="
				+ productNum + ",\n productDesc=" + productDesc + ",\n signMsg=" + signMsg + "\n]";
	}
}
