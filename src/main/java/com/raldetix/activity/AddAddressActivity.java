/*
 * Provides a form for adding a delivery address or editing an existing one. Opening it without an
 * ID extra means add mode. With an ID extra the fields are pre-filled, and saving sends an edit.
 * Submitting validates the fields, ignores repeat taps while a request is running, and sends
 * editAddress. On success it posts an AddressEvent and closes the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.EditAddressParam;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.add_address_name_tv)
	private EditText add_address_name_tv;
	
	@ViewInject(R.id.add_address_phone_tv)
	private EditText add_address_phone_tv;
	
	@ViewInject(R.id.add_address_address_tv)
	private EditText add_address_address_tv;
	
	@ViewInject(R.id.add_address_default_rb)
	private CheckBox add_address_default_rb;
	
	@ViewInject(R.id.addAddress_layout)
	private LinearLayout addAddress_layout;
	
	@ViewInject(R.id.title_return_layout)
	private View title_return_layout;
	
	private Activity mActivity;
	private String id;
	private ILNPApi lnpApi;
	/**
	 * Set in the request's onStart and cleared in onFinal. While it is true, submit() returns
	 * without sending.
	 */
	boolean isSubmitRunning=false;


	
	/**
	 * Opens the screen with no ID extra, so init leaves the form empty and submit sends type "1".
	 */
	public static void actionActivity(Activity mActivity){
		Intent intent = new Intent(mActivity,AddAddressActivity.class);
		// With CLEAR_TOP, if this screen is already in the task, the activities above it are
		// cleared rather than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	/**
	 * 修改地址
	 * @param mActivity
	 * @param id
	 * @param name
	 * @param phone
	 * @param address
	 * @param isDefault
	 */
	public static void actionActivity(Activity mActivity,String id ,String name,String phone,String address,boolean isDefault){
		Intent intent = new Intent(mActivity,AddAddressActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ID",id);
		intent.putExtra("NAME",name);
		intent.putExtra("PHONE",phone);
		intent.putExtra("ADDRESS",address);
		intent.putExtra("IS_DEFAULT",isDefault);
		mActivity.startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
		case R.id.title_return_layout:
			finish();
			break;
			
		case R.id.addAddress_layout:
			
			submit();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);
		lnpApi = new LNPApiImpl(mActivity);
		// The id is null when the screen was opened for adding. It decides the mode in init, in
		// submit and in the success message.
		id = getIntent().getStringExtra("ID");
		if(!StringUtilLNP.isEmpty(id)){
			add_address_name_tv.setText(getIntent().getStringExtra("NAME"));
			add_address_phone_tv.setText(getIntent().getStringExtra("PHONE"));
			add_address_address_tv.setText(getIntent().getStringExtra("ADDRESS"));
			add_address_default_rb.setChecked(getIntent().getBooleanExtra("IS_DEFAULT",false));
		}
	}

	@Override
	public void start() {
		
	}

	@Override
	public void initListeners() {
		addAddress_layout.setOnClickListener(this);
		title_return_layout.setOnClickListener(this);
		
	}
	
	/**
	 * Checks run in order, and the first failure shows its prompt and stops. The phone number must
	 * be exactly 11 characters after trimming, so "1380000000" (10 characters) is rejected. Its
	 * characters are not checked to be digits.
	 */
	private boolean validate(){
		if(add_address_name_tv.getText().toString().trim().length()==0){

			alertToast("请输入收货人");
			return false;
		}
		
		String phone = add_address_phone_tv.getText().toString().trim();
		if(phone.length()==0){

			alertToast("请输入电话号码");
			return false;
		}
		
		if(phone.length()!=11){

			alertToast("请输入正确的电话号码");
			return false;
		}
		if(add_address_address_tv.getText().toString().trim().length()==0){

			alertToast("详细地址");
			return false;
		}
		
		return true;
		
	}

	private void submit(){
	    if(validate()){
			// The guard comes after validate, so invalid input still gets its prompt while a
			// request is running.
			if(isSubmitRunning){
				return;
			}
	    	String name = add_address_name_tv.getText().toString().trim();
	    	String phone = add_address_phone_tv.getText().toString().trim();
	    	String address = add_address_address_tv.getText().toString().trim();
	    	boolean isDefault = add_address_default_rb.isChecked();
	    	
	    	EditAddressParam param = new EditAddressParam();
			param.setAddress(address);
			// The default checkbox is sent as "1" when checked and "0" when not.
			param.setIsDefault(isDefault ? "1" : "0");
			param.setName(name);
			param.setPhone(phone);
			// 类型 "1" 为新增，"2" 为修改
			if(StringUtilLNP.isEmpty(id)){
				param.setType("1");
			}else{
				// The id is sent only for edits; an add request carries no id.
				param.setId(id);
				param.setType("2");
			}

			lnpApi.editAddress(param, BaseSuccess.class, new BaseCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					isSubmitRunning=true;
					showLoading();
				}

				@Override
				public void onFinal() {
					super.onFinal();
					isSubmitRunning=false;
					closeLoading();
				}

				@Override
				public void onMsgComplete(Object data, String msg) {
					if(StringUtilLNP.isEmpty(id)){
						alertToast("添加收货地址成功");
					}else{
						alertToast("修改收货地址成功");
					}

					// The event is posted before finish() so that listeners can reload their
					// address lists.
					EventBus.getInstatnce().post(new Event.AddressEvent());

					finish();
				}

				@Override
				public void onError(Exception ex, String errorMsg) {
					// On error the message is shown and the screen stays open, so the user can
					// correct the input and retry once onFinal clears the guard.
					alertToast(errorMsg);
				}
			});

	    }
	}
 

}
