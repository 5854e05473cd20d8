package com.evvonix.nfclibrary.iso;

/**
 * 圈存交易中初始化圈存操作返回数据 
 */
public class InitializeForPurchase {

	
	public String balance;//余额
	public String sequence;//联机交易序号
	public String limit;//圈存限额
	public String keyVersion;//MAC1密钥版本号
	public String algorithm;//算法标识
	public String pseudoRandom;//伪随机数

	public InitializeForPurchase() {
	}
	
	/**
	 * Fixed 15-byte layout, 30 hex chars split 4+2+3+1+1+4 bytes. Shorter input throws
	 * StringIndexOutOfBoundsException, and the status word past char 30 is ignored.
	 */
	public static InitializeForPurchase parseFrom(String responseHex){
		InitializeForPurchase initErp = new InitializeForPurchase();
		String tmp = responseHex;
		initErp.balance = tmp.substring(0, 8);//余额 4B
		initErp.sequence = tmp.substring(8, 12);//联机交易序号 2B
		initErp.limit = tmp.substring(12, 18);//圈存限额 3B
		initErp.keyVersion = tmp.substring(18, 20);//MAC1密钥版本号 1B
		initErp.algorithm = tmp.substring(20, 22);//算法标识 1B
		initErp.pseudoRandom = tmp.substring(22, 30);//伪随机数 4B
		return initErp;
	}
	
}
