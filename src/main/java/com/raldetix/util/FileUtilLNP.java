/*
 * Resolves a gallery image Uri to a file path: file Uris directly, any other by reading the media
 * DATA column of the first row of a content query.
 */
package com.raldetix.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtilLNP {

	/**
	 * 由图库返回的Uri取得图片的绝对路径；file:// 直接取路径，查不到时返回null
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// A missing column throws IllegalArgumentException from getColumnIndexOrThrow; the
				// finally still closes the cursor.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
