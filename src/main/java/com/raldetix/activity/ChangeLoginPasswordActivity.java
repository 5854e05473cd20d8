/*
 * Lets a signed-in user change the login password. A click on the title-bar right area or on the
 * submit button runs validate and then submit, which sends MD5 digests of the old and new
 * passwords through the API. On a successful response, the stored global values take the new
 * digest and the screen closes. init must run before initListeners, because injection fills the
 * view fields and creates the API object they use. isSubmitRunning is switched by the request
 * callbacks so that a second request cannot start while one is pending.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.ChangePasswordParam;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.MD5;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.change_old_login_password_et)private EditText change_old_login_password_et;
    @ViewInject(R.id.change_new_password_et)private EditText change_new_password_et;
    @ViewInject(R.id.change_phone_new_password_confirm_et)private EditText change_phone_new_password_confirm_et;
    @ViewInject(R.id.change_login_password_btn)private Button change_login_password_btn;

    @ViewInject(R.id.right_layout)
    private View right_layout;

    private Activity mActivity;

    private ILNPApi lnpApi;
    private boolean isSubmitRunning=false;

    /**
     * If this screen already sits in the task, FLAG_ACTIVITY_CLEAR_TOP removes the activities
     * above it instead of stacking another copy on top.
     */
    public static void actionActivity(Activity activity){
        Intent intent=new Intent(activity,ChangeLoginPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_login_password);
    }

    @Override
    public void init() {
        mActivity=this;
        // Injection has to happen before any annotated field is touched, or the listeners set
        // later would hit null views.
        x.view().inject(this);
        lnpApi=new LNPApiImpl(mActivity);
    }

    @Override
    public void initListeners() {
        right_layout.setOnClickListener(this);
        change_login_password_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Checks run in order and stop at the first failure with a toast, and every value is trimmed
     * first. The length rule reads only the confirmation, but the equality check after it extends
     * the rule to the new password. For example, "abc12" in both fields fails with length 5 < 6,
     * while a 6-character pair passes.
     */
    private boolean validate(){
        String oldPassword=change_old_login_password_et.getText().toString().trim();
        if (oldPassword.length()==0){
            alertToast("请输入旧密码");
            return false;
        }
        String newPassword=change_new_password_et.getText().toString().trim();
        if (newPassword.length()==0){
            alertToast("请输入新密码");
            return false;
        }
        String confirmNewPassword=change_phone_new_password_confirm_et.getText().toString().trim();
        if (confirmNewPassword.length()==0){
            alertToast("请输入确认密码");
            return false;
        }

        if (confirmNewPassword.length() < 6) {
            alertToast("密码需大于6位");
            return false;
        }

        if(!newPassword.equals(confirmNewPassword)){
            alertToast("两次密码不相同");
            return false;
        }
        return true;
    }


    /**
     * The fields are read and trimmed again here, so the values match what validate accepted. The
     * early return drops clicks while a request is pending.
     */
    private void submit(){
        if (isSubmitRunning){
            return;
        }
        String oldPassword=change_old_login_password_et.getText().toString().trim();
        final String newPassword=change_new_password_et.getText().toString().trim();

        ChangePasswordParam changePasswordParam=new ChangePasswordParam();

        // Only MD5 digests are placed in the request, never the typed text.
        changePasswordParam.setPassword(MD5.GetMD5Code(oldPassword));
        changePasswordParam.setNewPassword(MD5.GetMD5Code(newPassword));

        lnpApi.changePassword(changePasswordParam, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The flag is raised only when the request actually starts, and onFinal lowers it
                // so that later clicks can submit again.
                isSubmitRunning=true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isSubmitRunning=false;
            }

            @Override
            public void onError(Exception e,String errorMsg) {
                alertToast(errorMsg);
            }

            @Override
            public void onMsgComplete(Object response,String successMsg) {
                BaseSuccess baseSuccess = (BaseSuccess) response;
                // A response whose isSuccess is false does nothing here: no toast is shown and the
                // screen stays open.
                if (baseSuccess.isSuccess()){
                    GlobalVal globalVal = GlobalVal.getGlobalVal(mActivity);
                    // The stored password is the same digest that was just sent. newPassword is
                    // final so that this callback can capture it.
                    globalVal.setPassword(MD5.GetMD5Code(newPassword));
                    GlobalVal.setGlobalVal(globalVal, mActivity);
                    alertToast("修改密码成功");
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both ids take the same validate-then-submit path.
        switch (view.getId()){
            case R.id.right_layout:
                if (validate()){
                    submit();
                }
                break;
            case R.id.change_login_password_btn:
                if (validate()){
                    submit();
                }
                break;
        }
    }
}
