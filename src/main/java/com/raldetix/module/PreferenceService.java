/*
 * Keeps string lists in shared preferences as one semicolon-joined value per key. Synchronized
 * methods append with a size cap, read, read and clear, or remove one entry, and a missing or
 * empty value reads as null.
 */
package com.raldetix.module;

import android.content.Context;

import com.raldetix.app.util.SharedTookit;

public class PreferenceService {
	
	private Context context ;
	
	public PreferenceService(Context context){
		this.context = context ;
	}
	
	synchronized void addArrayValue(String key,String value,int limit){
		String oldValue = SharedTookit.findValue(this.context, key, null);
		if(oldValue != null && !"".equals(oldValue)){
			// The oldest entries are trimmed before the append, so the list ends with limit plus
			// one items: with limit 2, "a;b;c" plus "d" gives "b;c;d".
			if(limit > 0){
				oldValue = fixCount(oldValue, limit);
			}
			value = oldValue +";"+ value ;
		}
		SharedTookit.saveValue(this.context, key, value);
	}
	
	synchronized String[] findArray(String key){
		String[] array = null ;
		String oldValue = SharedTookit.findValue(this.context, key, null);
		if(oldValue != null && !"".equals(oldValue)){
			array = oldValue.split(";");
		}
		return array;
	}
	
	synchronized String findArrayStr(String key){
		String array = null ;
		String oldValue = SharedTookit.findValue(this.context, key, null);
		if(oldValue != null && !"".equals(oldValue)){
			array = oldValue;
		}
		return array;
	}
	
	synchronized String popArrayStr(String key){
		String array = null ;
		String oldValue = SharedTookit.findValue(this.context, key, null);
		if(oldValue != null && !"".equals(oldValue)){
			array = oldValue;
			SharedTookit.saveValue(this.context, key, null);
		}
		return array;
	}
	
	synchronized void reduceArrayValue(String key,String value){
		String[] array = null ;
		String saveValue = null ;
		String oldValue = SharedTookit.findValue(this.context, key, null);
		if(oldValue != null && !"".equals(oldValue)){
			saveValue = oldValue ;
			array = oldValue.split(";");
			for(String item:array){
				if(item.equals(value)){
					saveValue = null ;
					// The match is found with indexOf in the joined string. A sole item clears the
					// key, a middle item is cut with the separator after it, and the last item
					// with the separator before it; with no match the value is saved back
					// unchanged.
					int x = oldValue.indexOf(item);
					if(oldValue.length() != value.length()){
						if(x + item.length() < oldValue.length()){
							saveValue = oldValue.substring(0, x) + oldValue.substring(x+item.length()+1);
						}else{//最后一项，连同前面的分隔符一起去掉
							saveValue = oldValue.substring(0, x-1);
						}
					}
					break;
				}
			}
			SharedTookit.saveValue(this.context, key, saveValue);
		}
	}
	
	/**
	 * Drops the first entry recursively until at most limitCount remain.
	 */
	private String fixCount(String value,int limitCount){
		String[] array = value.split(";");
		if(array.length > limitCount){
			value = fixCount(value.substring(value.indexOf(";")+1), limitCount);
		}
		return value ;
	}
	
}
