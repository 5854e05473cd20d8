/*
 * Shows a follow-up menu for one card received in the intent, with entries for transaction
 * records, card refund and card art. The record query picks a backend from the card's model string
 * and shows a loading indicator. The backend's callback result goes through a Handler to the
 * thread that created it. That handler parses the JSON into Record objects and passes them to
 * QueryRecordResultActivity. init has to run before initListeners, because the listeners are set
 * on views injected in init.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.raldetix.QueryRecordResultActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.bean.Record;
import com.raldetix.util.TimeUtilLNP;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.evvonix.rechargelibrary.pref.OpenThirdInfoLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCardMoreActivity extends BaseOpenActivity implements View.OnClickListener {

    @ViewInject(R.id.open_card_more_use_record_layout)
    View open_card_more_use_record_layout;
    @ViewInject(R.id.open_card_refund_card_layout)
    View open_card_refund_card_layout;
    @ViewInject(R.id.open_card_more_card_art_layout)
    View open_card_more_card_art_layout;

    ILNTApi api;

    Activity mActivity;

    MotCardLNT motCardLNT;

    /**
     * Starts the screen without a card extra, so motCardLNT stays null: refund and card-art taps
     * do nothing, and queryRecord returns without showing loading.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCardMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Passes the card as a Serializable extra under "MOT_CARD_LNT", which init reads back.
     * CLEAR_TOP removes any activities stacked above an existing instance in the task.
     */
    public static void actionActivity(Activity mActivity, MotCardLNT motCardLNT) {
        Intent intent = new Intent(mActivity, OpenCardMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MOT_CARD_LNT", motCardLNT);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Refund and card art need a card, so they are ignored when none was passed. The record
        // entry checks for a card inside queryRecord.
        switch (v.getId()){
            case R.id.open_card_more_use_record_layout:
                queryRecord();
                break;
            case R.id.open_card_refund_card_layout:
                if (null != motCardLNT){
                    RefundCardNoticeActivity.actionActivity(mActivity, motCardLNT);
                }
                break;
            case R.id.open_card_more_card_art_layout:
                if (null != motCardLNT){
                    OpenCardArtListActivity.actionActivity(mActivity, motCardLNT);
                }
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_card_more);
    }

    @Override
    public void init() {
        mActivity = this;
        api = new LNTApiImpl(mActivity);
        x.view().inject(this);
        motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOT_CARD_LNT");
        // Only a third model equal to "506" hides the record entry. A missing card, a null third
        // model or any other value keeps it visible.
        if (null != motCardLNT && null != motCardLNT.getThirdModel() && motCardLNT.getThirdModel().equals("506")){
            open_card_more_use_record_layout.setVisibility(View.GONE);
        } else{
            open_card_more_use_record_layout.setVisibility(View.VISIBLE);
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
        open_card_more_use_record_layout.setOnClickListener(this);
        open_card_refund_card_layout.setOnClickListener(this);
        open_card_more_card_art_layout.setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    /**
     * Returns silently when the card or its model is null. Otherwise the model string decides
     * which backend answers, and each branch after showLoading either starts a query or closes
     * loading itself.
     */
    private void queryRecord() {
        if (null != motCardLNT && null != motCardLNT.getModel()){
            showLoading();
            // Models 401, 402, 403, 405, 407 and 408 go to openFactoryImpl with first argument 8.
            // If openFactoryImpl is null, evaluation falls through to the later branches, so a
            // model such as "402" can still match the third-party list.
            if (null != openFactoryImpl
                    && (motCardLNT.getModel().equals("401") || motCardLNT.getModel().equals("402") ||
                    motCardLNT.getModel().equals("405") || motCardLNT.getModel().equals("403") ||
                    motCardLNT.getModel().equals("408") || motCardLNT.getModel().equals("407"))){
                openFactoryImpl.queryTrafficCardInfo(8, motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String s) {
                        handleQueryRecordResult(s);
                    }
                });
            }else if (null != openHealthFactoryImpl && motCardLNT.getModel().equals("404")){
                openHealthFactoryImpl.queryTrafficCardInfo(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String s) {
                        handleQueryRecordResult(s);
                    }
                });
            }else if (null != openGuardFactoryImpl && motCardLNT.getModel().equals("406")){
                openGuardFactoryImpl.queryTrafficCardInfo(motCardLNT.getIssuerId(), new OpenCallBack() {
                    @Override
                    public void result(String s) {
                        handleQueryRecordResult(s);
                    }
                });
            }else if (null != openThirdInfoLNTList && openThirdInfoLNTList.size() > 0){
                boolean matched = false;
                for (final OpenThirdInfoLNT openThirdInfoLNT : openThirdInfoLNTList){
                    if (motCardLNT.getModel().equals(openThirdInfoLNT.openManuInt + "")){
                        matched = true;
                        openThirdInfoLNT.openThirdtoryImpl.queryTrafficCardInfo(8, motCardLNT.getIssuerId(),
                                new OpenCallBack() {
                                    @Override
                                    public void result(String s) {
                                        handleQueryRecordResult(s);
                                    }
                                });
                    }
                }
                // With no match, no callback will ever arrive, so loading is closed here or it
                // would stay up.
                if (!matched){
                    closeLoading();
                }
            }else {
                closeLoading();
            }
        }
    }

    /**
     * Callbacks may arrive on any thread, so the JSON is sent as message 0 and parsing and UI work
     * run on the handler's thread.
     */
    private void handleQueryRecordResult(String json){
        Message message = new Message();
        message.what = 0;
        message.obj = json;
        handler.sendMessage(message);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's Looper. This field
     * initializer runs during activity construction.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String json = (String) msg.obj;
                    if (!StringUtilLNT.isEmpty(json)){
                        OpenResultBean openResultBean = OpenResultBean.fromJson(json, QueryHwCardInfoResult.class);
                        // Only resultCode "0" counts as success. Empty JSON, a null bean or any
                        // other code shows the failure toast. closeLoading runs after every
                        // outcome.
                        if (null != openResultBean && null != openResultBean.resultCode && openResultBean.resultCode.equals("0")){
                            QueryHwCardInfoResult queryHwCardInfoResult = (QueryHwCardInfoResult) openResultBean.data;
                            // Stored in the field because parseRecord reads transRecords rather
                            // than taking a parameter.
                            transRecords = queryHwCardInfoResult.transRecords;
                            ArrayList<Record> records = parseRecord();
                            startRecordActivity(records, 0);
                        }else {
                            ToastUtil.showToast(mActivity, "查询交易记录失败");
                        }
                    } else{
                        ToastUtil.showToast(mActivity, "查询交易记录失败");
                    }
                    closeLoading();
                    break;
            }
        }
    };

    /**
     * Holds the records of the latest successful query, and each success overwrites it.
     */
    List<TransRecords> transRecords;
    /**
     * Builds one Record per transaction, in the same order. A null or empty list yields an empty
     * list, so the result screen still opens.
     */
    private ArrayList<Record> parseRecord(){
        ArrayList<Record> records = new ArrayList<>();
        if (null != transRecords && transRecords.size() > 0){
            for (TransRecords transRecord : transRecords){
                Record record = new Record();
                // transDate is parsed as yyyyMMddHHmmss and reformatted by TimeUtilLNP into the
                // given target pattern.
                record.time = TimeUtilLNP.stringToString(transRecord.transDate, "yyyyMMddHHmmss", "00000MM-dd HH:mm");
                // The amount string is converted to a double by StringUtilLNT.
                record.amount = StringUtilLNT.getDoubleValueOf(transRecord.transAmount);
                // Type "10" is labeled as recharge and "11" as consumption. Any other code leaves
                // record.type unset.
                switch (transRecord.transType){
                    case "10":
                        record.type = "充值";
                        break;
                    case "11":
                        record.type = "消费";
                        break;
                }
                records.add(record);
            }
        }
        return records;
    }

    /**
     * The records go out as a parcelable list under "records", with the type under "type". The
     * only caller here passes 0.
     */
    private void startRecordActivity(ArrayList<Record> records, int type) {
        Intent intent = new Intent(mActivity, QueryRecordResultActivity.class);
        intent.putParcelableArrayListExtra("records", records);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
