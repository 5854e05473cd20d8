/*
 * Shows the points-shop home screen: a header with the user's point total and a pull-to-refresh
 * list whose rows take one of several layouts, chosen by each entry's style number. init first
 * fills the list from the home data and user info cached in AppPreferences, so the screen has
 * content before any request. start then asks the server for the home data, and a response
 * replaces both the list and the cache only when its JSON differs from the cached string. Some
 * rows hold their own inner product list, so the heights of those inner lists are recomputed after
 * the first layout pass and after each applied update.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.MultiItemTypeSupport;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.BpShopHomeResult;
import com.raldetix.bean.apiResultBean.QueryUserInfoResult;
import com.raldetix.interfacz.GlobalCallBack;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.WidgetUtilLNP;
import com.raldetix.view.imgscroll.LoopImgScrollView;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分商城里面的UI
 */
public class BonusPointShopActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bp_home_listView)
	private PullToRefreshListView bp_home_listView;
	@ViewInject(R.id.bp_home_type1_tv)
	private TextView bp_home_type1_tv;
	@ViewInject(R.id.bp_home_type2_layout)
	private View bp_home_type2_layout;
	@ViewInject(R.id.bp_home_type3_layout)
	private View bp_home_type3_layout;
	/**
	 * Set in init; the anonymous listeners below use it as the context for starting other screens.
	 */
	private Activity mActivity;
	private List<BpShopHomeResult> datas;
	private MultiItemTypeSupport<BpShopHomeResult> mts;
	private BaseQuickAdapter adapter;

	private AppPreferences pref;
	private ILNPApi lnpApi;

	/**
	 * Starts this screen; with FLAG_ACTIVITY_CLEAR_TOP, if an instance already sits in the task,
	 * the activities above it are closed rather than a second copy being stacked on top.
	 */
	public static void actionActivity(Activity activity) {
		Intent it = new Intent(activity, BonusPointShopActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Only the record and earn-points header entries are routed here; list rows get their own
		// listeners inside the adapter.
		switch (v.getId()) {
		case R.id.bp_home_type2_layout:// 记录
			BonusPointRecordActivity.actionActivity(mActivity);
			break;
		case R.id.bp_home_type3_layout:// 赚积分
			BonusPointGetPointsActivity.actionActivity(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_shop);
	}

	@Override
	public void init() {
		mActivity = BonusPointShopActivity.this;
		x.view().inject(mActivity);
		lnpApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);
		String homeStr = pref.getTempBpHome();
		datas = new ArrayList<>();

		// If parsing the cached string gives null, the check below swaps in an empty list so the
		// adapter is never handed null.
		datas = GsonUtil.fromGson(homeStr,
				new TypeToken<List<BpShopHomeResult>>() {
				}.getType());
		if (datas == null) {
			datas = new ArrayList<>();
		}
		// The cached user info is looked up by the current user id; when it parses to null the
		// header text keeps its layout value. An empty total is shown as 0: a getTotalBp() of ""
		// renders 积分 followed by an orange 0.
		QueryUserInfoResult userinfoBean = GsonUtil.fromGson(
				pref.getTempBpUserInfo(GlobalVal.getGlobalVal(mActivity)
						.getUserId()), QueryUserInfoResult.class);
		if (userinfoBean != null) {
			bp_home_type1_tv.setText(Html.fromHtml("积分"
					+ "<font color=\"#ff9600\">"
					+ (StringUtilLNP.isEmpty(userinfoBean.getTotalBp()) ? "0"
							: userinfoBean.getTotalBp()) + "</font>"));
		}
		mts = new MultiItemTypeSupport<BpShopHomeResult>() {
			@Override
			public int getViewTypeCount() {
				// getItemViewType below returns the raw style number (1 to 6), and ListView requires
				// every view type to be less than this count.
				return 7;
			}

			@Override
			public int getLayoutId(int position, BpShopHomeResult bean) {
				// Styles 3 and 6 share one layout, and convert switches on layoutId, so style-6
				// rows get the same two buttons as style 3. An unrecognised style returns 0.
				int layoutId = 0;
				switch (bean.getStyle()) {
				case 1:// 无空格标题栏分隔符
					layoutId = R.layout.item_bp_shop_style1;
					break;
				case 2:// 导航条
					layoutId = R.layout.item_bp_shop_style2;
					break;
				case 3:// 长按钮
					layoutId = R.layout.item_bp_shop_style3;
					break;
				case 4:// 图文按钮
					layoutId = R.layout.item_bp_shop_style4;
					break;
				case 5:// 商品列表
					layoutId = R.layout.item_bp_shop_style5;
					break;
				case 6:// 长按钮2
					layoutId = R.layout.item_bp_shop_style3;
					break;
				default:
					break;
				}

				return layoutId;
			}

			@Override
			public int getItemViewType(int position, BpShopHomeResult bean) {
				// The raw style is the view type, so only rows of the same style recycle each
				// other's views.
				return bean.getStyle();
			}
		};
		bp_home_listView.getRefreshableView().setAdapter(
				adapter = new QuickAdapter<BpShopHomeResult>(mActivity, datas,
						mts) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							final BpShopHomeResult item) {
						// Rows are filled by layout id, not by style, so each kind of row must map
						// to its own layout in getLayoutId.
						switch (helper.layoutId) {
						case R.layout.item_bp_shop_style1:
							helper.setText(R.id.bp_shop_style1_tv,
									item.getDes());
							break;
						case R.layout.item_bp_shop_style2:
							LoopImgScrollView img_scroll_view = (LoopImgScrollView) helper
									.getView(R.id.img_scroll_view);
							List<BpShopHomeResult.ShopHomeItem> banner_advert = item
									.getItems();
							// The banner is only started when the entry has items; an empty
							// style-2 row leaves the scroll view as it is.
							if (banner_advert != null
									&& banner_advert.size() > 0) {
								img_scroll_view.initAndStartByShopHome(
										mActivity, banner_advert, 0);
							}
							break;
						case R.layout.item_bp_shop_style3:
							helper.setOnClickListener(R.id.bp_home_layout1,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											BonusPointTicketListActivity
													.actionActivity(mActivity);
										}
									});
							helper.setOnClickListener(R.id.bp_home_layout2,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											BonusPointGoodsListActivity
													.actionActivity(mActivity);
										}
									});
							break;
						case R.layout.item_bp_shop_style4:
							// Each style-4 row gets a new inner grid adapter over its own items. A
							// tile is only made clickable, opening its URL in the web view, when
							// that URL is non-empty.
							helper.setAdapter(
									R.id.item_bp_shop_style4_gridView,
									new QuickAdapter<BpShopHomeResult.ShopHomeItem>(
											mActivity,
											R.layout.item_bp_style4_gridview_item,
											item.getItems()) {

										@Override
										protected void convert(
												BaseAdapterHelper helper2,
												final BpShopHomeResult.ShopHomeItem item2) {
											helper2.setImageUrl(
													R.id.gridView_im,
													item2.getImgUrl());
											helper2.setText(
													R.id.textView_tv,
													item2.getDes());
											if (!StringUtilLNP.isEmpty(item2
													.getUrl())) {
												helper2.getView()
														.setOnClickListener(
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View v) {
																		H5WebViewActivity
																				.actionActivity(
																						mActivity,
																						item2.getUrl());
																	}
																});
											}
										}
									});
							break;
						case R.layout.item_bp_shop_style5:
							// Style-5 rows nest a list of goods, and tapping a goods row opens its
							// detail screen by id. The nested list's height is set separately by
							// reFreshListViewHeight.
							helper.setAdapter(
									R.id.item_bp_shop_style5_listView,
									new QuickAdapter<BpShopHomeResult.ShopHomeItem>(
											mActivity,
											R.layout.item_bp_style5_listview_item,
											item.getItems()) {
										@Override
										protected void convert(
												BaseAdapterHelper helper2,
												final BpShopHomeResult.ShopHomeItem item2) {
											helper2.setImageUrl(
													R.id.gridView_im,
													item2.getImgUrl());
											helper2.setText(
													R.id.textView_tv,
													item2.getDes());
											helper2.getView()
													.setOnClickListener(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	BonusPointGoodsInfoActivity
																			.actionActivity(
																					mActivity,
																					item2.getId());
																}
															});
										}
									});
							break;
						default:
							break;
						}
					}
				});
		// 界面加载完毕，刷新高度
		WidgetUtilLNP.onGlobal(bp_home_listView, new GlobalCallBack() {
			@Override
			public void onGlobal() {
				reFreshListViewHeight();
			}
		});
	}

	@Override
	public void initListeners() {
		bp_home_type2_layout.setOnClickListener(this);
		bp_home_type3_layout.setOnClickListener(this);
		bp_home_listView.setOnRefreshListener(mOnRefreshListener);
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
		// The network fetch runs after init has already shown the cached data.
		getBpShopInfo();
	}

	private void getBpShopInfo() {
		lnpApi.getBpShopHome("", BpShopHomeResult.class, new BaseCallBack() {
			@Override
			public void onError(Exception ex, String errMsg) {
			}

			@Override
			public void onMsgComplete(Object result, String msg) {
				// The callback result is cast to a list of BpShopHomeResult, although only the
				// element class is passed to the request.
				List<BpShopHomeResult> data = (List<BpShopHomeResult>) result;
				String json = GsonUtil.toGson(data);
				String stored = pref.getTempBpHome();
				// Comparing the serialised response with the cached string skips redundant
				// redraws. If a refresh returns exactly what is cached, the list and cache are
				// left untouched. An empty serialisation is never cached.
				if (!StringUtilLNP.isEmpty(json) && !json.equals(stored)) {
					pref.setTempBpHome(json);
					adapter.replaceAll(data);
					reFreshListViewHeight();
				}
			}

			@Override
			public void onFinal() {
				super.onFinal();
				// The refresh indicator is ended here rather than in onMsgComplete, so it also
				// stops when the data was unchanged.
				if (bp_home_listView != null) {
					bp_home_listView.onRefreshComplete();
				}
			}
		});
	}

	// 下拉刷新时重新获取商城首页数据
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			// Only refresh type 1 triggers a reload; any other type does nothing here.
			if (bp_home_listView.getRefreshType() == 1) {
				getBpShopInfo();
			}
		};
	};

	/** 重新计算ListView的高度 */
	private void reFreshListViewHeight() {
		if (bp_home_listView == null) {
			return;
		}
		// getChildCount covers only the rows currently attached to the ListView, so style-5 rows
		// that are off screen at that moment are not resized by this pass.
		int count = bp_home_listView.getRefreshableView().getChildCount();
		// 90dp, converted to pixels for the current screen density, is passed to the sizing helper
		// with each inner list.
		int height = AppUtilLNP.dip2px(mActivity, 90);
		for (int i = 0; i < count; i++) {
			View listViewItem = bp_home_listView.getRefreshableView()
					.getChildAt(i).findViewById(R.id.item_bp_shop_style5_listView);
			// Rows of other styles have no such view, so findViewById returns null and they are
			// skipped.
			if (listViewItem != null && listViewItem instanceof ListView) {
				ListView listView = (ListView) listViewItem;

				// 调用方法并重新设置其高度
				WidgetUtilLNP.setListViewHeightBasedOnChildren(listView, height);
			}
		}

	}
}
