/*
 * Wraps a title bar layout that has a left image button, a title text, and a right slot holding
 * either a text button or an image button. initView looks up the four views once. Each setter then
 * checks its view for null before touching it. The two right-side background setters switch which
 * of the right buttons is visible, so whichever was called last decides what the slot shows.
 */
package com.raldetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;

public class TitleBar extends LinearLayout {

    private ImageButton btnLeft;
    private Button btnRight;
    private ImageButton imageBtnRight;
    private TextView tvTitle;

    public TitleBar(Context context){
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this as root, so the bar's views become children of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        btnLeft = view.findViewById(R.id.btnLeft);
        btnRight = view.findViewById(R.id.btn_right);
        tvTitle = view.findViewById(R.id.tv_title);
        imageBtnRight = view.findViewById(R.id.image_btn_right);
    }



    public void setLeftButtonBackground(int resId) {
        if (null != btnLeft) {
            // Sets the image content of the ImageButton, not its background, despite the method
            // name.
            btnLeft.setImageResource(resId);
        }

    }

    public void setLeftButtonVisibility(boolean flag) {
        if (null != btnLeft) {
            // INVISIBLE keeps the button's space, so hiding it leaves the rest of the bar where it
            // was.
            btnLeft.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setLeftButtonOnClickListener(OnClickListener oncl) {
        // A null listener is ignored, so this cannot remove a listener that was set earlier.
        if (null != btnLeft && null != oncl) {
            btnLeft.setOnClickListener(oncl);
        }
    }

    public void setRightButtonBackground(int resId) {
        if (null != btnRight) {
            // Choosing a background for the text button hides the image button with GONE, so the
            // two right-side buttons do not show together.
            imageBtnRight.setVisibility(GONE);
            btnRight.setBackgroundResource(resId);
        }
    }

    public void setRightButtonText(String str) {
        if (null != btnRight) {
            btnRight.setText(str);
        }
    }

    public void setRightButtonVisibility(boolean flag) {
        if (null != btnRight) {
            btnRight.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightButtonOnClickListener(OnClickListener oncl) {
        if (null != btnRight && null != oncl) {
            btnRight.setOnClickListener(oncl);
        }
    }

    public void setRightImageButtonBackground(int resID) {
        if (null != imageBtnRight) {
            // The reverse switch: the image button becomes visible and the text button is set to
            // GONE.
            imageBtnRight.setVisibility(VISIBLE);
            imageBtnRight.setImageResource(resID);
            btnRight.setVisibility(GONE);
        }
    }

    public void setRightImageButtonVisibility(boolean flag) {
        if (null != imageBtnRight) {
            // Uses INVISIBLE like the other visibility setters, keeping the slot's space.
            imageBtnRight.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightImageButtonOnClickListener(OnClickListener oncl) {
        if (null != imageBtnRight && null != oncl) {
            // Null listeners are skipped here too, leaving any earlier listener in place.
            imageBtnRight.setOnClickListener(oncl);
        }
    }

    public void setTitleContent(String str) {
        if (null != tvTitle) {
            tvTitle.setText(str);
        }
    }

    public void setTitleColor(int color) {
        if (null != tvTitle) {
            tvTitle.setTextColor(color);
        }
    }

    public void setTitleBackgroundColor(int color) {
        if (null != tvTitle) {
            tvTitle.setBackgroundColor(color);
        }
    }

    public void setTitleBackgroundResource(int resId) {
        if (null != tvTitle) {
            tvTitle.setBackgroundResource(resId);
        }
    }

    public void setTitleTextSize(float size) {
        if (null != tvTitle) {
            // TextView.setTextSize(float) reads the size in scaled pixels (sp).
            tvTitle.setTextSize(size);
        }
    }
}
