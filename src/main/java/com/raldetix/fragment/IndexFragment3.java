/*
 * Builds the home screen as a pull-to-refresh list with one header row and a run of article rows.
 * The header row holds an ad banner, a card banner and a function grid, and the article rows are
 * fetched a page at a time and also cached in a local table. On view creation the fragment fires
 * several background requests: ads, cities, pay types, issuer lists, rate tips, articles and, when
 * logged in, the points check. It also subscribes to the event bus. On each resume it picks a card
 * service for the device model, binds it, reads the chip id and queries every issuer's transit
 * card, merging the results into the shared card package. Card changes come back as OpenCardEvent,
 * which reloads motCardList and redraws the list. Click paths share isLogin, gv, isLoading and the
 * single mDialogShConnect, and many of them run a login or token check before opening another
 * screen.
 */
package com.raldetix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raldetix.LntApplication;
import com.raldetix.QueryActivity;
import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.activity.ExceptionHandleListActivity;
import com.raldetix.activity.MyInvoiceListActivity;
import com.raldetix.activity.QueryCardBillActivity;
import com.raldetix.activity.RechargeCenterActivity;
import com.raldetix.activity.ShopTradeSearchActivity;
import com.raldetix.activity.bonuspoint.BonusPointShopActivity;
import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.raldetix.activity.chinamobile.RedeemListActivity;
import com.raldetix.activity.chinamobile.RedeemRechargeActivity;
import com.raldetix.activity.chinamobile.RedeemServiceInfoActivity;
import com.raldetix.activity.common.StaticActivity;
import com.evvonix.rechargelibrary.WebViewActivity;
import com.raldetix.activity.open.OpenCardMoreActivity;
import com.raldetix.activity.open.OpenCardOrderListActivity;
import com.raldetix.activity.open.OpenCardPackageActivity;
import com.raldetix.activity.open.OpenCityActivity;
import com.raldetix.activity.open.OpenRechargeActivity;
import com.raldetix.activity.open.OpenRetryActivity;
import com.raldetix.activity.xicard.XiCardHomeActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.MultiItemTypeSupport;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseAccessData;
import com.raldetix.bean.GridViewBean;
import com.raldetix.bean.HomeIndexBean;
import com.raldetix.bean.apiParamBean.FetchOrderNumFromSnowballParam;
import com.raldetix.bean.apiParamBean.GetWxMaterialParam;
import com.raldetix.bean.apiParamBean.QueryAdvertListParam;
import com.raldetix.bean.apiParamBean.redeem.NumberRegLocationParam;
import com.raldetix.bean.apiParamBean.redeem.QueryRedeemPointParam;
import com.raldetix.bean.apiResultBean.FetchOrderNumFromSnowballResult;
import com.raldetix.bean.apiResultBean.GetShiftInfoResult;
import com.raldetix.bean.apiResultBean.GetWxMaterialResult;
import com.raldetix.bean.apiResultBean.QueryAdvertListResult;
import com.raldetix.bean.apiResultBean.StartShiftInResult;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.bean.apiResultBean.redeem.NumberRegLocationResult;
import com.raldetix.bean.apiResultBean.redeem.QueryRedeemPointResult;
import com.raldetix.dbxutil.DaoFactory;
import com.raldetix.dbxutil.wxmaterial.WxMaterial;
import com.raldetix.dbxutil.wxmaterial.WxMaterialDao;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.interfacz.OnCheckTokenListener;
import com.raldetix.interfacz.OnLoadFinishListener;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.Data;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.LoginAction;
import com.raldetix.util.MD5;
import com.raldetix.util.OpenParseUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.DialogManager;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.QueryChargeRateTipsParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenCardOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardArtInfoListBean;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.LNTOnLoadResultListener;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.impl.OpenAction;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.NetWorkUtilLNT;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.elterix.accessforsp.SDKSeDevice;
import com.elterix.accessforsp.SDKSeService;
import com.stx.xhb.xbanner.XBanner;
import com.braberen.card.intf.YCTCardService;
import com.braberen.card.util.GetCardInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simalliance.openmobileapi.SEService;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首界面
 */
public class IndexFragment3 extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "IndexFragment3";
    /**
     * Upper bound for reConnect. Each failed chip-id query schedules another attempt 2000 ms later
     * until openConnectCount reaches this value, so a device that keeps failing gets at most five
     * retries, about ten seconds in all. The counter goes back to zero only after a successful
     * query in openQueryCplc.
     */
    private static final int OPEN_CONNECT_MAX_COUNT = 5;
    public static final String XICARD_MANUFACTURER_STRING = "HUAWEI";
    /**
     * Timeout in milliseconds used by startOMARecharge, so 10 * 1000 gives ten seconds. After
     * that, the chip check counts as unsupported if neither of its callbacks has answered and the
     * loading dialog is still showing.
     */
    private static final int OMA_TIME_OUT = 10 * 1000;
    //首页按钮
    LinearLayout[] home_button = new LinearLayout[9];

    private GridView fragment_index3_gridView;
    //网络请求
    private ILNPApi lnpApi;
    //上下文
    private Context mContext;

    private Activity mActivity;
    //持久化数据
    private AppPreferences pref;
    //内存单例（Global内存变量）
    private GlobalVal gv;
    //listView
    private PullToRefreshListView fragment_index_listView;
    /**
     * Adapter of the function grid. A new one is built and stored here each time the header row is
     * bound in adapter1's convert, so it is replaced on every redraw rather than reused.
     */
    private BaseQuickAdapter adapter;
    /**
     * Adapter of the pull-to-refresh list. It stays null until initHomeIndex runs, which is why
     * the network callbacks, setLoginInfo and the card event handler check it before calling
     * replaceAll or notifyDataSetChanged.
     */
    private BaseQuickAdapter adapter1;
    //轮播图
    private ArrayList<QueryAdvertListResult> advertList;
    /**
     * Set only from whether gv holds a non-empty token, in setLoginInfo. The click paths read it
     * to choose between running an action and opening the login flow, so it has to be recomputed
     * through setLoginInfo whenever gv is replaced.
     */
    private boolean isLogin = false;

    private MultiItemTypeSupport<HomeIndexBean> mts;
    /**
     * Backing list for adapter1. Index 0 is the single type-1 header and the rest are type-2
     * article rows in fetch order. Pull-to-load-more depends on this shape to work out where the
     * next page starts.
     */
    private List<HomeIndexBean> homeIndexList;
    private List<GridViewBean> gridViewList;

    /**
     * Updated through the OnCheckTokenListener.onLoading callbacks. While it is true, nfcRecharge,
     * bleRecharge, checkRechargeCenter and OMARecharge return at once, so repeated taps during a
     * token check start nothing new.
     */
    private boolean isLoading = false;

    private DialogManager dialogManager;

    /**
     * Created when the fragment is constructed, so posted runnables run on that thread's looper.
     * initView, setLoginInfo, startOMARecharge and openQueryCardInfo use it for deferred work.
     */
    private Handler mHandler = new Handler();
    /**
     * One dialog object shared by the fly-charge, redeem, charge-rate, chip-check and note
     * prompts. Each caller sets new text and a new listener before showing it, so the prompt that
     * was set up last owns the buttons.
     */
    private DialogCollections mDialogShConnect;
    private DialogCollections mDialogRedeem;
    private NFCUtil mNfcUtil;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Turned true once the token check in OMARecharge succeeds. After that, onLoading leaves the
     * loading dialog open, so startOMARecharge can keep it up during the chip check.
     */
    private boolean isOmaToken = false;
    /**
     * False while a chip check started by startOMARecharge is pending. Either chip callback sets
     * it to true, which tells the delayed timeout runnable that an answer has already arrived.
     */
    private boolean isOmaTimeStart = false;

    private DialogOpenNfc mDialogOpenNfc;
    private LoadingDialog loadingDialog;

    /**
     * Issuer entries queried one by one in openQueryCardInfo and openHealthQueryCardInfo. It is
     * loaded by model code only when null or empty, so once filled it keeps the list of the model
     * that first loaded it.
     */
    List<MotCartHUAWEIInfo> issuerList;
    /**
     * Card service for the device model, chosen again in initOpenInfo on each resume. When both
     * this and openHealthFactoryImpl are null, loginBeforeAction refuses card actions with a toast
     * and getUnFinishOrder skips the order query.
     */
    OpenFactoryImpl openFactoryImpl;
    /**
     * Second card service, created only when the model is 401, using code 404. The cards it reads
     * go into the same card package with model "404", and the card banner hides their recharge
     * button.
     */
    OpenFactoryImpl openHealthFactoryImpl;
    CardPackageLNT cardPackageLNT;

    /**
     * Cards shown in the card banner, read from cardPackageLNT and then given one extra empty
     * MotCardLNT at the end. That entry's card number is null, so it renders as the add-card
     * slide, and the card count label subtracts one for it.
     */
    List<MotCardLNT> motCardList;
    /**
     * Holds a single empty card so the card banner still has one slide, the no-card layout, when
     * the package holds no real card.
     */
    List<MotCardLNT> emptyMotCardList;
    private YCTCardService cardService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent. The application context kept in mContext serves the API,
        // preferences and intents, while mActivity is used for dialogs, toasts and activity
        // starts; initView then needs both.
        View view = inflater.inflate(R.layout.fragment_index3, null);
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        initView(view);
        return view;
    }

    /**
     * The first three unfinished orders at most, taken from getUnFinishOrder. The radio index
     * picked in showOpenUnFinishDialog is used as a position in this list, so it must keep the
     * order in which the dialog rows were built.
     */
    List<OpenCardOrderList> openOrderList;

    /**
     * 绑定UI
     *
     * @param view
     */
    private void initView(View view) {
        //接口类Impl
        lnpApi = new LNPApiImpl(mContext);
        //持久化对象
        pref = new AppPreferences(mContext);
        //内存变量
        gv = GlobalVal.getGlobalVal(getActivity());

        // lnpApi, pref and gv are set above because setLoginInfo, called just below, reads gv's
        // token and, through getUserCardList, uses lnpApi, pref and gv's user id.
        mNfcUtil = new NFCUtil(mContext);
        mDialogOpenNfc = new DialogOpenNfc(mActivity);
        //判断是否登录
        setLoginInfo();
        //事件总线订阅
        EventBus.getInstatnce().register(this);
        //轮播图取持久化对象
        advertList = GsonUtil.fromGson(pref.getTempAdvertList(), new TypeToken<ArrayList<QueryAdvertListResult>>() {
        }.getType());
        //listView
        fragment_index_listView = (PullToRefreshListView) view.findViewById(R.id.fragment_index_listView);
        // getLayoutId returns 0 for any type other than 1 or 2, and getItemViewType passes the
        // bean's type straight through. Only beans of type 1 or 2 therefore belong in
        // homeIndexList.
        mts = new MultiItemTypeSupport<HomeIndexBean>() {
            @Override
            public int getLayoutId(int position, HomeIndexBean item) {
                int returnInt = 0;
                switch (item.getType()) {
                    case 1:
                        returnInt = R.layout.item_index_3;
                        break;
                    case 2:
                        returnInt = R.layout.item_home_wxmaterial;
                        break;
                }
                return returnInt;
            }

            @Override
            public int getItemViewType(int position, HomeIndexBean item) {
                return item.getType();
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
        fragment_index3_gridView = (GridView) view.findViewById(R.id.fragment_index3_gridView);
        //初始化Spdialog
        mDialogShConnect = new DialogCollections(mActivity);

        // Fills gridViewList before initHomeIndex builds adapter1, whose header row hands that
        // list to a new grid adapter on every bind.
        initGridView();
        //获取轮播图
        getAdvertList();
        // Asks for the cities available to model code "401". The listener is empty, so nothing in
        // this fragment waits for the answer.
        getOpenCity();
        // The 100 ms delay runs the pay-type and issuer requests after initView has returned. If
        // the issuer list comes back changed, getOpenIssuerIdList posts OpenIssuerEvent, which
        // leads to openQueryCardInfo.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOpenPayTypeList();
                getOpenIssuerIdList();
            }
        }, 100);

        //充值费率提示信息
        getChargeRateTips(201);

        // Runs one second later, after initHomeIndex below has created adapter1, so the first
        // article page can replace the list content. The points check runs only when logged in. A
        // phone already cached with status "1" goes straight to queryRedeemPoint; otherwise
        // queryRedeemPhone("1") checks the number first and calls queryRedeemPoint itself on a
        // positive answer.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWxMaterial(true, 0, 5);
                if (isLogin) {
                    if (pref.getChinaMobileStatus(GlobalVal.getGlobalVal(mActivity).getPhone()).equals("1")) {
                        queryRedeemPoint();
                    } else {
                        queryRedeemPhone("1");
                    }

                }
            }
        }, 1000);
        // Pull gestures go to mOnRefreshListener, which loads the next article page for refresh
        // type 2.
        fragment_index_listView.setOnRefreshListener(mOnRefreshListener);

        // The same card package object is later updated by openQueryCardInfo and
        // openHealthQueryCardInfo. The event handler re-reads it to rebuild motCardList.
        cardPackageLNT = CardPackageLNT.getInstance(mActivity);
        motCardList = cardPackageLNT.getMotCardLNTlist();
        emptyMotCardList = new ArrayList<>();
        MotCardLNT temp = new MotCardLNT();
        emptyMotCardList.add(temp);
        // The empty card appended below marks the end of the list. With two stored cards the size
        // becomes three, the header label shows 3 - 1 = 2, and the last slide renders the add-card
        // layout because its card number is null.
        MotCardLNT temp1 = new MotCardLNT();
        motCardList.add(temp1);
        // Called only after motCardList and emptyMotCardList exist, since binding the header row
        // reads both.
        initHomeIndex();

        String msg = Build.MODEL; // 获取当前手机型号

        checkPermission();
    }

    /**
     * Both permissions are requested together. EasyPermissions.hasPermissions is true only when
     * every entry here is granted.
     */
    String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//请求的权限
    /**
     * When either permission is missing, this requests both with request code 1, and initEnv then
     * runs from onPermissionsGranted after the user answers. When both are already granted,
     * initEnv runs here at once.
     */
    private void checkPermission() {
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            //申请权限
            EasyPermissions.requestPermissions(this, "需要权限", 1, perms);
        } else {
            //执行正常逻辑
            LntApplication.initEnv(getContext());
        }

    }
    /**
     * Forwarding to EasyPermissions turns the system's answer into onPermissionsGranted or
     * onPermissionsDenied calls on this fragment. Without it neither callback would fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private void test1() {
        cardService = new YCTCardService(mActivity, new SEService.CallBack() {

            @Override
            public void serviceConnected(SEService seService) {
                cardService.prepareYCTLOADChannel();//获取logic channel
                GetCardInfoRequest getCardInfoRequest = new GetCardInfoRequest();//创建请求类
                getCardInfoRequest.setData("00");//设置options
                cardService.YCTLOAD_T_CPU_GET_CARDINFO(getCardInfoRequest);//查询卡片信息接口方法
            }
        });


    }

    /**
     * Goes on only after RechargeTypeActivity.loginBeforeCharge reports success. The note prompt
     * is skipped only when the value stored for this phone equals "1", which showFlyChargeDialog
     * writes when its check box is ticked. An empty or any other value shows the prompt again.
     */
    private void startFlyCharge() {
        RechargeTypeActivity.loginBeforeCharge(getActivity(), new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                String phone = Data.mShared.getString("UserName", "");
                String isCheck = pref.getFlyChargeNote(phone);
                if (StringUtilLNP.isEmpty(isCheck) || !isCheck.equals("1")) {
                    showFlyChargeDialog();
                } else {
                    RechargeUtil.flyChargeRecharge(mActivity, RechargeUtil.FLY_CHARGE, phone, null);
                }
            }

            @Override
            public void onFail(String e) {

            }
        });
    }

    /**
     * Shows an HTML note through the shared dialog. The positive button stores the opt-out for the
     * phone only if the check box is checked, then starts the same fly-charge flow as
     * startFlyCharge. The negative button does nothing.
     */
    private void showFlyChargeDialog() {
        if (null != mActivity) {
            mDialogShConnect.setDialogTextFromHtml("飞充是通过输入岭南通卡号在线支付充值金，再按指定方式进行<font color='red' >写卡到账</font>的充值方式。完成充值金支付后，请到广州市内充值服务点，或使用NFC手机、岭南通网充宝进行<font color='red' >写卡到账</font>，请确认满足任意其中一条件哦~");
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    String phone = Data.mShared.getString("UserName", "");
                    if (mDialogShConnect.getCheckBoxIsChecked()) {
                        pref.setFlyChargeNote(phone, "1");
                    }
                    RechargeUtil.flyChargeRecharge(mActivity, RechargeUtil.FLY_CHARGE, phone, null);
                }

                @Override
                public void negative() {

                }
            });
            mDialogShConnect.showFlyChargeNote();
        }
    }


    String cplc;
    String healthCplc;

    private void testOEM() {
        List<SDKSeDevice> manufactureSeList = null;
        try {
            manufactureSeList = SDKSeService.getInstance(mActivity).getDevices();
            if (manufactureSeList != null && manufactureSeList.size() > 0) {
                for (SDKSeDevice device : manufactureSeList) {
                    LogUtil.d("cplc: " + device.getCplc());
                    LogUtil.d("name: " + device.getName());
                    LogUtil.d("packageName: " + device.getPackageName());
                }
                se = manufactureSeList.get(0);

                tempHashMap = new HashMap<String, String>();
                tempHashMap.put("instance_id", "5943542E55534552");
                String getShiftInfoResult = se.getShiftInfo(tempHashMap);
                LogUtil.d("result: " + getShiftInfoResult);
                BaseAccessData baseAccessData = null;
                try {
                    baseAccessData = BaseAccessData.fromJson(getShiftInfoResult, GetShiftInfoResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String getShift_cplc = "";
                if (baseAccessData != null && baseAccessData.getData() != null) {
                    GetShiftInfoResult getShiftInfoResults = (GetShiftInfoResult) baseAccessData.getData();
                    getShift_cplc = getShiftInfoResults.cplc;

                    tempHashMap.put("cplc", getShiftInfoResults.cplc);
                    tempHashMap.put("oem_user_id", getShiftInfoResults.oem_user_id);
                    tempHashMap.put("mobmod", getShiftInfoResults.mobmod);
                    tempHashMap.put("rom_type", getShiftInfoResults.rom_type);
                    tempHashMap.put("rom_version", getShiftInfoResults.rom_version);
                }

                se.checkShiftIn(tempHashMap);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getShift_cplc;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SDKSeDevice se;
    private HashMap<String, String> tempHashMap;
    private void startShiftIn(){
        try {
            if (tempHashMap!=null&&se!=null){
                String shiftInResult = se.startShiftIn(tempHashMap);
                BaseAccessData baseAccessData2 = null;
                try {
                    baseAccessData2 = BaseAccessData.fromJson(shiftInResult, String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String shift_ticket = (String) baseAccessData2.getData();
                String ticket = "";
                try {
                    StartShiftInResult startShiftInResult = GsonUtil.fromGson(shift_ticket, StartShiftInResult.class);
                    ticket = startShiftInResult.ticket;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtilLNP.isEmpty(ticket)){
                    tempHashMap.put("issuer_id","90000029");//hardcode
                    tempHashMap.put("sp_id","1504209900006284");//hardcode
                    tempHashMap.put("imei",AppUtilLNT.getIMEI(mActivity));//hardcode
                    tempHashMap.put("mobnum","");//hardcode
                    tempHashMap.put("city_code","00");//hardcode
                    tempHashMap.put("category","shiftIn");//hardcode
                    tempHashMap.put("ticket",ticket);
                    String shiftInResult2 = se.transitHandler(tempHashMap);
                    try {
                        BaseAccessData.fromJson(shiftInResult2, String.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg1 = new Message();
                    msg1.what = 1;
                    msg1.obj = shiftInResult2;
                    handler.sendMessage(msg1);


                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            startShiftIn();
        }
    };

    /**
     * Dispatches on the message's what field. A value of 0 passes the message object, as a string,
     * to fetchOrderNumFromSnowball, and 1 shows it in a toast. reConnect also posts its delayed
     * retry runnable to this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                fetchOrderNumFromSnowball(msg.obj + "");
            }else if (msg.what==1){
                ShowToast.showToast(mContext, msg.obj+"");

            }
        }
    };

    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                ToastUtil.showToast(mActivity, msg.obj.toString());
            }
        }
    };

    private String getMd5(String params) {
        return MD5.GetMD5Code(params);
    }

    public void fetchOrderNumFromSnowball(String cplc) {
        FetchOrderNumFromSnowballParam apiParam = new FetchOrderNumFromSnowballParam();
        apiParam.setInstance_id("5943542E55534552");
        apiParam.setImei(AppUtilLNT.getIMEI(mActivity));
        apiParam.setMobile_model(Build.MODEL);
        apiParam.setMobile_vendor(Build.MANUFACTURER);
        apiParam.setCplc(cplc);
        apiParam.setPackage_name("com.raldetix");
        apiParam.setPay_type("1");
        apiParam.setTxn_amt("1");
        lnpApi.fetchOrderNumFromSnowball(apiParam, FetchOrderNumFromSnowballResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                FetchOrderNumFromSnowballResult result = (FetchOrderNumFromSnowballResult) data;
                tempHashMap.put("biz_serial_no",result.getOrder_num());
                new Thread(runnable2).start();
            }

            @Override
            public void onError(Exception e, String msg) {
                ShowToast.showToast(mContext, msg + "");
            }
        });

    }

    /**
     * Static helper that fills a fresh map from the server result (issuer code, merchant code,
     * order number and city bus code), adds the device IMEI and an empty mobile number, and hands
     * the map to issueCard on the given device. The value issueCard returns is not read.
     */
    public static void OMAIssueCard(Context context, SDKSeDevice oemSe, FetchOrderNumFromSnowballResult result) {
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("instance_id", "5943542E55534552");
        tempHashMap.put("issuer_id", result.getIssuer_code());
        tempHashMap.put("sp_id", result.getMerchant_code());
        tempHashMap.put("biz_serial_no", result.getOrder_num());
        tempHashMap.put("imei", AppUtilLNT.getIMEI(context));
        tempHashMap.put("mobnum", "");
        tempHashMap.put("city_code", result.getCity_bus_code());
        oemSe.issueCard(tempHashMap);
    }

    /**
     * Does nothing when logged out or before lnpApi exists. Otherwise it stores, under the user
     * id, whether the server lists at least one linked card; the e-bill grid entry (type 4) reads
     * that flag. An error leaves the stored value unchanged.
     */
    private void getUserCardList() {
        if (lnpApi == null || !isLogin)
            return;
        lnpApi.queryUserCard("", UserCardRelateResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                ArrayList<UserCardRelateResult> list = (ArrayList<UserCardRelateResult>) data;
                if (list != null && list.size() > 0) {
                    pref.setUserCardList(gv.getUserId(), true);
                } else {
                    pref.setUserCardList(gv.getUserId(), false);
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }

    /**
     * Loads a page of published articles, with index as the start position and offset as the page
     * size. When add is true, the list is rebuilt from a fresh header row, so a first load or a
     * reload replaces the old articles. When add is false, the new rows are appended to the
     * existing homeIndexList. Each non-empty response is also inserted into the local article
     * table.
     */
    private void getWxMaterial(final boolean add, int index, int offset) {

        GetWxMaterialParam apiParam = new GetWxMaterialParam();
        apiParam.setIndex(index);
        apiParam.setOffset(offset);
        apiParam.setPublish_flag("1");
        lnpApi.getWxMaterial(apiParam, GetWxMaterialResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                List<GetWxMaterialResult> list = (ArrayList<GetWxMaterialResult>) data;
                if (list != null && list.size() > 0) {
                    if (mContext != null)
                        DaoFactory.getWxMaterialDaoInstance(mContext).insert(list);
                }

                // The list is rebuilt here, inside the success callback, so a failed request
                // leaves the old rows alone. An empty success in add mode shrinks the list to the
                // header row alone.
                if (add) {
                    homeIndexList = new ArrayList<>();
                    HomeIndexBean homeIndexBean = new HomeIndexBean();
                    homeIndexBean.setType(1);
                    homeIndexBean.setWxMaterial(null);
                    homeIndexList.add(homeIndexBean);
                }
                List<WxMaterial> materialList = resultToWxMaterial(list);
                if (materialList != null && materialList.size() > 0) {
                    for (WxMaterial wxMaterial : materialList) {
                        HomeIndexBean homeIndexBean = new HomeIndexBean();
                        homeIndexBean.setType(2);
                        homeIndexBean.setWxMaterial(wxMaterial);
                        homeIndexList.add(homeIndexBean);
                    }
                }
                // replaceAll redraws the whole list, header row included, so the banners and the
                // grid are bound again as well.
                if (adapter1 != null) {
                    adapter1.replaceAll(homeIndexList);
                }

            }

            @Override
            public void onError(Exception e, String msg) {

            }

            // Ends the pull-to-refresh indicator on both success and failure, since onFinal
            // follows either outcome.
            @Override
            public void onFinal() {
                super.onFinal();
                if (fragment_index_listView != null)
                    fragment_index_listView.onRefreshComplete();
            }
        });

    }

    /**
     * Copies each result field by field into the local article entity. A null or empty input gives
     * an empty list, never null, so the caller can loop over it without a check.
     */
    private List<WxMaterial> resultToWxMaterial(List<GetWxMaterialResult> list) {
        List<WxMaterial> lists = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (GetWxMaterialResult result : list) {
                WxMaterial wxMaterial = new WxMaterial();
                wxMaterial.setId(result.getId());
                wxMaterial.setPublish_flag(result.getPublish_flag());
                wxMaterial.setCreate_time(result.getCreate_time());
                wxMaterial.setThumb_url(result.getThumb_url());
                wxMaterial.setTitle(result.getTitle());
                wxMaterial.setUpdate_time(result.getUpdate_time());
                wxMaterial.setUrl(result.getUrl());
                lists.add(wxMaterial);
            }
        }

        return lists;
    }

    private List<WxMaterial> queryWxMaterial(int index, int offset) {
        if (mContext != null) {
            WxMaterialDao wxMaterialDao = DaoFactory.getWxMaterialDaoInstance(mContext);
            Map<String, String> conditionsMap = new HashMap<>();
            conditionsMap.put("PUBLISH_FLAG", "1");
            List<WxMaterial> list = wxMaterialDao.getWxMaterialList(conditionsMap, index, offset);
            return list;
        }

        return null;
    }

    private void showOMAView() {
        OMAUtil.isOMA(getActivity(), new OMAUtil.IsOMACallbackInterface() {
            @Override
            public void isSuccess() {
                OMAUtil.closeCommunication();
            }

            @Override
            public void isfail() {

            }
        });
    }

    /**
     * 登录成功的信息绑定
     */
    private void setLoginInfo() {
        // Login state comes from the token alone. getUserCardList then refreshes the card flag,
        // returning at once when logged out. Redrawing adapter1 afterwards rebinds every
        // login-gated listener in the header and grid with the new state.
        if (!StringUtilLNP.isEmpty(gv.getToken())) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        getUserCardList();
        if (null != adapter1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter1.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in initView, so the bus stops delivering onEventUI calls
        // to this fragment.
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * 订阅接收全局变量改变
     */
    public void onEventUI(Event.GlobalValEvent event) {
        // Replaces gv with the instance carried by the event, then recomputes the login state and
        // redraws the list from it.
        gv = event.getGv();
        setLoginInfo();
    }

    public void onEventUI(Event.OpenCardEvent event) {
        // Reloads the card list from the package and appends the add-card placeholder again, so
        // the count label and the last slide stay consistent. Passing the same homeIndexList to
        // replaceAll redraws the header row and its card banner.
        motCardList = cardPackageLNT.getMotCardLNTlist();
        MotCardLNT temp1 = new MotCardLNT();
        motCardList.add(temp1);
        if (adapter1 != null) {
            adapter1.replaceAll(homeIndexList);
        }
    }

    public void onEventUI(Event.OpenIssuerEvent event) {
        // Fired after getOpenIssuerIdList stores a changed issuer list, and re-queries each
        // issuer's card through the current card service.
        openQueryCardInfo();
    }

    /**
     * Each bean pairs an icon, a label and a type number. The grid adapter's convert switches on
     * the type, so the type, not the grid position, decides what a tap does.
     */
    private void initGridView() {

        gridViewList = new ArrayList<>();
        GridViewBean bean = new GridViewBean();
        bean.setImgId(R.mipmap.icon_home_rechargerecord);
        bean.setText("充值记录");
        bean.setType(1);

        GridViewBean bean1 = new GridViewBean();
        bean1.setImgId(R.mipmap.icon_home_cardbalance);
        bean1.setText("卡片余额");
        bean1.setType(2);

        GridViewBean bean2 = new GridViewBean();
        bean2.setImgId(R.mipmap.icon_home_userecords);
        bean2.setText("使用记录");
        bean2.setType(3);

        GridViewBean bean3 = new GridViewBean();
        bean3.setImgId(R.mipmap.icon_home_electronicbilling);
        bean3.setText("电子账单");
        bean3.setType(4);

        GridViewBean bean4 = new GridViewBean();
        bean4.setImgId(R.mipmap.icon_home_electronicinvoice);
        bean4.setText("电子发票");
        bean4.setType(5);

        GridViewBean bean5 = new GridViewBean();
        bean5.setImgId(R.mipmap.icon_home_customerservice);
        bean5.setText("客服处理");
        bean5.setType(6);

        GridViewBean bean6 = new GridViewBean();
        bean6.setImgId(R.mipmap.icon_home_flyingcharge);
        bean6.setText("飞充");
        bean6.setType(7);

        GridViewBean bean7 = new GridViewBean();
        bean7.setImgId(R.mipmap.icon_home_code);
        bean7.setText("乘车码");
        bean7.setType(8);

        GridViewBean bean8 = new GridViewBean();
        bean8.setImgId(R.mipmap.icon_home_more);
        bean8.setText("更多");
        bean8.setType(9);

        GridViewBean bean9 = new GridViewBean();
        bean9.setImgId(R.mipmap.icon_mall_integral);
        bean9.setText("积分充值");
        bean9.setType(10);

        // The order of the add calls is the grid order: bus code first, then points recharge, card
        // balance, recharge records, usage records, fly charge, e-bill, e-invoice and customer
        // service.
        gridViewList.add(bean7);
        gridViewList.add(bean9);
        gridViewList.add(bean1);
        gridViewList.add(bean);
        gridViewList.add(bean2);
        gridViewList.add(bean6);
        gridViewList.add(bean3);
        gridViewList.add(bean4);
        gridViewList.add(bean5);


    }

    /**
     * 初始化首页各界面控件
     */
    private void initHomeIndex() {
        // Seeds the list with the single type-1 header row, so the banners and the grid appear
        // before any article has loaded.
        homeIndexList = new ArrayList<>();
        HomeIndexBean homeIndexBean = new HomeIndexBean();
        homeIndexBean.setType(1);
        homeIndexBean.setWxMaterial(null);
        homeIndexList.add(homeIndexBean);

        adapter1 = new QuickAdapter<HomeIndexBean>(mActivity, homeIndexList, mts) {

            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, HomeIndexBean homeIndexBean) {
                // Dispatches on the layout id chosen by mts rather than on the bean type; the two
                // match one to one.
                int layoutId = baseAdapterHelper.layoutId;
                switch (layoutId) {
                    case R.layout.item_home_wxmaterial:
                        if (homeIndexBean.getWxMaterial() != null) {
                            // Tapping an article row opens the article's URL in the library's web
                            // view activity.
                            final WxMaterial wxMaterial = homeIndexBean.getWxMaterial();
                            baseAdapterHelper.setText(R.id.wx_title_tv, wxMaterial.getTitle());
                            baseAdapterHelper.setImageUrl(R.id.wx_thumb_img, wxMaterial.getThumb_url());
                            baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebViewActivity.actionActivity(getActivity(), wxMaterial.getUrl());
                                }
                            });
                        }
                        break;
                    case R.layout.item_index_3:
                        // The three charge tiles share this fragment's onClick, which tells them
                        // apart by view id.
                        baseAdapterHelper.setOnClickListener(R.id.nfc_charge_layout, IndexFragment3.this);
                        baseAdapterHelper.setOnClickListener(R.id.oma_charge_layout, IndexFragment3.this);
                        baseAdapterHelper.setOnClickListener(R.id.ble_charge_layout, IndexFragment3.this);
                        baseAdapterHelper.setOnClickListener(R.id.jifen_banner_layout, loginBeforeAction(new LoginAction() {
                            @Override
                            public void onLogin() {
                                BonusPointShopActivity.actionActivity(mActivity);
                            }
                        }));

                        // Subtracts the trailing placeholder from the count; two real cards give
                        // size 3 and the label reads 卡包(2)>. Both the label and the points banner
                        // above go through loginBeforeAction.
                        baseAdapterHelper.setText(R.id.item_card_count_tv, "卡包(" + (motCardList.size() - 1) + ")>");
                        baseAdapterHelper.setOnClickListener(R.id.item_card_count_tv, loginBeforeAction(new LoginAction() {
                            @Override
                            public void onLogin() {
                                OpenCardPackageActivity.actionActivity(mActivity);
                            }
                        }));


                        // Slides come from advertList, which is read from preferences at start and
                        // replaced by getAdvertList when the server list differs. Auto play
                        // advances every 2000 ms, and a slide opens its link only when the link is
                        // non-empty.
                        final XBanner homeBanner = baseAdapterHelper.getView(R.id.xbanner);
                        homeBanner.setBannerData(R.layout.item_home_banner_index, advertList);
                        homeBanner.setAutoPalyTime(2000);
                        homeBanner.loadImage(new XBanner.XBannerAdapter() {

                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, final int position) {
                                ImageView iv = (ImageView) view.findViewById(R.id.home_banner_iv);
                                x.image().bind(iv, advertList.get(position).getXBannerUrl());

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!StringUtilLNP.isEmpty(advertList.get(position).getLinkurl())) {
                                            WebViewActivity.actionActivity(mActivity, advertList.get(position).getLinkurl());
                                        }
                                    }
                                });

                            }
                        });

                        final XBanner cardBanner = baseAdapterHelper.getView(R.id.xbanner_card);

                        // A size of one or less means only the placeholder, or nothing, is
                        // present, so the banner shows the single no-card slide built from
                        // emptyMotCardList.
                        if (motCardList == null || motCardList.size() <= 1) {
                            cardBanner.setBannerData(R.layout.item_open_no_card_index, emptyMotCardList);
                            cardBanner.loadImage(new XBanner.XBannerAdapter() {

                                @Override
                                public void loadBanner(XBanner banner, Object model, View view, final int position) {
                                    view.findViewById(R.id.open_card_banner_no_layout).setOnClickListener(loginBeforeAction(new LoginAction() {
                                        @Override
                                        public void onLogin() {
                                            OpenCityActivity.actionActivity(mActivity);
                                        }
                                    }));

                                    // The down arrow hides itself and reveals a panel. That state
                                    // lasts until the slide is bound again.
                                    final View open_card_add_down_iv = view.findViewById(R.id.open_card_add_down_iv);
                                    final View open_card_add_down_layout = view.findViewById(R.id.open_card_add_down_layout);
                                    open_card_add_down_iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            open_card_add_down_iv.setVisibility(View.GONE);
                                            open_card_add_down_layout.setVisibility(View.VISIBLE);
                                        }
                                    });

                                }
                            });
                        } else {
                            cardBanner.setBannerData(R.layout.item_open_have_card_index, motCardList);
                            cardBanner.loadImage(new XBanner.XBannerAdapter() {

                                @Override
                                public void loadBanner(XBanner banner, Object model, View view, final int position) {
                                    View linearLayout1 = view.findViewById(R.id.linearLayout1);
                                    View linearLayout2 = view.findViewById(R.id.linearLayout2);
                                    View open_card_banner_add_layout = view.findViewById(R.id.open_card_banner_no_layout);

                                    // The trailing placeholder, or any card without a number, gets
                                    // the add-card layout, while numbered cards show their number,
                                    // balance and art.
                                    MotCardLNT motCard = motCardList.get(position);
                                    if (motCard != null && motCard.getCardNum() == null) {
                                        linearLayout2.setVisibility(View.VISIBLE);
                                        linearLayout1.setVisibility(View.GONE);
                                        open_card_banner_add_layout.setOnClickListener(loginBeforeAction(new LoginAction() {
                                            @Override
                                            public void onLogin() {
                                                OpenCityActivity.actionActivity(mActivity);
                                            }
                                        }));
                                        final View open_card_add_down_iv = view.findViewById(R.id.open_card_add_down_iv);
                                        final View open_card_add_down_layout = view.findViewById(R.id.open_card_add_down_layout);
                                        open_card_add_down_iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                open_card_add_down_iv.setVisibility(View.GONE);
                                                open_card_add_down_layout.setVisibility(View.VISIBLE);
                                            }
                                        });

                                    } else {
                                        linearLayout1.setVisibility(View.VISIBLE);
                                        linearLayout2.setVisibility(View.GONE);
                                        view.setOnClickListener(null);
                                        TextView cardNoTv = (TextView) view.findViewById(R.id.open_card_lnt_cardNo_tv);
                                        cardNoTv.setText("卡号：" + motCardList.get(position).getCardNum());

                                        TextView tv = (TextView) view.findViewById(R.id.open_card_lnt_cardBalance_tv);
                                        tv.setText("余额：¥" + motCardList.get(position).getBalance());
                                        View recharge_btn = view.findViewById(R.id.open_card_lnt_recharge_btn);
                                        // Cards stored with model "404", the ones read by the
                                        // second card service, hide the recharge button. A card
                                        // whose model is null keeps the button's current
                                        // visibility.
                                        if (motCard != null && motCard.getModel() != null) {
                                            if (motCard.getModel().equals("404")) {
                                                recharge_btn.setVisibility(View.GONE);
                                            } else {
                                                recharge_btn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        ImageView cardArtImage = (ImageView) view.findViewById(R.id.open_card_banner_iv);
                                        // Uses the card art that OpenHelperUtil finds for the card
                                        // number when it has a non-empty image URL, and otherwise
                                        // falls back to the default background.
                                        CardArtInfoListBean cardArtInfo = OpenHelperUtil.openGetCardArt(mActivity, motCardList.get(position).getCardNum());
                                        if (cardArtInfo != null && !StringUtilLNT.isEmpty(cardArtInfo.cardArtImageUrl)) {
                                            x.image().bind(cardArtImage, cardArtInfo.cardArtImageUrl);
                                        } else {
                                            cardArtImage.setBackgroundResource(R.mipmap.icon_open_card_have_card_background);
                                        }

                                        // Re-reads the card through the model's card service
                                        // before opening the recharge screen, so that screen opens
                                        // only after a successful read. A "10201" failure posts
                                        // OpenCardEvent, which makes the banner reload from the
                                        // package; any other failure shows a toast.
                                        recharge_btn.setOnClickListener(loginBeforeAction(new LoginAction() {
                                            @Override
                                            public void onLogin() {
                                                showLoading(true);

                                                OpenHelperUtil.openQueryCardInfo(mActivity, openFactoryImpl, motCardList.get(position), new OpenAction() {
                                                    @Override
                                                    public void onFinish(String msg) {
                                                        closeLoading();
                                                        OpenRechargeActivity.actionActivity(mActivity, motCardList.get(position));
                                                    }

                                                    @Override
                                                    public void onFail(String msg) {
                                                        closeLoading();
                                                        if (msg.equals("10201")) {
                                                            EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                                        } else {
                                                            ToastUtil.showToast(mActivity, "查询余额失败");
                                                        }
                                                    }
                                                });

                                            }
                                        }));
                                        view.findViewById(R.id.open_card_lnt_more_btn).setOnClickListener(loginBeforeAction(new LoginAction() {
                                            @Override
                                            public void onLogin() {
                                                OpenCardMoreActivity.actionActivity(mActivity, motCardList.get(position));
                                            }
                                        }));

                                    }

                                }
                            });
                        }


                        // A new grid adapter is created on every header bind. Its click listeners
                        // therefore read the current isLogin each time adapter1 is redrawn.
                        GridView gridView = (GridView) baseAdapterHelper.getView(R.id.fragment_index3_gridView);
                        gridView.setAdapter(adapter = new QuickAdapter<GridViewBean>(getActivity(),
                                R.layout.item_home_gridview, gridViewList) {
                            @Override
                            protected void convert(BaseAdapterHelper baseAdapterHelper, GridViewBean item) {
                                baseAdapterHelper.setImageResource(R.id.gridView_im, item.getImgId());
                                baseAdapterHelper.setText(R.id.gridView_tv, item.getText());
                                int type = item.getType();
                                // 卡片余额和使用记录无需登录，其余功能未登录时点击先登录
                                if (type != 2 && type != 3 && !isLogin) {
                                    // When logged out, every type except 2 and 3 opens login
                                    // instead. The login callback refreshes gv and the login
                                    // state, which redraws the grid, but it does not run the
                                    // tapped action, so the user taps again.
                                    baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                                                @Override
                                                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                                                    gv = GlobalVal.getGlobalVal(getActivity());
                                                    setLoginInfo();
                                                }
                                            });
                                        }
                                    });
                                    return;
                                }
                                switch (type) {
                                    case 1:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ShopTradeSearchActivity.actionActivity(getActivity());
                                            }
                                        });
                                        break;
                                    case 2:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, QueryActivity.class);
                                                intent.putExtra("type", 1);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case 3:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, QueryActivity.class);
                                                intent.putExtra("type", 2);
                                                startActivity(intent);
                                            }
                                        });
                                        break;
                                    case 4:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The flag comes from getUserCardList. When it is
                                                // false, a toast explains that a card must be added
                                                // first, and the bill screen is not opened.
                                                if (!pref.getUserCardList(gv.getUserId())) {
                                                    ShowToast.showToast(mActivity, "电子账单需先通过“岭南通”功能添加卡片后才能使用");
                                                } else {
                                                    QueryCardBillActivity.actionActivity(getActivity());
                                                }
                                            }
                                        });
                                        break;
                                    case 5:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyInvoiceListActivity.actionActivity(mActivity);
                                            }
                                        });
                                        break;
                                    case 6:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ExceptionHandleListActivity.actionActivity(getActivity());
                                            }
                                        });
                                        break;
                                    case 7:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startFlyCharge();
                                            }
                                        });
                                        break;
                                    case 8:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getToBusCodeActivity();
                                            }
                                        });
                                        break;
                                    case 9:
                                        // Clears the listener so a recycled grid cell drops any
                                        // action it held before.
                                        baseAdapterHelper.getView().setOnClickListener(null);
                                        break;
                                    case 10:
                                        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A phone cached with status "1" goes straight to
                                                // the redeem list. Otherwise queryRedeemPhone("2")
                                                // checks the number with a loading dialog and opens
                                                // the list itself on success.
                                                if (pref.getChinaMobileStatus(GlobalVal.getGlobalVal(mActivity).getPhone()).equals("1")) {
                                                    RedeemListActivity.actionActivity(mActivity);
                                                } else {
                                                    queryRedeemPhone("2");
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
        };
        // Attaches the multi-type adapter to the inner list view of the pull-to-refresh wrapper.
        fragment_index_listView.getRefreshableView().setAdapter(adapter1);

    }

    private void login() {
        StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
            @Override
            public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                gv = GlobalVal.getGlobalVal(getActivity());
            }
        });
    }


    /**
     * 获取轮播图
     */
    private void getAdvertList() {
        // The response is serialized and compared with the cached JSON, and only a differing
        // result replaces advertList and the cache. The banner reads advertList when the header
        // row is bound, so new ads appear on the next redraw of adapter1.
        QueryAdvertListParam apiParam = new QueryAdvertListParam();
        apiParam.setApptype("3");
        lnpApi.queryAdvertList(apiParam, QueryAdvertListResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                ArrayList<QueryAdvertListResult> list = (ArrayList<QueryAdvertListResult>) data;
                String so = GsonUtil.toGson(list);
                if (!so.equals(pref.getTempAdvertList())) {
                    advertList = list;
                    pref.setTempAdvertList(so);
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }

    /**
     * Sends two independent requests, for codes "51" and "52". Both listeners are empty, so
     * nothing here depends on their outcome.
     */
    private void getOpenPayTypeList() {
        LNTStaticActivity.getOpenPayTypeList(mActivity, "51", new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
        LNTStaticActivity.getOpenPayTypeList(mActivity, "52", new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Compares the returned list with the one stored for this model. Only a non-empty, changed
     * list is saved and announced with OpenIssuerEvent, which re-runs openQueryCardInfo.
     */
    private void getOpenIssuerIdList() {
        final String openModel = OpenHelperUtil.getModel(mActivity) + "";

        LNTStaticActivity.getIssuerIdList(mActivity, openModel, new LNTOnLoadResultListener() {
            @Override
            public void onSuccess(String list) {
                AppPreferencesLNT lntPref = new AppPreferencesLNT(mActivity);
                String temp = lntPref.getOpenIssuerIdList(openModel);
                if (!StringUtilLNT.isEmpty(list) && !list.equals(temp)) {
                    lntPref.setOpenIssuerIdList(list, openModel);
                    EventBus.getInstatnce().post(new Event.OpenIssuerEvent());
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    private void getOpenCity() {
        LNTStaticActivity.getAvailableCity(mActivity, "401", new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * A non-empty ydurl wins and shows the expiry prompt linking to it. Otherwise the points
     * string is parsed and, above 240, the prompt offers points / 240 whole units by integer
     * division. For example, 1000 points gives 4, while exactly 240 or fewer shows nothing.
     */
    private void queryRedeemPoint() {
        QueryRedeemPointParam param = new QueryRedeemPointParam();
        param.phone = GlobalVal.getGlobalVal(mActivity).getPhone();
        param.type = "1";
        lnpApi.queryRedeemPoint(param, QueryRedeemPointResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                QueryRedeemPointResult result = (QueryRedeemPointResult) data;
                String ydurl = "";
                if (!StringUtilLNP.isEmpty(result.ydurl)) {
                    ydurl = result.ydurl;
                }

                if (!StringUtilLNP.isEmpty(ydurl)) {
                    showDialogRedeemInfo("移动积分过期清零，快用积分兑换岭南通充值金！", ydurl);
                } else {
                    int points = StringUtilLNP.getIntValueOf(result.points);
                    if (points > 240) {
                        showDialogRedeem("您有中国移动积分" + result.points + "分,最高可兑换充值金"
                                + points / 240 + "元", result.points);

                    }

                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }

    /**
     * Status "1" is the quiet startup path: on a positive answer it caches status "1" for the
     * phone and goes on to queryRedeemPoint. Status "2" is the grid tap: it shows a loading dialog
     * during the request, opens the redeem list on success and shows a toast on error. A result
     * whose isMobile is not "true" does nothing in either mode.
     */
    private void queryRedeemPhone(final String status) {
        NumberRegLocationParam param = new NumberRegLocationParam();
        param.phone = GlobalVal.getGlobalVal(mActivity).getPhone();
        lnpApi.numberRegLocation(param, NumberRegLocationResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (status.equals("2"))
                    showLoading(true);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (status.equals("2"))
                    closeLoading();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {
                NumberRegLocationResult result = (NumberRegLocationResult) data;
                if (result != null && !StringUtilLNP.isEmpty(result.isMobile) && result.isMobile.equals("true")) {
                    pref.setChinaMobileStatus(GlobalVal.getGlobalVal(mActivity).getPhone(), "1");
                    if (status.equals("1")) {
                        queryRedeemPoint();
                    } else if (status.equals("2")) {
                        RedeemListActivity.actionActivity(mActivity);
                    }

                }
            }

            @Override
            public void onError(Exception e, String msg) {
                if (status.equals("2"))
                    ToastUtil.showToast(mActivity, "积分充值目前仅支持移动用户");
            }
        });
    }

    /**
     * Dismisses the dialog explicitly before opening the service page, and the empty catch lets
     * the page open even if dismissing fails. The negative button only closes the prompt.
     */
    private void showDialogRedeemInfo(String text, final String ydurl) {
        if (null != mActivity) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    try {
                        if (mDialogShConnect.isShowing())
                            mDialogShConnect.dismiss();
                    } catch (Exception e) {

                    }
                    RedeemServiceInfoActivity.actionActivity(mActivity, ydurl);
                }

                @Override
                public void negative() {
                }
            });
            mDialogShConnect.showConfirmNote();


        }
    }

    /**
     * Hands the raw points string, not the parsed number, to the redeem screen.
     */
    private void showDialogRedeem(String text, final String points) {
        if (null != mActivity) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    try {
                        if (mDialogShConnect.isShowing())
                            mDialogShConnect.dismiss();
                    } catch (Exception e) {

                    }
                    RedeemRechargeActivity.actionActivity(mActivity, points);
                }

                @Override
                public void negative() {
                }
            });
            mDialogShConnect.showConfirmNote();

        }
    }

    private void goTozhifubao(String ydurl) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ydurl));
        startActivityForResult(it, 100);
    }

    //请求刷新
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (fragment_index_listView.getRefreshType() == 2) {
                // Pulling to load more passes the number of articles shown, the header row left out,
                // as the start index. For example, one header plus five articles requests index 5
                // with a page size of 5.
                getWxMaterial(false, homeIndexList.size() == 0 ? 0 : homeIndexList.size() - 1, 5);
            }

        }
    };

    /**
     * Filled from the message of the rate-tips response. When it is empty, nfcRecharge starts
     * recharging directly; otherwise it shows the rate dialog first.
     */
    private String chargeRateTip;

    /**
     * Only 201 gets past the guard, so the request is sent with connect type "2" and the device
     * brand. The tip arrives in the callback's message, not its data object, and an empty message
     * keeps the previous tip.
     */
    private void getChargeRateTips(int apiType) {
        if (apiType != 201) return;
        QueryChargeRateTipsParam apiParam = new QueryChargeRateTipsParam();
        apiParam.setPhonebrand(AppUtilLNT.getBrand(mActivity));
        if (apiType == 201) {
            apiParam.setConnecttype("2");
        } else {
            apiParam.setConnecttype("3");
        }
        lnpApi.queryChargeRateTips(apiParam, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                if (!StringUtilLNP.isEmpty(msg)) {
                    chargeRateTip = msg;
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }

    /**
     * The negative button, not the positive one, goes on to startNfcRecharge. The positive
     * listener is empty.
     */
    private void showDialogChargeRate(final String text) {
        if (null != mActivity) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {

                }

                @Override
                public void negative() {
                    startNfcRecharge();
                }
            });

            mDialogShConnect.showRechargeRate();


        }
    }

    private void goToXiCardActivity() {
        if (!Build.MANUFACTURER.contains(XICARD_MANUFACTURER_STRING)) {
            showXiCardDialog("吸卡功能目前仅支持华为手机");
        } else {
            XiCardHomeActivity.actionActivity(mActivity);
        }


    }

    private void getToBusCodeActivity() {
        BusCodeActivity.actionActivity(mActivity);
    }

    /**
     * Shows the chip-check failure text. The positive button opens the support page built in
     * openOmaSupportUrl.
     */
    private void showOmaDialog(String text) {
        if (null != mActivity) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    openOmaSupportUrl();
                }

                @Override
                public void negative() {
                }
            });
            mDialogShConnect.showOmaFail();

        }
    }

    private void showXiCardDialog(String text) {
        if (null != mActivity) {
            mDialogShConnect.setDialogText(text);
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    XiCardHomeActivity.actionActivity(mActivity);
                }

                @Override
                public void negative() {
                }
            });
            mDialogShConnect.showXiCardFail();

        }
    }

    private void openOmaSupportUrl() {
        // The address is the server's base with the path from the oma_support_url string resource
        // appended.
        String url = DomainLNT.base("https://service.example:7058") + rString(R.string.oma_support_url);
        WebViewActivity.actionActivity(mActivity, url);
    }

    /**
     * getResources throws IllegalStateException while the fragment is not attached, so this helper
     * must only be called while attached.
     */
    public String rString(int resId) {
        return getResources().getString(resId);
    }


    /**
     * Goes on after loginBeforeCharge succeeds, using the user name stored in Data.mShared as the
     * phone. The recharge result is shown in a toast only while mActivity is set.
     */
    private void startNfcRecharge() {
        RechargeTypeActivity.loginBeforeCharge(getActivity(), new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                String phone = Data.mShared.getString("UserName", "");
                RechargeUtil.recharge(mActivity, RechargeUtil.NFC, "", phone, new RechargeCallbackInterface() {
                    @Override
                    public void onSuccess(String msg) {
                        if (null != mActivity) {
                            Toast.makeText(mActivity, "充值成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (null != mActivity) {
                            Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                        }
                    }
                });


            }

            @Override
            public void onFail(String e) {

            }
        });
    }

    /**
     * After loginBeforeCharge succeeds, it opens RechargeTypeActivity with type 4.
     */
    private void startBLeRecharge() {
        RechargeTypeActivity.loginBeforeCharge(getActivity(), new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(mContext, RechargeTypeActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);

            }

            @Override
            public void onFail(String e) {

            }
        });
    }

    /**
     * The dialog is created once and reused, so canCancel only takes effect on the first call.
     * Later calls only show the dialog if it is hidden. Nothing happens when mActivity is null.
     */
    public void showLoading(boolean canCancel) {
        if (null == mActivity) return;
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCancelable(canCancel);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    /**
     * Dismiss errors are swallowed, so callbacks that arrive after the window is gone do not fail
     * here.
     */
    public void closeLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The token check runs with the loading dialog up. On success it either recharges directly or,
     * when a rate tip was loaded, asks first through showDialogChargeRate.
     */
    private void nfcRecharge() {
        if (isLoading)
            return;
        showLoading(true);

        StaticActivity.checkToken(mContext, new OnCheckTokenListener() {
            @Override
            public void onSuccess() {
                if (StringUtilLNP.isEmpty(chargeRateTip)) {
                    startNfcRecharge();
                } else {
                    showDialogChargeRate(chargeRateTip);
                }

            }

            @Override
            public void onLoading(boolean isLoading) {
                IndexFragment3.this.isLoading = isLoading;
                if (!isLoading) {
                    closeLoading();
                }

            }

        });
    }

    /**
     * When logged out, this logs in first and goes on only if the refreshed state says logged in,
     * so cancelling login runs nothing. goToBusCode, goToOrder, checkBleLoginAndRecharge,
     * goToRechargeCenter and checkOMALoginAndRecharge follow the same pattern.
     */
    private void checkNfcLoginAndRecharge() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        nfcRecharge();
                    }
                }
            });
        } else {
            nfcRecharge();
        }
    }

    /**
     * Opens the bus code screen, logging in first when needed.
     */
    private void goToBusCode() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        getToBusCodeActivity();
                    }
                }
            });
        } else {
            getToBusCodeActivity();
        }
    }

    /**
     * Opens the card order list, logging in first when needed.
     */
    private void goToOrder() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        OpenCardOrderListActivity.actionActivity(mActivity);
                    }
                }
            });
        } else {
            OpenCardOrderListActivity.actionActivity(mActivity);
        }
    }

    private void checkBleLoginAndRecharge() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        bleRecharge();
                    }
                }
            });
        } else {
            bleRecharge();
        }
    }

    /**
     * Same token-check pattern as nfcRecharge, ending in startBLeRecharge.
     */
    private void bleRecharge() {
        if (isLoading)
            return;
        showLoading(true);
        StaticActivity.checkToken(mContext, new OnCheckTokenListener() {
            @Override
            public void onSuccess() {
                startBLeRecharge();
            }

            @Override
            public void onLoading(boolean isLoading) {
                IndexFragment3.this.isLoading = isLoading;
                if (!isLoading) {
                    closeLoading();
                }
            }

        });
    }

    private void goToRechargeCenter() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        checkRechargeCenter();
                    }
                }
            });
        } else {
            checkRechargeCenter();
        }
    }

    /**
     * Opens the recharge center only after the token check succeeds. The isLoading guard drops
     * taps while a check is running.
     */
    private void checkRechargeCenter() {
        if (isLoading)
            return;
        showLoading(true);
        StaticActivity.checkToken(mContext, new OnCheckTokenListener() {
            @Override
            public void onSuccess() {
                RechargeCenterActivity.actionActivity(mActivity);
            }

            @Override
            public void onLoading(boolean isLoading) {
                IndexFragment3.this.isLoading = isLoading;
                if (!isLoading) {
                    closeLoading();
                }
            }

        });
    }

    private void checkOMALoginAndRecharge() {
        if (!isLogin) {
            StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                @Override
                public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                    gv = GlobalVal.getGlobalVal(getActivity());
                    setLoginInfo();
                    if (isLogin) {
                        showOMARecharge();
                    }
                }
            });
        } else {
            showOMARecharge();
        }
    }

    /**
     * The chip recharge note is skipped only when the value stored for this phone equals "1",
     * which showOmaNoteDialog writes when its check box is ticked.
     */
    private void showOMARecharge() {
        String phone = Data.mShared.getString("UserName", "");
        String isCheck = pref.getOmaShowNote(phone);
        if (StringUtilLNP.isEmpty(isCheck) || !isCheck.equals("1")) {
            showOmaNoteDialog();
        } else {
            OMARecharge();
        }
    }

    /**
     * isOmaToken is cleared first, so onLoading(false) closes the dialog when the check fails. If
     * onSuccess has already set it, onLoading leaves the dialog to startOMARecharge.
     */
    private void OMARecharge() {
        if (isLoading)
            return;
        showLoading(true);
        isOmaToken = false;

        StaticActivity.checkToken(mContext, new OnCheckTokenListener() {
            @Override
            public void onSuccess() {
                isOmaToken = true;
                startOMARecharge();
            }

            @Override
            public void onLoading(boolean isLoading) {
                IndexFragment3.this.isLoading = isLoading;
                if (isOmaToken) {
                    return;
                }
                if (!isLoading) {
                    closeLoading();
                }
            }

        });
    }

    /**
     * Three outcomes: no NFC support shows a failure dialog; NFC switched off shows the enable-NFC
     * dialog and returns; otherwise the chip check runs with a ten-second timeout. If the enable
     * dialog is already showing, the code falls through to the chip check.
     */
    private void startOMARecharge() {
        if (mNfcUtil.isSupportNFCFunction()) {
            if (!mNfcUtil.isNFCFFunctionOpen()) {
                closeLoading();
                if (null != mDialogOpenNfc && !mDialogOpenNfc.isShowing()) {
                    mDialogOpenNfc.show();
                    return;
                }
            } else {
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
            }

            showLoading(true);
            // The timeout shows the failure dialog only if no chip callback has set isOmaTimeStart
            // and the loading dialog is still up. If the user closed the loading dialog, nothing
            // is shown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isOmaTimeStart) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            closeLoading();
                            showOmaDialog("此手机暂不支持该功能");
                        }
                    }
                }
            }, OMA_TIME_OUT);
            // Reset after the timer is posted, but before isOMA starts, so a callback from this
            // check is the only thing that can set it true before the timer fires.
            isOmaTimeStart = false;
            OMAUtil.isOMA(getActivity(), new OMAUtil.IsOMACallbackInterface() {
                @Override
                public void isSuccess() {
                    isOmaTimeStart = true;
                    closeLoading();
                    String phone = Data.mShared.getString("UserName", "");
                    RechargeUtil.recharge(getActivity(), RechargeUtil.OMA, "", phone, new RechargeCallbackInterface() {
                        @Override
                        public void onSuccess(String msg) {
                            Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFail(final String error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void isfail() {
                    isOmaTimeStart = true;
                    closeLoading();
                    showOmaDialog("此手机暂不支持该功能");
                }
            });
        } else {
            closeLoading();
            showOmaDialog("此手机不支持NFC功能");
        }

    }

    /**
     * Reuses the fly-charge note layout with different text, but stores the opt-out under its own
     * key through setOmaShowNote.
     */
    private void showOmaNoteDialog() {
        if (null != mActivity) {
            mDialogShConnect.setDialogTextFromHtml("内卡是指NFC安全芯片，包括手机SIM卡和手机内置卡片，手机开通岭南通卡片可使用此功能进行充值");
            mDialogShConnect.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... args) {
                    String phone = Data.mShared.getString("UserName", "");
                    if (mDialogShConnect.getCheckBoxIsChecked()) {
                        pref.setOmaShowNote(phone, "1");
                    }
                    OMARecharge();
                }

                @Override
                public void negative() {

                }

            });
            mDialogShConnect.showFlyChargeNote();
        }
    }

    /**
     * Each tile id leads, after its own login check, to a different screen: nfc_charge_layout to
     * the recharge center, oma_charge_layout to the bus code and ble_charge_layout to the card
     * order list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nfc_charge_layout:
                goToRechargeCenter();
                break;
            case R.id.oma_charge_layout:
                goToBusCode();
                break;
            case R.id.ble_charge_layout:
                goToOrder();
                break;
            default:
                break;

        }


    }

    /**
     * Wraps an action in a click listener. When logged out, it only runs the login flow and
     * refreshes the state; the action needs another tap. When logged in, it needs at least one
     * card service and a network state other than 0; otherwise it shows a toast.
     */
    private View.OnClickListener loginBeforeAction(final LoginAction action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    StaticActivity.LoginLNP(getActivity(), new LoginCallbackInterfaceLNT() {
                        @Override
                        public void onLoginState(boolean loginState, String tg, String userId, String userAuth, String authKey) {
                            gv = GlobalVal.getGlobalVal(getActivity());
                            setLoginInfo();
                        }
                    });
                } else {
                    if (openFactoryImpl == null && openHealthFactoryImpl == null) {
                        ToastUtil.showToast(mActivity, "此功能目前仅支持华为手机");
                        return;
                    }
                    int net = NetWorkUtilLNT.getNetworkState(mActivity);
                    if (net != 0) {
                        if (action != null) {
                            action.onLogin();
                        }
                    } else {
                        ToastUtil.showToast(mActivity, "无法连接服务器，请检查网络设置");
                    }
                }
            }
        };
    }


    /**
     * Reached after the request in checkPermission is granted, and runs the same initEnv call as
     * the already-granted path.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LntApplication.initEnv(getContext());
    }

    /**
     * Loads the issuer list for model code 401. initXMIssuerList and initVIVOssuerList do the same
     * for 402 and 405, and openQueryCardInfo picks one by the stored model.
     */
    public void initHUAWEIIssuerList() {

        issuerList = new ArrayList<>();
        issuerList = OpenParseUtil.initIssuerList(mActivity, "401");
    }

    public void initXMIssuerList() {

        issuerList = new ArrayList<>();
        issuerList = OpenParseUtil.initIssuerList(mActivity, "402");
    }

    public void initVIVOssuerList() {

        issuerList = new ArrayList<>();
        issuerList = OpenParseUtil.initIssuerList(mActivity, "405");
    }

    /**
     * initOpenInfo must come first, because binding and the order query need the card services it
     * sets. getUnFinishOrder returns at once when there is no main service.
     */
    @Override
    public void onResume() {
        super.onResume();
        initOpenInfo();

        openBindWalletService();
        getUnFinishOrder();

        getUsingCardArtInfo();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only the main card service is unbound here. openBindWalletService binds it again on the next
     * resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (openFactoryImpl != null) {
            openFactoryImpl.unbindWalletService();
        }

    }

    /**
     * A bind result of "1" starts the chip-id query for that service: openQueryCplc for the main
     * one and openHealthQueryCplc for the second.
     */
    private void openBindWalletService() {
        if (openFactoryImpl != null) {
            openFactoryImpl.bindWalletService(mActivity, new OpenCallBack() {
                @Override
                public void result(String msg) {
                    OpenResultBean result = GsonUtilLNT.fromGson(msg, OpenResultBean.class);
                    if (result != null) {
                        if (result.resultCd.equals("1")) {
                            openQueryCplc();
                        }
                    }
                }
            });
        }
        if (openHealthFactoryImpl != null) {
            openHealthFactoryImpl.bindWalletService(mActivity, new OpenCallBack() {
                @Override
                public void result(String msg) {
                    OpenResultBean result = GsonUtilLNT.fromGson(msg, OpenResultBean.class);
                    if (result != null) {
                        if (result.resultCd.equals("1")) {
                            openHealthQueryCplc();
                        }
                    }
                }
            });
        }

    }

    /**
     * Asks for the first page of 10 orders with orderShow "1" and keeps at most three. Each one
     * becomes a dialog row with type, time and amount. An empty list shows no dialog.
     */
    private void getUnFinishOrder() {
        if (openFactoryImpl == null) {
            return;
        }
        ILNTApi lntApi = new LNTApiImpl(mActivity);
        OpenCardOrderParam apiParam = new OpenCardOrderParam();


        apiParam.pageNo = 1;
        apiParam.pageNumber = 10;
        apiParam.orderShow = "1";
        lntApi.openGetOrders(apiParam, OpenCardOrderResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                OpenCardOrderResult result = (OpenCardOrderResult) data;
                if (result != null && result.orderList != null && result.orderList.size() > 0) {
                    if (result.orderList.size() >= 3) {
                        openOrderList = result.orderList.subList(0, 3);
                    } else {
                        openOrderList = result.orderList;
                    }
                    List<String> arrays = new ArrayList<>();
                    for (OpenCardOrderList orderList : openOrderList) {
                        String type = OpenParseUtil.parseOrderType(orderList.orderType);
                        String paymentAmount = orderList.paymentAmount;
                        // The amount is divided by 100 before formatting, so a paymentAmount of
                        // "1250" becomes 12.5 and is then shown as ¥…元.
                        String amount = "¥" + StringUtilLNT.formatDoubleMinDigit(StringUtilLNT.getDoubleValueOf(paymentAmount) / 100.0) + "元";

                        String temp = "交易类型：" + type + " \n支付时间：" + orderList.orderTime + " \n交易金额：" + amount;

                        arrays.add(new String(temp));
                    }
                    showOpenUnFinishDialog(arrays);

                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });


    }

    private void getUsingCardArtInfo() {
        StaticActivity.getUsingCardArtInfo(mActivity, new OnLoadFinishListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Returns early while an earlier dialog is still showing, so each resume does not stack
     * dialogs. The first radio button starts checked.
     */
    private void showOpenUnFinishDialog(List<String> array) {
        if (dialogManager != null && dialogManager.isShowing()) {
            return;
        }
        dialogManager = new DialogManager(mActivity);
        dialogManager.initDialog(28, 28, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                dialogManager.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                // The checked radio index is used directly as a position in openOrderList. A value
                // of -1, or one past the end, leaves the dialog open.
                int id = dialogManager.getRadioCheckId();
                if (id != -1) {
                    if (openOrderList != null && openOrderList.size() > id) {
                        OpenCardOrderList orderList = openOrderList.get(id);
                        OpenRetryActivity.actionActivity(mActivity, orderList);
                        dialogManager.cancelDialog();
                    }

                }

            }

            @Override
            public void back() {
                dialogManager.cancelDialog();
            }

        });

        dialogManager.setTitle("您有待完成的订单");
        dialogManager.setDict(array, R.layout.item_three_radiogroup);
        dialogManager.checkRadioButton(0);
        if (array != null && array.size() > 0) {
            dialogManager.setRadioGroupText("如需查询更多订单，请通过“订单客诉”功能查询");
        }

        dialogManager.showDialog();


    }

    private void delCard() {
        if (openFactoryImpl != null) {
            openFactoryImpl.deleteCard("t_lnt_lnt_gzt", new OpenCallBack() {
                @Override
                public void result(String msg) {
                    closeLoading();
                    OpenResultBean result = GsonUtilLNT.fromGson(msg, OpenResultBean.class);
                    if (result != null) {
                        QueryHwIssueConditions conditions = (QueryHwIssueConditions) result.data;
                    }
                }
            });
        }
    }

    /**
     * On result "0", it clears the retry state, stores the chip id in both preference stores under
     * the current model and snapshots the current cards as JSON. It then clears the package,
     * unless the model is "402", and queries every issuer's card. Any other result goes to
     * reConnect.
     */
    private void openQueryCplc() {
        String model = "401";
        cplc = new AppPreferencesLNT(mActivity).getOpenCplc(model);
        if (openFactoryImpl != null) {
            openFactoryImpl.queryCplc(new OpenCallBack() {
                @Override
                public void result(String msg) {
                    OpenResultBean<QueryHwCplcResult> cplcResultOpenResultBean = OpenResultBean.fromJson(msg, QueryHwCplcResult.class);
                    if (cplcResultOpenResultBean != null && cplcResultOpenResultBean.resultCd.equals("0")) {
                        isOpenConnect = true;
                        openConnectCount = 0;
                        QueryHwCplcResult log = cplcResultOpenResultBean.data;
                        cplc = log.cplc;

                        AppPreferencesLNT lntPref = new AppPreferencesLNT(mActivity);
                        String temp = lntPref.getOpenModel();
                        pref.setOpenCplc(lntPref.getOpenModel() + "", cplc);
                        lntPref.setOpenCplc(lntPref.getOpenModel() + "", cplc);

                        List<MotCardLNT> list = cardPackageLNT.getMotCardLNTlist();
                        if (list != null && list.size() > 0) {
                            String issuerListStrs = GsonUtilLNT.toGson(list);
                            lntPref.setLastOpenIssuerIdList(issuerListStrs, lntPref.getOpenModel() + "");
                        }
                        // Clearing here means the card package is rebuilt from scratch by
                        // openQueryCardInfo for every model other than "402".
                        if (!temp.equals("402")) {
                            cardPackageLNT.clear();
                        }

                        openQueryCardInfo();
                    } else {
                        isOpenConnect = false;
                        reConnect();


                    }
                }
            });
        }


    }

    /**
     * On result "0", it stores the chip id under "404" in both preference stores and queries the
     * cards through the second service. Other results are ignored and nothing is retried.
     */
    private void openHealthQueryCplc() {
        final AppPreferencesLNT lntPref = new AppPreferencesLNT(mActivity);
        String model = "404";
        healthCplc = lntPref.getOpenCplc(model);
        if (openHealthFactoryImpl != null) {
            openHealthFactoryImpl.queryCplc(new OpenCallBack() {
                @Override
                public void result(String msg) {
                    OpenResultBean<QueryHwCplcResult> cplcResultOpenResultBean = OpenResultBean.fromJson(msg, QueryHwCplcResult.class);
                    if (cplcResultOpenResultBean != null && cplcResultOpenResultBean.resultCd.equals("0")) {

                        QueryHwCplcResult log = cplcResultOpenResultBean.data;
                        healthCplc = log.cplc;
                        pref.setOpenCplc("404", healthCplc);
                        lntPref.setOpenCplc("404", healthCplc);
                        openHealthQueryCardInfo();

                    }
                }
            });
        }


    }

    /**
     * Loads an issuer list only when none is held, choosing it by the stored model. Then it sends
     * one asynchronous card query per issuer, and each answer updates the card package on its own.
     */
    private void openQueryCardInfo() {
        final String model = new AppPreferencesLNT(mActivity).getOpenModel();
        if (issuerList == null || issuerList.size() == 0) {
            // The model string maps to an index, and the index picks the loader: 401 gives 0, 402
            // gives 1 and 405 gives 2. Any other model, such as 403, leaves issuerList null or
            // empty, so no query is sent.
            int voice = -1;
            switch (model) {
                case "401":
                    voice = 0;
                    break;
                case "402":
                    voice = 1;
                    break;
                case "405":
                    voice = 2;
                    break;
            }
            switch (voice) {
                case 0:
                    initHUAWEIIssuerList();
                    break;
                case 1:
                    initXMIssuerList();
                    break;
                case 2:
                    initVIVOssuerList();
                    break;
            }
        }
        if (openFactoryImpl != null && issuerList != null) {
            for (final MotCartHUAWEIInfo issuer : issuerList) {
                openFactoryImpl.queryTrafficCardInfo(issuer.issuerId, new OpenCallBack() {
                    @Override
                    public void result(String msg) {
                        OpenResultBean<QueryHwCardInfoResult> cardInfoResultOpenResultBean = OpenResultBean.fromJson(msg, QueryHwCardInfoResult.class);
                        if (cardInfoResultOpenResultBean != null) {
                            AppPreferencesLNT lntPref = new AppPreferencesLNT(mActivity);
                            if (cardInfoResultOpenResultBean.resultCd.equals("0")) {
                                QueryHwCardInfoResult log = cardInfoResultOpenResultBean.data;
                                String cardNo = log.cardNo;
                                String balance = log.balance;
                                MotCardLNT motCard = cardPackageLNT.getMotCard(log.cardNo);

                                // An existing card only has its missing issuer, configuration id,
                                // model and ctp filled in. OpenCardEvent is posted only when the
                                // balance is new or changed, which avoids a redraw when nothing
                                // visible moved.
                                if (motCard != null) {
                                    if (motCard.getIssuerId() == null) {
                                        motCard.setIssuerId(issuer.issuerId);
                                        cardPackageLNT.setMotCard(motCard);

                                    }
                                    if (motCard.getCardConfigurationId() == null) {
                                        String cardId = getCardConfigurationIdByCityCode(motCard.getCityCode());
                                        motCard.setCardConfigurationId(cardId);
                                        cardPackageLNT.setMotCard(motCard);
                                    }

                                    if (motCard.getModel() == null) {
                                        motCard.setModel(lntPref.getOpenModel() + "");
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
                                    // A card number not yet in the package is added with the
                                    // issuer's city, name and ctp and the current model, and the
                                    // banner is told to reload.
                                    MotCardLNT motCardTemp = new MotCardLNT();
                                    motCardTemp.setCardNum(cardNo);
                                    motCardTemp.setIssuerId(issuer.issuerId);
                                    motCardTemp.setCityCode(issuer.cityCode);
                                    motCardTemp.setBalance(balance);
                                    motCardTemp.setShowName(issuer.showName);
                                    motCardTemp.setModel(lntPref.getOpenModel() + "");
                                    motCardTemp.setCtp(issuer.ctp);

                                    cardPackageLNT.setMotCard(motCardTemp);
                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());

                                }
                            } else {
                                // On failure, the card stored for this issuer under "401" is
                                // marked with a balance of "--". Results "10201" and "10207" then
                                // remove that card, and each change is announced with
                                // OpenCardEvent.
                                MotCardLNT motCard = cardPackageLNT.getMotCardByIssuerId(issuer.issuerId, "401");
                                OpenErrorCode.getSuggest(StringUtilLNP.getIntValueOf(cardInfoResultOpenResultBean.resultCd));
                                if (motCard != null) {
                                    motCard.setBalance("--");
                                    cardPackageLNT.setMotCard(motCard);
                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());

                                }
                                if (cardInfoResultOpenResultBean.resultCd.equals("10201")) {
                                    boolean isRemove = cardPackageLNT.removeMotCardByIssuerId(issuer.issuerId, "401");
                                    if (isRemove) {
                                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                    }

                                } else if (cardInfoResultOpenResultBean.resultCd.equals("10207")) {
                                    boolean isRemove = cardPackageLNT.removeMotCardByIssuerId(issuer.issuerId, "401");
                                    if (isRemove) {
                                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                    }
                                }
                                // For model "402" only, a resultCode of "2003" also removes the
                                // issuer's card stored under "401".
                                if (model.equals("402")
                                        && cardInfoResultOpenResultBean.resultCode.equals("2003")) {
                                    boolean isRemove = cardPackageLNT.removeMotCardByIssuerId(issuer.issuerId, "401");
                                    if (isRemove) {
                                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                    }
                                }

                            }
                        }
                    }
                });

            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mActivity, errorTroast);
            }
        }, 1000);


    }

    String errorTroast = "";

    private void refreshQueryCardInfo() {
        List<MotCardLNT> list = cardPackageLNT.getMotCardLNTlist();
        if (list != null) {
            list.size();
        }


    }

    /**
     * Falls back to the "401" issuer list when none is loaded, then merges the cards in the same
     * way as openQueryCardInfo but stamps them with model "404".
     */
    private void openHealthQueryCardInfo() {
        if (issuerList == null) {
            initHUAWEIIssuerList();
        }
        if (openHealthFactoryImpl != null) {
            for (final MotCartHUAWEIInfo issuer : issuerList) {
                openHealthFactoryImpl.queryTrafficCardInfo(issuer.issuerId, new OpenCallBack() {
                    @Override
                    public void result(String msg) {
                        OpenResultBean<QueryHwCardInfoResult> cardInfoResultOpenResultBean = OpenResultBean.fromJson(msg, QueryHwCardInfoResult.class);
                        if (cardInfoResultOpenResultBean != null) {
                            if (cardInfoResultOpenResultBean.resultCd.equals("0")) {
                                QueryHwCardInfoResult log = cardInfoResultOpenResultBean.data;
                                String cardNo = log.cardNo;
                                String balance = log.balance;
                                MotCardLNT motCard = cardPackageLNT.getMotCard(log.cardNo);

                                if (motCard != null) {
                                    if (motCard.getIssuerId() == null) {
                                        motCard.setIssuerId(issuer.issuerId);
                                        cardPackageLNT.setMotCard(motCard);

                                    }

                                    if (motCard.getCardConfigurationId() == null) {
                                        String cardId = getCardConfigurationIdByCityCode(motCard.getCityCode());
                                        motCard.setCardConfigurationId(cardId);
                                        cardPackageLNT.setMotCard(motCard);
                                    }

                                    if (motCard.getModel() == null) {
                                        motCard.setModel("404");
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
                                    MotCardLNT motCardTemp = new MotCardLNT();
                                    motCardTemp.setCardNum(cardNo);
                                    motCardTemp.setIssuerId(issuer.issuerId);
                                    motCardTemp.setCityCode(issuer.cityCode);
                                    motCardTemp.setBalance(balance);
                                    motCardTemp.setShowName(issuer.showName);
                                    motCardTemp.setModel("404");
                                    motCardTemp.setCtp(issuer.ctp);

                                    cardPackageLNT.setMotCard(motCardTemp);
                                    EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                }
                            } else {
                                // On failure, this path removes the issuer's card stored under
                                // "404" when resultCode is "10201" and announces the change.
                                if (cardInfoResultOpenResultBean.resultCode.equals("10201")) {
                                    boolean isRemove = cardPackageLNT.removeMotCardByIssuerId(issuer.issuerId, "404");
                                    if (isRemove) {
                                        EventBus.getInstatnce().post(new Event.OpenCardEvent());
                                    }

                                }
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Reads the city list stored for the current model; the literal "{}" means nothing is stored.
     * It then scans for the first city whose code matches. It returns null when nothing matches or
     * no list is stored.
     */
    private String getCardConfigurationIdByCityCode(String cityCode) {
        AppPreferencesLNT lntPref = new AppPreferencesLNT(mActivity);
        String model = lntPref.getOpenModel();
        String list = lntPref.getAvailableCityList(model);
        if (!list.equals("{}")) {
            List<GetAvailableCityResult> availableCitys = GsonUtil.fromGson(list, new TypeToken<List<GetAvailableCityResult>>() {
            }.getType());
            for (final GetAvailableCityResult city : availableCitys) {
                if (city.cityCode.equals(cityCode)) {
                    return city.cardConfigurationId;
                }
            }
        }
        return null;
    }

    /**
     * Set true on a successful chip-id query and false on a failed one. Together with
     * openConnectCount, it decides whether reConnect schedules another attempt.
     */
    private boolean isOpenConnect = false;
    private int openConnectCount = 0;

    /**
     * Each call adds one to the counter and, after 2000 ms on handler, re-creates the card
     * services and binds again. A failure then comes back through openQueryCplc. On the fifth
     * failure the counter reaches OPEN_CONNECT_MAX_COUNT and retries stop.
     */
    private void reConnect() {
        if (!isOpenConnect && openConnectCount < OPEN_CONNECT_MAX_COUNT) {
            openConnectCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initOpenInfo();
                    openBindWalletService();
                }
            }, 2000);
        }

    }


    /**
     * 根据机型初始化开卡服务
     */
    private void initOpenInfo() {
        // Stores the detected model in both preference stores, which the card queries and the city
        // lookup read later. Model 401 gets both a main and a second service, while 402, 403 and
        // 405 get only a main one. Any other model leaves the service fields as they were.
        int model = OpenHelperUtil.getModel(mActivity);
        AppPreferences pre = new AppPreferences(mActivity);
        pre.setOpenModel(model + "");
        AppPreferencesLNT lntPre = new AppPreferencesLNT(mActivity);

        lntPre.setOpenModel(model + "");
        switch (model) {
            case 401:
                openFactoryImpl = OpenFactory.getOpenFactory(401, mActivity);
                openHealthFactoryImpl = OpenFactory.getOpenFactory(404, mActivity);
                break;
            case 402:
                openFactoryImpl = OpenFactory.getOpenFactory(402, mActivity);
                break;
            case 403:
                openFactoryImpl = OpenFactory.getOpenFactory(403, mActivity);
                break;
            case 405:
                openFactoryImpl = OpenFactory.getOpenFactory(405, mActivity);
                break;
        }
    }


    private void toastUpgrade() {
        ToastUtil.showToast(mActivity, "功能升级中，敬请期待");
    }

    private void test() {
    }

    private void testMiActivity() {
    }

    private void testSignInXiaomiAccount() {
    }

    /**
     * Nothing runs on denial, so initEnv is not called on this path.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }


}
