package com.raldetix.bean;

import java.io.Serializable;

public class Branch implements Serializable{

	/**
	 * Keep this value fixed; changing it makes previously serialized Branch data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5089989703761222583L;

	// 门店ID
    public String id;
    
    //门店名称
    public String name;
    
    //经度
    public double longitude;
    
    //纬度
    public double latitude;
    
    //地址
    public String address;

    //类型：0 自己门店 1 合作商家的门店
    public String type;
    
    //电话
    public String phone;
    
    //营业时间
    public String openTime;
    
    //是否营业
    public boolean isOpen;

    // 门店距离
    public double distance;
}
