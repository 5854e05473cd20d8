/*
 * Base for DAOs: the constructor copies the shared xUtils DbManager from the DbHelper singleton
 * into db for subclasses, and two helpers copy result objects into new table objects by
 * reflection.
 */
package com.raldetix.dbxutil;

import android.content.Context;

import com.raldetix.util.JavaUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class BaseDao {

	private Context mContext;
	
	private DbHelper helper;
	
	protected DbManager db;
	
	
	public BaseDao(Context context){
		this.mContext = context;

		// A failure here, such as an application context that is not an LntApplication, is only
		// printed and leaves db null.
		try {
			helper = DbHelper.getInstance(this.mContext);
			db = helper.getDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Null in gives null out. Null is also returned when the first public constructor needs
	 * arguments, because newInstance then throws and the exception is only printed.
	 */
	public <T> T vo2po(Class<T> tClass,Object vo) {
		if (vo == null) {
			return null;
		}
		Constructor<?>[] constructors = tClass.getConstructors();
		T po = null;
		try {
			po = (T) constructors[0].newInstance();
			JavaUtil.copyProperties(vo, po);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return po;
	}

	public <T,U> List<T> voList2poList(Class<T> tClass,List<U>  voList) {
		if (voList == null) {
			return new ArrayList<T>();
		}
		List<T> poList = new ArrayList<T>();

		Constructor<?>[] constructors = tClass.getConstructors();

		// An exception ends the loop, so the list holds only the items converted before it.
		try {
			for (Object object : voList) {
				T po = (T) constructors[0].newInstance();
				JavaUtil.copyProperties(object, po);
				poList.add(po);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return poList;
	}

}
