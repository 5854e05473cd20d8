/*
 * Shows the current user's avatar, sex, education and city from a cached JSON profile, and opens
 * screens to edit them, give feedback or invite friends. init binds the views, creates the API and
 * preference helpers, fills the screen from the cache and registers on the event bus. start then
 * asks StaticActivity to refresh the profile, and each successful refresh re-reads the cache
 * through initUserInfo. Avatar changes use the inherited upload flow: onUpLoadFinish sends the new
 * image URL to the server, and a successful save triggers another refresh. An UpdateUserInfoEvent
 * also triggers a refresh, so the screen stays registered until onDestroy.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.FeedbackActivity;
import com.raldetix.InviteFriendsActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseUpLoadImgActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.SetUserInfoParam;
import com.raldetix.bean.apiResultBean.QueryUserInfoResult;
import com.raldetix.bean.apiResultBean.SetUserInfoResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.StringUtilLNP;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointGetPointsActivity extends BaseUpLoadImgActivity implements View.OnClickListener {

	private Activity mActivity;

	private ILNPApi lntApi;
	private AppPreferences pref;

	@ViewInject(R.id.bp_getpoint_head_layout)
	private View bp_getpoint_head_layout;
	@ViewInject(R.id.bp_getpoint_head_im)
	private ImageView bp_getpoint_head_im;
	@ViewInject(R.id.bp_getpoint_sex_layout)
	private View bp_getpoint_sex_layout;
	@ViewInject(R.id.bp_getpoint_sex_tv)
	private TextView bp_getpoint_sex_tv;
	@ViewInject(R.id.bp_getpoint_teach_layout)
	private View bp_getpoint_teach_layout;
	@ViewInject(R.id.bp_getpoint_teach_tv)
	private TextView bp_getpoint_teach_tv;
	@ViewInject(R.id.bp_getpoint_city_layout)
	private View bp_getpoint_city_layout;
	@ViewInject(R.id.bp_getpoint_city_tv)
	private TextView bp_getpoint_city_tv;
	@ViewInject(R.id.bp_getpoint_feedback_layout)
	private View bp_getpoint_feedback_layout;
	@ViewInject(R.id.bp_getpoint_share_layout)
	private View bp_getpoint_share_layout;
	@ViewInject(R.id.bp_getpoint_questionnaire_layout)
	private View bp_getpoint_questionnaire_layout;

	/**
	 * Last profile parsed from the cache. If parsing throws, the catch leaves the previous value
	 * in place.
	 */
	private QueryUserInfoResult datas;

	public static void actionActivity(Activity activity) {

		Intent intent = new Intent(activity, BonusPointGetPointsActivity.class);

		// If an instance is already in the task, the activities above it are cleared instead of a
		// second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_getpoint_head_layout:
			// Sets the square crop and the 800 by 800 upload size before the inherited chooser
			// opens, so the avatar upload uses them.
			initHeadCameraParam();
			gotoChooseWay();
			break;
		case R.id.bp_getpoint_sex_layout:
			// The code "1", "2" or "3" tells BonusPointSetUserInfoActivity which field to edit
			// (sex, education or city here), and the label's current text is passed as the
			// starting value.
			BonusPointSetUserInfoActivity.actionActivity(mActivity, "1", bp_getpoint_sex_tv.getText().toString().trim());
			break;
		case R.id.bp_getpoint_teach_layout:
			BonusPointSetUserInfoActivity.actionActivity(mActivity, "2", bp_getpoint_teach_tv.getText().toString().trim());
			break;
		case R.id.bp_getpoint_city_layout:
			BonusPointSetUserInfoActivity.actionActivity(mActivity, "3", bp_getpoint_city_tv.getText().toString().trim());
			break;
		case R.id.bp_getpoint_feedback_layout:
			FeedbackActivity.actionActivity(mActivity);
			break;
		case R.id.bp_getpoint_share_layout:
			InviteFriendsActivity.actionActivity(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_getpoints);
	}

	@Override
	public void init() {
		mActivity = this;
		// Injection has to happen before initUserInfo below touches the annotated views, or they
		// are still null.
		x.view().inject(mActivity);
		lntApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);
		initUserInfo();
		// Pairs with the unregister in onDestroy, and lets onEventUI receive UpdateUserInfoEvent.
		EventBus.getInstatnce().register(this);
	}

	@Override
	public void initListeners() {
		bp_getpoint_head_layout.setOnClickListener(this);
		bp_getpoint_sex_layout.setOnClickListener(this);
		bp_getpoint_teach_layout.setOnClickListener(this);
		bp_getpoint_city_layout.setOnClickListener(this);
		bp_getpoint_feedback_layout.setOnClickListener(this);
		bp_getpoint_share_layout.setOnClickListener(this);
		bp_getpoint_questionnaire_layout.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start() {
		queryUserInfo();
	}

	private void queryUserInfo() {

		// The success callback takes no data, so initUserInfo re-reads the refreshed profile from
		// preferences. On failure the screen is left as it is.
		StaticActivity.queryUserInfo(mActivity, new OnLoadFinishListener() {
			@Override
			public void onSuccess() {
				initUserInfo();
			}

			@Override
			public void onFail() {
			}
		});
	}

	private void initUserInfo() {
		try {
			// The cache entry is keyed by the current user id. A parse exception is swallowed, so
			// a corrupt entry leaves the views unchanged.
			datas = GsonUtil.fromGson(pref.getTempBpUserInfo(GlobalVal.getGlobalVal(mActivity).getUserId()),
					QueryUserInfoResult.class);
		} catch (Exception e) {
		}
		// Each field is applied only when it is non-empty, so a blank value never wipes the
		// label's current text.
		if (datas != null) {
			// 头像、性别、学历、居住城市
			if (!StringUtilLNP.isEmpty(datas.getHeaderImgUrl())) {
				// The avatar is center-cropped and drawn as a circle.
				ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.setCircular(true).build();
				x.image().bind(bp_getpoint_head_im, datas.getHeaderImgUrl(), imageOptions);
			}
			if (!StringUtilLNP.isEmpty(datas.getSex())) {
				bp_getpoint_sex_tv.setText(datas.getSex());
			}
			if (!StringUtilLNP.isEmpty(datas.getEducation())) {
				bp_getpoint_teach_tv.setText(datas.getEducation());
			}
			if (!StringUtilLNP.isEmpty(datas.getCity())) {
				bp_getpoint_city_tv.setText(datas.getCity());
			}
		}
	}

	private void initHeadCameraParam() {

		// Makes the crop box square using the inherited width, and sets the upload size to 800 by
		// 800.
		height = width;
		UPLOAD_WIDTH = 800;
		UPLOAD_HEIGHT = 800;
	}

	/**
	 * 更新上传头像
	 * 
	 * @param headerImgUrl
	 */
	private void setUserInfo(String headerImgUrl) {
		SetUserInfoParam setUserInfoParam = new SetUserInfoParam();
		setUserInfoParam.setHeaderImgUrl(headerImgUrl);
		// Only the avatar URL is set on the request. The loading indicator spans the call from
		// onStart to onFinal.
		lntApi.setUserInfo(setUserInfoParam, SetUserInfoResult.class, new BaseCallBack() {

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
				SetUserInfoResult datas = (SetUserInfoResult) data;
				// 积分修改成功
				datas.getBp();
				datas.getTotalBp();
				// After the server accepts the new avatar, the profile is reloaded so the image
				// and the cached data both reflect it.
				queryUserInfo();
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	@Override
	public void onUpLoadFinish(String headerImgUrl) {
		// Receives the uploaded image's URL and saves it as the profile avatar.
		setUserInfo(headerImgUrl);
	}

	public void onEventUI(Event.UpdateUserInfoEvent event) {
		// Any UpdateUserInfoEvent reloads the profile from the server.
		queryUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the bus from holding this destroyed activity or delivering events to
		// it.
		EventBus.getInstatnce().unregister(this);
	}

}
