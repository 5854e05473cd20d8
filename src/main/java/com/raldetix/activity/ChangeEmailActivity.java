/*
 * Changes the user's email after they enter their login password and the new address. Both the
 * button and textView3 call submit, which checks the input locally before changeEmail sends
 * modifyUserInfo with the MD5 of the password, the new email and type "2". On success the screen
 * shows a toast and finishes; errors show the server message. isSubmitRunning blocks a second
 * request while one is in progress.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.ModifyUserInfoParam;
import com.raldetix.util.MD5;
import com.raldetix.util.Verification;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeEmailActivity extends BaseActivity implements
        View.OnClickListener {
    private ILNPApi lnpApi;
    private Activity mActivity;
    
    /**
     * These fields are filled by x.view().inject in init, so they are null before init runs.
     */
    @ViewInject(R.id.change_email_login_password_et)
    private EditText change_email_login_password_et;
    @ViewInject(R.id.change_email_new_email_et)
	private EditText change_email_new_email_et;
    @ViewInject(R.id.change_email_btn)
    private Button change_email_btn;
    @ViewInject(R.id.textView3)
	private TextView textView3;
    
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, ChangeEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    /**
     * The current email goes in the "EMAIL" extra, which init copies into the email field.
     */
    public static void actionActivity(Activity activity,String EMAIL) {
        Intent intent = new Intent(activity, ChangeEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EMAIL", EMAIL);
        activity.startActivity(intent);
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_email);
    }
    
    @Override
    public void init() {
        this.mActivity = this;
        x.view().inject(this);
        
        lnpApi=new LNPApiImpl(mActivity);
        email=getIntent().getStringExtra("EMAIL");
    }

    @Override
    public void initListeners() {
    	textView3.setOnClickListener(this);
    	change_email_btn.setOnClickListener(this);
    	findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
    
    /**
     * Set true in onStart and false in onFinal, so taps while a request is in progress return at
     * once from changeEmail.
     */
    boolean isSubmitRunning = false;
	private String email;
    private void changeEmail() {
		if (isSubmitRunning) {
			return;
		}
		final String password = change_email_login_password_et.getText().toString().trim();
		final String newEmail = change_email_new_email_et.getText().toString().trim();
		
		ModifyUserInfoParam param=new ModifyUserInfoParam();
		// The trimmed password is sent as its MD5 hash from the MD5 helper.
		param.setPassword(MD5.GetMD5Code(password));
		param.setNewEmail(newEmail);
		param.setType("2");
		lnpApi.modifyUserInfo(param, BaseSuccess.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning = true;
			}
			
			@Override
			public void onFinal() {
				super.onFinal();
				isSubmitRunning = false;
			}
			
			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
			
			@Override
			public void onMsgComplete(Object result, String msg) {
				BaseSuccess res=(BaseSuccess)result;
				// A reply that is not a success shows no toast and keeps the screen open.
				if(res.isSuccess()){
					alertToast("修改邮箱成功");
					finish();
				}
			}
		});
	}
	//验证内容填写是否有问题
	private boolean validate() {
		String password=change_email_login_password_et.getText().toString().trim();
		if(password.length()==0){
			alertToast("请输入登录密码");
			return false;
		}
		// Despite its name, phone holds the new email text.
		String phone = change_email_new_email_et.getText().toString().trim();
		if(phone.length()==0){
    		alertToast("请输入邮箱");
    		return false;
    	}
    	// The empty checks come first, so only one toast is shown per failed submit.
    	if(!Verification.ckeckEmail(phone)){
    		alertToast("请输入正确的邮箱");
    		return false;
    	}
		return true;
	}
	public void submit() {
		if(validate()){
			changeEmail();
		}
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.change_email_btn:
        	submit();
            break;
        // textView3 submits exactly as the button does.
        case R.id.textView3:
        	submit();
        	break;
        }
    }
    
    @Override
    public void start() {
    }
}
