/*
 * Shows one branch's details in a dialog that has a cancel button and a show-line button. Every
 * constructor inflates and binds the views first, so setmBranch can fill them at any time after
 * construction. Either button dismisses the dialog; only the show-line button then passes the
 * stored branch to the registered listener.
 */
package com.raldetix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Branch;

public class BranchInfoDialog extends Dialog implements View.OnClickListener {


    /**
     * Optional. When it is null, the show-line button only dismisses the dialog.
     */
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    private TextView tvTitle;
    private TextView tvName;
    private TextView tvDistance;
    private TextView tvPhone;
    private TextView tvType;
    private TextView tvAddress;
    private TextView tvOpenTime;
    private Button btnCancel;
    private Button btnShowLine;
    private Context mContext;


    /**
     * Null until setmBranch is called; onClick passes whatever value is current at click time to
     * the listener.
     */
    private Branch mBranch;

    /**
     * Passing a null branch leaves the texts already shown unchanged, because setBranchInfo writes
     * nothing in that case.
     */
    public void setmBranch(Branch mBranch) {
        this.mBranch = mBranch;
        setBranchInfo();
    }

    public BranchInfoDialog(Context context) {
        super(context);
        initView(context);
    }

    protected BranchInfoDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public BranchInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Titles and button texts are read from string resources through mContext on every call. The
     * distance is shown with a unit suffix added by string concatenation.
     */
    private void setBranchInfo() {
        if (null != mBranch) {
            tvTitle.setText(mContext.getResources().getString(
                    R.string.branch_info_dialog_title));
            btnCancel.setText(mContext.getResources().getString(
                    R.string.branch_info_dialog_cancel));
            tvName.setText(mBranch.name);
            tvDistance.setText(mBranch.distance + "米");
            tvPhone.setText(mBranch.phone);
            tvType.setText(mBranch.type);
            tvAddress.setText(mBranch.address);
            tvOpenTime.setText(mBranch.openTime);
            btnShowLine.setText(mContext.getResources().getString(
                    R.string.branch_info_dialog_show_line));
        }
    }

    /**
     * Inflates the layout with a null parent and installs it as the content view. Both buttons
     * share this dialog as their click listener, and onClick tells them apart by view id.
     */
    private void initView(Context context) {
        mContext = context;
        View bInfoView = LayoutInflater.from(context).inflate(
                R.layout.branch_info_dialog, null);
        setContentView(bInfoView);
        tvTitle = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_title);
        btnCancel = (Button) bInfoView
                .findViewById(R.id.branch_info_dialog_btn_cancel);
        tvName = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_name);
        tvDistance = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_distance);
        tvPhone = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_phone);
        tvType = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_type);
        tvAddress = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_address);
        tvOpenTime = (TextView) bInfoView
                .findViewById(R.id.branch_info_dialog_tv_time);
        btnShowLine = (Button) bInfoView
                .findViewById(R.id.branch_info_dialog_btn_show_line);
        btnCancel.setOnClickListener(this);
        btnShowLine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so whatever the listener opens appears
        // with this dialog already closed.
        if (isShowing()) {
            dismiss();
        }
        switch (v.getId()) {
            case R.id.branch_info_dialog_btn_show_line:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClickListener(v, mBranch);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the clicked view and the branch that was shown when it was clicked.
     */
    public interface OnButtonClickListener {
        void onButtonClickListener(View view, Branch obj);

    }

}
