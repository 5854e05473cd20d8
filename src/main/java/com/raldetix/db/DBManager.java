/*
 * Stores, looks up and deletes card numbers in the table created by DBHelper. Each public method
 * first points the shared db field at a readable or writable handle through getSqLiteDatabase,
 * then runs one query. Exceptions are swallowed and turned into a sentinel result: -1, null or
 * false. saveCardNumber calls isExist first, so the same number is never inserted twice.
 */
package com.raldetix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldetix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private DBHelper mDbHelper;

	/**
	 * Reassigned by every public method before use; closeDB closes whichever handle was set last.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		this.mDbHelper = new DBHelper(context);
	}
	
	/**
	 * 0 selects a readable handle and 1 a writable one; any other value leaves db as it was.
	 */
	private void getSqLiteDatabase(int writeOrRead){
		
		switch(writeOrRead){
			case 0:
				db = mDbHelper.getReadableDatabase();
				break;
			case 1:
				db = mDbHelper.getWritableDatabase();
				break;
		}
	}
		
	public long saveCardNumber(String cardNumber) {
		
		long rowId = -1;
		try {
			
			getSqLiteDatabase(1);
			// A duplicate returns -1 before insert, so saving "123" twice yields a row id and then
			// -1.
			boolean exist = isExist(cardNumber);
			if(exist){
				return -1l;
			}
			ContentValues values = new ContentValues();
			values.put("card_number", cardNumber);
			
			rowId = db.insert("raldetix", null, values);
			
			LogUtil.d("编号为："+rowId +"保存的卡号为："+cardNumber);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return rowId;
	}
	
	public List<String> queryCardNumber(String cheAN){
		Cursor cursor = null;
		List<String> list = null;
		try{
			getSqLiteDatabase(0);
			// Substring match: "45" finds both "12345" and "45999", and a % or _ in the input also
			// acts as a wildcard.
			cursor = db.query("raldetix", new String[] { "card_number" }, "card_number like ? ", new String[]{ "%"+cheAN+"%" },null,null, null);
			if (cursor == null)
				return null;
			 list = new ArrayList<String>();
		       while (cursor.moveToNext()) {
		           list.add(cursor.getString(cursor.getColumnIndex("card_number")));
		       }
		       LogUtil.d(""+list.size());
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(cursor != null)
				db.close();
			
		}
		return list;
	}
	public List<String> queryCardNumber(){
		Cursor cursor = null;
		List<String> list = null;
		try{
			getSqLiteDatabase(0);
			cursor = db.query("raldetix", new String[] { "card_number" }, null, null,null,null, null);
			if (cursor == null)
				return null;
			 list = new ArrayList<String>();
		       while (cursor.moveToNext()) {
		           list.add(cursor.getString(cursor.getColumnIndex("card_number")));
		       }
		       LogUtil.d(""+list.size());
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(cursor != null)
				db.close();
			
		}
		return list;
	}
	
	public boolean isExist(String cardNumber){
		Cursor cursor = null;
		try{
			getSqLiteDatabase(0);
			cursor = db.query("raldetix", new String[] { "card_number" }, "card_number = ? ", new String[]{ cardNumber },null,null, null);
			if (cursor == null)
				return false;
			// True exactly when at least one row equals cardNumber.
			boolean result = cursor.moveToFirst();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			
		}
		return false;
	}
	
	/**
	 * 根据卡号删除
	 */
	public int deleteCardNumber(String cheAN){
		try{
			getSqLiteDatabase(0);
			return db.delete("raldetix", "card_number = ?", new String[]{cheAN});
			
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Deletes each entry in turn and discards the per-item counts.
	 */
	public void deleteCardNumber(List<String> queryList){
		for(String str:queryList){
			deleteCardNumber(str);
		}
	}
	
	public void closeDB(){
		if(db != null)
			db.close();
	}
}
