/*
 * Builds an image-cropping view: it loads an image from a URL with the xUtils image loader,
 * auto-rotated, and only when the load succeeds stacks three full-size children: the image, a crop
 * border over it and a rotate-button layer on top. The rotate layer sends its turn events straight
 * to the image view, which is registered as its listener in init. clip() asks the border view for
 * the crop rectangle and hands it to the image view, so init must have run first. Padding values
 * set from outside are treated as dp and turned into pixels inside the load callback.
 */
package com.raldetix.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldetix.util.BitmapUtilLNP;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @描述 自定义控件，组合裁剪区域图片、裁剪边框与旋转按钮
 */

public class ClipImageLayout2 extends RelativeLayout {

    private Context mContext;

    private ClipOriginalImageView mOriginalImageView;// 裁剪区域图片
    private ClipImageBorderView2 mClipImageBorderView;// 裁剪边框
    private ClipPostScaleLayout mClipPostScaleLayout;// 旋转控制按钮

    /**
     * 图片框左右距离边界的距离
     */
    private int mHorizontalPadding = 0;

    /**
     * 图片框上下距离边界的距离
     */
    private int mVerticalPadding = 0;

    private ImageOptions options; // 图片加载选项

    public ClipImageLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        options = new ImageOptions.Builder().setAutoRotate(true).build(); // 摆正图片
    }

    /**
     * 初始化视图层次结构
     */
    public void init(String imgUrl) {
        mClipPostScaleLayout = new ClipPostScaleLayout(mContext);
        mOriginalImageView = new ClipOriginalImageView(mContext);
        // The image view is the rotate layer's listener, so each left or right tap reaches it
        // directly as a signed angle without passing through this layout.
        mClipPostScaleLayout.setOnTurnClickListener(mOriginalImageView);

        mClipImageBorderView = new ClipImageBorderView2(mContext);

        // 加载裁剪区域图片
        x.image().bind(mOriginalImageView, imgUrl, options, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = BitmapUtilLNP.drawable2Bitmap(drawable);
                bitmap = BitmapUtilLNP.changeBitmapWidthHeight(mContext, bitmap);

                mOriginalImageView.setImageBitmap(bitmap);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The order of these three addView calls sets the stacking order: image at the
                // bottom, border above it, buttons on top so they get touches first.
                addView(mOriginalImageView, lp); // 裁剪区域图片
                addView(mClipImageBorderView, lp); // 裁剪边框
                addView(mClipPostScaleLayout, lp); // 旋转控制按钮

                // The padding is still in dp here, so setHorizontalPadding must be called before
                // the load succeeds to take effect; for example, 20 on a screen with density 3
                // becomes 60 px.
                mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        mHorizontalPadding, getResources().getDisplayMetrics());
                mVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        mVerticalPadding, getResources().getDisplayMetrics());
                // The image view and the border receive the same pixel value.
                mOriginalImageView.setHorizontalPadding(mHorizontalPadding);
                mClipImageBorderView.setHorizontalPadding(mHorizontalPadding);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "加载图片失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 设置裁剪框的宽高
     */
    public void setWidthHeight(int width, int height) {
        // The border view exists only after init, so a call made before init is ignored.
        if (mClipImageBorderView != null)
            mClipImageBorderView.setWidthHeight(width, height);
    }

    /**
     * 对外公布设置横向边距
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // The value is kept in dp and converted to pixels in the load callback of init.
        this.mHorizontalPadding = mHorizontalPadding;
    }

    /**
     * 对外公布设置纵向边距
     */
    public void setVerticalPadding(int mVerticalPadding) {
        this.mVerticalPadding = mVerticalPadding;
    }

    /**
     * 裁切图片,获得裁剪后的Bitmap
     */
    public Bitmap clip() {
        // The border returns four ints, which are passed on in the same order to the image view's
        // four-argument clip.
        int bounds[] = mClipImageBorderView.getClipPosition();
        return mOriginalImageView.clip(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    /**
     * 裁切图片,获得裁剪后的Bitmap
     */
    public Bitmap clip(int reqWidth, int reqHeight) {
        // This overload leaves out the border rectangle and passes only the requested size to the
        // image view.
        return mOriginalImageView.clip(reqWidth, reqHeight);
    }

    /**
     * 清除接口回调
     */
    public void clearListener() {
        // Drops the link made in init between the rotate buttons and the image view.
        mClipPostScaleLayout.setOnTurnClickListener(null);
    }
}
