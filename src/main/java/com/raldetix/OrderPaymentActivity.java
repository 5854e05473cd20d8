/*
 * Shows the amount of an order passed in by intent, enables NFC foreground dispatch while the
 * screen is visible, and builds a signed payment request string from the order and resource
 * values. A payment reply given to the handler as "status=...&info=..." is parsed there. Status
 * 9000 stores the info part as card info and submits the order to a web service, with the method
 * and parameters chosen by the order's ticket type. The JSON reply comes back through
 * getJsonString, which sets the shared Constant payment flag and opens the matching completion
 * screen with the returned trip details.
 */
package com.raldetix;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.raldetix.bean.Order;
import com.raldetix.constant.Constant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.MD5;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TicketEnum;
import com.raldetix.util.NFCUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentActivity extends BaseActivity implements OnParserJsonListener {

    private TextView tvShowPaymentAmount;
    /**
     * What-codes for mHandler messages; handleMessage acts only on PAY_RESPROND, and a PAY_PROCESS
     * message passes through the switch with no effect.
     */
    private static final int PAY_RESPROND = 0;
    private static final int PAY_PROCESS = 1;
    private Order mOrder;
    /**
     * Filled by paymentSuccess before callOrderComplete starts the web call, so getJsonString can
     * forward it to either completion screen.
     */
    private String cardInfo;
    private NFCUtil mNfcUtil;
    private PendingIntent mPendingIntent;

    private Constant mConstant;
    @Override
    protected void setLayoutView() {
        super.setLayoutView();
        setContentView(R.layout.activity_order_payment);
        mNfcUtil = new NFCUtil(mContext);
        mConstant = Constant.newIntance(mContext);
        // Cleared on every setup, so a true value can only come from a successful completion in
        // getJsonString during this screen's life.
        Constant.setOrderPayment(false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightButtonVisibility(false);
        String title = getResources().getString(R.string.order_payment_title);
        titleBar.setTitleContent(title);

        tvShowPaymentAmount = (TextView) findViewById(R.id.order_payment_tv_payment_amount);
        // getOrderInfo, callOrderComplete and getJsonString all read this order; none of them
        // checks it for null.
        mOrder = getIntent().getParcelableExtra("order");
        if (mOrder != null){
            String pamymentAmount = getResources().getString(R.string.order_payment_payment_amount);
            // The resource text uses "#" as the placeholder, so an amount of 12.5 replaces each
            // "#" with "12.5".
            pamymentAmount = pamymentAmount.replace("#", mOrder.amount+"");
            tvShowPaymentAmount.setText(pamymentAmount);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled only when the device has NFC and it is switched on; otherwise a
        // toast reports that NFC is off or missing. While enabled, matching tag intents are routed
        // to this activity's onNewIntent, filtered by NFCUtil's filter and tech lists.
        if (mNfcUtil.isSupportNFCFunction()) {
            if (mNfcUtil.isNFCFFunctionOpen()) {
                NfcAdapter nfcAdapter = mNfcUtil.getNfcAdapter();
                if (nfcAdapter != null) {
                    mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());
                    nfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                            NFCUtil.getmFilter(), NFCUtil.getmTecList());
                }
            } else {
                ShowToast.showToast(mContext, "请开启NFC功能");
            }
        } else {
            ShowToast.showToast(mContext, "当前设备不支持NFC功能");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction());
    }

    /**
     * Two strings are built from the same fields. plain includes the key and is hashed into the
     * signature. buffer leaves the key out, adds productName, productNum and productDesc, and ends
     * with signMsg.
     */
    public String getOrderInfo() {
        StringBuffer buffer = new StringBuffer();
        String mchntid = getResources().getString(R.string.mchntid);
        String orderId = mOrder.nfcOrderId;
        String currencyId = getResources().getString(R.string.currencyId);
        // Amount scaled to the smallest unit with no fraction digits, e.g. 12.5 becomes 1250.0,
        // which df formats as "1250".
        String txnAmt = df.format(mOrder.amount * 100.0);
        String pageUrl = getResources().getString(R.string.pageUrl);
        String bgUrl = getResources().getString(R.string.bgUrl);
        // Fourteen digits, from the year down to the second.
        String transTime = DateUtil.getFormatDate(new Date(), "yyyyMMddHHmmss");
        String key = getResources().getString(R.string.key);

        String productName = getResources().getString(R.string.productName);
        String productNum = mOrder.count + "";
        String productDesc = getResources().getString(R.string.productDesc);


        // Any change to the field order, the separators or the empty reserved value changes the
        // hash, and so signMsg.
        String plain = "mchntid=" + mchntid + "&" + "orderId=" + orderId + "&" + "txnAmt=" + txnAmt + "&"
                + "currencyId=" + currencyId + "&" + "transTime=" + transTime + "&" + "pageUrl=" + pageUrl + "&"
                + "bgUrl=" + bgUrl + "&" + "reserved=" + "" + "&" + "key=" + key;
        // MD5 of plain's bytes in the platform default charset, upper-cased.
        String signMsg = MD5.getMD5(plain.getBytes()).toUpperCase();

        buffer.append("mchntid=");
        buffer.append(mchntid);
        buffer.append("&");
        buffer.append("orderId=");
        buffer.append(orderId);
        buffer.append("&");
        buffer.append("txnAmt=");
        buffer.append(txnAmt);
        buffer.append("&");
        buffer.append("currencyId=");
        buffer.append(currencyId);
        buffer.append("&");
        buffer.append("transTime=");
        buffer.append(transTime);
        buffer.append("&");
        buffer.append("pageUrl=");
        buffer.append(pageUrl);
        buffer.append("&");
        buffer.append("bgUrl=");
        buffer.append(bgUrl);
        buffer.append("&");
        buffer.append("productName=");
        buffer.append(productName);
        buffer.append("&");
        buffer.append("productNum=");
        buffer.append(productNum);
        buffer.append("&");
        buffer.append("productDesc=");
        buffer.append(productDesc);
        buffer.append("&");
        buffer.append("reserved=");
        buffer.append("");
        buffer.append("&");
        buffer.append("signMsg=");
        buffer.append(signMsg);
        // The logged text is the full request, including signMsg.
        LogUtil.d(buffer.toString());

        return new String(buffer);
    }

    /**
     * Pattern "0" keeps no fraction digits, so leftover fractions are rounded with DecimalFormat's
     * default half-even rule. As an instance field it is set up at construction, before
     * getOrderInfo can run.
     */
    DecimalFormat df = new DecimalFormat("0");

    /**
     * Created without a Looper argument, it binds to the thread that builds the activity, so
     * paymentSuccess runs on the UI thread; msg.obj must be a String or the cast throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String result = (String) msg.obj;
            LogUtil.d(result);
            switch (msg.what) {
                case PAY_RESPROND:
                    paymentSuccess(result);
                    break;
            }
        }
    };

    private void paymentSuccess(String result) {
        LogUtil.d(result);
        // Example: "status=9000&info=ABC" splits into "status=9000" and "info=ABC"; the status
        // parses to 9000 and cardInfo becomes "ABC". Any other status shows the second value in a
        // toast. A reply without exactly one "&", or whose first part is not one name=value pair,
        // is ignored silently, and a non-numeric status throws NumberFormatException.
        String[] results = result.split("&");
        if (results.length == 2){
            String[] statuses = results[0].split("=");
            String[] temps = results[1].split("=");
            if (statuses.length == 2){
                int status = Integer.parseInt(statuses[1]);
                if (status == 9000){
                    cardInfo = temps[1];
                    callOrderComplete();
                }else{
                    ShowToast.showToast(mContext, temps[1]);
                }
            }

        }

    }

    private void callOrderComplete(){
        HashMap<String, Object> methodMap = null;
        HashMap<String, Object> sendMap = null;
        // GZ tickets call the complete-order method and all other types the prov-commit method;
        // the two parameter builders currently fill the same keys.
        if (TicketEnum.UserTicketTypeEnum.GZ.getCode().equals(mOrder.userTicketType)){
            methodMap = JsonUtil.getMethodHashMap(mContext, R.string.method_complete_order);
            sendMap = getOrderCompleteParaments();
        }else{
            methodMap = JsonUtil.getMethodHashMap(mContext, R.string.method_prov_commit);
            sendMap = getProvOrderCommitParaments();
        }
        // The timeout comes from a string resource and Integer.valueOf throws if it is not a
        // number. Because this activity is registered as the listener, the reply arrives in
        // getJsonString.
        CallWebServiceAsyncTask asyncTask = new CallWebServiceAsyncTask(
                mContext,
                Integer.valueOf(getString(R.string.ws_timeout))
        );
        asyncTask.setShowLoading(true);
        asyncTask.setOnParserJsonListener(this);
        asyncTask.setMessage("正在处理订单");
        asyncTask.execute(methodMap, sendMap);
    }

    /**
     * Order id plus the logged-in user's id and name, taken from Constant.
     */
    private HashMap<String, Object> getOrderCompleteParaments() {
        HashMap<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("orderId", mOrder.orderId);
        sendMap.put("userId", mConstant.getUserId());
        sendMap.put("username", mConstant.getUserName());
        sendMap.put("cardNum", "");
        return sendMap;
    }

    /**
     * Same content as the GZ map, kept separate for the prov-commit method.
     */
    private HashMap<String, Object> getProvOrderCommitParaments() {
        HashMap<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("orderId", mOrder.orderId);
        sendMap.put("userId", mConstant.getUserId());
        sendMap.put("username", mConstant.getUserName());
        sendMap.put("cardNum", "");
        return sendMap;
    }

    @Override
    public void getJsonString(JSONObject json) {
        // Success is checked on two levels: first the envelope result code, whose failure shows
        // JsonUtil's message, then the body's own code, whose failure shows the body's message.
        if(JsonUtil.getResultCode(json) == 0){
            JSONObject jsonObject = JsonUtil.getResultBody(json);
            if (jsonObject != null){
                LogUtil.d("///////////////////////////////////////" + jsonObject.toString());
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        // Set before any field is read, so the flag stays true even if a read
                        // below throws and no screen opens.
                        Constant.setOrderPayment(true);
                        if (TicketEnum.UserTicketTypeEnum.GZ.getCode().equals(mOrder.userTicketType)){
                            String date = jsonObject.getString("date");
                            String time = jsonObject.getString("time");
                            String start = jsonObject.getString("startName");
                            String stop = jsonObject.getString("stopName");

                            Intent intent = new Intent(mContext, OrderComplateActivity.class);
                            intent.putExtra("cardInfo", cardInfo);
                            intent.putExtra("date", date);
                            intent.putExtra("time", time);
                            intent.putExtra("start", start);
                            intent.putExtra("stop", stop);
                            String password = jsonObject.getString("password");
                            intent.putExtra("password", password);
                            startActivity(intent);
                        }else {
                            // Only the first entry of infos is shown; an empty array throws
                            // JSONException, which is caught below, so no screen opens.
                            JSONArray infos = jsonObject.getJSONArray("infos");
                            JSONObject order = infos.getJSONObject(0);
                            String schCode = order.getString("schNo");
                            String date = order.getString("date");
                            String time = order.getString("schTime");
                            String start = order.getString("startStationName");
                            String stop = order.getString("getOffStationName");
                            String seatNo = order.getString("seat");

                            Intent intent = new Intent(mContext, ProvOrderComplateActivity.class);
                            intent.putExtra("cardInfo", cardInfo);
                            intent.putExtra("schCode", schCode);
                            intent.putExtra("date", date);
                            // schTime is split after two characters, e.g. "0930" becomes "09:30".
                            intent.putExtra("time", time.substring(0, 2)+":"+time.substring(2));
                            intent.putExtra("start", start);
                            intent.putExtra("stop", stop);
                            intent.putExtra("seatNo", seatNo);
                            startActivity(intent);
                        }

                    }else {
                        String message = jsonObject.getString("message");
                        ShowToast.showToast(mContext, message);
                    }

                } catch (JSONException e) {
                    // JSON errors are only printed, so the user sees no message and stays on this
                    // screen.
                    e.printStackTrace();
                }

            }
        }else {
            String message = JsonUtil.getResultMessage(json);
            ShowToast.showToast(mContext, message);
        }
    }
}
