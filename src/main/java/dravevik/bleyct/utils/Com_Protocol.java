/*
 * Builds and parses short command frames laid out as id byte, command byte, length byte, then
 * data. package_Data writes a frame, check_package_Data checks a received frame and turns it into
 * a HealthProtocolEntity with its data as hex text, and open_Token and close_Token build fixed
 * frames through package_Data.
 */
package dravevik.bleyct.utils;

import net.dravevik.smartband.cfcasdk.utils.Utils;

public class Com_Protocol {

	public static final int PackageMax_Len = 20;
	public static final int PackageMin_Len = 3;
	public static final int DataMax_Len = 17;

	public static final byte ID_SMS = 0x3f;
	public static final byte ID_ToKen = (byte) 0xD1;
	public static final byte ID_Dis_ToKen = (byte) 0xD0;

	/**
	 * 特殊包解析
	 */
	public static HealthProtocolEntity check_package_Data(byte[] dataarr){
		if(dataarr.length < PackageMin_Len || dataarr.length > PackageMax_Len)
			return null;
		else if(dataarr[0] > ID_SMS)
			return null;

		//总包长，包类型id + 命令 + 数据长度 + 数据，长度校验
		int datalen_c = ((dataarr.length == 20) ? (dataarr.length - 4):(dataarr.length - 3));
		if(dataarr[2] != datalen_c)
			return null;
		HealthProtocolEntity sDataEntity = new HealthProtocolEntity();
		sDataEntity.setId(dataarr[0]);
		sDataEntity.setCmd(dataarr[1]);
		if(dataarr[2] > 0){
			//有效数据
			byte[] data_c = new byte[datalen_c];
			System.arraycopy(dataarr, 3, data_c, 0, data_c.length);
			sDataEntity.setData(Utils.bytetohex(data_c));
		}
		return sDataEntity;
	}

	/**
	 * 数据组装成Byte
	 * @param id 类型ID
	 * @param cmd 命令
	 * @param data 数据
	 */
	public static byte[] package_Data(int id, int cmd, byte[] data){

		int datalen = 0;
		if(data != null)
			datalen = data.length;
		byte[] bytres = new byte[datalen + 3];

		// More than 17 data bytes returns null, which keeps frames at 20 bytes or fewer.
		if(datalen > DataMax_Len)
			return null;
		bytres[0] = (byte) id;
		bytres[1] = (byte) cmd;
		bytres[2] = (byte) datalen;
		int index=3;
		for(int i=0; i<datalen; i++){
			bytres[index] = data[i];
			index ++;
		}
		return bytres;
	}

	/**
	 * 打开Token命令数据包
	 */
	public static byte[] open_Token(){
		byte[] data = new byte[1];
		data[0] = 0x05;
		// Gives the frame D0 41 01 05.
		return package_Data(ID_Dis_ToKen, 0x41, data);
	}

	/**
	 * 关闭Token命令数据包
	 */
	public static byte[] close_Token(){
		byte[] data = new byte[1];
		data[0] = 0x0A;
		return package_Data(ID_Dis_ToKen, 0x41, data);
	}

}
