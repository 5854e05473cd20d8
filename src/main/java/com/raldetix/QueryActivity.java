/*
 * Looks up a transit card's balance or recent usage records in three ways: typing a card number
 * and calling a web API, tapping the card so NFC commands are sent to it, or reading it through
 * the phone's OMA channel. The launching intent's type extra picks balance or record mode, and
 * each path ends by starting a result activity with the values it parsed. NFC and OMA replies
 * arrive on Handlers. The NFC balance path shares state through the static LNTReData, whose nfc
 * reader must be set in onNewIntent before mBalanceHandler sends commands. A location listener can
 * switch on a longer six-command balance read whose extra reply becomes a threshold value.
 */
package com.raldetix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evvonix.rechargelibrary.WebViewActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.Record;
import com.raldetix.bean.RecordQuery;
import com.raldetix.bean.apiParamBean.BalanceQueryParam;
import com.raldetix.bean.apiParamBean.RecordQueryParam;
import com.raldetix.bean.apiResultBean.BalanceQueryResult;
import com.raldetix.bean.apiResultBean.RecordQueryResult;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.db.DBManager;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.DateUtil;
import com.raldetix.util.HiddenKeyBoard;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.util.Verification;
import com.raldetix.view.DialogManager;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.nfclibrary.NfcRecord;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询使用记录查询
 *
 */
public class QueryActivity extends BaseActivity implements OnParserJsonListener{

    /**
     * Command bytes sent to the card one by one, index i at step i. Rebuilt by initSendData (five
     * or six entries, following flag) or initNationSendData (two entries) just before each send
     * loop.
     */
    private byte[][] zl_str;
    /**
     * Written only by mCardnumHandler when it receives a success message.
     */
    private String cardNum = "";

    /**
     * Set to true by the location listener when the reported city matches. It makes initSendData
     * add a sixth command, makes nfcSend read the sixth reply, and makes startBalanceActivity pass
     * the threshold extra.
     */
    private boolean flag = false;

    /**
     * Opens the picker of cards bound to the user's account.
     */
    private ImageView brown_im;				//查询记录

    private Activity mActivity;
    private AutoCompleteTextView mATVCardNumber;
    private TextView titleTextView;
    private TextView search_query_tv;
    private Button btnSearch;
    private Button omaSearch;
    /**
     * Card numbers saved in the local database; loaded in setLayoutView and offered as suggestions
     * in the card number field.
     */
    private List<String> mCardNumbers;
    /**
     * Last tag intent seen in balance mode, stored by onNewIntent.
     */
    private Intent intent;

    /**
     * Values of the type extra read from the launching intent.
     */
    private static final int QUERY_TYPE_BALANCE = 1;
    private static final int QUERY_TYPE_RECORD = 2;

    /**
     * Query mode from the launching intent's type extra, -1 when absent. Only QUERY_TYPE_BALANCE
     * and QUERY_TYPE_RECORD start a query; 3 and 4 only change the title.
     */
    private int mType;

    /**
     * NFC hint views, hidden by setNfcView on devices without NFC.
     */
    private ImageView nfcImageLogo_im;
    private TextView nfcTextNotice_tv;
    private TextView nfcTextNotice_tv2;

    private LoadingDialog loadingDialog;
    private DBManager mDbManager;
    /**
     * Card number from the input field as validated by query(), with an 8-digit entry already
     * widened to 10; getJsonString saves it to the database.
     */
    private String mCardNumber;
    /**
     * Message what codes used by the NFC handlers below.
     */
    private static final int QUERY_SUCCESS = 0;
    private static final int QUERY_FAILED = 1;

    //适配器
    private ArrayAdapter<String> adapter;
    private List<Map<String, Object>> list_record;

    /**
     * Client for the card-number web queries and for the bound-card list.
     */
    private ILNPApi lnpApi;
    private ILNTApi lntApi;

    //用户绑定的卡列表
    private List<UserCardRelateResult> datas;

    /**
     * Logical card numbers bound to the account, filled by getUserCardList's callback. It stays
     * null until that callback runs, and showNumDialog then reports that no cards are bound.
     */
    private List<String> cardNums;

    /**
     * Prompt to switch NFC on, shown by setNfcView when NFC is off.
     */
    private DialogOpenNfc mDialogOpenNfc;
    /**
     * Dialog for OMA failures, reused by showOmaDialog.
     */
    private DialogCollections mDialogShConnect;
    /**
     * Set by setNfcView only when NFC is on; while it is null, onResume does not enable foreground
     * dispatch.
     */
    private NfcAdapter mNfcAdapter;
    private NFCUtil mNfcUtil;
    private PendingIntent mPendingIntent;

    /**
     * True until the first location fix is handled, so the network check in the listener runs
     * once.
     */
    private boolean isFrist = true;
    /**
     * Card number passed by the caller; when present, initView queries it at once instead of
     * preparing NFC.
     */
    private String paramCardNum = "";


    /**
     * 定位功能
     */
    private LocationClient mLocationClient = null;

    /**
     * Registered on mLocationClient in initView.
     */
    private MyLocationListener mMyLocationListener = new MyLocationListener();

    /**
     * Receives the logical card number read by NfcLogicalNo after a tap in balance mode. It then
     * talks to the card through LNTReData.nfc, which onNewIntent created for the same intent.
     */
    private Handler mBalanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:
                    // Resets the reader set up in onNewIntent before the command loop starts.
                    LNTReData.nfc.NfcReset();
                    // Commands run only when a card number and type can be parsed; otherwise the
                    // message is dropped without a notice.
                    if (parserCardNumber("" + msg.obj)) {
                        // Card types 04, 05 and 06 use the two-command set and nfcNationSend. Any
                        // other type, including the default 00, uses the longer set.
                        if (!LNTReData.nfc_ctp.equals("04") && !LNTReData.nfc_ctp.equals("05")
                                && !LNTReData.nfc_ctp.equals("06")) {
                            // initSendData on the next line rebuilds zl_str from the same flag, so
                            // the count matches the array length: six when the location rule
                            // matched, five otherwise.
                            int count = flag ? 6 : 5;
                            initSendData();
                            nfcSend(count);
                        } else {
                            initNationSendData();
                            nfcNationSend(2);
                        }
                    }
                    break;
                case QUERY_FAILED:
                    Toast.makeText(QueryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the string from a successful message in cardNum and only logs failures.
     */
    private Handler mCardnumHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:
                    LogUtil.d(msg.obj.toString());
                    cardNum = msg.obj.toString();
                    break;
                case QUERY_FAILED:
                    LogUtil.d(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives record data read by NfcRecord after a tap in record mode; parserRecord turns it
     * into Record rows and opens the result screen with type 1.
     */
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:
                    parserRecord(msg.obj.toString(), 1);
                    break;
                case QUERY_FAILED:
                    Toast.makeText(QueryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows failures only; a success message is ignored.
     */
    private Handler mOmaBalanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == QUERY_FAILED) {
                Toast.makeText(QueryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Same handling as mRecordHandler.
     */
    private Handler mOmaRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_SUCCESS:
                    parserRecord(msg.obj.toString(), 1);
                    break;
                case QUERY_FAILED:
                    Toast.makeText(QueryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the shared static reader so later handlers cannot reach a reader bound to this
        // destroyed activity.
        LNTReData.nfc = null;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }


    /**
     * Receives fixes from the location client started in initView.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) return;
            String cityname = location.getCity();
            Log.i("TEST", "city = " + cityname);
            // A matching city switches to the six-command balance read: flag is set, zl_str is
            // rebuilt with the extra command, and location updates stop because no later fix is
            // needed.
            if (!TextUtils.isEmpty(cityname) && cityname.equals("广州市")) {
                flag = true;
                initSendData();
                mLocationClient.stop();
            }
            // 仅在第一次定位时检查网络
            if (isFrist) {
                isFrist = false;
                if (!NetWorkUtil.checkNetworkState(mContext)) {
                    Toast.makeText(mContext, "当前网络不可用！", Toast.LENGTH_LONG).show();
                } else {
                    // When the network is available, another fix is requested right away instead
                    // of waiting for the next scan interval.
                    if (mLocationClient != null && mLocationClient.isStarted())
                        mLocationClient.requestLocation();
                }
            }
        }

    }

    /**
     * 解析NFC读取的卡号字符串（卡号:类型），并保存到LNTReData
     *
     * @param strCardNumber NFC读取返回的数据
     * @return 解析成功返回true
     */

    private boolean parserCardNumber(String strCardNumber) {
        LNTReData.LntLog("NFC", "strCardNumber = " + strCardNumber);

        // verificationData returns true for unusable data, as its use in query() shows, so only
        // usable text enters this branch.
        String strTemp = JsonUtil.parserString(strCardNumber);
        if (!Verification.verificationData(strTemp)) {
            try {
                String ctp = "00";
                // Example: "8012345678:05" gives card id "8012345678" and type "05". With no
                // colon, the type stays "00".
                if (strTemp.contains(":")) {
                    String str[] = strTemp.split(":");
                    strTemp = str[0];

                    // A trailing colon with nothing after it makes split return one element, so
                    // this throws and the method returns false without storing anything.
                    ctp = str[1];
                }
                LNTReData.nfc_ljid = strTemp;
                LNTReData.nfc_ctp = ctp;
                // Also persisted under nfc_lj_cardid. nfcNationSend later shows nfc_ljid as the
                // card number.
                LNTReData.putString("nfc_lj_cardid", strTemp);

            } catch (Exception e) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setLayoutView() {
        super.setLayoutView();
        setContentView(R.layout.activity_query);
        mActivity = this;
        mDbManager = new DBManager(mContext);
        // Loads the saved card numbers that initView uses for input suggestions.
        mCardNumbers = mDbManager.queryCardNumber();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // This local variable hides the field of the same name; only onNewIntent sets the field.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        paramCardNum = intent.getStringExtra("cardNum");
        // A missing type gives -1, which matches no title and no query branch.
        mType = intent.getIntExtra("type", -1);
        titleTextView = (TextView) findViewById(R.id.textView1);

        if (mType == QUERY_TYPE_BALANCE) {
            titleTextView.setText("余额查询");
        } else if (mType == QUERY_TYPE_RECORD) {
            titleTextView.setText("使用记录");
        } else if (mType == 3) {
            titleTextView.setText("岭南通卡状态");
        } else if (mType == 4) {
            titleTextView.setText("在线充值");
        }
        // All view setup, NFC preparation and location start-up happen from here.
        initView();
    }

    /**
     * Wires views and listeners, starts location, loads bound cards, and then either queries a
     * passed card number or prepares NFC.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        mDialogOpenNfc = new DialogOpenNfc(this);
        mATVCardNumber = (AutoCompleteTextView) findViewById(R.id.search_autoComplete_text_view);

        btnSearch = (Button) findViewById(R.id.search_btn_search);
        omaSearch = (Button) findViewById(R.id.search_oma_search);
        nfcImageLogo_im = (ImageView) findViewById(R.id.nfc_icon_im);
        nfcTextNotice_tv = (TextView) findViewById(R.id.nfc_notice_tv1);
        nfcTextNotice_tv2 = (TextView) findViewById(R.id.nfc_notice_tv2);

        lnpApi = new LNPApiImpl(mContext);
        lntApi = new LNTApiImpl(mContext);

        // Builds the five-command set now; the location listener may later rebuild it with six.
        initSendData();
        // Suggestions appear only when the database returned at least one number.
        if (mCardNumbers != null && mCardNumbers.size() > 0) {
            LogUtil.d("mCardNumber count = " + mCardNumbers.size());
            adapter = new ArrayAdapter<String>(mContext, R.layout.auto_complate_text_item, mCardNumbers);

            mATVCardNumber.setAdapter(adapter);
        }
        search_query_tv = (TextView) findViewById(R.id.search_query_tv);
        if (mType == QUERY_TYPE_BALANCE) {
            // Tells the user that typed-number results lag behind, while tapped-card results are
            // current. Other modes keep the layout's text.
            search_query_tv.setText("1、输入卡号查询余额存储3-5天延迟；\n2、贴卡通过NFC查询的余额为实际余额。");
        } else if (mType == QUERY_TYPE_RECORD) {
            search_query_tv.setText("1、输入卡号查询使用记录存储3-5天延迟；\n2、贴卡通过NFC查询的使用记录为最近10笔（含“交通联合”标识的岭南通卡或将无法显示在中山地区的使用记录）。");
        }
        mDialogShConnect = new DialogCollections(mActivity);
        // The activity itself handles these clicks; see onClick.
        btnSearch.setOnClickListener(this);
        omaSearch.setOnClickListener(this);
        brown_im = (ImageView) findViewById(R.id.brown_im);
        brown_im.setOnClickListener(this);
        // The back control in the title bar closes the activity.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QueryActivity.this.finish();
            }
        });


        // 软键盘中的搜索按钮触发查询
        mATVCardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent keyEvent) {

                // Only the keyboard's search action starts a query; returning false leaves other
                // handling to the framework.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    HiddenKeyBoard.hiddenKeyBoard(mContext);
                    query();
                }
                return false;
            }
        });

        mNfcUtil = new NFCUtil(mContext);

        //声明LocationClient类,百度定位
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 定位初始化
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 5000 ms until the listener stops the client.
        option.setScanSpan(5000);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);

        mLocationClient.start();

        // Fills cardNums in the background for the card picker.
        getUserCardList();


        // A caller-supplied number is queried at once through the same path as the search button.
        // setNfcView is then skipped, so mNfcAdapter stays null and onResume does not enable NFC
        // dispatch.
        if (!StringUtilLNP.isEmpty(paramCardNum)) {
            mATVCardNumber.setText(paramCardNum);
            onClick(btnSearch);
        } else {
            setNfcView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The open-NFC dialog is showing only when NFC was off. Rechecking here picks up the
        // adapter once the user has turned NFC on and returned.
        if (mDialogOpenNfc.isShowing()) {
            setNfcView();
        }
        // Routes tag intents to this activity's onNewIntent while it is in front.
        if (null != mNfcAdapter) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(),
                    NFCUtil.getmTecList());
        }
    }


    private void setNfcView() {
        // There are three outcomes: no NFC hardware hides the tap hints, NFC switched off shows
        // the dialog, and NFC on fetches the adapter and pending intent.
        if (!mNfcUtil.isSupportNFCFunction()) {

            nfcImageLogo_im.setVisibility(View.INVISIBLE);
            nfcTextNotice_tv.setVisibility(View.GONE);
            nfcTextNotice_tv2.setVisibility(View.GONE);
        } else {

            if (!mNfcUtil.isNFCFFunctionOpen()) {
                if (mDialogOpenNfc != null && !mDialogOpenNfc.isShowing())
                    mDialogOpenNfc.show();
            } else {
                if (mDialogOpenNfc.isShowing())
                    mDialogOpenNfc.dismiss();
                mNfcAdapter = mNfcUtil.getNfcAdapter();
                // The pending intent targets this class, so taps come back through onNewIntent.
                mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Only tech-discovered tags are handled; the mode decides which reader runs.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                switch (mType) {
                    case QUERY_TYPE_BALANCE:
                        this.intent = intent;
                        // Must be set before NfcLogicalNo reports, because mBalanceHandler sends
                        // its commands through LNTReData.nfc.
                        LNTReData.nfc = new LntNfc(this, mBalanceHandler, intent);
                        //一次性读取岭南通余额
                        NfcLogicalNo nfcLogicalNo = new NfcLogicalNo(this, mBalanceHandler);
                        // Failures of the card-number read are swallowed here, so no notice is
                        // shown for them.
                        try {
                            nfcLogicalNo.onNewIntent(intent, "");
                        }catch (Exception e){
                        }
                        break;
                    case QUERY_TYPE_RECORD:
                        // In record mode no LntNfc is created; NfcRecord reads the card itself and
                        // posts to mRecordHandler.
                        NfcRecord nfcRecord = new NfcRecord(this, mRecordHandler);
                        nfcRecord.onNewIntent(intent, "");
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            // Any other failure while reading shows a retry notice.
            ShowToast.showToast(mContext,"读取失败，请重试");
        }

    }


    /**
     * Opens the OMA channel; progress comes back on handler as codes 109, 305, 306 and 307.
     */
    private void queryOma() {
        showLoading();
        try {
            // Errors thrown at once show the same dialog as the later failure codes.
            OMAUtil.connect(mActivity, handler);
        }catch (Exception e){
            closeLoading();
            showOmaDialog("此手机暂不支持该功能");
        }
    }

    /**
     * Shows the not-supported dialog; its positive button opens the support page.
     */
    private void showOmaDialog(String str){
        if (null != mActivity) {
            mDialogShConnect.setDialogText(str);

            mDialogShConnect.setDialogListener(new DialogListener() {

                @Override
                public void positive(Object... values) {
                    openOmaSupportUrl();
                }

                @Override
                public void negative() {
                }
            });
            mDialogShConnect.showOmaFail();
        }
    }

    /**
     * Handles OMA progress. Code 109 opens communication and starts the balance or record read,
     * and 306 carries the balance. Codes 305 and 307 close the loading dialog and show the
     * not-supported dialog; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (null != mActivity) {
                switch (msg.what) {
                    case 109:
                        try {
                            OMAUtil.openCommunication();
                            switch(mType){
                                case QUERY_TYPE_BALANCE:
                                    showLoading();
                                    // The balance result comes back to this same handler as
                                    // message 306.
                                    OMAUtil.getBalance(handler,false);
                                    break;
                                case QUERY_TYPE_RECORD:
                                    showLoading();
                                    // Record reads report through RecordUtil's callback instead of
                                    // this handler. A non-empty list opens Shuashua_jl with the
                                    // list wrapped in a RecordQuery.
                                    RecordUtil.recordQuery(mActivity, mActivity, 203, null, true, new RecordCallbackInterface() {
                                        @Override
                                        public void onSuccess(String info, List<Map<String, Object>> list) {
                                            closeLoading();
                                            if (null != list && list.size() > 0) {
                                                RecordQuery entity = new RecordQuery();
                                                entity.setList_record(list);
                                                Intent it = new Intent(mContext, Shuashua_jl.class);
                                                Bundle b = new Bundle();
                                                b.putSerializable("recordQuery",entity);
                                                it.putExtras(b);
                                                startActivity(it);
                                            }else{
                                                Toast.makeText(mActivity, "暂无记录", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        @Override
                                        public void onFail(String error) {
                                            closeLoading();
                                            showOmaDialog("此手机暂不支持该功能");
                                        }
                                    });
                                    break;
                                default:
                            }
                        }catch(Exception e){
                            closeLoading();
                            showOmaDialog("此手机暂不支持该功能");
                        }
                        break;
                    case 305:
                        closeLoading();
                        showOmaDialog("此手机暂不支持该功能");
                        break;
                    case 306:
                        closeLoading();
                        // An empty balance string ends the flow with only the loading dialog
                        // closed.
                        String balance = (String)msg.obj;
                        if (!TextUtils.isEmpty(balance)) {
                            String cardid = LNTReData.oma_ljid;
                            if (!TextUtils.isEmpty(LNTReData.oma_ljid)){
                                // Shows the last 10 characters of the OMA card id; for example, a
                                // 16-character id keeps characters 7 to 16. The id needs at least
                                // 10 characters, or substring throws.
                                cardid = LNTReData.oma_ljid.substring(LNTReData.oma_ljid.length() - 10, LNTReData.oma_ljid.length());
                            }
                            // The full id is stored, not the shortened one.
                            LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);

                            // Uses the (balance, cardNum, threshold) overload. The threshold is
                            // null, so when flag is set a null threshold extra is added.
                            startBalanceActivity(balance,cardid,null);
                        }
                        break;
                    case 307:
                        closeLoading();
                        showOmaDialog("此手机暂不支持该功能");
                        break;
                }
            }
        }
    };


    private void openOmaSupportUrl() {
        // Joins a fixed host with the path stored in the oma_support_url string resource.
        WebViewActivity.actionActivity(mActivity, "https://service.example:7058"+rString(R.string.oma_support_url));
    }

    /**
     * Looks up a string resource by id.
     */
    public String rString(int id){
        return getResources().getString(id);
    }



    /**
     * Builds display rows from the parallel static arrays sh_date, sh_cost and sh_type in
     * LNTReData, which must be at least as long as sh_cost.
     */
    private List<Map<String, Object>> getListItems() {
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

        if (LNTReData.sh_cost != null) {
            for (int i = 0; i < LNTReData.sh_cost.length; i++) {
                try {
                    // Entries whose cost parses to zero are skipped, and so are entries that fail
                    // to parse, through the catch below.
                    if (Double.parseDouble(LNTReData.sh_cost[i]) != 0 && LNTReData.sh_cost[i] != null
                            && !LNTReData.sh_cost[i].equals("")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("sh_date", LNTReData.sh_date[i]);
                        // Cost is stored with a yuan suffix; for example, "12.5" becomes "12.5 元".
                        map.put("sh_cost", LNTReData.sh_cost[i] + " 元");
                        map.put("sh_type", LNTReData.sh_type[i]);
                        listItem.add(map);
                    }
                } catch (Exception e) {
                }

                // Sorts newest first by comparing the date strings as text, which gives date order
                // only when all dates share one fixed-width format. This runs after each index, so
                // the final list is sorted.
                if (!listItem.isEmpty()) {
                    Collections.sort(listItem, new Comparator<Map<String, Object>>() {

                        @Override
                        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                            return ((String) rhs.get("sh_date")).compareTo((String) lhs.get("sh_date"));
                        }
                    });

                }
            }
        }
        return listItem;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_btn_search://查询
                query();
                break;
            case R.id.search_oma_search://手机功能
                queryOma();
                break;
            case R.id.brown_im://选择卡号
                showNumDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 显示正在等待
     */
    protected void showLoading() {
        // The dialog is created once and reused; a call while it is showing does nothing.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
            // Users can dismiss it with the back key.
            loadingDialog.setCancelable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏等待
     */
    protected void closeLoading() {
        // Does nothing when no dialog was created or none is showing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //查询
    private void query(){
        // Reads and validates the typed number, then calls the web API for the current mode;
        // results open the same result screens as the NFC path.
        mCardNumber = mATVCardNumber.getText().toString();
        //逻辑卡号为空
        if (Verification.verificationData(mCardNumber)) {
            // 卡号不能为空
            ShowToast.showToast(mContext,"卡号不能为空");
            return;
        }
        //逻辑卡号长度不正确
        if (mCardNumber.length() != 10 && mCardNumber.length() != 8
                && mCardNumber.length() != 19) {
            ShowToast.showToast(mContext,"卡号长度错误，请输入8位或10位或19位数字");
            return;
        }
        // An 8-digit number gets a 01 prefix, so the API always sees 10 digits; for example,
        // 12345678 becomes 0112345678.
        if (mCardNumber.length() == 8) {
            mCardNumber = "01" + mCardNumber;
        }

        // No request is made without a network; the mode switch below runs only when one is
        // available.
        if (!NetWorkUtil.checkNetworkState(mContext)) {
            ShowToast.showToast(mContext,R.string.net_work_not_use);
        } else {
            switch (mType) {
                case QUERY_TYPE_BALANCE://岭南通余额查询
                    // 19-digit numbers pass the length check, but neither query mode accepts them.
                    if (mCardNumber.length() == 19) {
                        ShowToast.showToast(mContext, "暂不支持该卡号查询");
                        return;
                    }
                    BalanceQueryParam balanceQueryParam = new BalanceQueryParam();
                    ArrayList<String> cardNums = new ArrayList<String>();
                    cardNums.add(mCardNumber);
                    balanceQueryParam.setCardNums(cardNums);
                    // onStart and onFinal bracket the request with the loading dialog.
                    lnpApi.balanceQuery(balanceQueryParam, BalanceQueryResult.class, new BaseCallBack() {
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
                        public void onMsgComplete(Object o, String msg) {
                            // Only the first result is used, since one card number was sent.
                            ArrayList<BalanceQueryResult> list = (ArrayList<BalanceQueryResult>) o;
                            if (null != list && list.size() > 0) {
                                BalanceQueryResult result = list.get(0);
                                double b;
                                try {
                                    // A balance that does not parse as a number leaves the screen
                                    // as it is, without a notice.
                                    b = Double.valueOf(result.getBalance());
                                    String updateTime = result.getTransTime();
                                    String cardNum = result.getLogicCardNum();
                                    // Uses the (cardNum, double balance, time) overload. Mind the
                                    // argument order, which differs from the string overload.
                                    startBalanceActivity(cardNum, b, updateTime);
                                    ShowToast.showToast(mContext, "岭南通余额存储3-5天延迟");
                                } catch (NumberFormatException e) {
                                }

                            } else {
                                ShowToast.showToast(mContext, "没有该卡号记录");
                            }
                        }

                        @Override
                        public void onError(Exception e, String s) {
                            ShowToast.showToast(mContext, s);
                        }
                    });

                    break;
                case QUERY_TYPE_RECORD://岭南通使用记录查询
                    if (mCardNumber.length() == 19) {
                        ShowToast.showToast(mContext, "暂不支持该卡号查询");
                        return;
                    }
                    RecordQueryParam recordQueryParam = new RecordQueryParam();
                    recordQueryParam.setCardNum(mCardNumber);
                    lnpApi.queryCardRecord(recordQueryParam, RecordQueryResult.class, new BaseCallBack() {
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
                        public void onMsgComplete(Object o, String msg) {
                            List<RecordQueryResult> records = (List<RecordQueryResult>) o;
                            if (null != records && records.size() > 0) {
                                ArrayList<Record> records1 = new ArrayList<Record>();
                                for (RecordQueryResult record : records) {
                                    Record entity = new Record();
                                    // Converts the 14-digit yyyyMMddHHmmss time into the output
                                    // pattern passed to TimeUtilLNP.
                                    entity.time = TimeUtilLNP.stringToString(record.getJyEtim(), "yyyyMMddHHmmss","00000MM-dd HH:mm");
                                    // 日志交易类型: "01"充值 "02"消费 "03"客服
                                    String jyDt = record.getJyDt();
                                    // Any other code gives an empty type, and the row is still
                                    // kept.
                                    entity.type = (jyDt.equals("01") ? "充值" : (jyDt.equals("02") ? "消费" : (jyDt.equals("03") ? "客服" : "")));
                                    // A value that does not parse leaves that field at its Record
                                    // default, and the row is still added.
                                    try{
                                        entity.balance = StringUtilLNP.formatDoubleToDoubleMinDigit(Double.valueOf(record.getJyBal()));
                                        entity.amount = StringUtilLNP.formatDoubleToDoubleMinDigit(Double.valueOf(record.getJyTf()));
                                    }catch(NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                    records1.add(entity);
                                }
                                // Type 0 is passed for web API results; the NFC path passes 1.
                                startRecordActivity(records1, 0);
                            } else {
                                ShowToast.showToast(mContext, "没有该卡号记录");
                            }
                        }

                        @Override
                        public void onError(Exception e, String s) {
                            ShowToast.showToast(mContext, s);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }



    /**
     * 获取json对象
     * @param result
     */
    @Override
    public void getJsonString(JSONObject result) {
        LogUtil.d(result.toString());
        // Code 0 means success. The card number is saved to the local database before the body is
        // read, so it is saved even when the body is null.
        if (JsonUtil.getResultCode(result) == 0) {
            try {
                mDbManager.saveCardNumber(mCardNumber);
                // The body is parsed according to the current mode; other modes ignore it.
                JSONObject json = JsonUtil.getResultBody(result);
                if (json != null){
                    switch (mType) {
                        case QUERY_TYPE_BALANCE:
                            parserBalanceJson(json);
                            break;
                        case QUERY_TYPE_RECORD:
                            parserRecordJson(json);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = JsonUtil.getResultMessage(result);
            ShowToast.showToast(mContext, message);
        }
    }

    /**
     * 解析余额查询结果
     * <p/>
     * balance:余额,
     * <p/>
     * tranTime:更新时间,
     * <p/>
     * logicNo:逻辑卡号
     *
     * @param result
     */
    private void parserBalanceJson(JSONObject result) {
        LogUtil.d(result.toString());
        try {
            int resultCode = result.getInt("code");
            if (resultCode == 0) {
                // Reads balance, tranTime and logicNo; a missing key throws and is only printed.
                double b = result.getDouble("balance");
                String updateTime = result.getString("tranTime");

                String str = result.getString("logicNo");
                startBalanceActivity(str, b, updateTime);
            } else {
                String msg = result.getString("message");
                ShowToast.showToast(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析使用记录查询结果
     *
     * @param result
     */

    private void parserRecordJson(JSONObject result) {
        LogUtil.d(result.toString());
        try {
            int resultCode = result.getInt("code");
            if (resultCode == 0) {
                JSONArray array = result.getJSONArray("record");
                if (null != array) {
                    ArrayList<Record> records = new ArrayList<Record>();
                    for (int i = 0; i < array.length(); i++) {
                        Record entity = new Record();
                        JSONObject obj = array.getJSONObject(i);
                        entity.balance = obj.getDouble("balance");
                        String time = obj.getString("time");
                        // Times longer than 18 characters lose their last 3; for example, a
                        // 21-character time keeps its first 18.
                        if (time.length() > 18) {
                            time = time.substring(0, time.length() - 3);
                        }
                        entity.time = time;
                        entity.type = obj.getString("type");
                        entity.amount = obj.getDouble("amount");
                        records.add(entity);
                    }
                    startRecordActivity(records, 0);
                }
            } else {
                String msg = result.getString("message");
                ShowToast.showToast(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A numeric balance is sent as text; for example, 12.5 becomes "12.5". The update time goes
     * under tranTime.
     */
    private void startBalanceActivity(String cardNum, double balance, String updateTime) {
        Intent it = new Intent(mContext, QueryBalanceResultActivity.class);
        it.putExtra("balance", String.valueOf(balance));
        //添加updateTime参数
        it.putExtra("tranTime", updateTime);
        it.putExtra("cardNum", cardNum);
        startActivity(it);
    }

    /**
     * Balance and card number arrive as text from NFC or OMA reads. The threshold extra is added
     * only when flag is set, and it may be null.
     */
    private void startBalanceActivity(String balance, String cardNum, String thresholdValue) {
        Intent it = new Intent(mContext, QueryBalanceResultActivity.class);
        it.putExtra("balance", balance);
        it.putExtra("cardNum", cardNum);
        if (flag)
            it.putExtra("thresholdValue", thresholdValue);
        startActivity(it);
    }

    /**
     * Records go as a parcelable list; type is 0 for web results and 1 for NFC-read results.
     */
    private void startRecordActivity(ArrayList<Record> records, int type) {
        Intent it = new Intent(mContext, QueryRecordResultActivity.class);
        it.putParcelableArrayListExtra("records", records);
        it.putExtra("type", type);
        startActivity(it);
    }

    /**
     * 解析余额查询返回消息
     *
     * @param msg
     */
    private void parserBalance(String msg) {
        LogUtil.d(msg);
        String strtarget = JsonUtil.parserStringWithErrMsg(msg);
        // Expects the parsed text as balance:cardNumber; text without a colon throws on str[1].
        // Empty parts are replaced by failure messages.
        String[] str = strtarget.split(":");
        String balance = JsonUtil.parserStringWithErrMsg(msg);
        balance = str[0];
        String cardnum = str[1];
        balance = Verification.verificationData(balance) ? "余额查询失败" : balance;
        cardnum = Verification.verificationData(cardnum) ? "卡号查询失败" : cardnum;

        startBalanceActivity(balance ,cardnum, null);

    }


    private void parserRecord(String msg, int type) {
        // Drops the final character before splitting; for example, "A,B," becomes "A,B". Unusable
        // text shows a failure notice instead.
        String strtemp = JsonUtil.parserString(msg);
        if (!Verification.verificationData(strtemp)) {
            strtemp = strtemp.substring(0, strtemp.length() - 1);
        } else {
            ShowToast.showToast(mContext,"查询交易记录失败");
            return;
        }
        LogUtil.d(strtemp);
        ArrayList<Record> records = getCardRecords(strtemp);
        startRecordActivity(records, type);
    }

    private ArrayList<Record> getCardRecords(String strtemp) {
        ArrayList<Record> records = new ArrayList<Record>();
        Record record = null;
        // Records are comma separated. A 32-character entry is read as an M1 record and a
        // 50-character entry as a CPU record; entries of any other length are skipped.
        String[] result1 = strtemp.split(",");
        if (result1 != null) {
            for (int k = 0; k < result1.length; k++) {
                String s = result1[k];
                if (s.length() == 32){
                    record = getM1Record(s);
                    records.add(record);
                }else if (s.length() == 50){
                    record = getCPURecord(s);
                    // CPU entries with an empty type, such as type FF, are left out.
                    if (!StringUtilLNP.isEmpty(record.type))
                        records.add(record);
                }
                LogUtil.d("record = " + s);
            }
        }
        return records;
    }

    /**
     * Fixed layout, going by the log labels: characters 0-4 provider code, 4-6 type, 6-12 amount
     * in hex hundredths, 12-20 terminal code, and 20-32 a time without the century, which gets a
     * 20 prefix.
     */
    private Record getM1Record(String s){
        String sno = s.substring(0, 4);
        String type = s.substring(4, 6);
        String amount = s.substring(6, 12);
        String tno = s.substring(12, 20);
        String time = "20" + s.substring(20, 32);
        LogUtil.d("服务商代码：" + sno + "\n" + "交易类型：" + type + "\n" + "交易金额：" + amount + "\n" + "终端代码：" + tno + "\n" + "交易日期："
                + time);
        Record record = new Record();
        // Converts the hex amount to units; for example, "0001F4" is 500, which gives 5.0.
        record.amount = Double.parseDouble(Integer.valueOf(amount, 16).toString()) / 100;
        time = DateUtil.getFormatTime(time);
        // Drops the first five characters of the formatted time.
        record.time = time.substring(5);
        record.type = getM1TransType(type);
        return record;
    }

    /**
     * Type digits are read as a decimal number. Codes 11, 13, 14 and 17 have labels, and every
     * other value becomes 优惠. Non-decimal digits throw, and getM1Record does not catch this.
     */
    private String getM1TransType(String type) {
        int tp = Integer.parseInt(type);
        switch (tp) {
            case 11:
                return "登记";
            case 13:
                return "补贴";
            case 14:
                return "充值";
            case 17:
                return "消费";
            default:
                break;
        }
        return "优惠";
    }

    /**
     * FF maps to 0 and so to an empty type. 02 is a top-up, and 06 and 09 are spending.
     */
    private String getCPUTransType(String type) {
        int tp;
        if (type.equals("FF")) {
            tp = 0;
        } else {
            // Other non-decimal codes throw here; getCPURecord catches the exception.
            tp = Integer.parseInt(type);
        }

        switch (tp) {
            case 2:
                return "充值";
            case 9:
            case 6:
                return "消费";
            default:
                break;
        }
        return "";
    }

    /**
     * Fixed layout: characters 10-18 amount in hex hundredths, 18-20 type, and 32-46 a
     * 14-character time. Other characters are ignored.
     */
    private Record  getCPURecord(String s){
        String amount = s.substring(10, 18);
        String type = s.substring(18, 20);
        String time = s.substring(32, 46);
        Record record = new Record();
        record.time = DateUtil.getFormatTime(time);
        try{
            record.type = getCPUTransType(type);
            // For example, "000003E8" is 1000, which gives 10.0. If type parsing throws, the
            // amount is never set.
            record.amount = Double.parseDouble(Integer.valueOf(amount, 16).toString()) / 100;
        }catch (Exception e){}
        return record;
    }

    /**
     * Sends zl_str[0] to zl_str[count-1] in order through LNTReData.nfc and reads the replies as
     * text. Reply 1 gives the card number and reply 4 the balance. With flag set, reply 5 also
     * yields the threshold and opens the result; otherwise reply 4 opens it.
     */
    private boolean nfcSend(int count) {
        int flag_nfc = 0;
        // Dashes are shown if the card number or balance reply never arrives.
        String str_sh_cost = "-";
        String str_cardnum = "-";

        for (int i = 0; i < count; i++) {
            String result;
            LNTReData.LntLog("NFC", "send " + i + " = " + LNTReData.formatBytes(zl_str[i]));

            // Each command goes to the reader created in onNewIntent; formatBytes turns the reply
            // into text for comparison.
            result = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(zl_str[i]));

            LNTReData.LntLog("NFC", "result " + i + " = " + result);
            // A null reply stops the loop with a keep-the-card notice and no result screen.
            if (null == result) {
                Toast.makeText(QueryActivity.this, "查询过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                break;
            }
            else if (result.equals("6900")) {
                // A 6900 reply is kept in the shared tc_log at its index, shows the notice once,
                // and skips to the next command.
                if (LNTReData.tc_log == null || LNTReData.tc_log.length < count) {
                    // tc_log is static; it is sized on first use and again when it is too short
                    // for this call's command count.
                    LNTReData.tc_log = new String[count];
                }
                LNTReData.tc_log[i] = result;

                if (flag_nfc == 0) {
                    Toast.makeText(QueryActivity.this, "查询过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                    flag_nfc = 1;
                }

                continue;
            } else if (!result.equals("6900")) {
                if (i == 1) {
                    // The first 16 characters of reply 1 are kept as the card number; replies of
                    // 16 characters or fewer leave the dash.
                    if (result.length() > 16) {
                        str_cardnum = result.substring(0, 16);
                    }
                }

                if (flag) {
                    // Drops the last 4 characters before sh_log_cost converts the rest; for
                    // example, a 12-character reply passes its first 8.
                    if (i == 4 && result.length() > 4) {
                        //余额查询
                        str_sh_cost = LNTReData.sh_log_cost(result.substring(0, result.length() - 4));
                    }
                    if (i == 5) {
                        // If reply 4 was short or never arrived, the balance shown is the dash.
                        startBalanceActivity(str_sh_cost, str_cardnum, parsethresholdValue(result));
                    }
                } else if (i == 4) {
                    //余额查询
                    if (result.length() > 4) {
                        result = result.substring(0, result.length() - 4);
                        str_sh_cost = LNTReData.sh_log_cost(result);
                    }
                    startBalanceActivity(str_sh_cost, str_cardnum, null);
                }
            }
        }
        // The result is always true.
        return true;
    }

    /**
     * Sends the first commandCount commands of zl_str. Only reply 1 is used: its last four
     * characters are dropped, and it is shown with the logical card number parsed earlier.
     */
    private boolean nfcNationSend(int commandCount) {

        // Set after the first 6900 reply, so its notice shows once.
        int c = 0;
        String result;

        String str_ljid = LNTReData.nfc_ljid;

        for (int i = 0; i < commandCount; i++) {
            LNTReData.LntLog("NFC", "send " + i + " = " + LNTReData.formatBytes(zl_str[i]));
            result = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(zl_str[i]));
            LNTReData.LntLog("NFC", "result " + i + " = " + result);

            if (null == result) {
                Toast.makeText(QueryActivity.this, "查询过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                break;
            }

            // Same 6900 handling as nfcSend, except that tc_log is created only when it is absent.
            if (result.equals("6900")) {
                if (LNTReData.tc_log == null) {
                    LNTReData.tc_log = new String[commandCount];
                }
                LNTReData.tc_log[i] = result;


                if (c == 0) {
                    Toast.makeText(QueryActivity.this, "查询过程中请不要移开卡片", Toast.LENGTH_LONG).show();
                    c = 1;
                }
                continue;

            } else if (!result.equals("6900")) {

                // Needs at least 4 characters; a shorter reply makes substring throw.
                if (i == 1) {
                    //余额查询
                    result = result.substring(0, result.length() - 4);

                    // The card number shown is the one parserCardNumber stored, not one read in
                    // this loop.
                    startBalanceActivity(LNTReData.sh_log_cost(result), str_ljid, null);

                }
            }
        }
        return true;
    }


    /**
     * 响应以9000结尾时，返回截取的各字段以'&'连接，否则返回null
     */
    private String parsethresholdValue(String thresholdvalue) {
        String str_price = null;


        // Needs at least 16 characters for the fields below. For example, a reply whose characters
        // 10-16 are 1E0A05 gives strcardnum&30&10&5, where strcardnum is characters 6-10. Any
        // other ending gives null.
        if (thresholdvalue.substring(thresholdvalue.length() - 4, thresholdvalue.length()).equals("9000")) {
            String strcardnum = thresholdvalue.substring(6, 10);
            String str1 = thresholdvalue.substring(10, 12);
            String str2 = thresholdvalue.substring(12, 14);
            String str3 = thresholdvalue.substring(14, 16);

            Log.i("TEST", thresholdvalue);
            Log.i("TEST", strcardnum);
            Log.i("TEST", str1);
            Log.i("TEST", str2);
            Log.i("TEST", str3);
            // Each two-character field is converted from hex to decimal text.
            str1 = "" + Integer.parseInt(str1, 16);
            str2 = "" + Integer.parseInt(str2, 16);
            str3 = "" + Integer.parseInt(str3, 16);
            str_price = strcardnum + '&' + str1 + '&' + str2 + '&' + str3;

        }
        return str_price;
    }

    /**
     * The array size follows flag at the time of the call, so nfcSend must get a count taken from
     * the same flag.
     */
    private void initSendData() {
        if (flag) {
            zl_str = new byte[6][];
        } else {
            zl_str = new byte[5][];
        }

        zl_str[0] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[1] = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
        zl_str[2] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};
        zl_str[3] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3};
        zl_str[4] = new byte[]{(byte) 0x80, (byte) 0x5C, (byte) 0x00, (byte) 0x02, (byte) 0x04};


        // The sixth command exists only when flag is set; nfcSend reads its reply as the threshold
        // value.
        if (flag) {
            zl_str[5] = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x18, (byte) 0x40, (byte) 0x00};
        }
    }

    /**
     * Two-command set used for card types 04 to 06; nfcNationSend reads the balance from reply 1.
     */
    private void initNationSendData() {
        zl_str = new byte[2][];
        zl_str[0] = new byte[]{(byte) 0x00, (byte) 0xa4, (byte) 0x04, (byte) 0x00, (byte) 0x08, (byte) 0xa0, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x32, (byte) 0x01, (byte) 0x01, (byte) 0x05};
        zl_str[1] = new byte[]{(byte) 0x80, (byte) 0x5c, (byte) 0x00, (byte) 0x02, (byte) 0x04};
    }


    private final int SDK_PERMISSION_REQUEST = 127;



    /**
     * Without a saved login token no request is made, and the card picker stays empty.
     */
    private void getUserCardList() {
        if (StringUtilLNP.isEmpty(GlobalVal.getGlobalVal(mActivity).getToken())){
            return;
        }
        lnpApi.queryUserCard("", UserCardRelateResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object o, String msg) {
                // Replaces both lists with the server result; each entry contributes its logical
                // card number.
                ArrayList<UserCardRelateResult> list = (ArrayList<UserCardRelateResult>) o;
                datas = list;
                cardNums = new ArrayList<String>();
                for (UserCardRelateResult data : datas) {
                    cardNums.add(data.getLcn());
                }
            }

            @Override
            public void onError(Exception e, String s) {
                ShowToast.showToast(mActivity, s);
            }
        });
    }

    private void showNumDialog() {
        // Null means the list has not loaded or there is no login; empty means there are no bound
        // cards. Confirming a choice copies it into the input field without running a query.
        if (cardNums != null && cardNums.size() != 0){
            final DialogManager d = new DialogManager(mActivity);
            d.initDialog(26, 28, new DialogInterfaceLNP() {
                @Override
                public void clickLeftBtn() {
                    d.cancelDialog();
                }

                @Override
                public void clickRightBtn() {
                    String num = d.getRadioCheckString();
                    // Confirming with nothing selected keeps the dialog open and asks for a
                    // choice.
                    if (StringUtilLNP.isEmpty(num)){
                        ShowToast.showToast(mActivity, "请选择卡号");
                    }else {
                        mATVCardNumber.setText(num);
                        d.cancelDialog();
                    }
                }

                @Override
                public void back() {
                    d.cancelDialog();
                }
            });
            d.setTitle("请选择卡号");
            d.setDict(cardNums);
            d.showDialog();
        }else {
            ShowToast.showToast(mActivity, "您还没绑定岭南通卡，请先绑定。");
        }

    }
}
