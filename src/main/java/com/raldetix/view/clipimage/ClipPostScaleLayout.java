/*
 * Inflates the clip_postscale layout at 80% opacity and turns taps on its left and right rotate
 * buttons into signed angles for a single listener. Each tap overwrites tranCount with -1 or 1,
 * and getDegree turns it into -90 or 90. The listener therefore gets one quarter turn per tap, not
 * a running total. setOnTurnClickListener has to be called before any tap reaches onClick.
 */
package com.raldetix.view.clipimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldetix.R;

/**
 * @描述 旋转按钮相关
 */

public class ClipPostScaleLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView mTurnRight;// 右旋转
    private ImageView mTurnLeft;// 左旋转

    private onTurnClickListener turnClickListener;

    /**
     * This is overwritten on each tap, never added to, so the value passed on is always a single
     * step.
     */
    private int tranCount = 0;// 0默认，-1向左，1向右

    private RelativeLayout mImageLay;

    public ClipPostScaleLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipPostScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipPostScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find the buttons.
        View view = inflater.inflate(R.layout.clip_postscale, this);

        mTurnLeft = (ImageView) view.findViewById(R.id.turn_left);
        mTurnRight = (ImageView) view.findViewById(R.id.turn_right);
        mImageLay = (RelativeLayout) view.findViewById(R.id.image_lay);
        mImageLay.setAlpha(0.8f);

        mTurnLeft.setOnClickListener(this);
        mTurnRight.setOnClickListener(this);
    }

    public void setOnTurnClickListener(onTurnClickListener l) {
        turnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.turn_left: {
                tranCount = -1;
                // The listener is called with no null check, so it must already be set.
                turnClickListener.onTurn(getDegree());
                break;
            }
            case R.id.turn_right: {
                tranCount = 1;
                turnClickListener.onTurn(getDegree());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 左右旋转90度，左负右正
     */
    private float getDegree() {
        // -1 gives -90 and 1 gives 90; the value 0 only exists before the first tap and never
        // reaches the listener, because onClick sets tranCount first.
        return tranCount * 90;
    }

    /**
     * 左右旋转回调
     */
    public interface onTurnClickListener {
        void onTurn(float degree);
    }
}
