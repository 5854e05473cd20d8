/*
 * Lists the cities where a card can be opened and walks a tapped city through the checks that lead
 * to the card-opening screen. init reads the city list cached in preferences for the current open
 * model, or fetches it and then rereads the cache, and initCity fills a recommended entry and the
 * list adapter. A tap calls preIssueCard, which runs the factory's pre-issue check, then a
 * service-status check for some open models, then gotoOpenCard. gotoOpenCard stops if the card
 * package already holds a card for that city; otherwise it requests issue info and opens
 * OpenCardActivity. Failures reach the user as toasts posted through two handlers.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.OpenParseUtil;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetIssueInfoParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetIssueInfoResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCityActivity extends BaseOpenActivity implements View.OnClickListener {
    /**
     * Set to this in init; used as the context for the network, preference and toast calls, and
     * captured by the callbacks.
     */
    private Activity mActivity;
    @ViewInject(R.id.open_city_listview)
    ListView openCityListView;
    @ViewInject(R.id.open_city_recommend_layout)
    View open_city_recommend_layout;
    @ViewInject(R.id.open_city_recommend_iv)
    ImageView open_city_recommend_iv;
    @ViewInject(R.id.open_city_recommend_tv)
    TextView open_city_recommend_tv;
    private BaseQuickAdapter adapter;
    /**
     * Cities parsed from the cached JSON; null until init or the fetch callback parses it.
     */
    List<GetAvailableCityResult> list;
    AppPreferencesLNT preferencesLNT;
    /**
     * Cards already in the card package, read once in init; isOpen scans it to tell whether a city
     * is already opened.
     */
    List<MotCardLNT> motCardList;
    CardPackageLNT cardPackageLNT;
    /**
     * City-to-issuer pairs for the current open model, loaded in init and searched by
     * getIssuerIdByCityCode.
     */
    List<MotCartHUAWEIInfo> issuerList;
    ILNTApi ilntApi;

    /**
     * Handles only what == 1 with a non-null OpenResultBean from a failed pre-issue check. Because
     * Handler() binds to the thread that built the activity, the toast is shown there whichever
     * thread the callback ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                OpenResultBean openResultBean = (OpenResultBean) msg.obj;
                switch (openResultBean.resultCd) {
                    default:
                        // Prefers the suggestion text OpenErrorCode keeps for the numeric
                        // resultCode; when that text is empty it falls back to the server's
                        // resultMsg.
                        if (StringUtilLNT.isEmpty(OpenErrorCode.getSuggest(StringUtilLNP.getIntValueOf(openResultBean.resultCode)))) {
                            alertToast(openResultBean.resultMsg);
                        } else {
                            alertToast(OpenErrorCode.getSuggest(StringUtilLNP.getIntValueOf(openResultBean.resultCode)));
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shows msg.obj as a toast for what == 2; used for service-status failures, already-opened
     * cities and issue-info errors. A null obj is dropped without a toast.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && msg.obj != null) {
                ToastUtil.showToast(mActivity, msg.obj.toString());
            }
        }
    };

    /**
     * 跳转到开通城市界面
     *
     * @param activity
     */
    public static void actionActivity(Activity activity) {
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are closed, instead of a second copy being stacked.
        Intent intent = new Intent(activity, OpenCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_city);
    }


    @Override
    public void init() {
        // Order matters: views are injected before initCity writes to them, the issuer list is
        // loaded before any tap can look up an issuer, and preferencesLNT is set before the fetch
        // callback reads the cache through it.
        mActivity = this;
        x.view().inject(this);
        preferencesLNT = new AppPreferencesLNT(mActivity);
        String mopenModel = preferencesLNT.getOpenModel();
        String availableCityList = preferencesLNT.getAvailableCityList(mopenModel);
        cardPackageLNT=  CardPackageLNT.getInstance(mActivity);
        motCardList = cardPackageLNT.getMotCardLNTlist();
        ilntApi = new LNTApiImpl(mActivity);
        initHUAWEIIssuerList();
        // A cached value of "{}" counts as no list for this open model, so the list is fetched
        // from the server instead of parsed.
        if (!availableCityList.equals("{}")) {
            list = GsonUtil.fromGson(availableCityList, new TypeToken<List<GetAvailableCityResult>>() {
            }.getType());
            initCity();
        } else {
            getAvailableCity();
        }
    }


    @Override
    public void initListeners() {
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

    @Override
    public void start() {

    }

    /**
     * Each entry whose cityCode is "01" fills the recommended block at the top; if several match,
     * the last one's image, name and click target remain. The full list, including that entry,
     * then backs the ListView.
     */
    private void initCity() {
        if (list != null && list.size() > 0) {
            for (GetAvailableCityResult result : list) {
                if (result.cityCode.equals("01")) {
                    // Image paths from the server are relative and are joined to a fixed base
                    // address before loading.
                    String url = "https://mall.example:7058/APPMall" + result.imageUrl;
                    x.image().bind(open_city_recommend_iv, url);
                    open_city_recommend_tv.setText(result.showName);
                    open_city_recommend_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            preIssueCard(result);
                        }
                    });
                }
            }
        }
        // Each row shows the city image and showName; tapping the row starts the same preIssueCard
        // flow as the recommended block.
        adapter = new QuickAdapter<GetAvailableCityResult>(mActivity, R.layout.item_open_card_city, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, GetAvailableCityResult item) {
                String url =  "https://mall.example:7058/APPMall" + item.imageUrl;
                helper.setImageUrl(R.id.open_card_city_iv, url);
                helper.setText(R.id.open_card_city_name_tv, item.showName);
                helper.setOnClickListener(R.id.open_card_city_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preIssueCard(item);
                    }
                });
            }
        };
        openCityListView.setAdapter(adapter);
    }

    /**
     * Reads the open model through its own AppPreferencesLNT, so it does not depend on
     * preferencesLNT being set yet.
     */
    public void initHUAWEIIssuerList() {
        AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
        issuerList = OpenParseUtil.initIssuerList(mActivity, appPreferencesLNT.getOpenModel());
    }

    /**
     * Scans the whole list without stopping, so with duplicate city codes the last entry's
     * issuerId wins; for example, entries (A, x) and (A, y) return y for city A. With no match or
     * no list the result is "".
     */
    private String getIssuerIdByCityCode(String cityCode){
        String issurId = "";
        if(issuerList != null){
            for (MotCartHUAWEIInfo motCartHUAWEIInfo:issuerList){
                if(motCartHUAWEIInfo.cityCode.equals(cityCode)) {
                    issurId = motCartHUAWEIInfo.issuerId;
                }
            }
        }
        return issurId;
    }

    /**
     * Does nothing, and shows no loading dialog, when openFactoryImpl is null. Otherwise each
     * branch below closes the loading dialog once before it moves on or reports.
     */
    private void preIssueCard(final GetAvailableCityResult item) {
        final String cityCode = item.cityCode;
        final String issuerId = getIssuerIdByCityCode(cityCode);
        if (openFactoryImpl != null){
            // The loading text reads "verifying card-opening information".
            showLoading("正在校验开卡信息");
            openFactoryImpl.preIssueCard(issuerId, cityCode,new OpenCallBack() {
                @Override
                public void result(String response) {
                    if (!StringUtilLNT.isEmpty(response)) {
                        LogUtil.d("preIssueCard = " + response);
                    } else {
                        LogUtil.d("preIssueCard is empty ");
                    }
                    // If parsing yields null, the failure branch posts a null obj, which the
                    // handler ignores, so no message appears.
                    OpenResultBean openResultBean = GsonUtilLNT.fromGson(response, OpenResultBean.class);
                    if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                        String openModel = new AppPreferencesLNT(mActivity).getOpenModel();
                        // Only these three open models need the extra service-status check for
                        // issuing; other models go straight to gotoOpenCard.
                        if(openModel.equals("402") || openModel.equals("407") || openModel.equals("408")){
                            openFactoryImpl.checkServiceStatus(issuerId, "ISSUE",new OpenCallBack() {
                                @Override
                                public void result(String response) {
                                    closeLoading();
                                    // This reply is parsed with QueryHwCardInfoResult as the
                                    // payload type; only resultCd "0" lets the flow continue, and
                                    // anything else toasts resultMsg.
                                    OpenResultBean openResultBean = OpenResultBean.fromJson(response, QueryHwCardInfoResult.class);
                                    if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                                        gotoOpenCard(item);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = openResultBean != null ? openResultBean.resultMsg : null;
                                        mhandler.sendMessage(msg);
                                    }
                                }
                            });
                        }else {
                            closeLoading();
                            gotoOpenCard(item);
                        }
                    } else {
                        closeLoading();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = openResultBean;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    private void gotoOpenCard(GetAvailableCityResult item) {
        // A missing or empty card package skips the check, since no stored card can match.
        if (motCardList != null && motCardList.size() > 0) {
            boolean isOpen = isOpen(item);
            if (isOpen) {
                Message msg = new Message();
                msg.what = 2;
                // The message reads "you have already opened" followed by the city's display name.
                msg.obj = "您已开通了" + item.showName;
                mhandler.sendMessage(msg);
            } else {
                getIssueInfo(item);
            }
        } else {
            getIssueInfo(item);
        }
    }

    private void getIssueInfo(final GetAvailableCityResult item) {
        GetIssueInfoParam param = new GetIssueInfoParam();
        // The request carries the city's card configuration id and the phone number held in
        // GlobalVal.
        param.cardConfigurationId = item.cardConfigurationId;
        param.phoneNum = GlobalVal.getGlobalVal(mActivity).getPhone();
        ilntApi.getIssueInfo(param, GetIssueInfoResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception e, String ex) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = ex;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onMsgComplete(Object o, String msg) {
                // A null result ends the flow with no message; a non-null one is passed with the
                // city to OpenCardActivity.
                GetIssueInfoResult issueInfoResult = (GetIssueInfoResult) o;
                if(issueInfoResult != null){
                    OpenCardActivity.actionActivity(mActivity,issueInfoResult,item);
                }
            }
        });
    }

    /**
     * True at the first card whose city code equals the item's; cards with a null city code are
     * skipped. Example: cards with codes null and "02", checked against city "02", return true at
     * the second card.
     */
    private boolean isOpen(GetAvailableCityResult item) {
        boolean isOpen = false;
        for (MotCardLNT card : motCardList) {
            if (null != card.getCityCode()) {
                if (item.cityCode.equals(card.getCityCode())) {
                    isOpen = true;
                    break;
                }
            }
        }
        return isOpen;
    }


    /**
     * 获取支持开卡或充值城市列表信息
     */
    private void getAvailableCity() {
        // The open model is captured once, so the success callback rereads the cache under the
        // same key the fetch filled.
        final String mopenModel = new AppPreferencesLNT(mActivity).getOpenModel();
        LNTStaticActivity.getAvailableCity(mActivity, mopenModel,new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {
                // The fetch only signals success; the list itself is read back from preferences. A
                // "{}" value leaves list unset and initCity uncalled, and onFail does nothing
                // either.
                String availableCityList = preferencesLNT.getAvailableCityList(mopenModel);
                if (!availableCityList.equals("{}")) {
                    list = GsonUtil.fromGson(availableCityList, new TypeToken<List<GetAvailableCityResult>>() {
                    }.getType());
                    initCity();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

}
