/*
 * Third step of invoice creation: shows the bill for one card and month and lets the user issue an
 * invoice for it. The values chosen in earlier steps arrive as intent extras and are read into
 * fields in init, and start runs queryBill, which either fills the list or closes the screen when
 * there is nothing to invoice. A click on the issue button sends the same fields plus the stored
 * phone number through issueInvoice, and a successful reply opens the next step. Empty bills and
 * the error code "-21" are posted as EmptyBillEvent on the event bus.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.raldetix.R;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.CreateBillParam;
import com.raldetix.bean.apiParamBean.IssueInvoiceParam;
import com.raldetix.bean.apiResultBean.QueryBillResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 创建发票步骤3
 */
public class CreateInvoiceThdStepActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private Button thd_invoice_issue_btn;
    private ListView mListView;
    private ILNPApi lnpApi;
    private List<QueryBillResult> datas;
    private BaseQuickAdapter adapter;
    /**
     * Values carried over from the earlier steps. All but phone come from the launching intent and
     * phone comes from GlobalVal; each is sent unchanged in the issue request.
     */
    private String cardno, month, invoiceTitle, buyerType, phone, taxPayerId;
    private GlobalVal gv;

    /**
     * Starts this step with the user's choices from the previous ones. The extra keys here must
     * match the ones init reads back. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing instance of this screen in the task.
     */
    public static void actionActivity(Activity activity, String invoiceTitle, String cardno,
                                      String month, String buyerType, String taxPayerId) {
        Intent intent = new Intent(activity, CreateInvoiceThdStepActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INVOICE_TITLE", invoiceTitle);
        intent.putExtra("CARD_NO", cardno);
        intent.putExtra("MONTH", month);
        intent.putExtra("BUYER_TYPE", buyerType);
        intent.putExtra("TAX_PAYER_ID", taxPayerId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the issue button is routed here; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.thd_invoice_issue_btn:
                issueInvoice();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invoice_step_thd);
    }

    @Override
    public void init() {
        mActivity = this;
        // The API client is built from this activity and shared by both requests below.
        lnpApi = new LNPApiImpl(mActivity);
        thd_invoice_issue_btn = (Button) findViewById(R.id.thd_invoice_issue_btn);
        invoiceTitle = getIntent().getStringExtra("INVOICE_TITLE");
        cardno = getIntent().getStringExtra("CARD_NO");
        month = getIntent().getStringExtra("MONTH");
        buyerType = getIntent().getStringExtra("BUYER_TYPE");
        taxPayerId = getIntent().getStringExtra("TAX_PAYER_ID");
        gv = GlobalVal.getGlobalVal(mActivity);
        phone = gv.getPhone();
        // Starts empty so the field is not null before the bill query answers; a non-empty reply
        // replaces it.
        datas = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.step_thd_listView);
    }

    @Override
    public void initListeners() {
        thd_invoice_issue_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 查询账单
     */
    private void queryBill() {
        CreateBillParam param = new CreateBillParam();
        param.setCardno(cardno);
        param.setMonth(month);
        // Asks for the bills of this card and month; the callback either binds them to the list or
        // leaves the screen.
        lnpApi.queryBill(param, QueryBillResult.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object obj, String msg) {
                List<QueryBillResult> orders = (ArrayList<QueryBillResult>) obj;
                // A null or empty list means there is nothing to invoice for that month. The user
                // is told, EmptyBillEvent is posted and this step closes.
                if (orders != null && orders.size() > 0) {
                    datas = orders;
                    // Each bill row repeats the title, phone and tax payer number entered for this
                    // invoice, and adds the bill's own price, content and firm name.
                    mListView.setAdapter(adapter = new QuickAdapter<QueryBillResult>(mActivity, R.layout.item_bill_info, datas) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, QueryBillResult item) {
                            helper.setText(R.id.thd_invoice_title_tv, invoiceTitle);
                            helper.setText(R.id.thd_phone_tv, phone);
                            // Without a tax payer number, both the tax payer row and its divider
                            // line are hidden. With one, both are shown and the number is filled
                            // in.
                            if (StringUtilLNP.isEmpty(taxPayerId)) {
                                helper.setVisible(R.id.taxPayerLayout, false);
                                helper.setVisible(R.id.taxPayerLine, false);
                            } else {
                                helper.setVisible(R.id.taxPayerLayout, true);
                                helper.setVisible(R.id.taxPayerLine, true);
                                helper.setText(R.id.thd_invoice_tax_payer_tv, taxPayerId);
                            }
                            // Price is formatted by formatStringToDoubleDigit and suffixed with
                            // the yuan sign 元.
                            helper.setText(R.id.thd_price_tv, StringUtilLNP.formatStringToDoubleDigit(item.getPrice()) + "元");
                            helper.setText(R.id.thd_invoice_content_tv, item.getInvoiceContent());
                            helper.setText(R.id.thd_invoice_firmName_tv, item.getFirmName());
                        }
                    });
                } else {
                    alertToast("当月没有数据");
                    EventBus.getInstatnce().post(new Event.EmptyBillEvent());
                    finish();
                }
            }

            @Override
            public void onError(Exception e, String msg) {

            }

            // Error path with a server code. The message is always toasted and the screen always
            // finishes. Only code "-21" also opens InvoiceEmptyActivity and posts EmptyBillEvent
            // first, and the isEmpty check keeps a null code away from equals.
            @Override
            public void onError(Exception e, String msg, String errorCode) {
                super.onError(e, msg, errorCode);
                ShowToast.showToast(mActivity, msg);
                if (!StringUtilLNP.isEmpty(errorCode)) {
                    if (errorCode.equals("-21")) {
                        InvoiceEmptyActivity.actionActivity(mActivity);
                        EventBus.getInstatnce().post(new Event.EmptyBillEvent());
                    }
                }
                finish();
            }
        });
    }

    /**
     * 开据发票
     */
    private void issueInvoice() {
        // Sends every value gathered across the steps; taxPayerId is passed as received, even when
        // empty.
        IssueInvoiceParam param = new IssueInvoiceParam();
        param.setCardno(cardno);
        param.setMonth(month);
        param.setPhone(phone);
        param.setInvoiceTitle(invoiceTitle);
        param.setBuyertype(buyerType);
        param.setTaxpayerIdentityNum(taxPayerId);
        lnpApi.issueInvoice(param, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object obj, String msg) {
                BaseSuccess result = (BaseSuccess) obj;
                // Only a success flag moves on to the next step. This screen is not finished here,
                // so going back returns to it.
                if (result.isSuccess()) {
                    CreateInvoiceForStepActivity.actionActivity(mActivity);
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                // Failures only show the server message; the user stays on this step and can press
                // the button again.
                ShowToast.showToast(mActivity, msg);
            }
        });
    }

    @Override
    public void start() {
        // Fetches the bill as soon as the screen starts; its result decides whether this step
        // stays open.
        queryBill();
    }
}
