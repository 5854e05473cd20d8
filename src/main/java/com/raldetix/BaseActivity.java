/*
 * Gives screens a fixed setup order in onCreate: mContext is set, then setLayoutView installs the
 * layout, then initTitleBar looks up the title bar, which only finds it once the layout is in
 * place.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raldetix.widget.TitleBar;

/**
 * 旧版界面的基类：标题栏（R.id.title_bar）的左键关闭界面。
 * 子类在 setLayoutView 里设置布局，在 initTitleBar 里设置标题栏和界面。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLayoutView();
        initTitleBar();
    }

    protected void setLayoutView() {
    }

    /**
     * 没有标题栏的布局里 titleBar 为 null
     */
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setLeftButtonOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Subclasses that override onClick must call super to keep the left button closing the
        // screen.
        if (view.getId() == R.id.btnLeft) {
            finish();
        }
    }
}
