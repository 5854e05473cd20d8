/*
 * Shows the details of one points-priced goods item, whose id arrives in the "ID" extra, and
 * offers either a direct exchange or adding the item to the cart, depending on its style. start
 * loads the item by id. The success callback fills in the name, date range, claimed count, HTML
 * description, points price and first image, then wires up the order button. Style "2" goods show
 * the cart entry and open a bottom popup, where the chosen quantity is written to the shared
 * ShoppingCart and synced to the server. Any other style exchanges at once and then opens the
 * ticket list. The loaded item is kept in the data field, which the popup and quantity helpers
 * read.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.ShoppingCart;
import com.raldetix.bean.apiParamBean.ExchangeGoodsParam;
import com.raldetix.bean.apiParamBean.OrderBpSubmitParam;
import com.raldetix.bean.apiParamBean.SyncCartParam;
import com.raldetix.bean.apiParamBean.UnbindUserCardParam;
import com.raldetix.bean.apiResultBean.CartDataResult;
import com.raldetix.bean.apiResultBean.ExchangeGiftResult;
import com.raldetix.bean.apiResultBean.GetGoodsInfoResult;
import com.raldetix.bean.apiResultBean.SyncCartResult;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointGoodsInfoActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	private ILNPApi lnpApi;
	/**
	 * Shared cart instance. The popup writes quantities into it, and refreshQtyText reads the
	 * stored count back.
	 */
	private ShoppingCart mShoppingCart;
	@ViewInject(R.id.bp_goodsinfo_shopcart)
	private View bp_goodsinfo_shopcart;

	@ViewInject(R.id.bp_goodsinfo_layout)
	private LinearLayout bp_goodsinfo_layout;

	@ViewInject(R.id.bp_goodsinfo_rootview)
	private View bp_goodsinfo_rootview;

	@ViewInject(R.id.goodsInfo_name_tv)
	private TextView goodsInfo_name_tv;
	@ViewInject(R.id.goodsInfo_sub_des_tv)
	private TextView goodsInfo_sub_des_tv;
	@ViewInject(R.id.goodsinfo_date_tv)
	private TextView goodsinfo_date_tv;
	@ViewInject(R.id.goodsinfo_count_tv)
	private TextView goodsinfo_count_tv;
	@ViewInject(R.id.goodsinfo_des_tv)
	private TextView goodsinfo_des_tv;
	@ViewInject(R.id.goodsinfo_price_tv)
	private TextView goodsinfo_price_tv;
	@ViewInject(R.id.goodsinfo_im)
	private ImageView goodsinfo_im;
	@ViewInject(R.id.icon_addtocart_im)
	private ImageView icon_addtocart_im;
	@ViewInject(R.id.icon_shoppingcart_im)
	private ImageView icon_shoppingcart_im;

	@ViewInject(R.id.goodsinfo_generateOrder)
	private TextView goodsinfo_generateOrder;

	/**
	 * Goods id from the "ID" extra. It is null when the screen was started through the overload
	 * that takes no id.
	 */
	private String id;
	/**
	 * Popup content view, inflated once and reused each time the popup opens. Each opening re-sets
	 * its listeners and its quantity text.
	 */
	private View popwindow;
	/**
	 * Goods details from the last successful load, null until then, which showShopCartView checks.
	 */
	private GetGoodsInfoResult data;
	/**
	 * Set to true by every button press inside the popup.
	 */
	private boolean isShopCartChange = false;

	/**
	 * Starts the screen without an "ID" extra, so id stays null for the lookup.
	 */
	public static void actionActivity(Activity activity) {

		Intent intent = new Intent(activity, BonusPointGoodsInfoActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);

	}

	public static void actionActivity(Activity activity, String id) {

		Intent intent = new Intent(activity, BonusPointGoodsInfoActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("ID", id);

		activity.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bp_goodsinfo_layout:
			break;
		// Reachable only for style "2" goods, because only that branch attaches this listener to
		// the cart view.
		case R.id.bp_goodsinfo_shopcart:
			BonusPointShopCartActivity.actionActivity(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_goodsinfo);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);
		lnpApi = new LNPApiImpl(mActivity);
		id = getIntent().getStringExtra("ID");
		mShoppingCart = ShoppingCart.getInstance(mActivity);
	}

	@Override
	public void initListeners() {
		bp_goodsinfo_layout.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start() {
		getGoodsInfo();
	}

	/**
	 * 根据id查询商品信息
	 */
	private void getGoodsInfo() {
		// The id-only parameter bean carries the goods id for this lookup.
		UnbindUserCardParam unbindUserCardParam = new UnbindUserCardParam();
		unbindUserCardParam.setId(id);
		lnpApi.getGoodsInfoById(unbindUserCardParam, GetGoodsInfoResult.class, new BaseCallBack() {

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
				BonusPointGoodsInfoActivity.this.data = (GetGoodsInfoResult) data;
				String style = BonusPointGoodsInfoActivity.this.data.getStyle();// 是否是可以添加购物车的商品
				// “兑换类型， 1：兑换券，2：实物”
				goodsInfo_name_tv.setText(BonusPointGoodsInfoActivity.this.data.getName());
				goodsInfo_sub_des_tv.setText(BonusPointGoodsInfoActivity.this.data.getSubDes());
				goodsinfo_date_tv
						.setText("有效期：" + BonusPointGoodsInfoActivity.this.data.getStartDate() + "-"+BonusPointGoodsInfoActivity.this.data.getEndDate());
				goodsinfo_count_tv.setText("已领" + BonusPointGoodsInfoActivity.this.data.getCount());
				if (!StringUtilLNP.isEmpty(BonusPointGoodsInfoActivity.this.data.getDes())) {
					// The description text is rendered as HTML markup.
					goodsinfo_des_tv.setText(Html.fromHtml(BonusPointGoodsInfoActivity.this.data.getDes()));
				}
				goodsinfo_price_tv.setText(BonusPointGoodsInfoActivity.this.data.getBp() + "积分换取");
				// Only the first image URL is displayed, and only when the list is non-empty.
				if (BonusPointGoodsInfoActivity.this.data.getUrls() != null
						&& BonusPointGoodsInfoActivity.this.data.getUrls().size() > 0) {
					x.image().bind(goodsinfo_im, BonusPointGoodsInfoActivity.this.data.getUrls().get(0));
				}

				// 根据实物与兑换券的区别，修改功能
				if (style.equals("2")) {
					// 购物车商品
					bp_goodsinfo_shopcart.setVisibility(View.VISIBLE);
					// Physical goods: both cart icons appear, and the order button opens the
					// quantity popup instead of ordering.
					icon_addtocart_im.setVisibility(View.VISIBLE);
					icon_shoppingcart_im.setVisibility(View.VISIBLE);
					bp_goodsinfo_shopcart.setOnClickListener(BonusPointGoodsInfoActivity.this);
					goodsinfo_generateOrder.setText("加入购物车");
					goodsinfo_generateOrder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showShopCartView();
						}
					});
				} else {
					// 购物券商品
					bp_goodsinfo_shopcart.setVisibility(View.GONE);
					// Any other style, including "1": the cart icons are hidden and the button
					// exchanges the loaded goods id directly.
					icon_addtocart_im.setVisibility(View.GONE);
					icon_shoppingcart_im.setVisibility(View.GONE);
					goodsinfo_generateOrder.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							generateOrder(BonusPointGoodsInfoActivity.this.data.getId());
						}
					});
				}
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * 兑换
	 */
	private void generateOrder(String id) {
		ExchangeGoodsParam param = new ExchangeGoodsParam();
		param.setId(id);
		param.setType("1");
		// The result body is not read. A successful response only shows the toast and opens
		// BonusPointMyTicketActivity.
		lnpApi.exchangeGoods(param, ExchangeGiftResult.class, new BaseCallBack() {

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
				alertToast("兑换成功");
				// 兑换成功后直接跳转我的券
				BonusPointMyTicketActivity.actionActivity(mActivity);
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * 券兑换接口
	 */
	private void orderBpSubmit(String goodsId) {
		// Builds a one-item order with address id "1", type "1" and count "5". From the response,
		// only the order id getter is called.
		OrderBpSubmitParam mOrderBpSubmitParam = new OrderBpSubmitParam();
		mOrderBpSubmitParam.setAddressId("1");// 地址
		mOrderBpSubmitParam.setType("1");// 兑换方式
		List<OrderBpSubmitParam.OrderBpSubmitItem> items = new ArrayList<OrderBpSubmitParam.OrderBpSubmitItem>();
		OrderBpSubmitParam.OrderBpSubmitItem mOrderBpSubmitItem = mOrderBpSubmitParam.new OrderBpSubmitItem();
		mOrderBpSubmitItem.setId(goodsId);
		mOrderBpSubmitItem.setCount("5");// num
		items.add(mOrderBpSubmitItem);
		mOrderBpSubmitParam.setItems(items);
		lnpApi.orderBpSubmit(mOrderBpSubmitParam, ExchangeGiftResult.class, new BaseCallBack() {

			@Override
			public void onMsgComplete(Object data, String msg) {
				ExchangeGiftResult mExchangeGiftResult = (ExchangeGiftResult) data;
				mExchangeGiftResult.getOrderId();// 订单ID
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * 另一种添加到购物车的方式
	 * 
	 * @param goodsId
	 * @param bp
	 */
	private void addGoodsToShopCart(String goodsId, double bp) {
		// Records the item in the local cart with count 1, money price 0 and points bp, then sends
		// a one-item sync request built from the strings set below.
		ShoppingCart.getInstance(mActivity).setGoodsCount(goodsId, 1, 0, bp);
		SyncCartParam mSyncCartParam = new SyncCartParam();
		List<SyncCartParam.SyncCartItem> items = new ArrayList<SyncCartParam.SyncCartItem>();
		SyncCartParam.SyncCartItem item = mSyncCartParam.new SyncCartItem();
		item.setGoodsId(goodsId);
		item.setQty("5");// 个数
		item.setPrice("0");// 金钱
		// Concatenation formats the double, so a bp of 50 is sent as "50.0".
		item.setBp(bp + "");
		items.add(item);
		mSyncCartParam.setItems(items);
		lnpApi.syncCart(mSyncCartParam, SyncCartResult.class, new BaseCallBack() {

			@Override
			public void onMsgComplete(Object data, String msg) {
				// The response is cast to a list, and the toast appears only when it holds at
				// least one entry.
				List<SyncCartResult> list = (ArrayList<SyncCartResult>) data;
				if (list != null && list.size() > 0) {
					alertToast("添加购物车成功");
				}
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * 获取购物车信息
	 */
	private void getShopCartByNet() {
		// Passes an empty string as the request argument. As above, the toast appears only for a
		// non-empty list.
		lnpApi.getShopCartData("", CartDataResult.class, new BaseCallBack() {

			@Override
			public void onMsgComplete(Object data, String msg) {
				List<CartDataResult> list = (ArrayList<CartDataResult>) data;
				if (list != null && list.size() > 0) {
					alertToast("获取购物车成功");
				}
			}

			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * 添加到购物车
	 */
	private void showShopCartView() {
		// The popup needs loaded goods for its id, image and price, so nothing opens before the
		// detail request succeeds.
		if (data==null) {
			return;
		}
		if (popwindow == null) {
			// Inflated without a parent so it can serve as the popup's content. It is kept for
			// later openings.
			popwindow = getLayoutInflater().inflate(R.layout.popwindow_goods, null);
		}
		// Full screen width with a fixed height of 600 pixels.
		final PopupWindow window = new PopupWindow(popwindow, mScreenWidth, 600);

		window.setAnimationStyle(R.style.pop_window_anim);
		// Being focusable lets the quantity EditText take keyboard input, and outside touches
		// dismiss the popup.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.update();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set on the line above, so only ADJUST_RESIZE stays in
		// effect.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the bottom edge of the activity's content view.
		window.showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

		ImageView bp_order_item_im = (ImageView) popwindow.findViewById(R.id.bp_order_item_im);
		TextView bp_order_item_name_tv = (TextView) popwindow.findViewById(R.id.bp_order_item_name_tv);
		TextView bp_order_money_tv = (TextView) popwindow.findViewById(R.id.bp_order_money_tv);
		// The image, name and points text are filled in only when the item has at least one image
		// URL.
		if (data!=null&&data.getUrls() != null && data.getUrls().size() > 0) {
			x.image().bind(bp_order_item_im, data.getUrls().get(0));
			bp_order_item_name_tv.setText(data.getName());
			bp_order_money_tv.setText(data.getBp() + "积分");
		}
		final Button minus_goods_button = (Button) popwindow.findViewById(R.id.minus_goods_button);
		final Button add_goods_button = (Button) popwindow.findViewById(R.id.add_goods_button);
		View goods_cart_confirm = popwindow.findViewById(R.id.goods_cart_confirm);
		final EditText goods_cart_qty_text = (EditText) popwindow.findViewById(R.id.goods_cart_qty_text);
		// The field starts at the count already stored in the cart for this goods id.
		refreshQtyText(goods_cart_qty_text);
		minus_goods_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShopCartChange = true;
				int current = StringUtilLNP.getIntValueOf(goods_cart_qty_text.getText().toString());
				current = current - 1;
				// Decrements the count and clamps it at 0, so pressing minus at 0 leaves 0.
				current = current < 0 ? 0 : current;
				String qtyText = "" + current;
				goods_cart_qty_text.setText(qtyText);
				// Moves the cursor to the end of the new number.
				goods_cart_qty_text.setSelection(qtyText.length());
			}
		});
		add_goods_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShopCartChange = true;
				int current = StringUtilLNP.getIntValueOf(goods_cart_qty_text.getText().toString());
				current = current + 1;
				// Increments the count and caps it at 999, so pressing plus at 999 leaves 999.
				current = current > 999 ? 999 : current;
				String qtyText = "" + current;
				goods_cart_qty_text.setText(qtyText);
				goods_cart_qty_text.setSelection(qtyText.length());
			}
		});
		goods_cart_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShopCartChange = true;
				// Confirm stores the typed quantity, the money price parsed as a double and the
				// points parsed as an int in the local cart.
				mShoppingCart.setGoodsCount(data.getId(), StringUtilLNP.getIntValueOf(goods_cart_qty_text.getText().toString()),
						StringUtilLNP.getDoubleValueOf(data.getPrice()), StringUtilLNP.getIntValueOf(data.getBp()));
				// Then pushes the local cart to the server. The popup closes only on success, so a
				// failure leaves it open to retry.
				StaticActivity.syncShoppingCartByLocal(mActivity, 2, new OnLoadFinishListener() {

					@Override
					public void onSuccess() {
						alertToast("添加购物车成功");
						window.dismiss();
					}

					@Override
					public void onFail() {
						alertToast("添加购物车失败，请重试");
					}
				});
			}
		});
		final WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the activity to half opacity while the popup is shown. The dismiss listener below
		// restores full opacity.
		wl.alpha = 0.5f;
		getWindow().setAttributes(wl);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1f;
				getWindow().setAttributes(wl);
			}
		});
	}

	private void refreshQtyText(final EditText goods_cart_qty_text) {
		if (goods_cart_qty_text != null) {
			// Reads data.getId(), so it relies on showShopCartView's null check having already
			// passed.
			goods_cart_qty_text.setText(mShoppingCart.getGoodsCount(data.getId()) + "");
		}
	}
}
