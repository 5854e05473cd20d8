/*
 * Lets the user set one profile field: sex, education level or resident city, chosen by the TYPE
 * extra "1", "2" or "3". An optional VALUE extra holds the current value to preselect. init shows
 * only the matching section and fills both spinners from dictionaries, preselecting by key. The
 * city is picked in AreaActivity under request code 20 and comes back through onActivityResult.
 * Submitting sends only the one field through setUserInfo. On success it shows a toast with the
 * points earned, posts UpdateUserInfoEvent and closes the screen.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.activity.common.AreaActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.Dict;
import com.raldetix.bean.apiParamBean.SetUserInfoParam;
import com.raldetix.bean.apiResultBean.SetUserInfoResult;
import com.raldetix.enums.CommonEnumInitSpinner;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.StringUtilLNP;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置个人信息
 */
public class BonusPointSetUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.bp_set_user_sex_layout)
	private View bp_set_user_sex_layout;
	@ViewInject(R.id.bp_set_user_teach_layout)
	private View bp_set_user_teach_layout;
	@ViewInject(R.id.bp_set_user_city_layout)
	private View bp_set_user_city_layout;

	@ViewInject(R.id.bp_set_user_sex_spinner)
	private Spinner bp_set_user_sex_spinner;
	@ViewInject(R.id.bp_set_user_teach_spinner)
	private Spinner bp_set_user_teach_spinner;
	@ViewInject(R.id.bp_set_user_city_editText)
	private TextView bp_set_user_city_editText;

	@ViewInject(R.id.submit_sex_layout)
	private LinearLayout submit_sex_layout;
	@ViewInject(R.id.submit_teach_layout)
	private LinearLayout submit_teach_layout;
	@ViewInject(R.id.submit_city_layout)
	private LinearLayout submit_city_layout;

	public static void actionActivity(Activity from) {
		Intent intentAct = new Intent(from,
				BonusPointSetUserInfoActivity.class);
		intentAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		from.startActivity(intentAct);
	}

	/**
	 * With a type but no value, the section is shown with no preselection.
	 */
	public static void actionActivity(Activity from, String type) {
		Intent intentAct = new Intent(from,
				BonusPointSetUserInfoActivity.class);
		intentAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentAct.putExtra("TYPE", type);
		from.startActivity(intentAct);
	}

	public static void actionActivity(Activity from, String type, String value) {
		Intent intentAct = new Intent(from,
				BonusPointSetUserInfoActivity.class);
		intentAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentAct.putExtra("TYPE", type);
		intentAct.putExtra("VALUE", value);
		from.startActivity(intentAct);
	}

	private ILNPApi lnpApi;
	private Activity mActivity;
	private AppPreferences pref;
	/**
	 * type comes from TYPE, picks the visible section and is passed along on submit. value comes
	 * from VALUE and is only used for preselection.
	 */
	private String type, value;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_set_user_info);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);

		lnpApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);

		type = getIntent().getStringExtra("TYPE");
		value = getIntent().getStringExtra("VALUE");
		// A missing or unknown type leaves all three sections as the layout declares them.
		if (!StringUtilLNP.isEmpty(type)) {
			// 性别 1 教育程度 2 常驻城市 3
			if (type.equals("1")) {
				bp_set_user_sex_layout.setVisibility(View.VISIBLE);
				bp_set_user_city_layout.setVisibility(View.GONE);
				bp_set_user_teach_layout.setVisibility(View.GONE);
			} else if (type.equals("2")) {
				bp_set_user_sex_layout.setVisibility(View.GONE);
				bp_set_user_city_layout.setVisibility(View.GONE);
				bp_set_user_teach_layout.setVisibility(View.VISIBLE);
			} else if (type.equals("3")) {
				bp_set_user_sex_layout.setVisibility(View.GONE);
				bp_set_user_city_layout.setVisibility(View.VISIBLE);
				bp_set_user_teach_layout.setVisibility(View.GONE);
			}
		}

		initSexSpinner();
		initTeachSpinner();

		// The city has no spinner, so its current value goes straight into the text view.
		if ("3".equals(type) && !StringUtilLNP.isEmpty(value)) {
			bp_set_user_city_editText.setText(value);
		}
	}

	private void initSexSpinner() {
		List<Dict> datas = CommonEnumInitSpinner.getSexStatus();
		ArrayAdapter<Dict> dataAdapter = new ArrayAdapter<Dict>(mActivity,
				R.layout.spinner_item_center_15, datas);
		dataAdapter.setDropDownViewResource(R.layout.spinner_text_center);
		bp_set_user_sex_spinner.setAdapter(dataAdapter);
		// value is matched against Dict keys, so "2" selects the entry whose key is "2". With no
		// match, the spinner keeps its default first entry.
		if ("1".equals(type) && !StringUtilLNP.isEmpty(value)) {
			int position = getSpinnerIndex(datas, value);
			if (position >= 0)
				bp_set_user_sex_spinner.setSelection(position);
		}
	}

	private void initTeachSpinner() {
		List<Dict> datas = CommonEnumInitSpinner.getTeachStatus();
		ArrayAdapter<Dict> dataAdapter = new ArrayAdapter<Dict>(mActivity,
				R.layout.spinner_item_center_15, datas);
		dataAdapter.setDropDownViewResource(R.layout.spinner_text_center);
		bp_set_user_teach_spinner.setAdapter(dataAdapter);

		if ("2".equals(type) && !StringUtilLNP.isEmpty(value)) {
			int position = getSpinnerIndex(datas, value);
			if (position >= 0)
				bp_set_user_teach_spinner.setSelection(position);
		}
	}

	/**
	 * Linear scan that returns the index of the first entry whose key equals value. Returns -1 for
	 * a null or empty list, or when nothing matches.
	 */
	private int getSpinnerIndex(List<Dict> list, String value) {
		int index = -1;
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Dict dict = list.get(i);
				if (dict.getKey().equals(value)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	public void initListeners() {
		submit_sex_layout.setOnClickListener(this);
		submit_teach_layout.setOnClickListener(this);
		bp_set_user_city_editText.setOnClickListener(this);
		submit_city_layout.setOnClickListener(this);

		findViewById(R.id.title_return_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_set_user_city_editText:
			// Opens the area picker with request code 20, the code onActivityResult checks for.
			AreaActivity.actionActivity(mActivity, 20);
			break;
		case R.id.submit_sex_layout:
			// Sends the selected entry's key, not its display text.
			Dict sex = (Dict) bp_set_user_sex_spinner.getSelectedItem();
			setUserInfo(type, sex.getKey(), null, null);
			break;
		case R.id.submit_teach_layout:
			Dict teach = (Dict) bp_set_user_teach_spinner.getSelectedItem();
			setUserInfo(type, null, teach.getKey(), null);
			break;
		case R.id.submit_city_layout:
			// The text is trimmed, and a blank city blocks the request and shows a toast instead.
			String city = bp_set_user_city_editText.getText().toString().trim();
			if (!StringUtilLNP.isEmpty(city)) {
				setUserInfo(type, null, null, city);
			} else {
				alertToast("请选择常驻城市");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The picked city and area are joined as "city-area", so city X
		// and area Y become "X-Y", and that joined text is what gets submitted.
		if (-1 == resultCode && 20 == requestCode) {
			bp_set_user_city_editText.setText(data.getStringExtra("city") + "-"
					+ data.getStringExtra("area"));
		}
	}

	@Override
	public void start() {
	}

	private void setUserInfo(final String type, String sex, String education,
			String city) {
		// Empty arguments are skipped, so the request carries only the single field being set.
		SetUserInfoParam param = new SetUserInfoParam();
		if (!StringUtilLNP.isEmpty(sex))
			param.setSex(sex);
		if (!StringUtilLNP.isEmpty(education))
			param.setEducation(education);
		if (!StringUtilLNP.isEmpty(city))
			param.setCity(city);

		lnpApi.setUserInfo(param, SetUserInfoResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
			}

			@Override
			public void onMsgComplete(Object data, String msg) {
				SetUserInfoResult res = (SetUserInfoResult) data;
				// The toast reports the points from the result. The event tells other screens to
				// reload user info, and finish returns to the caller.
				alertToast("设置个人信息成功，本次获取" + res.getBp() + "积分");

				EventBus.getInstatnce().post(new Event.UpdateUserInfoEvent());
				finish();
			}

			@Override
			public void onError(Exception e, String msg) {
				// On error the server message is shown and the screen stays open for another try.
				alertToast(msg);
			}
		});

	}

}
