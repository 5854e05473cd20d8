/*
 * Shows the signed-in user's bonus-point history as a paged pull-to-refresh list, headed by a
 * member level and point total read from user info cached in preferences. init builds the row
 * adapter over the shared datas list and fills the header, and start fetches the first 10 rows.
 * The refresh listener either reloads from row 0 or appends the next 10 rows, using the current
 * row count as the start. Every fetch goes through getBpRecord, whose callback merges the page
 * into datas, redraws the adapter, toggles the empty view and ends the pull animation.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiResultBean.QueryUserBpResult;
import com.raldetix.bean.apiResultBean.QueryUserInfoResult;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointRecordActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bp_record_listView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.empty_listView)
	private View empty_listView;
	@ViewInject(R.id.bp_record_lv_tv)
	private TextView bp_record_lv_tv;
	@ViewInject(R.id.bp_record_count_tv)
	private TextView bp_record_count_tv;
	@ViewInject(R.id.bp_record_use_tv)
	private TextView bp_record_use_tv;
	@ViewInject(R.id.bp_record_rule_tv)
	private TextView bp_record_rule_tv;
	@ViewInject(R.id.bp_record_transfer_tv)
	private TextView bp_record_transfer_tv;

	/**
	 * CLEAR_TOP brings an existing instance of this screen to the front, clearing activities above
	 * it, instead of stacking a second copy.
	 */
	public static void actionActivity(Activity from) {
		Intent intentAct = new Intent(from, BonusPointRecordActivity.class);
		intentAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		from.startActivity(intentAct);
	}

	private ILNPApi lnpApi;
	private Activity mActivity;
	private BaseQuickAdapter adapter;
	/**
	 * Rows on screen. Reloads and de-duplication assign a new list to this field, so read the
	 * field each time rather than keeping the reference. Its size is the start row for the next
	 * "load more".
	 */
	private List<QueryUserBpResult> datas;
	private AppPreferences pref;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_record_transfer_tv:
			BonusPointTransferActivity.actionActivity(mActivity);
			break;
		case R.id.bp_record_use_tv:
			BonusPointShopActivity.actionActivity(mActivity);
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_record);
	}

	@Override
	public void init() {
		mActivity = this;
		// Must run before any @ViewInject field is used, because those fields stay null until
		// injection.
		x.view().inject(mActivity);

		lnpApi = new LNPApiImpl(mActivity);
		datas = new ArrayList<>();
		adapter = new QuickAdapter<QueryUserBpResult>(mActivity,
				R.layout.item_bp_record, datas) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					QueryUserBpResult item) {
				helper.setText(R.id.item_bp_record_tv, item.getRecord());
				helper.setText(R.id.item_bp_date_tv, item.getDate());
				// The sign picks the display: "5" shows "+5" and "-3" shows "-3", each in its own
				// color. Zero counts as a gain and shows "+0".
				int count = StringUtilLNP.getIntValueOf(item.getCount());
				if (count >= 0) {
					helper.setText(R.id.item_bp_record_count_tv, "+" + count);
					helper.setTextColor(R.id.item_bp_record_count_tv,
							Color.parseColor("#529c47"));
				} else {
					helper.setText(R.id.item_bp_record_count_tv, "" + count);
					helper.setTextColor(R.id.item_bp_record_count_tv,
							Color.parseColor("#ff9600"));
				}
			}
		};
		mListView.getRefreshableView().setAdapter(adapter);

		pref = new AppPreferences(mActivity);
		// The cached info is a JSON string stored per user id. If nothing parses (null), the
		// header keeps its layout defaults.
		QueryUserInfoResult userRecord = GsonUtil.fromGson(
				pref.getTempBpUserInfo(GlobalVal.getGlobalVal(mActivity)
						.getUserId()), QueryUserInfoResult.class);
		if (userRecord != null) {
			// An empty level falls back to a fixed default label, and an empty total shows "0".
			bp_record_lv_tv.setText("会员等级："
					+ (StringUtilLNP.isEmpty(userRecord.getLevel()) ? "初级"
							: userRecord.getLevel()));
			bp_record_count_tv
					.setText(StringUtilLNP.isEmpty(userRecord.getTotalBp()) ? "0"
							: userRecord.getTotalBp());
		}

	}

	@Override
	public void initListeners() {
		mListView.setOnRefreshListener(mOnRefreshListener);
		bp_record_use_tv.setOnClickListener(this);
		bp_record_rule_tv.setOnClickListener(this);
		bp_record_transfer_tv.setOnClickListener(this);

		findViewById(R.id.title_return_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void start() {
		// First page: start at row 0, 10 rows, no loading dialog.
		getBpRecord(false, false, 0, 10);
	}

	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// refresh type 2: load more, 1: reload from start
			if (mListView.getRefreshType() == 2) {
				// With 20 rows shown, this asks for 10 rows starting at index 20.
				getBpRecord(false, true, datas.size(), 10);
			}
			if (mListView.getRefreshType() == 1) {
				getBpRecord(false, false, 0, 10);
			}
		}
	};

	/**
	 * 获取积分流水
	 */
	private void getBpRecord(final boolean showLoading, final boolean add,
			int index, int offset) {
		// As callers pass them, index is the starting row and offset is the page size.
		GetBpOrderParam param = new GetBpOrderParam();
		param.setIndex(index);
		param.setOffset(offset);
		lnpApi.queryUserBP(param, QueryUserBpResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				if (showLoading)
					showLoading();
			}

			@Override
			public void onMsgComplete(Object data, String tip) {
				ArrayList<QueryUserBpResult> list = (ArrayList<QueryUserBpResult>) data;
				// A null or empty page leaves datas untouched, so a reload that returns nothing
				// keeps showing the old rows. Appending removes duplicates while keeping order, in
				// case pages overlap.
				if (list != null && list.size() > 0) {
					if (add) {
						datas.addAll(list);
						datas = ListUtilLNP.removeDuplicateWithOrder(datas);
					} else {
						datas = list;
					}
				}
				// Runs on every successful reply, so the empty view stays in step with datas even
				// when no new rows arrived.
				adapter.replaceAll(datas);
				if (datas == null || datas.size() == 0) {
					empty_listView.setVisibility(View.VISIBLE);
				} else {
					empty_listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Exception e, String tip) {
				ShowToast.showToast(mActivity, tip);
			}

			@Override
			public void onFinal() {
				super.onFinal();
				// onFinal runs after both success and error, so the pull animation always stops.
				// closeLoading runs even when no dialog was shown.
				if (mListView != null) {
					mListView.onRefreshComplete();
				}
				closeLoading();
			}
		});
	}

}
