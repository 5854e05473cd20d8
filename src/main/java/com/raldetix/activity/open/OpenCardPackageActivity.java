/*
 * Lists the stored cards from the CardPackageLNT singleton in a ListView. Each row shows the
 * number, balance and card art, plus recharge and "more" buttons. Recharge first queries card info
 * through OpenHelperUtil with openFactoryImpl and opens OpenRechargeActivity only on success.
 * Failure code 10201 posts an OpenCardEvent on the EventBus, and other failures show a toast. The
 * add row opens OpenCityActivity to start adding a card.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardArtInfoListBean;
import com.evvonix.rechargelibrary.impl.OpenAction;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCardPackageActivity extends BaseOpenActivity implements View.OnClickListener {

    @ViewInject(R.id.open_card_package_listView)
    ListView open_card_package_listView;
    @ViewInject(R.id.open_card_add_linearlayout)
    View open_card_add_linearlayout;

    Activity mActivity;
    CardPackageLNT cardPackageLNT;
    /**
     * Binds motCardLNTList to the list rows through convert.
     */
    BaseQuickAdapter adapter;
    @Override
    public void onClick(View v) {
        // Only the add row uses this listener. Row buttons get their own listeners in convert.
        switch (v.getId()){
            case R.id.open_card_add_linearlayout:
                OpenCityActivity.actionActivity(mActivity);
                break;

        }
    }

    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCardPackageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_card_package);
    }

    ILNTApi ilntApi;
    List<MotCardLNT> motCardLNTList;
    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);
        ilntApi = new LNTApiImpl(mActivity);
        cardPackageLNT = CardPackageLNT.getInstance(mActivity);
        // The card list is read once here and handed to the adapter.
        motCardLNTList = cardPackageLNT.getMotCardLNTlist();
        // convert runs for each row bound from the list and wires that row's buttons to the row's
        // own item.
        adapter = new QuickAdapter<MotCardLNT>(mActivity, R.layout.item_open_have_card_index, motCardLNTList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MotCardLNT item) {
                helper.setText(R.id.open_card_lnt_cardNo_tv, "卡号：" + item.getCardNum());
                helper.setText(R.id.open_card_lnt_cardBalance_tv, "余额：¥" + item.getBalance());
                // Card art is looked up by card number on every bind. A missing bean or an empty
                // image URL falls back to the built-in background drawable.
                CardArtInfoListBean cardArtInfoListBean = OpenHelperUtil.openGetCardArt(mActivity, item.getCardNum());
                if (null == cardArtInfoListBean || StringUtilLNT.isEmpty(cardArtInfoListBean.cardArtImageUrl)){
                    ImageView imageView = (ImageView) helper.getView(R.id.open_card_banner_iv);
                    imageView.setBackgroundResource(R.mipmap.icon_open_card_have_card_background);
                } else {
                    helper.setImageBlackGround(R.id.open_card_banner_iv, cardArtInfoListBean.cardArtImageUrl);
                }
                // 404 型号的卡不显示充值按钮
                if (null != item.getModel()){
                    // The else branch sets the button back to visible explicitly. A null model
                    // leaves its visibility untouched.
                    if (item.getModel().equals("404")){
                        helper.setVisible(R.id.open_card_lnt_recharge_btn, false);
                    } else {
                        helper.setVisible(R.id.open_card_lnt_recharge_btn, true);
                    }
                }
                // Balance is queried before recharging, and OpenRechargeActivity opens only from
                // onFinish.
                helper.setOnClickListener(R.id.open_card_lnt_recharge_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenHelperUtil.openQueryCardInfo(mActivity, openFactoryImpl, item, new OpenAction() {
                            @Override
                            public void onFinish(String s) {
                                OpenRechargeActivity.actionActivity(mActivity, item);
                            }

                            @Override
                            public void onFail(String failCode) {
                                // "10201" is passed on as an OpenCardEvent for whoever subscribes
                                // to EventBus. Any other code only shows the balance-query failure
                                // toast.
                                if (failCode.equals("10201")){
                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                } else{
                                    // The toast is posted to mHandler 50 ms later instead of being
                                    // shown directly in the callback.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(mActivity, "查询余额失败");
                                        }
                                    }, 50);
                                }
                            }
                        });
                    }
                });
                // Opens the card menu for this row's card, which enables its refund, art and
                // record entries.
                helper.setOnClickListener(R.id.open_card_lnt_more_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenCardMoreActivity.actionActivity(mActivity, item);
                    }
                });
            }
        };
        open_card_package_listView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        open_card_add_linearlayout.setOnClickListener(this);
    }

    @Override
    public void start() {

    }
}
