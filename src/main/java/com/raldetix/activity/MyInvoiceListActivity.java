/*
 * Shows the user's invoice records in a pull-to-refresh list, pages them from the server ten at a
 * time, and downloads or opens an invoice PDF when a finished record is tapped. start issues the
 * first query, and the refresh listener issues reload or load-more queries. Each result replaces
 * or extends datas, and the adapter is then refilled from it. Two flags are set when a request
 * starts and cleared when it ends, so new list queries or downloads return early while one is
 * running. The empty-state frame is shown whenever datas ends up empty.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.Domain;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.DownloadInvoicePdfParam;
import com.raldetix.bean.apiParamBean.QueryInvoiceDownParam;
import com.raldetix.bean.apiResultBean.QueryInvoiceDownResult;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyInvoiceListActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private PullToRefreshListView my_invoice_listView;
    /**
     * Backs the adapter. A reload replaces this reference with the server's list and a load-more
     * appends to it, and its size is the start index of the next page.
     */
    private List<QueryInvoiceDownResult> datas;
    private BaseQuickAdapter adapter;
    private ILNPApi lnpApi;
    private FrameLayout frameLayout1;


    /**
     * True while a PDF download runs; downInvoice returns before starting another one while it is
     * set.
     */
    private boolean isLoading = false;
    /**
     * True from a list query's onStart to its onFinal; queryInvoiceDownList returns early while it
     * is set, so a pull made during a running query sends no request.
     */
    private boolean isListLoading = false;


    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, MyInvoiceListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_invoice_list);
    }

    @Override
    public void init() {
        mActivity = this;
        lnpApi = new LNPApiImpl(mActivity);
        my_invoice_listView = (PullToRefreshListView) findViewById(R.id.my_invoice_listView);
        datas = new ArrayList<>();
        frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);

        // Each row shows the title, the price in bold with a currency suffix, the billing month
        // converted from yyyyMM, the card number and the creation date. Its tap behaviour and
        // status label depend on the status code.
        my_invoice_listView.getRefreshableView().setAdapter(adapter = new QuickAdapter<QueryInvoiceDownResult>(mActivity, R.layout.item_my_invoice, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, final QueryInvoiceDownResult item) {
                helper.setText(R.id.invoice_title, item.getInvoiceTitle());
                TextView tvPrice = helper.getView(R.id.invoice_price);
                tvPrice.getPaint().setFakeBoldText(true);
                helper.setText(R.id.invoice_price, StringUtilLNP.formatDoubleMinDigit(item.getPrice()) + "元");
                helper.setText(R.id.invoice_date, TimeUtilLNP.stringToString(item.getDate(), "yyyyMM", "yyyy年MM月"));
                helper.setText(R.id.invoice_cardno, item.getCardno());
                helper.setText(R.id.invoice_create_date, TimeUtilLNP.stringToString(item.getCreateDate(), "yyyy-MM-dd", "yyyy年MM月dd日"));
                // With a null status the label stays empty, and the row's click listener and
                // right-layout visibility are not touched at all.
                String statusStr = "";
                if (item.getStatus() != null) {
                    // Hides the right-side layout first; only status 2 shows it again.
                    helper.setVisible(R.id.invoice_right_layout, false);

                    if (item.getStatus().equals("1")) {
                        helper.getView().setOnClickListener(null);
                        statusStr = "开票中";
                    }
                    // Status 2 is the only one that reveals the right layout and makes a tap
                    // download or open the PDF. Every other non-null status, including codes not
                    // listed here, gets the toast listener from the else branch.
                    if (item.getStatus().equals("2")) {
                        helper.setVisible(R.id.invoice_right_layout, true);
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downInvoice(item.getInvoiceNo(), item.getInvoiceCode());
                            }
                        });
                        statusStr = "开票成功";
                    } else {
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowToast.showToast(mActivity, "未开票成功");
                            }
                        });
                    }
                    // Statuses 3 and 4 replace the else-branch listener with an identical toast
                    // listener and set their own labels.
                    if (item.getStatus().equals("3")) {
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowToast.showToast(mActivity, "未开票成功");
                            }
                        });
                        statusStr = "开票失败";
                    }
                    if (item.getStatus().equals("4")) {
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowToast.showToast(mActivity, "未开票成功");
                            }
                        });
                        statusStr = "已作废";
                    }
                }
                helper.setText(R.id.invoice_status, statusStr);
            }
        });
    }

    /**
     * PDFs are cached under DOWN_LOAD_SAVE_PATH, named invoiceNo followed by invoiceCode plus
     * .pdf, so a second tap on the same invoice opens the saved file with no network call. For
     * example, number 123 and code 456 give 123456.pdf. If getPdfFileIntent returns null, nothing
     * opens.
     */
    private void downInvoice(String invoiceNo, String invoiceCode) {
        String name = invoiceNo + invoiceCode;
        final String savePath = Domain.DOWN_LOAD_SAVE_PATH + name + ".pdf";
        File file = new File(savePath);
        if (file.exists()) {
            Intent openpdf = StaticActivity.getPdfFileIntent(this, savePath);
            if (openpdf != null) {
                startActivity(openpdf);
            }
            return;
        }

        // The cache check comes before this guard, so an already saved PDF still opens while
        // another download runs.
        if (isLoading)
            return;

        DownloadInvoicePdfParam downloadInvoicePdfParam = new DownloadInvoicePdfParam();
        downloadInvoicePdfParam.setInvoiceCode(invoiceCode);
        downloadInvoicePdfParam.setInvoiceNo(invoiceNo);
        // The download is written to savePath; onStart and onFinal bracket both the loading dialog
        // and the isLoading flag.
        lnpApi.downloadInvoicePdf(downloadInvoicePdfParam, savePath, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                isLoading = true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                isLoading = false;
            }

            @Override
            public void onError(Exception ex, String msg) {
                ShowToast.showToast(mActivity, msg);
            }

            @Override
            public void onResultFile(File result) {
                super.onResultFile(result);
                // Renames the delivered file to savePath, then builds the open intent from
                // savePath, the same path the cache check in downInvoice looks for.
                if (result.exists()) {
                    //重命名文件
                    result.renameTo(new File(savePath));
                    Intent openpdf = StaticActivity.getPdfFileIntent(mActivity, savePath);
                    if (openpdf != null) {
                        startActivity(openpdf);
                    }
                }
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
            }


        });
    }

    @Override
    public void initListeners() {
        my_invoice_listView.setOnRefreshListener(mOnRefreshListener);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refresh type 2 (pull up) asks for the next ten records from the current count and appends
     * them; with 20 rows loaded, that is index 20 and offset 10. Type 1 (pull down) asks from
     * index 0 and replaces the list. Neither shows the loading dialog.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 2: pulled up to load more, 1: pulled down to reload
            if (my_invoice_listView.getRefreshType() == 2) {
                queryInvoiceDownList(false, true, datas.size(), 10);
            }
            if (my_invoice_listView.getRefreshType() == 1) {
                queryInvoiceDownList(false, false, 0, 10);
            }
        }
    };

    @Override
    public void start() {
        // Requests the first page: index 0, ten records, with the dialog shown, in append mode,
        // which adds to the empty list created in init.
        queryInvoiceDownList(true, true, 0, 10);
    }

    /**
     * showloading decides whether the dialog appears, add picks append or replace, index is the
     * start position and offset the page size. The guard runs after the param is built but before
     * any request, so a call made while another query runs sends nothing.
     */
    private void queryInvoiceDownList(final boolean showloading, final boolean add, int index, int offset) {
        QueryInvoiceDownParam queryInvoiceDownParam = new QueryInvoiceDownParam();
        queryInvoiceDownParam.setIndex(index);
        queryInvoiceDownParam.setOffset(offset);

        if (isListLoading) return;

        lnpApi.queryInvoiceDown(queryInvoiceDownParam, QueryInvoiceDownResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                isListLoading = true;
                if (showloading) showLoading();
            }

            // Nothing is shown on error; the pull indicator and the flag are reset only in
            // onFinal.
            @Override
            public void onError(Exception ex, String msg) {
            }

            @Override
            public void onMsgComplete(Object obj, String msg) {
                // Casts the callback's obj to a result list. A null result leaves datas unchanged
                // but still updates the empty-state frame and the adapter.
                ArrayList<QueryInvoiceDownResult> result = (ArrayList<QueryInvoiceDownResult>) obj;
                if (result != null) {
                    if (add)
                        datas.addAll(result);
                    else
                        datas = result;

                }

                if (datas == null || datas.size() == 0) {
                    frameLayout1.setVisibility(View.VISIBLE);
                } else {
                    frameLayout1.setVisibility(View.GONE);
                }
                // replaceAll is given datas itself, which after a reload is the server's list
                // object.
                adapter.replaceAll(datas);
            }

            @Override
            public void onFinal() {
                super.onFinal();
                // The null check guards onRefreshComplete, and clearing the flag here lets the
                // next pull or load-more run.
                if (my_invoice_listView != null)
                    my_invoice_listView.onRefreshComplete();
                isListLoading = false;
                closeLoading();
            }
        });
    }
}
