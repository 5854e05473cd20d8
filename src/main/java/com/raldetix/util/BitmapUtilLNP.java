/*
 * Static bitmap helpers: JPEG re-compression to a size limit, saving as JPEG, decoding bytes,
 * scaling, drawable conversion and screen-width fitting. compressBitmap decodes its result through
 * createBitmap, and both saveImage overloads share one writer.
 */
package com.raldetix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class BitmapUtilLNP {

	/**
	 * 按JPEG质量压缩图片，直到不大于maxSizeKb（最低质量10）
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, long maxSizeKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 100, 90 … 10, at most ten encodings. KB is integer division, so up to 1023
		// bytes over the limit still passes, and the result may exceed the limit at quality 10.
		while (baos.size() / 1024 > maxSizeKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return createBitmap(baos.toByteArray());
	}

	/**
	 * 保存图片到目录dir下的fileName（JPEG）
	 */
	public static void saveImage(Bitmap bitmap, File dir, String fileName) throws IOException {
		saveImage(bitmap, new File(dir, fileName));
	}

	/**
	 * 保存图片到文件（JPEG），目录不存在时创建
	 */
	public static void saveImage(Bitmap bitmap, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The mkdirs result is not checked; if the folder still doesn't exist, this constructor
		// throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 由字节数组生成图片
	 */
	public static Bitmap createBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 缩放图片到指定高宽
	 *
	 * @param filter  缩放时是否过滤（平滑）
	 * @param recycle 是否回收原图
	 */
	public static Bitmap transBitmap(Bitmap bitmap, int height, int width, boolean filter, boolean recycle) {
		// Arguments arrive height first, but createScaledBitmap takes width first. It can return
		// the same object when the size is unchanged, so the source is recycled only if a new
		// bitmap was made.
		Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, filter);
		if (recycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Drawable 转为 Bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is kept at least 1 pixel.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按屏幕宽度等比缩放图片
	 */
	public static Bitmap changeBitmapWidthHeight(Context context, Bitmap bitmap) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The long math avoids int overflow. Example: a 300-wide, 400-high bitmap on a 1080-pixel
		// screen gets height 400*1080/300 = 1440.
		int height = (int) ((long) bitmap.getHeight() * screenWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(height, 1), true);
	}
}
