/*
 * Lets the user pick a billing month and one of their linked card numbers from radio dialogs, then
 * opens CardBillResultActivity with both. start fetches the user's cards through
 * ILNPApi.queryUserCard and caches each card's lcn in cardNums, which the card dialog needs. An
 * empty card list or an error closes the screen. The chosen values live only as the text of the
 * two selector views, which goToCardBillResult reads back and checks before launching the result
 * screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiResultBean.UserCardRelateResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询电子账单
 */
public class QueryCardBillActivity extends BaseLoadCardActivity implements View.OnClickListener {

    private Activity mActivity;
    private TextView card_bill_choose_date_tv;
    private TextView card_bill_choose_card_num_tv;
    private Button card_bill_query_btn;
    private ILNPApi lnpApi;
    private List<UserCardRelateResult> datas;
    /**
     * Stays null until the card list arrives, and showNumDialog does nothing before then.
     */
    private List<String> cardNums;

    public static void actionActivity(Activity activity) {
        Intent intent=new Intent(activity,QueryCardBillActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_bill_choose_card_num_tv:
                showNumDialog();
                break;
            case R.id.card_bill_choose_date_tv:
                showDateDialog();
                break;
            case R.id.card_bill_query_btn:
                goToCardBillResult();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_query_card_bill);
    }

    @Override
    public void init() {
        mActivity = this;
        card_bill_choose_date_tv = (TextView) findViewById(R.id.card_bill_choose_date_tv);
        card_bill_choose_card_num_tv = (TextView) findViewById(R.id.card_bill_choose_card_num_tv);
        card_bill_query_btn = (Button) findViewById(R.id.card_bill_query_btn);
        EventBus.getInstatnce().register(this);
        lnpApi=new LNPApiImpl(mActivity);
        initCard();
    }

    @Override
    public void nfcLoad(Intent intent) {

    }

    @Override
    public void initListeners() {
        card_bill_choose_date_tv.setOnClickListener(this);
        card_bill_choose_card_num_tv.setOnClickListener(this);
        card_bill_query_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    @Override
    public void start() {
        getUserCardList();
    }
    private void getUserCardList(){
        lnpApi.queryUserCard("", UserCardRelateResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object obj, String showMsg) {
                ArrayList<UserCardRelateResult> dataList = (ArrayList<UserCardRelateResult>) obj;
                datas=dataList;
                // With no linked cards, the user is told to add one first, MainCheckEvent(1) is
                // posted to EventBus subscribers, and the screen closes. The return keeps cardNums
                // null.
                if (datas == null || datas.size() == 0) {
                    ShowToast.showToast(mActivity, "电子账单需先通过“岭南通”功能添加卡片后才能使用");
                    EventBus.getInstatnce().post(new Event.MainCheckEvent(1));
                    finish();
                    return;
                }
                // Holds one lcn per card in the order returned. The dialog lists these strings,
                // and the chosen one is the card number passed on.
                cardNums=new ArrayList<>();
                for (UserCardRelateResult data : datas) {
                    cardNums.add(data.getLcn());
                }
            }

            @Override
            public void onError(Exception ex, String showMsg) {
                // Any failure shows the server's message and closes the screen, since the card
                // dialog would have nothing to list.
                ShowToast.showToast(mActivity, showMsg);
                finish();
            }
        });
    }
    private void goToCardBillResult() {
        // Both values are read from the selector texts. The date is checked first, so when both
        // are empty only the date prompt appears.
        String date = card_bill_choose_date_tv.getText().toString().trim();
        String cardNum = card_bill_choose_card_num_tv.getText().toString().trim();
        if (StringUtilLNP.isEmpty(date)) {
            ShowToast.showToast(mActivity, "请选择日期");
            return;
        }
        if (StringUtilLNP.isEmpty(cardNum)) {
            ShowToast.showToast(mActivity, "请输入卡号");
            return;
        }
        CardBillResultActivity.actionActivity(mActivity, cardNum,date);
    }

    private void showDateDialog(){
        List<String> list=new ArrayList<>();
        // Builds six month labels, for i = 1 through 6, each formatted as yyyyMM.
        for (int i = 1; i < 7; i++) {
            list.add(TimeUtilLNP.getMonthAgoString(i,"yyyyMM"));
        }
        final DialogManager dialog=new DialogManager(mActivity);
        // The left button and back both just close the dialog. The right button accepts only when
        // an option is checked; otherwise it prompts and leaves the dialog open.
        dialog.initDialog(26, 28, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                dialog.cancelDialog();
            }
            @Override
            public void clickRightBtn() {
                String radioCheckString = dialog.getRadioCheckString();
                if (StringUtilLNP.isEmpty(radioCheckString)){
                    ShowToast.showToast(mActivity,"请选择月份");
                    return;
                }
                card_bill_choose_date_tv.setText(radioCheckString);
                dialog.cancelDialog();
            }
            @Override
            public void back() {
                dialog.cancelDialog();
            }
        });
        dialog.setTitle("请选择月份");
        dialog.setDict(list);
        dialog.showDialog();
    }
    private void showNumDialog() {
        // Returns silently while the card list has not been loaded yet.
        if (cardNums==null){
            return;
        }
        final DialogManager dialog=new DialogManager(mActivity);
        dialog.initDialog(26, 28, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                dialog.cancelDialog();
            }
            @Override
            public void clickRightBtn() {
                String radioCheckString = dialog.getRadioCheckString();
                if (StringUtilLNP.isEmpty(radioCheckString)){
                    ShowToast.showToast(mActivity,"请选择卡号");
                    return;
                }
                card_bill_choose_card_num_tv.setText(radioCheckString);
                dialog.cancelDialog();
            }
            @Override
            public void back() {
                dialog.cancelDialog();
            }
        });
        dialog.setTitle("请选择卡号");
        dialog.setDict(cardNums);
        dialog.showDialog();
    }
}
