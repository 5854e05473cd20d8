/*
 * Lets a subclass screen take a photo with the system camera, crop it in ClipImageActivity, then
 * shrink, save and upload it, handing the server path to onUpLoadFinish. gotoChooseWay checks the
 * storage permission, gotoTakePhoto checks the camera permission and starts the camera with an
 * output file named by imageDir. onActivityResult sends that file to the crop screen and gets the
 * cropped bytes back under PHOTO_RESULT. Those bytes are rescaled, compressed and written to
 * tempImg.jpg in the album folder, which uploadImage then reads. imageDir and photo are saved and
 * restored so they survive the activity being recreated.
 */
package com.raldetix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.raldetix.LntApplication;
import com.raldetix.activity.common.ClipImageActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.UploadResult;
import com.raldetix.util.BitmapUtilLNP;
import com.raldetix.util.FileUtilLNP;
import com.raldetix.util.StringUtilLNP;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class BaseUpLoadImgActivity extends BaseActivity {

	/** 请求相机 */
	private static final int TAKE_PHOTO = 1;
	/** 请求相册 */
	private static final int PHOTO_ZOOM = 0;
	/** 请求结果 */
	private static final int PHOTO_RESULT = 2;
	/**
	 * File name relative to the external storage root where the camera writes its picture;
	 * gotoTakePhoto sets it and the TAKE_PHOTO branch of onActivityResult reads it back, so it is
	 * kept in the saved instance state.
	 */
	public String imageDir;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String IdPhotoFilePath1 = LntApplication
			.getAlbumDir() + "real_tempImg1.jpg";
	public String photo = "";
	/**
	 * Target size for transBitmap, which receives them as (UPLOAD_HEIGHT, UPLOAD_WIDTH) in that
	 * order.
	 */
	protected int UPLOAD_WIDTH = 800, UPLOAD_HEIGHT = 500;

	/**
	 * Crop size given to ClipImageActivity, computed once in onCreate.
	 */
	protected int width, height;

	private BaseActivity mActivity;
	private ILNPApi shopApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		width = mActivity.getScreenWidth()
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
						getResources().getDisplayMetrics());
		// The crop box is the screen width less 30dp at a 1.6:1 ratio, e.g. 1080px at density 3
		// gives 1080 - 90 = 990 and 990 / 1.6 = 618.75, truncated to 618.
		height = (int) (width / 1.6d);
		shopApi = new LNPApiImpl(mActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestore(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// 相机图片uri
			if (!StringUtilLNP.isEmpty(savedInstanceState.getString("imageDir"))) {
				imageDir = savedInstanceState.getString("imageDir");
			}
			// 图片url
			if (StringUtilLNP.isEmpty(photo)
					&& !StringUtilLNP.isEmpty(savedInstanceState
							.getString("photo"))) {
				photo = savedInstanceState.getString("photo");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存相机图片URI
		outState.putString("imageDir", imageDir);
		// 保存图片
		outState.putString("photo", photo);
	}

	private void doTakePhotoResult(Bitmap bitmap) {
		try {
			// The result is written to tempImg.jpg in the album folder, the same path uploadImage
			// rebuilds, so the two paths must stay identical.
			Bitmap bit = BitmapUtilLNP.compressBitmap(bitmap, 300L);
			BitmapUtilLNP.saveImage(bit, new File(Environment
					.getExternalStorageDirectory().getPath(), LntApplication
					.getAlbumName()), "tempImg.jpg");
			postUpImage(new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + LntApplication.getAlbumName(),
					"tempImg.jpg"));
		} catch (Exception e) {
			// Any failure in compress, save or upload start dismisses the loading dialog shown in
			// onActivityResult.
			alertToast("上传图片失败,请重试");
			dismissLoading();
		}

	}

	private void postUpImage(File uploadImgFile) throws FileNotFoundException {
		uploadImage();
	}

	public void uploadImage() {
		final File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + LntApplication.getAlbumName(), "tempImg.jpg");
		// onMsgComplete casts the reply to UploadResult and passes its file path on; onFinal
		// dismisses the loading dialog after either success or error.
		shopApi.uploadFile("", file, UploadResult.class, new BaseCallBack() {
			@Override
			public void onError(Exception ex, String msg) {
				alertToast("上传失败，请重新拍照上传");
			}

			@Override
			public void onMsgComplete(Object result, String msg) {
				UploadResult res = (UploadResult) result;
				alertToast("上传图片成功");
				onUpLoadFinish(res.getFilepath());
			}

			@Override
			public void onFinal() {
				super.onFinal();
				dismissLoading();
			}

		});

	}

	public abstract void onUpLoadFinish(String url);

	/** 跳转选择窗口 */
	public void gotoChooseWay() {
		// 兼容版本大于23时的获取权限问题
		String[] permissions = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Only the write permission is checked; when it is missing both storage permissions are
		// requested and this call does not open the camera.
		if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// 没权限，需要请求
			ActivityCompat.requestPermissions(mActivity, permissions, 1);
		} else {
			gotoTakePhoto();

		}
	}

	/** 跳转系统相机应用 */
	private void gotoTakePhoto() {
		if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.CAMERA}, 1);
		} else {
			// A fresh file name is taken for every capture.
			imageDir = StringUtilLNP.getScanImageDefaultName();
			// 拍照
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so the TAKE_PHOTO
			// branch reads the file instead of the result intent.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), imageDir)));
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	/** 跳转系统图片应用 */
	private void gotoPhotoZoom() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType(IMAGE_UNSPECIFIED);// 获取任意类型图片
		startActivityForResult(i, PHOTO_ZOOM);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ZOOM) {
				Uri uri = data.getData();
				String selectedImagePath = FileUtilLNP
						.getAbsoluteImagePath(mActivity, uri);
				// Request code 2 equals PHOTO_RESULT, so the cropped image comes back to the third
				// branch below.
				ClipImageActivity.actionActivity(BaseUpLoadImgActivity.this,
						selectedImagePath, width, height, 2);
			}

			if (requestCode == TAKE_PHOTO) {
				// 传入照片路径
				File file = new File(Environment
						.getExternalStorageDirectory() + "/" + imageDir);
				ClipImageActivity.actionActivity(BaseUpLoadImgActivity.this,
						file.getAbsolutePath(), width, height, 2);
			}
			if (requestCode == PHOTO_RESULT) {
				// The crop screen is expected to return the encoded image as a byte array under
				// "data".
				if (data.getExtras() != null) {
					Bitmap bitmap = null;
					try {
						byte[] photoByte = data.getByteArrayExtra("data");
						bitmap = BitmapUtilLNP.createBitmap(photoByte);
						// The decoded, unscaled bitmap is saved to IdPhotoFilePath1 before
						// rescaling; errors there are swallowed.
						saveTempPicture(bitmap, IdPhotoFilePath1);
						bitmap = BitmapUtilLNP.transBitmap(bitmap, UPLOAD_HEIGHT,
								UPLOAD_WIDTH, true, false);
						showLoading("", false);
						// Recycling in finally happens after this returns; the upload reads the
						// saved file, not the bitmap.
						doTakePhotoResult(bitmap);
					} catch (Exception e) {
						// 异常忽略，图片在finally中回收
					} finally {
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						System.gc();
					}
				}
			}
		}
	}

	private void saveTempPicture(Bitmap bitmap, String picPath) {
		try {
			BitmapUtilLNP.saveImage(bitmap, new File(picPath));
		} catch (Exception e) {
		}
	}
}
