/*
 * Lists card orders and complaints in two switchable pull-to-refresh tabs. Each tab loads pages of
 * ten rows from ILNTApi, and each order row can trigger a refund, a retry or a complaint. Retries
 * go through the superclass's openFactoryImpl: issueCard or recharge, then queryTrafficCardInfo to
 * fill the success screen, sometimes after openQueryOrderStatus checks with the server first.
 * Refunds of type "52" orders query the card and may delete it through delCardHandler before
 * refund runs. Orders whose card is not in the local package take an NFC path: nfcAddRecharge arms
 * needAddRecharge, onNewIntent reads the tag through NfcBalance, and handler2 matches the number
 * against openCardOrder before RechargeActivity starts.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.OpenParseUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.evvonix.nfclibrary.NfcBalance;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenCardOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenComplainListParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenOrderRefundParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.QueryOrderStatusParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.ComplainOrder;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenComplainListResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenOrderRefundResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.QueryOrderStatusResult;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles only the tab headers, the empty-order text and the title bar's right button through its
 * own onClick; row buttons, the back button and dialogs use anonymous listeners.
 */
public class OpenCardOrderListActivity extends BaseOpenActivity implements View.OnClickListener {
    @ViewInject(value = R.id.open_order_list_1_layout)
    View open_order_list_1_layout;
    @ViewInject(value = R.id.open_order_list_2_layout)
    View open_order_list_2_layout;
    @ViewInject(value = R.id.open_order_list_frameLayout1)
    FrameLayout open_order_list_frameLayout1;
    @ViewInject(value = R.id.open_order_list_frameLayout2)
    FrameLayout open_order_list_frameLayout2;
    @ViewInject(value = R.id.open_order_list_view1)
    View open_order_list_view1;
    @ViewInject(value = R.id.open_order_list_view2)
    View open_order_list_view2;
    @ViewInject(value = R.id.open_order_no_order_tv)
    View open_order_no_order_tv;
    @ViewInject(value = R.id.right_layout)
    View right_layout;

    @ViewInject(value = R.id.open_order_list_1_lv)
    PullToRefreshListView open_order_list_1_lv;
    @ViewInject(value = R.id.open_order_list_2_lv)
    PullToRefreshListView open_order_list_2_lv;

    /**
     * adapter renders list in the orders tab and adapter2 renders list2 in the complaints tab;
     * each is refilled with replaceAll after a fetch.
     */
    private BaseQuickAdapter adapter;
    private BaseQuickAdapter adapter2;
    /**
     * Backing rows for the two tabs. A non-paging fetch swaps the field for the server's list, and
     * a load-more appends to whatever object the field holds.
     */
    List<OpenCardOrderList> list;
    List<ComplainOrder> list2;
    ILNTApi ilntApi;
    /**
     * Set while an order-list fetch, a refund or a delCard query is in flight. refund refuses to
     * start while it is true, so every path that ends in refund clears it first. isSubmitRunning2
     * only tracks complaint-list fetches.
     */
    boolean isSubmitRunning = false;
    boolean isSubmitRunning2 = false;
    private Activity mActivity;
    CardPackageLNT cardPackageLNT;

    private DialogCollections mDialogNfcNotice;
    private DialogView mDialogView;

    NfcAdapter mNfcAdapter;
    NFCUtil mNfcUtil;
    private PendingIntent mPendingIntent;
    private NfcBalance nfcBalance;
    /**
     * Order picked by a retry that must go through NFC; handler2 compares the card number it reads
     * with this order's logicNo.
     */
    OpenCardOrderList openCardOrder;
    /**
     * Armed by nfcAddRecharge and consumed by handler2 on the next valid card read, so only a read
     * started from the retry flow launches the recharge.
     */
    private boolean needAddRecharge = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of this screen in the
     * task instead of stacking a second copy on top.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCardOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Tab headers reload their tab through showLayout; the empty-order text opens the order
        // search screen and the right title button opens the special complaint screen.
        switch (view.getId()) {
            case R.id.open_order_list_1_layout:
                showLayout(1);
                break;
            case R.id.open_order_list_2_layout:
                showLayout(2);
                break;
            case R.id.open_order_no_order_tv:
                OpenSearchOrderActivity.actionActivity(mActivity);
                break;
            case R.id.right_layout:
                OpenSpecialComplainActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_order_list);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills the @ViewInject fields from the layout; it must run before any of those views is
        // touched below.
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
        // Both lists must exist before the adapters below are built around them.
        list = new ArrayList<OpenCardOrderList>();
        list2 = new ArrayList<ComplainOrder>();
        cardPackageLNT = CardPackageLNT.getInstance(mActivity);

        mDialogNfcNotice = new DialogCollections(mActivity);
        // The prompt image is looked up by resource name at runtime, so getIdentifier yields 0 if
        // no drawable of that name is packaged.
        mDialogView = new DialogView(this, getResources().getIdentifier("lntsdk_please", "drawable", getPackageName()), "请把卡片放在感应区！");
        mNfcUtil = new NFCUtil(this);
        // The adapter and pending intent are taken only when NFC exists and is switched on;
        // otherwise mNfcAdapter stays null, onResume skips foreground dispatch, and nfcAddRecharge
        // fetches them later.
        if (mNfcUtil.isSupportNFCFunction()) {
            if (mNfcUtil.isNFCFFunctionOpen()) {
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
            }
        }

        open_order_list_1_lv.getRefreshableView().setAdapter(adapter = new QuickAdapter<OpenCardOrderList>(mActivity, R.layout.item_open_card_order, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OpenCardOrderList item) {
                helper.setText(R.id.open_order_no_tv, item.lntOrderId);
                // orderAmount is divided by 100 before formatting, so "1050" becomes 10.5 between
                // the currency sign and the unit.
                helper.setText(R.id.open_order_money_tv, "¥" + StringUtilLNT.formatDoubleMinDigit(StringUtilLNT.getDoubleValueOf(item.orderAmount) / 100d) + "元");
                helper.setText(R.id.open_order_date_tv, item.orderTime);
                helper.setText(R.id.open_order_card_no_tv, item.logicNo);
                helper.setText(R.id.open_order_trans_type_tv, OpenParseUtil.parseOrderType(item.orderType));
                helper.setText(R.id.open_order_status_tv, OpenParseUtil.parseStatus(item.status));

                // OpenParseUtil decides from order type and status which of the three buttons
                // show; the retry check also gets the context and the card number.
                helper.setVisible(R.id.open_order_refund_btn_tv, OpenParseUtil.isShowRefund(item.orderType, item.status));
                helper.setVisible(R.id.open_order_retry_btn_tv, OpenParseUtil.isShowRetry(mActivity, item.logicNo, item.orderType, item.status));
                helper.setVisible(R.id.open_order_complain_btn_tv, OpenParseUtil.isShowComplain(item.orderType, item.status));
                helper.setOnClickListener(R.id.open_order_refund_btn_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Type "52" goes through delCard, which may remove the card before
                        // refunding; type "51" is refunded directly; any other type does nothing.
                        if (item.orderType != null && item.orderType.equals("52")) {
                            String issuerId = OpenParseUtil.getIssuerIdByCityCode(mActivity, item.cityCode);
                            delCard(issuerId, item);
                        } else if (item.orderType != null && item.orderType.equals("51")) {
                            refund(item);
                        }
                    }
                });
                helper.setOnClickListener(R.id.open_order_retry_btn_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status "5" or "7" asks the server for the order's status before
                        // retrying; any other status retries at once. Type "52" orders always take
                        // this check.
                        if (item.orderType != null && item.orderType.equals("52")) {
                            if (item.status != null && (item.status.equals("5") || item.status.equals("7"))) {
                                openQueryOrderStatus(item);
                            } else {
                                retry(item);
                            }
                        } else {
                            // For other types the subType picks the path: an empty subType retries
                            // only if the card is in the local package and otherwise offers the
                            // NFC prompt, "21" goes straight to NFC, and any other subType takes
                            // the status check.
                            if (StringUtilLNT.isEmpty(item.subType)) {
                                CardPackageLNT cardPackageLNSDK = CardPackageLNT.getInstance(mActivity);
                                MotCardLNT motCardLNT = cardPackageLNSDK.getMotCard(item.logicNo);
                                if (motCardLNT == null) {
                                    // Kept in a field because the NFC read finishes later in
                                    // handler2, which needs this order to compare card numbers.
                                    openCardOrder = item;
                                    showRetryNfcDialog();
                                } else {
                                    if (item.status != null && (item.status.equals("5") || item.status.equals("7"))) {
                                        openQueryOrderStatus(item);
                                    } else {
                                        retry(item);
                                    }
                                }
                            } else if (item.subType.equals("21")) {
                                openCardOrder = item;
                                nfcAddRecharge();
                            } else {
                                if (item.status != null && (item.status.equals("5") || item.status.equals("7"))) {
                                    openQueryOrderStatus(item);
                                } else {
                                    retry(item);
                                }
                            }


                        }
                    }
                });
                helper.setOnClickListener(R.id.open_order_complain_btn_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        complain(item);
                    }
                });
            }
        });

        open_order_list_2_lv.getRefreshableView().setAdapter(adapter2 = new QuickAdapter<ComplainOrder>(mActivity, R.layout.item_open_complain, list2) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ComplainOrder item) {

                // 投诉类型：1 按交易类型，2 维修投诉，3 消费投诉
                if (item.type != null && item.type.equals("2")) {
                    // Type "2" rows open the special complaint detail screen; types "1" and "3"
                    // open the normal detail screen, with type "1" labelled by its transaction
                    // type.
                    helper.setText(R.id.open_complain_type_tv, "维修投诉");
                    helper.setOnClickListener(R.id.open_complain_info_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComplainSpecialInfoActivity.actionActivity(mActivity, item);
                        }
                    });
                } else if (item.type != null && item.type.equals("1")) {
                    helper.setText(R.id.open_complain_type_tv, OpenParseUtil.parseComplainTransType(item.transType) + "投诉");
                    helper.setOnClickListener(R.id.open_complain_info_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComplainInfoActivity.actionActivity(mActivity, item);
                        }
                    });
                } else if (item.type != null && item.type.equals("3")) {
                    helper.setText(R.id.open_complain_type_tv, "消费投诉");
                    helper.setOnClickListener(R.id.open_complain_info_tv, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComplainInfoActivity.actionActivity(mActivity, item);
                        }
                    });
                }

                // Date, status text and reply are set on every row whatever its complaint type.
                helper.setText(R.id.open_complain_date_tv, item.orderTime);
                helper.setText(R.id.open_complain_status_tv, OpenParseUtil.parseComplainStatus(item.step));
                helper.setText(R.id.open_order_card_remark_tv, item.replyOpinion);

            }
        });
    }

    /**
     * Fetches page `page` of `rows` orders. With isLoadMore the page is appended; otherwise it
     * replaces the list. isShowLoading only controls the loading view, and pull-to-refresh passes
     * false.
     */
    private void getOpenOrderList(final boolean isShowLoading, final boolean isLoadMore, int page, int rows) {
        OpenCardOrderParam param = new OpenCardOrderParam();
        param.pageNo = page;
        param.pageNumber = rows;

        ilntApi.openGetOrders(param, OpenCardOrderResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                // Setting the shared busy flag here also blocks refund until onFinal clears it.
                isSubmitRunning = true;
                if (isShowLoading) {
                    showLoading();
                }
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                OpenCardOrderResult result = (OpenCardOrderResult) object;
                // A null result or null orderList leaves list unchanged, but the adapter is still
                // refreshed and the empty check still runs on the old rows.
                if (result != null && result.orderList != null) {

                    if (isLoadMore) {
                        list.addAll(result.orderList);
                        // After appending, the list goes through
                        // ListUtilLNP.removeDuplicateWithOrder, since a refetched page can repeat
                        // rows already held.
                        ListUtilLNP.removeDuplicateWithOrder(list);
                    } else {
                        // The field now points at the server's list object, so later load-more
                        // appends go into that object.
                        list = result.orderList;
                    }
                }
                adapter.replaceAll(list);

                // Toasts that there are no orders when the list ends up empty.
                if (list == null || list.size() == 0) {
                    alertToast("没有订单信息");
                }
            }

            @Override
            public void onFinal() {
                // Cleanup is done here, not in onError, which is empty: it stops the pull
                // indicator, clears the busy flag and hides the loading view.
                super.onFinal();
                if (open_order_list_1_lv != null)
                    open_order_list_1_lv.onRefreshComplete();
                isSubmitRunning = false;
                closeLoading();
            }

            @Override
            public void onError(Exception ex, String msg) {
            }
        });
    }

    /**
     * Same paging scheme as getOpenOrderList for the complaints tab, filtered by the user id from
     * GlobalVal and tracked by isSubmitRunning2 instead of isSubmitRunning.
     */
    private void getComplainList(final boolean isShowLoading, final boolean isLoadMore, int page, int rows) {
        OpenComplainListParam param = new OpenComplainListParam();
        param.userId = GlobalVal.getGlobalVal(mActivity).getUserId();
        param.pageNo = page;
        param.pageNumber = rows;

        ilntApi.openComplainList(param, OpenComplainListResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                isSubmitRunning2 = true;
                if (isShowLoading) {
                    showLoading();
                }
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                OpenComplainListResult result = (OpenComplainListResult) object;
                // Null results behave as in the order list: list2 is kept and the adapter is
                // refreshed from it.
                if (result != null && result.orderList != null) {
                    if (isLoadMore) {
                        list2.addAll(result.orderList);
                        ListUtilLNP.removeDuplicateWithOrder(list2);
                    } else {
                        list2 = result.orderList;
                    }
                }
                adapter2.replaceAll(list2);

                if (list2 == null || list2.size() == 0) {
                    alertToast("没有客诉信息");
                }
            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (open_order_list_2_lv != null)
                    open_order_list_2_lv.onRefreshComplete();
                isSubmitRunning2 = false;
                closeLoading();
            }

            @Override
            public void onError(Exception ex, String msg) {
            }
        });
    }

    @Override
    public void initListeners() {
        // The title bar's back area just closes the screen.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each list view has its own refresh listener, so paging and busy flags stay per tab.
        open_order_list_1_lv.setOnRefreshListener(mOnRefreshListener);
        open_order_list_2_lv.setOnRefreshListener(mOnRefreshListener2);

        open_order_list_1_layout.setOnClickListener(this);
        open_order_list_2_layout.setOnClickListener(this);
        open_order_no_order_tv.setOnClickListener(this);
        right_layout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch routes tag intents to this activity's onNewIntent while it is in
        // front; it is only set up once init or nfcAddRecharge has obtained an adapter.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    NFCUtil.getmFilter(), NFCUtil.getmTecList());
        }
    }

    @Override
    public void start() {
        // The first screen shows page 1 of the orders tab, ten rows, with the loading view.
        getOpenOrderList(true, false, 1, 10);
    }

    // 刷新类型：2 加载更多，1 下拉刷新
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Load-more derives the next page from the rows held: 20 rows gives 20/10+1 = 3, while
            // 15 rows gives 15/10+1 = 2 and fetches page 2 again, which the append step
            // de-duplicates.
            if (open_order_list_1_lv.getRefreshType() == 2) {
                getOpenOrderList(false, true, list.size() / 10 + 1, 10);
            }
            // A pull-down reloads page 1 and replaces the list.
            if (open_order_list_1_lv.getRefreshType() == 1) {
                getOpenOrderList(false, false, 1, 10);
            }
        }
    };

    private void complain(OpenCardOrderList list) {
        OpenComplaintActivity.actionActivity(mActivity, list);
    }

    /**
     * Re-runs an order through openFactoryImpl. It silently returns on a null order, a missing
     * factory or a missing card number, and for card issue also on an issuer id that cannot be
     * derived from the city code.
     */
    private void retry(final OpenCardOrderList orderList) {
        if (orderList == null) {
            return;
        }

        if (openFactoryImpl == null) {
            return;
        }
        if (orderList.orderType != null && orderList.orderType.equals("52")) { //开卡
            if (orderList.logicNo == null) {
                return;
            }
            // Card issue derives its issuer id from the order's city code through OpenParseUtil.
            final String issuerId = OpenParseUtil.getIssuerIdByCityCode(mActivity, orderList.cityCode);
            if (StringUtilLNP.isEmpty(issuerId)) {
                return;
            }
            // The loading view is closed in the callback before the code branches on the result.
            showLoading("正在重试，请稍后...", false);
            openFactoryImpl.issueCard(issuerId, orderList.cityCode, orderList.lntOrderId, new OpenCallBack() {
                @Override
                public void result(String resultStr) {
                    OpenResultBean openResultBean = GsonUtilLNT.fromGson(resultStr, OpenResultBean.class);
                    closeLoading();
                    // resultCd "0" moves on to reading the card for the success screen; any other
                    // result, or JSON that does not parse, opens the failure screen and closes
                    // this list.
                    if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                        openQueryCardInfo(issuerId, orderList);
                    } else {
                        OpenCardFailActivity.actionActivity(mActivity);
                        finish();
                    }
                }
            });
        } else if (orderList.orderType != null && orderList.orderType.equals("51")) {//充值
            if (orderList.logicNo == null) {
                return;
            }
            // Recharge needs the card in the local package, because its issuer id comes from the
            // stored card rather than from the city code.
            final MotCardLNT motCardLNT = cardPackageLNT.getMotCard(orderList.logicNo);
            if (motCardLNT != null) {
                showLoading("正在重试，请稍后...", false);
                openFactoryImpl.recharge(motCardLNT.getIssuerId(), orderList.lntOrderId, new OpenCallBack() {
                    @Override
                    public void result(String resultStr) {
                        OpenResultBean openResultBean = GsonUtilLNT.fromGson(resultStr, OpenResultBean.class);
                        closeLoading();
                        // A failed recharge only toasts and keeps the list open, unlike the
                        // card-issue branch.
                        if (openResultBean != null && openResultBean.resultCd.equals("0")) {
                            openQueryCardInfo(motCardLNT.getIssuerId(), orderList);
                        } else {
                            alertToast("充值失败");
                        }
                    }
                });
            } else {
                // Without a local card the user is told to use a refund instead.
                alertToast("找不到该卡片，如使用NFC充值可使用退款处理");
            }

        }
    }

    /**
     * Reads the card's number and balance through openFactoryImpl to fill the success screen for
     * the given order.
     */
    private void openQueryCardInfo(String issuerId, final OpenCardOrderList orderList) {
        if (openFactoryImpl == null) {
            return;
        }
        openFactoryImpl.queryTrafficCardInfo(issuerId, new OpenCallBack() {
            @Override
            public void result(String resultStr) {
                OpenResultBean openResultBean = OpenResultBean.fromJson(resultStr, QueryHwCardInfoResult.class);

                if (openResultBean != null) {

                    // On resultCd "0" the success screen gets the order id, card number and
                    // balance, plus transFee for type "52"; otherwise the same screen opens
                    // without details. The list closes in both cases, and a null parse result
                    // leaves it open.
                    if (openResultBean.resultCd.equals("0")) {
                        QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                        String cardNo = queryHwCardInfoResult.cardNo;
                        String balance = queryHwCardInfoResult.balance;

                        if (orderList.orderType.equals("52")) {
                            OpenCardSuccessActivity.actionActivity(mActivity, orderList.lntOrderId, cardNo, orderList.transFee, balance);
                        } else if (orderList.orderType.equals("51")) {
                            OpenRechargeSuccessActivity.actionActivity(mActivity, orderList.lntOrderId, cardNo, balance);
                        }

                    } else {
                        if (orderList.orderType.equals("52")) {
                            OpenCardSuccessActivity.actionActivity(mActivity);
                        } else if (orderList.orderType.equals("51")) {
                            OpenRechargeSuccessActivity.actionActivity(mActivity);
                        }
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Asks the server to refund the order by its lntOrderId. It returns at once while
     * isSubmitRunning is set, which also covers order-list loads, so callers coming through
     * delCard clear the flag first.
     */
    private void refund(final OpenCardOrderList list) {
        if (isSubmitRunning) {
            return;
        }

        OpenOrderRefundParam param = new OpenOrderRefundParam();
        param.orderNum = list.lntOrderId;
        ilntApi.openOrderRefund(param, OpenOrderRefundResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                isSubmitRunning = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception ex, String msg) {
                // Errors clear the flag and toast the server message through handler with what =
                // 2.
                isSubmitRunning = false;
                Message message = new Message();
                message.what = 2;
                message.obj = msg;
                handler.sendMessage(message);
            }


            @Override
            public void onMsgComplete(Object object, String msg) {
                OpenOrderRefundResult result = (OpenOrderRefundResult) object;
                if (result != null && result.status != null) {
                    // Status "00" toasts the success text and any other status the failure text; a
                    // null result or status shows nothing.
                    if (result.status.equals("00")) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "退款成功，一般24小时内到账，请留意原支付渠道的到账信息。";
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "退款失败，请进行客诉。";
                        handler.sendMessage(message);
                    }
                }
                isSubmitRunning = false;
                // showLayout(1) reloads page 1 of orders with the loading view so the row's new
                // status and buttons appear. It runs after the flag is cleared, and the new fetch
                // sets the flag again.
                showLayout(1);
            }
        });
    }

    /**
     * Before refunding a card-issue order, queries the card for the order's issuer and hands the
     * outcome to delCardHandler, which decides whether to delete the card first. A missing factory
     * or an empty issuer id returns without any refund.
     */
    private void delCard(String issuerId, OpenCardOrderList list) {
        if (openFactoryImpl == null) {
            return;
        }
        if (StringUtilLNP.isEmpty(issuerId)) {
            return;
        }
        // Held during the query so the busy check sees work in progress; the callback clears it as
        // soon as it runs.
        isSubmitRunning = true;
        //先查一下卡种
        openFactoryImpl.queryTrafficCardInfo(issuerId, new OpenCallBack() {
            @Override
            public void result(String resultStr) {
                isSubmitRunning = false;
                OpenResultBean openResultBean = OpenResultBean.fromJson(resultStr, QueryHwCardInfoResult.class);
                Message message = new Message();
                final HashMap hashMap = new HashMap<>();

                if (openResultBean != null) {
                    // The message code is the numeric resultCode, e.g. "10202" becomes 10202; a
                    // null parse result sends 0, which takes the handler's default branch. The map
                    // carries the issuer id and the order so the handler can continue.
                    message.what = StringUtilLNP.getIntValueOf(openResultBean.resultCode);
                    hashMap.put("ISSUER_ID", issuerId);
                    hashMap.put("ORDER_LIST", list);
                    message.obj = hashMap;

                    delCardHandler.sendMessage(message);
                } else {
                    message.what = 0;
                    hashMap.put("ISSUER_ID", issuerId);
                    hashMap.put("ORDER_LIST", list);
                    message.obj = hashMap;

                    delCardHandler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Built with no Looper argument during field initialisation, so it handles messages on the
     * activity's main thread.
     */
    private Handler delCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final HashMap hashMap = (HashMap) msg.obj;
            switch (msg.what) {
                // Only code 10202 can delete the card. When the open model preference is "407" and
                // a factory exists, deletion is skipped and the order is refunded right away.
                case 10202:
                    AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
                    String factory = appPreferencesLNT.getOpenModel();
                    if (openFactoryImpl != null && factory.equals("407")) {
                        closeLoading();
                        isSubmitRunning = false;
                        refund((OpenCardOrderList) hashMap.get("ORDER_LIST"));
                        return;
                    }
                    // Otherwise the card is deleted and the refund follows whatever deleteCard
                    // reports; the loading text points the user to the wallet if clearing fails.
                    showLoading("正在为你清除开卡信息，\n如失败可到钱包继续完成");
                    openFactoryImpl.deleteCard((String) hashMap.get("ISSUER_ID"), new OpenCallBack() {
                        @Override
                        public void result(String resultStr) {
                            closeLoading();
                            isSubmitRunning = false;
                            refund((OpenCardOrderList) hashMap.get("ORDER_LIST"));
                        }
                    });
                    break;
                // Every other code refunds without deleting.
                default:
                    closeLoading();
                    isSubmitRunning = false;
                    refund((OpenCardOrderList) hashMap.get("ORDER_LIST"));
                    break;
            }
        }
    };

    /**
     * Shows toasts for refund results; what = 3 also reloads the orders tab.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtil.showToast(mActivity, msg.obj.toString());
                    break;
                case 3:

                    ToastUtil.showToast(mActivity, msg.obj.toString());
                    showLayout(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks with the server whether the order already finished before retrying it. The card must
     * be in the local package, because the request carries the CPLC stored for that card's model
     * along with the order number.
     */
    private void openQueryOrderStatus(OpenCardOrderList openCardOrderList) {
        QueryOrderStatusParam param = new QueryOrderStatusParam();
        AppPreferencesLNT appPreferencesLNT = new AppPreferencesLNT(mActivity);
        MotCardLNT motCardLNT = cardPackageLNT.getMotCard(openCardOrderList.logicNo);
        if (motCardLNT == null) {
            ToastUtil.showToast(mActivity, "找不到该卡片，请确认该卡片是否还在此手机");
            return;
        }
        param.cplc = appPreferencesLNT.getOpenCplc(motCardLNT.getModel());
        param.orderNo = openCardOrderList.lntOrderId;
        String actionType = "";
        if (openCardOrderList != null) {
            // actionType is "1" for type "51" and "0" for type "52"; any other type sends an empty
            // string.
            switch (openCardOrderList.orderType) {
                case "51":
                    actionType = "1";
                    break;
                case "52":
                    actionType = "0";
                    break;
            }
        }
        param.actionType = actionType;
        ilntApi.openQueryOrderStatus(param, QueryOrderStatusResult.class, new BaseCallBackLNT() {
            @Override
            public void onError(Exception ex, String msg) {
                // On error only the message is shown and no retry happens.
                alertToast(msg);
            }

            @Override
            public void onMsgComplete(Object object, String msg) {
                QueryOrderStatusResult result = (QueryOrderStatusResult) object;
                // Server status "3" reloads the list without retrying; any other answer, including
                // a null result, runs retry.
                if (result != null && result.status.equals("3")) {
                    alertToast("该订单已完成");
                    showLayout(1);
                } else {
                    retry(openCardOrderList);
                }
            }
        });
    }

    /**
     * Paging for the complaints tab, computed from list2 the same way as for orders.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (open_order_list_2_lv.getRefreshType() == 2) {
                getComplainList(false, true, list2.size() / 10 + 1, 10);
            }
            if (open_order_list_2_lv.getRefreshType() == 1) {
                getComplainList(false, false, 1, 10);
            }
        }
    };

    /**
     * Offers NFC recharge when the order's card is not in the local package. Confirming calls
     * nfcAddRecharge with openCardOrder already set by the caller, and cancelling does nothing.
     */
    private void showRetryNfcDialog() {
        if (mActivity != null) {
            mDialogNfcNotice.setDialogTextFromHtml("找不到该卡片，如使用NFC充值可使用NFC补充，点击确定可转至NFC补充");
            mDialogNfcNotice.setCancelable(false);
            mDialogNfcNotice.setDialogGravity(Gravity.LEFT);
            mDialogNfcNotice.setDialogTitle("温馨提示");
            mDialogNfcNotice.setDialogListener(new DialogListener() {
                @Override
                public void positive(Object... content) {
                    nfcAddRecharge();
                }

                @Override
                public void negative() {
                }
            });
            mDialogNfcNotice.showConfirmNote();
        }
    }

    /**
     * Switches the highlighted tab and visible frame, then always reloads page 1 of that tab with
     * the loading view. It is also the refresh used after a refund or a finished order.
     */
    private void showLayout(int index) {
        switch (index) {
            case 1:
                open_order_list_view1.setVisibility(View.VISIBLE);
                open_order_list_view2.setVisibility(View.GONE);
                open_order_list_frameLayout1.setVisibility(View.VISIBLE);
                open_order_list_frameLayout2.setVisibility(View.GONE);

                getOpenOrderList(true, false, 1, 10);
                break;
            case 2:
                open_order_list_view1.setVisibility(View.GONE);
                open_order_list_view2.setVisibility(View.VISIBLE);
                open_order_list_frameLayout2.setVisibility(View.VISIBLE);
                open_order_list_frameLayout1.setVisibility(View.GONE);

                getComplainList(true, false, 1, 10);
                break;
        }
    }


    /**
     * Receives tag intents from foreground dispatch and handles only ACTION_TECH_DISCOVERED. The
     * tag is wrapped in LntNfc and kept in LNTReData.nfc for reuse by nfcAddRecharge, then read by
     * a fresh NfcBalance whose results arrive on handler2.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                return;
            }
            LNTReData.nfc = new LntNfc(this, new Handler(), intent);
            nfcBalance = new NfcBalance(this, handler2);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Read failures are swallowed here; a result appears only if NfcBalance posts to
            // handler2.
            nfcBalance.onNewIntent(intent, "");
        } catch (Exception e) {
        }
    }

    /**
     * what 0 carries the raw card-number result and what 1 an error text; any exception inside is
     * caught and dropped.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:

                        // parserCardNumber also stores the number in LNTReData.nfc_ljid, which the
                        // comparison below uses.
                        boolean isNfcCardType = parserCardNumber(msg.obj.toString());
                        if (isNfcCardType) {//是nfc卡
                            LNTReData.cardType = "01";
                            if (mDialogView.isShowing())
                                mDialogView.dismiss();
                            // Only a read started by nfcAddRecharge goes on to recharge; the flag
                            // is cleared first so a later tap does not repeat it.
                            if (needAddRecharge) {
                                needAddRecharge = false;
                                OpenCardOrderList openCardOrderList = openCardOrder;
                                // The order's card number may be the read number alone or the read
                                // number prefixed with "510000", e.g. a read of "1234567890"
                                // matches logicNo "1234567890" or "5100001234567890"; a mismatch
                                // only toasts.
                                if (openCardOrderList.logicNo.equals(LNTReData.nfc_ljid) || openCardOrderList.logicNo.equals("510000" + LNTReData.nfc_ljid)) {
                                    startNfcAddCharge(openCardOrderList.lntOrderId);
                                } else {
                                    ShowToast.showToast(mActivity, "您的卡号与需要补充的订单卡号不一致");
                                }
                            }
                        }

                        break;
                    case 1:
                        // cardType "00" makes the next nfcAddRecharge show the NFC error toast
                        // instead of re-reading the stored intent.
                        LNTReData.cardType = "00";
                        String res = msg.obj.toString();
                        ShowToast.showToast(mActivity, res);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Starts or resumes the NFC read for openCardOrder. needAddRecharge is set before any check,
     * so it stays armed even when this method returns early.
     */
    private void nfcAddRecharge() {
        needAddRecharge = true;
        if (!mNfcUtil.isSupportNFCFunction()) {
            ShowToast.showToast(mActivity, "当前设备不支持NFC功能");
            return;
        }
        if (!mNfcUtil.isNFCFFunctionOpen()) {
            ShowToast.showToast(mActivity, "请开启NFC功能");
            return;
        }
        // Fetches the adapter when init skipped it because NFC was off at that time; foreground
        // dispatch itself is enabled in onResume.
        if (mNfcAdapter == null) {
            mNfcAdapter = mNfcUtil.getNfcAdapter();
            mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
        }
        // If a tag from an earlier intent is stored and NfcReset succeeds, that connection is
        // closed and, when the last read was a valid card ("01"), the stored intent is read again
        // without a new tap. Otherwise the user is asked to place the card and the read continues
        // in onNewIntent.
        if (LNTReData.nfc != null) {
            if (LNTReData.nfc.NfcReset()) {
                LNTReData.nfc.nfcClose();
                if (LNTReData.cardType.equals("01")) {
                    nfcBalance = new NfcBalance(this, handler2);
                    try {
                        nfcBalance.onNewIntent(LNTReData.nfc.getIntent(), "");
                    } catch (Exception e) {
                    }
                } else
                    Toast.makeText(this, getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_nfc_error")), Toast.LENGTH_LONG).show();
            } else {
                mDialogView.show();
            }
        } else {
            mDialogView.show();
        }
    }


    /**
     * Turns the raw NfcBalance result into a card number stored in LNTReData. The string is taken
     * as a card number when Verification.verificationData returns false; when it returns true, a
     * read-failure toast is shown and false is returned.
     */
    private boolean parserCardNumber(String strCardNumber) {
        LNTReData.LntLog("NFC", "strCardNumber = " + strCardNumber);
        String tempCardNumber = JsonUtil.parserString(strCardNumber);
        if (!Verification.verificationData(tempCardNumber)) {
            // A colon-separated value carries the number in its second field and a card type in
            // its third, e.g. "x:N:04" gives number N and type "04". A value with fewer than three
            // fields throws, which handler2 catches, and an empty type keeps the one from an
            // earlier read.
            if (tempCardNumber.contains(":")) {
                String[] strArr = tempCardNumber.split(":");
                tempCardNumber = strArr[1];
                String ctp = strArr[2];
                if (!StringUtilLNP.isEmpty(ctp)) {
                    LNTReData.nfc_ctp = ctp;
                }
            }
            // For type "04" only characters 8 to 17 become nfc_ljid, ten characters, so the number
            // needs at least 18; other types use the whole number. The full number is still saved
            // under nfc_lj_cardid.
            if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")) {
                LNTReData.nfc_ljid = tempCardNumber.substring(8, 18);
            } else
                LNTReData.nfc_ljid = tempCardNumber;

            LNTReData.putString("nfc_lj_cardid", tempCardNumber);

            return true;
        } else {
            Toast.makeText(this, getString(CPResourceUtil.getStringId(getApplicationContext(), "lntsdk_connect_read_card_no_fail")), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Sets the LNTReData connection values to 201 and "2", requires login through
     * RechargeTypeActivity, then opens the recharge screen for the order; a failed login does
     * nothing.
     */
    private void startNfcAddCharge(final String orderNo) {
        LNTReData.connect_type = 201;
        LNTReData.connecttype = "2";
        RechargeTypeActivity.loginBeforeCharge(this, new AppRegisterCallbackInterface() {
            @Override
            public void onSuccess() {
                startRechargeActivity("add_recharge", orderNo, 201);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Passes type, connection type and order number to RechargeActivity as extras and closes this
     * list, so going back from the recharge screen does not return here.
     */
    private void startRechargeActivity(String type, String orderNo, int connectType) {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("connection_type", connectType);
        intent.putExtra("orderNumber", orderNo);
        startActivity(intent);
        finish();
    }
}
