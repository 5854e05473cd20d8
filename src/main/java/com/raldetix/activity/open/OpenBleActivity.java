/*
 * Lists the companion apps from which transit cards can be opened and imports the cards that the
 * chosen app reports into the local card package. init builds a six-entry default list of vendor
 * codes. It replaces that list with the cached JSON list, or fetches one when the cache holds
 * "{}", and initCity then keeps only entries with status "01" and binds the ListView. Tapping
 * vendor "11" runs the camera path: permission, confirm dialog, scanner, then parseXTC. Any other
 * vendor goes through queryThirdInfo, which reads the CPLC and then queries every issuer in
 * parallel in openThirdQueryCardInfo. Both paths write MotCardLNT records to CardPackageLNT, post
 * OpenCardEvent when a card is added or its balance changes, and can end in goToHomeActivity.
 */
package com.raldetix.activity.open;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.scanbar.CaptureActivity;
import com.raldetix.util.scanbar.ScanBarcodeCallBack;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardInfo;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableOpenBleResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetWatchNetStatusResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions results for the camera request; the View.OnClickListener
 * implementation is empty, because rows and the title bar use their own listeners.
 */
public class OpenBleActivity extends BaseOpenActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set to this in init and used as the Context for preferences, toasts, dialogs and the
     * scanner, so it is null until init runs.
     */
    private Activity mActivity;

    @ViewInject(R.id.open_ble_listView)
    private ListView mListView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if an instance is already in the task, the activities
     * above it are cleared and that instance is brought forward instead of a second copy being
     * stacked.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenBleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_ble);
    }

    AppPreferencesLNT preferencesLNT;
    ILNTApi ilntApi;
    CardPackageLNT cardPackageLNT;
    /**
     * The current vendor entries. They are replaced wholesale by parsed JSON and again by
     * removeUnUseList, and the adapter is built on whichever list object exists when initCity
     * runs.
     */
    List<GetAvailableOpenBleResult> list;

    /**
     * App-side preference store; each CPLC read is written both here and to preferencesLNT, so the
     * two stores hold the same value per manufacturer key.
     */
    private AppPreferences pref;

    /**
     * Camera permission needed before the QR scanner for vendor "11" can open.
     */
    String[] perms2 = {Manifest.permission.CAMERA};

    @Override
    public void init() {
        mActivity = this;
        // Injection must come before initCity, since mListView is filled by the @ViewInject
        // annotation and stays null otherwise.
        x.view().inject(this);
        preferencesLNT = new AppPreferencesLNT(mActivity);
        pref = new AppPreferences(mActivity);

        // The string "{}" is treated as the marker for no cached vendor list; the same check
        // appears in getAvailableCity.
        String availableOpenBle = preferencesLNT.getAvailableOpenBle();

        cardPackageLNT = CardPackageLNT.getInstance(mActivity);

        ilntApi = new LNTApiImpl(mActivity);

        // Created once here and reused by showXTCDialog, which checks isShowing before configuring
        // it again.
        mDialogShConnect = new DialogCollections(mActivity);

        // The defaults take effect only when the cache is "{}" and the fetch then reports onFail;
        // a cached or fetched list replaces them before initCity runs.
        GetAvailableOpenBleResult getAvailableOpenBleResult0 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult0.mobileVendor = "11";
        getAvailableOpenBleResult0.showName = "小天才";
        getAvailableOpenBleResult0.status = "01";

        GetAvailableOpenBleResult getAvailableOpenBleResult1 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult1.mobileVendor = "8";
        getAvailableOpenBleResult1.showName = "欢太健康";
        getAvailableOpenBleResult1.status = "01";
        GetAvailableOpenBleResult getAvailableOpenBleResult2 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult2.mobileVendor = "7";
        getAvailableOpenBleResult2.showName = "vivo运动健康";
        getAvailableOpenBleResult2.status = "01";
        GetAvailableOpenBleResult getAvailableOpenBleResult3 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult3.mobileVendor = "6";
        getAvailableOpenBleResult3.showName = "Zepp";
        getAvailableOpenBleResult3.status = "01";
        GetAvailableOpenBleResult getAvailableOpenBleResult4 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult4.mobileVendor = "5";
        getAvailableOpenBleResult4.showName = "小米穿戴";
        getAvailableOpenBleResult4.status = "01";
        GetAvailableOpenBleResult getAvailableOpenBleResult5 = new GetAvailableOpenBleResult();
        getAvailableOpenBleResult5.mobileVendor = "9";
        getAvailableOpenBleResult5.showName = "华为运动健康";
        getAvailableOpenBleResult5.status = "01";

        list = new ArrayList<>();
        list.add(getAvailableOpenBleResult0);
        list.add(getAvailableOpenBleResult1);
        list.add(getAvailableOpenBleResult2);
        list.add(getAvailableOpenBleResult3);
        list.add(getAvailableOpenBleResult4);
        list.add(getAvailableOpenBleResult5);

        // Cached branch: the defaults are discarded and the parsed list is bound at once, with no
        // fetch.
        if (!availableOpenBle.equals("{}")) {
            list = GsonUtil.fromGson(availableOpenBle, new TypeToken<List<GetAvailableOpenBleResult>>() {
            }.getType());
            initCity();
        } else {
            getAvailableCity();
        }
    }

    /**
     * Keeps only entries whose status equals "01"; entries with null or empty status are dropped.
     * For example, statuses "01", "02" and null leave one entry. A null or empty list is left as
     * it is.
     */
    private void removeUnUseList() {
        if (list != null && list.size() > 0) {
            List<GetAvailableOpenBleResult> list2 = new ArrayList<>();
            for (GetAvailableOpenBleResult getAvailableOpenBleResult : list) {
                if (!StringUtilLNT.isEmpty(getAvailableOpenBleResult.status)) {
                    if (getAvailableOpenBleResult.status.equals("01")) {
                        list2.add(getAvailableOpenBleResult);
                    }
                }
            }
            list = list2;
        }
    }

    /**
     * Holds the adapter assigned inline in initCity.
     */
    private BaseQuickAdapter adapter;

    private void initCity() {

        // Filtering must run before the adapter is created, because the adapter receives the list
        // reference as it stands at this point.
        removeUnUseList();

        mListView.setAdapter(adapter = new QuickAdapter<GetAvailableOpenBleResult>(mActivity, R.layout.item_open_card_city, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GetAvailableOpenBleResult item) {
                helper.setText(R.id.open_card_city_name_tv, item.showName);
                // A non-empty imageUrl from the server wins; otherwise a bundled logo is chosen by
                // vendor code, and for a code outside the six handled cases no image is set.
                if (StringUtilLNT.isEmpty(item.imageUrl)) {
                    if (!StringUtilLNT.isEmpty(item.mobileVendor)) {
                        switch (item.mobileVendor) {
                            case "11":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_xtc);
                                break;
                            case "8":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_oppo);
                                break;
                            case "5":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_xiaomi);
                                break;
                            case "6":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_zepp);
                                break;
                            case "7":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_vivo);
                                break;
                            case "9":
                                helper.setImageDrawable(R.id.open_card_city_iv, R.mipmap.open_logo_huawei_health);
                                break;
                        }
                    }
                } else {
                    helper.setImageUrl(R.id.open_card_city_iv, item.imageUrl);
                }
                helper.setOnClickListener(R.id.open_card_city_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with a null vendor code do nothing when tapped. Code "11" uses the
                        // scanner path instead of a local companion-app query; every other code is
                        // passed with its display name to queryThirdInfo.
                        if (item.mobileVendor != null) {
                            switch (item.mobileVendor) {
                                case "11":
                                    //小天才的具体处理
                                    openXTCScanner();
                                    break;
                                default:
                                    queryThirdInfo(item.mobileVendor, item.showName);
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks LNTStaticActivity to load the vendor list, then re-reads it from preferencesLNT on
     * success. If it still reads "{}", initCity is not called and the list stays unbound; on
     * failure the default list is bound.
     */
    private void getAvailableCity() {
        LNTStaticActivity.getAvailableOpenBle(mActivity, new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {
                String availableOpenBle = preferencesLNT.getAvailableOpenBle();
                if (!availableOpenBle.equals("{}")) {
                    list = GsonUtil.fromGson(availableOpenBle, new TypeToken<List<GetAvailableOpenBleResult>>() {
                    }.getType());
                    initCity();
                }
            }

            @Override
            public void onFail() {
                initCity();
            }
        });
    }

    /**
     * Shared guard for openThirdQueryCardInfo, so only one issuer query round runs at a time.
     */
    private boolean isRunning = false;

    /**
     * Searches openThirdInfoLNTList for the entry whose openManuInt, as a string, equals
     * parseMobileVendor of the tapped code; if several match, the last one wins. An empty or null
     * list gives the "not supported" toast, no match gives the "install the app first" toast, and
     * a match starts loading and the CPLC query.
     */
    private void queryThirdInfo(String mobileVendor, String showName) {
        if (openThirdInfoLNTList != null && openThirdInfoLNTList.size() > 0) {
            OpenThirdInfoLNT openThirdInfoLNT = null;
            for (OpenThirdInfoLNT openThirdInfoLNT1 : openThirdInfoLNTList) {
                if (("" + openThirdInfoLNT1.openManuInt).equals(LNTStaticActivity.parseMobileVendor(mobileVendor))) {
                    openThirdInfoLNT = openThirdInfoLNT1;
                }
            }
            if (openThirdInfoLNT == null) {
                ToastUtil.showToast(mActivity, "请先安装" + showName + "App");
                return;
            } else {
                showLoading("正在连接");
                openThirdtoryQueryCplc(openThirdInfoLNT);
            }
        } else {
            ToastUtil.showToast(mActivity, "暂不支持" + showName + "App");
        }
    }

    private void openThirdtoryQueryCplc(final OpenThirdInfoLNT openThirdInfoLNT) {
        // This local instance shadows the field of the same name; both are built from mActivity.
        final AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
        setLoadingMessage("正在连接", "", false);
        // When the entry has no openThirdtoryImpl, no query is made.
        if (openThirdInfoLNT.openThirdtoryImpl != null) {
            openThirdInfoLNT.openThirdtoryImpl.queryCplc(new OpenCallBack() {
                @Override
                public void result(String stringResult) {
                    OpenResultBean openResultBean = OpenResultBean.fromJson(stringResult, QueryHwCplcResult.class);
                    // resultCd "0" means success. The CPLC is stored under the manufacturer key,
                    // for example "9" when openManuInt is 9, in both stores, before the card query
                    // starts.
                    if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                        String cplc = ((QueryHwCplcResult) openResultBean.data).cplc;
                        pref.setOpenCplc("" + openThirdInfoLNT.openManuInt, cplc);
                        preferencesLNT.setOpenCplc("" + openThirdInfoLNT.openManuInt, cplc);
                        openThirdQueryCardInfo(openThirdInfoLNT);
                    } else {
                        // On failure the loading view is closed and the guard cleared, and the
                        // toast is posted 50 ms later on mHandler, after the loading view has
                        // closed.
                        closeLoading();
                        isRunning = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mActivity, "连接失败，请稍后再试");
                            }
                        }, 50);
                    }
                }
            });
        }
    }

    private void openThirdQueryCardInfo(final OpenThirdInfoLNT openThirdInfoLNT) {
        // A second call while a query round is in flight returns at once. The flag is cleared after
        // the latch releases, when the issuer list is empty, or when the CPLC query fails.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // The pool has one thread per issuer and the latch one count per issuer, so three issuers
        // give three threads and a count of 3 that must reach 0 before results are judged.
        final List<MotCartHUAWEIInfo> issuerList = openThirdInfoLNT.issuerList;
        setLoadingMessage("正在查询卡片信息");
        if (issuerList != null && issuerList.size() > 0) {
            ExecutorService executor = Executors.newFixedThreadPool(issuerList.size());
            final CountDownLatch endGate = new CountDownLatch(issuerList.size());
            LogUtil.d("ble queryTrafficCardInfo start");
            for (final MotCartHUAWEIInfo issuer : issuerList) {
                executor.execute(new Runnable() {
                    public void run() {
                        // Each issuer is queried by its own issuerId; the answer is parsed as
                        // QueryHwCardInfoResult and only resultCd "0" with a non-empty card number
                        // changes the package.
                        openThirdInfoLNT.openThirdtoryImpl.queryTrafficCardInfo(issuer.issuerId, new OpenCallBack() {
                            @Override
                            public void result(String stringResult) {
                                LogUtil.d(endGate.getCount() + " ble queryTrafficCardInfo stringResult " + issuer.issuerId + ":" + stringResult);

                                OpenResultBean openResultBean = OpenResultBean.fromJson(stringResult, QueryHwCardInfoResult.class);
                                if (openResultBean != null) {
                                    if (openResultBean.resultCd.equals("0")) {
                                        String cardNo = ((QueryHwCardInfoResult) openResultBean.data).cardNo;
                                        String balance = ((QueryHwCardInfoResult) openResultBean.data).balance;
                                        if (!StringUtilLNT.isEmpty(cardNo)) {
                                            // For a card already in the package, only missing
                                            // issuer, configuration id, model and ctp are filled,
                                            // each saved with its own setMotCard call. The balance
                                            // is overwritten whenever it differs, and only that
                                            // change, not the field fills, posts OpenCardEvent.
                                            MotCardLNT motCard = cardPackageLNT.getMotCard(((QueryHwCardInfoResult) openResultBean.data).cardNo);
                                            if (motCard != null) {
                                                if (motCard.getIssuerId() == null) {
                                                    motCard.setIssuerId(issuer.issuerId);
                                                    cardPackageLNT.setMotCard(motCard);
                                                }
                                                if (motCard.getCardConfigurationId() == null) {
                                                    // Looked up from the cached city list by the card's
                                                    // stored city code; it stays null when no city
                                                    // matches.
                                                    motCard.setCardConfigurationId(getCardConfigurationIdByCityCode(motCard.getCityCode()));
                                                    cardPackageLNT.setMotCard(motCard);
                                                }
                                                if (motCard.getModel() == null) {
                                                    motCard.setModel("" + openThirdInfoLNT.openManuInt);
                                                    motCard.setThirdModel("" + openThirdInfoLNT.openManuInt);
                                                    cardPackageLNT.setMotCard(motCard);
                                                }
                                                if (motCard.getCtp() == null) {
                                                    motCard.setCtp(issuer.ctp);
                                                    cardPackageLNT.setMotCard(motCard);
                                                }
                                                if (motCard.getBalance() == null || !motCard.getBalance().equals(balance)) {
                                                    motCard.setBalance(balance);
                                                    cardPackageLNT.setMotCard(motCard);
                                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                                }
                                            } else {
                                                // A new card takes city code, display name and ctp
                                                // from the issuer entry, and model and thirdModel
                                                // from the manufacturer int as a string; it always
                                                // posts OpenCardEvent.
                                                MotCardLNT motCardLNT = new MotCardLNT();
                                                motCardLNT.setCardNum(cardNo);
                                                motCardLNT.setIssuerId(issuer.issuerId);
                                                motCardLNT.setCityCode(issuer.cityCode);
                                                motCardLNT.setBalance(balance);
                                                motCardLNT.setShowName(issuer.showName);
                                                motCardLNT.setModel("" + openThirdInfoLNT.openManuInt);
                                                motCardLNT.setThirdModel("" + openThirdInfoLNT.openManuInt);
                                                motCardLNT.setCtp(issuer.ctp);
                                                cardPackageLNT.setMotCard(motCardLNT);

                                                EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                            }
                                        }
                                        if (cardPackageLNT != null) {
                                            // Counts the package cards with this third model so
                                            // the loading text shows a running total, for example
                                            // "found 2 cards" after the second successful answer.
                                            int count = cardPackageLNT.getThirdModelCount("" + openThirdInfoLNT.openManuInt);
                                            LogUtil.d("ble queryTrafficCardInfo count = " + count);
                                            if (count > 0) {
                                                setLoadingMessage("已查询到" + count + "张卡片");
                                            }
                                        }
                                    }
                                }
                                // Counted down on every answer, once it is stored, including
                                // failed or unparsable ones, so an issuer that returns an error
                                // still releases its share of the latch.
                                endGate.countDown();
                            }
                        });
                    }
                });

            }
            // Block until every issuer query has answered
            try {
                endGate.await();
            } catch (Exception e) {

            }
            // After all answers are in, loading is closed and the guard cleared before deciding
            // whether to navigate home or show the no-card toast 50 ms later.
            closeLoading();
            isRunning = false;
            LogUtil.d("ble queryTrafficCardInfo end");

            if (cardPackageLNT.hasThirdModel("" + openThirdInfoLNT.openManuInt)) {
                goToHomeActivity();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mActivity, "没有岭南通卡片");
                    }
                }, 50);
            }
        } else {
            // With no issuers to query, the round ends quietly: loading closes, the guard is
            // cleared and no toast is shown.
            closeLoading();
            isRunning = false;
        }
    }

    /**
     * Parses the cached city list stored for the current open model and returns the
     * cardConfigurationId of the first entry with an equal cityCode. It returns null when the
     * cache is "{}", when nothing matches, or when cityCode is null, since equals(null) is false.
     */
    private String getCardConfigurationIdByCityCode(String cityCode) {
        AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
        String availableCityList = preferencesLNT.getAvailableCityList(preferencesLNT.getOpenModel());
        if (!availableCityList.equals("{}")) {
            List<GetAvailableCityResult> cityListLNT = GsonUtil.fromGson(availableCityList, new TypeToken<List<GetAvailableCityResult>>() {
            }.getType());
            for (GetAvailableCityResult item : cityListLNT) {
                if (item.cityCode.equals(cityCode)) {
                    return item.cardConfigurationId;
                }
            }
        }
        return null;
    }

    @Override
    public void initListeners() {
        // The title bar's back control simply finishes this screen.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Without the camera permission it requests it; onPermissionsGranted calls back into this
     * method, so the flow resumes and reaches the dialog. Denial leaves the flow stopped.
     */
    private void openXTCScanner() {
        if (checkPermission2()) {
            showXTCDialog();
        } else {
            requestCallPermission2();
        }

    }

    public boolean checkPermission2() {
        return EasyPermissions.hasPermissions(this, perms2);
    }

    private void requestCallPermission2() {
        // Request code 1; the string is the rationale text EasyPermissions shows when it explains
        // the request.
        EasyPermissions.requestPermissions(this, "扫码需要摄像头权限", 1, perms2);
    }

    private DialogCollections mDialogShConnect;

    private void showXTCDialog() {
        if (mActivity == null) {
            return;
        }
        // Configured and shown only when not already on screen, so repeated taps do not stack
        // dialogs. Its positive button opens the scanner and its negative button does nothing.
        if (mDialogShConnect != null && !mDialogShConnect.isShowing()) {
            mDialogShConnect.setDialogTextFromHtml("请打开小天才手表\"公交地铁卡\"，点击右上角\"更多-设备信息\"，将二维码放入框内，获取手表设备信息");
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... s) {
                    goAndScanXTC();
                }

                @Override
                public void negative() {

                }
            });
            mDialogShConnect.showConfirmNote();
        }
    }

    private void goAndScanXTC() {
        // isActivityRun keeps a second scanner from opening while one is running.
        if (!CaptureActivity.isActivityRun()) {
            CaptureActivity.actionStartActivity(mActivity, new ScanBarcodeCallBack() {
                @Override
                public void gotoFragment() {
                }

                @Override
                public void gotoActivity() {

                }

                @Override
                public void onScanBarcodeCallBack(int resultCode, String content, CaptureActivity captureActivity) {
                    LogUtil.d(content);
                    // resultCode 1 means a code was read; its content is reduced to an openId by
                    // OpenHelperUtil. The scanner is finished on both outcomes.
                    if (resultCode == 1) {
                        String openId = OpenHelperUtil.parseXTCOpenId(content);
                        parseXTC(openId);
                    } else {
                        ToastUtil.showToast(mActivity, "扫码失败,请重试");
                    }
                    CaptureActivity.actionFinishActivity();
                }
            });
        }
    }


    /**
     * An empty openId gives the retry toast. Otherwise the openId is saved and used as the query
     * key, and the answer is read as a watch status whose netStatus must equal "1". On success the
     * CPLC is stored in both stores and each reported card is merged into the package, and
     * goToHomeActivity runs only after every card is handled. An empty card list and a status
     * other than "1" each end in their own toast.
     */
    private void parseXTC(String openId) {
        if (!StringUtilLNT.isEmpty(openId)) {
            final OpenThirdInfoLNT openThirdInfoLNT = OpenHelperUtil.getThirdInfo(506, mActivity);
            AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
            preferencesLNT.setXTCOpenId(openId);
            showLoading();
            openThirdInfoLNT.openThirdtoryImpl.queryTrafficCardInfo(openId, new OpenCallBack() {
                @Override
                public void result(String stringResult) {
                    // Loading closes as soon as any answer arrives, before parsing, so every
                    // branch below runs with the loading view gone.
                    closeLoading();
                    GetWatchNetStatusResult getWatchNetStatusResult = GsonUtilLNT.fromGson(stringResult, GetWatchNetStatusResult.class);
                    if (getWatchNetStatusResult != null && !StringUtilLNT.isEmpty(getWatchNetStatusResult.netStatus)
                            && getWatchNetStatusResult.netStatus.equals("1")) {
                        AppPreferences pref = new AppPreferences(mActivity);
                        AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
                        String cplc = getWatchNetStatusResult.cplc;
                        pref.setOpenCplc("" + openThirdInfoLNT.openManuInt, cplc);
                        preferencesLNT.setOpenCplc("" + openThirdInfoLNT.openManuInt, cplc);

                        List<CardInfo> cardInfoList = getWatchNetStatusResult.cardInfo;
                        if (cardInfoList != null && cardInfoList.size() > 0) {
                            for (CardInfo cardInfo : cardInfoList) {
                                String cardNo = cardInfo.cardNo;
                                String balance = cardInfo.balance;
                                if (!StringUtilLNT.isEmpty(cardNo)) {
                                    MotCardLNT motCard = cardPackageLNT.getMotCard(cardInfo.cardNo);
                                    if (motCard != null) {
                                        if (motCard.getIssuerId() == null) {
                                            motCard.setIssuerId(cardInfo.appCode);
                                            cardPackageLNT.setMotCard(motCard);
                                        }
                                        if (motCard.getCardConfigurationId() == null) {
                                            cardPackageLNT.setMotCard(motCard);
                                        }
                                        if (motCard.getModel() == null) {
                                            motCard.setModel("" + openThirdInfoLNT.openManuInt);
                                            motCard.setThirdModel("" + openThirdInfoLNT.openManuInt);
                                            cardPackageLNT.setMotCard(motCard);
                                        }
                                        if (motCard.getCtp() == null) {
                                            // The ctp rule on this path: appCode "2020" gives
                                            // "04", and any other appCode, null included, gives
                                            // "05".
                                            if (cardInfo.appCode != null && cardInfo.appCode.equals("2020")) {
                                                motCard.setCtp("04");
                                            } else {
                                                motCard.setCtp("05");
                                            }
                                            cardPackageLNT.setMotCard(motCard);
                                        }
                                        if (motCard.getBalance() == null || !motCard.getBalance().equals(balance)) {
                                            motCard.setBalance(balance);
                                            cardPackageLNT.setMotCard(motCard);
                                            EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                        }
                                    } else {
                                        MotCardLNT motCardLNT = new MotCardLNT();
                                        motCardLNT.setCardNum(cardNo);
                                        motCardLNT.setIssuerId(cardInfo.appCode);
                                        // This path carries no issuer entry, so a new card gets
                                        // empty city code and display name, and its issuer id
                                        // comes from the card's appCode.
                                        motCardLNT.setCityCode("");
                                        motCardLNT.setBalance(balance);
                                        motCardLNT.setShowName("");
                                        motCardLNT.setModel("" + openThirdInfoLNT.openManuInt);
                                        motCardLNT.setThirdModel("" + openThirdInfoLNT.openManuInt);
                                        if (cardInfo.appCode != null && cardInfo.appCode.equals("2020")) {
                                            motCardLNT.setCtp("04");
                                        } else {
                                            motCardLNT.setCtp("05");
                                        }
                                        cardPackageLNT.setMotCard(motCardLNT);

                                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                    }
                                } else {
                                    // A card with an empty number ends the callback at once: cards
                                    // handled before it stay saved, but no navigation happens and
                                    // no toast is shown.
                                    return;
                                }
                            }
                            goToHomeActivity();
                        } else {
                            ToastUtil.showToast(mActivity, "没有岭南通卡片");
                        }
                    } else {
                        ToastUtil.showToast(mActivity, "岭南通卡片不在线");
                    }
                }
            });
        } else {
            ToastUtil.showToast(mActivity, "扫码失败,请重试");
        }
    }

    /**
     * Stores "1" as the open-from-BLE flag before MainActivity starts, then finishes this screen
     * so it is removed from the back stack.
     */
    private void goToHomeActivity() {
        AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
        preferencesLNT.setOpenFromBle("1");
        MainActivity.actionActivity(mActivity);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the scanner flow after the camera grant, which now passes checkPermission2 and
        // shows the dialog.
        openXTCScanner();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    public static final int reconnectCount = 5;
}
