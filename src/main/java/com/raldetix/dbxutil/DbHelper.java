/*
 * Opens one xUtils DbManager from the DaoConfig held by the LntApplication and shares it through a
 * static instance that is created on first use.
 */
package com.raldetix.dbxutil;

import android.content.Context;

import com.raldetix.LntApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 工具类
 * 单例：需要传递context参数，所以不能使用静态内部单例。
 */
public class DbHelper {

		private  DbManager db;
	
        private  static DbHelper helper;

        private DbManager.DaoConfig daoConfig;
		/**
		 * 传递context，获取全局变量的daoConfig配置信息：
		 */
		public DbHelper(Context mContext){
			daoConfig = ((LntApplication) mContext
                    .getApplicationContext()).getDaoConfig();
			try {
				db = x.getDb(daoConfig);
			} catch (DbException e) {
				throw new IllegalStateException(e);
			}
		}

        /**
         * Only the first call's context is used. Later calls return the existing instance,
         * whatever context they pass.
         */
        public static DbHelper getInstance(Context mContext){
            if(helper==null){
            	helper=new DbHelper(mContext);
            }
            return helper;
        }
		
		public DbManager getDb() {
			return db;
		}

		/**
		 * BaseDao copies the manager when it is constructed, so DAOs built before this call keep
		 * the previous one.
		 */
		public void setDb(DbManager db) {
			this.db = db;
		}
}
