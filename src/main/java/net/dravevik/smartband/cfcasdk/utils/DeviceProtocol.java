/*
 * Builds and checks device packets laid out as [id][cmd][length][data]. package_Data frames
 * outgoing data, and check_package_Data validates an incoming packet and turns its payload into a
 * hex string on a DeviceProtocolEntity. A packet is at most 20 bytes: a 3-byte header plus up to
 * 17 data bytes.
 */
package net.dravevik.smartband.cfcasdk.utils;

import net.dravevik.smartband.cfcasdk.bean.DeviceProtocolEntity;
import net.dravevik.smartband.cfcasdk.log.Logger;
import net.dravevik.smartband.cfcasdk.log.LoggerFactory;

public class DeviceProtocol {
	
	private static Logger logger = LoggerFactory.getLogger(DeviceProtocol.class);
	
	public static final int DataMax_Len=17;      //数据最大数据长度
	
	public static final int PackageMax_Len=20;   //数据包最大长度
	
	public static final int PackageMin_Len=3;    //数据包最小长度

	
	
	
	/**
	 * 发送数据打包函数[数据ID];[命令];[数据长度]....[数据]
	 * */
    public static byte[] package_Data(int id,int cmd,byte[] data)
    {
    	  int len=0;
    	  int i=0;
    	  int j=0;
    	  if(data!=null)
    		  len=data.length;
       	  // The buffer is sized before the length check; over-long data still ends in null below.
       	  byte[] temp=new byte[PackageMin_Len+len];
    	  // More than DataMax_Len bytes returns null; 17 data bytes plus the 3-byte header make
    	  // the 20-byte PackageMax_Len.
    	  if(len>DataMax_Len)
    		  return null;
    	  temp[i++] = (byte)id;
    	  temp[i++] = (byte)cmd;  	  
    	  // The length byte holds the payload size, e.g. 5 data bytes give a packet of 8 bytes
    	  // with 5 in position 2.
    	  temp[i++] = (byte)len;
    	  for(j=0;j<len;j++)
    		  temp[i++] = data[j];
          return temp;	
    }
	
    
    
/**
 * 接收数据解包处理函数
 * */
	public static DeviceProtocolEntity check_package_Data(byte[] data)
	{   
		int len=0;
	    // Lengths outside 3..20 return null before any header byte is read.
	    if ((data.length < PackageMin_Len) || (data.length > PackageMax_Len)) 
	    {   
	    	logger.debug("包总长度不符="+data.length);
	        return null;
	    }
	    // A full 20-byte packet must carry 16 in its length byte, one less than the 17 bytes after
	    // the header; its last byte is not copied into the payload. Example: data[2]=16 copies
	    // bytes 3..18.
	    if(data.length==20)
	    {
		    len=data.length-4;
		    if(data[2]!=(data.length-4)) 
		    {
            	logger.debug("数据长度不符11");
		        return null;
		    }
	    }
	    else
	    {
		    // Shorter packets must match exactly, e.g. a 10-byte packet needs data[2]=7 and yields
		    // 7 payload bytes.
		    len=data.length-3;
		    if(data[2]!=(data.length-3)) 
		    {
            	logger.debug("数据长度不符22");
		        return null;
		    }  	  
	    }
        DeviceProtocolEntity entity=new DeviceProtocolEntity();
	    entity.setId(data[0]);
	    entity.setCmd(data[1]);
	    // With a zero length byte the entity keeps only id and cmd, and its data stays unset.
	    if(data[2] > 0)
		{
			byte[] temp = new byte[len];
			System.arraycopy(data, 3, temp, 0, temp.length);
		
			entity.setData(Utils.bytetohex(temp));
		}
	    return entity;
    }
    
  
    
}
