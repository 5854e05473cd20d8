/*
 * One reusable dialog whose single inflated layout holds a title, a text, a two-button row, a lone
 * return button, a progress area, an input field and a checkbox. Each show method sets which of
 * these sections are visible, sets the button labels for one scenario, then shows the dialog.
 * Callers set the title and text and a DialogListener on the instance. Every button click
 * dismisses the dialog and forwards to that listener. Views are found by resource name at
 * construction, and the fields keep their state between shows, so reusing one instance carries
 * over earlier input settings, margins and checkbox state.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvonix.rechargelibrary.impl.GlobalCallBackLNT;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.WidgetUtilLNT;

public class DialogCollections extends Dialog {

    /**
     * The negative and positive buttons sit in layout_btn; the return button sits alone in
     * layout_return.
     */
    private Button btn_negative, btn_positive, btn_return;
    private TextView dialog_title, dialog_text;
    private EditText input_mac;
    private CheckBox lntsdk_connect_dialog_checkbox;
    private ProgressBar progressBar;
    /**
     * Read at click time, so it may be set or replaced after construction; null means clicks only
     * dismiss.
     */
    private DialogListener listener;
    private LinearLayout layout_btn, layout_progressBar, layout_return;

    public DialogCollections(Context context) {
        // The style and each view id are resolved by name through CPResourceUtil. If the inflated
        // layout lacks an id, findViewById returns null, and the first call that touches that
        // field throws.
        super(context, CPResourceUtil.getStyleId(context, "Lntsdk_CustomDialog"));
        // Only outside taps are blocked; setCancelable is never called, so the back key can still
        // close the dialog, and that path reaches no listener method.
        this.setCanceledOnTouchOutside(false);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(CPResourceUtil.getLayoutId(context, "lntsdk_collections_dialog"), null);
        btn_negative = (Button) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_negative"));
        btn_positive = (Button) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_positive"));
        btn_return = (Button) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_return"));
        dialog_title = (TextView) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_title"));
        dialog_text = (TextView) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_text"));
        progressBar = (ProgressBar) view.findViewById(CPResourceUtil.getId(context, "progress"));
        layout_progressBar = (LinearLayout) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_progress"));
        layout_btn = (LinearLayout) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_layout_btn"));
        layout_return = (LinearLayout) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_layout_return"));
        input_mac = (EditText) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_input_mac"));
        lntsdk_connect_dialog_checkbox = (CheckBox) view.findViewById(CPResourceUtil.getId(context, "lntsdk_connect_dialog_checkbox"));
        // Listeners are attached once here. They read the listener field when clicked, so a later
        // setDialogListener still takes effect.
        setListener();
        setContentView(view);
    }

    /**
     * Shows only the progress area; no button is visible, so the dialog can only be closed by back
     * or by the caller.
     */
    public void showProgressBar() {
        layout_progressBar.setVisibility(View.VISIBLE);
        layout_btn.setVisibility(View.GONE);
        layout_return.setVisibility(View.GONE);
        input_mac.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        super.show();
    }

    /**
     * Updates the bar while the dialog is showing. ProgressBar keeps the value inside its own
     * range, whose maximum comes from the layout.
     */
    public void setprogressBar(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 只有一个确认按钮的对话框
     */
    public void showReturnDialog() {
        // Unlike the other show methods, any exception from showing, for example when the owning
        // window is gone, is swallowed, and the dialog simply does not appear.
        try {
            // The return button's label is not set here; setDialogReturnBtn sets it, otherwise the
            // layout's text stays.
            layout_return.setVisibility(View.VISIBLE);
            layout_progressBar.setVisibility(View.GONE);
            lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
            layout_btn.setVisibility(View.GONE);
            input_mac.setVisibility(View.GONE);
            super.show();
        } catch (Exception e) {

        }
    }

    public void showRechargeFail() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        // Labels are overwritten on every show, so a reused instance always gets this scenario's
        // text.
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("订单补充");
        btn_positive.setText("客服投诉");
        super.show();
    }

    public void showRechargeRate() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("试试人品");
        btn_positive.setText("以后再说");
        super.show();
    }

    public void showFlyChargeNote() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        // The only show method that makes the checkbox visible. Its checked state is never reset,
        // so getCheckBoxIsChecked reflects the last user choice, even from an earlier showing.
        lntsdk_connect_dialog_checkbox.setVisibility(View.VISIBLE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("取消");
        btn_positive.setText("确认");
        super.show();
    }

    /**
     * 权限申请提示框
     */
    public void showPermissionNoticeNote() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("不同意并退出");
        btn_positive.setText("同意");
        super.show();
    }

    public void showConfirmNote() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("取消");
        btn_positive.setText("确认");
        super.show();
        // The bottom margin is applied in a callback through WidgetUtilLNT after super.show(). No
        // other method here resets it, so it stays if this instance is later shown in another
        // mode.
        WidgetUtilLNT.onGlobal(dialog_text, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                WidgetUtilLNT.setMarginBottom(dialog_text, AppUtilLNT.dip2px(getContext(), 20));//对话框文字底部留空20dp
            }
        });
    }

    public void showOmaFail() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("确定");
        btn_positive.setText("支持型号");
        super.show();
    }

    public void showXiCardFail() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("取消");
        btn_positive.setText("继续访问");
        super.show();
    }

    public void showFlyCharge() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.GONE);
        btn_negative.setText("取消");
        btn_positive.setText("确定无误");
        super.show();
    }

    /**
     * Hint, input type and filters are not reset here, so this mode keeps whatever showVCode or
     * showEmptyEdit last set, such as the six-character limit.
     */
    public void showInputMac() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.VISIBLE);
        btn_negative.setText("取消");
        btn_positive.setText("确定");
        super.show();
    }

    public void showVCode() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.VISIBLE);
        SpannableString ss = new SpannableString("请输入验证码");
        input_mac.setHint(ss);
        // Restricts the keyboard and input to digits.
        input_mac.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces the whole filter array with one filter, so at most 6 characters can be entered;
        // the empty anonymous subclass adds no behavior.
        input_mac.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {
        }});
        btn_negative.setText("取消");
        btn_positive.setText("确定");
        super.show();
    }

    public void showEmptyEdit() {
        layout_return.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.GONE);
        lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        layout_btn.setVisibility(View.VISIBLE);
        input_mac.setVisibility(View.VISIBLE);
        SpannableString ss = new SpannableString("请输入商家订单号");
        input_mac.setHint(ss);
        // Clears any length filter left by showVCode.
        input_mac.setFilters(new InputFilter[]{});
        // The order number is also limited to digits.
        input_mac.setInputType(InputType.TYPE_CLASS_NUMBER);
        btn_negative.setText("取消");
        btn_positive.setText("确定");
        super.show();
        // The listener is registered on dialog_text, but the 20 dp top margin goes to input_mac.
        WidgetUtilLNT.onGlobal(dialog_text, new GlobalCallBackLNT() {
            @Override
            public void onGlobal() {
                WidgetUtilLNT.setMarginTop(input_mac, AppUtilLNT.dip2px(getContext(), 20));//输入框顶部留空20dp
            }
        });
    }

    public void setDialogReturnBtn(String btnText){
        btn_return.setText(btnText);
    }

    /**
     * Each handler dismisses first and then calls the listener, so the callback may show this same
     * dialog again. The isShowing check skips dismiss when the dialog is already closed.
     */
    private void setListener() {
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    // Negative is the left button in the two-button row.
                    listener.negative();
                }
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.positive();
                }
            }
        });
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    // The return button reports positive() exactly like the positive button, so a
                    // listener cannot tell the two apart.
                    listener.positive();
                }
            }
        });
    }

    public void setDialogText(String text) {
        dialog_text.setText(text);
        // Gravity is set on each call. Whichever of setDialogText, setDialogTextGravity or
        // setDialogGravity runs last decides the alignment.
        dialog_text.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setDialogTextVisible(boolean visible) {
        dialog_text.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDialogTextFromHtml(String text) {
        // The string is parsed as HTML, and LinkMovementMethod makes its anchor links clickable
        // inside the dialog.
        dialog_text.setText(Html.fromHtml(text));
        dialog_text.setMovementMethod(LinkMovementMethod.getInstance());
        dialog_text.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setDialogTextGravity(String text) {
        dialog_text.setText(text);
        dialog_text.setGravity(Gravity.LEFT);
    }

    public void setDialogGravity(int gv) {
        dialog_text.setGravity(gv);
    }

    public void setCheckboxGone(){
        // The only null check on a view field; the other methods assume every view was found.
        if(lntsdk_connect_dialog_checkbox!=null){
            lntsdk_connect_dialog_checkbox.setVisibility(View.GONE);
        }
    }

    public void setDialogTitle(String text){
        dialog_title.setText(text);
    }

    public String getInputMac() {
        // Trimmed, so "  123 " returns "123" and all-blank input returns an empty string.
        return input_mac.getText().toString().trim();
    }

    public boolean getCheckBoxIsChecked() {
        return lntsdk_connect_dialog_checkbox.isChecked();
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
}
