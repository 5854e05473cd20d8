/*
 * Shows the company profile and contact text fetched from a web service, and lets the user
 * collapse or expand each section. initView hides both text views. Only when the network is up
 * does it wire both header views to onClick and start a CallWebServiceAsyncTask, whose JSON result
 * comes back through getJsonString. getJsonString fills and reveals both sections, and onClick
 * toggles each one through its own open flag.
 */
package com.raldetix;

import android.view.View;
import android.widget.TextView;

import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements OnParserJsonListener{

	private View companyProfileView;//公司概况
	private View contactUsView;;//联系我们
	private TextView tvCompanyProfileContent,//公司概况内容
			tvContactUs;//联系我们内容
	/**
	 * Both flags start true to match the visible state getJsonString sets on success. Each click
	 * flips its flag and derives visibility from it, so the first click after loading hides that
	 * section.
	 */
	private boolean isCompanyViewOpen = true;
	private boolean isContactViewOpen = true;
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		String title = getResources().getString(R.string.about_us_title);
		titleBar.setTitleContent(title);
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView(){
		companyProfileView = findViewById(R.id.about_us_company_profile_view);
		contactUsView = findViewById(R.id.about_us_contact_us_view);
		
		tvCompanyProfileContent = (TextView) findViewById(R.id.about_us_company_profile);
		tvContactUs = (TextView)findViewById(R.id.about_us_contact_us);
		
		// Both sections stay hidden until the service returns usable content.
		tvCompanyProfileContent.setVisibility(View.GONE);
		tvContactUs.setVisibility(View.GONE);
		if(NetWorkUtil.checkNetworkState(mContext)){
			// The headers become clickable only on this branch, so without network onClick never
			// fires for them.
			companyProfileView.setOnClickListener(this);
			contactUsView.setOnClickListener(this);
			HashMap<String, Object> method = JsonUtil.getMethodHashMap(mContext, R.string.method_get_company_info);
			HashMap<String, Object> params = new HashMap<String, Object>();
			CallWebServiceAsyncTask call = new CallWebServiceAsyncTask(mContext);
			call.setShowLoading(true);
			call.setOnParserJsonListener(this);
			call.execute(method,params);
		}else{
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewID = view.getId();
		switch(viewID){
		case R.id.about_us_company_profile_view:
			isCompanyViewOpen = !isCompanyViewOpen;
			tvCompanyProfileContent.setVisibility(isCompanyViewOpen ? View.VISIBLE : View.GONE);
			break;
		case R.id.about_us_contact_us_view:
			isContactViewOpen = !isContactViewOpen;
			tvContactUs.setVisibility(isContactViewOpen ? View.VISIBLE : View.GONE);
			break;
		}
	}

	@Override
	public void getJsonString(JSONObject json) {
		LogUtil.d(json.toString());
		int code = JsonUtil.getResultCode(json);
		// A result code of 0 is the success path; any other code shows the server message as a
		// toast.
		if(code == 0){
			JSONObject body = JsonUtil.getResultBody(json);
			LogUtil.d(String.valueOf(body));
			if(body != null){
				try{
					// Both getString calls run before any view changes, so a missing key throws
					// here and leaves both sections hidden and empty.
					String brief = body.getString("brief");
					String contact = body.getString("contact");
					tvCompanyProfileContent.setText(brief);
					tvContactUs.setText(contact);
					tvCompanyProfileContent.setVisibility(View.VISIBLE);
					tvContactUs.setVisibility(View.VISIBLE);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}else{
			String message = JsonUtil.getResultMessage(json);
			ShowToast.showToast(mContext, message);
		}
	}

}
