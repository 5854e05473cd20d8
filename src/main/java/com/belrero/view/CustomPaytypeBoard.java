/*
 * Shows a popup list of payment methods for one order and hands payment off to the Alipay PayTask,
 * the WeChat open SDK or Baidu Wallet. The constructor's typeCode picks the flow: load a method
 * list through lntApi, PayWS or cached preferences, pay at once, or open payno as a URI. Lists
 * arrive through getListPayType, a row's code reaches payTypeCode through setPayType, and the next
 * button dispatches on it. Outcomes go to the static callback, and finishing paths dismiss the
 * window and call the static closeCallback; each constructor overwrites the static fields, so the
 * newest board owns them.
 */
package com.belrero.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.reflect.TypeToken;
import com.evvonix.rechargelibrary.R;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.FetchAlipayCallInfoParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.FetchWechatPrepayidParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchAlipayCallInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchOpenPayType;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchWechatPrepayidResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.raldetix.pref.GlobalVal;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belrero.adapter.ListViewAdapter;
import com.belrero.impl.CloseActivityCallbackInterface;
import com.belrero.impl.PayTypeCallbackInterface;
import com.belrero.impl.PayTypeListCallbackInterface;
import com.belrero.net.bean.param.EidOrderInfo;
import com.belrero.net.bean.param.FetchAlipayInfoParam;
import com.belrero.net.bean.param.FetchPayWayWithoutSeqParam;
import com.belrero.net.bean.param.FetchWeChatpayInfoParam;
import com.belrero.net.bean.result.FetchAlipayInfoResult;
import com.belrero.net.bean.result.FetchPayWayWithoutSeqResult;
import com.belrero.net.bean.result.FetchWeChatpayInfoResult;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.Result;
import com.belrero.upay.UPayActivity;
import com.belrero.upay.util.DialogHelper;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.PayUtil;
import com.belrero.upay.util.SystemUtil;
import com.belrero.upay.webservice.PayWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPaytypeBoard extends PopupWindow implements PayTypeListCallbackInterface, PayTypeCallbackInterface {

    /**
     * Back button found in init; setListener attaches the close handler to it, so init must run
     * first.
     */
    private View back;
    private Context context;
    private String payno;
    private ListView listView;
    /**
     * Filled by setPayType and read only by the next-button handler, which compares it with
     * "WXPAY", "ALIPAY", "2", "3" and "4".
     */
    private String payTypeCode;                //记录用户选择的支付类型
    private LinearLayout loading;
    /**
     * Always this board, so list results built by the loaders come back to getListPayType on the
     * same instance.
     */
    public PayTypeListCallbackInterface payTypeListCallback;
    /**
     * Static and shared by every board: each constructor copies UPayActivity.callback into it, and
     * every pay flow reports onSuccess or onFail through it. Null is tolerated everywhere; results
     * are then dropped silently.
     */
    public static IUPayTransferCallbackInterface callback;
    /**
     * Assigned this in every constructor, so code that reaches the board through this static field
     * gets the most recently built one.
     */
    public static PayTypeCallbackInterface payTypeCallback;//支付类型
    /**
     * Never assigned here, so an outside caller must set it before a board finishes if it wants to
     * hear that the window closed; every finishing path checks it for null.
     */
    public static CloseActivityCallbackInterface closeCallback;//页面关闭的接口

    private ListViewAdapter listViewAdapter;
    /**
     * Chooses the flow in init and initInVisible and is also sent to PayWS; the two-argument
     * constructor leaves it at 0, which takes the default branch and fetches the list through
     * paytypelistTask.
     */
    private int typeCode = 0;
    /**
     * Only the typeCode 5 branch reads it; any value other than 1 or 2 starts no payment there.
     */
    private int payType = 0;  //1=支付宝，2=微信
    /**
     * Created and registered by weChatPay, wuliFetchWechatPrepayid or eidWeChatPay;
     * flyChargeWeChatPay uses the instance weChatPay created just before calling it.
     */
    private IWXAPI api;
    /**
     * WeChat app id used to register api and copied into every PayReq; weChatPay reads it from
     * resources, wuliFetchWechatPrepayid sets a fixed literal.
     */
    private String s_appid = "";
    private String s_partnerid = "";
    /**
     * Value of Message.what for Alipay result strings posted to mHandler from the pay threads.
     */
    private static final int RQF_PAY = 1;

    /**
     * Handled by mHandler exactly like RQF_PAY; nothing in this class posts it.
     */
    private static final int RQF_LOGIN = 2;
    /**
     * Order number reported with onSuccess when mHandler sees status "9000"; each Alipay flow
     * writes it before starting the pay thread, so the handler reads the value for the latest
     * payment.
     */
    private String ordernum_ = "";

    /**
     * Next button; its click starts the payment chosen in the list.
     */
    private RelativeLayout layout_next;
    private Activity activity;
    private RelativeLayout layout_back;
    /**
     * Network client for the lntApi-based requests; each constructor creates it with the activity.
     */
    private ILNTApi lntApi;

    /**
     * Two-argument form: typeCode stays 0, so init fetches the method list through PayWS unless
     * the caller uses another constructor.
     */
    public CustomPaytypeBoard(Activity context, String payno) {
        super(context);
        // A PopupWindow needs a non-null background for touches outside and the back key to
        // dismiss it on older Android releases; an empty BitmapDrawable supplies one.
        super.setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        this.activity = context;
        this.payno = payno;
        payTypeListCallback = this;
        lntApi = new LNTApiImpl(context);
        payTypeCallback = this;
        // The callback is copied once here; a later change to UPayActivity.callback reaches this
        // board only when another board is constructed.
        callback = UPayActivity.callback;
        // init inflates the layout and finds layout_next and back, which setListener then uses, so
        // the order matters.
        init();
        setListener();
    }

    /**
     * Same setup as the two-argument form, with typeCode choosing the flow in init.
     */
    public CustomPaytypeBoard(Activity context, String payno, int typeCode) {
        super(context);
        super.setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        this.activity = context;
        this.payno = payno;
        this.typeCode = typeCode;
        payTypeListCallback = this;
        lntApi = new LNTApiImpl(context);
        payTypeCallback = this;
        callback = UPayActivity.callback;
        init();
        setListener();
    }

    /**
     * Uses the invisible layout and never calls setListener, so no click handlers are attached;
     * payType decides the wallet when typeCode is 5.
     */
    public CustomPaytypeBoard(Activity context, String payno, int typeCode, int payType) {
        super(context);
        super.setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        this.activity = context;
        this.payno = payno;
        this.typeCode = typeCode;
        this.payType = payType;
        payTypeListCallback = this;
        lntApi = new LNTApiImpl(context);
        payTypeCallback = this;
        callback = UPayActivity.callback;
        initInVisible();
    }

    /**
     * The Handler is created while the board is being constructed, so it delivers on the
     * constructing thread's Looper, where the Alipay pay threads post their results.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Parses the Alipay result string and maps its resultStatus: "9000" gives
        // onSuccess(ordernum_, "支付成功"), while "4000", "4001", "6001" and "6002" give onFail with
        // system error, order parameter error, user cancelled and network error. Any other or null
        // status reports nothing, yet the window still closes below.
        public void handleMessage(Message msg) {
            // msg.obj must be the String returned by PayTask.pay; every sender here puts exactly
            // that in it.
            Result result = new Result((String) msg.obj);
            result.parseResult();
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    Log.i("PAY", "result = " + result.resultStatus);
                    if (callback != null) {
                        if (result.resultStatus != null && result.resultStatus.equals("9000")) {
                            callback.onSuccess(ordernum_, "支付成功");
                        } else if (result.resultStatus != null && result.resultStatus.equals("4000")) {
                            callback.onFail("系统异常");
                        } else if (result.resultStatus != null && result.resultStatus.equals("4001")) {
                            callback.onFail("订单参数错误");
                        } else if (result.resultStatus != null && result.resultStatus.equals("6001")) {
                            callback.onFail("用户取消支付");
                        } else if (result.resultStatus != null && result.resultStatus.equals("6002")) {
                            callback.onFail("网络连接异常");
                        }
                    }
                }
                break;
                default:
                    break;
            }
            // Runs for every message whether or not the payment succeeded, ending the popup and
            // notifying closeCallback; any exception from dismissing is swallowed so the handler
            // never throws.
            try {
                dismiss();
                if (closeCallback != null) {
                    closeCallback.close();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Builds the visible window, then starts the flow chosen by typeCode; the loading view stays
     * up until getListPayType hides it.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.lntsdk_activity_upay, null);
        listView = (ListView) view.findViewById(R.id.list_paytype);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);
        layout_back = (RelativeLayout) view.findViewById(R.id.pay_back_layout);
        // Alpha runs 0 to 255, so 225 leaves the back bar about 88 percent opaque.
        layout_back.getBackground().setAlpha(225);
        loading.setVisibility(View.VISIBLE);
        back = view.findViewById(R.id.button_back);
        // Full screen width, with height following the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // typeCode 2 loads methods through lntApi, 3 pays with a ready WeChat order parsed from
        // payno as JSON, 4 opens a URI, 5 pays at once, 6 shows the logistics list, and anything
        // else queries PayWS.
        if (typeCode == 2)
            paytypelist();
        else if (typeCode == 3)
            eidWeChatPay(GsonUtilLNT.fromGson(payno, EidOrderInfo.class));
        else if (typeCode == 4) {
            // For typeCode 4 payno is a URI string handed to whatever activity handles
            // ACTION_VIEW, for example a web address opens in a browser; the popup then closes at
            // once.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payno));
            context.startActivity(intent);
            dismiss();
            if (closeCallback != null)

                closeCallback.close();
        } else if (typeCode == 5) {  // 物流聚合缴费
            // The window is dismissed before the request starts; the request still runs and
            // reports through callback and closeCallback.
            dismiss();
            if (payType == 1) {// 支付宝
                wuliFetchAlipayCallInfoF(payno);
            } else if (payType == 2) {// 微信
                wuliFetchWechatPrepayid(payno);
            }
        } else if (typeCode == 6) {
            // Reads the logistics method list from preferences or fetches it first.
            initWuluPayTypeList(); //  物流订单支付列表
        } else {
            // Default path: a background task asks PayWS for methods using payno and typeCode.
            new paytypelistTask().execute(new String[]{});

        }
    }

    /**
     * Mirrors init with the invisible layout and none of its views, so there is no typeCode 6
     * branch: a 6 here falls through to paytypelistTask.
     */
    private void initInVisible() {
        View view = LayoutInflater.from(context).inflate(R.layout.lntsdk_activity_upay_invisible, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        if (typeCode == 2)
            paytypelist();
        else if (typeCode == 3)
            eidWeChatPay(GsonUtilLNT.fromGson(payno, EidOrderInfo.class));
        else if (typeCode == 4) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payno));
            context.startActivity(intent);
            dismiss();
            if (closeCallback != null)

                closeCallback.close();
        } else if (typeCode == 5) {  // 物流聚合缴费
            dismiss();
            if (payType == 1) {// 支付宝
                wuliFetchAlipayCallInfoF(payno);
            } else if (payType == 2) {// 微信
                wuliFetchWechatPrepayid(payno);
            }
        } else {
            new paytypelistTask().execute(new String[]{});
        }
    }

    /**
     * Next dispatches on payTypeCode: "WXPAY" and "ALIPAY" dismiss the window then request payment
     * parameters, "3" starts Baidu Wallet, and "2" and "4" only log. With no selection a toast
     * asks the user to choose and the window stays open.
     */
    private void setListener() {
        layout_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(payTypeCode)) {
                    if (payTypeCode.equals("WXPAY")) {

                        Log.i("PAY", "payno = " + payno + "   webChart");
                        dismiss();
                        // payno is used as the order number for the WeChat prepay request; the
                        // result arrives through the request callbacks after the window is gone.
                        wuliFetchWechatPrepayid(payno);
                    } else if (payTypeCode.equals("ALIPAY")) {
                        Log.i("PAY", "payno = " + payno + "   aliplay");
                        dismiss();
                        wuliFetchAlipayCallInfoF(payno);
                    } else if (payTypeCode.equals("2")) {
                        Log.i("PAY", "payno = " + payno + "   uPPay");
                    } else if (payTypeCode.equals("3")) {
                        Log.i("PAY", "payno = " + payno + "   baiduPay");
                        // The wallet must be initialised with the context before baiduPay calls
                        // doPay.
                        BaiduWallet.getInstance().initWallet(context);
                        baiduPay(context, payno, typeCode, callback);
                    } else if (payTypeCode.equals("4")) {
                        Log.i("PAY", "payno = " + payno + "   onlinePay");
                    }
                } else {
                    Toast.makeText(context, "请选择支付方式...", Toast.LENGTH_LONG).show();

                }

            }
        });
        // Back closes the window and tells closeCallback, without reporting anything to callback.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                if (closeCallback != null)
                    closeCallback.close();
            }
        });
    }

    /**
     * Each call builds a new adapter from data and replaces the list's contents; the loading view
     * is hidden even when data is empty.
     */
    @Override
    public void getListPayType(List<Map<String, Object>> data) {
        loading.setVisibility(View.GONE);
        listViewAdapter = new ListViewAdapter(context, data);
        listView.setAdapter(listViewAdapter);
    }

    /**
     * Asks lntApi for methods of transaction type "05" for the logged-in user. A null or empty
     * answer shows nothing and leaves the loading view visible; an error reports onFail, shows a
     * toast and closes.
     */
    private void paytypelist() {
        FetchPayWayWithoutSeqParam param = new FetchPayWayWithoutSeqParam();
        param.username = GlobalVal.getGlobalVal(context).getLoginName();
        param.transtype = "05";
        lntApi.fetchPayTypeListWithoutSeq(param, FetchPayWayWithoutSeqResult.class,
                new BaseCallBackLNT() {
                    @Override
                    public void onMsgComplete(Object response, String msg) {
                        // The response is expected to be an ArrayList of results of the class
                        // passed to the request.
                        ArrayList<FetchPayWayWithoutSeqResult> lists = (ArrayList<FetchPayWayWithoutSeqResult>) response;
                        if (lists != null && lists.size() > 0) {
                            List<Map<String, Object>> btnList = getBtnList(lists);
                            if (payTypeListCallback != null)
                                payTypeListCallback.getListPayType(btnList);
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                        DialogHelper.showTost(context, msg);
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }


                });

    }

    /**
     * Turns the PayWS data array into adapter rows with keys desc, paytype and viewState, where
     * viewState starts at "0". For [{"desc":"A","paytype":"2"}] it returns one map {desc=A,
     * paytype=2, viewState=0}. A JSONException stops the loop, returning the rows built so far.
     */
    private List<Map<String, Object>> getBtnLsit(JSONArray data) {
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                Map<String, Object> listem = new HashMap<String, Object>();
                listem.put("desc", JsonUtil.GetString(item, "desc"));
                listem.put("paytype", JsonUtil.GetString(item, "paytype"));
                listem.put("viewState", "0");
                listems.add(listem);
            }
        } catch (JSONException e) {
        }
        return listems;
    }

    /**
     * Builds the same row shape as getBtnLsit from typed results; null or empty input gives an
     * empty list.
     */
    private List<Map<String, Object>> getBtnList(ArrayList<FetchPayWayWithoutSeqResult> data) {
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
        if (data != null && data.size() > 0) {
            for (FetchPayWayWithoutSeqResult payType : data) {
                Map<String, Object> listem = new HashMap<String, Object>();
                listem.put("desc", payType.desc);
                listem.put("paytype", payType.paytype);
                listem.put("viewState", "0");
                listems.add(listem);
            }
        }
        return listems;

    }

    /**
     * 物流订单 缴费列表
     */
    private void initWuluPayTypeList() {
        // The cached list is stored under key "51"; the text "{}" means nothing is cached, so the
        // list is fetched instead of parsed.
        AppPreferencesLNT appPreferences = new AppPreferencesLNT(activity);
        String source = appPreferences.getOpenPayTypeList("51");
        ArrayList<FetchOpenPayType> openPayTypeList = new ArrayList<>();
        if (!source.equals("{}")) {
            // Gson builds an ArrayList for a List target type, which is what makes this cast hold.
            openPayTypeList = (ArrayList<FetchOpenPayType>) GsonUtilLNT.fromGson(source, new TypeToken<List<FetchOpenPayType>>() {
            }.getType());
            initOpenPayType(openPayTypeList);
        } else {
            getOpenPayTypeList();
        }
    }

    /**
     * 初始化
     *
     * @param lists
     */
    private void initOpenPayType(ArrayList<FetchOpenPayType> lists) {
        // Null or empty lists are ignored, leaving the loading view in place.
        if (lists != null && lists.size() > 0) {
            List<Map<String, Object>> btnList = getWuluBtnList(lists);
            if (payTypeListCallback != null)
                payTypeListCallback.getListPayType(btnList);
        }
    }

    /**
     * LNTStaticActivity fetches the list for "51" and stores it in preferences; on success it is
     * read back from there. If the store still holds "{}" nothing is shown. A failure reports
     * "服务异常" (service error), shows a toast and closes.
     */
    private void getOpenPayTypeList() {
        LNTStaticActivity.getOpenPayTypeList(activity, "51", new LNTOnLoadFinishListener() {
            @Override
            public void onSuccess() {
                AppPreferencesLNT appPreferences = new AppPreferencesLNT(activity);
                String source = appPreferences.getOpenPayTypeList("51");
                ArrayList<FetchOpenPayType> openPayTypeList = new ArrayList<>();
                if (!source.equals("{}")) {
                    openPayTypeList = (ArrayList<FetchOpenPayType>) GsonUtilLNT.fromGson(source, new TypeToken<List<FetchOpenPayType>>() {
                    }.getType());
                    initOpenPayType(openPayTypeList);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail("服务异常");
                }
                DialogHelper.showTost(context, "服务异常");
                dismiss();
                if (closeCallback != null) {
                    closeCallback.close();
                }
            }
        });
    }

    /**
     * Same row shape as getBtnList, taking the code from the payType field so the adapter and
     * setPayType see the same keys for both sources.
     */
    private List<Map<String, Object>> getWuluBtnList(ArrayList<FetchOpenPayType> data) {
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
        if (data != null && data.size() > 0) {
            for (FetchOpenPayType payType : data) {
                Map<String, Object> listem = new HashMap<String, Object>();
                listem.put("desc", payType.desc);
                listem.put("paytype", payType.payType);
                listem.put("viewState", "0");
                listems.add(listem);
            }
        }
        return listems;

    }

    /**
     * Only records the choice; nothing starts until the next button is pressed.
     */
    @Override
    public void setPayType(String payType) {
        this.payTypeCode = payType;
    }


    /**
     * Reads the app id and partner id from resources and stops with a toast, no callback, if
     * either is empty or WeChat is not installed. typeCode 2 asks lntApi for payment data; any
     * other value asks PayWS in a background task. Both end with api.sendReq.
     */
    protected void weChatPay(final Context context, final String payno, final int typeCode, final IUPayTransferCallbackInterface callback) {
        s_appid = context.getString(R.string.lntsdk_wechat_appid);
        s_partnerid = context.getString(R.string.lntsdk_wechat_partnerid);
        Log.i("PAY", "webChart: appid= " + s_appid + " partnerid= " + s_partnerid);
        if (TextUtils.isEmpty(s_appid) || TextUtils.isEmpty(s_partnerid)) {
            DialogHelper.showTost(context, "未配置微信appid或partnerid");
            return;
        }

        api = WXAPIFactory.createWXAPI(context, s_appid);
        api.registerApp(s_appid);
        boolean isWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!isWXAppInstalledAndSupported) {
            DialogHelper.showTost(context, "未安装微信!");
            return;
        }
        // Sent to PayWS as the calling app's identity.
        String packageName = context.getPackageName();
        if (typeCode == 2)
            flyChargeWeChatPay(payno);
        else {
            // doInBackground reads params by position: app id, payno, package name, SDK version;
            // the execute call below must pass them in that order. The device id and the literal
            // "INR" are added here.
            class GetPrepayIdTask extends AsyncTask<String, String, JSONObject> {

                @Override
                protected JSONObject doInBackground(String... params) {
                    String imsi = SystemUtil.getDeviceId(context);
                    PayWS pay = new PayWS(context);
                    JSONObject json = pay.fetchWechatpayPrepayid(params[0], params[1], typeCode, params[2], params[3], imsi, "INR");
                    return json;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    DialogHelper.closeProgressDialog();
                    Log.i("PAY", "onPostExecute result = " + result);
                    // Fields start as empty strings, so any not read before a JSONException stay
                    // empty in the request built below.
                    if (JsonUtil.GetJsonStatu(result)) {
                        String prepayid = "";
                        String partnerid = "";
                        String signforandroid = "";
                        String timestampnow = "";
                        String noncestr = "";
                        String packages = "";
                        String ordernum = "";

                        try {
                            JSONObject data = result.getJSONObject("data");
                            prepayid = JsonUtil.GetString(data, "prepayid");
                            partnerid = JsonUtil.GetString(data, "partnerid");
                            signforandroid = JsonUtil.GetString(data, "signforandroid");
                            timestampnow = JsonUtil.GetString(data, "timestampnow");
                            noncestr = JsonUtil.GetString(data, "noncestr");
                            packages = JsonUtil.GetString(data, "package");
                            ordernum = JsonUtil.GetString(data, "ordernum");
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                                dismiss();
                                if (closeCallback != null) {
                                    closeCallback.close();
                                }
                            }
                        }
                        // The request takes the app id from s_appid, not from the response;
                        // sendReq's result is only logged, and the window closes once the request
                        // is handed to WeChat, so the payment outcome reaches the app outside this
                        // class.
                        PayReq req = new PayReq();
                        req.appId = s_appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestampnow;
                        req.packageValue = packages;
                        req.sign = signforandroid;
                        boolean flag = api.sendReq(req);
                        Log.i("PAY", "微信 sendReq flag = " + flag);
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }

                    } else {
                        // On a failed status onFail, dismiss and closeCallback run only when
                        // callback is set; the toast is shown either way.
                        if (callback != null) {
                            callback.onFail(JsonUtil.GetString(result, "msg"));
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                        try {
                            DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        DialogHelper.showProgressDialog(context, "正在调用微信支付...");
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }
                }

            }
            // Argument order matches the indexes read in doInBackground.
            new GetPrepayIdTask().execute(new String[]{s_appid, payno, packageName, PayUtil.getSDKVer()});
        }
    }


    /**
     * Inner task that reads payno and typeCode from the board; the work runs off the main thread
     * and the result is handled on it.
     */
    class paytypelistTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            PayWS pay = new PayWS(context);
            JSONObject systemcode = pay.fetchPayTypeList(payno, typeCode);
            Log.i("PAY", "fetchPayTypeList: systemcode=" + systemcode.toString());
            return systemcode;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A good status turns the data array into rows and fills the list; a bad status
                // reports the server's msg, shows it and closes. Any exception reports its message
                // and calls closeCallback without dismissing.
                if (JsonUtil.GetJsonStatu(result)) {
                    JSONArray jsondata = result.getJSONArray("data");
                    List<Map<String, Object>> btnList = getBtnLsit(jsondata);
                    if (payTypeListCallback != null)
                        payTypeListCallback.getListPayType(btnList);
                } else {
                    if (callback != null) {
                        callback.onFail(JsonUtil.GetString(result, "msg"));
                    }
                    DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));
                    dismiss();
                    if (closeCallback != null) {
                        closeCallback.close();
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
                if (closeCallback != null) {
                    closeCallback.close();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * typeCode 2 gets call info through lntApi; otherwise a background task gets it from PayWS
     * using "INR", payno, typeCode, package name, SDK version and device id. Either way PayTask
     * runs on its own thread and mHandler turns the result into callbacks.
     */
    protected void aliplay(final Context context, final String payno, final int typeCode, final IUPayTransferCallbackInterface callback) {
        if (typeCode == 2)
            flyChargeAliPay(payno);
        else {
            class GeAliplayTnTask extends AsyncTask<String, String, JSONObject> {

                @Override
                protected JSONObject doInBackground(String... params) {
                    String imsi = SystemUtil.getDeviceId(context);
                    String packageName = context.getPackageName();
                    PayWS pay = new PayWS(context);
                    JSONObject json = pay.fetchAlipayCallInfo("INR", payno, typeCode, packageName,
                            PayUtil.getSDKVer(), imsi);
                    return json;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    DialogHelper.closeProgressDialog();
                    Log.i("PAY_result", result.toString());
                    if (JsonUtil.GetJsonStatu(result)) {
                        try {
                            JSONObject data = result.getJSONObject("data");
                            String orderInfo = JsonUtil.GetString(data, "callinfo");
                            // Saved before the thread starts so mHandler reports this order number
                            // on success.
                            ordernum_ = JsonUtil.GetString(data, "ordernum");
                            Log.i("PAY", "callinfo= " + orderInfo + ", ordernum=" + ordernum_);

                            // PayTask.pay blocks until the user leaves the Alipay flow, so it runs
                            // on a new thread and the result string is posted back to mHandler.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask((Activity) context);
                                    String result = alipay.pay(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);

                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("PAY", e.getMessage().toString());
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }

                    } else {
                        try {
                            if (callback != null) {
                                callback.onFail(JsonUtil.GetString(result, "msg"));
                            }
                            DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));

                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                        }
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        DialogHelper.showProgressDialog(context, "正在调用支付宝...");
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }
                }

            }
            // doInBackground ignores its params; the empty string only fills the varargs.
            new GeAliplayTnTask().execute(new String[]{""});
        }
    }

    /**
     * 【物流聚合缴费】支付宝-换取支付参数
     */
    private void wuliFetchAlipayCallInfoF(final String ordernum) {
        // Sends the order number plus the device values cplc, mobileVendor and packageName from
        // the shared common parameters. Success starts PayTask on its own thread with the returned
        // call info; an error closes the progress dialog, reports, closes the window and shows the
        // message.
        FetchAlipayCallInfoParam param = new FetchAlipayCallInfoParam();
        param.orderNum = ordernum;
        GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(activity);
        param.cplc = commonParam.cplc;
        param.mobileVendor = commonParam.mobileVendor;
        param.packageName = commonParam.packageName;
        lntApi.openFetchAlipayCallInfo(param, FetchAlipayCallInfoResult.class,
                new BaseCallBackLNT() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            DialogHelper.showProgressDialog(context, "正在调用支付宝...");
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        DialogHelper.closeProgressDialog();
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                        DialogHelper.showTost(context, msg);
                    }

                    @Override
                    public void onMsgComplete(Object response, String msg) {
                        DialogHelper.closeProgressDialog();
                        final FetchAlipayCallInfoResult alipayCallInfoResult = (FetchAlipayCallInfoResult) response;
                        alipayCallInfoResult.callInfo.toString();
                        try {
                            final String orderInfo = alipayCallInfoResult.callInfo;// 调用info
                            // The order number passed in, not one from the response, is what
                            // mHandler reports on success.
                            ordernum_ = ordernum;
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask((Activity) context);
                                    String result = alipay.pay(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("PAY", e.getMessage().toString());
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }

                    }

                });
    }

    /**
     * 【物流聚合缴费】微信-换取支付参数
     */
    private void wuliFetchWechatPrepayid(final String orderNum) {
        // The app id here is a fixed literal, not the resource weChatPay reads; it registers api
        // and becomes the request's appId. Without WeChat installed this path, unlike weChatPay,
        // also reports onFail.
        s_appid = "YOUR_WECHAT_APP_ID";
        s_partnerid = context.getString(R.string.lntsdk_wechat_partnerid);
        Log.i("PAY", "webChart: appid= " + s_appid + " partnerid= " + s_partnerid);
        if (TextUtils.isEmpty(s_appid) || TextUtils.isEmpty(s_partnerid)) {
            DialogHelper.showTost(context, "未配置微信appid或partnerid");
            return;
        }
        api = WXAPIFactory.createWXAPI(context, s_appid);
        api.registerApp(s_appid);
        boolean isWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!isWXAppInstalledAndSupported) {
            DialogHelper.showTost(context, "未安装微信!");
            if (callback != null) {
                callback.onFail("未安装微信!");
            }
            return;
        }

        // Same common device parameters as the Alipay request, keyed by the order number.
        FetchWechatPrepayidParam param = new FetchWechatPrepayidParam();
        param.orderNum = orderNum;
        GetAvailableCityParam commonParam = LNTStaticActivity
                .getCommonParam(activity);
        param.cplc = commonParam.cplc;
        param.mobileVendor = commonParam.mobileVendor;
        param.packageName = commonParam.packageName;
        lntApi.openFetchWechatPrepayid(param,
                FetchWechatPrepayidResult.class, new BaseCallBackLNT() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            DialogHelper.showProgressDialog(context, "正在调用微信支付...");
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {

                        DialogHelper.closeProgressDialog();
                        Log.i("PAY", "wuliFetchWechatPrepayid error");
                        if (callback != null) {
                            callback.onFail(msg);
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                        try {
                            DialogHelper.showTost(context, msg);
                        } catch (Exception ex) {
                            if (callback != null) {
                                callback.onFail(ex.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }

                    @Override
                    public void onMsgComplete(Object response, String msg) {
                        // Copies the prepay fields from the response into a PayReq and sends it
                        // with the api registered above; the window closes right after hand-off.
                        final FetchWechatPrepayidResult prePayIDResult = (FetchWechatPrepayidResult) response;
                        DialogHelper.closeProgressDialog();
                        String prepayid = prePayIDResult.prepayId;
                        String partnerid = prePayIDResult.partnerId;
                        String signforandroid = prePayIDResult.signForAndorid;
                        String timestampnow = prePayIDResult.timeStampNow;
                        String noncestr = prePayIDResult.nonceStr;
                        String packages = prePayIDResult.pack;
                        PayReq req = new PayReq();
                        req.appId = s_appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestampnow;
                        req.packageValue = packages;
                        req.sign = signforandroid;
                        boolean sendReq = api.sendReq(req);
                        Log.i("PAY", "微信 sendReq flag = " + sendReq);
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }
                });
    }


    /**
     * Requests Alipay call info from lntApi by order number and pays on a separate thread,
     * reporting through mHandler. On error it reports and shows a toast but leaves the window
     * open.
     */
    private void flyChargeAliPay(String ordernumber) {
        FetchAlipayInfoParam param = new FetchAlipayInfoParam();
        param.orderNumber = ordernumber;
        lntApi.flychargeFetchAlipayinfo(param, FetchAlipayInfoResult.class,
                new BaseCallBackLNT() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        if (callback != null) {
                            callback.onFail(msg);

                        }
                        DialogHelper.showTost(context, msg);
                    }

                    @Override
                    public void onMsgComplete(Object response, String msg) {
                        final FetchAlipayInfoResult alipayCallInfoResult = (FetchAlipayInfoResult) response;
                        alipayCallInfoResult.callinfo.toString();
                        try {
                            final String orderInfo = alipayCallInfoResult.callinfo;// 调用info
                            // Unlike the logistics flow, the order number reported on success
                            // comes from the response.
                            ordernum_ = alipayCallInfoResult.ordernum;
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask((Activity) context);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = RQF_PAY;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);

                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("PAY", e.getMessage().toString());
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }

                    }

                });
    }

    /**
     * Depends on s_appid and api already set by weChatPay, its only caller, which also checked
     * that WeChat is installed. Sends SDK version, app id, device id, payno and package name, then
     * builds the PayReq from the reply.
     */
    private void flyChargeWeChatPay(final String payno) {
        FetchWeChatpayInfoParam param = new FetchWeChatpayInfoParam();
        param.sdkversion = PayUtil.getSDKVer();
        param.appid = s_appid;
        param.appuuid = SystemUtil.getDeviceId(context);
        param.payno = payno;
        param.appcode = context.getPackageName();

        Log.i("PAY", "flyChargeWeChatPay ");
        lntApi.flychargeFetchWxPayInfo(param, FetchWeChatpayInfoResult.class,
                new BaseCallBackLNT() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        try {
                            DialogHelper.showProgressDialog(context, "正在调用微信支付...");
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }

                    @Override
                    public void onMsgComplete(Object response, String msg) {
                        final FetchWeChatpayInfoResult wechatpayInfoResult = (FetchWeChatpayInfoResult) response;
                        DialogHelper.closeProgressDialog();
                        String prepayid = wechatpayInfoResult.prepayid;
                        String partnerid = wechatpayInfoResult.partnerid;
                        String signforandroid = wechatpayInfoResult.signforandroid;
                        String timestampnow = wechatpayInfoResult.timestampnow;
                        String noncestr = wechatpayInfoResult.noncestr;
                        String packages = wechatpayInfoResult.packages;
                        PayReq req = new PayReq();
                        req.appId = s_appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestampnow;
                        req.packageValue = packages;
                        req.sign = signforandroid;
                        boolean sendReq = api.sendReq(req);
                        Log.i("PAY", "微信 sendReq flag = " + sendReq);
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        DialogHelper.closeProgressDialog();
                        Log.i("PAY", "flyChargeWeChatPay error");
                        if (callback != null) {
                            callback.onFail(msg);
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                        try {
                            DialogHelper.showTost(context, msg);
                        } catch (Exception ex) {
                            if (callback != null) {
                                callback.onFail(ex.getMessage());
                            }
                            dismiss();
                            if (closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }

                });
    }

    /**
     * 使用已下发的订单参数调起微信支付
     *
     * @param orderInfo
     */
    private void eidWeChatPay(EidOrderInfo orderInfo) {
        // The progress dialog is shown and closed within the same call, since no request is made
        // here. All PayReq fields, app id included, come from the parsed order, and without WeChat
        // installed it returns after a toast with no callback.
        try {
            DialogHelper.showProgressDialog(context, "正在调用微信支付...");
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
            dismiss();
            if (closeCallback != null) {
                closeCallback.close();
            }
        }
        String requestId = orderInfo.requestId;
        String prepayid = orderInfo.prepayId;
        String partnerid = orderInfo.partnerId;
        String signforandroid = orderInfo.sign;
        String timestampnow = orderInfo.timeStamp;
        String noncestr = orderInfo.nonceStr;
        String packages = orderInfo.packageValue;
        DialogHelper.closeProgressDialog();
        // The API is registered with the order's own app id, not s_appid.
        api = WXAPIFactory.createWXAPI(context, orderInfo.appId);
        api.registerApp(orderInfo.appId);
        boolean isWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!isWXAppInstalledAndSupported) {
            DialogHelper.showTost(context, "未安装微信!");
            return;
        }
        PayReq req = new PayReq();
        req.appId = orderInfo.appId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestampnow;
        req.packageValue = packages;
        req.sign = signforandroid;
        boolean sendReq = api.sendReq(req);
        Log.i("PAY", "微信 sendReq flag = " + sendReq);
        dismiss();
        if (closeCallback != null) {
            closeCallback.close();
        }
    }

    /**
     * 百度钱包支付
     *
     * @param context
     * @param payno
     * @param typeCode
     * @param callback
     */
    protected void baiduPay(final Context context, final String payno, final int typeCode, final IUPayTransferCallbackInterface callback) {

        // Fetches Baidu Wallet call info from PayWS in the background, then hands it to doPay; the
        // wallet's answer goes to handlepayResult with the order number from the same response. A
        // failed status reports the server's msg and closes.
        class GetUnionPayTnTask extends AsyncTask<String, String, JSONObject> {

            @Override
            protected JSONObject doInBackground(String... params) {
                String imsi = SystemUtil.getDeviceId(context);
                String packageName = context.getPackageName();
                PayWS pay = new PayWS(context);
                JSONObject json = pay.fetchBaiduPayInfo("INR", payno, typeCode, packageName,
                        PayUtil.getSDKVer(), imsi);
                return json;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                DialogHelper.closeProgressDialog();
                if (JsonUtil.GetJsonStatu(result)) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        String orderInfo = JsonUtil.GetString(data, "callinfo");
                        final String ordernum = JsonUtil.GetString(data, "ordernum");
                        Log.i("PAY", "baidu callinfo= " + orderInfo + ", ordernum=" + ordernum + "  data: " + data.toString());
                        BaiduWallet.getInstance().doPay(context, orderInfo, new PayCallBack() {

                            public void onPayResult(int statusCode, String desc) {
                                handlepayResult(statusCode, desc, ordernum);
                            }

                            // Returning true lets the wallet hide its loading dialog.
                            public boolean isHideLoadingDialog() {
                                return true;
                            }

                        });
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                        dismiss();
                        if (closeCallback != null) {
                            closeCallback.close();
                        }
                    }

                } else {
                    try {
                        if (callback != null) {
                            callback.onFail(JsonUtil.GetString(result, "msg"));
                        }
                        DialogHelper.showTost(context, JsonUtil.GetString(result, "msg"));

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }
                    dismiss();
                    if (closeCallback != null) {
                        closeCallback.close();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    DialogHelper.showProgressDialog(context, "正在调用百度钱包...");
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                    dismiss();
                    if (closeCallback != null) {
                        closeCallback.close();
                    }
                }
            }

        }
        // doInBackground ignores this argument.
        new GetUnionPayTnTask().execute(new String[]{""});

    }

    /**
     * 百度钱包回调
     *
     * @param statusCode 支付结果
     * @param desc       描述
     */
    private void handlepayResult(int statusCode, String desc, String ordernum) {
        // Codes 0, 2 and 1 each report and close: 0 passes the wallet's desc to onSuccess, 2
        // reports "用户取消支付" and 1 reports "支付处理中" through onFail. Any other code neither reports
        // nor closes the window.
        switch (statusCode) {
            case 0: // 成功
                if (callback != null) callback.onSuccess(ordernum, desc);
                close();
                break;
            case 2: // 取消
                if (callback != null) callback.onFail("用户取消支付");
                close();
                break;
            case 1: // 处理中
                if (callback != null) callback.onFail("支付处理中");
                close();
                break;
        }
    }

    /**
     * 关闭窗口，执行回调
     */
    private void close() {
        // Same dismiss-then-notify pair the other methods write inline.
        dismiss();
        if (closeCallback != null) {
            closeCallback.close();
        }
    }
}
