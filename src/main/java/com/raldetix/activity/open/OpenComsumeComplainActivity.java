/*
 * Collects a complaint about a card payment and submits it as a special complaint to the recharge
 * service. init loads the device's stored card list and prefills the first card's number. The card
 * label opens a radio dialog whose index maps back into that same list. Two radio buttons are kept
 * mutually exclusive by their listeners, each writing a code into tradingType, and the spinner
 * writes a code into complainReason. The date label opens a minute-precision picker whose text
 * consumeComplain later reparses, so both methods must use the same pattern. On submit, validate
 * checks the inputs and consumeComplain builds the request from the views and these fields. A
 * successful answer opens the order list and closes this screen.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.DialogManager;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenSpecialComplainParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenSpecialComplainResult;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.pref.MotCardLNT;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenComsumeComplainActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener {

    Activity mActivity;
    ILNTApi api;

    @ViewInject(value = R.id.open_consume_complain_trade_type_layout1)
    View open_consume_complain_trade_type_layout1;
    @ViewInject(value = R.id.open_consume_complain_trade_type_layout2)
    View open_consume_complain_trade_type_layout2;
    @ViewInject(value = R.id.open_consume_complain_trade_type_rb1)
    RadioButton open_consume_complain_trade_type_rb1;
    @ViewInject(value = R.id.open_consume_complain_trade_type_rb2)
    RadioButton open_consume_complain_trade_type_rb2;

    @ViewInject(value = R.id.open_consume_complain_cardNum_tv)
    TextView open_consume_complain_cardNum_tv;
    @ViewInject(value = R.id.open_consume_complain_date_tv)
    TextView open_consume_complain_date_tv;
    @ViewInject(value = R.id.open_consume_complain_space_tv)
    TextView open_consume_complain_space_tv;
    @ViewInject(value = R.id.open_consume_complain_account_number_tv)
    EditText open_consume_complain_account_number_tv;
    @ViewInject(value = R.id.open_consume_complain_account_type_tv)
    EditText open_consume_complain_account_type_tv;
    @ViewInject(value = R.id.open_consume_complain_name_tv)
    EditText open_consume_complain_name_tv;
    @ViewInject(value = R.id.open_consume_complain_phone_tv)
    EditText open_consume_complain_phone_tv;
    @ViewInject(value = R.id.open_consume_complain_remark_tv)
    EditText open_consume_complain_remark_tv;
    @ViewInject(value = R.id.open_consume_complain_submit_tv)
    Button open_consume_complain_submit_tv;
    @ViewInject(value = R.id.open_consume_complain_reason_spinner)
    Spinner open_consume_complain_reason_spinner;
    @ViewInject(value = R.id.open_consume_complain_type_et)
    EditText open_consume_complain_type_et;

    /**
     * Code chosen by the trade-type radio buttons: "2" when the first is checked and "1" when the
     * second is. It is sent as-is in the request.
     */
    String tradingType;
    /**
     * Code chosen by the reason spinner: "6" for position 0 and "7" for position 1. Any other
     * position keeps the previous value.
     */
    String complainReason;

    private Dialog mDialog;
    private View numberView;
    private LayoutInflater mInflater;
    private DatePicker dPicker;

    private int startOrEnd = 0;
    /**
     * Last chosen date text. showNewNumberPicker writes it as "yyyy-MM-dd HH:mm", the exact
     * pattern consumeComplain uses when parsing the date label.
     */
    private String dateTimeString;
    /**
     * Cards stored on this device, read once in init. The card dialog's labels are built from it
     * in order, so a radio index in the dialog is also an index into this list.
     */
    List<MotCardLNT> list;
    CardPackageLNT cardPackageLNT;
    ILNTApi ilntApi;
    /**
     * Card-choice dialog. It is kept in a field so that a second tap on the card label, or a
     * second call to showOpenUnFinishDialog, closes or skips it rather than stacking a new one.
     */
    private DialogManager d;
    private ArrayAdapter<String> arrayAdapter;

    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenComsumeComplainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_consume_complain_trade_type_layout1:
                open_consume_complain_trade_type_rb1.setChecked(true);
                break;
            case R.id.open_consume_complain_trade_type_layout2:
                open_consume_complain_trade_type_rb2.setChecked(true);
                break;
            case R.id.open_consume_complain_cardNum_tv:
                // Tapping the card label while the dialog is open only closes the dialog.
                if (d != null && d.isShowing()) {
                    d.cancelDialog();
                    break;
                }
                List<String> cardNumList = new ArrayList();
                if (list != null && list.size() > 0) {
                    for (MotCardLNT motCard : list) {
                        // Builds one three-line label per card, holding name, number and balance,
                        // in the same order as list so positions line up with the radio index.
                        cardNumList.add(new String("卡片：" + motCard.getShowName() + " \n卡号：" + motCard.getCardNum() + " \n余额：" + motCard.getBalance()));
                    }
                    showOpenUnFinishDialog(cardNumList);
                } else {
                    // With no stored cards there is nothing to choose from, so only a toast is
                    // shown and the card label keeps whatever it held.
                    alertToast("消费客诉目前只支持选择本机的卡片");
                }
                break;
            case R.id.open_consume_complain_date_tv:
                showNewNumberPicker();
                break;
            case R.id.open_consume_complain_submit_tv:
                if (validate()) {
                    consumeComplain();
                }
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_consume_complain);
    }

    @Override
    public void init() {
        mActivity = this;
        api = new LNTApiImpl(mActivity);
        x.view().inject(this);
        cardPackageLNT = CardPackageLNT.getInstance(mActivity);
        ilntApi = new LNTApiImpl(mActivity);
        mInflater = LayoutInflater.from(mActivity);
        // When the list is non-empty, the first card's number is prefilled, so the card check in
        // validate already passes. When it is empty, the label stays blank and validate blocks
        // submission.
        list = cardPackageLNT.getMotCardLNTlist();
        if (list != null && list.size() > 0) {
            open_consume_complain_cardNum_tv.setText(list.get(0).getCardNum());
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These registrations use the views injected in init, so this method relies on init having
        // run first.
        open_consume_complain_trade_type_layout1.setOnClickListener(this);
        open_consume_complain_trade_type_layout2.setOnClickListener(this);
        open_consume_complain_cardNum_tv.setOnClickListener(this);
        open_consume_complain_submit_tv.setOnClickListener(this);
        open_consume_complain_date_tv.setOnClickListener(this);
        open_consume_complain_trade_type_rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio button's listener unchecks the other button when it becomes checked,
                // which turns the two separate buttons into a single choice. Unchecking fires the
                // other listener with isChecked false, which does nothing, so there is no loop.
                if (isChecked) {
                    tradingType = "2";
                    open_consume_complain_trade_type_rb2.setChecked(false);
                }
            }
        });
        open_consume_complain_trade_type_rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tradingType = "1";
                    open_consume_complain_trade_type_rb1.setChecked(false);
                }
            }
        });
        // Runs after the listener above is registered, so the first button's code is written into
        // tradingType before any submission. Done before registration, tradingType would stay null
        // until the user tapped a button.
        open_consume_complain_trade_type_rb1.setChecked(true);

        ArrayAdapter<CharSequence> arrayAdapter_spanish = ArrayAdapter.createFromResource(this, R.array.complaint_reason, R.layout.spinnerightlayout);
        arrayAdapter_spanish.setDropDownViewResource(R.layout.spinner_text_center);
        open_consume_complain_reason_spinner.setAdapter(arrayAdapter_spanish);
        open_consume_complain_reason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    complainReason = "6";
                } else if (position == 1) {
                    complainReason = "7";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the first reason, so the listener assigns its code to complainReason without the
        // user touching the spinner.
        open_consume_complain_reason_spinner.setSelection(0, true);

    }

    private boolean validate() {
        // Lengths are not trimmed here, so a field holding only spaces passes. The checks stop at
        // the first empty field. The trading area label and the account type and type fields are
        // not checked at all and may be sent empty.
        if (open_consume_complain_cardNum_tv.getText().toString().length() == 0) {
            alertToast("请选择卡号");
            return false;
        }
        if (open_consume_complain_date_tv.getText().toString().length() == 0) {
            alertToast("请选择消費日期");
            return false;
        }
        if (open_consume_complain_account_number_tv.getText().toString().length() == 0) {
            alertToast("请输入账号");
            return false;
        }
        if (open_consume_complain_name_tv.getText().toString().length() == 0) {
            alertToast("请输入姓名");
            return false;
        }
        if (open_consume_complain_phone_tv.getText().toString().length() == 0) {
            alertToast("请输入联系电话");
            return false;
        }
        if (open_consume_complain_remark_tv.getText().toString().length() == 0) {
            alertToast("请输入描述");
            return false;
        }
        return true;
    }

    private void showNumberPicker() {
        numberView = mInflater.inflate(R.layout.dialog_time_picker, null);
        mDialog = new Dialog(mActivity, R.style.myDialogTheme);
        mDialog.setContentView(numberView);
        TextView title = (TextView) numberView.findViewById(R.id.dialog_title);
        title.setText("请选择时间");
        dPicker = (DatePicker) numberView.findViewById(R.id.date_numberpicker);
        startOrEnd = 0;
        Calendar now = Calendar.getInstance();
        String str = dateTimeString;
        if (str == null) {
            str = TimeUtilLNP.getdaysAgoString(1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        now.setTime(date);
        dPicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), this);
        dateTimeString = TimeUtilLNP.getStringDate(now.getTime().getTime(), "yyyy-MM-dd");
        Button btnCancel = (Button) numberView.findViewById(R.id.dialog_btn_left);
        Button btnSure = (Button) numberView.findViewById(R.id.dialog_btn_right);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                open_consume_complain_date_tv.setText(dateTimeString);

            }
        });
        mDialog.show();

    }

    private void showNewNumberPicker() {
        // The callback formats the chosen date with minutes and shows it on the date label. That
        // label text is what consumeComplain reads back.
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                dateTimeString = TimeUtilLNP.dateToString(date, "yyyy-MM-dd HH:mm");
                open_consume_complain_date_tv.setText(dateTimeString);

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        pvTime.show();
    }

    private void consumeComplain() {

        String cardNo = open_consume_complain_cardNum_tv.getText().toString();
        String consumeDate = open_consume_complain_date_tv.getText().toString();
        String tradeArea = open_consume_complain_space_tv.getText().toString();
        String accountNum = open_consume_complain_account_number_tv.getText().toString();
        String contect = open_consume_complain_name_tv.getText().toString();
        String phone = open_consume_complain_phone_tv.getText().toString();
        String remark = open_consume_complain_remark_tv.getText().toString();

        // transType, transChannel and hitchCardPayType are fixed codes for every request sent from
        // this screen. The remaining fields come from the views and from the tradingType and
        // complainReason fields.
        OpenSpecialComplainParam openSpecialComplainParam = new OpenSpecialComplainParam();
        openSpecialComplainParam.userId = GlobalVal.getGlobalVal(mActivity).getUserId();
        openSpecialComplainParam.transType = "56";
        openSpecialComplainParam.transChannel = "04";
        openSpecialComplainParam.cardNum = cardNo;
        // Works only while the label holds text in "yyyy-MM-dd HH:mm" form, as written by the
        // picker callback. That form is converted to the compact "yyyyMMddHHmmss" request form.
        openSpecialComplainParam.orderTime = TimeUtilLNP.stringToString(consumeDate, "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss");
        openSpecialComplainParam.tradingArea = tradeArea;
        openSpecialComplainParam.tradingType = tradingType;
        openSpecialComplainParam.hitchCardPayType = "0";
        openSpecialComplainParam.accountNum = accountNum;
        openSpecialComplainParam.contact = contect;
        openSpecialComplainParam.phoneNum = phone;
        openSpecialComplainParam.remark = remark;
        openSpecialComplainParam.ComplainReason = complainReason;
        ilntApi.openSpecialComplain(openSpecialComplainParam, OpenSpecialComplainResult.class, new BaseCallBackLNT() {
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
            public void onError(Exception e, String errMsg) {
                alertToast(errMsg);
            }

            @Override
            public void onMsgComplete(Object msg, String message) {
                OpenSpecialComplainResult openSpecialComplainResult = (OpenSpecialComplainResult) msg;
                if (openSpecialComplainResult != null) {
                    // An isSuccess of "0" counts as success: the order list screen is opened and
                    // this screen is closed. Any other value shows a failure toast and keeps the
                    // form so it can be resent. A null result shows nothing.
                    if (openSpecialComplainResult.isSuccess.equals("0")) {
                        alertToast("客诉成功");
                        OpenCardOrderListActivity.actionActivity(mActivity);
                        finish();
                    } else {
                        alertToast("客诉失败");
                    }
                }
            }
        });
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Reads the date back from dPicker rather than from the callback arguments. The date is
        // stored in "yyyy-MM-dd" form with no time part.
        Calendar calendar = Calendar.getInstance();
        calendar.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth());
        dateTimeString = TimeUtilLNP.getStringDate(calendar.getTime().getTime(), "yyyy-MM-dd");
    }

    /**
     * The parameter holds the display labels and shadows the card field, so the callbacks below
     * reach the cards through OpenComsumeComplainActivity.this.list.
     */
    private void showOpenUnFinishDialog(final List<String> list) {
        // Returns early when a dialog is already showing, so only one card-choice dialog exists at
        // a time.
        if (d != null && d.isShowing())
            return;
        d = new DialogManager(mActivity);
        d.initDialog(28, 28, new DialogInterfaceLNP() {
            @Override
            public void clickLeftBtn() {
                d.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                // getRadioCheckId gives the selected position, or -1 when nothing is selected. The
                // position is range-checked against the card list before use. When the check fails
                // the dialog stays open and the card label is unchanged.
                int i = d.getRadioCheckId();
                if (i != -1 && OpenComsumeComplainActivity.this.list != null && OpenComsumeComplainActivity.this.list.size() > i) {
                    MotCardLNT card = OpenComsumeComplainActivity.this.list.get(i);
                    open_consume_complain_cardNum_tv.setText(card.getCardNum());
                    d.cancelDialog();
                }
            }

            @Override
            public void back() {
                d.cancelDialog();
            }
        });
        d.setTitle("请选择卡号");
        d.setDict(list, R.layout.item_three_radiogroup);
        // Preselects the first entry, so confirming without touching the list picks the first
        // card.
        d.checkRadioButton(0);

        d.showDialog();
    }
}
