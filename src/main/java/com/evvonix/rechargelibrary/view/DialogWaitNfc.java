/*
 * Shows a waiting dialog with an animated image, a message and an optional progress row, built
 * from the same named layout and style as DialogView. The constructor inflates the layout once and
 * keeps the image, text, progress bar and progress row. dialogShow and showProgressBar then show
 * the dialog, turn the progress row off or on, set the text and start the image's frame animation.
 * setprogressBar updates the bar while the dialog is shown.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

public class DialogWaitNfc extends Dialog {

    private Context context;
    private LinearLayout layoutBar;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageView;

    public DialogWaitNfc(Context context, int id, String str)
    {
        super(context, CPResourceUtil.getStyleId(context,"Lntsdk_CustomDialog"));
        this.context = context;

        //禁用空白处取消
        super.setCanceledOnTouchOutside(false);


        //这里layout 就是自定义的dailog布局
        View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CPResourceUtil.getLayoutId(context, "lntsdk_customdialog"), null);
        // Drawable alpha runs from 0 to 255, so 150 leaves the background about 59% opaque. The
        // layout root must have a background, or this line throws.
        layout.getBackground().setAlpha(150);

        imageView = (ImageView)layout.findViewById(CPResourceUtil.getId(context,"lntsdk_customdialog_img"));
        textView = (TextView)layout.findViewById(CPResourceUtil.getId(context,"lntsdk_customdialog_text"));
        progressBar = (ProgressBar)layout.findViewById(CPResourceUtil.getId(context,"progress"));
        layoutBar = (LinearLayout)layout.findViewById(CPResourceUtil.getId(context,"lntsdk_connect_dialog_progress"));
        // The animation is read back with getBackground and cast to AnimationDrawable, so id must
        // name an animation-list drawable, set as the background rather than the image source.
        imageView.setBackgroundResource(id);
        textView.setText(str);
        super.setContentView(layout);

    }

    public void dialogShow(String data){
        if (!isShowing()){
            try {
               super.show();
            }catch(Exception e){

            }
        }
        layoutBar.setVisibility(View.GONE);
        textView.setText(data);
        // Posting delays the start until the image view's queue runs it, after show has attached
        // the window. The view is found again by name through getIdentifier, not through the
        // stored imageView.
        imageView.post(new Runnable() {
            @Override
            public void run() {

                AnimationDrawable animationDrawable= (AnimationDrawable)
                        DialogWaitNfc.this.findViewById(
                                context.getResources()
                                        .getIdentifier("lntsdk_customdialog_img",
                                                "id",
                                                context.getPackageName())).getBackground();
                animationDrawable.start();
            }
        });


    }

    public void showProgressBar(String data){
        super.show();
        // Unlike dialogShow, this calls show even when the dialog is already showing, and does not
        // catch failures from show.
        layoutBar.setVisibility(View.VISIBLE);
        textView.setText(data);
        imageView.post(new Runnable() {
            @Override
            public void run() {

                AnimationDrawable animationDrawable= (AnimationDrawable)
                        DialogWaitNfc.this.findViewById(
                                context.getResources()
                                        .getIdentifier("lntsdk_customdialog_img",
                                                "id",
                                                context.getPackageName())).getBackground();
                animationDrawable.start();
            }
        });
    }

    public void setprogressBar(int progress){
        if (progressBar!=null)
            progressBar.setProgress(progress);
    }
}
