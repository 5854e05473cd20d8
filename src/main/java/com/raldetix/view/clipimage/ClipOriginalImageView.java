/*
 * Shows the picture to crop, centred and scaled down to fit inside the side paddings. It turns the
 * picture by the given degrees when ClipPostScaleLayout reports a turn. It cuts out a region by
 * drawing itself into an offscreen bitmap, with all clip coordinates in this view's pixels.
 */
package com.raldetix.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * @描述 裁剪区域图片：居中显示，随旋转按钮左右旋转90度，按裁剪框取出所见的部分
 */
public class ClipOriginalImageView extends ImageView implements ClipPostScaleLayout.onTurnClickListener {

    private int mHorizontalPadding;

    public ClipOriginalImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        // CENTER_INSIDE fits the picture within the padded area, so the side padding sets the
        // picture's margins.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    public void onTurn(float degree) {
        Drawable drawable = getDrawable();
        // Only bitmap drawables can be turned; any other drawable is left as it is.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Each turn makes a new bitmap, smoothed because filter is true; a 90 degree turn swaps
        // its width and height.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * 取出视图中 (x, y) 起、宽 width 高 height 的区域
     */
    public Bitmap clip(int x, int y, int width, int height) {
        // The view is rendered as shown, background and padding included, so the result holds
        // exactly what is on screen.
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        // Example: on a 1000-wide view, x=900 with width 300 yields a 100-wide bitmap; a negative
        // x becomes 0 without shrinking the width.
        x = Math.max(0, Math.min(x, getWidth() - 1));
        y = Math.max(0, Math.min(y, getHeight() - 1));
        return Bitmap.createBitmap(shown, x, y, Math.min(width, getWidth() - x), Math.min(height, getHeight() - y));
    }

    /**
     * 取出视图中央 reqWidth x reqHeight 的区域
     */
    public Bitmap clip(int reqWidth, int reqHeight) {
        // Centre offsets: a 1080x1920 view asked for 800x800 clips from (140, 560).
        return clip((getWidth() - reqWidth) / 2, (getHeight() - reqHeight) / 2, reqWidth, reqHeight);
    }
}
