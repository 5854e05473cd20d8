/*
 * Shows the bonus-point items handed over from the cart, totals their count and points, picks a
 * delivery address and submits them as one bonus-point order. init reads the cart items from the
 * Intent, binds them to the list and writes the totals line. start then loads the address list,
 * and the default entry fills addressId and the address label. Picking an address in
 * AddressListActivity overwrites both through onActivityResult. Pressing pay builds the order from
 * datas and addressId. On success it removes those goods from the local cart, syncs the cart and
 * opens the bonus-point order list.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.AddressListActivity;
import com.raldetix.activity.BaseActivity;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.CartGoodsInfo;
import com.raldetix.bean.ShoppingCart;
import com.raldetix.bean.apiParamBean.CountOrderPriceParam;
import com.raldetix.bean.apiParamBean.GetBpOrderParam;
import com.raldetix.bean.apiParamBean.OrderBpSubmitParam;
import com.raldetix.bean.apiResultBean.CartDataResult;
import com.raldetix.bean.apiResultBean.CountOrderPriceResult;
import com.raldetix.bean.apiResultBean.ExchangeGiftResult;
import com.raldetix.bean.apiResultBean.QueryAddressListResult;
import com.raldetix.util.ShowToast;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the serialized ArrayList of cart items, which init reads back.
     */
    public static final String CART_DATA = "CART_DATA";
    /**
     * Without cart data, datas stays null, so the list is empty, both totals are 0 and pressing
     * pay does nothing.
     */
    public static void actionActivity(Activity mAct) {
        Intent it = new Intent(mAct, BonusPointOrderConfirmActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities
        // above it are cleared instead of a second copy being stacked.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAct.startActivity(it);
    }

    public static void actionActivity(Activity mAct, ArrayList<CartDataResult> cartData) {
        Intent it = new Intent(mAct, BonusPointOrderConfirmActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra(CART_DATA, cartData);
        mAct.startActivity(it);
    }

    @ViewInject(R.id.bp_order_confirm_listView)
    private PullToRefreshListView bp_order_confirm_listView;

    @ViewInject(R.id.buying_person_info_layout)
    private LinearLayout buying_person_info_layout;

    @ViewInject(R.id.no_address_lay)
    private TextView no_address_lay;

    @ViewInject(R.id.bp_corder_confirm_pay_tv)
    private TextView bp_corder_confirm_pay_tv;

    @ViewInject(R.id.bp_order_confirm_total_tv)
    private TextView bp_order_confirm_total_tv;

    private Activity mActivity;
    private ILNPApi lnpApi;

    /**
     * Items being ordered. They feed the adapter, both totals, the submit request and the
     * default-address check in getAddressList.
     */
    private List<CartDataResult> datas;

    private ShoppingCart mShoppingCart;
    /**
     * Stays null until a default address arrives or the user picks one. It is sent unchecked in
     * orderBpSubmit.
     */
    private String addressId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bp_corder_confirm_pay_tv:
                orderBpSubmit();
                break;

            case R.id.buying_person_info_layout:
                // Opens the address picker with 1, the request code that onActivityResult checks
                // before reading the chosen address.
                AddressListActivity.actionActivity(mActivity, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bp_order_confirm);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills the @ViewInject fields, which are null before this call and are used by the
        // adapter setup and totals below.
        x.view().inject(mActivity);
        lnpApi = new LNPApiImpl(mActivity);

        // Null when the screen was opened through the overload without cart data.
        datas = (ArrayList<CartDataResult>) getIntent().getSerializableExtra(CART_DATA);


        QuickAdapter adapter = new QuickAdapter<CartDataResult>(mActivity, R.layout.item_bp_order_detail, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, CartDataResult item) {
                helper.setText(R.id.bp_order_item_name_tv, item.getGoodsName());
                helper.setImageUrl(R.id.bp_order_item_im, item.getImgUrl());
                // Shows the per-unit points with the 积分 suffix. The quantity is shown on its own,
                // prefixed with "*".
                helper.setText(R.id.order_confirm_money_tv, item.getBp() + "积分");
                helper.setText(R.id.order_confirm_count_tv, "*" + item.getQty());
            }
        };
        bp_order_confirm_listView.getRefreshableView().setAdapter(adapter);

        // Two items, bp 50 × qty 2 and bp 30 × qty 1, give "共3件， 合计：130.0积分", because getTotalBp
        // returns a double.
        bp_order_confirm_total_tv.setText("共" + getTotalCount() + "件， 合计：" + getTotalBp() + "积分");

        mShoppingCart = ShoppingCart.getInstance(mActivity);

    }

    /**
     * Sums the quantities, returning 0 for a null or empty list.
     */
    private int getTotalCount() {
        int count = 0;
        if(datas == null || datas.size() == 0)
            return count;
        for (CartDataResult data: datas) {
            count += data.getQty();
        }
        return count;
    }

    /**
     * Sums bp × qty for each item. For example, 50×2 + 30×1 = 130.0, and a null or empty list
     * gives 0.
     */
    private double getTotalBp() {
        double money = 0;
        if(datas == null || datas.size() == 0)
            return money;
        for (CartDataResult data: datas) {
            money += data.getBp() * data.getQty();
        }
        return money;
    }

    @Override
    public void initListeners() {
        bp_corder_confirm_pay_tv.setOnClickListener(this);
        buying_person_info_layout.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void start() {
        // Asks for the first page (index 0) of at most 10 addresses and shows the loading
        // indicator.
        getAddressList(true, 0, 10);
    }

    private void countOrderPrice() {
        CountOrderPriceParam apiParam = new CountOrderPriceParam();
        lnpApi.countOrderPrice(apiParam, CountOrderPriceResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onError(Exception e, String errMsg) {

            }

            @Override
            public void onMsgComplete(Object obj, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }

    /**
     * With no items there is nothing to order, so the method returns before any request is built.
     */
    private void orderBpSubmit() {
        if (datas == null)
            return;
        OrderBpSubmitParam apiParam = new OrderBpSubmitParam();
        apiParam.setAddressId(addressId);
        // The order type is always sent as "1" from this screen.
        apiParam.setType("1");
        List<OrderBpSubmitParam.OrderBpSubmitItem> items = new ArrayList<>();
        for (CartDataResult data: datas) {
            // OrderBpSubmitItem is an inner class, so each item is created through the apiParam
            // instance it belongs to.
            OrderBpSubmitParam.OrderBpSubmitItem item = apiParam.new OrderBpSubmitItem();
            item.setId(data.getGoodsId());
            // Quantity is sent as a decimal string, for example 2 becomes "2".
            item.setCount(""+data.getQty());
            items.add(item);
        }
        apiParam.setItems(items);
        lnpApi.orderBpSubmit(apiParam, ExchangeGiftResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onError(Exception e, String errMsg) {
                alertToast(errMsg);
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
                //清除已下单成功的购物车
                mShoppingCart.clearShoppingCart(goodsToOrderGoods(datas));
                //同步购物车列表
                StaticActivity.syncShoppingCartByLocal(mActivity, 0, null);
                // Runs only after the local cart has been cleared and synced. This activity is not
                // finished here.
                BonusPointOrderListActivity.actionActivity(mActivity);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode ) {
                // The picker returns the address under "ADDRESS_INFO". A null model keeps the
                // address already shown.
                QueryAddressListResult model = (QueryAddressListResult) data.getSerializableExtra("ADDRESS_INFO");
                if (null != model) {
                    addressId = model.getId();
                    no_address_lay.setText(model.getAddress() + " " + model.getName());
                }

            }
        }
    }


    /**
     * showLoading only decides whether onStart shows the indicator. onFinal closes it in every
     * case.
     */
    private void getAddressList(final boolean showLoading, int index, int pageLimit) {
        GetBpOrderParam apiParam = new GetBpOrderParam();
        apiParam.setIndex(index);
        apiParam.setOffset(pageLimit);
        lnpApi.queryAddressList(apiParam, QueryAddressListResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();

                if (showLoading) {
                    showLoading();
                }
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {

                List<QueryAddressListResult> addressList = (ArrayList<QueryAddressListResult>) obj;
                // The default address is applied only when there are items to order. Otherwise the
                // address label and addressId stay untouched.
                if(datas != null && datas.size() != 0) {
                    for (QueryAddressListResult date: addressList) {
                        // Every entry marked "1" overwrites addressId and the label, so if several
                        // are marked, the last one in the list wins.
                        if (date.getIsDefault().equals("1")) {
                            addressId = date.getId();
                            no_address_lay.setText(date.getAddress() + " " + date.getName());
                        }
                    }

                }

            }


            @Override
            public void onError(Exception e, String errMsg) {
                ShowToast.showToast(mActivity, errMsg);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }

    /**
     * Copies goodsId, price, qty and bp from each ordered item into CartGoodsInfo, which is the
     * form clearShoppingCart takes to remove them from the local cart.
     */
    private List<CartGoodsInfo> goodsToOrderGoods(List<CartDataResult> cartDataResultList) {
        List < CartGoodsInfo > orderPlacedGoodsList = new ArrayList<>();
        for ( CartDataResult cartData : cartDataResultList ) {
            CartGoodsInfo goodsInfo = new CartGoodsInfo();
            goodsInfo.setGoodsId( cartData.getGoodsId() );
            goodsInfo.setPrice( cartData.getPrice() );
            goodsInfo.setQty( cartData.getQty() );
            goodsInfo.setBp(cartData.getBp());
            orderPlacedGoodsList.add( goodsInfo );
        }
        return orderPlacedGoodsList;
    }

}
