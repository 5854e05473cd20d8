/*
 * Collects the ticket collector's name, phone, card number and ID number for a bus shift passed in
 * the launching intent under "shift", then submits a seat-lock request and opens the order detail
 * screen on success. initTitleBar binds the views, pre-fills name and phone from values saved by
 * an earlier submit, and renders the shift; it reads provTicketConstant, so setLayoutView must run
 * before it. commitOrder checks the network, saves and validates the input, and starts an async
 * web call whose reply arrives in getJsonString. mShift is shared state: it feeds the displayed
 * fields, the request parameters and the resulting Order.
 */
package com.raldetix;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.bean.Order;
import com.raldetix.bean.ProvShift;
import com.raldetix.constant.Constant;
import com.raldetix.constant.ProvTicketConstant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TicketEnum;
import com.raldetix.util.Verification;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户填写购票订单页面
 */
public class FillInProvOrderActivity extends BaseActivity implements OnParserJsonListener {

    /**
     * Request code tying openReadNumberUI to onActivityResult, so only results from the
     * card-reading screen fill the card field.
     */
    private static final int REQUEST_CODE = 100000;
    private static final String TAG = "FillInProvOrderActivity";

    //出发站
    private TextView tvFromStation;
    //车票价格
    private TextView tvTicketPrice;
    //目的站
    private TextView tvStopStation;
    //车票数量
    private TextView tvTicketCount;
    //取票人姓名
    private EditText etCollectTicketName;
    //取票人电话
    private EditText etCollectTicketPhone;
    //绑定的岭南通卡号
    private EditText etAssociateCardNumber;
    //绑定身份证号
    private EditText etAssociateIdNumber;
    //读卡
    private Button btnReadCard;
    //提交
    private Button btnSubmit;
    //班次
    private ProvShift mShift;
    //出发时间
    private TextView tvDepartTime;

    //剩余票数
    private TextView tvSurplusTicketCoun;

    /**
     * Source of the logged-in user's id and name sent with each lock request.
     */
    private Constant mConstant;

    /**
     * Preference store for the collector details; commitOrder writes them and initTitleBar reads
     * name and phone back.
     */
    private ProvTicketConstant provTicketConstant;


    @Override
    protected void setLayoutView() {
        super.setLayoutView();
        setContentView(R.layout.activity_fill_in_prov_order);
        mConstant = Constant.newIntance(mContext);
        provTicketConstant = ProvTicketConstant.newIntance(mContext);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightButtonVisibility(false);
        String titleContent = getResources().getString(R.string.fill_in_order_title);
        titleBar.setTitleContent(titleContent);

        tvFromStation = (TextView) findViewById(R.id.fill_in_order_tv_from_station);
        tvStopStation = (TextView) findViewById(R.id.fill_in_order_tv_end_station);
        tvTicketPrice = (TextView) findViewById(R.id.fill_in_order_tv_ticket_price);
        tvTicketCount = (TextView) findViewById(R.id.fill_in_order_ticket_count);
        etCollectTicketName = (EditText) findViewById(R.id.fill_in_order_collect_tickets_name);
        etCollectTicketPhone = (EditText) findViewById(R.id.fill_in_order_collect_tickets_phone);
        etAssociateCardNumber = (EditText) findViewById(R.id.fill_in_order_et_associated_card_number);
        etAssociateIdNumber = (EditText) findViewById(R.id.fill_in_order_et_associated_id_number);
        tvDepartTime = (TextView) findViewById(R.id.fill_in_order_tv_ticket_time);
        tvSurplusTicketCoun = (TextView) findViewById(R.id.fill_in_order_tv_ticket_count);

        // Name and phone saved on any earlier submit are restored here, even if that submit later
        // failed validation.
        String userName = provTicketConstant.getProvUserName();
        if(userName !=null && !"".equals(userName)){
            etCollectTicketName.setText(userName);
        }

        String userPhone = provTicketConstant.getProvUserPhone();
        if(userPhone !=null && !"".equals(userPhone)){
            etCollectTicketPhone.setText(userPhone);
        }

        btnReadCard = (Button) findViewById(R.id.fill_in_order_btn_read_card_number);
        btnSubmit = (Button) findViewById(R.id.fill_in_order_btn_submit);

        btnSubmit.setOnClickListener(this);
        btnReadCard.setOnClickListener(this);

        // A missing extra leaves mShift null, and then every shift field below stays blank.
        mShift = getIntent().getParcelableExtra("shift");

        String loadSting;
        if (mShift != null) {
            // String.replace swaps every "#" in the resource text for the price, so a price of
            // 35.0 becomes "35.0" wherever "#" appears.
            loadSting = getResources().getString(R.string.fill_in_order_ticket_price_yuan).replace("#", mShift.price + "");
            tvTicketPrice.setText(loadSting);

            Log.i(TAG, "出发站：" + mShift.area + ",目的地：" + mShift.stname + ",票价：" + mShift.price);


            // Stations, time and remaining count are shown only when verificationData returns
            // false for both area and stname; otherwise only the price is filled in.
            if (!Verification.verificationData(mShift.area) && !Verification.verificationData(mShift.stname)) {
                tvFromStation.setText(mShift.area);
                tvStopStation.setText(mShift.stname);
                tvDepartTime.setText(mShift.time);
                tvSurplusTicketCoun.setText(mShift.surplusTicketCount+"张");
                // The count is fixed at one ticket, matching the count of 1 that commitOrder
                // passes to getRequestParaments.
                tvTicketCount.setText("1张");

            }
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Routes the read-card button to the card reader and the submit button to commitOrder;
        // other ids fall through to the superclass handling only.
        switch (v.getId()) {
            case R.id.fill_in_order_btn_read_card_number: {
                openReadNumberUI();
            }
            break;
            case R.id.fill_in_order_btn_submit: {
                commitOrder();
            }
            break;
        }
    }

    /**
     * 打开读卡界面
     */
    private void openReadNumberUI() {
        Intent intent = new Intent(mContext, ReadCardNumberActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results for other request codes are ignored; on success the
        // "card_number" extra overwrites the card field.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String cardNumber = data.getStringExtra("card_number");

            etAssociateCardNumber.setText(cardNumber);
        }
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        //检查网络
        if (!NetWorkUtil.checkNetworkState(mContext)) {
            // Without a network the method stops before anything is saved or validated.
            ShowToast.showToast(mContext, R.string.net_work_not_use);
            return;
        }

        //取票人姓名
        String collectTicketName = etCollectTicketName.getText().toString();
        //取票人电话号码
        String collectTicketPhone = etCollectTicketPhone.getText().toString();
        //绑定的通卡号
        String cardNumber = etAssociateCardNumber.getText().toString();
        //身份证号
        String idNumber = etAssociateIdNumber.getText().toString();

        // All four values are saved before validation, so even rejected input is restored the next
        // time this screen opens.
        provTicketConstant.saveProvUserName(collectTicketName);
        provTicketConstant.saveProvUserPhone(collectTicketPhone);
        provTicketConstant.saveProvUserCardNum(cardNumber);
        provTicketConstant.saveProvUserIdNum(idNumber);

        // Checks run in a fixed order and stop at the first failure with its own toast: name,
        // phone present, phone format, card number, ID present, ID format.
        if (Verification.verificationData(collectTicketName)) {
            ShowToast.showToast(mContext, R.string.collect_ticket_name_null_error);
            return;
        }

        if (Verification.verificationData(collectTicketPhone)) {
            ShowToast.showToast(mContext, R.string.phone_null_error);
            return;
        }

        if (!Verification.isMobile(mContext, collectTicketPhone)) {
            ShowToast.showToast(mContext, R.string.phone_wrongful_error);
            return;
        }

        if (Verification.verificationData(cardNumber)) {
            ShowToast.showToast(mContext, "岭南通卡号必须填写");
            return;
        }

        if (Verification.verificationData(idNumber)) {
            ShowToast.showToast(mContext, R.string.relevance_card_or_id_number);
            return;
        }


        if (!Verification.isIdNumber(idNumber)) {
            ShowToast.showToast(mContext, R.string.id_number_wrongful_error);
            return;
        }

        // The remote method comes from the method_prov_lock string resource.
        HashMap<String, Object> methodMap = JsonUtil.getMethodHashMap(mContext, R.string.method_prov_lock);

        HashMap<String, Object> paramentMap = getRequestParaments(1, collectTicketName, collectTicketPhone, cardNumber, idNumber);

        // The timeout is parsed from a string resource, so a non-numeric value there throws
        // NumberFormatException here.
        CallWebServiceAsyncTask asyncTask = new CallWebServiceAsyncTask(mContext, Integer.valueOf(getString(R.string.ws_timeout)));
        asyncTask.setShowLoading(true);
        String messageCode = "正在提交订单...";
        asyncTask.setMessage(messageCode);
        // Registering this activity routes the parsed reply to getJsonString.
        asyncTask.setOnParserJsonListener(this);
        asyncTask.execute(methodMap, paramentMap);


    }


    /**
     * 获取请求参数
     *
     * @param count 购票数量
     * @return 请求参数
     */
    private HashMap<String, Object> getRequestParaments(int count, String collectTicketName, String collectTicketPhone, String cardNumber, String idNumber) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("startStation", mShift.startStationCode);//起发站code
        map.put("schCode", mShift.schno);//班次编号
        map.put("schDate", mShift.date);//班次日期
        map.put("dstNode", mShift.dstNode);//车站编号
        map.put("custName", collectTicketName);
        // The card number, not the ID number, goes in custCerNo with type "5"; the ID number
        // travels separately as idNum.
        map.put("custCerType", "5");
        map.put("custCerNo", cardNumber);
        map.put("custTel", collectTicketPhone);
        map.put("ticketType", "1");
        map.put("schLevel", mShift.level);
        map.put("start", mShift.start);
        map.put("stop", mShift.stop);

        map.put("userId", mConstant.getUserId());
        map.put("username", mConstant.getUserName());
        map.put("idNum", idNumber);
        map.put("count", count);
        return map;
    }

    @Override
    public void getJsonString(JSONObject jsonObj) {
        LogUtil.d(jsonObj.toString());

        // Success needs two checks: the outer result code from JsonUtil must be 0, and then the
        // "code" field inside the result body must also be 0.
        int resultCode = JsonUtil.getResultCode(jsonObj);
        if (resultCode == 0) {
            JSONObject result = JsonUtil.getResultBody(jsonObj);
            LogUtil.d("============" + result);

            if (result != null) {
                Order order = new Order();
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        // Any missing or mistyped key throws JSONException, which skips navigation
                        // and shows the toast telling the user to check their orders instead of
                        // ordering again.
                        order.time = result.getInt("time");
                        order.phone = result.getString("phone");
                        order.amount = result.getDouble("amount");
                        order.idNum = result.getString("cardNum");
                        order.count = result.getInt("count");
                        order.name = result.getString("name");
                        order.orderId = result.getString("orderId");
                        order.cardNum = result.getString("cardNum");
                        order.status = result.getString("status");
                        order.idNum = result.getString("idNum");
                        order.email = "";
                        order.address = "";
                        order.userTicketType = TicketEnum.UserTicketTypeEnum.PROV.getCode();

                        order.nfcOrderId = result.getString("nfcOrderId");

                        JSONArray infos = result.getJSONArray("infos");
                        // Only the first entry of infos is read; an empty array throws
                        // JSONException and ends in the same toast as a missing key.
                        JSONObject infoObject = infos.getJSONObject(0);

                        order.seatNo = infoObject.getString("seatNo");
                        // schDate and schTime are joined with no separator before DateUtil formats
                        // them.
                        order.dateTime = DateUtil.getFormatDateTime(infoObject.getString("schDate") + infoObject.getString("schTime"));
                        // Shift number and station names come from mShift, not from the reply.
                        order.schno = mShift.schno;
                        order.start = mShift.area;
                        order.stop = mShift.stname;

                        Intent intent = new Intent(mContext, ProvOrderDetailActivity.class);
                        intent.putExtra("order", order);
                        // The "from" extra of 0 tells the detail screen how it was opened.
                        intent.putExtra("from", 0);
                        startActivity(intent);

                    } else {
                        // Inner failure: the reply's own message is shown and the user stays on
                        // this form.
                        String s = result.getString("message");
                        ShowToast.showToast(mContext, s);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast.showToast(mContext, "订单信息读取失败，请到我的订单中查看，勿重复下单");
                }
            }
        } else {
            // Outer failure: the message extracted by JsonUtil is shown instead.
            String message = JsonUtil.getResultMessage(jsonObj);
            ShowToast.showToast(mContext, message);
        }
    }


}
