/*
 * Shows the logged-in user's points-shop cart as a list with a select box, plus and minus buttons
 * per item, a select-all box, and a footer with the selected points total. The ShoppingCart
 * singleton holds quantities and selection, while shopCartDatas holds the row data, first read
 * from the per-user cart cached in AppPreferences. A pull-to-refresh uploads the local cart, then
 * reloads the server cart, which is pushed into ShoppingCart and the cache before the list is
 * redrawn. Every row change posts a ShopCartCountEvent that this activity also receives, so the
 * footer is recomputed through EventBus. The registration in init is paired with the unregister in
 * onDestroy.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.CartGoodsInfo;
import com.raldetix.bean.ShoppingCart;
import com.raldetix.bean.apiParamBean.SyncCartParam;
import com.raldetix.bean.apiResultBean.CartDataResult;
import com.raldetix.bean.apiResultBean.SyncCartResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.GsonUtil;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 购物车
 * 
 */
public class BonusPointShopCartActivity extends BaseActivity implements
		View.OnClickListener {
	private ILNPApi lntApi;
	private Activity mActivity;
	private PullToRefreshListView mListView;
	/**
	 * Shared cart state; the counts, selection flags and point totals shown here are all read from
	 * it by goods id.
	 */
	private ShoppingCart mShoppingCart;
	private BaseQuickAdapter adapter;
	private GlobalVal gv;
	@ViewInject(R.id.shop_cart_confirm_layout)
	private RelativeLayout shop_cart_confirm_layout;
	@ViewInject(R.id.shop_cart_check_box)
	private CheckBox shop_cart_check_box;
	@ViewInject(R.id.shop_cart_total_tv)
	private TextView shop_cart_total_tv;

	/**
	 * Rows backing the adapter. It can be null when nothing parses from the cache, which
	 * getShopGoodsIdList and getChooseItem both tolerate.
	 */
	private ArrayList<CartDataResult> shopCartDatas;
	private AppPreferences pref;

	/**
	 * 外部调用入口
	 */
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, BonusPointShopCartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认点击事件
		case R.id.shop_cart_confirm_layout:
			// Only goods ticked in ShoppingCart go on to order confirmation; an empty selection
			// shows a toast instead.
			ArrayList<CartDataResult> gs = getChooseItem();
			if (gs == null || gs.size() == 0) {
				alertToast("请添加购买商品");
			} else {
				// 跳转到确认订单界面
				BonusPointOrderConfirmActivity.actionActivity(mActivity, gs);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_shopcart);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);
		lntApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);
		mListView = (PullToRefreshListView) findViewById(R.id.bp_shopcart_listView);
		mShoppingCart = ShoppingCart.getInstance(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		// Registers the onEventUI handlers below; onDestroy unregisters them so the bus stops
		// calling this activity after it is finished.
		EventBus.getInstatnce().register(this);
	}

	@Override
	public void initListeners() {
		shop_cart_confirm_layout.setOnClickListener(this);
		mListView.setOnRefreshListener(mOnRefreshListener);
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
		// Startup uses only the cached cart; the server is contacted only on pull-to-refresh.
		SyncCart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	/***
	 * 获取购物车数据接口
	 */
	private void getShopCartData() {
		lntApi.getShopCartData("", CartDataResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onMsgComplete(Object result, String msg) {
				// The server list replaces the rows, is merged into ShoppingCart and is stored as
				// the new per-user cache before the redraw, so a later SyncCart reads the same
				// data.
				ArrayList<CartDataResult> data = (ArrayList<CartDataResult>) result;
				shopCartDatas = data;
				// 数据同步
				mShoppingCart.syncShoppingCartByWeb(shopCartDatas);
				pref.setLoginShoppingCart(gv.getUserId(),
						GsonUtil.toGson(shopCartDatas));
				setShopCartList();
			}

			@Override
			public void onError(Exception ex, String errMsg) {
				alertToast(errMsg);
			}

			@Override
			public void onFinal() {
				// Ends the refresh indicator started by the pull gesture and hides the loading
				// view shown in onStart.
				super.onFinal();
				if (mListView != null) {
					mListView.onRefreshComplete();
				}
				closeLoading();
			}
		});
	}

	/***
	 * 同步本地购物信息到网上
	 */
	public void syncShoppingCartByLocal(Context context) {
		// The upload is built from the shared cart, so it carries the local quantities, including
		// changes made with the plus and minus buttons. Quantity, price and points are sent as
		// strings: a qty of 3 becomes "3".
		ShoppingCart m = ShoppingCart.getInstance(context);
		SyncCartParam syncCartParam = new SyncCartParam();
		List<SyncCartParam.SyncCartItem> items = new ArrayList<SyncCartParam.SyncCartItem>();
		for (CartGoodsInfo bean : m.getCartGoodsInfolist()) {
			SyncCartParam.SyncCartItem item = syncCartParam.new SyncCartItem();
			item.setGoodsId(bean.getGoodsId());
			item.setQty(bean.getQty() + "");
			item.setPrice(bean.getPrice() + "");
			item.setBp(bean.getBp() + "");
			items.add(item);
		}
		syncCartParam.setItems(items);
		lntApi.syncCart(syncCartParam, SyncCartResult.class,
				new BaseCallBack() {
					@Override
					public void onError(Exception ex, String errMsg) {
						// On failure only the refresh indicator is stopped; no reload or message
						// follows.
						if (mListView != null)
							mListView.onRefreshComplete();
					}

					@Override
					public void onMsgComplete(Object result, String msg) {
						// After the upload succeeds, the server's version of the cart is fetched,
						// and that request's onFinal ends the refresh.
						getShopCartData();
					}
				});
	}

	/***
	 * 从本地加载数据数据设置展示
	 */
	private void SyncCart() {
		// Reads the cart cached under the current user id; the result may be null, which the
		// helpers below accept.
		shopCartDatas = GsonUtil.fromGson(
				pref.getLoginShoppingCart(gv.getUserId()),
				new TypeToken<List<CartDataResult>>() {
				}.getType());

		setShopCartList();
		refreshCheckText();

	}

	/**
	 * 处理商品列表界面展示
	 */
	private void setShopCartList() {
		// The adapter is built once; later calls just swap in the current rows.
		if (adapter != null) {
			adapter.replaceAll(shopCartDatas);
			return;
		}
		mListView.getRefreshableView().setAdapter(
				adapter = new QuickAdapter<CartDataResult>(mActivity,
						R.layout.item_bp_shop_cart, shopCartDatas) {
					@Override
					protected void convert(final BaseAdapterHelper helper,
							final CartDataResult item) {
						helper.setText(R.id.shopcart_detail_name_textView,
								item.getGoodsName());
						helper.setImageUrl(R.id.shopcart_detail_iv,
								item.getImgUrl());
						helper.setText(R.id.shopcart_detail_price_textView,
								"积分:" + item.getBp());
						// The displayed count comes from ShoppingCart, not from the row object.
						helper.setText(R.id.shopcart_count_textView, ""
								+ mShoppingCart.getGoodsCount(item.getGoodsId()));

						CheckBox cb = (CheckBox) helper.getView(R.id.shopcart_detail_checkbox);
						// The listener is removed before setChecked because rows are recycled.
						// Otherwise, setting the box for this item would fire the previous item's
						// listener and change that item's selection.
						cb.setOnCheckedChangeListener(null);
						cb.setChecked(mShoppingCart.goodsIsCale(item.getGoodsId()));
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Rewrites the item in ShoppingCart with its current count and the
								// new selection flag. The redraw and the posted event then refresh
								// the rows and, through onEventUI, the footer total.
								CartGoodsInfo p = new CartGoodsInfo();
								p.setGoodsId(item.getGoodsId());
								p.setQty(mShoppingCart.getGoodsCount(item.getGoodsId()));
								p.setPrice(item.getPrice());
								p.setBp(item.getBp());
								p.setIsCalc(isChecked);
								mShoppingCart.setGoods(p);
								if (adapter != null) {
									adapter.replaceAll(shopCartDatas);
									// 刷新购物车的数量
									EventBus.getInstatnce().post(
											new Event.ShopCartCountEvent());
								}
							}
						});

						// 增加
						helper.setOnClickListener(
								R.id.shopcart_detail_add_button,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CartGoodsInfo p = new CartGoodsInfo();
										p.setGoodsId(item.getGoodsId());
										p.setQty(mShoppingCart.getGoodsCount(item.getGoodsId()));
										p.setPrice(item.getPrice());
										p.setBp(item.getBp());
										// Adds one to the shared count, writes it to both the row
										// data and ShoppingCart, and marks the item selected: a
										// count of 2 becomes 3 and the item counts toward the
										// total.
										int add = p.getQty() + 1;
										shopCartDatas.get(helper.getPosition())
												.setQty(add);
										p.setQty(add);
										p.setIsCalc(true);
										mShoppingCart.setGoods(p);
										if (adapter != null) {
											adapter.replaceAll(shopCartDatas);
											// 刷新购物车的数量
											EventBus.getInstatnce().post(
													new Event.ShopCartCountEvent());
										}
									}
								});
						// 减少（最小减少到0）
						helper.setOnClickListener(
								R.id.shopcart_detail_minus_button,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CartGoodsInfo p = new CartGoodsInfo();
										p.setGoodsId(item.getGoodsId());
										p.setQty(mShoppingCart.getGoodsCount(item.getGoodsId()));
										p.setPrice(item.getPrice());
										p.setBp(item.getBp());
										// Clamped at zero: a count of 1 gives 0, and a count of 0
										// stays 0. The item is marked selected either way.
										int minus = p.getQty() - 1 < 0 ? 0
												: p.getQty() - 1;
										shopCartDatas.get(helper.getPosition())
												.setQty(minus);
										p.setQty(minus);
										p.setIsCalc(true);
										mShoppingCart.setGoods(p);
										if (adapter != null) {
											adapter.replaceAll(shopCartDatas);
											// 刷新购物车的数量
											EventBus.getInstatnce().post(
													new Event.ShopCartCountEvent());
										}
									}
								});

					}
				});
	}

	/***
	 * 重新加载购物车数据 ---- 供EventBus调用
	 */
	public void onEventUI(Event.UpdateCartDataEvent event) {
		// Reloads from the per-user cache, not the server, and recomputes the footer.
		SyncCart();
	}

	/*****
	 * 刷新购物车底部UI ---- 供EventBus调用
	 **********/
	public void onEventUI(Event.ShopCartCountEvent event) {
		// Posted after every row change and select-all change, so the select-all box and the total
		// follow each edit.
		refreshCheckText();
	}

	/*****
	 * 获取购物车的商品id列表
	 **********/
	private List<String> getShopGoodsIdList(List<CartDataResult> list) {
		List<String> ids = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (CartDataResult b : list) {
				ids.add(b.getGoodsId());
			}
		}
		return ids;
	}

	/**
	 * 刷新底部文字的UI
	 */
	private void refreshCheckText() {
		// The listener is detached before setChecked, so showing the current state does not run
		// setGoodsListIsCale and overwrite every item's selection.
		shop_cart_check_box.setOnCheckedChangeListener(null);
		// idList is captured now, so toggling select-all applies to the goods that were in the
		// list at this refresh.
		final List<String> idList = getShopGoodsIdList(shopCartDatas);
		shop_cart_check_box.setChecked(mShoppingCart.goodsListIsCale(idList));
		shop_cart_check_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mShoppingCart.setGoodsListIsCale(idList, isChecked);
						if (adapter != null) {
							adapter.replaceAll(shopCartDatas);
						}
						// 刷新购物车的数量
						EventBus.getInstatnce().post(
								new Event.ShopCartCountEvent());
					}
				});
		StringBuilder sb = new StringBuilder();
		sb.append("积分：");
		// The total is taken from ShoppingCart for these ids only.
		sb.append(mShoppingCart.getCheckBp(idList));
		shop_cart_total_tv.setText(sb.toString());
	}

	/**
	 * 返回复选的商品列表
	 */
	private ArrayList<CartDataResult> getChooseItem() {
		ArrayList<CartDataResult> listdata = new ArrayList<CartDataResult>();
		if (shopCartDatas == null) {
			return listdata;
		}
		for (CartDataResult b : shopCartDatas) {
			// Keeps cart order and includes only goods that ShoppingCart marks as selected.
			if (mShoppingCart.goodsIsCale(b.getGoodsId())) {
				listdata.add(b);
			}
		}
		return listdata;
	}

	// 下拉刷新时先同步本地购物车再重新获取
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			// Only refresh type 1 starts the upload-then-reload chain.
			if (mListView != null && mListView.getRefreshType() == 1) {
				syncShoppingCartByLocal(mActivity);
			}

		};
	};
}
