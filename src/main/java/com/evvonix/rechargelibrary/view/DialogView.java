/*
 * Shows a modal dialog with a caller-given image and message, built from a layout and style that
 * CPResourceUtil looks up by name. The constructor inflates the layout and fills the image and
 * text once. setText and setOmaButton later find views on the shown content by name, and do
 * nothing when the layout lacks that view. Touches outside the dialog do not close it.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

public class DialogView extends Dialog{

    private View mLayout;
    private Context mContext;

    public DialogView(Context context,int id,String str)
    {
        super(context, CPResourceUtil.getStyleId(context,"Lntsdk_CustomDialog"));
        mContext = context;

        //禁用空白处取消
        super.setCanceledOnTouchOutside(false);


        //这里layout 就是自定义的dailog布局
        mLayout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CPResourceUtil.getLayoutId(mContext, "lntsdk_customdialog"), null);
        ImageView imageview = (ImageView)mLayout.findViewById(CPResourceUtil.getId(context,"lntsdk_customdialog_img"));
        TextView textView = (TextView)mLayout.findViewById(CPResourceUtil.getId(context,"lntsdk_customdialog_text"));
        // id must be a drawable resource; it becomes the image source, not the background.
        imageview.setImageResource(id);
        textView.setText(str);
        super.setContentView(mLayout);

    }

    public void setText(String str)
    {
        TextView textView = (TextView)findViewById(CPResourceUtil.getId(mContext,"lntsdk_customdialog_text"));
        if(textView != null)
        {
            textView.setText(str);
        }
    }
    public void setOmaButton(View.OnClickListener listener)
    {
        // Calling this again replaces the previous click listener and leaves the button visible.
        Button button = (Button)findViewById(CPResourceUtil.getId(mContext,"lntsdk_oma_button"));
        if(button!=null)
        {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);
        }
    }

    public void test()
    {
        // The window's content container holds mLayout once setContentView has run.
        Window window = getWindow();
        View view = window.findViewById(android.R.id.content);
        view.setAlpha(255);

    }
}
