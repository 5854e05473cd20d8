/*
 * Draws the crop overlay: getClipPosition works out a centred frame, and onDraw dims the four
 * areas around it and outlines it in white. A width or height of 0 or less falls back to the view
 * width and to the frame width. The frame is never wider than the view less both paddings, nor
 * taller than the view.
 */
package com.raldetix.view.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * @描述 裁剪边框：居中的宽 x 高框（不超出左右边距），框外半透明遮罩
 */
public class ClipImageBorderView2 extends View {

    private int mHorizontalPadding;
    private int mWidth, mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView2(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        invalidate();
    }

    /**
     * 裁剪框在视图中的位置：{x, y, 宽, 高}
     */
    public int[] getClipPosition() {
        // Example: view 1080x1920, padding 40, width 800, height 0: width = min(800, 1000) = 800,
        // height = 800, position (140, 560).
        int width = Math.min(mWidth > 0 ? mWidth : getWidth(), getWidth() - 2 * mHorizontalPadding);
        int height = Math.min(mHeight > 0 ? mHeight : width, getHeight());
        return new int[]{(getWidth() - width) / 2, (getHeight() - height) / 2, width, height};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] frame = getClipPosition();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        // Four rectangles (above, below, left, right) cover everything except the frame, so its
        // inside stays undimmed.
        canvas.drawRect(0, 0, getWidth(), frame[1], mPaint);
        canvas.drawRect(0, frame[1] + frame[3], getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, frame[1], frame[0], frame[1] + frame[3], mPaint);
        canvas.drawRect(frame[0] + frame[2], frame[1], getWidth(), frame[1] + frame[3], mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        // The white outline is drawn last, over the edges of the dimmed areas.
        canvas.drawRect(frame[0], frame[1], frame[0] + frame[2], frame[1] + frame[3], mPaint);
    }
}
