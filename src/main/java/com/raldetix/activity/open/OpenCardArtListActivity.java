/*
 * Shows the card art designs available for one card and lets the user switch to one. start
 * requests page 1 with ten items, and the reply replaces the adapter's contents. Each row's change
 * button opens a confirmation dialog. Its positive choice sends setCardArtInfo, and when the reply
 * arrives the chosen design is saved as JSON in AppPreferencesLNT under the card number. Both
 * requests need the MotCardLNT passed in the launch intent; without it nothing is requested and
 * the list stays empty.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.util.ListUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetCardArtInfoListParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.SetCardArtInfoParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardArtInfoListBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetCardArtInfoListResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.SetCardArtInfoResult;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCardArtListActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    @ViewInject(R.id.open_card_art_listView)
    ListView open_card_art_listView;

    ILNTApi ilntApi;//接口对象

    BaseQuickAdapter adapter;
    /**
     * Backing list for the adapter. A full load swaps this reference for the server's list, so it
     * is not always the list the adapter was built with.
     */
    List<CardArtInfoListBean> cardArtInfoList;

    CardPackageLNT cardPackageLNT;
    MotCardLNT motCardLNT;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenCardArtListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Passes the card as a Serializable extra under MOT_CARD_LNT, which init reads back. The
     * no-argument overload leaves it null.
     */
    public static void actionActivity(Activity activity, MotCardLNT motCardLNT) {
        Intent intent = new Intent(activity, OpenCardArtListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOT_CARD_LNT", motCardLNT);
        activity.startActivity(intent);
    }

    @Override
    public void start() {
        // This is the loader's only caller, so every load is a first full load (not load-more) of
        // page 1 with size 10.
        getCardArtInfoList(true, false, 1, 10);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_card_art);
    }

    @Override
    public void init() {
        mActivity = this;
        // Injection must come before setAdapter below, which uses the injected ListView.
        x.view().inject(mActivity);

        ilntApi = new LNTApiImpl(mActivity);

        // Null when the screen is started through the no-argument actionActivity;
        // getCardArtInfoList then returns without sending a request.
        motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOT_CARD_LNT");

        cardArtInfoList = new ArrayList<>();
        // The adapter is created over the still-empty list and is also kept in the adapter field
        // for later replaceAll calls.
        open_card_art_listView.setAdapter(adapter = new QuickAdapter<CardArtInfoListBean>(mActivity, R.layout.item_open_card_art, cardArtInfoList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CardArtInfoListBean item) {
                helper.setText(R.id.open_card_art_series_name_tv, item.cardArtConfigName);
                helper.setImageUrl(R.id.open_card_art_img_iv, item.cardArtImageUrl);
                // The row's item is captured as final, so the click opens the dialog for that
                // exact design.
                helper.setOnClickListener(R.id.open_card_art_change_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearchNoticeSeqDialog(item);
                    }
                });
            }
        });
    }

    @Override
    public void initListeners() {

        // The back area in the title simply finishes this screen.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private void getCardArtInfoList(final boolean isRefresh, final boolean isLoadMore, final int page, final int pagesize) {
        // This guard also protects setCardArtInfo. Rows, and therefore change buttons, exist only
        // after a load, and a load needs a non-null card.
        if (motCardLNT == null) return;

        GetCardArtInfoListParam param = new GetCardArtInfoListParam();
        param.suitChannel = "2";
        param.locale = "zh-Hans";
        param.pageNo = page;
        param.pageSize = pagesize;

        String cityCode = motCardLNT.getCityCode();
        // An empty city code or "00" is sent as "80"; any other value passes through unchanged, so
        // "00" becomes "80" while "20" stays "20".
        param.cityCode = StringUtilLNT.isEmpty(cityCode) || cityCode.equals("00") ? "80" : cityCode;

        param.type = "1|6";
        param.ctp = motCardLNT.getCtp();

        ilntApi.getCardArtInfoList(param, GetCardArtInfoListResult.class, new BaseCallBackLNT() {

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
            public void onError(Exception e, String msg) {
                alertToast(msg);
            }

            @Override
            public void onMsgComplete(Object responseData, String msg) {

                final GetCardArtInfoListResult bean = (GetCardArtInfoListResult) responseData;
                if (bean != null) {
                    if (bean.cardArtList != null) {
                        // Load-more appends the new page and drops duplicates while keeping
                        // first-seen order. Otherwise the list reference is replaced by the
                        // reply's list.
                        if (isLoadMore) {
                            cardArtInfoList.addAll(bean.cardArtList);
                            ListUtilLNP.removeDuplicateWithOrder(cardArtInfoList);
                        } else {
                            cardArtInfoList = bean.cardArtList;
                        }
                    }
                }
                // Runs even when the reply or its list is null; in that case the previous items
                // are submitted again unchanged.
                adapter.replaceAll(cardArtInfoList);
            }
        });
    }

    /**
     * 卡版变更
     */
    private void setCardArtInfo(final CardArtInfoListBean bean) {

        SetCardArtInfoParam param = new SetCardArtInfoParam();
        // Identifies the chosen design by its config id, and the card by its number and ctp.
        param.lntCardArtConfigId = bean.cardArtConfigId;
        param.suitChannel = "2";
        param.lntCardNo = motCardLNT.getCardNum();
        param.ctp = motCardLNT.getCtp();

        ilntApi.setCardArtInfo(param, SetCardArtInfoResult.class, new BaseCallBackLNT() {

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
            public void onError(Exception e, String msg) {
                alertToast(msg);
            }

            @Override
            public void onMsgComplete(Object responseData, String msg) {

                final SetCardArtInfoResult result = (SetCardArtInfoResult) responseData;

                // What is stored is the selected row's bean, serialized by GsonUtilLNT, not the
                // reply; it is keyed by the card number.
                AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
                appPreferencesLNT.setOpenCardArt(motCardLNT.getCardNum(), GsonUtilLNT.toGson(bean));

                alertToast("更换卡版成功");

            }
        });
    }

    /**
     * 确认更换卡版
     */
    private void showSearchNoticeSeqDialog(final CardArtInfoListBean bean) {

        DialogCollections dialogCollections = new DialogCollections(mActivity);
        dialogCollections.setDialogTitle("提示");
        // The message says the design is valid for one month and will replace the card image on
        // the app and wallet home pages, then asks the user to confirm.
        dialogCollections.setDialogTextGravity("本卡版有效期为一个月，更换后APP首页及钱包首页的卡版图案会更换，是否确定要更换？");
        dialogCollections.setDialogListener(new DialogListener() {
            // Cancelling sends nothing; only the positive choice triggers the change request.
            @Override
            public void negative() {

            }

            @Override
            public void positive(Object... obj) {
                setCardArtInfo(bean);
            }
        });
        dialogCollections.showConfirmNote();
    }

}
